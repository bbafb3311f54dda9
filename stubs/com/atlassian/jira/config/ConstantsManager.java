// Stand-in for the host (issue tracker) API: the issue constants (only used as a type).
package com.atlassian.jira.config;

import org.springframework.stereotype.Component;

@Component
public class ConstantsManager {
}
