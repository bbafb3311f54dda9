// Stand-in for the host (issue tracker) API: the screens, kept in memory.
package com.atlassian.jira.issue.fields.screen;

import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

/**
 * Screens stay only in memory here, not in the host's database.
 */
@Component
public class FieldScreenManager {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<Long, FieldScreen> screens = new ConcurrentSkipListMap<>();

    public void createFieldScreen(FieldScreen fieldScreen) {
        ((FieldScreenImpl) fieldScreen).setId(ids.getAndIncrement());
        screens.put(fieldScreen.getId(), fieldScreen);
    }

    public FieldScreen getFieldScreen(Long id) {
        return id == null ? null : screens.get(id);
    }
}
