// Stand-in for the host (issue tracker) API: the data of a permission scheme to create.
package com.atlassian.jira.permission;

import java.util.ArrayList;
import java.util.List;

public final class PermissionSchemeInput {
    private final String name;
    private final String description;
    private final List<PermissionGrantInput> permissions;

    private PermissionSchemeInput(String name, String description, List<PermissionGrantInput> permissions) {
        this.name = name;
        this.description = description;
        this.permissions = permissions;
    }

    public static Builder builder(String name) {
        return new Builder(name);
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

    public static final class Builder {
        private final String name;
        private String description;
        private final List<PermissionGrantInput> permissions = new ArrayList<>();

        private Builder(String name) {
            this.name = name;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setPermissions(Iterable<PermissionGrantInput> permissions) {
            this.permissions.clear();
            permissions.forEach(this.permissions::add);
            return this;
        }

        public PermissionSchemeInput build() {
            return new PermissionSchemeInput(name, description, new ArrayList<>(permissions));
        }
    }
}
