/*
 * Shows one workweek scheme to HR users. Setting schemeId stores the id and also looks up the
 * scheme, so getScheme(), getWorkdays() and the edit subclass all see the loaded model. execute()
 * returns "error" when no scheme matches the id. The other getters give the page the list of all
 * schemes, the default scheme and an application option for the week layout.
 */
package pl.com.tt.apdc.vacationmanager.workdays.workweek.action;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeService;

@Scanned
public class ViewWorkweekScheme extends ActionSupport {

    private final ConfigurationService configurationService;
    private final ApplicationProperties applicationProperties;
    private final WorkweekSchemeService workweekSchemeService;

    /**
     * Set together with scheme by setSchemeId; execute() checks this id again before running.
     */
    private Integer schemeId;
    private WorkweekSchemeModel scheme;

    @Autowired
    public ViewWorkweekScheme(ConfigurationService configurationService,
            @ComponentImport ApplicationProperties applicationProperties,
            WorkweekSchemeService workweekSchemeService) {
        this.configurationService = configurationService;
        this.applicationProperties = applicationProperties;
        this.workweekSchemeService = workweekSchemeService;
    }

    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }

    @Override
    public String execute() throws Exception {
        // Stops before the inherited execution when the id does not match a stored scheme, so the
        // page is never rendered without one.
        if (!workweekSchemeService.getById(getSchemeId()).isPresent()) {
            return "error";
        }
        return super.execute();
    }

    public List<WorkweekSchemeModel> getAllWorkweekSchemes() {
        return workweekSchemeService.getAll();
    }

    public List<Boolean> getWorkdays() {
        // Arrays.asList gives a fixed-size list backed by the scheme's array, where index i is day
        // i as set by setWorkday. A null scheme makes this throw NullPointerException.
        return Arrays.asList(scheme.getWorkweekDays());
    }

    public boolean isMondayFirstDay() {
        // Returns the boolean Jira application option stored under this key.
        return applicationProperties.getOption("jira.date.time.picker.use.iso8061");
    }

    public WorkweekSchemeModel getScheme() {
        return scheme;
    }

    public Integer getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Integer schemeId) {
        this.schemeId = schemeId;
        // A missing scheme is reported by execute()
        this.scheme = workweekSchemeService.getById(schemeId).orElse(null);
    }

    public WorkweekSchemeModel getDefaultWorkweekScheme() {
        // Read from the stored configuration on each call, so the page shows the current default.
        return configurationService.getConfiguration().getDefaultWorkweekScheme();
    }
}
