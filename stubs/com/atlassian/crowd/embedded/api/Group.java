// Stand-in for the host (issue tracker) API: a user group of the stand-in host.
package com.atlassian.crowd.embedded.api;

public class Group {
    private final String name;

    public Group(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Group && ((Group) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
