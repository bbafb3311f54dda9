// Stand-in for the host (issue tracker) API: a configuration scheme of a field: where it applies (contexts) and for which issue types.
package com.atlassian.jira.issue.fields.config;

import com.atlassian.jira.issue.context.JiraContextNode;

import java.util.ArrayList;
import java.util.List;

public class FieldConfigScheme {
    private final Long id;
    private final String fieldId;
    private final FieldConfig config = new FieldConfig();
    private volatile List<JiraContextNode> contexts;
    /** For a custom field: the issue types it applies to (a null entry: all); for the issue type field: the types offered. */
    private volatile List<String> issueTypeIds;

    public FieldConfigScheme(Long id, String fieldId, List<JiraContextNode> contexts, List<String> issueTypeIds) {
        this.id = id;
        this.fieldId = fieldId;
        this.contexts = new ArrayList<>(contexts);
        this.issueTypeIds = new ArrayList<>(issueTypeIds);
    }

    public Long getId() {
        return id;
    }

    public String getFieldId() {
        return fieldId;
    }

    public FieldConfig getOneAndOnlyConfig() {
        return config;
    }

    public List<JiraContextNode> getContexts() {
        return contexts;
    }

    public void setContexts(List<JiraContextNode> contexts) {
        this.contexts = new ArrayList<>(contexts);
    }

    public List<String> getAssociatedIssueTypeIds() {
        return issueTypeIds;
    }

    public void setAssociatedIssueTypeIds(List<String> issueTypeIds) {
        this.issueTypeIds = new ArrayList<>(issueTypeIds);
    }
}
