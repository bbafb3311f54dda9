package pl.com.tt.apdc.vacationmanager.team.action;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.service.TeamMemberGroupService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamMemberUserService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;

/**
 * HR-only team page: the team loaded from the teamId parameter, its members by role, and the
 * schemes of its users.
 */
@Scanned
public class ViewTeam extends ActionSupport {

    protected final TeamService teamService;
    protected final TeamMemberUserService teamMemberUserService;
    protected final TeamMemberGroupService teamMemberGroupService;
    private final VacmanUserService vacmanUserService;
    private final GroupManager groupManager;

    private Integer teamId;
    protected TeamModel team;
    protected String successMessage;

    @Autowired
    public ViewTeam(TeamService teamService, TeamMemberUserService teamMemberUserService,
                    TeamMemberGroupService teamMemberGroupService, VacmanUserService vacmanUserService,
                    @ComponentImport GroupManager groupManager) {
        this.teamService = teamService;
        this.teamMemberUserService = teamMemberUserService;
        this.teamMemberGroupService = teamMemberGroupService;
        this.vacmanUserService = vacmanUserService;
        this.groupManager = groupManager;
    }

    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }

    @Override
    public String execute() throws Exception {
        // An id with no stored team ends in the "error" result
        if (team == null) {
            return "error";
        }
        return super.execute();
    }

    public TeamModel getTeam() {
        return team;
    }

    public Integer getTeamId() {
        return teamId;
    }

    public void setTeamId(Integer teamId) {
        this.teamId = teamId;
        this.team = teamService.getById(teamId).orElse(null);
    }

    public String getSuccessMessage() {
        return successMessage;
    }

    /**
     * Users added directly with the role (role = TeamRole constant name).
     */
    public List<ApplicationUser> getMemberUsers(String role) {
        return teamMemberUserService.getUsers(team, TeamRole.valueOf(role));
    }

    /**
     * Groups added with the role; groups no longer known to the host are left out.
     */
    public List<Group> getMemberGroups(String role) {
        return teamMemberGroupService.getGroupNames(team, TeamRole.valueOf(role)).stream()
                .map(groupManager::getGroup)
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    /**
     * Every user holding the USER role (also through groups), with the schemes assigned to them.
     */
    public List<VacmanUserModel> getTeamUsers() {
        return teamService.getApplicationUsersForTeam(team, TeamRole.USER).stream()
                .map(vacmanUserService::getByUser)
                .collect(Collectors.toList());
    }
}
