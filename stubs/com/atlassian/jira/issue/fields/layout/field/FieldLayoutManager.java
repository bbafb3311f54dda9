// Stand-in for the host (issue tracker) API: the field layouts, field configuration schemes and their projects, kept in memory.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.OrderableField;
import com.atlassian.jira.project.Project;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class FieldLayoutManager {
    private static final Set<String> REQUIRED_BY_DEFAULT = Set.of("summary", "issuetype", "reporter");

    private final AtomicLong layoutIds = new AtomicLong(10000);
    private final AtomicLong schemeIds = new AtomicLong(10000);
    private final Map<Long, EditableFieldLayoutImpl> layouts = new ConcurrentSkipListMap<>();
    private final Map<Long, FieldLayoutScheme> schemes = new ConcurrentSkipListMap<>();
    private final Map<Long, Long> schemeIdsByProject = new ConcurrentHashMap<>();
    private final FieldManager fieldManager;

    public FieldLayoutManager(FieldManager fieldManager) {
        this.fieldManager = fieldManager;
    }

    /** A new scheme with a default entry that points to the default layout. */
    public FieldLayoutScheme createFieldLayoutScheme(String name, String description) {
        // The description argument is dropped in this stub, whereas Jira keeps it on the new
        // scheme.
        FieldLayoutScheme scheme = new FieldLayoutScheme(schemeIds.getAndIncrement(), name);
        new FieldLayoutSchemeEntity(scheme, null, null).store();
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    public List<FieldLayoutScheme> getFieldLayoutSchemes() {
        return new ArrayList<>(schemes.values());
    }

    public EditableDefaultFieldLayout getEditableDefaultFieldLayout() {
        List<FieldLayoutItem> items = new ArrayList<>();
        for (OrderableField field : fieldManager.getOrderableFields()) {
            items.add(new FieldLayoutItem(field, false, REQUIRED_BY_DEFAULT.contains(field.getId())));
        }
        return new EditableDefaultFieldLayout(items);
    }

    /** Stores the layout (a new one gets an id) and returns the stored state. */
    public EditableFieldLayout storeAndReturnEditableFieldLayout(EditableFieldLayout layout) {
        EditableFieldLayoutImpl stored = copy(layout);
        if (stored.getId() == null) {
            stored.setId(layoutIds.getAndIncrement());
        }
        layouts.put(stored.getId(), stored);
        return copy(stored);
    }

    /** A fresh editable copy of the stored layout; null id gives the default layout. */
    public EditableFieldLayout getEditableFieldLayout(Long id) {
        if (id == null) {
            return getEditableDefaultFieldLayout();
        }
        EditableFieldLayoutImpl stored = layouts.get(id);
        return stored == null ? null : copy(stored);
    }

    /** The default layout followed by every stored one. */
    public List<EditableFieldLayout> getEditableFieldLayouts() {
        List<EditableFieldLayout> result = new ArrayList<>();
        result.add(getEditableDefaultFieldLayout());
        result.addAll(layouts.values().stream().map(this::copy).collect(Collectors.toList()));
        return result;
    }

    /** The layout the issue's project scheme gives its issue type; the default layout otherwise. */
    public FieldLayout getFieldLayout(Issue issue) {
        Long schemeId = issue.getProjectObject() == null ? null : schemeIdsByProject.get(issue.getProjectObject().getId());
        FieldLayoutScheme scheme = schemeId == null ? null : schemes.get(schemeId);
        return getEditableFieldLayout(scheme == null ? null : scheme.getFieldLayoutId(issue.getIssueTypeId()));
    }

    public FieldConfigurationScheme getFieldConfigurationScheme(Project project) {
        Long schemeId = schemeIdsByProject.get(project.getId());
        return schemeId == null ? null : schemes.get(schemeId);
    }

    public void addSchemeAssociation(Project project, Long fieldConfigurationSchemeId) {
        schemeIdsByProject.put(project.getId(), fieldConfigurationSchemeId);
    }

    public void removeSchemeAssociation(Project project, Long fieldConfigurationSchemeId) {
        schemeIdsByProject.remove(project.getId(), fieldConfigurationSchemeId);
    }

    private EditableFieldLayoutImpl copy(FieldLayout layout) {
        return new EditableFieldLayoutImpl(layout.getId(), layout.getName(), layout.getFieldLayoutItems());
    }
}
