/*
 * Runs as a workflow post-function that hands the transition's issue straight to the workflow
 * service to delete.
 */
package pl.com.tt.apdc.vacationmanager.workflow.function;

import com.atlassian.jira.issue.Issue;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.FunctionProvider;

import java.util.Map;

import pl.com.tt.apdc.vacationmanager.workflow.service.WorkflowService;

/**
 * On deleting a request that waits for approval: deletes the issue.
 */
public class DeleteVacationRequestFunction implements FunctionProvider {

    private final WorkflowService workflowService;

    public DeleteVacationRequestFunction(WorkflowService workflowService) {
        this.workflowService = workflowService;
    }

    @Override
    public void execute(Map transientVars, Map args, PropertySet ps) {
        // The issue comes from the "issue" entry of transientVars and is cast without a check.
        workflowService.deleteIssue((Issue) transientVars.get("issue"));
    }
}
