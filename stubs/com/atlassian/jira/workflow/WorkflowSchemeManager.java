// Stand-in for the host (issue tracker) API: workflow schemes: per scheme, issue type id -> workflow name ("0": the default).
package com.atlassian.jira.workflow;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.AbstractSchemeManager;
import com.atlassian.jira.scheme.Scheme;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

@Component
public class WorkflowSchemeManager extends AbstractSchemeManager {
    private final Map<Long, Map<String, String>> workflowNames = new ConcurrentHashMap<>();

    public void addWorkflowToScheme(Scheme scheme, String workflowName, String issueTypeId) {
        workflowNames.computeIfAbsent(scheme.getId(), id -> new ConcurrentHashMap<>()).put(issueTypeId, workflowName);
    }

    /** The workflow the project's scheme maps the issue type to (else the scheme's default); null without a scheme. */
    public String getWorkflowName(Project project, String issueTypeId) {
        Scheme scheme = project == null ? null : getSchemeFor(project);
        if (scheme == null) {
            return null;
        }
        Map<String, String> names = workflowNames.getOrDefault(scheme.getId(), Map.of());
        return names.getOrDefault(issueTypeId, names.get("0"));
    }
}
