// Stand-in for the host (issue tracker) API: the old and new value of a changed field.
package com.atlassian.jira.issue;

public class ModifiedValue {
    private final Object newValue;

    public ModifiedValue(Object oldValue, Object newValue) {
        this.newValue = newValue;
    }

    public Object getNewValue() {
        return newValue;
    }
}
