// Stand-in for the host (issue tracker) API: static access to the host's components (the start's Spring context).
package com.atlassian.jira.component;

import org.springframework.context.ApplicationContext;

import com.atlassian.jira.security.JiraAuthenticationContext;

public final class ComponentAccessor {
    private static ApplicationContext context;

    private ComponentAccessor() {
    }

    public static void setContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static <T> T getComponent(Class<T> type) {
        return context.getBean(type);
    }

    public static JiraAuthenticationContext getJiraAuthenticationContext() {
        return getComponent(JiraAuthenticationContext.class);
    }
}
