// Stand-in for the host (issue tracker) API: the fields: the system fields that go on layouts and screens, and the custom fields.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.CustomFieldManager;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class FieldManager {
    private static final List<ConfigurableField> SYSTEM_FIELDS = List.of(
            new SystemField("summary", "Summary"), new SystemField("issuetype", "Issue Type"),
            new SystemField("security", "Security Level"), new SystemField("reporter", "Reporter"),
            new SystemField("assignee", "Assignee"), new SystemField("priority", "Priority"),
            new SystemField("description", "Description"), new SystemField("duedate", "Due Date"),
            new SystemField("components", "Component/s"), new SystemField("versions", "Affects Version/s"),
            new SystemField("fixVersions", "Fix Version/s"), new SystemField("environment", "Environment"),
            new SystemField("labels", "Labels"), new SystemField("attachment", "Attachment"),
            new SystemField("comment", "Comment"), new SystemField("timetracking", "Time Tracking"));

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

    private record SystemField(String id, String name) implements ConfigurableField {
        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
