// Stand-in for the host (issue tracker) API: stores custom field type settings (none in the stand-in).
package com.atlassian.jira.issue.customfields.manager;

import org.springframework.stereotype.Component;

@Component
public class GenericConfigManager {
}
