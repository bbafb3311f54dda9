// Stand-in for the host (issue tracker) API: a workflow: its transitions; its statuses are the ones they lead to.
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.status.Status;
import com.opensymphony.workflow.loader.ActionDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class JiraWorkflow {
    private final String name;
    private final List<ActionDescriptor> actions = new ArrayList<>();

    public JiraWorkflow(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public JiraWorkflow addAction(ActionDescriptor action) {
        actions.add(action);
        return this;
    }

    public List<ActionDescriptor> getAllActions() {
        return actions;
    }

    public List<Status> getLinkedStatusObjects() {
        return actions.stream().map(ActionDescriptor::getTo).distinct().collect(Collectors.toList());
    }
}
