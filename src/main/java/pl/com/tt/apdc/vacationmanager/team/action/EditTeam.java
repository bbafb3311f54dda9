/*
 * WebWork action that lets HR users change a team: add or remove users and groups in a given role,
 * and change the team's name and description. Request parameters arrive through the setters first.
 * Comma-separated user and group names are split and trimmed into lists, and the role string is
 * turned into a TeamRole. validate checks the input for the chosen action and records errors
 * before running ViewTeam's own validation. doExecute then dispatches on the action string, makes
 * the change through TeamManagerService and redirects back to the referer; any other action falls
 * through to ViewTeam's doExecute. Each add or remove sets a success message listing the names it
 * handled, together with the submitted role string.
 */
package pl.com.tt.apdc.vacationmanager.team.action;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamMemberGroupService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamMemberUserService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeService;

import webwork.action.ResultException;

@Scanned
public class EditTeam extends ViewTeam {

    /**
     * Action values that both doExecute and validate compare against getAction().
     */
    private static final String ACTION_ADD_USER = "add-user";
    private static final String ACTION_ADD_GROUP = "add-group";
    private static final String ACTION_REMOVE_USER = "remove-user";
    private static final String ACTION_REMOVE_GROUP = "remove-group";
    private static final String ACTION_EDIT_TEAM_NAME = "edit-name";

    private final I18nHelper i18nHelper;

    private final TeamManagerService teamManagerService;
    private final UserManager userManager;
    private final GroupManager groupManager;
    private final HolidaySchemeService holidaySchemeService;
    private final WorkweekSchemeService workweekSchemeService;

    private String userNames;
    /**
     * Starts out empty, so validate and the add and remove methods see no names when the parameter
     * is not sent.
     */
    private List<String> userNamesList = new LinkedList<>();
    private String groupNames;
    private List<String> groupNamesList = new LinkedList<>();
    private String role;
    /**
     * Set together with role in setRole. The enum drives the service calls, while the raw string
     * goes into the success messages.
     */
    private TeamRole teamRole;
    private String name;
    private String description;

    @Autowired
    public EditTeam(@ComponentImport I18nHelper i18nHelper, TeamService teamService, TeamManagerService teamManagerService,
                    TeamMemberUserService teamMemberUserService, TeamMemberGroupService teamMemberGroupService,
                    VacmanUserService vacmanUserService, @ComponentImport UserManager userManager,
                    @ComponentImport GroupManager groupManager, HolidaySchemeService holidaySchemeService,
                    WorkweekSchemeService workweekSchemeService) {
        super(teamService, teamMemberUserService, teamMemberGroupService, vacmanUserService, groupManager);
        this.i18nHelper = i18nHelper;
        this.teamManagerService = teamManagerService;
        this.userManager = userManager;
        this.groupManager = groupManager;
        this.holidaySchemeService = holidaySchemeService;
        this.workweekSchemeService = workweekSchemeService;
    }

    @Override
    public boolean hasPermissionsToView() {
        // Only members of the HR group may view or use this action.
        return isLoggedUserInGroup(VmGroup.HR);
    }

    @Override
    public String doExecute() throws Exception {

        // A null action is mapped to the empty string so the switch does not throw. That value
        // falls to the default branch and is handled by ViewTeam.
        switch (getAction() == null ? "" : getAction()) {

            case ACTION_ADD_USER:
                addUsers();
                return getRedirectToReferer();

            case ACTION_ADD_GROUP:
                addGroups();
                return getRedirectToReferer();

            case ACTION_REMOVE_USER:
                removeUsers();
                return getRedirectToReferer();

            case ACTION_REMOVE_GROUP:
                removeGroups();
                return getRedirectToReferer();

            case ACTION_EDIT_TEAM_NAME:
                editName();
                return getRedirectToReferer();

            default:
                return super.doExecute();
        }
    }

    @Override
    protected void validate() throws ResultException {

        // Only add-user, add-group and edit-name are checked here. The remove actions and the
        // default branch go straight to the parent's validation.
        switch (getAction() == null ? "" : getAction()) {
            case ACTION_ADD_USER:
                // The blank check runs on the raw parameter. Otherwise, every trimmed name that
                // matches no user is reported in one message; for example, "alice, bob" with no
                // user bob gives an error naming "bob".
                if (userNames == null || userNames.trim().length() <= 0) {
                    getErrors().put("error",
                            i18nHelper.getText("vacationmanager.error.manage.add.user.not.entered"));
                } else {
                    String incorrectUserNames = userNamesList.stream()
                            .filter(userName -> getUserManager().getUserByName(userName) == null)
                            .collect(Collectors.joining(", "));
                    if (incorrectUserNames != null && incorrectUserNames.length() > 0) {
                        getErrors().put("error",
                                i18nHelper.getText(
                                        "vacationmanager.action.manage.team.edit.team.error.add.user.not.exist",
                                        incorrectUserNames));
                    }
                }
                break;

            case ACTION_ADD_GROUP:
                if (groupNames == null || groupNames.trim().length() <= 0) {
                    getErrors().put("error",
                            i18nHelper.getText("vacationmanager.action.manage.team.edit.team.error.add.group.not.entered"));
                } else {
                    // Works like the user check, but looks each trimmed name up through
                    // GroupManager.
                    String incorrectGroupNames = groupNamesList.stream()
                            .filter(groupName -> groupManager.getGroup(groupName) == null)
                            .collect(Collectors.joining(", "));
                    if (incorrectGroupNames != null && incorrectGroupNames.length() > 0) {
                        getErrors().put("error",
                                i18nHelper.getText(
                                        "vacationmanager.action.manage.team.edit.team.error.add.group.not.exist",
                                        incorrectGroupNames));
                    }
                }
                break;

            case ACTION_EDIT_TEAM_NAME:
                if (name == null || name.trim().length() <= 0) {
                    getErrors().put("error",
                            i18nHelper.getText("vacationmanager.action.manage.team.edit.team.error.edit.team.name.not.entered"));
                } else if (this.team.getName().compareTo(name) != 0 && teamService.isAlreadyExistsWithName(name)) {
                    getErrors().put("error",
                            i18nHelper.getText("vacationmanager.action.manage.team.edit.team.error.edit.team.already.exists"));
                }
                break;
        }

        // Runs after the action-specific checks, for every action.
        super.validate();
    }

