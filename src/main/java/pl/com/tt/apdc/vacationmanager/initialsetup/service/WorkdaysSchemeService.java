/*
 * Creates the default holiday scheme and the default workweek scheme through the workdays module's
 * manager services. Each is named from an i18n key. The two created models are returned together
 * as one WorkdaysSchemeResult, and info log lines mark the start and end.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeManagerService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.bean.WorkweekSchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeManagerService;

/**
 * Creates the default holiday scheme (no holidays yet) and the default workweek scheme (Monday to Friday).
 */
@Named
public class WorkdaysSchemeService {

    private static final Logger log = LoggerFactory.getLogger(WorkdaysSchemeService.class);

    /**
     * Holds the two models created by createWorkdaysSchemes. Lombok generates its constructor and
     * getters from the final fields.
     */
    @Data
    public static class WorkdaysSchemeResult {
        private final HolidaySchemeModel holidaySchemeModel;
        private final WorkweekSchemeModel workweekSchemeModel;
    }

    private final I18nHelper i18nHelper;
    private final HolidaySchemeManagerService holidaySchemeManagerService;
    private final WorkweekSchemeManagerService workweekSchemeManagerService;

    @Inject
    public WorkdaysSchemeService(@ComponentImport I18nHelper i18nHelper, HolidaySchemeManagerService holidaySchemeManagerService,
                                 WorkweekSchemeManagerService workweekSchemeManagerService) {
        this.i18nHelper = i18nHelper;
        this.holidaySchemeManagerService = holidaySchemeManagerService;
        this.workweekSchemeManagerService = workweekSchemeManagerService;
    }

    public WorkdaysSchemeResult createWorkdaysSchemes() {
        log.info("Started creating Workdays schemes");
        // The holiday scheme model is built with only its name set. Every other field is left at
        // the builder's default before create() stores it.
        HolidaySchemeModel holidayScheme = holidaySchemeManagerService.create(HolidaySchemeModel.builder()
                .name(i18nHelper.getText("vacationmanager.initialsetup.default.holiday.scheme.name")).build());
        // No workdays set: the workweek scheme service fills in its default week.
        WorkweekSchemeBean workweekSchemeBean = new WorkweekSchemeBean();
        // Only the name is set on the bean before create(), which returns the stored workweek
        // model.
        workweekSchemeBean.setName(i18nHelper.getText("vacationmanager.initialsetup.default.workweek.scheme.name"));
        WorkweekSchemeModel workweekScheme = workweekSchemeManagerService.create(workweekSchemeBean);
        log.info("Done creating Workdays schemes");
        // The models returned by the two create() calls are passed on without changes.
        return new WorkdaysSchemeResult(holidayScheme, workweekScheme);
    }
}
