// Stand-in for the host (issue tracker) API: the plain change holder.
package com.atlassian.jira.issue.util;

public class DefaultIssueChangeHolder implements IssueChangeHolder {
}
