// Stand-in for the host (issue tracker) API: an entry of a screen scheme held in memory.
package com.atlassian.jira.issue.fields.screen;

import com.atlassian.jira.issue.operation.ScreenableIssueOperation;

public class FieldScreenSchemeItemImpl implements FieldScreenSchemeItem {
    private ScreenableIssueOperation issueOperation;
    private FieldScreen fieldScreen;

    /**
     * Both managers are ignored here; Jira's item keeps them to store and load itself.
     */
    public FieldScreenSchemeItemImpl(FieldScreenSchemeManager fieldScreenSchemeManager, FieldScreenManager fieldScreenManager) {
    }

    @Override
    public ScreenableIssueOperation getIssueOperation() {
        return issueOperation;
    }

    @Override
    public void setIssueOperation(ScreenableIssueOperation issueOperation) {
        this.issueOperation = issueOperation;
    }

    @Override
    public FieldScreen getFieldScreen() {
        return fieldScreen;
    }

    @Override
    public void setFieldScreen(FieldScreen fieldScreen) {
        this.fieldScreen = fieldScreen;
    }
}
