// Stand-in for the host (issue tracker) API: the field configuration scheme a project uses.
package com.atlassian.jira.issue.fields.layout.field;

public interface FieldConfigurationScheme {
    Long getId();

    String getName();
}
