package pl.com.tt.apdc.vacationmanager.smoke;

import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;

class SmokeTest {
    @Test
    void flow() {
        ConfigurationModel c = setUp();
        System.out.println("DONE " + c.isDone() + " fields " + c.getFields() + " groups " + c.getGroups() + " schemes " + c.getSchemes());
        String kindId = c.getProject() == null ? null : null;
        var r = call("GET", "/secure/VacationManager.ConfigureButtonAction!default.jspa", "admin", null);
        System.out.println(r.statusCode() + " " + r.headers().firstValue("Location"));
        for (String p : new String[]{"/secure/VacationManager.ConfigureVacationManager.jspa", "/secure/VacationManager.ManageVacationKinds.jspa", "/secure/VacationManager.InitVacationManagerData_DoneStep.jspa", "/secure/VacationManager.ManageTeams.jspa", "/secure/VacationManager.ManageHolidaySchemes.jspa", "/secure/VacationManager.ManageWorkweekSchemes.jspa", "/secure/VacationManager.Statistics.jspa", "/secure/VacationManager.StatisticsPersonal.jspa"}) {
            r = call("GET", p, "admin", null);
            System.out.println(p + " -> " + r.statusCode() + " " + r.body().substring(0, Math.min(300, r.body().length())).replace('\n', ' '));
        }
        String start = c.getField(VmField.START_DATE).getId(), end = c.getField(VmField.END_DATE).getId();
        String itype = pl.com.tt.apdc.vacationmanager.HostFixture.bean(pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService.class).getAll().get(0).getIssueTypeId();
        r = call("POST", "/rest/api/2/issue", "john", "{\"fields\":{\"project\":{\"key\":\"VAC\"},\"issuetype\":{\"id\":\"" + itype + "\"},\"summary\":\"x\",\"" + start + "\":\"2026-12-21\",\"" + end + "\":\"2026-12-23\"}}");
        System.out.println("create " + r.statusCode() + " " + r.body());
        r = call("GET", "/browse/VAC-1", "john", null);
        System.out.println("browse " + r.statusCode() + " " + r.body());
        r = call("GET", "/rest/api/2/issue/VAC-1/transitions", "admin", null);
        System.out.println("transitions " + r.statusCode() + " " + r.body());
    }
}
