// Stand-in for the host (issue tracker) API: one grant of a permission to a holder.
package com.atlassian.jira.permission;

import com.atlassian.jira.security.plugin.ProjectPermissionKey;

public record PermissionGrantInput(PermissionHolder holder, ProjectPermissionKey permission) {

    public static PermissionGrantInput newGrant(PermissionHolder holder, ProjectPermissionKey permission) {
        return new PermissionGrantInput(holder, permission);
    }
}
