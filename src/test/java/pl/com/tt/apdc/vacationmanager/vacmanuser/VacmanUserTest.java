/*
 * Tests for per-user settings and team-based supervisor lookup. The bulk scheme endpoint must
 * refuse callers without a licence. Holiday and workweek schemes assigned to a user through
 * VacmanUserService must be stored. A user's supervisors are the supervisors of the teams that
 * user belongs to. The user's original settings are captured and written back, and created teams
 * are deleted, in finally blocks.
 */
package pl.com.tt.apdc.vacationmanager.vacmanuser;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.*;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.*;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.bean.WorkweekSchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.*;

import java.net.http.HttpResponse;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;

class VacmanUserTest {
    /**
     * Unique per test instance, so schemes and teams made here do not clash by name.
     */
    private final String name = "vacmanuser-" + System.nanoTime();

    @Test
    void bulkRefusedWithoutLicence() {
        // The body names a scheme and a user, but the call is expected to be refused with 401
        // before any of it matters.
        HttpResponse<String> r = call("PUT", "/rest/vacationmanager/1.0/vacmanuser/holidays/bulk", "admin", "{\"schemeId\":1,\"userNames\":[\"mary\"]}");
        assertEquals(401, r.statusCode());
        assertTrue(r.body().contains(bean(I18nHelper.class).getText("vacationmanager.rest.error.invalid.license")), r.body());
    }

    @Test
    void bulkAssignedSchemesAreStored() {
        setUp();
        VacmanUserService users = bean(VacmanUserService.class);
        // Original settings, restored in the finally block.
        VacmanUserModel before = users.getByUser(user("mary"));
        HolidaySchemeModel holidays = bean(HolidaySchemeManagerService.class).create(HolidaySchemeModel.builder().name(name).build());
        WorkweekSchemeBean workweek = new WorkweekSchemeBean();
        workweek.setName(name);
        WorkweekSchemeModel week = bean(WorkweekSchemeManagerService.class).create(workweek);
        try {
            // Schemes are read back through the query services so that the stored models are
            // assigned rather than the values returned from creation.
            users.update(VacmanUserModel.builder(before).holidayScheme(bean(HolidaySchemeService.class).getById(holidays.getId()).get()).build());
            // Built from a fresh read, not from the snapshot, so the holiday scheme set just
            // before is kept.
            users.update(VacmanUserModel.builder(users.getByUser(user("mary"))).workweekScheme(bean(WorkweekSchemeService.class).getById(week.getId()).get()).build());
            VacmanUserModel after = users.getByUser(user("mary"));
            assertEquals(List.of(holidays.getId(), week.getId()), List.of(after.getHolidayScheme().getId(), after.getWorkweekScheme().getId()));
        } finally {
            users.update(before);
        }
    }

    @Test
    void supervisorsAreThoseOfTheUsersTeams() {
        TeamBean bean = new TeamBean();
        bean.setName(name);
        TeamModel team = bean(TeamManagerService.class).create(bean);
        try {
            bean(TeamManagerService.class).addUserToTeam(team, TeamRole.USER, user("helen"));
            bean(TeamManagerService.class).addUserToTeam(team, TeamRole.SUPERVISOR, user("john"));
            assertTrue(bean(TeamService.class).getSupervisorsForUser(user("helen")).stream().anyMatch(u -> u.getName().equals("john")));
            // A null user yields an empty list rather than an exception.
            assertTrue(bean(TeamService.class).getSupervisorsForUser(null).isEmpty());
        } finally {
            bean(TeamManagerService.class).delete(team);
        }
    }

    private static ApplicationUser user(String name) {
        return bean(UserManager.class).getUserByName(name);
    }
}
