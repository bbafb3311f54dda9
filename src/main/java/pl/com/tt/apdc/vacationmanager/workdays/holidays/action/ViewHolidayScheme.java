/*
 * Backs the page that shows one holiday scheme, and only members of the HR group may view it. The
 * scheme id arrives through setSchemeId, which looks the scheme up straight away. execute then
 * checks the same id again and returns the "error" result when no scheme matches. The getters feed
 * the view: the scheme's holidays and the list of all schemes as JSON built with the injected
 * Gson, the configured default scheme, and one application option read as a boolean.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.action;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.google.gson.Gson;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidayDataBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;

/**
 * The scheme is loaded in setSchemeId, so that setter must run before execute() and the getters
 * below that read it.
 */
@Scanned
public class ViewHolidayScheme extends ActionSupport {

    private final ApplicationProperties applicationProperties;
    private final HolidayDataService holidayDataService;
    private final HolidaySchemeService holidaySchemeService;
    private final Gson gson;
    private Integer schemeId;
    /**
     * Null until setSchemeId runs, and stays null when the id matches no stored scheme.
     */
    private HolidaySchemeModel scheme;

    @Autowired
    public ViewHolidayScheme(@ComponentImport ApplicationProperties applicationProperties, HolidayDataService holidayDataService,
                             ConfigurationService configurationService, HolidaySchemeService holidaySchemeService, Gson gson) {
        this.applicationProperties = applicationProperties;
        this.holidayDataService = holidayDataService;
        this.holidaySchemeService = holidaySchemeService;
        this.gson = gson;
    }

    /**
     * The group check is done by isLoggedUserInGroup, which comes from the base action.
     */
    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }

    /**
     * This looks the scheme up again by the stored id instead of testing the scheme field. When no
     * scheme matches, it returns the result name "error" and the base execute is never reached.
     */
    @Override
    public String execute() throws Exception {
        if (!this.holidaySchemeService.getById(this.getSchemeId()).isPresent()) {
            return "error";
        }
        return super.execute();
    }

    /**
     * Yearly holidays come first in the JSON array and one-time holidays after them. Both lists
     * are read for the scheme set by setSchemeId.
     */
    public String getAllHolidaysJsonHTML() {
        List<HolidayDataBean> holidays = this.holidayDataService.getByType(scheme, HolidayDataService.HolidayType.YEARLY).stream()
                .map(holiday -> new HolidayDataBean(holiday))
                .collect(Collectors.toList());
        holidays.addAll(this.holidayDataService.getByType(scheme, HolidayDataService.HolidayType.ONE_TIME).stream()
                .map(holiday -> new HolidayDataBean(holiday))
                .collect(Collectors.toList()));
        return gson.toJson(holidays);
    }

    /**
     * Returns the boolean value of the named date picker application option, so the view can read
     * it through this getter.
     */
    public boolean isMondayFirstDay() {
        return applicationProperties.getOption("jira.date.time.picker.use.iso8061");
    }

    public HolidaySchemeModel getScheme() {
        return scheme;
    }

    public Integer getSchemeId() {
        return schemeId;
    }

    public void setSchemeId(Integer holidaySchemeId) {
        this.schemeId = holidaySchemeId;
        // an unknown id is reported by execute() instead of failing here
        this.scheme = holidaySchemeService.getById(schemeId).orElse(null);
    }

    /**
     * Read from the stored configuration on every call; the value is not kept in a field.
     */
    public HolidaySchemeModel getDefaultHolidayScheme() {
        return configurationService.getConfiguration().getDefaultHolidayScheme();
    }

    public List<HolidaySchemeModel> getAllHolidaySchemes() {
        return holidaySchemeService.getAll();
    }

    /**
     * Each scheme is wrapped in a HolidaySchemeBean before serialisation, so the JSON holds the
     * bean's fields rather than the model's.
     */
    public String getAllHolidaySchemesJsonHTML() {
        return gson.toJson(holidaySchemeService.getAll().stream()
                .map(scheme -> new HolidaySchemeBean(scheme))
                .collect(Collectors.toList()));
    }

}
