// Stand-in for the host (issue tracker) API: the host's kinds of permission holders.
package com.atlassian.jira.permission;

public enum JiraPermissionHolderType implements PermissionHolderType {
    ANYONE("anyone"),
    GROUP("group"),
    PROJECT_ROLE("projectrole"),
    REPORTER("reporter"),
    ASSIGNEE("assignee");

    private final String key;

    JiraPermissionHolderType(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }
}
