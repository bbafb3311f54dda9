// Stand-in for the host (issue tracker) API: an issue type screen scheme held in memory.
package com.atlassian.jira.issue.fields.screen.issuetype;

import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class IssueTypeScreenSchemeImpl implements IssueTypeScreenScheme {
    private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;
    private final Map<String, IssueTypeScreenSchemeEntity> entities = new HashMap<>();
    @Getter
    @Setter(AccessLevel.PACKAGE)
    private Long id;
    @Getter
    @Setter
    private String name;
    @Getter
    @Setter
    private String description;

    public IssueTypeScreenSchemeImpl(IssueTypeScreenSchemeManager issueTypeScreenSchemeManager) {
        this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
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
        // A scheme that already has an id is left as is here; Jira's store would update the stored
        // scheme.
        if (id == null) {
            issueTypeScreenSchemeManager.createIssueTypeScreenScheme(this);
        }
    }
}