    private void addUsers() {

        List<String> addedUsers = new LinkedList<>();

        // Every listed name is added and reported, with no check for existing membership here.
        // validate reports names that match no user for this action.
        userNamesList.forEach(userName -> {
            ApplicationUser user =  userManager.getUserByName(userName);

            teamManagerService.addUserToTeam(team, teamRole, user);
            addedUsers.add(userName);
        });

        if (addedUsers.size() > 0) {
            this.successMessage = i18nHelper.getText(
                    "vacationmanager.action.manage.team.edit.team.success.add.user",
                    addedUsers.stream().collect(Collectors.joining(", ")),
                    role
            );
        }
    }

    private void addGroups() {

        List<String> addedGroups = new LinkedList<>();

        groupNamesList.forEach(groupName -> {
            Group group =  groupManager.getGroup(groupName);
            // Groups that are already members in this role are skipped and left out of the
            // message. If every group was already present, no success message is set.
            if (!teamMemberGroupService.isMemberAlreadyExists(team, teamRole, group)) {
                teamManagerService.addGroupToTeam(getTeam(), teamRole, group);
                addedGroups.add(groupName);
            }
        });

        if (addedGroups.size() > 0) {
            this.successMessage = i18nHelper.getText(
                    "vacationmanager.action.manage.team.edit.team.success.add.group",
                    addedGroups.stream().collect(Collectors.joining(", ")),
                    role
            );
        }
    }

    private void removeUsers() {

        List<String> removedUsers = new LinkedList<>();

        userNamesList.forEach(userName -> {
            ApplicationUser user = userManager.getUserByName(userName);
            // Names whose removal the service reports as false are left out of the message, so the
            // message lists only the users that were actually removed.
            if (teamManagerService.removeUserFromTeam(team, teamRole, user)) {
                removedUsers.add(userName);
            }
        });

        if (removedUsers.size() > 0) {
            this.successMessage = i18nHelper.getText(
                    "vacationmanager.action.manage.team.edit.team.success.remove.user",
                    removedUsers.stream().collect(Collectors.joining(", ")),
                    role
            );
        }
    }

    private void removeGroups() {

        List<String> removedGroups = new LinkedList<>();

        groupNamesList.forEach(groupName -> {
            Group group =  groupManager.getGroup(groupName);
            // Same pattern as removeUsers: only groups the service reports as removed are listed.
            if (teamManagerService.removeGroupFromTeam(team, teamRole, group)) {
                removedGroups.add(groupName);
            }
        });

        if (removedGroups.size() > 0) {
            this.successMessage = i18nHelper.getText(
                    "vacationmanager.action.manage.team.edit.team.success.remove.group",
                    removedGroups.stream().collect(Collectors.joining(", ")),
                    role
            );
        }
    }

    private void editName() {

        // Starts from a copy of the current team so that fields other than name and description
        // keep their values. The description is replaced by the submitted value, which is null
        // when that parameter was not sent.
        TeamBean updatedTeam = new TeamBean(team);
        updatedTeam.setName(this.name);
        updatedTeam.setDescription(this.description);
        teamManagerService.update(updatedTeam);
    }

    public void setRole(final String role) {
        this.role = role;
        // TeamRole.valueOf needs the exact constant name. Any other string throws
        // IllegalArgumentException, and a null role throws NullPointerException.
        this.teamRole = TeamRole.valueOf(role);
    }

    public void setUserNames(final String userNames) {
        this.userNames = userNames;
        // Splits on commas and trims each part. Empty parts between commas are kept, but trailing
        // ones are dropped by String.split; for example, " alice ,, bob," gives "alice", "" and
        // "bob". A null parameter would throw here.
        this.userNamesList = Arrays.stream(userNames.split(","))
                .map(String::trim)
                .collect(Collectors.toList());
    }

    public void setGroupNames(final String groupNames) {
        this.groupNames = groupNames;
        // Same splitting and trimming as setUserNames, applied to group names.
        this.groupNamesList = Arrays.stream(groupNames.split(","))
                .map(String::trim)
                .collect(Collectors.toList());
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public List<HolidaySchemeModel> getHolidaySchemes() {
        // Fetched from the service on each call; nothing is cached in the action.
        return holidaySchemeService.getAll();
    }

    public List<WorkweekSchemeModel> getWorkweekSchemes() {

        // Fetched from the service on each call, like the holiday schemes.
        return workweekSchemeService.getAll();
    }
}
