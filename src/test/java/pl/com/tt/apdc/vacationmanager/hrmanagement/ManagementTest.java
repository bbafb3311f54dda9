/*
 * Covers HR management of users' vacation days. Before any test runs, it adds one recurring and
 * one one-time vacation kind through the add-kind page as admin, and a team with mary as user. It
 * then creates her instances and one more recurring period. Tests call the validator and
 * management service directly, and render pages over HTTP as helen (HR), john and mary. The static
 * state is shared by every test, and days used or instances added stay in place, so tests read
 * instances back by id instead of assuming fresh values. The kinds and team are removed after all
 * tests.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.core.exception.VacmanException;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.validator.DaysManagementValidator;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserVacationDefinitionBean;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserVacationInstanceBean;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;

class ManagementTest {
    private static final String PAGE = "/secure/VacationManager.";
    /**
     * JAN1 is the first day of the current year, the start of the recurring kind's 12-month
     * periods.
     */
    private static final LocalDate TODAY = LocalDate.now(), JAN1 = TODAY.withDayOfYear(1);
    private static VacationKindModel recurring, once;
    private static TeamModel team;
    private static ApplicationUser mary;
    /**
     * Static beans are resolved when the class loads, which starts the host if it is not running
     * yet.
     */
    private static final UserVacationInstanceService instances = bean(UserVacationInstanceService.class);
    private static final VacationManagementService service = bean(VacationManagementService.class);
    private static final DaysManagementValidator validator = bean(DaysManagementValidator.class);
    private static final I18nHelper i18n = bean(I18nHelper.class);

    /**
     * Posts the add-kind form with action=next, then finds the stored kind by name. get() throws
     * if the page did not create it.
     */
    private static VacationKindModel add(String name, String form) {
        call("POST", PAGE + "AddVacationKind.jspa", "admin", "action=next&issueTypeName=" + name + form);
        return bean(VacationKindService.class).getAll().stream().filter(k -> k.getName().equals(name)).findFirst().get();
    }

    @BeforeAll
    static void team() {
        setUp();
        mary = bean(UserManager.class).getUserByName("mary");
        // This kind has 12-month periods from JAN1, 20 days each, with carry-over, so the current
        // period runs from Jan 1 to Dec 31.
        recurring = add("HrTb recurring", "&kindType=RECURRING&periodValue=12&periodStartDate=" + JAN1 + "&defaultDayLimit=20&carryOver=true");
        once = add("HrTb once", "&kindType=ONE_TIME&hasDayLimit=true&defaultDayLimit=5&validThrough=true");
        var bean = new TeamBean();
        bean.setName("HrTb team");
        team = bean(TeamManagerService.class).create(bean);
        bean(TeamManagerService.class).addUserToTeam(team, TeamRole.USER, mary);
        // The refresh gives mary her definitions and current instances as a team user.
        bean(UserVacationManager.class).updateAllRecurringVacations();
        // A following period is added now, so updateInstanceDays can read a second instance and
        // check its carry-over.
        instances.createNextPeriodInstance(current());
    }

    @AfterAll
    static void cleanUp() {
        List.of(recurring, once).forEach(k -> call("POST", PAGE + "DeleteVacationKind.jspa", "admin", "vacationKindId=" + k.getId()));
        bean(TeamManagerService.class).delete(team);
    }

    private static UserVacationInstanceModel current() {
        // This is mary's first recurring instance whose period covers today.
        return instances.get(mary, recurring, TODAY).get(0);
    }

    @Test
    void restRefusedWithoutLicence() {
        var r = call("POST", "/rest/vacationmanager/1.0/hrmanagement/update/instance", "admin", "{\"id\":1,\"entitledDays\":1}");
        assertEquals(401, r.statusCode());
        assertTrue(r.body().contains(i18n.getText("vacationmanager.rest.error.invalid.license")), r.body());
    }

    @Test
    void updateInstanceDays() throws VacmanException {
        // 4 days are used, then the instance is reloaded by id so the validator sees the used
        // count.
        instances.useDays(current(), 4);
        var current = instances.getById(current().getId());
        // 367 days is more than any year. The message names the year's length, 365 or 366.
        assertTrue(assertThrows(VacmanException.class, () -> validator.validateEntitledDaysNumber(current, 367)).getMessage()
                .contains(String.valueOf(JAN1.lengthOfYear())));
        assertEquals(i18n.getText("vacationmanager.action.error.entitled.less.than.used"),
                assertThrows(VacmanException.class, () -> validator.validateEntitledDaysNumber(current, 3)).getMessage());
        // Entitled days equal to the used days, 4 and 4, are accepted, so the lower bound is
        // inclusive.
        validator.validateEntitledDaysNumber(current, 4);
        var bean = new UserVacationInstanceBean();
        bean.setEntitledDays(12);
        service.updateRecurringInstance(bean, current);
        var all = instances.getByDefinition(current.getUserVacationDefinitionModel());
        // With 12 entitled and 4 used, the next period's carry-over becomes 12 − 4 = 8. The
        // assertion expects the current instance first and the next one second.
        assertEquals(List.of(12, 8), List.of(all.get(0).getEntitledDays(), all.get(1).getCarryOverDays()));
    }

    @Test
    void addNextRecurringInstance() throws VacmanException {
        var last = instances.getLatestForDefinition(current().getUserVacationDefinitionModel());
        // The next period starts the day after the latest period ends, for example Jan 1 of next
        // year after Dec 31.
        LocalDate start = DateConverter.toLocalDate(last.getPeriodEndDate()).plusDays(1);
        int len = start.lengthOfYear();
        // len + 1 is refused and len is accepted, so the upper bound is inclusive.
        assertTrue(assertThrows(VacmanException.class, () -> validator.validateEntitledDaysNumberNextPeriod(last, len + 1))
                .getMessage().contains(String.valueOf(len)));
        validator.validateEntitledDaysNumberNextPeriod(last, len);
        // The instance is created with 7 entitled days and read back by id to check what was
        // stored.
        var stored = instances.getById(service.getUserVacationManager().createNextPeriodInstanceWithDefinedEntitledDays(last, 7).getId());
        assertEquals(List.of(start, 7), List.of(DateConverter.toLocalDate(stored.getPeriodStartDate()), stored.getEntitledDays()));
    }

    @Test
    void updateDayLimit() {
        var bean = new UserVacationDefinitionBean();
        bean.setId(instances.get(mary, once, TODAY).get(0).getUserVacationDefinitionModel().getId());
        // A day limit of 0 is accepted and stored as 0.
        bean.setDayLimit(0);
        service.updateDefinition(bean);
        assertEquals(0, service.getUserVacationDefinitionService().getById(bean.getId()).getDayLimit());
    }

    @Test
    void statisticsByUser() {
        var byKind = service.getInstancesBeanList(mary, JAN1, JAN1.plusMonths(6));
        // The statistics hold one entry per vacation kind, Leave included.
        assertEquals(bean(VacationKindService.class).getAll().size(), byKind.size());
        // The range runs from Jan 1 to Jul 1. Only the current recurring period falls inside it,
        // because the added next period starts on Jan 1 of the following year.
        assertEquals(List.of(current().getId()), byKind.stream().filter(k -> k.getVacationKind().getId() == recurring.getId())
                .flatMap(k -> k.getInstances().stream()).map(UserVacationInstanceBean::getId).toList());
    }

    @Test
    void oneTimeDetailsAndSaveValidation() {
        var inst = instances.get(mary, once, TODAY).get(0);
        String q = "vacationKindId=" + once.getId() + "&userId=" + mary.getId();
        String page = call("GET", PAGE + "DetailsOneTimeVacation!default.jspa?" + q, "helen", null).body();
        // helen sees the kind and mary's name, and the form carries the instance id.
        assertTrue(page.contains("HrTb once: " + mary.getDisplayName()) && page.contains("\"instanceId\" value=\"" + inst.getId() + "\""), page);
        assertEquals(403, call("GET", PAGE + "DetailsOneTimeVacation!default.jspa?" + q, "john", null).statusCode());
        // 2 days are used, so 1 entitled day falls below the used count.
        instances.useDays(inst, 2);
        // The period length counts both ends, so Jan 1 to Jan 31 gives 31.
        long len = ChronoUnit.DAYS.between(DateConverter.toLocalDate(inst.getPeriodStartDate()), DateConverter.toLocalDate(inst.getPeriodEndDate())) + 1;
        // For each entitled value the map holds the expected error: -1 is negative, 1 is below the
        // 2 used, len + 1 is longer than the period, and 2 is valid, shown by an empty message.
        Map<Integer, String> errors = Map.of(-1, i18n.getText("vacationmanager.action.error.numeric.val.negative"), 1,
                i18n.getText("vacationmanager.action.error.entitled.less.than.used"), (int) len + 1,
                i18n.getText("vacationmanager.action.error.entitled.greater.than.buisness", len), 2, "");
        // An error paragraph must appear exactly when a message is expected. For 2, no "<p
        // class=\"error\">" may appear at all.
        errors.forEach((days, error) -> assertEquals(!error.isEmpty(), call("POST", PAGE + "DetailsOneTimeVacation.jspa", "helen", q
                + "&action=Save&instanceId=" + inst.getId() + "&entitledDays=" + days).body()
                .contains("<p class=\"error\">" + error), days + " " + error));
    }

    @Test
    void statisticsPages() {
        String page = call("GET", PAGE + "Statistics.jspa", "helen", null).body();
        // helen sees the recurring kind in the statistics and mary as a selectable user.
        assertTrue(page.contains(">HrTb recurring<") && page.contains("value=\"mary\""), page);
        assertEquals(403, call("GET", PAGE + "Statistics.jspa", "john", null).statusCode());
        // The personal page embeds mary's key for its own script.
        assertTrue(call("GET", PAGE + "StatisticsPersonal.jspa", "mary", null).body().contains("userKey: 'mary'"));
    }
}
