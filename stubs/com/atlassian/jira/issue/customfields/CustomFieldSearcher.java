// Stand-in for the host (issue tracker) API: a searcher of custom field values (the stand-in searches by JQL alone).
package com.atlassian.jira.issue.customfields;

public class CustomFieldSearcher {
}
