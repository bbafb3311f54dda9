/*
 * Runs an HR-only web action. It replaces the admin check of ActionSupport with HR group
 * membership, so execute refuses anyone outside HR, administrators included. For the page it
 * supplies every vacation kind and the users the team service reports with the USER role.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;

/**
 * HR statistics page. It lists the kinds and users to choose from; the figures come from the
 * /hrmanagement REST resource.
 */
@Scanned
public class Statistics extends ActionSupport {

    /**
     * The action's own reference, separate from the private one in ActionSupport, used for the HR
     * check below.
     */
    private final UserManagementService userManagementService;
    private final VacationManagementService vacationManagementService;
    protected final TeamService teamService;

    @Autowired
    public Statistics(UserManagementService userManagementService, VacationManagementService vacationManagementService,
                      TeamService teamService) {
        this.userManagementService = userManagementService;
        this.vacationManagementService = vacationManagementService;
        this.teamService = teamService;
    }

    @Override
    public boolean hasPermissionsToView() {
        // False when no user is logged in or HR is not configured, so before setup nobody can open
        // the page.
        return userManagementService.isLoggedUserInGroup(VmGroup.HR);
    }

    public List<VacationKindModel> getVacationKinds() {
        // Reached through VacationManagementService, so the list follows
        // VacationKindService.getAll order.
        return vacationManagementService.getVacationKindService().getAll();
    }

    public Collection<ApplicationUser> getUsers() {
        // Users the team service reports as holding the USER role, offered as the people whose
        // statistics can be chosen.
        return teamService.getAllUsersWithRole(TeamRole.USER);
    }
}
