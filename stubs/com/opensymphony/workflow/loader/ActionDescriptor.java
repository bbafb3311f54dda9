// Stand-in for the host (issue tracker) API: a workflow transition from a status (none: the initial action) to a
// status, with its screen and the post-functions (class names) it runs.
package com.opensymphony.workflow.loader;

import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.atlassian.jira.issue.status.Status;

import java.util.Arrays;
import java.util.List;

public class ActionDescriptor {
    private final int id;
    private final String name;
    private final Status from;
    private final Status to;
    private final FieldScreen fieldScreen;
    private final List<String> postFunctions;

    public ActionDescriptor(int id, String name, Status from, Status to, FieldScreen fieldScreen, String... postFunctions) {
        this.id = id;
        this.name = name;
        this.from = from;
        this.to = to;
        this.fieldScreen = fieldScreen;
        this.postFunctions = Arrays.asList(postFunctions);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Status getFrom() {
        return from;
    }

    public Status getTo() {
        return to;
    }

    public List<String> getPostFunctions() {
        return postFunctions;
    }
}
