/*
 * Applies and reverses vacation usage on a user's vacation instances. useDays picks an instance in
 * the range with enough available days and deducts the workday count from it. It then updates
 * carry-over for the owning definition and records a vacation document for the issue.
 * cancelVacation finds the instance by issue id, deletes that issue's documents and restores the
 * given number of days. The two isThere* checks only test whether UserVacationInstanceService
 * finds an instance.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.impl;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;

import java.time.LocalDate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDaysService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentSearchService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentService;

@Component
public class UserVacationServiceImpl implements UserVacationService {
    private static final Logger log = LoggerFactory.getLogger(UserVacationServiceImpl.class);

    private final UserVacationInstanceService userVacationInstanceService;
    private final UserVacationManager userVacationManager;
    private final VacationDocumentService vacationDocumentService;
    private final VacationDocumentSearchService vacationDocumentSearchService;
    private final I18nHelper i18nHelper;
    private final UserVacationDaysService userVacationDaysService;

    @Autowired
    public UserVacationServiceImpl(UserVacationInstanceService userVacationInstanceService, UserVacationManager userVacationManager, VacationDocumentService vacationDocumentService,
                                   I18nHelper i18nHelper, VacationDocumentSearchService vacationDocumentSearchService, UserVacationDaysService userVacationDaysService) {
        this.userVacationInstanceService = userVacationInstanceService;
        this.userVacationManager = userVacationManager;
        this.vacationDocumentService = vacationDocumentService;
        this.i18nHelper = i18nHelper;
        this.vacationDocumentSearchService = vacationDocumentSearchService;
        this.userVacationDaysService = userVacationDaysService;
    }

    @Override
    public boolean isThereAnyValidVacationInstance(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end) {
        return userVacationInstanceService.getInstanceBetweenDatesWithSufficientAvailableDays(user, vacationKind, start, end) != null;
    }

    @Override
    public boolean isThereAnyVacationInstance(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end) {
        return userVacationInstanceService.getInstanceBetweenDates(user, vacationKind, start, end) != null;
    }

    @Override
    public boolean useDays(ApplicationUser user, Issue issue, VacationKindModel vacationKind, LocalDate start, LocalDate end) {
        UserVacationInstanceModel instance = userVacationInstanceService.getInstanceBetweenDatesWithSufficientAvailableDays(user, vacationKind, start, end);
        // Workdays are counted before the null check, so the count runs even when no instance
        // qualifies and false is returned.
        int workdaysOnVacation = userVacationDaysService.getWorkdaysCount(user, vacationKind, start, end);
        if (instance == null) return false;
        // Carry-over and the document are touched only when the instance service reports that the
        // deduction succeeded. Otherwise false is returned and nothing else changes. The
        // carry-over update goes through the instance's definition and runs after the deduction.
        boolean used = userVacationInstanceService.useDays(instance, workdaysOnVacation);
        if (used) {
            userVacationManager.updateCarryOverDays(instance.getUserVacationDefinitionModel());
            vacationDocumentService.create(instance, issue);
        }
        return used;
    }

    @Override
    @Transactional
    public boolean cancelVacation(Issue issue, int days) {
        // Delegates using the issue's id; the Long overload holds the logic.
        return cancelVacation(issue.getId(), days);
    }

    @Override
    @Transactional
    public boolean cancelVacation(Long issueId, int days) {
        try {
            UserVacationInstanceModel instance = userVacationInstanceService.getForIssueId(issueId);
            if (instance == null) return false;
            vacationDocumentService.deleteWithIssueId(issueId);
            return userVacationInstanceService.restoreDays(instance, days);
        } catch (Exception ex) {
            log.error("Error while cancelling vacation", ex);
            // Rethrown so that the transaction rolls back the document deletion as well.
            throw ex;
        }
    }
}
