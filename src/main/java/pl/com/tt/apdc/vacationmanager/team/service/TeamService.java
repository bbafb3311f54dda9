/*
 * Reads teams and works out who holds a role in them. Team rows from the DAO become TeamModel
 * objects. The holders of a role in one team are the union of directly added users and the members
 * of each role group, keyed by user key and kept in first-seen order. Cross-team queries build on
 * that per-team union by walking all teams, so every call repeats DAO and group-manager lookups
 * for each team, with nothing cached.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamDAO;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

/**
 * Read side of teams. A user holds a role in a team when added directly or through a member group.
 */
@Named
public class TeamService {
    private final TeamDAO teamDAO;
    private final TeamMemberUserService teamMemberUserService;
    private final TeamMemberGroupService teamMemberGroupService;
    private final GroupManager groupManager;

    @Inject
    public TeamService(TeamDAO teamDAO, TeamMemberUserService teamMemberUserService,
                       TeamMemberGroupService teamMemberGroupService, @ComponentImport GroupManager groupManager) {
        this.teamDAO = teamDAO;
        this.teamMemberUserService = teamMemberUserService;
        this.teamMemberGroupService = teamMemberGroupService;
        this.groupManager = groupManager;
    }

    public Optional<TeamModel> getById(Integer id) {
        // The Optional is empty when the DAO returns no row for the id.
        return Optional.ofNullable(teamDAO.getById(id)).map(TeamModel::new);
    }

    public List<TeamModel> getAll() {
        return Arrays.stream(teamDAO.getAll()).map(TeamModel::new).collect(Collectors.toList());
    }

    public boolean isAlreadyExistsWithName(String name) {
        return teamDAO.existsWithName(name);
    }

    /**
     * Users holding the role in the team, directly or through a group, each once.
     */
    public Collection<ApplicationUser> getApplicationUsersForTeam(TeamModel team, TeamRole role) {
        Map<String, ApplicationUser> users = new LinkedHashMap<>();
        // Direct members go in first. A later put for the same key replaces the value but keeps
        // its first position in the LinkedHashMap, so direct users a and b plus group members b
        // and c give a, b, c.
        teamMemberUserService.getUsers(team, role).forEach(user -> users.put(user.getKey(), user));
        teamMemberGroupService.getGroupNames(team, role).forEach(groupName ->
                groupManager.getUsersInGroup(groupName).forEach(user -> users.put(user.getKey(), user)));
        return users.values();
    }

    /**
     * Users holding the role in any team, each once.
     */
    public Collection<ApplicationUser> getAllUsersWithRole(TeamRole role) {
        Map<String, ApplicationUser> users = new LinkedHashMap<>();
        getAll().forEach(team -> getApplicationUsersForTeam(team, role).forEach(user -> users.put(user.getKey(), user)));
        return users.values();
    }

    public boolean isUserHasTeamRole(ApplicationUser user, TeamRole role) {
        // A null user gives false without any lookup. Otherwise every team is scanned and
        // membership is matched by user key, not by object identity.
        return user != null && getAllUsersWithRole(role).stream().anyMatch(member -> member.getKey().equals(user.getKey()));
    }

    /**
     * Supervisors of every team in which the user holds the USER role; none for a null user.
     */
    public Collection<ApplicationUser> getSupervisorsForUser(ApplicationUser user) {
        Map<String, ApplicationUser> supervisors = new LinkedHashMap<>();
        if (user != null) {
            // A team counts when its USER set contains the user's key. Supervisors of all such
            // teams merge by key, so a supervisor of two of the user's teams appears once.
            getAll().stream()
                    .filter(team -> getApplicationUsersForTeam(team, TeamRole.USER).stream()
                            .anyMatch(member -> member.getKey().equals(user.getKey())))
                    .forEach(team -> getApplicationUsersForTeam(team, TeamRole.SUPERVISOR)
                            .forEach(supervisor -> supervisors.put(supervisor.getKey(), supervisor)));
        }
        return supervisors.values();
    }
}
