// Stand-in for the host (issue tracker) API: who a permission is granted to: a holder kind and its parameter (group name, role id, or none).
package com.atlassian.jira.permission;

public record PermissionHolder(PermissionHolderType type, String parameter) {

    public static PermissionHolder holder(PermissionHolderType type) {
        return new PermissionHolder(type, null);
    }

    public static PermissionHolder holder(PermissionHolderType type, String parameter) {
        return new PermissionHolder(type, parameter);
    }
}
