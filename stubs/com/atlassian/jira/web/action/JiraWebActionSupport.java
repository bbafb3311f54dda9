// Stand-in for the host (issue tracker) API: the base of web actions (redirects, logged-in user).
package com.atlassian.jira.web.action;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import webwork.action.ActionSupport;
import webwork.action.CommandDriven;

public class JiraWebActionSupport extends ActionSupport implements CommandDriven {
    private String redirectUrl;

    /** Keeps the url for the start to redirect to; the action's result is then "none". */
    public String getRedirect(String url) {
        redirectUrl = url;
        return NONE;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public ApplicationUser getLoggedInUser() {
        return ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
    }

    public UserManager getUserManager() {
        return ComponentAccessor.getComponent(UserManager.class);
    }
}
