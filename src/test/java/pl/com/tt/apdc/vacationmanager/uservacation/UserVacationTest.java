/*
 * Integration tests of one user's vacations of the kind named "Leave": balance info, request
 * issues, approval, period validation, rollover to a new period, and the scheduled job. A team
 * holding that user is created once before all tests, and recurring vacations are refreshed so
 * that the user has a definition and an instance covering today. Every test then reads that
 * instance through current(). Tests that shift or add instances undo their changes in finally
 * blocks so that the others still find the same current period.
 */
package pl.com.tt.apdc.vacationmanager.uservacation;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.config.*;
import com.google.gson.Gson;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.*;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.VacationInfoBean;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.*;
import pl.com.tt.apdc.vacationmanager.uservacation.service.validation.UserVacationDaysValidation;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentSearchService;
import pl.com.tt.apdc.vacationmanager.workdays.service.WorkdaysService;

import javax.xml.bind.JAXBContext;
import java.time.*;
import java.time.temporal.TemporalAdjusters;
import java.util.*;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;
import static pl.com.tt.apdc.vacationmanager.utils.DateConverter.toDate;
import static pl.com.tt.apdc.vacationmanager.utils.DateConverter.toLocalDate;

class UserVacationTest {
    private static TeamModel team;
    private static ApplicationUser mary;
    /**
     * Set per test instance, since JUnit builds a fresh instance for each test.
     */
    private final LocalDate today = LocalDate.now();
    private final UserVacationInstanceService instances = bean(UserVacationInstanceService.class);

    @BeforeAll
    static void team() {
        setUp();
        mary = bean(UserManager.class).getUserByName("mary");
        TeamBean bean = new TeamBean();
        // The nanoTime suffix keeps the team name unique across runs.
        bean.setName("uservacation-" + System.nanoTime());
        team = bean(TeamManagerService.class).create(bean);
        bean(TeamManagerService.class).addUserToTeam(team, TeamRole.USER, mary);
        // Creates the definitions and instances for the new member. current() depends on this
        // having run.
        bean(UserVacationManager.class).updateAllRecurringVacations();
    }

    @AfterAll
    static void dropTeam() {
        bean(TeamManagerService.class).delete(team);
    }

    @Test
    void vacationInfoRefusedAndBeanBinds() throws Exception {
        // Without a valid licence the REST endpoint refuses the call with 401 and the licence
        // error text.
        var r = call("POST", "/rest/vacationmanager/1.0/user-vacation/vacation-info", "admin", "{\"reporter\":\"mary\"}");
        assertEquals(401, r.statusCode());
        assertTrue(r.body().contains(text("vacationmanager.rest.error.invalid.license")), r.body());
        // Only checks that the bean can be bound by JAXB.
        assertNotNull(JAXBContext.newInstance(VacationInfoBean.class));
    }

    @Test
    void vacationInfo() {
        var current = current();
        // A seven-day window starting on the first day of the current period.
        LocalDate start = toLocalDate(current.getPeriodStartDate()), end = start.plusDays(6);
        var info = bean(UserVacationInfoService.class).getVacationInfo(mary, kind(), start, end, Optional.empty());
        assertEquals(List.of(), info.getErrors());
        assertEquals(current.getEntitledDays(), info.getEntitledDays());
        // Selected days must equal the workday count for the window, not its calendar length.
        assertEquals(bean(WorkdaysService.class).getWorkdaysCount(mary, start, end), info.getSelectedDays());
        // A null reporter and LocalDate.MIN dates produce one error for each of the three fields,
        // in this order.
        info = bean(UserVacationInfoService.class).getVacationInfo(null, kind(), LocalDate.MIN, LocalDate.MIN, Optional.empty());
        assertEquals(List.of("reporter", "selectedStartDate", "selectedEndDate"), info.getErrors().stream().map(e -> e.getKey()).toList());
    }

