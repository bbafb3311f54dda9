// Stand-in for the host (issue tracker) API: an issue type screen scheme held in memory.
package com.atlassian.jira.issue.fields.screen.issuetype;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class IssueTypeScreenSchemeImpl implements IssueTypeScreenScheme {
    private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;
    private final Map<String, IssueTypeScreenSchemeEntity> entities = new HashMap<>();
    private Long id;
    private String name;
    private String description;

    public IssueTypeScreenSchemeImpl(IssueTypeScreenSchemeManager issueTypeScreenSchemeManager) {
        this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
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
    public synchronized Collection<IssueTypeScreenSchemeEntity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    @Override
    public synchronized IssueTypeScreenSchemeEntity getEntity(String issueTypeId) {
        return entities.get(issueTypeId);
    }

    @Override
    public synchronized void addEntity(IssueTypeScreenSchemeEntity entity) {
        entities.put(entity.getIssueTypeId(), entity);
    }

    @Override
    public void store() {
        if (id == null) {
            issueTypeScreenSchemeManager.createIssueTypeScreenScheme(this);
        }
    }
}
