/*
 * Answers role membership. It maps the plug-in role to a host group through a fresh configuration
 * read, then asks the group manager whether the logged-in user belongs to that group by name.
 * ActionSupport and Statistics use it for their permission checks.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;

@Component
public class UserManagementService {

    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final GroupManager groupManager;
    private final ConfigurationService configurationService;

    @Autowired
    public UserManagementService(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
            @ComponentImport GroupManager groupManager, ConfigurationService configurationService) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.groupManager = groupManager;
        this.configurationService = configurationService;
    }

    /**
     * True when the logged-in user is a member of the host group the plug-in group maps to.
     */
    public boolean isLoggedUserInGroup(VmGroup group) {
        // Null for an anonymous request, which then makes the result false.
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        // Null when the role has no mapped group or the group no longer resolves, so nobody counts
        // as HR before setup.
        Group jiraGroup = configurationService.getConfiguration().getGroup(group);
        // The null checks run first so isUserInGroup is only ever called with a real user and
        // group name.
        return user != null && jiraGroup != null && groupManager.isUserInGroup(user, jiraGroup.getName());
    }
}
