// Stand-in for the host (issue tracker) API: where a configuration applies: one project, or everywhere (no project).
package com.atlassian.jira.issue.context;

public class JiraContextNode {
    private final Long projectId;

    public JiraContextNode(Long projectId) {
        this.projectId = projectId;
    }

    public Long getProjectId() {
        return projectId;
    }
}
