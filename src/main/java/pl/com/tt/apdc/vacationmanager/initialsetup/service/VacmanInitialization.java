/*
 * Runs the first-time setup of the vacation project in a fixed order, where later steps consume
 * earlier results. The created project goes to every step, the issue type and the custom field map
 * go to the screen setup, and the created screens go to the workflow setup. Permission and
 * security setup both receive the HR group looked up by name. All step results are merged by
 * ConfigurationBeanGenerator into a ConfigurationBean, which is stored through
 * ConfigurationManagerService before a reindex message is pushed to the user.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.config.ReindexMessageManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.component.ComponentLocator;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.initialsetup.exception.ProjectCreateException;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.CustomFieldsDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.ScreenDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.WorkflowDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.ProjectBean;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.VacationTypeBean;

/**
 * This is initial creating Project configuration class
 * It's collect and call all service and facade to create vacation manager configuration for new project
 */

@Named
public class VacmanInitialization {

    private static final Logger log = LoggerFactory.getLogger(VacmanInitialization.class);

    private final ConfigurationBeanGenerator configurationBeanGenerator;
    private final JiraProjectService projectService;
    private final IssueTypeService issueTypeService;
    private final CustomFieldService customFieldService;
    private final ScreenService screenService;
    private final WorkflowService workflowService;
    private final PermissionService permissionService;
    private final NotificationService notificationService;
    private final WorkdaysSchemeService workdaysSchemeService;
    private final ConfigurationManagerService configurationManagerService;
    private final SecurityService securityService;
    private final UserManager userManager;
    private final GroupManager groupManager;


    @Inject
    public VacmanInitialization(ConfigurationBeanGenerator configurationBeanGenerator, JiraProjectService projectService,
                                IssueTypeService issueTypeService, CustomFieldService customFieldService,
                                ScreenService screenService, WorkflowService workflowService,
                                PermissionService permissionService, NotificationService notificationService,
                                WorkdaysSchemeService workdaysSchemeService, ConfigurationManagerService configurationManagerService,
                                SecurityService securityService, @ComponentImport UserManager userManager,
                                @ComponentImport GroupManager groupManager) {
        this.configurationBeanGenerator = configurationBeanGenerator;
        this.projectService = projectService;
        this.issueTypeService = issueTypeService;
        this.customFieldService = customFieldService;
        this.screenService = screenService;
        this.workflowService = workflowService;
        this.permissionService = permissionService;
        this.notificationService = notificationService;
        this.workdaysSchemeService = workdaysSchemeService;
        this.configurationManagerService = configurationManagerService;
        this.securityService = securityService;
        this.userManager = userManager;
        this.groupManager = groupManager;
    }

    /**
     * Execute all of service and managers to creating new project in Jira and full configuration for it
     * @param projectBean - bean which represent created project information
     * @param vacationTypeBean - bean which represent data about vacation issue type
     * @param user - user for workflow creation and the reindex message
     * @return created configuration bean
     */
    public ConfigurationBean doInitialSetup(ProjectBean projectBean, VacationTypeBean vacationTypeBean, ApplicationUser user){
        log.info("Stared creating Vacation Manager configuration");

        Project project;
        // If the lead name matches no user, getUserByName yields null, and that null is passed as
        // the lead to createProject.
        try {
            project = projectService.createProject(projectBean.getName(), projectBean.getKey(), projectBean.getDescription(), userManager.getUserByName(projectBean.getLead()));
        } catch (ProjectCreateException pce) {
            log.error("Error creating Vacation Manager project: {}", pce, pce);
            pce.printStackTrace();
            ConfigurationBean emptyBean = new ConfigurationBean();
            emptyBean.setDone(false);
            return emptyBean;
        }

        // The HR group is looked up once and shared by the permission and security steps below.
        Group groupHr = groupManager.getGroup(projectBean.getGroupHr());
        // From here on nothing is caught, so an exception from any step propagates to the caller.
        // This method does not undo the project or any configuration already created.
        IssueTypeService.IssueTypeCreationResult issueTypeResult = issueTypeService.createIssueTypeConfiguration(project, vacationTypeBean);

        CustomFieldsDefinition.CustomFieldsDefinitionResult customFieldsDefinitionResult = customFieldService.createCustomFieldConfiguration(project);

        Map<VmField, CustomField> customFields = customFieldsDefinitionResult.getCustomFields();

        // Must follow the issue type and custom field steps, since it takes the created issue type
        // and the VmField-to-CustomField map. Its created screens are in turn needed by the
        // workflow step.
        ScreenDefinition.ScreenDescriptionResult screenDescriptionResult = screenService.createScreenConfiguration(project, issueTypeResult.getIssueType(), customFields);

        WorkflowDefinition.WorkflowDefinitionResult workflowResult = workflowService.createWorkflowConfiguration(project, issueTypeResult.getIssueType(),
                user, screenDescriptionResult.getCreatedScreens());

        permissionService.createPermissionConfiguration(project, groupHr);

        notificationService.createNotificationConfiguration(project);

        securityService.createSecurityConfiguration(project, groupHr);

        // Unlike the other steps, workday schemes are created without a project argument.
        WorkdaysSchemeService.WorkdaysSchemeResult workdaysSchemeResult = workdaysSchemeService.createWorkdaysSchemes();

        // Generation needs every result gathered above, so it must come after all creation steps.
        // Storing follows generation, so a run that throws earlier never reaches the put call.
        ConfigurationBean configurationBean = configurationBeanGenerator.generate(project, projectBean,
                workflowResult, screenDescriptionResult, customFieldsDefinitionResult, issueTypeResult, workdaysSchemeResult);

        configurationManagerService.put(configurationBean);

        showReindexMessage(user);

        log.info("Done creating Vacation Manager configuration");

        return configurationBean;
    }

    /**
     * Push message to application user context to reindex information in Jira
     * @param user - user for message
     */
    private void showReindexMessage(final ApplicationUser user) {
        // ReindexMessageManager is fetched from ComponentLocator at call time instead of being
        // injected. The user is pushed a message identified by the key
        // vacationmanager.name.plugin.
        ReindexMessageManager reindexMessageManager = ComponentLocator.getComponent(ReindexMessageManager.class);
        reindexMessageManager.pushMessage(user, "vacationmanager.name.plugin");
    }
}
