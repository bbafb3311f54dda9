// Stand-in for the host (issue tracker) API: an issue that can be changed (kept by IssueManager.updateIssue).
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;

public interface MutableIssue extends Issue {
    void setProjectObject(Project project);

    void setIssueTypeId(String issueTypeId);

    void setSummary(String summary);

    void setDescription(String description);

    void setReporter(ApplicationUser reporter);

    void setStatusId(String statusId);

    void setCustomFieldValue(CustomField customField, Object value);
}
