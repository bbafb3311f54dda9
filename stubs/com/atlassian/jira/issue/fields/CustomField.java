// Stand-in for the host (issue tracker) API: a custom field; its values live on the issues.
package com.atlassian.jira.issue.fields;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.util.IssueChangeHolder;

import java.util.List;

/**
 * Values are read from and written straight to the issue object, whereas Jira goes through the
 * field type's storage; updateValue ignores its layout item and change holder.
 */
public class CustomField implements ConfigurableField {
    private final Long id;
    private final String name;
    private final CustomFieldType customFieldType;
    private final List<FieldConfigScheme> configurationSchemes;

    public CustomField(Long id, String name, CustomFieldType customFieldType, List<FieldConfigScheme> configurationSchemes) {
        this.id = id;
        this.name = name;
        this.customFieldType = customFieldType;
        this.configurationSchemes = configurationSchemes;
    }

    @Override
    public String getId() {
        return "customfield_" + id;
    }

    public Long getIdAsLong() {
        return id;
    }

    public String getName() {
        return name;
    }

    public CustomFieldType getCustomFieldType() {
        return customFieldType;
    }

    public List<FieldConfigScheme> getConfigurationSchemes() {
        return configurationSchemes;
    }

    public Object getValue(Issue issue) {
        return issue.getCustomFieldValue(this);
    }

    /** Writes the new value to the issue at once. */
    public void updateValue(FieldLayoutItem fieldLayoutItem, Issue issue, ModifiedValue modifiedValue, IssueChangeHolder issueChangeHolder) {
        ((MutableIssue) issue).setCustomFieldValue(this, modifiedValue.getNewValue());
    }
}
