// Stand-in for the host (issue tracker) API: the one configuration of a field configuration scheme (no id or name: nothing reads them).
package com.atlassian.jira.issue.fields.config;

public class FieldConfig {
}
