/*
 * Finds the users stored directly for a team and role. It reads the member rows for the team id
 * and role from the DAO, resolves each stored user key through the host's user manager, and drops
 * keys that resolve to no user, so the result may be shorter than the stored rows.
 */
package pl.com.tt.apdc.vacationmanager.team.service;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberUserDAO;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

/**
 * Users added to a team one by one (not through a group).
 */
@Named
public class TeamMemberUserService {
    private final TeamMemberUserDAO teamMemberUserDAO;
    private final UserManager userManager;

    @Inject
    public TeamMemberUserService(TeamMemberUserDAO teamMemberUserDAO, @ComponentImport UserManager userManager) {
        this.teamMemberUserDAO = teamMemberUserDAO;
        this.userManager = userManager;
    }

    /**
     * Users no longer known to the host are left out.
     */
    public List<ApplicationUser> getUsers(TeamModel team, TeamRole role) {
        // The order follows the DAO's array. No de-duplication happens here, so a key stored twice
        // yields the same user twice; TeamService merges by key to remove such repeats.
        return Arrays.stream(teamMemberUserDAO.getByTeamAndRole(team.getId(), role))
                .map(member -> userManager.getUserByKey(member.getUserKey()))
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }
}
