// Stand-in for the host (issue tracker) API: keeps the "re-index needed" notices pushed for users.
package com.atlassian.jira.config;

import com.atlassian.jira.user.ApplicationUser;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.springframework.stereotype.Component;

@Component
public class ReindexMessageManager {
    private final List<String> messages = new CopyOnWriteArrayList<>();

    public void pushMessage(ApplicationUser user, String i18nTask) {
        messages.add((user == null ? "" : user.getName()) + ": " + i18nTask);
    }
}
