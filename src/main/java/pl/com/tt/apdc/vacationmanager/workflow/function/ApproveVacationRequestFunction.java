/*
 * Workflow post-function. execute takes the issue from the transient variables and reads its start
 * and end dates from the custom fields named in the current configuration. It passes them, with
 * the reporter and the vacation kind of the issue type, to UserVacationService.useDays. A false
 * result aborts the transition.
 */
package pl.com.tt.apdc.vacationmanager.workflow.function;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.workflow.WorkflowException;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.FunctionProvider;

import java.util.Date;
import java.util.Map;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * On approval: takes the request's workdays from the reporter's vacation instance and records the vacation
 * document. Without an instance with enough days the approval fails.
 */
public class ApproveVacationRequestFunction implements FunctionProvider {

    private final UserVacationService userVacationService;
    private final VacationKindService vacationKindService;
    private final ConfigurationService configurationService;

    /**
     * The services are set once and shared by every execute call.
     */
    public ApproveVacationRequestFunction(UserVacationService userVacationService, VacationKindService vacationKindService,
                                          ConfigurationService configurationService) {
        this.userVacationService = userVacationService;
        this.vacationKindService = vacationKindService;
        this.configurationService = configurationService;
    }

    @Override
    public void execute(Map transientVars, Map args, PropertySet ps) {
        // The workflow engine supplies the current issue under the "issue" key; args and ps are
        // not read.
        Issue issue = (Issue) transientVars.get("issue");
        // Fetched on every call, so a changed field mapping takes effect with the next approval.
        ConfigurationModel config = configurationService.getConfiguration();
        // Both field values are cast to Date and turned into LocalDate; the vacation kind is
        // chosen by the issue's type id.
        if (!userVacationService.useDays(issue.getReporter(), issue, vacationKindService.getByIssueTypeId(issue.getIssueTypeId()),
                DateConverter.toLocalDate((Date) issue.getCustomFieldValue(config.getField(VmField.START_DATE))),
                DateConverter.toLocalDate((Date) issue.getCustomFieldValue(config.getField(VmField.END_DATE))))) {
            // The exception is what stops the transition; the message names the issue, e.g. "Not
            // enough vacation days for VAC-7."
            throw new WorkflowException("Not enough vacation days for " + issue.getKey() + ".");
        }
    }
}
