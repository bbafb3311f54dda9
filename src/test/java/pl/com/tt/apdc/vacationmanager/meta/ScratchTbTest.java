package pl.com.tt.apdc.vacationmanager.meta;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.user.util.UserManager;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;

class ScratchTbTest {
    static void p(Object o) { System.out.println("TB>> " + o); }
    static void r(String m, String path, String u, String b) {
        var r = call(m, path, u, b);
        p(m + " " + path + " -> " + r.statusCode() + " " + r.headers().firstValue("Location").orElse("") + " " + r.body().replace('\n', ' '));
    }
    @Test
    void explore() {
        ConfigurationModel c = setUp();
        VacationKindService ks = bean(VacationKindService.class);
        r("POST", "/secure/VacationManager.AddVacationKind.jspa", "admin", "action=next&issueTypeName=TbRec&issueTypeDescription=d&kindType=RECURRING&periodValue=6&periodStartDate=2026-03-31&hasDayLimit=true&defaultDayLimit=10&carryOver=true&validThrough=false");
        r("POST", "/secure/VacationManager.AddVacationKind.jspa", "admin", "action=next&issueTypeName=TbOne&kindType=ONE_TIME&hasDayLimit=true&defaultDayLimit=5&carryOver=false&validThrough=true");
        r("POST", "/secure/VacationManager.AddVacationKind.jspa", "admin", "action=next&issueTypeName=leave&kindType=RECURRING&periodStartDate=bad&hasDayLimit=true&defaultDayLimit=-1");
        r("POST", "/secure/VacationManager.AddVacationKind.jspa", "admin", "action=next&issueTypeName=&kindType=RECURRING&periodValue=3&periodStartDate=");
        r("GET", "/secure/VacationManager.AddVacationKind.jspa", "admin", null);
        r("GET", "/secure/VacationManager.AddVacationKind.jspa", "john", null);
        r("GET", "/secure/VacationManager.ManageVacationKinds.jspa", "admin", null);
        for (VacationKindModel k : ks.getAll()) p(k.getId() + " " + k.getName() + " " + k.getIssueTypeId() + " " + k.getVacationKindType() + " " + k.isHasDayLimit() + " " + k.getDefaultDayLimit() + " " + k.isCarryOver() + " " + k.isValidThrough() + " " + (k.getPeriodDefinition() == null ? null : k.getPeriodDefinition().getType() + "/" + k.getPeriodDefinition().getValue() + "/" + k.getPeriodDefinition().getStartDate()));
        p("fcs " + bean(FieldConfigSchemeManager.class).getFieldConfigScheme(c.getSchemeId(VmScheme.FIELD_CONFIG_SCHEME)).getAssociatedIssueTypeIds());
        var itss = bean(IssueTypeScreenSchemeManager.class).getIssueTypeScreenScheme(c.getSchemeId(VmScheme.ISSUE_TYPE_SCREEN_SCHEME));
        itss.getEntities().forEach(e -> p("itss " + e.getIssueTypeId() + " " + e.getFieldScreenScheme()));
        var team = bean(TeamManagerService.class).create(new TeamBean() {{ setName("TbTeam"); setDescription("x"); }});
        bean(TeamManagerService.class).addUserToTeam(team, TeamRole.USER, bean(UserManager.class).getUserByName("mary"));
        bean(UserVacationManager.class).updateAllRecurringVacations();
        VacationKindModel one = ks.getAll().stream().filter(k -> k.getName().equals("TbOne")).findFirst().get();
        var mary = bean(UserManager.class).getUserByName("mary");
        var defs = bean(UserVacationDefinitionService.class).getByUserKeyAndVacationKind(mary.getKey(), one.getId());
        p("defs " + defs);
        var inst = bean(UserVacationInstanceService.class).getInstances(defs.get(0).getId());
        p("inst " + inst);
        String q = "vacationKindId=" + one.getId() + "&userId=" + mary.getId();
        r("GET", "/secure/VacationManager.DetailsOneTimeVacation!default.jspa?" + q, "helen", null);
        r("POST", "/secure/VacationManager.DetailsOneTimeVacation.jspa", "helen", q + "&action=Save&instanceId=" + inst.get(0).getId() + "&entitledDays=-1");
        r("POST", "/secure/VacationManager.DetailsOneTimeVacation.jspa", "helen", q + "&action=Save&instanceId=" + inst.get(0).getId() + "&entitledDays=9999999");
        r("POST", "/secure/VacationManager.DetailsOneTimeVacation.jspa", "helen", q + "&action=Save&instanceId=" + inst.get(0).getId() + "&entitledDays=3");
        r("GET", "/secure/VacationManager.DetailsOneTimeVacation!default.jspa?" + q, "john", null);
        r("GET", "/secure/VacationManager.Statistics.jspa", "helen", null);
        r("GET", "/secure/VacationManager.StatisticsPersonal.jspa", "mary", null);
        r("GET", "/secure/VacationManager.StatisticsPersonal.jspa", "john", null);
        r("POST", "/rest/vacationmanager/1.0/hrmanagement/update/instance", "admin", "{\"id\":1,\"entitledDays\":3}");
        r("POST", "/rest/vacationmanager/1.0/hrmanagement/get/next-recurring-instance-dates", "admin", "{\"entitledDays\":3,\"endDate\":\"2026-12-31\"}");
        VacationKindModel rec = ks.getAll().stream().filter(k -> k.getName().equals("TbRec")).findFirst().get();
        r("GET", "/secure/VacationManager.DeleteVacationKind!default.jspa?vacationKindId=" + rec.getId(), "admin", null);
        r("POST", "/secure/VacationManager.DeleteVacationKind.jspa", "admin", "vacationKindId=" + rec.getId());
        p("after delete " + ks.getById(rec.getId()) + " defs " + bean(UserVacationDefinitionService.class).getAllByVacationKind(rec) + " fcs " + bean(FieldConfigSchemeManager.class).getFieldConfigScheme(c.getSchemeId(VmScheme.FIELD_CONFIG_SCHEME)).getAssociatedIssueTypeIds());
    }
}
