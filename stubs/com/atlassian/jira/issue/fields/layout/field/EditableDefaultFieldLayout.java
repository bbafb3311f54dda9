// Stand-in for the host (issue tracker) API: the default field layout (every field visible; summary, issue type and reporter required).
package com.atlassian.jira.issue.fields.layout.field;

import java.util.List;

public class EditableDefaultFieldLayout extends EditableFieldLayoutImpl {
    EditableDefaultFieldLayout(List<FieldLayoutItem> items) {
        super(null, "Default Field Configuration", items);
    }
}
