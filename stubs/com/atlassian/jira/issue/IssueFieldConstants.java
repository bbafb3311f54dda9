// Stand-in for the host (issue tracker) API: ids of system fields.
package com.atlassian.jira.issue;

public final class IssueFieldConstants {
    public static final String ISSUE_TYPE = "issuetype";

    private IssueFieldConstants() {
    }
}
