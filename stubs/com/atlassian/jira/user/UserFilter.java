// Stand-in for the host (issue tracker) API: which users a user picker field offers (by project roles and groups).
package com.atlassian.jira.user;

import java.util.Collection;

public record UserFilter(boolean enabled, Collection<Long> roleIds, Collection<String> groups) {
}
