/*
 * Web action for the HR-only page that lists holiday schemes and lets users add, copy or delete
 * them. The action parameter picks a branch first in validate, which records error messages, and
 * then in doExecute. Add and copy create a scheme and redirect to the edit page for its new id.
 * Delete removes the scheme and then falls through to the superclass to render the list. Request
 * fields arrive through the setters. The remaining getters feed the page: the default scheme, all
 * schemes, user counts per scheme, and a JSON form of all schemes.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.action;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.gson.Gson;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeManagerService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;

import webwork.action.ResultException;

@Scanned
public class ManageHolidaySchemes extends ActionSupport {

    /**
     * Values of the action request parameter, matched in both doExecute and validate.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_COPY = "copy";
    public static final String ACTION_DELETE = "delete";


    private final I18nHelper i18nHelper;
    private final HolidaySchemeManagerService holidaySchemeManagerService;
    private final ConfigurationService configurationService;
    private final VacmanUserService vacmanUserService;
    private final HolidaySchemeService holidaySchemeService;
    private final TeamService teamService;
    private final Gson gson;


    /**
     * Name for the add action. It is checked for blankness and uniqueness in validate.
     */
    private String newHolidaySchemeName;

    /**
     * Target name and source id for the copy action.
     */
    private String copyHolidaySchemeDestName;
    private Integer copyHolidaySchemeSourceId;

    /**
     * Id of the scheme the delete action removes.
     */
    private Integer deleteHolidaySchemeId;




    @Autowired
    public ManageHolidaySchemes(@ComponentImport I18nHelper i18nHelper,
                                HolidaySchemeManagerService holidaySchemeManagerService,
                                ConfigurationService configurationService,
                                VacmanUserService vacmanUserService,
                                HolidaySchemeService holidaySchemeService,
                                TeamService teamService, Gson gson) {
        this.i18nHelper = i18nHelper;
        this.holidaySchemeManagerService = holidaySchemeManagerService;
        this.configurationService = configurationService;
        this.vacmanUserService = vacmanUserService;
        this.holidaySchemeService = holidaySchemeService;
        this.teamService = teamService;
        this.gson = gson;
    }

    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }


    @Override
    public String doExecute() throws Exception {
        if(this.getAction() != null) {
            switch (this.getAction()) {
                case ACTION_ADD: {
                    // The new scheme is built with only a name, and the manager service supplies
                    // everything else. Its returned id feeds the redirect, so for id 5 the target
                    // is VacationManager.EditHolidayScheme.jspa?schemeId=5.
                    HolidaySchemeModel newHolidayScheme = this.holidaySchemeManagerService.create(
                            HolidaySchemeModel.builder()
                                    .name(newHolidaySchemeName).build()
                    );
                    return getRedirect("VacationManager.EditHolidayScheme.jspa?schemeId=" +
                            newHolidayScheme.getId());
                }
                case ACTION_COPY: {
                    // Optional.get throws NoSuchElementException when the source id doesn't
                    // resolve. validate runs the same lookup first and records an error in that
                    // case.
                    HolidaySchemeModel copiedHolidayScheme = this.holidaySchemeManagerService.duplicate(
                            this.holidaySchemeService.getById(this.copyHolidaySchemeSourceId).get(),
                            this.copyHolidaySchemeDestName);
                    return getRedirect("VacationManager.EditHolidayScheme.jspa?schemeId=" +
                            copiedHolidayScheme.getId());
                }
                case ACTION_DELETE: {
                    this.holidaySchemeManagerService.delete(
                            this.holidaySchemeService.getById(this.deleteHolidaySchemeId).get());
                    // Unlike add and copy, delete does not redirect; break lets the superclass
                    // doExecute render the page.
                    break;
                }
                default:
            }
        }

        return super.doExecute();
    }

    @Override
    protected void validate() throws ResultException {
        if(this.getAction() != null) {
            switch (this.getAction()) {

                case ACTION_ADD:
                    // Whitespace-only names count as empty. The uniqueness check below still runs
                    // for a non-null name even when this check has already failed.
                    if (this.newHolidaySchemeName == null || this.newHolidaySchemeName.trim().length() <= 0) {
                        this.getErrors().put("error",
                                this.i18nHelper.getText("vacationmanager.action.manage.holiday.schemes.add.new.error.empty"));
                    }
                    if(this.newHolidaySchemeName != null &&
                            this.holidaySchemeService.isAlreadyExistsWithName(this.newHolidaySchemeName)) {
                        this.getErrors().put("error",
                                this.i18nHelper.getText("vacationmanager.action.manage.holiday.schemes.add.new.error.name.already.exists",
                                        this.newHolidaySchemeName));
                    }
                    break;
                case ACTION_COPY:
                    // For a copy, three checks can each add an error: the source scheme must
                    // exist, the target name must be non-blank, and the target name must not be in
                    // use.
                    if(!this.holidaySchemeService.getById(this.copyHolidaySchemeSourceId).isPresent()) {
                        this.getErrors().put("error",
                                this.i18nHelper.getText("vacationmanager.action.manage.calendars.copy.error.no.source",
                                        this.copyHolidaySchemeSourceId));
                    }
                    if (this.copyHolidaySchemeDestName == null || this.copyHolidaySchemeDestName.trim().length() <= 0) {
                        this.getErrors().put("error",
                                this.i18nHelper.getText("vacationmanager.action.manage.holiday.schemes.copy.error.empty"));
                    }
                    if(this.copyHolidaySchemeDestName != null &&
                            this.holidaySchemeService.isAlreadyExistsWithName(this.copyHolidaySchemeDestName)) {
                        this.getErrors().put("error",
                                this.i18nHelper.getText("vacationmanager.action.manage.holiday.schemes.add.new.error.name.already.exists",
                                        this.copyHolidaySchemeDestName));
                    }

                    break;
                case ACTION_DELETE:
                    // The inner break skips the default-scheme check when the scheme is missing,
                    // so the get() call below only runs on a present Optional.
                    if(!this.holidaySchemeService.getById(this.deleteHolidaySchemeId).isPresent()) {
                        this.getErrors().put("error",
                                this.i18nHelper.getText("vacationmanager.action.manage.holiday.schemes.delete.error.no.calendar",
                                        this.deleteHolidaySchemeId));
                        break;
                    }
                    // Objects.equals compares the ids without failing on a null. Deleting the
                    // scheme set as default in the configuration is rejected.
                    if(Objects.equals(this.holidaySchemeService.getById(this.deleteHolidaySchemeId).get().getId(),
                            this.configurationService.getConfiguration().getDefaultHolidaySchemeId())) {
                        this.getErrors().put("error",
                                this.i18nHelper.getText("vacationmanager.action.manage.holiday.schemes.delete.error.cannot.delete.default.calendar"));
                    }
                    break;
                default:
            }
        }

        // The superclass validation runs after the action-specific checks for every action.
        super.validate();
    }



    /*
     * Display methods
     */

    public HolidaySchemeModel getDefaultHolidayScheme() {
        // Read from the configuration on every call, so the page shows the current default.
        return this.configurationService.getConfiguration().getDefaultHolidayScheme();
    }

    public List<HolidaySchemeModel> getAllHolidaySchemes() {
        return this.holidaySchemeService.getAll();
    }

    /**
     * A settings record counts only if its user has the USER team role, so users tied to the
     * scheme without that role are left out. For example, 3 assigned users of whom 2 hold the role
     * gives 2. The long count is narrowed to int.
     */
    public Integer getHolidaySchemeUsersCount(HolidaySchemeModel holidayScheme) {
        return (int) this.vacmanUserService.getByHolidayScheme(holidayScheme).stream()
                .filter(vacmanUser -> this.teamService.isUserHasTeamRole(vacmanUser.getUser(), TeamRole.USER))
                .count();
    }

    public String getNewHolidaySchemeName() {
        return newHolidaySchemeName;
    }

    public String getCopyHolidaySchemeDestName() {
        return copyHolidaySchemeDestName;
    }

    public Integer getCopyHolidaySchemeSourceId() {
        return copyHolidaySchemeSourceId;
    }

    public void setNewHolidaySchemeName(String newHolidaySchemeName) {
        this.newHolidaySchemeName = newHolidaySchemeName;
    }

    public void setCopyHolidaySchemeDestName(String copyHolidaySchemeDestName) {
        this.copyHolidaySchemeDestName = copyHolidaySchemeDestName;
    }

    public void setCopyHolidaySchemeSourceId(Integer copyHolidaySchemeSourceId) {
        this.copyHolidaySchemeSourceId = copyHolidaySchemeSourceId;
    }

    public Integer getDeleteHolidaySchemeId() {
        return deleteHolidaySchemeId;
    }

    public void setDeleteHolidaySchemeId(Integer deleteHolidaySchemeId) {
        this.deleteHolidaySchemeId = deleteHolidaySchemeId;
    }

    /**
     * Each scheme is wrapped in a HolidaySchemeBean and the list is serialised with Gson into a
     * single JSON string for the page.
     */
    public String getAllHolidaySchemesJsonHTML() {
        return this.gson.toJson(
                this.holidaySchemeService.getAll().stream()
                        .map(scheme -> new HolidaySchemeBean(scheme)).collect(Collectors.toList())
        );
    }
}
