/*
 * Jira workflow helpers for vacation requests. They build the issue summary from a configured
 * template, store the computed count of vacation workdays in a hidden custom field, and delete an
 * issue as the logged-in user. Both calculations first look up the vacation kind by the issue's
 * type. They then read the start and end dates from date custom fields chosen by VmField keys and
 * ask UserVacationDaysService for the reporter's workday count. The summary is saved through
 * IssueManager with mail turned off, while the day count is written directly through the custom
 * field.
 */
package pl.com.tt.apdc.vacationmanager.workflow.service.impl;

import com.atlassian.jira.bc.issue.IssueService;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.ModifiedValue;
import com.atlassian.jira.issue.MutableIssue;
import com.atlassian.jira.issue.UpdateIssueRequest;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.util.DefaultIssueChangeHolder;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.workflow.WorkflowException;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDaysService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;
import pl.com.tt.apdc.vacationmanager.workflow.service.WorkflowService;

@Component
public class WorkflowServiceImpl implements WorkflowService {
    private final static Logger log = LoggerFactory.getLogger(WorkflowServiceImpl.class);

    private final JiraAuthenticationContext jiraAuthenticationContext;
    private final IssueManager issueManager;
    private final CustomFieldManager customFieldManager;
    private final ConfigurationService configurationService;
    private final VacationKindService vacationKindService;
    private final UserVacationDaysService userVacationDaysService;
    private final IssueService issueService;
    private final FieldLayoutManager fieldLayoutManager;
    private final VacmanUserService vacmanUserService;

    @Autowired
    public WorkflowServiceImpl(@ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                               @ComponentImport IssueManager issueManager,
                               @ComponentImport CustomFieldManager customFieldManager, @ComponentImport IssueService issueService, @ComponentImport FieldLayoutManager fieldLayoutManager, ConfigurationService configurationService, VacationKindService vacationKindService, UserVacationDaysService userVacationDaysService, VacmanUserService vacmanUserService) {
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.issueManager = issueManager;
        this.customFieldManager = customFieldManager;
        this.configurationService = configurationService;
        this.vacationKindService = vacationKindService;
        this.userVacationDaysService = userVacationDaysService;
        this.issueService = issueService;
        this.fieldLayoutManager = fieldLayoutManager;
        this.vacmanUserService = vacmanUserService;
    }

    /**
     * Replaces each ${name} placeholder in the configured summary text with values taken from the
     * issue, the reporter's Vacation Manager user and the computed workday count. It then cuts the
     * text to 255 characters and saves it as the logged-in user.
     */
    @Override
    public void updateSummary(MutableIssue issue) {
        ConfigurationModel config = configurationService.getConfiguration();
        String newSummary = config.getAutomaticSummaryText();
        /* Each vacation kind represents specific issue type */
        final VacationKindModel vacationKind = vacationKindService.getByIssueTypeId(issue.getIssueTypeId());
        // A missing vacation kind ends the method with an exception before any variable is read,
        // so no summary is saved.
        if (vacationKind == null)
            throw new WorkflowException("Cannot find Vacation Kind for selected document.");
        // The scheme names of this user are read inside the try below, so any exception from them
        // is caught like the other variable failures.
        VacmanUserModel vacmanUser = vacmanUserService.getByUser(issue.getReporter());
        HashMap<String, String> vars = new HashMap<>();
        // Variables are filled in this order, and the first exception stops the filling. Keys put
        // before the failure are still substituted, and later placeholders stay as literal ${...}
        // text. For example, an empty supervisor value throws at getDisplayName, leaving only
        // reporter set.
        try {
            vars.put("reporter", issue.getReporter().getDisplayName());
            // The supervisor field's value is cast to ApplicationUser, so a value of any other
            // type throws here and is caught below.
            vars.put("supervisor", ((ApplicationUser) issue.getCustomFieldValue(config.getField(VmField.SUPERVISOR))).getDisplayName());
            /* Getting Start Date Custom Field and retrieving vacation start date from it*/
            final LocalDate startLocalDate = getLocalDateFromDateCustomField(config.getField(VmField.START_DATE), issue);
            vars.put("startDate", startLocalDate.toString());
            /* Getting End Date Custom Field and retrieving vacation end date from it*/
            final LocalDate endLocalDate = getLocalDateFromDateCustomField(config.getField(VmField.END_DATE), issue);
            vars.put("endDate", endLocalDate.toString());
            vars.put("vacationType", issue.getIssueType().getNameTranslation());
            vars.put("description", issue.getDescription());
            // description and details are two placeholder names that both give the issue
            // description.
            vars.put("details", issue.getDescription());
            /* Retrieving workdays count*/
            final int days = userVacationDaysService.getWorkdaysCount(issue.getReporter(), vacationKind, startLocalDate, endLocalDate);
            vars.put("vacationDays", Integer.toString(days));
            vars.put("holidayScheme", vacmanUser.getHolidayScheme().getName());
            vars.put("workweekScheme", vacmanUser.getWorkweekScheme().getName());
            vars.put("created", DateConverter.toString(issue.getCreated()));
        } catch (Exception ex) {
            // The error is logged and execution goes on, so a partly filled summary is still
            // saved.
            log.error("Cannot set variables in summary for issue {}", issue.getKey());
        }

        for (Map.Entry<String, String> entry : vars.entrySet()) {
            // Null values become empty strings. String.replace matches literal text, not a regex.
            // HashMap iteration order is unspecified, so a value that contains another ${key} may
            // or may not be replaced in turn.
            newSummary = newSummary.replace("${" + entry.getKey() + "}", entry.getValue() == null ? "" : entry.getValue());
        }
        // Keeps at most the first 255 characters; for example, a 300-character result keeps
        // indexes 0 to 254 and a 40-character one stays whole.
        newSummary = newSummary.substring(0, newSummary.length() > 255 ? 255 : newSummary.length());
        issue.setSummary(newSummary);
        UpdateIssueRequest updateRequest = UpdateIssueRequest.builder()
                .sendMail(false) // Don't send notifications
                .build();
        final ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        // The update is made as the logged-in user, not as the reporter whose data fills the
        // summary.
        issueManager.updateIssue(user, issue, updateRequest);
    }

