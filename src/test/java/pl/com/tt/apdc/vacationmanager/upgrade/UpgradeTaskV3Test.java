/*
 * Checks that UpgradeTaskV3 turns the supervisor and user group ids of a version-2 configuration
 * row into a new team named "Default team". The current configuration is snapshotted, its rows are
 * replaced by a single version-2 row, the task is run, and the resulting team is inspected.
 * Everything is then put back, and the restored configuration must equal the snapshot.
 */
package pl.com.tt.apdc.vacationmanager.upgrade;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ModelVersion;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.*;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.service.*;
import pl.com.tt.apdc.vacationmanager.upgrade.ao.v3.UpgradeTaskV3;
import pl.com.tt.apdc.vacationmanager.upgrade.ao.v3.db.entity.ConfigurationEntityV2;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;
import static pl.com.tt.apdc.vacationmanager.team.enums.TeamRole.*;

class UpgradeTaskV3Test {
    @Test
    void versionTwoGroupsBecomeTheDefaultTeam() {
        // Snapshot of the live configuration, written back in the finally block.
        ConfigurationBean before = new ConfigurationBean(setUp());
        ActiveObjects ao = bean(ActiveObjects.class);
        TeamService teams = bean(TeamService.class);
        // Teams that exist before the upgrade. The new team is expected right after them, at index
        // old.size(), and the cleanup spares them.
        List<TeamModel> old = teams.getAll();
        // the task reads the first Init_Data row: the version-2 row stands alone while it runs
        ao.delete(ao.find(ConfigurationEntity.class));
        // A version-2 row with the two group columns the task converts.
        ConfigurationEntityV2 row = ao.create(ConfigurationEntityV2.class, Map.of("SUPERVISOR_GROUP_ID", "jira-administrators", "USER_GROUP_ID", "hr"));
        try {
            // The task is created through the Spring bean factory so that its dependencies are
            // autowired, then it is run as an upgrade from model version 2.
            host().getContext().getAutowireCapableBeanFactory().createBean(UpgradeTaskV3.class).upgrade(ModelVersion.valueOf("2"), ao);
            TeamModel team = teams.getAll().get(old.size());
            TeamMemberGroupService groups = bean(TeamMemberGroupService.class);
            assertEquals(List.of("Default team", "jira-administrators", "hr"),
                    List.of(team.getName(), groups.getGroupNames(team, SUPERVISOR).get(0), groups.getGroupNames(team, USER).get(0)));
        } finally {
            // Deletes only the teams the upgrade created, then drops the temporary row and writes
            // the snapshot back.
            teams.getAll().stream().filter(t -> !old.contains(t)).forEach(bean(TeamManagerService.class)::delete);
            ao.delete(row);
            bean(ConfigurationManagerService.class).put(before);
        }
        ConfigurationBean after = new ConfigurationBean(bean(ConfigurationService.class).getConfiguration());
        // The restored row may carry a new id, so the id is copied over and only the stored values
        // are compared.
        after.setId(before.getId());
        assertEquals(before, after);
    }
}
