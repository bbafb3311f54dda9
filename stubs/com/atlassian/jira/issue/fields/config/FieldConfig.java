// Stand-in for the host (issue tracker) API: one configuration of a field.
package com.atlassian.jira.issue.fields.config;

public class FieldConfig {
    private final Long id;
    private final String name;

    public FieldConfig(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    public Long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
