// Stand-in for the host (issue tracker) API: the field configuration schemes (of custom fields and of the issue type field), kept in memory.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.fields.ConfigurableField;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class FieldConfigSchemeManager {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<Long, FieldConfigScheme> schemes = new ConcurrentSkipListMap<>();

    /** Stores a new scheme with one configuration for the field with the given id. */
    public FieldConfigScheme createFieldConfigScheme(String fieldId, List<JiraContextNode> contexts, List<String> issueTypeIds) {
        FieldConfigScheme scheme = new FieldConfigScheme(ids.getAndIncrement(), fieldId, contexts, issueTypeIds);
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    public FieldConfigScheme getFieldConfigScheme(Long id) {
        return id == null ? null : schemes.get(id);
    }

    /** Sets where the scheme applies; a project it now covers leaves the field's other schemes. */
    public FieldConfigScheme updateFieldConfigScheme(FieldConfigScheme scheme, List<JiraContextNode> contexts, ConfigurableField field) {
        List<Long> projectIds = contexts.stream().map(JiraContextNode::getProjectId).collect(Collectors.toList());
        for (FieldConfigScheme other : schemes.values()) {
            if (other != scheme && other.getFieldId().equals(field.getId())) {
                other.setContexts(other.getContexts().stream().filter(c -> !projectIds.contains(c.getProjectId())).collect(Collectors.toList()));
            }
        }
        scheme.setContexts(contexts);
        return scheme;
    }
}
