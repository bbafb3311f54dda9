/*
 * Exercises vacation kinds end to end through the admin web actions and the plugin's services.
 * Kinds are created by posting the add form and read back by name through VacationKindService. The
 * field configuration scheme is checked to confirm that a kind's issue type joins it on creation
 * and leaves it on deletion. A pure unit test pins down how a month-based period definition maps
 * any date to the period that holds it.
 */
package pl.com.tt.apdc.vacationmanager.meta;

import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;

import java.time.LocalDate;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;

class VacationKindTest {
    private static final String PAGE = "/secure/VacationManager.";

    /**
     * Looks a kind up by exact, case-sensitive name with a linear scan over all kinds, and gives
     * null rather than throwing when none matches, so callers can assert absence.
     */
    private static VacationKindModel kind(String name) {
        return bean(VacationKindService.class).getAll().stream().filter(k -> k.getName().equals(name)).findFirst().orElse(null);
    }

    /**
     * Resolves the plugin's field configuration scheme from the id stored in the configuration,
     * then returns the issue type ids bound to it.
     */
    private static List<String> schemeIssueTypes(ConfigurationModel c) {
        return bean(FieldConfigSchemeManager.class).getFieldConfigScheme(c.getSchemeId(VmScheme.FIELD_CONFIG_SCHEME)).getAssociatedIssueTypeIds();
    }

    @Test
    void addKindThroughPageAndList() {
        ConfigurationModel c = setUp();
        // A successful add answers with a redirect to the manage page rather than a rendered page,
        // and the Location carries the "/jira" context path.
        assertEquals("/jira/secure/VacationManager.ManageVacationKinds.jspa", call("POST", PAGE + "AddVacationKind.jspa", "admin",
                "action=next&issueTypeName=MetaTb half-year&kindType=RECURRING&periodValue=6&periodStartDate=2026-03-31"
                + "&hasDayLimit=false&defaultDayLimit=10&carryOver=true&validThrough=true").headers().firstValue("Location").orElse(null));
        // The new kind's issue type carries the name typed into the form, which is what makes this
        // lookup work.
        var k = kind("MetaTb half-year");
        var p = k.getPeriodDefinition();
        // A recurring kind always has a day limit and no end.
        assertEquals(List.of(VacationKindType.RECURRING, PeriodDefinitionValueType.MONTHS, 6, LocalDate.of(2026, 3, 31), 10, true, true, false),
                List.of(k.getVacationKindType(), p.getType(), p.getValue(), p.getStartDate(), k.getDefaultDayLimit(), k.isHasDayLimit(),
                        k.isCarryOver(), k.isValidThrough()));
        assertEquals("MetaTb half-year", k.getIssueType().getName());
        // Creating the kind also attaches its issue type to the plugin's field configuration
        // scheme.
        assertTrue(schemeIssueTypes(c).contains(k.getIssueTypeId()));
        String list = call("GET", PAGE + "ManageVacationKinds.jspa", "admin", null).body();
        // The list renders the period as value, unit and start date, so the form's 6 and
        // 2026-03-31 come out as "6 MONTHS from 2026-03-31".
        assertTrue(list.contains("MetaTb half-year") && list.contains("6 MONTHS from 2026-03-31"), list);
        // Removes the kind again so that it does not linger for other tests or later runs.
        call("POST", PAGE + "DeleteVacationKind.jspa", "admin", "vacationKindId=" + k.getId());
    }

    @Test
    void addKindRejectsBadForm() {
        setUp();
        var i18n = bean(I18nHelper.class);
        // In form encoding "+" decodes to a space, so the name is blank and only the empty-name
        // error is expected.
        assertTrue(call("POST", PAGE + "AddVacationKind.jspa", "admin", "action=next&issueTypeName=+&kindType=ONE_TIME")
                .body().contains(i18n.getText("vacationmanager.action.error.name.empty")));
        // One post with several faults at once: a dotted start date, no periodValue and a negative
        // default limit. Every matching error must appear in the same response.
        String bad = call("POST", PAGE + "AddVacationKind.jspa", "admin",
                "action=next&issueTypeName=lEAVE&kindType=RECURRING&periodStartDate=31.03.2026&hasDayLimit=false&defaultDayLimit=-1").body();
        for (String key : List.of("name.exists", "incorrect.value", "numeric.val.negative")) {
            assertTrue(bad.contains(i18n.getText("vacationmanager.action.error." + key)), key);
        }
        // A rejected form must store nothing.
        assertNull(kind("lEAVE"));
    }

