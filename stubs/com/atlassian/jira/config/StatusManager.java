// Stand-in for the host (issue tracker) API: the issue statuses, kept in memory.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.status.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

@Component
public class StatusManager {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<String, Status> statuses = new ConcurrentHashMap<>();

    /**
     * Drops the description and icon URL, which Jira keeps on the status.
     */
    public Status createStatus(String name, String description, String iconUrl) {
        Status status = new Status(String.valueOf(ids.getAndIncrement()), name);
        statuses.put(status.getId(), status);
        return status;
    }

    public Status getStatus(String id) {
        return id == null ? null : statuses.get(id);
    }
}
