// Stand-in for the host (issue tracker) API: helpers for custom field configuration.
package com.atlassian.jira.issue.customfields;

import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.project.ProjectManager;

import java.util.ArrayList;
import java.util.List;

public final class CustomFieldUtils {
    private CustomFieldUtils() {
    }

    /** The global context when global is set, else one context for each existing project. */
    public static List<JiraContextNode> buildJiraIssueContexts(boolean global, Long[] projectIds, ProjectManager projectManager) {
        List<JiraContextNode> contexts = new ArrayList<>();
        if (global) {
            contexts.add(new JiraContextNode(null));
        } else if (projectIds != null) {
            for (Long projectId : projectIds) {
                if (projectManager.getProjectObj(projectId) != null) {
                    contexts.add(new JiraContextNode(projectId));
                }
            }
        }
        return contexts;
    }
}
