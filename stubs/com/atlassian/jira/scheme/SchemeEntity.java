// Stand-in for the host (issue tracker) API: an entry of a scheme: a holder type ("group", "reporter"), its
// parameter (e.g. the group name) and what it applies to (e.g. an issue security level id).
package com.atlassian.jira.scheme;

public class SchemeEntity {
    private final String type;
    private final String parameter;
    private final Object entityTypeId;

    public SchemeEntity(String type, String parameter, Object entityTypeId) {
        this.type = type;
        this.parameter = parameter;
        this.entityTypeId = entityTypeId;
    }
}
