// Stand-in for the host (issue tracker) API: makes blank issues.
package com.atlassian.jira.issue;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.StatusManager;

import org.springframework.stereotype.Component;

/**
 * A concrete bean in this stub; in Jira, IssueFactory is an interface.
 */
@Component
public class IssueFactory {
    private final IssueTypeManager issueTypeManager;
    private final StatusManager statusManager;

    public IssueFactory(IssueTypeManager issueTypeManager, StatusManager statusManager) {
        this.issueTypeManager = issueTypeManager;
        this.statusManager = statusManager;
    }

    public MutableIssue getIssue() {
        return new IssueImpl(issueTypeManager, statusManager);
    }
}
