/*
 * A personal variant of the Statistics action that reuses all of its parent's dependencies and
 * behaviour. It changes only the view permission, granting access to the logged-in user when
 * TeamService reports the USER team role for them.
 */
package pl.com.tt.apdc.vacationmanager.usermanagement.action;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.hrmanagement.action.Statistics;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;

public class StatisticsPersonal extends Statistics {

    @Autowired
    public StatisticsPersonal(final UserManagementService userManagementService, final VacationManagementService vacationManagementService,
                              final TeamService teamService) {
        super(userManagementService, vacationManagementService, teamService);
    }

    @Override
    public boolean hasPermissionsToView() {
        // teamService is inherited from Statistics; it is set through the super constructor call
        // above.
        return teamService.isUserHasTeamRole(getLoggedInUser(), TeamRole.USER);
    }
}
