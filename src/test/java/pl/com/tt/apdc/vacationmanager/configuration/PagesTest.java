/*
 * Reads every action alias from the plugin descriptor and requests each page over HTTP as admin,
 * helen and john. The query string names a real team, user, vacation kind and scheme. Problems are
 * collected into a list instead of failing at the first one, so one run reports every broken page.
 * A page passes when at least one user opens it and no response shows an unrendered Velocity
 * reference. A second test checks that an HR-only page refuses a user outside HR.
 */
package pl.com.tt.apdc.vacationmanager.configuration;

import com.atlassian.jira.user.util.UserManager;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;

import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;

/** Every web action alias of the descriptor opens through the start for the user it is meant for. */
class PagesTest {
    /**
     * Each alias is tried as these three users in this order.
     */
    private static final String[] USERS = {"admin", "helen", "john"};
    // An unrendered Velocity reference (issue summaries may hold ${name} placeholders by design)
    private static final Pattern LEFTOVER = Pattern.compile("\\$!?(\\{action|[A-Za-z])");

    @Test
    void everyAliasOpensAndRenders() throws Exception {
        // The configuration is kept so the default holiday and workweek scheme ids can be put in
        // the query.
        ConfigurationModel c = setUp();
        TeamManagerService teams = bean(TeamManagerService.class);
        TeamBean teamBean = new TeamBean();
        teamBean.setName("ta-pages");
        TeamModel team = teams.create(teamBean);
        teams.addUserToTeam(team, TeamRole.USER, bean(UserManager.class).getUserByName("john"));
        // schemeId is left open at the end and is filled per alias below.
        String common = "?teamId=" + team.getId() + "&userId=" + bean(UserManager.class).getUserByName("john").getId()
                + "&vacationKindId=" + bean(VacationKindService.class).getAll().get(0).getId() + "&schemeId=";
        // The descriptor is read from a path relative to the working directory, so the test must
        // run from the project root.
        Matcher alias = Pattern.compile("alias=\"([^\"]+)\"")
                .matcher(Files.readString(Path.of("src/main/resources/atlassian-plugin.xml")));
        List<String> faults = new ArrayList<>();
        try {
            while (alias.find()) {
                String name = alias.group(1);
                // Aliases ending in DeleteVacationKind get "!default", so the GET runs the
                // action's default command. Workweek aliases get the workweek scheme id and all
                // others get the holiday scheme id.
                String path = "/secure/" + name + (name.endsWith("DeleteVacationKind") ? "!default" : "") + ".jspa" + common
                        + (name.contains("Workweek") ? c.getDefaultWorkweekSchemeId() : c.getDefaultHolidaySchemeId());
                boolean opened = false;
                for (String user : USERS) {
                    HttpResponse<String> r = call("GET", path, user, null);
                    // A page counts as opened if any user gets 200 or a 302 redirect.
                    opened |= r.statusCode() == 200 || r.statusCode() == 302;
                    // Because && binds before ||, a 403 is accepted for a user the page is not
                    // meant for, while any other status, or a leftover reference in any body, is a
                    // fault.
                    if (r.statusCode() != 200 && r.statusCode() != 302 && r.statusCode() != 403
                            || LEFTOVER.matcher(r.body()).find()) {
                        faults.add(name + " as " + user + ": " + r.statusCode() + " " + r.body());
                    }
                }
                if (!opened) {
                    faults.add(name + " opens for nobody");
                }
            }
        } finally {
            // The team is deleted in finally, before the assertion, so a failing run does not
            // leave it behind.
            teams.delete(team);
        }
        // Comparing with an empty list makes the failure message show every collected fault.
        assertEquals(List.of(), faults);
    }

    @Test
    void hrPageRefusesUsersOutsideHr() {
        setUp();
        // john is outside HR, so he gets 403 and the no-permission message in the page body.
        HttpResponse<String> r = call("GET", "/secure/VacationManager.ManageTeams.jspa", "john", null);
        assertEquals(403, r.statusCode());
        assertTrue(r.body().contains(bean(com.atlassian.jira.util.I18nHelper.class).getText("vacationmanager.action.error.no.permission")));
        assertEquals(200, call("GET", "/secure/VacationManager.ManageTeams.jspa", "helen", null).statusCode());
    }
}
