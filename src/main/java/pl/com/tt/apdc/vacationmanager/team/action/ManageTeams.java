/*
 * WebWork action that lets HR users list teams, create a team and delete a team. Parameters are
 * set through the setters, validate checks them for the chosen action, and doExecute acts on them.
 * Adding a team creates it through TeamManagerService and redirects to the edit page for its new
 * id. Deleting a team removes it and then continues with the parent's normal execution, as does a
 * null or unknown action.
 */
package pl.com.tt.apdc.vacationmanager.team.action;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;

import webwork.action.ResultException;

@Scanned
public class ManageTeams extends ActionSupport {

    /**
     * Values compared against getAction() in both validate and doExecute.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_DELETE = "delete";

    private final I18nHelper i18nHelper;

    private final TeamService teamService;
    private final TeamManagerService teamManagerService;

    private Integer teamId;
    private String name;
    private String description;

    @Autowired
    public ManageTeams(@ComponentImport I18nHelper i18nHelper, TeamService teamService,
                       TeamManagerService teamManagerService) {
        this.i18nHelper = i18nHelper;
        this.teamService = teamService;
        this.teamManagerService = teamManagerService;
    }

    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }

    @Override
    public String doExecute() throws Exception {

        // A null action skips the switch. An unmatched action also falls through to
        // super.doExecute.
        if (getAction() != null) {
            switch (getAction()) {

                case ACTION_ADD:
                    TeamBean newTeamBean = new TeamBean();
                    newTeamBean.setName(name);
                    newTeamBean.setDescription(description);
                    TeamModel newTeamModel = teamManagerService.create(newTeamBean);
                    // Uses the id assigned by create, so the edit page opens the team that was
                    // just created.
                    return getRedirect("VacationManager.EditTeam.jspa?teamId=" + newTeamModel.getId());

                case ACTION_DELETE:
                    // getById returns an Optional, and get() throws when it is empty. validate
                    // checks that the team is present for this action. After deleting, the action
                    // renders through the parent instead of redirecting.
                    teamManagerService.delete(teamService.getById(teamId).get());
                    break;
            }
        }

        return super.doExecute();
    }

    @Override
    protected void validate() throws ResultException {

        if (getAction() != null) {
            switch (getAction()) {

                case ACTION_ADD:
                    // The two name checks run independently. They write the same "error" key, so
                    // when both trigger, the already-exists message replaces the empty-name one.
                    if (name == null || name.trim().length() <= 0) {
                        getErrors().put("error",
                                i18nHelper.getText("vacationmanager.action.manage.teams.add.new.error.name.empty"));
                    }
                    if (name != null && teamService.isAlreadyExistsWithName(name)) {
                        getErrors().put("error", i18nHelper.getText(
                                "vacationmanager.action.manage.teams.add.new.error.name.already.exists", name));
                    }
                    break;

                case ACTION_DELETE:
                    // Reports the missing team id, which keeps the Optional.get() in doExecute
                    // from being reached with an empty result.
                    if (!teamService.getById(teamId).isPresent()) {
                        getErrors().put("error", i18nHelper.getText(
                                "vacationmanager.action.manage.teams.delete.error.no.scheme", teamId));
                    }
                    break;
            }
        }

        super.validate();
    }

    public List<TeamModel> getAllTeams() {
        return teamService.getAll();
    }

    public Integer getUserCount(TeamModel team, String role) {
        // Counts the team's users in the given role. The role must be an exact TeamRole constant
        // name, or valueOf throws.
        return teamService.getApplicationUsersForTeam(team, TeamRole.valueOf(role)).size();
    }

    public Integer getTeamId() {
        return teamId;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public void setTeamId(final Integer teamId) {
        this.teamId = teamId;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}
