// Stand-in for the host (issue tracker) API: a field layout that can be changed and then stored through FieldLayoutManager.
package com.atlassian.jira.issue.fields.layout.field;

public interface EditableFieldLayout extends FieldLayout {
    void setName(String name);

    void setDescription(String description);

    void hide(FieldLayoutItem fieldLayoutItem);

    void show(FieldLayoutItem fieldLayoutItem);

    void makeRequired(FieldLayoutItem fieldLayoutItem);

    void makeOptional(FieldLayoutItem fieldLayoutItem);
}
