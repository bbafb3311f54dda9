// Stand-in for the host (issue tracker) API: a screen: named tabs of fields.
package com.atlassian.jira.issue.fields.screen;

public interface FieldScreen {
    Long getId();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    FieldScreenTab addTab(String name);

    /** Stores a new screen through FieldScreenManager (it gets an id). */
    void store();
}