    @Test
    void requestViewedReservedApprovedOnVacation() {
        // The end is capped at the period end so that the request never spans two periods.
        LocalDate end = Collections.min(List.of(today.plusDays(2), toLocalDate(current().getPeriodEndDate())));
        String key = request(today, end);
        Issue issue = bean(IssueManager.class).getIssueObject(key);
        String page = call("GET", "/browse/" + key, "mary", null).body();
        var info = bean(UserVacationInfoService.class).getVacationInfo(mary, kind(), today, end, Optional.of(issue));
        assertTrue(page.contains("<th>Entitled days</th><td>" + info.getEntitledDays() + "</td>") && page.contains(info.getPeriodStart()), page);
        Double days = (Double) issue.getCustomFieldValue(setUp().getField(VmField.USED_VACATION_DAYS));
        // A pending request already reserves its days: the total with nothing excluded exceeds the
        // total without this issue by the issue's used-days value.
        assertEquals(days.longValue(), reserved(null) - reserved(issue.getId()));
        assertEquals(List.of(), onVacation(issue));

        // Finds the JSON object of the transition named "Approve". The next line keeps only its
        // digits as the transition id, which holds only while the id is the only number in that
        // object.
        String approve = Pattern.compile("\\{[^}]*\"Approve\"[^}]*}").matcher(call("GET", "/rest/api/2/issue/" + key + "/transitions", "admin", null).body())
                .results().findFirst().orElseThrow().group();
        call("POST", "/rest/api/2/issue/" + key + "/transitions", "admin", "{\"transition\":{\"id\":\"" + approve.replaceAll("\\D", "") + "\"}}");
        // Once approved, excluding the issue no longer changes the total, so approved days are no
        // longer counted as reserved.
        assertEquals(reserved(null), reserved(issue.getId()));
        // Approved entries are formatted as start..end followed by the substitute's login.
        assertEquals(List.of(today + ".." + end + " john"), onVacation(issue));
        // A new request over the same days clashes with the approved one, while validating it
        // against the issue itself passes with null.
        assertTrue(validate(today, end).startsWith(text("vacationmanager.vacation.validator.already.have.vacation")));
        assertNull(validate(Optional.of(issue), today, end));
    }

    @Test
    void vacationPeriodRules() {
        var current = current();
        LocalDate start = toLocalDate(current.getPeriodStartDate()), end = toLocalDate(current.getPeriodEndDate());
        assertEquals(text("vacationmanager.vacation.validator.enddate.before.startdate"), validate(start.plusDays(1), start));
        // The first Saturday on or after the period start. The two days from it are expected to
        // hold no workdays.
        LocalDate saturday = start.with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
        assertEquals(text("vacationmanager.vacation.validator.no.workdays"), validate(saturday, saturday.plusDays(1)));
        // The whole period is longer than the entitlement.
        assertEquals(text("vacationmanager.vacation.validator.too.many.days"), validate(start, end));
        // A next-period instance must exist for a range crossing the period end to be reported as
        // spanning two periods. It is deleted afterwards.
        var next = instances.createNextPeriodInstance(current);
        try {
            // The message takes the requested start, the current period's end and the next
            // period's start.
            assertEquals(bean(I18nHelper.class).getText("vacationmanager.vacation.validator.vacation.on.two.periods",
                    end.minusDays(3).toString(), end.toString(), end.plusDays(1).toString()), validate(end.minusDays(3), end.plusDays(4)));
        } finally {
            instances.deleteCascade(next);
        }
    }

    @Test
    void refreshAddsNextPeriodWithCarryOver() {
        var definitions = bean(UserVacationDefinitionService.class).getByUserKeyAndVacationKind("mary", kind().getId());
        assertEquals(1, definitions.size());
        assertEquals(kind().getDefaultDayLimit(), definitions.get(0).getDayLimit());
        var current = current();
        Date start = current.getPeriodStartDate(), end = current.getPeriodEndDate();
        // Moves the current instance back one period, to the period holding the day before its
        // start, ending on that day. No instance then covers today, so the refresh must create one
        // beginning at the original start.
        current.setPeriodStartDate(toDate(kind().getPeriodDefinition().getPeriodStartDate(toLocalDate(start).minusDays(1))));
        current.setPeriodEndDate(toDate(toLocalDate(start).minusDays(1)));
        instances.update(current);
        try {
            bean(UserVacationManager.class).updateAllRecurringVacations();
            // current() now returns the newly created instance, because the shifted one no longer
            // covers today.
            var created = current();
            assertEquals(start, created.getPeriodStartDate());
            assertEquals(kind().getDefaultDayLimit(), created.getEntitledDays());
            // The new instance carries over what the shifted one reports as days to carry over.
            assertEquals(current.getDaysToCarryOver(), created.getCarryOverDays());
            // Using one more day in the old period and recomputing lowers the carry-over by
            // exactly one. The day is then given back.
            instances.useDays(current, 1);
            bean(UserVacationManager.class).updateCarryOverDays(definitions.get(0));
            assertEquals(current.getDaysToCarryOver() - 1, current().getCarryOverDays());
            instances.restoreDays(current, 1);
        } finally {
            // Deletes every instance covering today, which is the one the refresh created, then
            // restores the original instance's dates.
            instances.getInstances(mary, kind(), today, today).forEach(instances::delete);
            current.setPeriodStartDate(start);
            current.setPeriodEndDate(end);
            instances.update(current);
        }
    }

