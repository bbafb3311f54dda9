/*
 * Drives the HR-only list of workweek schemes and its add, copy and delete commands, chosen by the
 * "action" request value. validate() checks the submitted schemeId and newSchemeName for the
 * chosen command before doExecute() acts on them through the manager service. Add and copy
 * redirect to the edit page of the scheme they create. Delete, like a request with no action,
 * falls through to the inherited execution, which shows the list again. Getters give the page all
 * schemes, the default scheme and a user count per scheme.
 */
package pl.com.tt.apdc.vacationmanager.workdays.workweek.action;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.bean.WorkweekSchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeManagerService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeService;

import webwork.action.ResultException;

@Scanned
public class ManageWorkweekSchemes extends ActionSupport {

    /**
     * Values of the action request parameter that validate and doExecute switch on.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_COPY = "copy";
    public static final String ACTION_DELETE = "delete";

    private final I18nHelper i18nHelper;
    private final ConfigurationService configurationService;
    private final VacmanUserService vacmanUserService;
    private final WorkweekSchemeService workweekSchemeService;
    private final WorkweekSchemeManagerService workweekSchemeManagerService;
    private final TeamService teamService;

    /**
     * Bound from the request; it names the source scheme for copy and the scheme to remove for
     * delete, and add does not read it.
     */
    private Integer schemeId;
    /**
     * Bound from the request; it is the name for the scheme that add or copy creates.
     */
    private String newSchemeName;

    @Autowired
    public ManageWorkweekSchemes(@ComponentImport I18nHelper i18nHelper,
                                 ConfigurationService configurationService,
                                 VacmanUserService vacmanUserService,
                                 WorkweekSchemeService workweekSchemeService,
                                 WorkweekSchemeManagerService workweekSchemeManagerService,
                                 TeamService teamService) {

        this.i18nHelper = i18nHelper;
        this.configurationService = configurationService;
        this.vacmanUserService = vacmanUserService;
        this.workweekSchemeService = workweekSchemeService;
        this.workweekSchemeManagerService = workweekSchemeManagerService;
        this.teamService = teamService;
    }

    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }

    @Override
    public String doExecute() throws Exception {
        if (getAction() != null) {
            switch (getAction()) {
                case ACTION_ADD:
                    WorkweekSchemeBean newSchemeBean = new WorkweekSchemeBean();
                    newSchemeBean.setName(newSchemeName);
                    // The id comes from the model the manager service returns, so the edit page
                    // opens on the newly stored scheme.
                    WorkweekSchemeModel newScheme = workweekSchemeManagerService.create(newSchemeBean);
                    return getRedirect("VacationManager.EditWorkweekScheme.jspa?schemeId=" + newScheme.getId());
                case ACTION_COPY:
                    // Assumes validate found the source scheme, since get() on an empty Optional
                    // throws NoSuchElementException; duplicate receives the source model and the
                    // new name.
                    WorkweekSchemeModel copiedScheme = workweekSchemeManagerService.duplicate(workweekSchemeService.getById(schemeId).get(), newSchemeName);
                    return getRedirect("VacationManager.EditWorkweekScheme.jspa?schemeId=" + copiedScheme.getId());
                case ACTION_DELETE:
                    workweekSchemeManagerService.delete(workweekSchemeService.getById(schemeId).get());
                    // Unlike add and copy, delete does not redirect; it breaks out so the list is
                    // rendered again.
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
                    // A name of only spaces counts as empty, e.g. "  " trims to length 0; both
                    // name checks write under the same "error" key.
                    if (newSchemeName == null || newSchemeName.trim().length() <= 0) {
                        getErrors().put("error", i18nHelper.getText("vacationmanager.action.manage.schemes.set.name.error.name.empty"));
                    }
                    if (newSchemeName != null
                            && workweekSchemeService.isAlreadyExistsWithName(newSchemeName)) {
                        getErrors().put("error", i18nHelper.getText("vacationmanager.action.manage.schemes.add.new.error.name.already.exists", newSchemeName));
                    }
                    break;
                case ACTION_COPY:
                    // Copy needs an existing source scheme as well as a non-empty name that is not
                    // already in use.
                    if (!workweekSchemeService.getById(schemeId).isPresent()) {
                        getErrors().put("error", i18nHelper.getText("vacationmanager.action.manage.schemes.copy.error.no.source", schemeId));
                    }
                    if (newSchemeName == null || newSchemeName.trim().length() <= 0) {
                        getErrors().put("error", i18nHelper.getText("vacationmanager.action.manage.schemes.set.name.error.name.empty"));
                    }
                    if (newSchemeName != null
                            && workweekSchemeService.isAlreadyExistsWithName(newSchemeName)) {
                        getErrors().put("error", i18nHelper.getText("vacationmanager.action.manage.workweek.schemes.add.new.error.name.already.exists", newSchemeName));
                    }
                    break;
                case ACTION_DELETE:
                    // Delete is refused for an unknown id; the else-if makes the second lookup run
                    // only once the scheme is known to exist.
                    if (!workweekSchemeService.getById(schemeId).isPresent()) {
                        getErrors().put("error", i18nHelper.getText("vacationmanager.action.manage.schemes.delete.error.no.scheme", schemeId));
                    } else if (workweekSchemeService.getById(schemeId).get().getId()
                            .equals(configurationService.getConfiguration().getDefaultWorkweekSchemeId())) {
                        getErrors().put("error", i18nHelper.getText("vacationmanager.action.manage.schemes.delete.error.cannot.delete.default.scheme"));
                    }
                    break;
            }
        }
        // Runs after the command-specific checks, so the inherited validation applies to every
        // action.
        super.validate();
    }

    /**
     * Read from the stored configuration on each call, so the page shows the current default.
     */
    public WorkweekSchemeModel getDefaultWorkweekScheme() {
        return configurationService.getConfiguration().getDefaultWorkweekScheme();
    }

    public List<WorkweekSchemeModel> getAllWorkweekSchemes() {
        return workweekSchemeService.getAll();
    }

    /**
     * Counts only users assigned to the scheme who also hold the USER team role; e.g. three
     * assigned users of whom one has that role gives 1. The long count is narrowed to int.
     */
    public Integer getSchemeUsersCount(WorkweekSchemeModel scheme) {
        return (int) vacmanUserService.getByWorkweekScheme(scheme)
                .stream()
                .filter(vacmanUser -> teamService.isUserHasTeamRole(vacmanUser.getUser(), TeamRole.USER))
                .count();
    }

    public Integer getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Integer schemeId) {
        this.schemeId = schemeId;
    }

    public String getNewSchemeName() {
        return newSchemeName;
    }

    public void setNewSchemeName(String newSchemeName) {
        this.newSchemeName = newSchemeName;
    }
}
