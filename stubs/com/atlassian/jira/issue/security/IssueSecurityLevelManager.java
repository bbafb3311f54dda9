// Stand-in for the host (issue tracker) API: the issue security levels, kept in memory.
package com.atlassian.jira.issue.security;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

/**
 * Security levels stay only in memory here, not in the host's database.
 */
@Component
public class IssueSecurityLevelManager {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<Long, IssueSecurityLevel> levels = new ConcurrentHashMap<>();

    public IssueSecurityLevel createIssueSecurityLevel(long schemeId, String name, String description) {
        IssueSecurityLevel level = new IssueSecurityLevel(ids.getAndIncrement(), schemeId, name, description);
        levels.put(level.getId(), level);
        return level;
    }
}
