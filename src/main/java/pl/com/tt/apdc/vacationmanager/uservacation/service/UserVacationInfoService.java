/*
 * Builds the VacationInfoBean returned to the vacation form. It validates the arguments and works
 * out the accounting period for the vacation kind. It then fills entitled, carried-over, used,
 * reserved and selected day counts from UserVacationDaysService and attaches the period validation
 * result. Argument errors end it early, and it keeps no state beyond its three injected
 * collaborators.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.VacationInfoBean;
import pl.com.tt.apdc.vacationmanager.uservacation.service.validation.UserVacationDaysValidation;
import pl.com.tt.apdc.vacationmanager.uservacation.service.validation.UserVacationInfoValidation;

@Named
public class UserVacationInfoService {

    private final UserVacationDaysService userVacationDaysService;
    private final UserVacationDaysValidation userVacationDaysValidation;
    private final UserVacationInfoValidation userVacationInfoValidation;

    @Inject
    public UserVacationInfoService(UserVacationDaysService userVacationDaysService,
                               UserVacationDaysValidation userVacationDaysValidation,
                               UserVacationInfoValidation userVacationInfoValidation) {
        this.userVacationDaysService = userVacationDaysService;
        this.userVacationDaysValidation = userVacationDaysValidation;
        this.userVacationInfoValidation = userVacationInfoValidation;
    }

    public VacationInfoBean getVacationInfo(ApplicationUser user,
                                            VacationKindModel vacationKind,
                                            LocalDate start,
                                            LocalDate end,
                                            Optional<Issue> issue) {
        VacationInfoBean result = new VacationInfoBean();

        result.setErrors(userVacationInfoValidation.validateVacationInfoArguments(start, end, user));

        // When there are argument errors, only the errors are set, and every other field keeps the
        // bean's defaults.
        if (!result.getErrors().isEmpty()) {
            return result;
        }

        LocalDate periodStart = null;
        LocalDate periodEnd = null;

        // Null when there is no issue. The id is both stored in the bean and handed to the
        // reserved-days query.
        Long issueId = issue.map(_issue -> _issue.getId()).orElse(null);

        // One-time kinds use the selected dates as their period. Other kinds widen them: the
        // period start is derived from start and the period end from end through the kind's period
        // definition.
        if (vacationKind.getVacationKindType() == VacationKindType.ONE_TIME) {
            periodStart = start;
            periodEnd = end;
        } else {
            periodStart = vacationKind.getPeriodDefinition().getPeriodStartDate(start);
            periodEnd = vacationKind.getPeriodDefinition().getPeriodEndDate(end);
        }

        result.setIssueId(issueId);
        // Period bounds are sent as java.sql.Timestamp strings at midnight, in the form yyyy-MM-dd
        // 00:00:00.0.
        result.setPeriodStart(Timestamp.valueOf(periodStart.atStartOfDay()).toString());
        result.setPeriodEnd(Timestamp.valueOf(periodEnd.atStartOfDay()).toString());

        // Entitled, carried-over and used counts are queried with the selected start and end, not
        // with the widened period.
        result.setEntitledDays(userVacationDaysService.getAllEntitledDays(
                user,
                vacationKind,
                start,
                end));

        result.setLeftoverDays(userVacationDaysService.getAllCarryOverDays(
                user,
                vacationKind,
                start,
                end));

        result.setUsedDays(userVacationDaysService.getAllUsedDays(
                user,
                vacationKind,
                start,
                end));

        // The query runs for recurring kinds or any kind with a day limit; all other kinds report
        // zero. It spans the whole period, and the long result is narrowed to int.
        if (vacationKind.getVacationKindType() != VacationKindType.RECURRING
                && !vacationKind.isHasDayLimit()) {
            result.setReservedDays(0);
        } else {
            long reservedDays = userVacationDaysService.getReservedDaysBetween(
                    user,
                    vacationKind.getIssueTypeId(),
                    periodStart,
                    periodEnd,
                    issueId
            );

            result.setReservedDays((int) reservedDays);
        }

        // This method always reports zero here.
        result.setUsedByThisIssueDays(0);

        Integer selectedDays = userVacationDaysService.getWorkdaysCount(
                user,
                vacationKind,
                start,
                end
        );

        // A negative workday count is reported as 0.
        if (selectedDays < 0) {
            selectedDays = 0;
        }

        result.setSelectedDays(selectedDays);

        // Runs last, on the original dates and the issue Optional.
        result.setValidation(
                userVacationDaysValidation.validateVacationPeriod(user, vacationKind, issue, start, end)
        );

        return result;
    }
}
