// Stand-in for the host (issue tracker) API: a tab of a screen: the ids of the fields on it, in order.
package com.atlassian.jira.issue.fields.screen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FieldScreenTab {
    private final String name;
    private final List<String> fieldIds = new CopyOnWriteArrayList<>();

    FieldScreenTab(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addFieldScreenLayoutItem(String fieldId) {
        fieldIds.add(fieldId);
    }
}
