/*
 * Tests holiday schemes, workweek schemes and the free-day count that is built from them. The
 * scheme pages are driven with form POSTs and GETs as helen, while holidays are seeded and checked
 * through the plug-in's services, which bean fetches. All tests share one database. Each test
 * therefore names its schemes with a td- prefix and deletes them at the end, partly through the
 * delete page and partly through the manager services. The static block runs setUp before any test
 * uses the host. created is the link between steps: it reads a new scheme's id from the redirect
 * that the add and copy actions answer with.
 */
package pl.com.tt.apdc.vacationmanager.workdays;

import com.atlassian.jira.user.util.UserManager;
import com.google.gson.Gson;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.exception.BadRequestRestException;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.*;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidayDataBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.rest.HolidayManagementRestValidation;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.*;
import pl.com.tt.apdc.vacationmanager.workdays.service.WorkdaysService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.bean.WorkweekSchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.*;

import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;

class WorkdaysTest {
    /**
     * S is the shared prefix of the web actions; HOL and WW are the two scheme list pages that
     * take the add, copy and delete actions.
     */
    static final String S = "/secure/VacationManager.", HOL = S + "ManageHolidaySchemes.jspa", WW = S + "ManageWorkweekSchemes.jspa";

    static {
        // Runs once when the class loads, so the fixture is ready before the first test calls the
        // host.
        setUp();
    }

    static HttpResponse<String> post(String path, String form) {
        // Every POST carries a Referer, and edit expects the action to send the browser back to
        // it.
        return call("POST", path, "helen", form, "Referer", "http://td/back");
    }

    static void edit(String page, String form) {
        // Passes only when the action answers with a redirect to the Referer; the form text is the
        // failure message, so a failing case shows which form was sent.
        assertEquals("http://td/back", post(S + page + ".jspa", form).headers().firstValue("Location").orElse(null), form);
    }

    static String get(String path) {
        return call("GET", path, "helen", null).body();
    }

    static int created(HttpResponse<String> r) {
        // A Location such as ".../EditHolidayScheme.jspa?schemeId=12" gives 12, and the pattern
        // matches both the holiday and the workweek edit pages; an answer without a Location
        // header makes get() throw, so a re-rendered page with errors fails the test here.
        return Integer.parseInt(r.headers().firstValue("Location").get().split("Edit\\w+Scheme.jspa\\?schemeId=")[1]);
    }

    // a holiday stored as the holiday-management resource stores its JSON body
    static HolidayDataModel put(String json) {
        // The test JSON uses unquoted names and single-quoted strings, which Gson's fromJson
        // accepts.
        HolidayDataBean bean = new Gson().fromJson(json, HolidayDataBean.class);
        return bean(HolidayDataManagerService.class).put(new HolidayDataModel.HolidayDataModelBuilder(bean, bean(HolidaySchemeService.class)).build()).get();
    }

    static HolidaySchemeModel holidayScheme(int id) {
        // Null when no scheme has this id, which lets assertNull check a deletion.
        return bean(HolidaySchemeService.class).getById(id).orElse(null);
    }

    @Test
    void holidaySchemesAddCopyRenameAndDelete() {
        int id = created(post(HOL, "action=add&newHolidaySchemeName=td-h"));
        assertTrue(get(S + "EditHolidayScheme.jspa?schemeId=" + id).contains("<h1>Holiday scheme td-h</h1>"));
        // A yearly holiday in the source scheme, so the copy below can be checked for carrying it
        // over.
        put("{schemeId:" + id + ",date:'2020-12-24',type:YEARLY,description:x}");
        int copy = created(post(HOL, "action=copy&copyHolidaySchemeDestName=td-copy&copyHolidaySchemeSourceId=" + id));
        edit("EditHolidayScheme", "action=edit-name&newHolidaySchemeName=td-renamed&schemeId=" + copy);
        String view = get(S + "ViewHolidayScheme.jspa?schemeId=" + copy);
        // The view embeds the copy's holidays as JSON, with the scheme id right before the date;
        // with copy 7 the page must hold 7,"date":"2020-12-24".
        assertTrue(view.contains("scheme td-renamed</h1>") && view.contains(copy + ",\"date\":\"2020-12-24\""), view);
        // A delete answers 200 with a page instead of a redirect, so edit cannot be used here.
        assertEquals(200, post(HOL, "action=delete&deleteHolidaySchemeId=" + copy).statusCode());
        assertNull(holidayScheme(copy));
        // Deleting the copy must leave the source's single holiday in place.
        assertEquals(1, bean(HolidayDataService.class).getAll(holidayScheme(id)).size());
        // Only the source is left to remove; the copy went through the delete page above.
        bean(HolidaySchemeManagerService.class).delete(holidayScheme(id));
    }

