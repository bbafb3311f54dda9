/*
 * Contract for a user's vacation-day figures for one vacation kind over a date range. Each figure
 * has its own query: available, entitled, carried-over, used and workdays. getAllDays bundles them
 * into one UserVacationDays.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import com.atlassian.jira.user.ApplicationUser;

import java.time.LocalDate;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDays;

public interface UserVacationDaysService {

    int getAllAvailableDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end);

    int getAllEntitledDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end);

    int getAllCarryOverDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end);

    int getAllUsedDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end);

    int getWorkdaysCount(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end);

    /**
     * Keyed by issue type id instead of a kind and returns a long. UserVacationInfoService passes
     * a null issueId when there is no issue.
     */
    long getReservedDaysBetween(ApplicationUser user, String issueTypeId, LocalDate start, LocalDate end, Long issueId);

    UserVacationDays getAllDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate dateFrom, LocalDate dateTo);
}
