// Stand-in for the host (issue tracker) API: the issue operations that have screens.
package com.atlassian.jira.issue.operation;

public final class IssueOperations {
    public static final ScreenableIssueOperation CREATE_ISSUE_OPERATION = new ScreenableIssueOperation(0L);
    public static final ScreenableIssueOperation EDIT_ISSUE_OPERATION = new ScreenableIssueOperation(1L);
    public static final ScreenableIssueOperation VIEW_ISSUE_OPERATION = new ScreenableIssueOperation(2L);

    private IssueOperations() {
    }
}
