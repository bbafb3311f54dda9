// Stand-in for the host (issue tracker) API: notification schemes and the projects they are assigned to.
package com.atlassian.jira.notification;

import com.atlassian.jira.scheme.AbstractSchemeManager;

import org.springframework.stereotype.Component;

@Component
public class NotificationSchemeManager extends AbstractSchemeManager {
}
