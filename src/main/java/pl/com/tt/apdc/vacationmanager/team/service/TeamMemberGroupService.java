/*
 * Maps a team and role to the names of the directory groups that hold that role. It turns the
 * DAO's entity array for the team id and role into a list of names. The membership check compares
 * a group's name against that list, so it costs one DAO query per call and matches only on the
 * exact name.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.crowd.embedded.api.Group;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberGroupDAO;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberGroupEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

/**
 * Groups in a team, each giving the role to all of its users.
 */
@Named
public class TeamMemberGroupService {
    private final TeamMemberGroupDAO teamMemberGroupDAO;

    @Inject
    public TeamMemberGroupService(TeamMemberGroupDAO teamMemberGroupDAO) {
        this.teamMemberGroupDAO = teamMemberGroupDAO;
    }

    public boolean isMemberAlreadyExists(TeamModel team, TeamRole role, Group group) {
        // List.contains uses String.equals, so the match is case-sensitive, and it is false when
        // no group holds the role in the team.
        return getGroupNames(team, role).contains(group.getName());
    }

    public List<String> getGroupNames(TeamModel team, TeamRole role) {
        return Arrays.stream(teamMemberGroupDAO.getByTeamAndRole(team.getId(), role))
                .map(TeamMemberGroupEntity::getGroupName)
                .collect(Collectors.toList());
    }
}
