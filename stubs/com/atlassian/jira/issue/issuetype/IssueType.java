// Stand-in for the host (issue tracker) API: an issue type.
package com.atlassian.jira.issue.issuetype;

public class IssueType {
    private final String id;
    private final String name;
    private final String description;

    public IssueType(String id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Untranslated here, unlike Jira, which uses the user's locale.
     */
    public String getNameTranslation() {
        return name;
    }

    public String getDescription() {
        return description;
    }
}
