/*
 * Drives the team list and team edit pages over HTTP as a single logged-in user, checking
 * redirects, rendered HTML and validation messages. Every post carries a fixed Referer, and a
 * successful edit is recognised by a redirect back to it. Teams are created through the list page,
 * and the numeric id is taken from the redirect. Each test deletes the teams it made.
 */
package pl.com.tt.apdc.vacationmanager.team;

import com.atlassian.jira.user.util.UserManager;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.team.service.*;

import java.net.http.HttpResponse;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;

class TeamTest {
    static final String LIST = "/secure/VacationManager.ManageTeams.jspa", EDIT = "/secure/VacationManager.EditTeam.jspa";

    static {
        // Runs the fixture setup once, when the class loads, before any test or helper uses the
        // host.
        setUp();
    }

    static HttpResponse<String> post(String path, String form) {
        // The Referer header is sent so that the edit page has a target to redirect back to.
        return call("POST", path, "helen", form, "Referer", "http://td/back");
    }

    static void edit(String form) {
        // Fails unless the edit page redirects to the Referer, which is how success differs from a
        // re-rendered page showing errors.
        assertEquals("http://td/back", post(EDIT, form).headers().firstValue("Location").orElse(null), form);
    }

    static String get(String path) {
        return call("GET", path, "helen", null).body();
    }

    static int add(String name) {
        // Takes the new team's id from the redirect to its edit page by stripping the context path
        // and query prefix. It throws if no Location is sent.
        return Integer.parseInt(post(LIST, "action=add&name=" + name).headers().firstValue("Location").get().replace("/jira" + EDIT + "?teamId=", ""));
    }

    @Test
    void teamListAddsOpensAndDeletesTeamsAndTheTeamPageEditsMembers() {
        int id = add("td-team");
        String team = "&teamId=" + id, page = EDIT + "?teamId=" + id;
        assertTrue(get(page).contains("<h1>Team td-team</h1>"));
        // Several user names are given comma-separated in one field, with a space after the comma.
        edit("action=add-user&role=USER&userNames=john, mary" + team);
        edit("action=add-group&role=USER&groupNames=users" + team);
        edit("action=add-group&role=SUPERVISOR&groupNames=hr" + team);
        assertTrue(get(page).contains("User John Smith (john)") && get(page).contains("Group hr"));
        // each user counts once, directly or through the group "users" (4 members)
        assertTrue(get(LIST).contains("td-team</a></td><td></td>\n<td>1</td><td>4</td>"), get(LIST));
        // Supervisor lookup is checked through the service rather than the page: the acting user
        // must be among the supervisors of a member.
        assertTrue(bean(TeamService.class).getSupervisorsForUser(bean(UserManager.class).getUserByName("john")).stream().anyMatch(u -> u.getName().equals("helen")));
        edit("action=remove-user&role=USER&userNames=john" + team);
        edit("action=remove-group&role=SUPERVISOR&groupNames=hr" + team);
        edit("action=edit-name&name=td-renamed" + team);
        String edited = get(page);
        assertTrue(edited.contains("<h1>Team td-renamed</h1>") && edited.contains("User Mary Brown (mary)"), edited);
        assertFalse(edited.contains("User John") || edited.contains("Group hr"), edited);
        // The directly added member was removed but still belongs through the "users" group, so
        // the member count stays at 4 while the first count drops from 1 to 0.
        assertTrue(get(LIST).contains("td-renamed</a></td><td></td>\n<td>0</td><td>4</td>"));
        // Deleting from the list answers 200 with a rendered page, not a redirect.
        assertEquals(200, post(LIST, "action=delete&teamId=" + id).statusCode());
        assertFalse(get(LIST).contains("td-renamed"));
    }

    @Test
    void validationErrorsOfTheTeamPages() {
        int id = add("td-valid"), other = add("td-other");
        String team = "&teamId=" + id;
        // Each case is a target page, a form and the message it must render. The first uses "+",
        // which decodes to a blank name.
        String[][] cases = {{LIST, "action=add&name=+", "Enter a team name."},
                {LIST, "action=add&name=td-valid", "A team named td-valid already exists."},
                {LIST, "action=delete&teamId=0", "No team has the id 0."},
                {EDIT, "action=add-user&role=USER&userNames=john,nobody" + team, "No such users: nobody."},
                {EDIT, "action=edit-name&name=td-other" + team, "A team with this name already exists."}};
        for (String[] c : cases) {
            var r = post(c[0], c[1]);
            // A failed action re-renders the page with status 200 rather than redirecting.
            assertTrue(r.statusCode() == 200 && r.body().contains(c[2]), c[1] + "\n" + r.body());
        }
        // The add-user case that named one unknown user must not have added the known one either.
        assertFalse(get(EDIT + "?teamId=" + id).contains("(john)"));
        post(LIST, "action=delete&teamId=" + id);
        post(LIST, "action=delete&teamId=" + other);
    }
}
