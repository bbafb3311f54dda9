// Stand-in for the host (issue tracker) API: the issues, kept in memory (one object per issue, so every holder sees its changes).
package com.atlassian.jira.issue;

import com.atlassian.jira.user.ApplicationUser;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

@Component
public class IssueManager {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<Long, MutableIssue> issues = new ConcurrentHashMap<>();
    private final Map<Long, AtomicLong> numbersByProject = new ConcurrentHashMap<>();

    /** Stores the issue under a new id and key PROJECTKEY-n, stamped with the time of creation. */
    public MutableIssue createIssueObject(ApplicationUser user, Issue issue) {
        IssueImpl created = (IssueImpl) issue;
        created.setId(ids.getAndIncrement());
        long number = numbersByProject.computeIfAbsent(issue.getProjectObject().getId(), id -> new AtomicLong(1)).getAndIncrement();
        created.setKey(issue.getProjectObject().getKey() + "-" + number);
        created.setCreated(new Timestamp(System.currentTimeMillis()));
        issues.put(created.getId(), created);
        return created;
    }

    public MutableIssue getIssueObject(Long id) {
        return id == null ? null : issues.get(id);
    }

    public MutableIssue getIssueObject(String key) {
        return issues.values().stream().filter(i -> i.getKey().equals(key)).findFirst().orElse(null);
    }

    public List<MutableIssue> getIssueObjects() {
        return new ArrayList<>(issues.values());
    }

    public Issue updateIssue(ApplicationUser user, MutableIssue issue, UpdateIssueRequest updateIssueRequest) {
        issues.put(issue.getId(), issue);
        return issue;
    }

    public void deleteIssueNoEvent(Issue issue) {
        issues.remove(issue.getId());
    }
}
