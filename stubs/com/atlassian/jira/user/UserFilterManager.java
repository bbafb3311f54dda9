// Stand-in for the host (issue tracker) API: keeps the user filter of each user picker field configuration.
package com.atlassian.jira.user;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Component;

import com.atlassian.jira.issue.fields.config.FieldConfig;

@Component
public class UserFilterManager {
    private final Map<FieldConfig, UserFilter> filters = new HashMap<>();

    public void updateFilter(FieldConfig fieldConfig, UserFilter filter) {
        filters.put(fieldConfig, filter);
    }
}
