/*
 * Contract for per-period vacation instances tied to a user's vacation definition. It covers
 * creation, creation of the next period's instance from an active one, and lookups by id, issue,
 * date, user, kind and definition. It also covers day accounting (use, restore, carry-over),
 * updates and deletion.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;

import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDates;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;

public interface UserVacationInstanceService {

    UserVacationInstanceModel create(UserVacationInstanceModel userVacationInstance);

    UserVacationInstanceModel createNextPeriodInstance(UserVacationInstanceModel activeUserVacationInstance);

    UserVacationInstanceModel getById(Integer id);

    /**
     * Overloaded by issue id and by Issue object.
     */
    UserVacationInstanceModel getForIssueId(final Long issueId);

    UserVacationInstanceModel getForIssue(final Issue issue);

    List<UserVacationInstanceModel> getInstancesForDate(Date date);

    List<UserVacationInstanceModel> getInstancesForDateAndUserKey(Date date, String userKey);

    List<UserVacationInstanceModel> getAll();

    /**
     * getInstances has five overloads. A null user or kind in the three-argument form matches both
     * the ApplicationUser and the VacationKindModel versions, so the call will not compile without
     * a cast.
     */
    List<UserVacationInstanceModel> getInstances(ApplicationUser user, LocalDate start, LocalDate end);

    List<UserVacationInstanceModel> getInstances(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end);

    List<UserVacationInstanceModel> getInstances(VacationKindModel vacationKind, LocalDate start, LocalDate end);

    List<UserVacationInstanceModel> getInstances(Integer definitionId);

    List<UserVacationInstanceModel> getInstances(Integer definitionId, LocalDate date);

    List<UserVacationInstanceModel> getByDefinition(UserVacationDefinitionModel userVacationDefinitionModel);

    List<UserVacationInstanceModel> getLatestForEveryRecurringDefinition();

    UserVacationInstanceModel getLatestForDefinition(UserVacationDefinitionModel userVacationDefinitionModel);

    /**
     * Takes the same arguments as getInstanceBetweenDates below; the two differ only in name and
     * implementation.
     */
    UserVacationInstanceModel getInstanceBetweenDatesWithSufficientAvailableDays(
            ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end);

    UserVacationInstanceModel getInstanceBetweenDates(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end);

    /**
     * Reduces a list of instances to a single PeriodDates value.
     */
    PeriodDates getMinMaxDatesOfInstances(List<UserVacationInstanceModel> list);

    /**
     * useDays and restoreDays take an instance and a day count and report the outcome as a
     * boolean.
     */
    boolean useDays(UserVacationInstanceModel instance, int days);

    boolean restoreDays(UserVacationInstanceModel instance, int days);

    List<UserVacationInstanceModel> get(ApplicationUser user, VacationKindModel vacationKind, LocalDate date);

    void deleteAll();

    boolean delete(UserVacationInstanceModel userVacationInstanceModel);

    UserVacationInstanceModel updateCarryOverDays(UserVacationInstanceModel userVacationInstanceModel, int days);

    boolean deleteCascade(UserVacationInstanceModel userVacationInstanceModel);

    void update(UserVacationInstanceModel instance);

    /**
     * Checks a proposed start and end against the given active instance.
     */
    boolean isNewDatesValid(UserVacationInstanceModel activeUserVacationInstance, LocalDate start, LocalDate end);
}
