// Stand-in for the host (issue tracker) API: an issue type screen scheme: the screen scheme for each issue type of a project.
package com.atlassian.jira.issue.fields.screen.issuetype;

import java.util.Collection;

public interface IssueTypeScreenScheme {
    Long getId();

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    Collection<IssueTypeScreenSchemeEntity> getEntities();

    IssueTypeScreenSchemeEntity getEntity(String issueTypeId);

    void addEntity(IssueTypeScreenSchemeEntity entity);

    /** Stores a new scheme through IssueTypeScreenSchemeManager (it gets an id). */
    void store();
}
