// Stand-in for the host (issue tracker) API: the issue type schemes: configuration schemes of the issue type field listing the types a project offers.
package com.atlassian.jira.issue.fields.config.manager;

import com.atlassian.jira.issue.IssueFieldConstants;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class IssueTypeSchemeManager {
    private final FieldConfigSchemeManager fieldConfigSchemeManager;

    public IssueTypeSchemeManager(FieldConfigSchemeManager fieldConfigSchemeManager) {
        this.fieldConfigSchemeManager = fieldConfigSchemeManager;
    }

    public FieldConfigScheme create(String name, String description, List<String> optionIds) {
        return fieldConfigSchemeManager.createFieldConfigScheme(IssueFieldConstants.ISSUE_TYPE, List.of(), optionIds);
    }

    public FieldConfigScheme update(FieldConfigScheme scheme, Collection<String> optionIds) {
        scheme.setAssociatedIssueTypeIds(new ArrayList<>(optionIds));
        return scheme;
    }
}
