package pl.com.tt.apdc.vacationmanager.uservacation;

import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.util.UserManager;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.*;
import pl.com.tt.apdc.vacationmanager.uservacation.service.validation.UserVacationDaysValidation;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentSearchService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

import java.time.LocalDate;
import java.util.Optional;

import static pl.com.tt.apdc.vacationmanager.HostFixture.*;

class TcScratchTest {
    @Test
    void explore() {
        ConfigurationModel c = setUp();
        var um = bean(UserManager.class);
        var john = um.getUserByName("john");
        TeamBean tb = new TeamBean(); tb.setName("tc-scratch-" + System.nanoTime());
        TeamModel team = bean(TeamManagerService.class).create(tb);
        bean(TeamManagerService.class).addUserToTeam(team, TeamRole.USER, john);
        bean(UserVacationManager.class).updateAllRecurringVacations();
        VacationKindModel kind = bean(VacationKindService.class).getAll().get(0);
        var inst = bean(UserVacationInstanceService.class).getInstances(john, kind, LocalDate.now(), LocalDate.now()).get(0);
        LocalDate ps = DateConverter.toLocalDate(inst.getPeriodStartDate()), pe = DateConverter.toLocalDate(inst.getPeriodEndDate());
        var days = bean(UserVacationDaysService.class);
        String start = c.getField(VmField.START_DATE).getId(), end = c.getField(VmField.END_DATE).getId();
        LocalDate t = LocalDate.now();
        var r = call("POST", "/rest/api/2/issue", "john", "{\"fields\":{\"project\":{\"key\":\"VAC\"},\"issuetype\":{\"id\":\"" + kind.getIssueTypeId() + "\"},\"" + start + "\":\"" + t + "\",\"" + end + "\":\"" + t.plusDays(1) + "\",\"" + c.getField(VmField.SUPERVISOR).getId() + "\":{\"name\":\"admin\"},\"" + c.getField(VmField.SUBSTITUTE).getId() + "\":{\"name\":\"mary\"}}}");
        System.out.println("create " + r.statusCode() + " " + r.body());
        String key = r.body().replaceAll(".*\"key\":\"([^\"]+)\".*", "$1");
        var issue = bean(IssueManager.class).getIssueObject(key);
        System.out.println("reserved " + days.getReservedDaysBetween(john, kind.getIssueTypeId(), ps, pe, null) + " excl " + days.getReservedDaysBetween(john, kind.getIssueTypeId(), ps, pe, issue.getId()));
        r = call("GET", "/rest/api/2/issue/" + key + "/transitions", "admin", null);
        System.out.println(r.body());
        r = call("POST", "/rest/api/2/issue/" + key + "/transitions", "admin", "{\"transition\":{\"id\":\"11\"}}");
        System.out.println("approve " + r.statusCode() + " " + r.body());
        System.out.println("status " + bean(IssueManager.class).getIssueObject(key).getStatus().getName());
        System.out.println("reserved " + days.getReservedDaysBetween(john, kind.getIssueTypeId(), ps, pe, null));
        bean(VacationDocumentSearchService.class).getApprovedBetween(john, t, t.plusDays(7)).forEach(d -> System.out.println("doc " + d));
        var v = bean(UserVacationDaysValidation.class);
        System.out.println("val " + v.validateVacationPeriod(john, kind, Optional.empty(), t, t.plusDays(3)));
        System.out.println("val own " + v.validateVacationPeriod(john, kind, Optional.of(issue), t, t.plusDays(1)));
        System.out.println("val ns " + v.validateVacationPeriod(john, kind, Optional.empty(), t.with(java.time.DayOfWeek.SATURDAY), t.with(java.time.DayOfWeek.SUNDAY)));
        var next = bean(UserVacationInstanceService.class).createNextPeriodInstance(bean(UserVacationInstanceService.class).getLatestForDefinition(inst.getUserVacationDefinitionModel()));
        System.out.println("next " + next);
        System.out.println("val 2p " + v.validateVacationPeriod(john, kind, Optional.empty(), pe.minusDays(3), pe.plusDays(4)));
        bean(UserVacationInstanceService.class).deleteCascade(next);
        System.out.println("val 2p " + v.validateVacationPeriod(john, kind, Optional.empty(), pe.minusDays(3), pe.plusDays(4)));
    }
}
