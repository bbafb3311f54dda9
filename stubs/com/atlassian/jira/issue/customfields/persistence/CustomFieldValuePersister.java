// Stand-in for the host (issue tracker) API: stores custom field values (the stand-in keeps them on the issue).
package com.atlassian.jira.issue.customfields.persistence;

import org.springframework.stereotype.Component;

@Component
public class CustomFieldValuePersister {
}
