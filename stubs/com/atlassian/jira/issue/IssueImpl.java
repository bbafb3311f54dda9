// Stand-in for the host (issue tracker) API: an issue held in memory; custom field values are kept per issue by field id.
package com.atlassian.jira.issue;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.StatusManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

import java.sql.Timestamp;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class IssueImpl implements MutableIssue {
    private final IssueTypeManager issueTypeManager;
    private final StatusManager statusManager;
    private final Map<String, Object> customFieldValues = new ConcurrentHashMap<>();
    private Long id;
    private String key;
    private Project project;
    private String issueTypeId;
    private String summary;
    private String description;
    private ApplicationUser reporter;
    private String statusId;
    private Timestamp created;

    public IssueImpl(IssueTypeManager issueTypeManager, StatusManager statusManager) {
        this.issueTypeManager = issueTypeManager;
        this.statusManager = statusManager;
    }

    void setId(Long id) {
        this.id = id;
    }

    void setKey(String key) {
        this.key = key;
    }

    void setCreated(Timestamp created) {
        this.created = created;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public Project getProjectObject() {
        return project;
    }

    @Override
    public void setProjectObject(Project project) {
        this.project = project;
    }

    @Override
    public String getIssueTypeId() {
        return issueTypeId;
    }

    @Override
    public void setIssueTypeId(String issueTypeId) {
        this.issueTypeId = issueTypeId;
    }

    @Override
    public IssueType getIssueType() {
        return issueTypeManager.getIssueType(issueTypeId);
    }

    @Override
    public String getSummary() {
        return summary;
    }

    @Override
    public void setSummary(String summary) {
        this.summary = summary;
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
    public ApplicationUser getReporter() {
        return reporter;
    }

    @Override
    public void setReporter(ApplicationUser reporter) {
        this.reporter = reporter;
    }

    @Override
    public String getStatusId() {
        return statusId;
    }

    @Override
    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    @Override
    public Status getStatus() {
        return statusManager.getStatus(statusId);
    }

    @Override
    public Timestamp getCreated() {
        return created;
    }

    @Override
    public Object getCustomFieldValue(CustomField customField) {
        return customField == null ? null : customFieldValues.get(customField.getId());
    }

    /**
     * Unlike Jira's IssueImpl, no record of modified fields is kept: the value goes straight onto
     * this shared object and counts as stored without an update call.
     */
    @Override
    public void setCustomFieldValue(CustomField customField, Object value) {
        if (value == null) {
            customFieldValues.remove(customField.getId());
        } else {
            customFieldValues.put(customField.getId(), value);
        }
    }
}
