/*
 * Runs vacation requests through the workflow over HTTP: mary files a Leave request as an issue,
 * and admin runs its transitions. The tests check how the used days of mary's current vacation
 * instance change, and whether a vacation document links the issue. entitle runs once before the
 * tests. It makes mary a team member, refreshes the recurring vacations so that mary has an
 * instance, and keeps that instance's id and period bounds in static fields that both tests share.
 * used and documented reread the instance by id on each call, so they see the effect of the latest
 * transition.
 */
package pl.com.tt.apdc.vacationmanager.workflow;

import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentService;

import java.net.http.HttpResponse;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;

class VacationRequestTest {
    private static ConfigurationModel c;
    private static VacationKindModel kind;
    private static UserVacationInstanceService instances;
    /**
     * Id of mary's Leave instance covering today; both tests measure its used days.
     */
    private static int instanceId;
    private static LocalDate periodStart, periodEnd;

    /** mary gets the "Leave" kind as a team member with the USER role. */
    @BeforeAll
    static void entitle() {
        c = setUp();
        // orElseThrow stops the setup when no kind is named Leave.
        kind = bean(VacationKindService.class).getAll().stream().filter(k -> "Leave".equals(k.getName())).findFirst().orElseThrow();
        ApplicationUser mary = bean(UserManager.class).getUserByName("mary");
        TeamBean team = new TeamBean();
        // The nanoTime suffix keeps the team name unique when runs share the database.
        team.setName("wf-team-" + System.nanoTime());
        TeamManagerService teams = bean(TeamManagerService.class);
        teams.addUserToTeam(teams.create(team), TeamRole.USER, mary);
        // Must run after the membership, so that the lookup below finds an instance for mary;
        // get(0) throws if none covers today.
        bean(UserVacationManager.class).updateAllRecurringVacations();
        instances = bean(UserVacationInstanceService.class);
        UserVacationInstanceModel instance = instances.getInstances(mary, kind, LocalDate.now(), LocalDate.now()).get(0);
        instanceId = instance.getId();
        periodStart = DateConverter.toLocalDate(instance.getPeriodStartDate());
        periodEnd = DateConverter.toLocalDate(instance.getPeriodEndDate());
    }

    private static MutableIssue request(LocalDate start, LocalDate end) {
        // The dates go as yyyy-MM-dd through LocalDate's toString, the supervisor goes by name,
        // and the custom field ids come from the configuration.
        HttpResponse<String> r = call("POST", "/rest/api/2/issue", "mary", "{\"fields\":{\"project\":{\"key\":\"VAC\"},"
                + "\"issuetype\":{\"id\":\"" + kind.getIssueTypeId() + "\"},\"" + c.getField(VmField.START_DATE).getId() + "\":\"" + start
                + "\",\"" + c.getField(VmField.END_DATE).getId() + "\":\"" + end + "\",\""
                + c.getField(VmField.SUPERVISOR).getId() + "\":{\"name\":\"admin\"}}}");
        assertEquals(201, r.statusCode(), r.body());
        // Pulls the key out of a body such as {"id":"10","key":"VAC-1"}, giving VAC-1.
        return bean(IssueManager.class).getIssueObject(r.body().replaceAll(".*\"key\":\"([^\"]+)\".*", "$1"));
    }

    private static int transition(MutableIssue issue, int id) {
        // Admin runs the transition, and only the HTTP status comes back: 204 when it ran, 400
        // when the workflow refused it.
        return call("POST", "/rest/api/2/issue/" + issue.getKey() + "/transitions", "admin", "{\"transition\":{\"id\":\"" + id + "\"}}").statusCode();
    }

    private static int used() {
        // Reread on each call, so the count reflects the latest transition.
        return instances.getById(instanceId).getUsedDays();
    }

    private static boolean documented(MutableIssue issue) {
        // True when any vacation document of the instance points at this issue.
        return bean(VacationDocumentService.class).getByInstance(instances.getById(instanceId)).stream()
                .anyMatch(d -> d.getIssue().getId().equals(issue.getId()));
    }

    @Test
    void requestUsesAndGivesBackDays() {
        // Start is the Monday on or before two days ahead of the period end, so the
        // Monday-to-Wednesday request ends inside the period; with a period ending Wednesday 31
        // December 2025 it is 29 to 31 December.
        LocalDate start = periodEnd.minusDays(2).with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)), end = start.plusDays(2);
        MutableIssue issue = request(start, end);
        // Creating the issue already fills in 3 used days for Monday to Wednesday.
        assertEquals(3.0, issue.getCustomFieldValue(c.getField(VmField.USED_VACATION_DAYS)));
        // The summary combines the kind, both dates, the day count and the reporter's display
        // name.
        assertEquals("Leave " + start + " - " + end + " (3 days), Mary Brown", issue.getSummary());
        int before = used();

        // Transition 11 approves: the instance's used days grow by 3, and a document now links the
        // issue.
        assertEquals(204, transition(issue, 11));
        assertEquals(before + 3, used());
        assertTrue(documented(issue));
        assertEquals("Approved", issue.getStatus().getName());

        // Transition 41 cancels the approved request, which gives back the days and removes the
        // document.
        assertEquals(204, transition(issue, 41));
        assertEquals(before, used());
        assertFalse(documented(issue));
        assertEquals("Cancelled", issue.getStatus().getName());
    }

    @Test
    void approvalRefusedWithoutEnoughDays() {
        // Asks for the whole period, which the test expects to exceed what the instance has left.
        MutableIssue issue = request(periodStart, periodEnd);
        int before = used();
        // The refused approval answers 400 and changes neither the days, the documents nor the
        // status.
        assertEquals(400, transition(issue, 11));
        assertEquals(before, used());
        assertFalse(documented(issue));
        assertEquals("Waiting for approval", issue.getStatus().getName());
        // Deleting the waiting request (also leaves mary no reserved days)
        assertEquals(204, transition(issue, 31));
        // After transition 31 the issue no longer exists.
        assertNull(bean(IssueManager.class).getIssueObject(issue.getId()));
    }
}
