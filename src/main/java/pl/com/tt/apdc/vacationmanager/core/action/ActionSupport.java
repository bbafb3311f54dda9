package pl.com.tt.apdc.vacationmanager.core.action;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.ExecutingHttpRequest;
import com.atlassian.jira.web.action.JiraWebActionSupport;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;

/**
 * Base of the plug-in's web actions: nothing runs (no command, validation or execution) unless
 * hasPermissionsToView() lets the logged-in user in; a refused user gets the permission view.
 */
public class ActionSupport extends JiraWebActionSupport {

    private static final String PERMISSION_VIOLATION_RESULT = "permissionviolation";

    // Fetched here, so subclasses need not take them in their constructors.
    protected final ConfigurationService configurationService = ComponentAccessor.getComponent(ConfigurationService.class);
    private final UserManagementService userManagementService = ComponentAccessor.getComponent(UserManagementService.class);

    /** The request parameter "action": which operation a form asks for. */
    private String action;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Admins only, unless a subclass says otherwise.
     */
    public boolean hasPermissionsToView() {
        return isAdmin();
    }

    @Override
    public String execute() throws Exception {
        if (!hasPermissionsToView()) {
            return PERMISSION_VIOLATION_RESULT;
        }
        return super.execute();
    }

    protected boolean isLoggedUserInGroup(VmGroup group) {
        return userManagementService.isLoggedUserInGroup(group);
    }

    // The user the page is about: the logged-in one, unless a page picks another.
    public ApplicationUser getUser() {
        return getLoggedInUser();
    }

    public boolean isAdmin() {
        return isLoggedUserInGroup(VmGroup.ADMIN);
    }

    protected String getRedirectToReferer() {
        return getRedirect(ExecutingHttpRequest.getHeader("Referer"));
    }
}
