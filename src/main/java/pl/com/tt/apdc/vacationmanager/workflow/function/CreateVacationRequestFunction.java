/*
 * Runs as a workflow post-function on create. It always stores the calculated vacation days on the
 * issue, and it rewrites the summary only when the configuration turns the automatic summary on.
 */
package pl.com.tt.apdc.vacationmanager.workflow.function;

import com.atlassian.jira.issue.MutableIssue;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.FunctionProvider;

import java.util.Map;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.workflow.service.WorkflowService;

/**
 * On create: stores the calculated vacation days and, with the automatic summary on, sets the summary from its template.
 */
public class CreateVacationRequestFunction implements FunctionProvider {

    private final WorkflowService workflowService;
    private final ConfigurationService configurationService;

    /**
     * The services are injected once and shared by every execute call.
     */
    public CreateVacationRequestFunction(WorkflowService workflowService, ConfigurationService configurationService) {
        this.workflowService = workflowService;
        this.configurationService = configurationService;
    }

    @Override
    public void execute(Map transientVars, Map args, PropertySet ps) {
        // The issue is cast to MutableIssue because updateSummary needs one.
        // updateCalculatedVacationDays accepts a plain Issue.
        MutableIssue issue = (MutableIssue) transientVars.get("issue");
        // This step runs whatever the summary setting is.
        workflowService.updateCalculatedVacationDays(issue);
        // Boolean.TRUE.equals treats a null setting as off, so an unset flag cannot fail on
        // unboxing.
        if (Boolean.TRUE.equals(configurationService.getConfiguration().getAutomaticSummary())) {
            workflowService.updateSummary(issue);
        }
    }
}
