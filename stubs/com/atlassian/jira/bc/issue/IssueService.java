// Stand-in for the host (issue tracker) API: validates and deletes issues.
package com.atlassian.jira.bc.issue;

import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import org.springframework.stereotype.Component;

@Component
public class IssueService {
    private final IssueManager issueManager;

    public IssueService(IssueManager issueManager) {
        this.issueManager = issueManager;
    }

    /**
     * The user argument is ignored, so no delete permission is checked, unlike Jira, which refuses
     * users lacking it.
     */
    public DeleteValidationResult validateDelete(ApplicationUser user, Long issueId) {
        MutableIssue issue = issueManager.getIssueObject(issueId);
        ErrorCollection errors = new SimpleErrorCollection();
        if (issue == null) {
            errors.addErrorMessage("The issue no longer exists.");
        }
        return new DeleteValidationResult(issue, errors);
    }

    public ErrorCollection delete(ApplicationUser user, DeleteValidationResult result) {
        ErrorCollection errors = new SimpleErrorCollection();
        if (!result.isValid()) {
            errors.addErrorMessage("You can not delete an issue without a valid validation result.");
        } else {
            // Deletes without dispatching an issue-deleted event, which Jira's delete does.
            issueManager.deleteIssueNoEvent(result.getIssue());
        }
        return errors;
    }

    public static class DeleteValidationResult {
        private final MutableIssue issue;
        private final ErrorCollection errorCollection;

        DeleteValidationResult(MutableIssue issue, ErrorCollection errorCollection) {
            this.issue = issue;
            this.errorCollection = errorCollection;
        }

        public boolean isValid() {
            return !errorCollection.hasAnyErrors();
        }

        public MutableIssue getIssue() {
            return issue;
        }
    }
}
