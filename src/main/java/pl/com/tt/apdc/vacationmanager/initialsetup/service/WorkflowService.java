package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.config.StatusManager;
import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.workflow.JiraWorkflow;
import com.atlassian.jira.workflow.WorkflowManager;
import com.atlassian.jira.workflow.WorkflowSchemeManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.opensymphony.workflow.loader.ActionDescriptor;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.WorkflowDefinition;
import pl.com.tt.apdc.vacationmanager.workflow.function.ApproveVacationRequestFunction;
import pl.com.tt.apdc.vacationmanager.workflow.function.CancelVacationRequestFunction;
import pl.com.tt.apdc.vacationmanager.workflow.function.CreateVacationRequestFunction;
import pl.com.tt.apdc.vacationmanager.workflow.function.DeleteVacationRequestFunction;

/**
 * Creates the vacation request workflow, with the plugin's functions on its transitions, and a workflow scheme
 * that gives it to the vacation issue type of the project. The approved and closed status names are the ones
 * in vacationmanager.properties.
 */
@Named
public class WorkflowService {

    private static final Logger log = LoggerFactory.getLogger(WorkflowService.class);

    /**
     * Issue type id under which a workflow scheme holds its default workflow.
     */
    private static final String DEFAULT_ISSUE_TYPE = "0";

    private final I18nHelper i18nHelper;
    private final StatusManager statusManager;
    private final WorkflowManager workflowManager;
    private final WorkflowSchemeManager workflowSchemeManager;

    @Inject
    public WorkflowService(@ComponentImport I18nHelper i18nHelper, @ComponentImport StatusManager statusManager,
                           @ComponentImport WorkflowManager workflowManager,
                           @ComponentImport WorkflowSchemeManager workflowSchemeManager) {
        this.i18nHelper = i18nHelper;
        this.statusManager = statusManager;
        this.workflowManager = workflowManager;
        this.workflowSchemeManager = workflowSchemeManager;
    }

    /**
     * A request waits for approval; once approved it can be cancelled (the days are given back), before that it
     * can be rejected or deleted. The comment screen (the last of the created screens) is shown on the transitions.
     */
    public WorkflowDefinition.WorkflowDefinitionResult createWorkflowConfiguration(Project project, IssueType issueType,
                                                                                   ApplicationUser user, List<FieldScreen> createdScreens) {
        log.info("Started creating Workflow configuration");
        String workflowName = i18nHelper.getText("vacationmanager.initialsetup.workflow.name", project.getKey());
        FieldScreen commentScreen = createdScreens.get(createdScreens.size() - 1);

        Status waiting = statusManager.createStatus("Waiting for approval", "", null);
        Status approved = statusManager.createStatus("Approved", "", null);
        Status rejected = statusManager.createStatus("Rejected", "", null);
        Status cancelled = statusManager.createStatus("Cancelled", "", null);

        JiraWorkflow workflow = new JiraWorkflow(workflowName)
                .addAction(new ActionDescriptor(1, "Create", null, waiting, null, CreateVacationRequestFunction.class.getName()))
                .addAction(new ActionDescriptor(11, "Approve", waiting, approved, commentScreen, ApproveVacationRequestFunction.class.getName()))
                .addAction(new ActionDescriptor(21, "Reject", waiting, rejected, commentScreen))
                .addAction(new ActionDescriptor(31, "Delete", waiting, waiting, null, DeleteVacationRequestFunction.class.getName()))
                .addAction(new ActionDescriptor(41, "Cancel", approved, cancelled, commentScreen, CancelVacationRequestFunction.class.getName()));
        workflowManager.createWorkflow(user, workflow);

        Scheme scheme = workflowSchemeManager.createScheme(
                i18nHelper.getText("vacationmanager.initialsetup.workflow.scheme.name", project.getKey()),
                i18nHelper.getText("vacationmanager.initialsetup.workflow.scheme.description"));
        workflowSchemeManager.addWorkflowToScheme(scheme, workflowName, issueType.getId());
        // Vacation kinds added later get new issue types; the default gives them the same workflow.
        workflowSchemeManager.addWorkflowToScheme(scheme, workflowName, DEFAULT_ISSUE_TYPE);
        workflowSchemeManager.addSchemeToProject(project, scheme);

        log.info("Done creating Workflow configuration");
        return new WorkflowDefinition.WorkflowDefinitionResult(workflow.getLinkedStatusObjects());
    }
}
