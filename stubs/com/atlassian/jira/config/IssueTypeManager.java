// Stand-in for the host (issue tracker) API: the issue types, kept in memory.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.issuetype.IssueType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

@Component
public class IssueTypeManager {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<String, IssueType> issueTypes = new ConcurrentHashMap<>();

    public IssueType createIssueType(String name, String description, Long avatarId) {
        // The avatarId argument is ignored, while Jira sets it as the new type's avatar.
        IssueType issueType = new IssueType(String.valueOf(ids.getAndIncrement()), name, description);
        issueTypes.put(issueType.getId(), issueType);
        return issueType;
    }

    public IssueType getIssueType(String id) {
        return id == null ? null : issueTypes.get(id);
    }

    public Collection<IssueType> getIssueTypes() {
        return new ArrayList<>(issueTypes.values());
    }
}
