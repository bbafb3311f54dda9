// Stand-in for the host (issue tracker) API: the screen schemes, kept in memory.
package com.atlassian.jira.issue.fields.screen;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

/**
 * Screen schemes stay only in memory here, not in the host's database.
 */
@Component
public class FieldScreenSchemeManager {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<Long, FieldScreenScheme> schemes = new ConcurrentSkipListMap<>();

    public void createFieldScreenScheme(FieldScreenScheme fieldScreenScheme) {
        ((FieldScreenSchemeImpl) fieldScreenScheme).setId(ids.getAndIncrement());
        schemes.put(fieldScreenScheme.getId(), fieldScreenScheme);
    }

    public FieldScreenScheme getFieldScreenScheme(Long id) {
        return id == null ? null : schemes.get(id);
    }
}
