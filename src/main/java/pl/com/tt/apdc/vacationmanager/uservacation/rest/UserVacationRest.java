/*
 * JAX-RS resource under /user-vacation with two JSON POST endpoints, each of which checks the
 * licence first. The vacation-info endpoint turns a form's vacation kind id, date strings and
 * optional issue id into a VacationInfoBean by delegating to UserVacationInfoService. An HR group
 * member may run it on behalf of another user named as reporter. The is-on-vacation endpoint looks
 * up a user by name and fills the incoming HasVacationBean from the earliest approved vacation
 * document between today and a configured number of days ahead. All collaborators are injected
 * once through the constructor and held in final fields.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.rest;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.DateFieldFormat;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.HasVacationBean;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserBean;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.VacationInfoBean;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInfoService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.VacationDocumentModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentSearchService;

@Path("/user-vacation")
@Named
public class UserVacationRest {

    private final DateFieldFormat dateFieldFormat;
    private final VacationKindService vacationKindService;
    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final IssueManager issueManager;
    private final I18nHelper i18nHelper;
    private final UserManager userManager;
    private final PermissionsRestValidator restPermissionsValidator;
    private final UserManagementService userManagementService;
    private final VacationDocumentSearchService vacationDocumentSearchService;
    private final ConfigurationService configurationService;
    private final UserVacationInfoService userVacationInfoService;

    @Inject
    public UserVacationRest(@ComponentImport DateFieldFormat dateFieldFormat,
                            VacationKindService vacationKindService,
                            @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                            @ComponentImport IssueManager issueManager,
                            @ComponentImport I18nHelper i18nHelper,
                            @ComponentImport UserManager userManager,
                            PermissionsRestValidator restPermissionsValidator,
                            UserManagementService userManagementService,
                            VacationDocumentSearchService vacationDocumentSearchService,
                            ConfigurationService configurationService,
                            UserVacationInfoService userVacationInfoService) {
        this.dateFieldFormat = dateFieldFormat;
        this.vacationKindService = vacationKindService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.issueManager = issueManager;
        this.i18nHelper = i18nHelper;
        this.userManager = userManager;
        this.restPermissionsValidator = restPermissionsValidator;
        this.userManagementService = userManagementService;
        this.vacationDocumentSearchService = vacationDocumentSearchService;
        this.configurationService = configurationService;
        this.userVacationInfoService = userVacationInfoService;
    }

    @POST
    @Path("/vacation-info")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getVacationDays(VacationInfoBean vacationInfo) {
        // Runs before any user lookup or data access.
        restPermissionsValidator.validateLicense();

        // Defaults to the caller and is replaced below only for HR members who name a reporter.
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();

        // getReporter() must be non-null here because isEmpty is called on it. On success, the
        // request bean's reporter field is overwritten with the resolved user's display name.
        if (userManagementService.isLoggedUserInGroup(VmGroup.HR) && !vacationInfo.getReporter().isEmpty()) {
            try {
                user = userManager.getUserByName(vacationInfo.getReporter());
                vacationInfo.setReporter(user.getDisplayName());
            } catch (Exception ex) {
                // For example, getUserByName gives null for an unknown name, and getDisplayName
                // then throws. The user becomes null instead of falling back to the caller, and
                // that null is passed on to getVacationInfo.
                user = null;
            }
        }

        VacationKindModel vacationKind = vacationKindService.getById(vacationInfo.getVacationKindId());
        // An unparseable date string becomes LocalDate.MIN instead of failing here. The end date
        // below is handled the same way, and both go to the service unchanged.
        LocalDate start = dateFieldFormat.isParseable(
                vacationInfo.getSelectedStartDate())
                ? DateConverter.toLocalDate(dateFieldFormat.parseDatePicker(vacationInfo.getSelectedStartDate()))
                : LocalDate.MIN;
        LocalDate end = dateFieldFormat.isParseable(
                vacationInfo.getSelectedEndDate())
                ? DateConverter.toLocalDate(dateFieldFormat.parseDatePicker(vacationInfo.getSelectedEndDate()))
                : LocalDate.MIN;
        // An unknown issue id becomes Optional.empty(), so the service gets an Optional and never
        // a null issue.
        Optional<Issue> issue = Optional.ofNullable(
                issueManager.getIssueObject(vacationInfo.getIssueId()));

        VacationInfoBean result = userVacationInfoService.getVacationInfo(user, vacationKind, start, end, issue);
        return Response.ok(result).build();
    }

    /**
     * Answers whether the named user has approved leave within the configured warning window. If
     * the user name does not resolve, it returns 400 with an error container.
     */
    @POST
    @Path("/is-on-vacation")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response isOnVacation(HasVacationBean hasVacationBean) {
        restPermissionsValidator.validateLicense();

        ApplicationUser user = userManager.getUserByName(hasVacationBean.getUserName());
        if(user == null) {
            ErrorContainerBean errors = new ErrorContainerBean();
            // The error is code 1, with a localized message that embeds the rejected user name.
            errors.add(1,
                    i18nHelper.getText("vacationmanager.vacation.validator.invalid.user", hasVacationBean.getUserName()));
            return Response.status(Response.Status.BAD_REQUEST).entity(errors).build();
        }
        // The window is today through today plus this many days; for example, 7 gives eight
        // calendar dates. The value must be non-null, because it is unboxed for plusDays.
        Integer daysBeforeWarning = configurationService.getConfiguration().getDaysBeforeLeaveWarning();
        LocalDate now = LocalDate.now();
        List<VacationDocumentModel> vacationDocumentModels = vacationDocumentSearchService.getApprovedBetween(user, now,
                now.plusDays(daysBeforeWarning));
        // Sorting in place by start date puts the earliest document first. The returned list must
        // therefore be modifiable.
        vacationDocumentModels.sort((o1, o2) -> o1.getStartDate().compareTo(o2.getStartDate()));
        // Only the earliest document's dates and substitute are reported, and later documents are
        // ignored. The substitute stays unset when the document has none.
        if(vacationDocumentModels.size() > 0) {
            VacationDocumentModel vacationDocument = vacationDocumentModels.get(0);
            hasVacationBean.setHasVacation(true);
            hasVacationBean.setHasVacationSince(DateConverter.toDate(vacationDocument.getStartDate()));
            hasVacationBean.setHasVacationUntil(DateConverter.toDate(vacationDocument.getEndDate()));
            if(vacationDocument.getSubstitute() != null) {
                hasVacationBean.setSubstitute(new UserBean(vacationDocument.getSubstitute()));
            }
        } else {
            // No dates or substitute are set on this branch, so those fields keep whatever the
            // request sent.
            hasVacationBean.setHasVacation(false);
        }
        return Response.ok(hasVacationBean).build();
    }
}
