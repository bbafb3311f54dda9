// Stand-in for the host (issue tracker) API: an issue operation that a screen can be shown for.
package com.atlassian.jira.issue.operation;

public final class ScreenableIssueOperation {
    private final Long id;

    ScreenableIssueOperation(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
