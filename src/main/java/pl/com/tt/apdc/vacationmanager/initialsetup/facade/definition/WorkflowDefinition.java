package pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition;

import com.atlassian.jira.issue.status.Status;

import java.util.Collection;

import lombok.Data;

/**
 * The vacation workflow as created for the project.
 */
public class WorkflowDefinition {

    /**
     * The statuses of the created workflow, matched by name against the approved and closed status properties.
     */
    @Data
    public static class WorkflowDefinitionResult {
        private final Collection<Status> statuses;
    }
}
