/*
 * Checks a proposed number of entitled vacation days against a period's length and against the
 * days already used, throwing VacmanException with a localized message when either limit is
 * broken. Both public validate methods count the days of a period, start and end included, and
 * pass that count to a shared comparison. Used days come from UserVacationDaysService for the
 * instance's vacation kind.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.validator;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.core.exception.VacmanException;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDaysService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@Component
public class DaysManagementValidator {

    private final VacationManagementService vacationManagementService;

    private I18nHelper i18nHelper;

    private final UserVacationDaysService userVacationDaysService;

    @Autowired
    public DaysManagementValidator(@ComponentImport I18nHelper i18n,
                                   VacationManagementService vacationManagementService,
                                   UserVacationDaysService userVacationDaysService) {
        i18nHelper = i18n;
        this.vacationManagementService = vacationManagementService;
        this.userVacationDaysService = userVacationDaysService;
    }

    /**
     * Returns true when entitled is at least the used days reported for this user and the
     * instance's vacation kind, with today passed as both dates; entitled is unboxed, so it must
     * not be null.
     */
    public boolean validateEntitledToUsed(UserVacationInstanceModel userVacationInstanceModel, ApplicationUser user, Integer entitled) {
        return entitled >= userVacationDaysService.getAllUsedDays(user, userVacationInstanceModel.getUserVacationDefinitionModel().getVacationKindModel(), LocalDate.now(), LocalDate.now());
    }

    public void validateEntitledDaysNumber(UserVacationInstanceModel userVacationInstanceModel, Integer entitled) throws VacmanException {
        long allDays = getAllDaysInPeriod(userVacationInstanceModel);
        compareEntitledDaysToAllAndUsed(userVacationInstanceModel, entitled, allDays);
    }

    /**
     * Same checks, but the upper limit is the length of the period after the instance's period.
     */
    public void validateEntitledDaysNumberNextPeriod(UserVacationInstanceModel userVacationInstanceModel, Integer entitled) throws VacmanException {
        long days = getAllDaysInNextPeriod(userVacationInstanceModel);
        compareEntitledDaysToAllAndUsed(userVacationInstanceModel, entitled, days);
    }

    /**
     * The length check runs first, so used days are looked up only when entitled fits: with
     * allDays 31, entitled 40 fails the first check, and entitled 20 against 25 used days fails
     * the second.
     */
    private void compareEntitledDaysToAllAndUsed(UserVacationInstanceModel userVacationInstanceModel, Integer entitled, Long allDays) throws VacmanException {
        if (entitled > allDays) {
            throw new VacmanException(i18nHelper.getText("vacationmanager.action.error.entitled.greater.than.buisness", allDays));
        }
        if (!validateEntitledToUsed(userVacationInstanceModel, entitled)) {
            throw new VacmanException(i18nHelper.getText("vacationmanager.action.error.entitled.less.than.used"));
        }
    }

    private long getAllDaysInPeriod(UserVacationInstanceModel userVacationInstanceModel) {
        LocalDate firstDate = DateConverter.toLocalDate(userVacationInstanceModel.getPeriodStartDate());
        LocalDate secondDate = DateConverter.toLocalDate(userVacationInstanceModel.getPeriodEndDate());
        // DAYS.between leaves out the end date, so one is added to count both ends: a period that
        // starts and ends on the same day gives 0 + 1 = 1.
        return ChronoUnit.DAYS.between(firstDate, secondDate) + 1;
    }

    private long getAllDaysInNextPeriod(UserVacationInstanceModel userVacationInstanceModel) {
        PeriodDefinitionModel periodDefinitionModel = userVacationInstanceModel.getUserVacationDefinitionModel()
                .getVacationKindModel().getPeriodDefinition();
        // The day after the current period ends falls in the next period, and the period
        // definition derives that period's start and end from it.
        LocalDate nextPeriodDate = DateConverter.toLocalDate(userVacationInstanceModel.getPeriodEndDate()).plusDays(1);
        return ChronoUnit.DAYS.between(periodDefinitionModel.getPeriodStartDate(nextPeriodDate),
                periodDefinitionModel.getPeriodEndDate(nextPeriodDate)) + 1;
    }

    /**
     * Same rule as the public overload, but the user is resolved from the key stored on the
     * instance's definition through VacationManagementService's user manager.
     */
    private boolean validateEntitledToUsed(UserVacationInstanceModel userVacationInstanceModel, Integer entitled) {
        if (entitled >= userVacationDaysService.getAllUsedDays(vacationManagementService.getUserManager().getUserByKey(userVacationInstanceModel.getUserVacationDefinitionModel().getUserKey()),
                userVacationInstanceModel.getUserVacationDefinitionModel().getVacationKindModel(), LocalDate.now(), LocalDate.now())) {
            return true;
        }
        return false;
    }
}
