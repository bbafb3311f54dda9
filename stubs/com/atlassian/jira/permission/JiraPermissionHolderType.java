// Stand-in for the host (issue tracker) API: the host's kinds of permission holders.
package com.atlassian.jira.permission;

public enum JiraPermissionHolderType implements PermissionHolderType {
    ANYONE, GROUP, PROJECT_ROLE, REPORTER, ASSIGNEE
}
