/*
 * Stores single-user memberships of teams. Each row keeps a user key and a TeamRole linked to a
 * team row fetched through TeamDAO. Rows are found by team id and role together, and callers
 * filter on user key themselves.
 */
package pl.com.tt.apdc.vacationmanager.team.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberUserEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

@Named
public class TeamMemberUserDAO {
    private final ActiveObjects activeObjects;
    private final TeamDAO teamDAO;

    @Inject
    public TeamMemberUserDAO(@ComponentImport ActiveObjects activeObjects, TeamDAO teamDAO) {
        this.activeObjects = activeObjects;
        this.teamDAO = teamDAO;
    }

    /**
     * No duplicate check here; TeamManagerService.addUserToTeam makes that check before calling.
     */
    public TeamMemberUserEntity create(Integer teamId, TeamRole role, String userKey) {
        TeamMemberUserEntity entity = activeObjects.create(TeamMemberUserEntity.class);
        // A null or unknown team id gives a null team from getById.
        entity.setTeam(teamDAO.getById(teamId));
        entity.setUserKey(userKey);
        entity.setTeamRole(role);
        entity.save();
        return entity;
    }

    public TeamMemberUserEntity[] getByTeamAndRole(Integer teamId, TeamRole role) {
        return activeObjects.find(TeamMemberUserEntity.class, Query.select().where(
                TeamMemberUserEntity.TEAM_ID_COLUMN + " = ? AND " + TeamMemberUserEntity.TEAM_ROLE_COLUMN + " = ?",
                teamId, role));
    }

    public void delete(TeamMemberUserEntity... entities) {
        activeObjects.delete(entities);
    }
}
