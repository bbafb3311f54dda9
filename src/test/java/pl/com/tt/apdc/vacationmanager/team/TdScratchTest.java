package pl.com.tt.apdc.vacationmanager.team;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ModelVersion;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.upgrade.ao.v3.UpgradeTaskV3;
import pl.com.tt.apdc.vacationmanager.upgrade.ao.v3.db.entity.ConfigurationEntityV2;
import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.team.service.*;
import java.util.Map;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;

class TdScratchTest {
    @Test
    void explore() throws Exception {
        var c = setUp();
        ActiveObjects ao = bean(ActiveObjects.class);
        System.out.println("BEFORE " + c);
        for (var e : ao.find(ConfigurationEntityV2.class)) System.out.println("ROW " + e.getID() + " " + e.getSupervisorGroupId());
        var row = ao.create(ConfigurationEntityV2.class, Map.of("SUPERVISOR_GROUP_ID", "jira-administrators", "USER_GROUP_ID", "hr"));
        for (var e : ao.find(ConfigurationEntityV2.class)) System.out.println("ROW " + e.getID() + " " + e.getSupervisorGroupId());
        UpgradeTaskV3 task = host().getContext().getAutowireCapableBeanFactory().createBean(UpgradeTaskV3.class);
        task.upgrade(ModelVersion.valueOf("2"), ao);
        for (var e : ao.find(ConfigurationEntityV2.class)) System.out.println("ROW " + e.getID() + " " + e.getSupervisorGroupId());
        for (var e : ao.find(ConfigurationEntity.class)) System.out.println("CROW " + e.getID() + " " + e.getProjectId() + " " + e.getHrGroupId());
        System.out.println("AFTER " + bean(ConfigurationService.class).getConfiguration());
        for (var t : bean(TeamService.class).getAll()) System.out.println("TEAM " + t + " " + bean(TeamMemberGroupService.class).getGroupNames(t, pl.com.tt.apdc.vacationmanager.team.enums.TeamRole.SUPERVISOR)+ bean(TeamMemberGroupService.class).getGroupNames(t, pl.com.tt.apdc.vacationmanager.team.enums.TeamRole.USER));
    }
}
