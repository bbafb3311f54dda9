// Stand-in for the host (issue tracker) API: a screen held in memory.
package com.atlassian.jira.issue.fields.screen;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FieldScreenImpl implements FieldScreen {
    private final FieldScreenManager fieldScreenManager;
    private final List<FieldScreenTab> tabs = new CopyOnWriteArrayList<>();
    @Getter
    @Setter(AccessLevel.PACKAGE)
    private Long id;
    @Getter
    @Setter
    private String name;
    @Getter
    @Setter
    private String description;

    public FieldScreenImpl(FieldScreenManager fieldScreenManager) {
        this.fieldScreenManager = fieldScreenManager;
    }

    @Override
    public FieldScreenTab addTab(String name) {
        FieldScreenTab tab = new FieldScreenTab(name);
        tabs.add(tab);
        return tab;
    }

    @Override
    public void store() {
        // A screen that already has an id is left as is here; Jira's store would update it.
        if (id == null) {
            fieldScreenManager.createFieldScreen(this);
        }
    }
}
