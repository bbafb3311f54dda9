/*
 * Runs as a workflow post-function when an approved request is cancelled. It reads the request's
 * used vacation days from the field that the configuration currently maps, and hands the issue and
 * that count to the user vacation service.
 */
package pl.com.tt.apdc.vacationmanager.workflow.function;

import com.atlassian.jira.issue.Issue;
import com.opensymphony.module.propertyset.PropertySet;
import com.opensymphony.workflow.FunctionProvider;

import java.util.Map;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationService;

/**
 * On cancelling an approved request: gives its calculated days back and drops its vacation document.
 */
public class CancelVacationRequestFunction implements FunctionProvider {

    private final UserVacationService userVacationService;
    private final ConfigurationService configurationService;

    /**
     * Both services come in through the constructor and are kept for every call to execute.
     */
    public CancelVacationRequestFunction(UserVacationService userVacationService, ConfigurationService configurationService) {
        this.userVacationService = userVacationService;
        this.configurationService = configurationService;
    }

    @Override
    public void execute(Map transientVars, Map args, PropertySet ps) {
        // The workflow passes the issue under the "issue" key of transientVars.
        Issue issue = (Issue) transientVars.get("issue");
        // The field is looked up in the configuration on each call, so a remapped used-days field
        // applies without recreating this function.
        Double days = (Double) issue.getCustomFieldValue(configurationService.getConfiguration().getField(VmField.USED_VACATION_DAYS));
        // The field must hold a value. intValue drops any fraction, so 2.5 days gives back 2.
        userVacationService.cancelVacation(issue, days.intValue());
    }
}
