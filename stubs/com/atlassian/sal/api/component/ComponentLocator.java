// Stand-in for the host (issue tracker) API: SAL's static access to the host's components.
package com.atlassian.sal.api.component;

import com.atlassian.jira.component.ComponentAccessor;

public abstract class ComponentLocator {

    public static <T> T getComponent(Class<T> type) {
        return ComponentAccessor.getComponent(type);
    }
}
