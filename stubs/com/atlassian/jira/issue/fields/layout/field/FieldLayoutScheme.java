// Stand-in for the host (issue tracker) API: a field configuration scheme: the field layout for each issue type (a null issue type: the default entry).
package com.atlassian.jira.issue.fields.layout.field;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class FieldLayoutScheme implements FieldConfigurationScheme {
    private final Long id;
    private final String name;
    private final String description;
    private final Map<String, FieldLayoutSchemeEntity> entities = new HashMap<>();

    FieldLayoutScheme(Long id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public synchronized FieldLayoutSchemeEntity getEntity(String issueTypeId) {
        return entities.get(issueTypeId);
    }

    public synchronized Collection<FieldLayoutSchemeEntity> getEntities() {
        return new ArrayList<>(entities.values());
    }

    public synchronized void addEntity(FieldLayoutSchemeEntity entity) {
        entities.put(entity.getIssueTypeId(), entity);
    }

    /** The layout id for the issue type, else the default entry's (null: the default layout). */
    public synchronized Long getFieldLayoutId(String issueTypeId) {
        FieldLayoutSchemeEntity entity = entities.containsKey(issueTypeId) ? entities.get(issueTypeId) : entities.get(null);
        return entity == null ? null : entity.getFieldLayoutId();
    }
}
