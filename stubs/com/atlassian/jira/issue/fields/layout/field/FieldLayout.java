// Stand-in for the host (issue tracker) API: a field layout (field configuration): how each field behaves.
package com.atlassian.jira.issue.fields.layout.field;

import com.atlassian.jira.issue.fields.OrderableField;

import java.util.List;

public interface FieldLayout {
    Long getId();

    String getName();

    List<FieldLayoutItem> getFieldLayoutItems();

    FieldLayoutItem getFieldLayoutItem(String fieldId);

    FieldLayoutItem getFieldLayoutItem(OrderableField orderableField);
}
