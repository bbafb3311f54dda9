/*
 * Jira text custom field type whose view is fed by the plugin's services rather than by the stored
 * text. getVelocityParameters discards the parameters built by GenericTextCFType. It then fills
 * the map with the days this issue uses and the configured field ids for start date, end date,
 * chart and supervisor. It also adds the vacation kind of the issue type and the vacation info of
 * the reporter for the issue's date range. Failures in either data block are logged and do not
 * stop rendering. A failure in the second block leaves an error-carrying bean for the template.
 */
package pl.com.tt.apdc.vacationmanager.customfield.vacationdays;

import com.atlassian.jira.component.ComponentAccessor;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.customfields.impl.GenericTextCFType;
import com.atlassian.jira.issue.customfields.manager.GenericConfigManager;
import com.atlassian.jira.issue.customfields.persistence.CustomFieldValuePersister;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.TextFieldCharacterLengthValidator;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.Optional;
import java.util.Random;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.VacationInfoBean;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDaysService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInfoService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.validation.UserVacationDaysValidation;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@Named
public class VacationDaysCF extends GenericTextCFType {

    private static final Logger log = LoggerFactory.getLogger(VacationDaysCF.class);

    /**
     * Static, so it is shared by all instances; it is used only to produce the chartId value on
     * each rendering.
     */
    private static Random rand = new Random();
    private final VacationKindService vacationKindService;
    private final ConfigurationService configurationService;
    private final UserVacationDaysValidation userVacationDaysValidation;
    private final UserVacationDaysService userVacationDaysService;
    private final UserVacationInfoService userVacationInfoService;

    @Inject
    public VacationDaysCF(@ComponentImport CustomFieldValuePersister customFieldValuePersister,
                          @ComponentImport GenericConfigManager genericConfigManager,
                          VacationKindService vacationKindService,
                          ConfigurationService configurationService,
                          UserVacationDaysValidation userVacationDaysValidation,
                          UserVacationDaysService userVacationDaysService,
                          @ComponentImport TextFieldCharacterLengthValidator textFieldCharacterLengthValidator,
                          @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                          UserVacationInfoService userVacationInfoService) {
        super(customFieldValuePersister, genericConfigManager, textFieldCharacterLengthValidator, jiraAuthenticationContext);
        this.vacationKindService = vacationKindService;
        this.configurationService = configurationService;
        this.userVacationDaysValidation = userVacationDaysValidation;
        this.userVacationDaysService = userVacationDaysService;
        this.userVacationInfoService = userVacationInfoService;
    }

    /**
     * The configuration-derived keys are always present in the result. daysUsedByThisIssue,
     * vacationKind and chartId appear only when their block gets far enough to put them.
     */
    @Override
    public Map<String, Object> getVelocityParameters(Issue issue, CustomField field, FieldLayoutItem fieldLayoutItem) {
        Map<String, Object> velocityParams = super.getVelocityParameters(issue, field, fieldLayoutItem);
        // Clearing drops everything the superclass put, so the template sees only the keys set
        // below.
        velocityParams.clear();

        try {
            // The used-days field is read as a Double. When the issue has no value, the integer 0
            // is stored instead, so the template may receive either a Double or an Integer.
            Double daysUsedByThisIssue = (Double) issue.getCustomFieldValue(configurationService.getConfiguration().getField(VmField.USED_VACATION_DAYS));
            if (daysUsedByThisIssue != null) {
                velocityParams.put("daysUsedByThisIssue", daysUsedByThisIssue);
            } else {
                velocityParams.put("daysUsedByThisIssue", 0);
            }
        } catch (Exception ex) {
            // A failure here only leaves out daysUsedByThisIssue; the rest of the map is still
            // built.
            log.error("Cannot get days used velocity parameter for custom field", ex);
        }

        // These values are read from the current configuration again on every call.
        velocityParams.put("autoSummary", configurationService.getConfiguration().getAutomaticSummary());
        velocityParams.put("startDateCfId", configurationService.getConfiguration().getFieldId(VmField.START_DATE));
        velocityParams.put("endDateCfId", configurationService.getConfiguration().getFieldId(VmField.END_DATE));
        velocityParams.put("chartCfId", configurationService.getConfiguration().getFieldId(VmField.CHART));
        velocityParams.put("supervisorCfId", configurationService.getConfiguration().getFieldId(VmField.SUPERVISOR));

        try {
            // The reporter decides whose vacation info is computed; when the issue has no
            // reporter, the logged-in user is used instead.
            ApplicationUser user = issue.getReporter();
            if (user == null) {
                user = ComponentAccessor.getJiraAuthenticationContext().getLoggedInUser();
            }
            VacationKindModel vacationKind = vacationKindService.getByIssueTypeId(issue.getIssueTypeId());

            // Both dates default to today. They are replaced only when the issue has both a start
            // and an end date value, so a single filled date still gives a today-to-today range.
            LocalDate now = LocalDate.now();
            LocalDate startDate = now;
            LocalDate endDate = now;

            if (issue != null) {
                Date selectedStartDate = (Date) issue.getCustomFieldValue(configurationService.getConfiguration().getField(VmField.START_DATE));
                Date selectedEndDate = (Date) issue.getCustomFieldValue(configurationService.getConfiguration().getField(VmField.END_DATE));
                if (selectedStartDate != null && selectedEndDate != null) {
                    startDate = DateConverter.toLocalDate(selectedStartDate);
                    endDate = DateConverter.toLocalDate(selectedEndDate);
                }
            }

            velocityParams.put("vacationKind", vacationKind);
            // The vacation info is computed for the chosen user and kind over the range, with the
            // issue itself passed along.
            velocityParams.put("vacationInfo", userVacationInfoService.getVacationInfo(user, vacationKind, startDate, endDate, Optional.of(issue)));
            velocityParams.put("chartId", Math.abs(rand.nextInt()));
        } catch (Exception ex) {
            log.error("Cannot get velocity parameter for custom field", ex);
            // On any failure in this block, vacationInfo becomes a fresh bean holding a single
            // "exception" error. vacationKind stays in the map if it was put before the failure.
            Collection<ErrorInfoBean> errors = new ArrayList<>();
            errors.add(new ErrorInfoBean("exception", "Error getting data"));
            VacationInfoBean vacationInfo = new VacationInfoBean();
            vacationInfo.setErrors(errors);
            velocityParams.put("vacationInfo", vacationInfo);
        }

        return velocityParams;
    }
}