    @Test
    void scheduledJobRunsAndRecordsFireTime() throws Exception {
        // Nanoseconds are dropped so that a fire time stored with second precision within the same
        // second still counts as not before.
        LocalDateTime before = LocalDateTime.now().withNano(0);
        JobId job = JobId.of("uservacation-test");
        // Runs the job runner directly under a one-day interval starting now, so it fires once
        // promptly.
        bean(SchedulerService.class).scheduleJob(job, JobConfig.forJobRunnerKey(JobRunnerKey.of(UserVacationJob.class.getName()))
                .withSchedule(Schedule.forInterval(86400000L, new Date())));
        try {
            // Polls every 100 ms, for at most about 10 seconds.
            for (int i = 0; i < 100 && !fired(before); i++) Thread.sleep(100);
            assertTrue(fired(before));
        } finally {
            bean(SchedulerService.class).unscheduleJob(job);
        }
    }

    private static boolean fired(LocalDateTime after) {
        // Null until the job has recorded a run.
        LocalDateTime fired = bean(ConfigurationService.class).getConfiguration().getJobLastFireTime();
        return fired != null && !fired.isBefore(after);
    }

    private String request(LocalDate start, LocalDate end) {
        var c = setUp();
        // Issue-create fields for the REST API: project VAC, the kind's issue type, ISO dates, and
        // the supervisor and substitute given by login name.
        Map<String, Object> fields = Map.of("project", Map.of("key", "VAC"), "issuetype", Map.of("id", kind().getIssueTypeId()),
                c.getField(VmField.START_DATE).getId(), start.toString(), c.getField(VmField.END_DATE).getId(), end.toString(),
                c.getField(VmField.SUPERVISOR).getId(), Map.of("name", "admin"), c.getField(VmField.SUBSTITUTE).getId(), Map.of("name", "john"));
        var r = call("POST", "/rest/api/2/issue", "mary", new Gson().toJson(Map.of("fields", fields)));
        assertEquals(201, r.statusCode(), r.body());
        // Creation must answer 201. The new issue key is read from the JSON body.
        return JsonParser.parseString(r.body()).getAsJsonObject().get("key").getAsString();
    }

    private List<String> onVacation(Issue issue) {
        // Approved documents from today up to the leave-warning horizon, reduced to this issue and
        // formatted as start..end plus the substitute.
        return bean(VacationDocumentSearchService.class).getApprovedBetween(mary, today, today.plusDays(setUp().getDaysBeforeLeaveWarning()))
                .stream().filter(d -> d.getIssue().getId().equals(issue.getId()))
                .map(d -> d.getStartDate() + ".." + d.getEndDate() + " " + d.getSubstitute().getName()).toList();
    }

    private long reserved(Long excluded) {
        // Reserved days of the kind's issue type within a year on either side of today. A null
        // argument excludes no issue.
        return bean(UserVacationDaysService.class).getReservedDaysBetween(mary, kind().getIssueTypeId(), today.minusYears(1), today.plusYears(1), excluded);
    }

    private String validate(LocalDate start, LocalDate end) {
        return validate(Optional.empty(), start, end);
    }

    private String validate(Optional<Issue> issue, LocalDate start, LocalDate end) {
        return bean(UserVacationDaysValidation.class).validateVacationPeriod(mary, kind(), issue, start, end);
    }

    private UserVacationInstanceModel current() {
        // First instance covering today. It throws if there is none.
        return instances.getInstances(mary, kind(), today, today).get(0);
    }

    private static VacationKindModel kind() {
        // Throws when the "Leave" kind is missing, so tests fail fast instead of passing null
        // along.
        return bean(VacationKindService.class).getAll().stream().filter(k -> k.getName().equals("Leave")).findFirst().orElseThrow();
    }

    private static String text(String key) {
        return bean(I18nHelper.class).getText(key);
    }
}
