package pl.com.tt.apdc.vacationmanager.workflow.service;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.MutableIssue;

/**
 * Work the vacation request workflow's functions do on an issue.
 */
public interface WorkflowService {

    /** Sets the summary from the configured automatic summary template. */
    void updateSummary(MutableIssue issue);

    /** Stores the request's workday count in the used vacation days field. */
    void updateCalculatedVacationDays(Issue issue);

    void deleteIssue(Issue issue);
}
