// Stand-in for the host (issue tracker) API: a field configuration scheme: the field layout for each issue type (a null issue type: the default entry).
package com.atlassian.jira.issue.fields.layout.field;

import java.util.HashMap;
import java.util.Map;

public class FieldLayoutScheme implements FieldConfigurationScheme {
    private final Long id;
    private final String name;
    private final Map<String, FieldLayoutSchemeEntity> entities = new HashMap<>();

    FieldLayoutScheme(Long id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public synchronized FieldLayoutSchemeEntity getEntity(String issueTypeId) {
        return entities.get(issueTypeId);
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
