// Stand-in for the host (issue tracker) API: a field that has configuration schemes (custom fields, the issue type field).
package com.atlassian.jira.issue.fields;

public interface ConfigurableField extends OrderableField {
}
