/*
 * Changes teams and their memberships by turning models, beans, and host user or group objects
 * into DAO calls. Lookups work within one team and one role, matching users by key and groups by
 * name, so the same user may hold both roles. Adding a user first reads that role's rows to avoid
 * a duplicate; adding a group does not.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamDAO;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberGroupDAO;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberUserDAO;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberGroupEntity;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberUserEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberGroupBean;

/**
 * Write side of teams: the teams themselves and their user and group members.
 */
@Named
public class TeamManagerService {
    private final TeamDAO teamDAO;
    private final TeamMemberGroupDAO teamMemberGroupDAO;
    private final TeamMemberUserDAO teamMemberUserDAO;

    @Inject
    public TeamManagerService(TeamDAO teamDAO, TeamMemberGroupDAO teamMemberGroupDAO, TeamMemberUserDAO teamMemberUserDAO) {
        this.teamDAO = teamDAO;
        this.teamMemberGroupDAO = teamMemberGroupDAO;
        this.teamMemberUserDAO = teamMemberUserDAO;
    }

    public TeamModel create(TeamBean team) {
        // The returned model comes from the saved entity, so it carries the id ActiveObjects
        // assigned.
        return new TeamModel(teamDAO.create(team));
    }

    public TeamModel update(TeamBean team) {
        return new TeamModel(teamDAO.update(team));
    }

    public void delete(TeamModel team) {
        // TeamDAO.delete also removes the team's member rows.
        teamDAO.delete(team.getId());
    }

    /**
     * A user already holding the role in the team is not stored twice.
     */
    public void addUserToTeam(TeamModel team, TeamRole role, ApplicationUser user) {
        // If the user already has a USER row in this team, the key is found and nothing is
        // written. The same user under SUPERVISOR is checked against a separate set of rows.
        if (Arrays.stream(teamMemberUserDAO.getByTeamAndRole(team.getId(), role))
                .noneMatch(member -> member.getUserKey().equals(user.getKey()))) {
            teamMemberUserDAO.create(team.getId(), role, user.getKey());
        }
    }

    public void addGroupToTeam(TeamModel team, TeamRole role, Group group) {
        // No lookup is made here, so each call writes a new row. removeGroupFromTeam later removes
        // every row with the group's name for that role.
        TeamMemberGroupBean bean = new TeamMemberGroupBean();
        bean.setTeamId(team.getId());
        bean.setGroupName(group.getName());
        bean.setRole(role);
        teamMemberGroupDAO.create(bean);
    }

    /**
     * True when the user held the role in the team; an unknown (null) user removes nothing.
     */
    public boolean removeUserFromTeam(TeamModel team, TeamRole role, ApplicationUser user) {
        if (user == null) {
            return false;
        }
        // Collects every matching row, so repeated rows are all removed in one delete call.
        TeamMemberUserEntity[] members = Arrays.stream(teamMemberUserDAO.getByTeamAndRole(team.getId(), role))
                .filter(member -> member.getUserKey().equals(user.getKey()))
                .toArray(TeamMemberUserEntity[]::new);
        teamMemberUserDAO.delete(members);
        // Counts the rows found before deletion, so false means the user held no such role.
        return members.length > 0;
    }

    public boolean removeGroupFromTeam(TeamModel team, TeamRole role, Group group) {
        // A null group removes nothing and returns false, as for users.
        if (group == null) {
            return false;
        }
        TeamMemberGroupEntity[] members = Arrays.stream(teamMemberGroupDAO.getByTeamAndRole(team.getId(), role))
                .filter(member -> member.getGroupName().equals(group.getName()))
                .toArray(TeamMemberGroupEntity[]::new);
        teamMemberGroupDAO.delete(members);
        return members.length > 0;
    }
}
