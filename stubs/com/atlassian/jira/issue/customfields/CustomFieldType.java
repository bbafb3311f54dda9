// Stand-in for the host (issue tracker) API: a kind of custom field, known by its key.
package com.atlassian.jira.issue.customfields;

public interface CustomFieldType {
    /** Called once when the type is registered under its key. */
    void init(String key);

    String getKey();
}
