// Stand-in for the host (issue tracker) API: an issue, read side.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

import java.sql.Timestamp;

/**
 * Jira's Issue has many more getters, such as assignee and priority.
 */
public interface Issue {
    Long getId();

    String getKey();

    Project getProjectObject();

    String getIssueTypeId();

    IssueType getIssueType();

    String getSummary();

    String getDescription();

    ApplicationUser getReporter();

    String getStatusId();

    Status getStatus();

    Timestamp getCreated();

    Object getCustomFieldValue(CustomField customField);
}
