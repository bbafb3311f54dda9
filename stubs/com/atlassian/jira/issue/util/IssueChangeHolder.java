// Stand-in for the host (issue tracker) API: collects the changes made to an issue (the stand-in keeps no change history).
package com.atlassian.jira.issue.util;

public interface IssueChangeHolder {
}
