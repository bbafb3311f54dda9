// Stand-in for the host (issue tracker) API: the logged-in user of the current request (set by the start).
package com.atlassian.jira.security;

import org.springframework.stereotype.Component;

import com.atlassian.jira.user.ApplicationUser;

@Component
public class JiraAuthenticationContext {
    private static final ThreadLocal<ApplicationUser> LOGGED_IN_USER = new ThreadLocal<>();

    public ApplicationUser getLoggedInUser() {
        return LOGGED_IN_USER.get();
    }

    public void setLoggedInUser(ApplicationUser user) {
        LOGGED_IN_USER.set(user);
    }
}
