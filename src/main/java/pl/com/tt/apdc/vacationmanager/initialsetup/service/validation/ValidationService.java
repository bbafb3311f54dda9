/*
 * Validates input for the initial vacation project setup and reports problems as ErrorInfoBean
 * lists, each pairing a form field key with a localized message. Every public method builds and
 * returns its own list, empty when the input passes, so callers can merge results from several
 * checks. The checks consult Jira for users, groups, issue types and project creation rules, and
 * ConfigurationService for whether setup is already marked done. validateVacationType combines
 * validateRequired and validateIssueTypeName with checks that depend on the vacation kind.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service.validation;

import com.atlassian.jira.bc.project.ProjectCreationData;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Value;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.ProjectBean;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@Named
public class ValidationService {

    /**
     * Read from a Spring property and used as the project type when building the
     * ProjectCreationData to validate. Being field-injected, it is set only after the constructor
     * has run.
     */
    @Value("${vacationmanager.property.projectTypeKey}")
    private String projectTypeKey;

    /**
     * These field keys are the names under which errors are reported. issueTypeNameKey is shared
     * by the required check and the duplicate-name check on the vacation type name, so both errors
     * land on the same input.
     */
    private final String configurationKey = "configuration";

    private final String issueTypeNameKey = "issueTypeName";

    private final String vacationKindDefaultDayLimit = "defaultDayLimit";

    private final String vacationKindPeriodStart = "periodStart";

    private final I18nHelper i18nHelper;

    private final UserManager userManager;

    private final ProjectService projectService;

    private final JiraAuthenticationContext jiraAuthenticationContext;

    private final GroupManager groupManager;

    private final IssueTypeManager issueTypeManager;

    private final ConfigurationService configurationService;

    @Inject
    public ValidationService(@ComponentImport I18nHelper i18nHelper,
                             @ComponentImport UserManager userManager,
                             @ComponentImport ProjectService projectService,
                             @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                             @ComponentImport GroupManager groupManager,
                             @ComponentImport IssueTypeManager issueTypeManager,
                             ConfigurationService configurationService) {
        this.i18nHelper = i18nHelper;
        this.userManager = userManager;
        this.projectService = projectService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.groupManager = groupManager;
        this.issueTypeManager = issueTypeManager;
        this.configurationService = configurationService;
    }

    /**
     * Validate is VacMan configuration already initialised
     * @return collection of errors
     */
    public Collection<ErrorInfoBean> validatePluginAlreadyInitialized(){
        List<ErrorInfoBean> errors = new LinkedList<>();
        // Adds at most one error, and only when the stored configuration is already marked done.
        if(configurationService.getConfiguration().isDone()){
            errors.add(new ErrorInfoBean(configurationKey,
                    i18nHelper.getText("vacationmanager.action.error.init.configuration.exists")));
        }
        return errors;
    }

    /**
     * Validate required properties of project to create
     * @param bean - project properties to validate
     * @return collection of errors
     */
    public Collection<ErrorInfoBean> validateProject(ProjectBean bean) {
        List<ErrorInfoBean> errors = new LinkedList<>();

        // An unknown lead name gives a null lead, which goes into the creation data unchanged.
        // Whether it is reported depends on Jira's validateCreateProject.
        ApplicationUser leadUser = userManager.getUserByName(bean.getLead());

        ProjectCreationData projectData = new ProjectCreationData.Builder()
                .withName(bean.getName())
                .withKey(bean.getKey())
                .withDescription(bean.getDescription())
                .withLead(leadUser)
                .withType(new ProjectTypeKey(projectTypeKey))
                .build();

        // Validation runs as the currently logged-in user, not as the lead. Each entry of the
        // field-keyed error map then becomes one ErrorInfoBean with the same key and message.
        ProjectService.CreateProjectValidationResult result =
                projectService.validateCreateProject(jiraAuthenticationContext.getLoggedInUser(), projectData);

        errors.addAll(result.getErrorCollection().getErrors().entrySet().stream()
                .map(error -> new ErrorInfoBean(error.getKey(), error.getValue()))
                .collect(Collectors.toList()));
        return errors;
    }

    /**
     * Validate required any properties
     * @param errorKey - key for property bean to put error
     * @param value - property value
     * @return collection of errors
     */
    public Collection<ErrorInfoBean> validateRequired(String errorKey, String value) {
        List<ErrorInfoBean> errors = new LinkedList<>();
        // Whitespace counts as a value: "  " has length 2, is not empty, and passes.
        if(value == null || value.isEmpty()){
            errors.add(new ErrorInfoBean(errorKey, i18nHelper.getText("vacationmanager.action.error.init.required.field")));
        }
        return errors;
    }

    /**
     * Validate group existence
     * @param errorKey - key to property bean to put error
     * @param name - name of group to check
     * @return collection of errors
     */
    public Collection<ErrorInfoBean> validateGroup(String errorKey, String name) {
        List<ErrorInfoBean> errors = new LinkedList<>();
        // Adds one error when Jira reports no group with this name.
        if(!groupManager.groupExists(name)){
            errors.add(new ErrorInfoBean(errorKey, i18nHelper.getText("vacationmanager.action.error.init.group.invalid")));
        }
        return errors;
    }

    /**
     * Validate user existence
     * @param errorKey - key to property bean to put error
     * @param name - name of user to check
     * @return collection of errors
     */
    public Collection<ErrorInfoBean> validateUser(String errorKey, String name) {
        List<ErrorInfoBean> errors = new LinkedList<>();
        // getUserByName returns null for an unknown name, which is the only case reported.
        ApplicationUser user = userManager.getUserByName(name);
        if(user == null){
            errors.add(new ErrorInfoBean(errorKey, i18nHelper.getText("vacationmanager.action.error.init.invalid.user")));
        }
        return errors;
    }

    /**
     * Validate properties of vacation type issue to create based on assignee bean properties
     * @param bean - vacation type properties
     * @return collection of errors
     */
    public Collection<ErrorInfoBean> validateVacationType(VacationTypeBean bean) {
        List<ErrorInfoBean> errors = new LinkedList<>();

        // The name check gates all others. A null or empty name yields exactly one error and skips
        // the duplicate-name and kind checks.
        errors.addAll(validateRequired(issueTypeNameKey, bean.getName()));
        if(errors.isEmpty()) {
            errors.addAll(validateIssueTypeName(bean.getName()));

            // Only ONE_TIME and RECURRING have checks, so any other kind adds nothing here. A null
            // kind makes the switch throw NullPointerException, as Java switches on enums do.
            switch (bean.getKindType()) {
                case ONE_TIME:
                    // For one-time vacations the limit is checked only when a day limit is
                    // enabled. A null limit is accepted, and 0 passes while -1 fails.
                    if (bean.getHasDayLimit()) {
                        if (bean.getDefaultDayLimit() != null && bean.getDefaultDayLimit() < 0) {
                            errors.add(new ErrorInfoBean(vacationKindDefaultDayLimit,
                                    i18nHelper.getText("vacationmanager.action.error.vacation.type.default.day.limit.negative")));
                        }
                    }
                    break;
                case RECURRING:
                    // Any period start for which stringToLocalDate returns null is reported under
                    // the periodStart key.
                    if (DateConverter.stringToLocalDate(bean.getPeriodStart()) == null) {
                        errors.add(new ErrorInfoBean(vacationKindPeriodStart,
                                i18nHelper.getText("vacationmanager.action.error.period.start.date.invalid")));
                    }

                    // Unlike ONE_TIME, this check ignores getHasDayLimit, so a recurring kind can
                    // receive both the period and the limit error at once.
                    if (bean.getDefaultDayLimit() != null && bean.getDefaultDayLimit() < 0) {
                        errors.add(new ErrorInfoBean(vacationKindDefaultDayLimit,
                                i18nHelper.getText("vacationmanager.action.error.vacation.type.default.day.limit.negative")));
                    }
                    break;
            }
        }
        return errors;
    }

    /**
     * Validate is exist issue type with the name
     * @param name - name of issue type to check
     * @return collection of errors
     */
    public Collection<ErrorInfoBean> validateIssueTypeName(String name) {
        List<ErrorInfoBean> errors = new LinkedList<>();
        // Compares against every issue type in Jira, ignoring case, so "vacation" clashes with an
        // existing "Vacation". Each matching type adds its own error. A null name matches none,
        // because equalsIgnoreCase(null) is false.
        for (IssueType it : this.issueTypeManager.getIssueTypes()) {
            if (it.getName().equalsIgnoreCase(name)) {
                errors.add(new ErrorInfoBean(issueTypeNameKey, i18nHelper.getText("vacationmanager.action.error.name.exists")));
            }
        }
        return errors;
    }
}
