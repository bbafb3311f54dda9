// Stand-in for the host (issue tracker) API: a kind of permission holder (group, reporter, ...).
package com.atlassian.jira.permission;

public interface PermissionHolderType {
}
