// Stand-in for the host (issue tracker) API: a scheme (workflow, notification, issue security) with an id.
package com.atlassian.jira.scheme;

public class Scheme {
    private final Long id;
    private final String name;
    private final String description;

    public Scheme(Long id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public Long getId() {
        return id;
    }
}
