// Stand-in for the host (issue tracker) API: a permission holder kind named by its key (e.g. "applicationRole").
package com.atlassian.jira.permission.data;

import com.atlassian.jira.permission.PermissionHolderType;

public record CustomPermissionHolderType(String key, String requiredParameter) implements PermissionHolderType {

    public static CustomPermissionHolderType permissionHolderType(String key, String requiredParameter) {
        return new CustomPermissionHolderType(key, requiredParameter);
    }
}
