// Stand-in for the host (issue tracker) API: one entry of a field configuration scheme: issue type to field layout.
package com.atlassian.jira.issue.fields.layout.field;

public class FieldLayoutSchemeEntity {
    private final FieldLayoutScheme scheme;
    private final String issueTypeId;
    private Long fieldLayoutId;

    public FieldLayoutSchemeEntity(FieldLayoutScheme scheme, String issueTypeId, Long fieldLayoutId) {
        this.scheme = scheme;
        this.issueTypeId = issueTypeId;
        this.fieldLayoutId = fieldLayoutId;
    }

    public String getIssueTypeId() {
        return issueTypeId;
    }

    public Long getFieldLayoutId() {
        return fieldLayoutId;
    }

    public void setFieldLayoutId(Long fieldLayoutId) {
        this.fieldLayoutId = fieldLayoutId;
    }

    /** Keeps the entry in its scheme. */
    public void store() {
        scheme.addEntity(this);
    }
}
