// Stand-in for the host (issue tracker) API: an issue security level of a scheme.
package com.atlassian.jira.issue.security;

public class IssueSecurityLevel {
    private final Long id;
    private final Long schemeId;
    private final String name;
    private final String description;

    public IssueSecurityLevel(Long id, Long schemeId, String name, String description) {
        this.id = id;
        this.schemeId = schemeId;
        this.name = name;
        this.description = description;
    }

    public Long getId() {
        return id;
    }
}