    @Test
    void holidayManagementRefusedWithoutLicenceAndItsWorkThroughServices() {
        // Even for admin, the REST resource answers 401 with a body that mentions the licence, so
        // the holiday work below goes through the validator and the services directly.
        var r = call("DELETE", "/rest/vacationmanager/1.0/holiday-management/holiday?id=1", "admin", null);
        assertTrue(r.statusCode() == 401 && r.body().contains("licence"), r.body());
        // A bean with no fields set must fail validation.
        assertThrows(BadRequestRestException.class, () -> bean(HolidayManagementRestValidation.class).validateNewHoliday(new HolidayDataBean()));
        int id = created(post(HOL, "action=add&newHolidaySchemeName=td-rest"));
        // Shared start of each holiday's JSON; each put appends the type, date and description.
        String in = "{schemeId:" + id + ",type:";
        int one = put(in + "ONE_TIME,date:'2019-05-01',description:x}").getId();
        put(in + "YEARLY,date:'2020-01-06',description:td-yearly}");
        // Sending an existing id updates that holiday instead of adding one, so the id stays the
        // same.
        assertEquals(one, put(in + "ONE_TIME,date:'2019-05-02',description:td-changed,id:" + one + "}").getId());
        // the view lists yearly holidays first
        String view = get(S + "ViewHolidayScheme.jspa?schemeId=" + id);
        assertTrue(view.indexOf("td-yearly") < view.indexOf("td-changed"), view);
        // After the delete, the lookup by id finds nothing.
        bean(HolidayDataManagerService.class).delete(bean(HolidayDataService.class).getById(one).get());
        assertTrue(bean(HolidayDataService.class).getById(one).isEmpty());
        bean(HolidaySchemeManagerService.class).delete(holidayScheme(id));
    }

    @Test
    void workweekSchemesAddSetWorkdaysRenameCopyAndDelete() {
        int id = created(post(WW, "action=add&newSchemeName=td-w"));
        var schemes = bean(WorkweekSchemeService.class);
        // A new scheme starts with Friday checked; days are numbered from Monday as 0, so Friday
        // is 4.
        assertTrue(get(S + "EditWorkweekScheme.jspa?schemeId=" + id).contains("value=\"4\" checked> Friday"));
        // The repeated workday parameters reach the action as several values, which makes Saturday
        // (5) and Sunday (6) the only workdays.
        edit("EditWorkweekScheme", "action=edit-workdays&workday=5&workday=6&schemeId=" + id);
        edit("EditWorkweekScheme", "action=edit-name&newSchemeName=td-weekend&schemeId=" + id);
        String view = get(S + "ViewWorkweekScheme.jspa?schemeId=" + id);
        assertTrue(view.contains("scheme td-weekend</h1>") && view.contains("Saturday</td><td>workday") && view.contains("Monday</td><td> free"), view);
        int copy = created(post(WW, "action=copy&newSchemeName=td-w-copy&schemeId=" + id));
        // The copy carries the source's workdays: index 0 is Monday, so only indexes 5 and 6 are
        // true.
        assertArrayEquals(new Boolean[]{false, false, false, false, false, true, true}, schemes.getById(copy).get().getWorkweekDays());
        assertEquals(200, post(WW, "action=delete&schemeId=" + copy).statusCode());
        assertTrue(schemes.getById(copy).isEmpty());
        bean(WorkweekSchemeManagerService.class).delete(schemes.getById(id).get());
    }

