/*
 * Collects every argument problem of a vacation-info request instead of stopping at the first one.
 * Each problem becomes an ErrorInfoBean that names the form field and carries a localized message.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.validation;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;

/**
 * Checks the arguments of a vacation-info request: the REST layer passes null for an unknown reporter
 * and LocalDate.MIN for a date it cannot parse.
 */
@Named
public class UserVacationInfoValidation {
    private final I18nHelper i18nHelper;

    @Inject
    public UserVacationInfoValidation(@ComponentImport I18nHelper i18nHelper) {
        this.i18nHelper = i18nHelper;
    }

    public Collection<ErrorInfoBean> validateVacationInfoArguments(LocalDate start, LocalDate end, ApplicationUser user) {
        // An empty collection means the arguments passed; otherwise it holds up to three errors,
        // in the order user, start, end.
        Collection<ErrorInfoBean> errors = new ArrayList<>();
        if (user == null) {
            errors.add(new ErrorInfoBean("reporter", i18nHelper.getText("vacationmanager.vacation.info.error.user")));
        }
        // LocalDate.MIN.equals(null) is false, so a null date adds no error here.
        if (LocalDate.MIN.equals(start)) {
            errors.add(new ErrorInfoBean("selectedStartDate", i18nHelper.getText("vacationmanager.vacation.info.error.start.date")));
        }
        if (LocalDate.MIN.equals(end)) {
            errors.add(new ErrorInfoBean("selectedEndDate", i18nHelper.getText("vacationmanager.vacation.info.error.end.date")));
        }
        return errors;
    }
}
