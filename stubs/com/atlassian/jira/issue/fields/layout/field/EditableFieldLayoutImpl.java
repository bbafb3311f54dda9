// Stand-in for the host (issue tracker) API: an editable field layout holding its own copy of the items.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.fields.OrderableField;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.ofbiz.core.entity.GenericValue;

public class EditableFieldLayoutImpl implements EditableFieldLayout {
    /** Fields every issue must show and fill. */
    private static final Set<String> MANDATORY_FIELDS = Set.of("summary", "issuetype");

    private final List<FieldLayoutItem> items;
    private Long id;
    private String name;

    /**
     * The GenericValue is ignored here, so id and name stay null, while Jira reads them from it.
     */
    public EditableFieldLayoutImpl(GenericValue genericValue, List<FieldLayoutItem> items) {
        this.items = new ArrayList<>(items);
    }

    EditableFieldLayoutImpl(Long id, String name, List<FieldLayoutItem> items) {
        this(null, items);
        this.id = id;
        this.name = name;
    }

    void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    /** The description is not kept: nothing reads it. */
    @Override
    public void setDescription(String description) {
    }

    @Override
    public List<FieldLayoutItem> getFieldLayoutItems() {
        return new ArrayList<>(items);
    }

    @Override
    public FieldLayoutItem getFieldLayoutItem(String fieldId) {
        return items.stream().filter(i -> i.getOrderableField().getId().equals(fieldId)).findFirst().orElse(null);
    }

    @Override
    public FieldLayoutItem getFieldLayoutItem(OrderableField orderableField) {
        return getFieldLayoutItem(orderableField.getId());
    }

    @Override
    public void hide(FieldLayoutItem item) {
        replace(item, true, null, true);
    }

    @Override
    public void show(FieldLayoutItem item) {
        replace(item, false, null, false);
    }

    @Override
    public void makeRequired(FieldLayoutItem item) {
        replace(item, null, true, false);
    }

    @Override
    public void makeOptional(FieldLayoutItem item) {
        replace(item, null, false, true);
    }

    /** Puts the changed item in place of this layout's item for the same field; a null flag keeps that item's own. */
    private void replace(FieldLayoutItem item, Boolean hidden, Boolean required, boolean relaxing) {
        String fieldId = item == null ? null : item.getOrderableField().getId();
        FieldLayoutItem current = getFieldLayoutItem(fieldId);
        if (current == null) {
            throw new IllegalArgumentException("Field '" + fieldId + "' is not in the field layout");
        }
        if (relaxing && MANDATORY_FIELDS.contains(fieldId)) {
            throw new IllegalArgumentException("Field '" + fieldId + "' is mandatory; it cannot be hidden or made optional");
        }
        items.set(items.indexOf(current), new FieldLayoutItem(current.getOrderableField(),
                hidden == null ? current.isHidden() : hidden, required == null ? current.isRequired() : required));
    }
}