    @Test
    void validationErrorsOfTheSchemePages() {
        var c = setUp();
        // Counted first, to prove that no failing case below created or deleted a holiday scheme.
        int count = bean(HolidaySchemeService.class).getAll().size();
        // Each row holds a page, a form, and text that the re-rendered page must contain; "+"
        // decodes to a blank name, and 0 is an id no scheme has.
        String[][] cases = {{HOL, "action=add&newHolidaySchemeName=+", "Enter a holiday scheme name."},
                {HOL, "action=copy&copyHolidaySchemeSourceId=0&copyHolidaySchemeDestName=td-x", "No holiday scheme has the id 0."},
                {HOL, "action=delete&deleteHolidaySchemeId=" + c.getDefaultHolidaySchemeId(), "default holiday scheme cannot be deleted"},
                {WW, "action=add&newSchemeName=" + c.getDefaultWorkweekScheme().getName(), "workweek scheme named Default"},
                {WW, "action=delete&schemeId=" + c.getDefaultWorkweekSchemeId(), "default workweek scheme cannot be deleted"}};
        for (String[] t : cases) {
            // Spaces in a form, for example in the default workweek scheme's name, become + so
            // that they decode back to spaces.
            var r = post(t[0], t[1].replace(' ', '+'));
            // A 200 with the message means that the action re-rendered its page with an error
            // instead of redirecting.
            assertTrue(r.statusCode() == 200 && r.body().contains(t[2]), t[1] + "\n" + r.body());
        }
        assertEquals(count, bean(HolidaySchemeService.class).getAll().size());
    }

    @Test
    void freeDaysFollowTheWorkweekAndYearlyOrOneTimeHolidays() {
        var users = bean(VacmanUserService.class);
        // Admin's current model, which finally restores.
        VacmanUserModel admin = users.getByUser(bean(UserManager.class).getUserByName("admin"));
        // Works Monday to Thursday, so every Friday, Saturday and Sunday is free.
        var workweek = bean(WorkweekSchemeManagerService.class).create(
                new Gson().fromJson("{name:td-mon-thu,workweekDays:[true,true,true,true,false,false,false]}", WorkweekSchemeBean.class));
        HolidaySchemeModel holidays = bean(HolidaySchemeManagerService.class).create(HolidaySchemeModel.builder().name("td-days").build());
        try {
            // The yearly 2019-12-24 repeats on 24 December 2026; the one-time 2026-12-28 falls in
            // the range; the one-time 2025-12-29 lies a year earlier, so Tuesday 29 December 2026
            // must stay a workday.
            for (String h : new String[]{"YEARLY,date:'2019-12-24'", "ONE_TIME,date:'2026-12-28'", "ONE_TIME,date:'2025-12-29'"}) {
                put("{description:td,schemeId:" + holidays.getId() + ",type:" + h + "}");
            }
            // Gives admin both schemes, so that admin's free days follow them.
            users.update(VacmanUserModel.builder(admin).holidayScheme(holidays).workweekScheme(workweek).build());
            // The range spans 14 days, from Monday 21 December 2026 to Sunday 3 January 2027.
            LocalDate monday = LocalDate.of(2026, 12, 21), sunday = LocalDate.of(2027, 1, 3);
            // free: Thursday 24th (yearly), Monday 28th (one-time), Fridays and weekends
            assertEquals(List.of(24, 25, 26, 27, 28, 1, 2, 3), bean(WorkdaysService.class).getFreeDaysBetween(admin.getUser(), monday, sunday)
                    .stream().map(LocalDate::getDayOfMonth).toList());
            // 14 days minus the 8 free ones leaves 6 workdays: 21 to 23 and 29 to 31 December.
            assertEquals(6, bean(WorkdaysService.class).getWorkdaysCount(admin.getUser(), monday, sunday));
        } finally {
            // Restores admin first, so that the user no longer points at the schemes deleted next.
            users.update(admin);
            bean(HolidaySchemeManagerService.class).delete(holidays);
            bean(WorkweekSchemeManagerService.class).delete(workweek);
        }
    }
}
