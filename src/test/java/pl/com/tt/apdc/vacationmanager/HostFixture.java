package pl.com.tt.apdc.vacationmanager;

import com.atlassian.jira.HostStandIn;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.util.UserManager;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.ProjectBean;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.VacmanInitialization;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao.HolidaySchemeDAO;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.Base64;

/** The program started once per test run, in-process, as the README starts it; its beans and its HTTP calls. */
public final class HostFixture {
    private static HostStandIn host;

    private HostFixture() {
    }

    public static synchronized HostStandIn host() {
        if (host == null) {
            try {
                host = HostStandIn.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return host;
    }

    public static <T> T bean(Class<T> type) {
        return host().getContext().getBean(type);
    }

    /** Services called from a test run as this user, as a request signed in as them would. */
    public static void as(String userName) {
        bean(JiraAuthenticationContext.class).setLoggedInUser(bean(UserManager.class).getUserByName(userName));
    }

    /**
     * An HTTP call to the running program, signed in as the user (null: not signed in), with extra headers given as
     * name, value pairs (e.g. "Referer", url); redirects are not followed.
     */
    public static HttpResponse<String> call(String method, String path, String user, String json, String... headers) {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + host().getPort() + "/jira" + path))
                .method(method, json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json))
                .header("Content-Type", json != null && json.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        if (user != null) {
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":x").getBytes(StandardCharsets.UTF_8)));
        }
        try {
            return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The initial setup, run once behind the licence through the service the setup resource calls: project VAC led by
     * admin, HR group hr, a recurring vacation kind "Leave" of 26 days a year from January 1st.
     */
    public static synchronized ConfigurationModel setUp() {
        ConfigurationService configurationService = bean(ConfigurationService.class);
        if (!configurationService.getConfiguration().isDone()) {
            ProjectBean project = new ProjectBean();
            project.setName("Vacations");
            project.setKey("VAC");
            project.setDescription("Vacation requests");
            project.setLead("admin");
            project.setGroupHr("hr");
            VacationTypeBean kind = new VacationTypeBean();
            kind.setName("Leave");
            kind.setDescription("Yearly leave");
            kind.setKindType(VacationKindType.RECURRING);
            kind.setPeriodType(PeriodDefinitionValueType.MONTHS);
            kind.setPeriodValue(12);
            kind.setPeriodStart(LocalDate.now().withDayOfYear(1).toString());
            kind.setHasEndDate(false);
            kind.setHasDayLimit(true);
            kind.setHasCarryOver(true);
            kind.setDefaultDayLimit(26);
            as("admin");
            // a holiday scheme made and dropped first, so the default holiday and workweek schemes get different ids
            HolidaySchemeBean scratch = new HolidaySchemeBean();
            scratch.setName("Fixture scratch");
            bean(HolidaySchemeDAO.class).delete(bean(HolidaySchemeDAO.class).create(scratch).getID());
            bean(VacmanInitialization.class).doInitialSetup(project, kind, bean(UserManager.class).getUserByName("admin"));
        }
        return configurationService.getConfiguration();
    }
}
