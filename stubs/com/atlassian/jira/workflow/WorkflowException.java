// Stand-in for the host (issue tracker) API: a workflow error; thrown by a function, it stops the transition.
package com.atlassian.jira.workflow;

public class WorkflowException extends RuntimeException {
    public WorkflowException(String message) {
        super(message);
    }
}
