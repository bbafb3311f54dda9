// Stand-in for the host (issue tracker) API: the fields: the system fields that go on layouts and screens, and the custom fields.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.CustomFieldManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.stereotype.Component;

@Component
public class FieldManager {
    private static final List<ConfigurableField> SYSTEM_FIELDS = Stream.of("summary", "issuetype", "security", "reporter",
            "assignee", "priority", "description", "duedate", "components", "versions", "fixVersions", "environment", "labels",
            "attachment", "comment", "timetracking").map(SystemField::new).collect(Collectors.toList());

    private final CustomFieldManager customFieldManager;

    public FieldManager(CustomFieldManager customFieldManager) {
        this.customFieldManager = customFieldManager;
    }

    /** The system fields followed by every custom field. */
    public List<OrderableField> getOrderableFields() {
        List<OrderableField> fields = new ArrayList<>(SYSTEM_FIELDS);
        fields.addAll(customFieldManager.getCustomFieldObjects());
        return fields;
    }

    public ConfigurableField getConfigurableField(String id) {
        return SYSTEM_FIELDS.stream().filter(f -> f.getId().equals(id)).findFirst()
                .orElseGet(() -> customFieldManager.getCustomFieldObject(id));
    }

    private record SystemField(String id) implements ConfigurableField {
        @Override
        public String getId() {
            return id;
        }
    }
}
