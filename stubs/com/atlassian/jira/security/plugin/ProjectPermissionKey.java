// Stand-in for the host (issue tracker) API: the key of a project permission.
package com.atlassian.jira.security.plugin;

public record ProjectPermissionKey(String key) {
}