    @Test
    void deleteKindWithUsersDefinitions() {
        ConfigurationModel c = setUp();
        // A one-time kind with a limit of 3 days.
        call("POST", PAGE + "AddVacationKind.jspa", "admin", "action=next&issueTypeName=MetaTb once&kindType=ONE_TIME&hasDayLimit=true&defaultDayLimit=3");
        var k = kind("MetaTb once");
        var team = new TeamBean();
        team.setName("MetaTb team");
        var t = bean(TeamManagerService.class).create(team);
        try {
            bean(TeamManagerService.class).addUserToTeam(t, TeamRole.USER, bean(UserManager.class).getUserByName("john"));
            // Builds user definitions for team members; the next assertion shows this covers the
            // one-time kind as well, so the delete below has definitions to cascade over.
            bean(UserVacationManager.class).updateAllRecurringVacations();
            assertFalse(bean(UserVacationDefinitionService.class).getAllByVacationKind(k).isEmpty());
            // Deletion still succeeds with a 302 redirect while users hold definitions. It removes
            // those definitions and detaches the issue type from the scheme.
            assertEquals(302, call("POST", PAGE + "DeleteVacationKind.jspa", "admin", "vacationKindId=" + k.getId()).statusCode());
            assertNull(kind("MetaTb once"));
            assertTrue(bean(UserVacationDefinitionService.class).getAllByVacationKind(k).isEmpty());
            assertFalse(schemeIssueTypes(c).contains(k.getIssueTypeId()));
        } finally {
            bean(TeamManagerService.class).delete(t);
        }
    }

    // The period holding a date: value x months counted from the start, month ends clamped without drift.
    @Test
    void periodHoldingDate() {
        // Example trace: 2026-09-30 falls after the first period ends on 2026-09-29. The next
        // start is 2026-03-31 plus 6 months, clamped to 2026-09-30. The start after that is
        // computed from the 31st again, 2027-03-31, so this period ends one day earlier on
        // 2027-03-30.
        var p = new PeriodDefinitionModel(PeriodDefinitionValueType.MONTHS, 6, LocalDate.of(2026, 3, 31));
        String[][] cases = {{"2026-03-31", "2026-03-31", "2026-09-29"}, {"2026-09-29", "2026-03-31", "2026-09-29"},
                {"2026-09-30", "2026-09-30", "2027-03-30"}, {"2025-12-01", "2025-09-30", "2026-03-30"},
                {"2030-01-15", "2029-09-30", "2030-03-30"}};
        // Each case is a query date, then the expected start and end. Dates before the
        // definition's start, such as 2025-12-01, count periods backwards.
        for (String[] c : cases) {
            LocalDate d = LocalDate.parse(c[0]);
            assertEquals(List.of(LocalDate.parse(c[1]), LocalDate.parse(c[2])), List.of(p.getPeriodStartDate(d), p.getPeriodEndDate(d)), c[0]);
        }
        // A definition built with no arguments defaults to 12 months starting on January 1st of
        // the current year.
        var fresh = new PeriodDefinitionModel();
        LocalDate jan1 = LocalDate.now().withDayOfYear(1);
        assertEquals(List.of(PeriodDefinitionValueType.MONTHS, 12, jan1), List.of(fresh.getType(), fresh.getValue(), fresh.getStartDate()));
        // The next period's dates the HR resource sends after an instance ending on December 31st.
        LocalDate next = jan1.plusYears(1);
        // With those defaults, the period holding next January 1st runs to December 31st of that
        // same year.
        assertEquals(List.of(next, next.plusYears(1).minusDays(1)), List.of(fresh.getPeriodStartDate(next), fresh.getPeriodEndDate(next)));
    }
}
