// Stand-in for the host (issue tracker) API: a field's entry in a field layout: hidden and required flags.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.fields.OrderableField;

public class FieldLayoutItem {
    private final OrderableField orderableField;
    private final boolean hidden;
    private final boolean required;

    public FieldLayoutItem(OrderableField orderableField, boolean hidden, boolean required) {
        this.orderableField = orderableField;
        this.hidden = hidden;
        this.required = required;
    }

    public OrderableField getOrderableField() {
        return orderableField;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isRequired() {
        return required;
    }
}
