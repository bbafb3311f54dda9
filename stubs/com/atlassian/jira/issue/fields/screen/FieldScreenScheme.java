// Stand-in for the host (issue tracker) API: a screen scheme: which screen each issue operation shows.
package com.atlassian.jira.issue.fields.screen;

public interface FieldScreenScheme {
    Long getId();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    void addFieldScreenSchemeItem(FieldScreenSchemeItem item);

    /** Stores a new scheme through FieldScreenSchemeManager (it gets an id). */
    void store();
}
