// Stand-in for the host (issue tracker) API: a project.
package com.atlassian.jira.project;

/**
 * A class here; the host's is an interface.
 */
public class Project {
    private final Long id;
    private final String key;
    private final String name;

    public Project(Long id, String key, String name) {
        this.id = id;
        this.key = key;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
