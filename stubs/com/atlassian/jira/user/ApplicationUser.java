// Stand-in for the host (issue tracker) API: a user of the stand-in host (the key is the user name).
package com.atlassian.jira.user;

public class ApplicationUser {
    private final Long id;
    private final String name;
    private final String displayName;

    public ApplicationUser(Long id, String name, String displayName) {
        this.id = id;
        this.name = name;
        this.displayName = displayName;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ApplicationUser && ((ApplicationUser) o).id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
