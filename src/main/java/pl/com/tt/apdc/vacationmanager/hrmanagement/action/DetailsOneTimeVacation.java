/*
 * Web action for HR users that lists one user's one-time vacation instances of one vacation kind
 * and checks an edited entitled-day count on save. Request parameters reach vacationKindId,
 * userId, instanceId and entitledDays through the setters. doDefault and doExecute both load the
 * kind, the user's definitions, the single instance of each one-time definition and the issues in
 * those instances. doValidation acts only on a Save, records problems as error messages and
 * reloads the same data when any exist. getUser resolves userId, so userId must be set before any
 * loading happens.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.action;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.validator.DaysManagementValidator;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@Scanned
public class DetailsOneTimeVacation extends ActionSupport {

    /**
     * Compared case-insensitively with the submitted action name to recognise a save.
     */
    private final String btnSaveVal = "Save";
    private final I18nHelper i18nHelper;
    private final VacationManagementService vacationManagementService;
    private final DaysManagementValidator daysManagementValidator;
    private VacationKindModel vacationKindModel;
    private UserVacationInstanceModel instanceModel;
    /**
     * Rebuilt on each load, with at most one instance per one-time definition.
     */
    private List<UserVacationInstanceModel> instanceModels;
    private List<UserVacationDefinitionModel> definitionModels;

    /**
     * Issues in the listed instances, fetched only after instanceModels has been collected.
     */
    private List<Issue> issuesForInst;

    private String vacationKindId;
    private Long userId;

    private Integer instanceId;
    private Integer entitledDays;
    private LocalDate startDate;
    private LocalDate endDate;

    @Autowired
    public DetailsOneTimeVacation(@ComponentImport I18nHelper i18nHelper,
                                  VacationManagementService vacationManagementService,
                                  DaysManagementValidator daysManagementValidator) {
        this.i18nHelper = i18nHelper;
        this.daysManagementValidator = daysManagementValidator;
        this.vacationManagementService = vacationManagementService;
    }

    @Override
    public boolean hasPermissionsToView() {
        // Viewing is limited to members of the HR group.
        return isLoggedUserInGroup(VmGroup.HR);
    }

    @Override
    protected String doExecute() throws Exception {
        initUserDefinitions();
        return "success";
    }

    @Override
    public String doDefault() throws Exception {
        initUserDefinitions();
        return "success";
    }

    @Override
    protected void doValidation() {
        // Only a Save submission is validated; other actions pass straight through. On save,
        // instanceModel is loaded from instanceId, so instanceId must name an existing instance.
        if (getAction() != null && getAction().equalsIgnoreCase(btnSaveVal)) {
            instanceModel = vacationManagementService.getUserVacationInstanceService().getById(instanceId);
            // A missing or negative count is an error only for kinds with a day limit; for other
            // kinds it is accepted and nothing further is checked. A count of zero or more is
            // checked further only when the kind is valid-through.
            if (entitledDays == null || entitledDays < 0) {
                if (instanceModel.getUserVacationDefinitionModel().getVacationKindModel().isHasDayLimit()) {
                    getErrorMessages().add(i18nHelper.getText("vacationmanager.action.error.numeric.val.negative"));
                }
            } else if (instanceModel.getUserVacationDefinitionModel().getVacationKindModel().isValidThrough()) {
                validateEntitledDaysNumber(instanceModel, entitledDays);
            }

            // Reloading here keeps the lists filled when the page is shown again with its errors,
            // since doExecute is not reached then.
            if (!getErrorMessages().isEmpty()) {
                initUserDefinitions();
            }
        }
    }

    /**
     * Stops at the first failing rule. The period-length check adds its own message. Only when it
     * passes is the count compared with the days the user has already used.
     */
    private boolean validateEntitledDaysNumber(UserVacationInstanceModel userVacationInstanceModel, Integer entitled) {
        if (!validateEntitledToAllDaysInPeriod(userVacationInstanceModel, entitled)) {
            return false;
        } else if (!daysManagementValidator.validateEntitledToUsed(userVacationInstanceModel, getUser(), entitled)) {
            getErrorMessages().add(i18nHelper.getText("vacationmanager.action.error.entitled.less.than.used"));
            return false;
        }
        return true;
    }

    private boolean validateEntitledToAllDaysInPeriod(UserVacationInstanceModel userVacationInstanceModel, Integer entitled) {
        // The period count includes both ends. For example, 1 March to 31 March gives 30 + 1 = 31
        // days, so 32 entitled days fails and 31 passes. This day count is also passed into the
        // error message.
        long days = ChronoUnit.DAYS.between(
                dateToLocalDate(userVacationInstanceModel.getPeriodStartDate()),
                dateToLocalDate(userVacationInstanceModel.getPeriodEndDate())) + 1;
        if (entitled > days) {
            getErrorMessages().add(i18nHelper.getText("vacationmanager.action.error.entitled.greater.than.buisness", days));
            return false;
        }

        return true;
    }

    private void initUserDefinitions() {
        // vacationKindId must be a numeric string, otherwise Integer.valueOf throws
        // NumberFormatException.
        vacationKindModel = vacationManagementService.getVacationKindService().getById(Integer.valueOf(vacationKindId));
        // A new list on each call, so repeated loads such as validation followed by display do not
        // duplicate entries.
        instanceModels = new LinkedList<>();
        definitionModels = vacationManagementService.getUserVacationDefinitionService().getByUserKeyAndVacationKind(getUser().getKey(), Integer.valueOf(vacationKindId));
        for (UserVacationDefinitionModel definitionModel : definitionModels
                ) {
            // Only one-time definitions owned by the selected user are kept, and only when they
            // have exactly one instance. Definitions with no instance or with several are left out
            // of the list.
            if (definitionModel.getVacationKindModel().getVacationKindType() == VacationKindType.ONE_TIME) {
                if (!getUser().getKey().equals(definitionModel.getUserKey())) {
                    continue;
                }
                List<UserVacationInstanceModel> instances = vacationManagementService.getUserVacationInstanceService().getInstances(definitionModel.getId());
                if (instances.size() == 1) {
                    instanceModels.add(instances.get(0));
                }
            }
        }
        issuesForInst = vacationManagementService.getIssuesInInstances(instanceModels);

    }

    public LocalDate dateToLocalDate(Date date) {
        return DateConverter.toLocalDate(date);
    }

    public String getVacationKindId() {
        return vacationKindId;
    }

    public void setVacationKindId(String vacationKindId) {
        this.vacationKindId = vacationKindId;
    }

    public UserVacationInstanceModel getInstanceModel() {
        return instanceModel;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getEntitledDays() {
        return entitledDays;
    }

    public void setEntitledDays(Integer entitledDays) {
        this.entitledDays = entitledDays;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public void setStartDate(LocalDate startDate) {
        this.startDate = startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }

    public void setEndDate(LocalDate endDate) {
        this.endDate = endDate;
    }

    public String getBtnSaveVal() {
        return btnSaveVal;
    }

    public List<UserVacationInstanceModel> getInstanceModels() {
        return instanceModels;
    }

    public VacationKindModel getVacationKindModel() {
        return vacationKindModel;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    @Override
    public ApplicationUser getUser() {
        return vacationManagementService.getUserManager().getUserById(userId).get();
    }

    public List<Issue> getIssuesForInst() {
        return issuesForInst;
    }

    public CustomField getStartDateCf() {
        return configurationService.getConfiguration().getField(VmField.START_DATE);
    }

    public CustomField getEndDateCf() {
        return configurationService.getConfiguration().getField(VmField.END_DATE);
    }

    public VacationManagementService getVacationManagementService() {
        return vacationManagementService;
    }
}
