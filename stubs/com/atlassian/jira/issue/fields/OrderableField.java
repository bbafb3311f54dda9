// Stand-in for the host (issue tracker) API: a field that can be placed on screens and field layouts.
package com.atlassian.jira.issue.fields;

public interface OrderableField {
    String getId();
}
