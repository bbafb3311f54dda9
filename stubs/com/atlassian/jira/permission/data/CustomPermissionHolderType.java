// Stand-in for the host (issue tracker) API: a permission holder kind named by its key (e.g. "applicationRole").
package com.atlassian.jira.permission.data;

import com.atlassian.jira.permission.PermissionHolderType;

public final class CustomPermissionHolderType implements PermissionHolderType {
    private final String key;
    private final String requiredParameter;

    private CustomPermissionHolderType(String key, String requiredParameter) {
        this.key = key;
        this.requiredParameter = requiredParameter;
    }

    public static CustomPermissionHolderType permissionHolderType(String key, String requiredParameter) {
        return new CustomPermissionHolderType(key, requiredParameter);
    }

    @Override
    public String getKey() {
        return key;
    }
}
