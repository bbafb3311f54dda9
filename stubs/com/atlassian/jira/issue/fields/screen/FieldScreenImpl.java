// Stand-in for the host (issue tracker) API: a screen held in memory.
package com.atlassian.jira.issue.fields.screen;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FieldScreenImpl implements FieldScreen {
    private final FieldScreenManager fieldScreenManager;
    private final List<FieldScreenTab> tabs = new CopyOnWriteArrayList<>();
    private Long id;
    private String name;
    private String description;

    public FieldScreenImpl(FieldScreenManager fieldScreenManager) {
        this.fieldScreenManager = fieldScreenManager;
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
    public FieldScreenTab addTab(String name) {
        FieldScreenTab tab = new FieldScreenTab(name);
        tabs.add(tab);
        return tab;
    }

    @Override
    public void store() {
        if (id == null) {
            fieldScreenManager.createFieldScreen(this);
        }
    }
}
