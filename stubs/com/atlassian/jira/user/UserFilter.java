// Stand-in for the host (issue tracker) API: which users a user picker field offers (by project roles and groups).
package com.atlassian.jira.user;

import java.util.Collection;

public class UserFilter {
    private final boolean enabled;
    private final Collection<Long> roleIds;
    private final Collection<String> groups;

    public UserFilter(boolean enabled, Collection<Long> roleIds, Collection<String> groups) {
        this.enabled = enabled;
        this.roleIds = roleIds;
        this.groups = groups;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Collection<Long> getRoleIds() {
        return roleIds;
    }

    public Collection<String> getGroups() {
        return groups;
    }
}
