// Stand-in for the host (issue tracker) API: a screen scheme held in memory.
package com.atlassian.jira.issue.fields.screen;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FieldScreenSchemeImpl implements FieldScreenScheme {
    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final List<FieldScreenSchemeItem> items = new CopyOnWriteArrayList<>();
    @Getter
    @Setter(AccessLevel.PACKAGE)
    private Long id;
    @Getter
    @Setter
    private String name;
    @Getter
    @Setter
    private String description;

    public FieldScreenSchemeImpl(FieldScreenSchemeManager fieldScreenSchemeManager) {
        this.fieldScreenSchemeManager = fieldScreenSchemeManager;
    }

    @Override
    public void addFieldScreenSchemeItem(FieldScreenSchemeItem item) {
        items.removeIf(i -> i.getIssueOperation() == item.getIssueOperation());
        items.add(item);
    }

    @Override
    public void store() {
        // A scheme that already has an id is left as is here; Jira's store would update it.
        if (id == null) {
            fieldScreenSchemeManager.createFieldScreenScheme(this);
        }
    }
}
