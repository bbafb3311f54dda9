// Stand-in for the host (issue tracker) API: the issue statuses, kept in memory.
package com.atlassian.jira.config;

import com.atlassian.jira.issue.status.Status;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

@Component
public class StatusManager {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<Long, Status> statuses = new ConcurrentSkipListMap<>();

    public Status createStatus(String name, String description, String iconUrl) {
        long id = ids.getAndIncrement();
        Status status = new Status(String.valueOf(id), name);
        statuses.put(id, status);
        return status;
    }

    public Status getStatus(String id) {
        try {
            return id == null ? null : statuses.get(Long.valueOf(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
