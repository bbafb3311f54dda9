// Stand-in for the host (issue tracker) API: a stored permission scheme and its grants.
package com.atlassian.jira.permission;

import java.util.List;

/**
 * A plain holder whose grants are PermissionGrantInput values, not the host's PermissionGrant
 * objects.
 */
public final class PermissionScheme {
    private final Long id;
    private final String name;
    private final String description;
    private final List<PermissionGrantInput> permissions;

    public PermissionScheme(Long id, String name, String description, List<PermissionGrantInput> permissions) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.permissions = permissions;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<PermissionGrantInput> getPermissions() {
        return permissions;
    }
}