    /**
     * Computes the reporter's workday count for the issue's start-to-end range and writes it into
     * the hidden used-vacation-days field.
     */
    @Override
    public void updateCalculatedVacationDays(Issue issue) {
        ConfigurationModel config = configurationService.getConfiguration();
        /* Getting Start Date Custom Field */
        final CustomField startDateCf = customFieldManager.getCustomFieldObject(config.getFieldId(VmField.START_DATE));
        /* Getting End Date Custom Field */
        final CustomField endDateCf = customFieldManager.getCustomFieldObject(config.getFieldId(VmField.END_DATE));
        /* Getting Used Vacations Days Custom Field */
        final CustomField hiddenUsedVacationDaysCf = customFieldManager.getCustomFieldObject(config.getFieldId(VmField.USED_VACATION_DAYS));
        /* Getting issue reporter to match with its Holiday Scheme */
        final ApplicationUser user = issue.getReporter();
        // A missing vacation kind throws, while the missing-field checks below only log and
        // return, so only the kind lookup reaches the caller as an exception.
        final VacationKindModel vacationKind = vacationKindService.getByIssueTypeId(issue.getIssueTypeId());
        if (vacationKind == null)
            throw new WorkflowException("Cannot find Vacation Kind for selected document.");
        if (startDateCf == null) {
            log.error("Start Date custom field is not configured.");
            return;
        }
        if (endDateCf == null) {
            log.error("End Date custom field is not configured.");
            return;
        }
        if (hiddenUsedVacationDaysCf == null) {
            log.error("Hidden custom field for calculated vacation days is not configured.");
            return;
        }
        /* Getting vacation start date from its Custom Field*/
        final LocalDate startDate = getLocalDateFromDateCustomField(startDateCf, issue);
        /* Getting vacation end date from its CustomField*/
        final LocalDate endDate = getLocalDateFromDateCustomField(endDateCf, issue);
        /* Setting hidden field 'Used vacation amount' */
        final long days = userVacationDaysService.getWorkdaysCount(user, vacationKind, startDate, endDate);
        // ModifiedValue pairs the field's current value with the new one. The long count is stored
        // as a Double, so 5 days becomes 5.0.
        ModifiedValue mVal = new ModifiedValue(issue.getCustomFieldValue(hiddenUsedVacationDaysCf), Double.valueOf(days));
        // updateValue needs this field's layout item from the field layout that applies to this
        // issue.
        FieldLayoutItem fieldLayoutItem = fieldLayoutManager.getFieldLayout(issue).getFieldLayoutItem(hiddenUsedVacationDaysCf);
        // Writes directly through the custom field instead of through issueManager.updateIssue as
        // updateSummary does.
        hiddenUsedVacationDaysCf.updateValue(fieldLayoutItem, issue, mVal, new DefaultIssueChangeHolder());
    }

    /**
     * Deletes only when IssueService validation passes for the logged-in user. An invalid result
     * is dropped without logging, and errors from the delete are logged one message per entry
     * without being thrown.
     */
    @Override
    public void deleteIssue(Issue issue){
        ApplicationUser user = jiraAuthenticationContext.getLoggedInUser();
        IssueService.DeleteValidationResult deleteValidationResult = issueService.validateDelete(user, issue.getId());
        if (deleteValidationResult.isValid())
        {
            ErrorCollection errorCollection = issueService.delete(user, deleteValidationResult);
            if (errorCollection.hasAnyErrors()){
                log.error("Delete issue error: ");
                for (String errorMsg: errorCollection.getErrorMessages()){
                    log.error(errorMsg);
                }
            }
        }

    }

    /**
     * Expects the field's value to be a java.sql.Timestamp. An empty date gives null, which throws
     * at toLocalDateTime; updateSummary catches that, but updateCalculatedVacationDays does not.
     * The date is taken in the JVM's default time zone.
     */
    private LocalDate getLocalDateFromDateCustomField(CustomField dateCf, Issue issue) {
        Timestamp timestamp = (Timestamp) dateCf.getValue(issue);
        return timestamp.toLocalDateTime().toLocalDate();
    }
}
