// Stand-in for the host (issue tracker) API: a searcher of custom field values, known by its key.
package com.atlassian.jira.issue.customfields;

public class CustomFieldSearcher {
    private final String key;

    public CustomFieldSearcher(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
