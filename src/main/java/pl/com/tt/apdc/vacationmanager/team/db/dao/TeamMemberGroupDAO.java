/*
 * Stores group memberships of teams. Each row ties a group name and a TeamRole to a team fetched
 * through TeamDAO. Rows are looked up by team id and role together, and deleted as whole entities.
 */
package pl.com.tt.apdc.vacationmanager.team.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberGroupEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberGroupBean;

@Named
public class TeamMemberGroupDAO {
    private final ActiveObjects activeObjects;
    private final TeamDAO teamDAO;

    @Inject
    public TeamMemberGroupDAO(@ComponentImport ActiveObjects activeObjects, TeamDAO teamDAO) {
        this.activeObjects = activeObjects;
        this.teamDAO = teamDAO;
    }

    public TeamMemberGroupEntity create(TeamMemberGroupBean bean) {
        TeamMemberGroupEntity entity = activeObjects.create(TeamMemberGroupEntity.class);
        // getById returns null for a null or unknown teamId, and that null is what gets set as the
        // team.
        entity.setTeam(teamDAO.getById(bean.getTeamId()));
        entity.setGroupName(bean.getGroupName());
        entity.setTeamRole(bean.getRole());
        entity.save();
        return entity;
    }

    public TeamMemberGroupEntity[] getByTeamAndRole(Integer teamId, TeamRole role) {
        // Both conditions must match; the role is bound as the enum value.
        return activeObjects.find(TeamMemberGroupEntity.class, Query.select().where(
                TeamMemberGroupEntity.TEAM_ID_COLUMN + " = ? AND " + TeamMemberGroupEntity.TEAM_ROLE_COLUMN + " = ?",
                teamId, role));
    }

    public void delete(TeamMemberGroupEntity... entities) {
        activeObjects.delete(entities);
    }
}
