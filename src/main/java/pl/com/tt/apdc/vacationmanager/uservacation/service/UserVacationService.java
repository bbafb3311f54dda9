/*
 * Contract for issue-driven vacation operations. It checks whether a user has any instance, or any
 * valid instance, of a vacation kind in a date range. It also consumes days for an issue and
 * cancels an issue's vacation by a day count.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.time.LocalDate;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;

public interface UserVacationService {

    boolean isThereAnyVacationInstance(ApplicationUser user,
                                       VacationKindModel vacationKind,
                                       LocalDate dateFrom,
                                       LocalDate dateTo);

    boolean isThereAnyValidVacationInstance(ApplicationUser user,
                                            VacationKindModel vacationKind,
                                            LocalDate dateFrom,
                                            LocalDate dateTo);

    boolean useDays(ApplicationUser user,
                    Issue issue,
                    VacationKindModel vacationKind,
                    LocalDate dateFrom,
                    LocalDate dateTo);

    /**
     * Overloaded by Issue and by issue id. A null literal as the first argument matches both, so
     * the call needs a cast to compile.
     */
    boolean cancelVacation(Issue issue, int days);

    boolean cancelVacation(Long issueId, int days);
}
