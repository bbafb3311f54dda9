// Stand-in for the host (issue tracker) API: the base of custom field types holding one value.
package com.atlassian.jira.issue.customfields.impl;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractSingleFieldType implements CustomFieldType {
    private String key;

    @Override
    public void init(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    /** The parameters handed to the field's view; a new mutable map. */
    public Map<String, Object> getVelocityParameters(Issue issue, CustomField field, FieldLayoutItem fieldLayoutItem) {
        return new HashMap<>();
    }
}
