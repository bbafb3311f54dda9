/*
 * Checks a holiday bean before it is stored: its description must hold at least one non-whitespace
 * character, or a BadRequestRestException with code 1 and a localised message is thrown.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.rest;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.exception.BadRequestRestException;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidayDataBean;

@Named
public class HolidayManagementRestValidation {
    private final I18nHelper i18nHelper;

    @Inject
    public HolidayManagementRestValidation(@ComponentImport I18nHelper i18nHelper) {
        this.i18nHelper = i18nHelper;
    }

    /**
     * A null description, "" and "   " are all rejected. " New Year " passes, because trimming is
     * used only for the length test and the bean itself is left unchanged.
     */
    public void validateNewHoliday(HolidayDataBean holidayDataBean) throws BadRequestRestException {
        if (holidayDataBean.getDescription() != null && holidayDataBean.getDescription().trim().length() > 0) {
            return;
        }
        throw new BadRequestRestException(1,
                i18nHelper.getText("vacationmanager.workdays.holidays.rest.validation.error.new.holiday.empty.name"));
    }
}
