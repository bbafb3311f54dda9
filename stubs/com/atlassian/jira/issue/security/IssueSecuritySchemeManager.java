// Stand-in for the host (issue tracker) API: issue security schemes, their entries (who sees a level) and projects.
package com.atlassian.jira.issue.security;

import com.atlassian.jira.scheme.AbstractSchemeManager;

import org.springframework.stereotype.Component;

@Component
public class IssueSecuritySchemeManager extends AbstractSchemeManager {
}
