// Stand-in for the host (issue tracker) API: the workflows and their runner. An issue follows the workflow its
// project's workflow scheme maps its issue type to; a transition runs its post-functions (made through the Spring
// context, constructor-injected) and moves the issue to its status.
package com.atlassian.jira.workflow;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.UpdateIssueRequest;
import com.atlassian.jira.user.ApplicationUser;
import com.opensymphony.workflow.FunctionProvider;
import com.opensymphony.workflow.loader.ActionDescriptor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;

@Component
public class WorkflowManager {
    private final Map<String, JiraWorkflow> workflows = new ConcurrentHashMap<>();
    private final WorkflowSchemeManager workflowSchemeManager;
    private final IssueManager issueManager;
    private final ApplicationContext context;

    public WorkflowManager(WorkflowSchemeManager workflowSchemeManager, IssueManager issueManager, ApplicationContext context) {
        this.workflowSchemeManager = workflowSchemeManager;
        this.issueManager = issueManager;
        this.context = context;
    }

    public void createWorkflow(ApplicationUser creator, JiraWorkflow workflow) {
        workflows.put(workflow.getName(), workflow);
    }

    /** After the issue is stored: sets the initial status and runs the initial action's functions. */
    public void runInitialAction(MutableIssue issue) {
        for (ActionDescriptor initial : actions(issue, a -> a.getFrom() == null)) {
            issue.setStatusId(initial.getTo().getId());
            run(initial, issue);
        }
    }

    /** Transition id -> name, from the issue's current status. */
    public Map<Integer, String> getAvailableActions(Issue issue) {
        return actions(issue, from(issue)).stream()
                .collect(Collectors.toMap(ActionDescriptor::getId, ActionDescriptor::getName, (a, b) -> a, LinkedHashMap::new));
    }

    /** Runs the transition's functions, then sets its status and keeps the issue (unless a function deleted it). */
    public void transition(MutableIssue issue, int actionId, ApplicationUser user) {
        ActionDescriptor action = actions(issue, from(issue)).stream().filter(a -> a.getId() == actionId).findFirst()
                .orElseThrow(() -> new WorkflowException("Action " + actionId + " is not available for " + issue.getKey()));
        run(action, issue);
        if (issueManager.getIssueObject(issue.getId()) != null) {
            issue.setStatusId(action.getTo().getId());
            issueManager.updateIssue(user, issue, UpdateIssueRequest.builder().sendMail(false).build());
        }
    }

    private static Predicate<ActionDescriptor> from(Issue issue) {
        return a -> a.getFrom() != null && a.getFrom().getId().equals(issue.getStatusId());
    }

    /** The issue's workflow's actions that pass the filter; none when its project has no workflow scheme. */
    private List<ActionDescriptor> actions(Issue issue, Predicate<ActionDescriptor> filter) {
        String name = workflowSchemeManager.getWorkflowName(issue.getProjectObject(), issue.getIssueTypeId());
        JiraWorkflow workflow = name == null ? null : workflows.get(name);
        return workflow == null ? List.of() : workflow.getAllActions().stream().filter(filter).collect(Collectors.toList());
    }

    private void run(ActionDescriptor action, MutableIssue issue) {
        Map<String, Object> transientVars = Map.of("issue", issue);
        for (String className : action.getPostFunctions()) {
            FunctionProvider function = (FunctionProvider) context.getAutowireCapableBeanFactory()
                    .createBean(ClassUtils.resolveClassName(className, null), AutowireCapableBeanFactory.AUTOWIRE_CONSTRUCTOR, false);
            function.execute(transientVars, Map.of("class.name", className), null);
        }
    }
}
