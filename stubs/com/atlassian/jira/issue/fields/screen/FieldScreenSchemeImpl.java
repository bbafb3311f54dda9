// Stand-in for the host (issue tracker) API: a screen scheme held in memory.
package com.atlassian.jira.issue.fields.screen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FieldScreenSchemeImpl implements FieldScreenScheme {
    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final List<FieldScreenSchemeItem> items = new CopyOnWriteArrayList<>();
    private Long id;
    private String name;
    private String description;

    public FieldScreenSchemeImpl(FieldScreenSchemeManager fieldScreenSchemeManager) {
        this.fieldScreenSchemeManager = fieldScreenSchemeManager;
    }

    void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public void addFieldScreenSchemeItem(FieldScreenSchemeItem item) {
        items.removeIf(i -> i.getIssueOperation() == item.getIssueOperation());
        items.add(item);
    }

    @Override
    public void store() {
        if (id == null) {
            fieldScreenSchemeManager.createFieldScreenScheme(this);
        }
    }
}
