/*
 * Checks a requested vacation range for a user and vacation kind, returning a localized error
 * message, or null when the request passes. validateVacationPeriod runs its checks in a fixed
 * order and stops at the first failure: date order, workday count, day limits, whether a suitable
 * vacation instance exists, and overlap with approved vacation documents. The protected helpers
 * compute range intersections, day-by-day coverage by instances and the earliest instance. They
 * decide which message is chosen and how it is worded.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.validation;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDaysService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.VacationDocumentModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentSearchService;

@Named
public class UserVacationDaysValidation {
    private final I18nHelper i18nHelper;
    private final UserVacationDaysService userVacationDaysService;
    private final UserVacationService userVacationService;
    private final UserVacationInstanceService userVacationInstanceService;
    private final VacationDocumentSearchService vacationDocumentSearchService;

    @Inject
    public UserVacationDaysValidation(@ComponentImport I18nHelper i18nHelper, UserVacationDaysService userVacationDaysService, UserVacationService userVacationService, UserVacationInstanceService userVacationInstanceService, VacationDocumentSearchService vacationDocumentSearchService) {
        this.i18nHelper = i18nHelper;
        this.userVacationDaysService = userVacationDaysService;
        this.userVacationService = userVacationService;
        this.userVacationInstanceService = userVacationInstanceService;
        this.vacationDocumentSearchService = vacationDocumentSearchService;
    }

    /**
     * issue is the issue being edited, if any, and its own approved document is ignored in the
     * overlap check. The Optional itself must be non-null, because map is called on it.
     */
    public String validateVacationPeriod(ApplicationUser user, VacationKindModel vacationKind, Optional<Issue> issue, LocalDate startDate, LocalDate endDate){
        if(endDate.isBefore(startDate)){
            return i18nHelper.getText("vacationmanager.vacation.validator.enddate.before.startdate");
        }
        // A range with zero workdays, for example one covering only non-working days, is rejected
        // before any limit check.
        long days = userVacationDaysService.getWorkdaysCount(user, vacationKind, startDate, endDate);
        if (days <= 0) {
            return i18nHelper.getText("vacationmanager.vacation.validator.no.workdays");
        }
        int availableDays = userVacationDaysService.getAllAvailableDays(user, vacationKind, startDate, endDate);
        // Both day-limit checks apply only when the kind has a day limit; kinds without one go
        // straight to the instance check. For example, 5 workdays requested with 3 available gives
        // the too-many-days message.
        if(availableDays <= 0 && vacationKind.isHasDayLimit()){
            return i18nHelper.getText("vacationmanager.vacation.validator.no.available.days");
        }
        if(days > availableDays && vacationKind.isHasDayLimit()){
            return i18nHelper.getText("vacationmanager.vacation.validator.too.many.days");
        }
        // Reached only when no single instance in the range has enough days. The branches below
        // try to say why before falling back to the generic no-correct-instance message.
        if(!userVacationService.isThereAnyValidVacationInstance(user, vacationKind, startDate, endDate)){
            if(vacationKind.getVacationKindType() == VacationKindType.RECURRING) {
                List<UserVacationInstanceModel> instances = userVacationInstanceService.getInstances(user, vacationKind, startDate, endDate);
                // For a recurring kind, more than one instance means the range crosses a period
                // boundary. The message offers the first instance's period end and the following
                // day as the split point, relying on the order of the list the instance service
                // returns.
                if(instances.size() > 1){
                    return i18nHelper.getText("vacationmanager.vacation.validator.vacation.on.two.periods", startDate.toString(),
                            DateConverter.toLocalDate(instances.get(0).getPeriodEndDate()).toString(), DateConverter.toLocalDate(instances.get(0).getPeriodEndDate()).plusDays(1).toString());
                }
            }else if(vacationKind.getVacationKindType() == VacationKindType.ONE_TIME){
                List<UserVacationInstanceModel> instances = userVacationInstanceService.getInstances(user, vacationKind, startDate, endDate);
                if(instances.size() > 0) {
                    // For a one-time kind, instances that together cover every requested day mean
                    // the range spans several instances, and the earliest by start date gives the
                    // split point. If the coverage has gaps, the generic message below is
                    // returned.
                    if(checkIfEveryDayHasVacationDay(startDate, endDate, instances)) {
                        UserVacationInstanceModel instance = getEarliestInstance(instances);
                        return i18nHelper.getText("vacationmanager.vacation.validator.vacation.on.two.instances", startDate.toString(), DateConverter.toLocalDate(instance.getPeriodEndDate()).toString(), DateConverter.toLocalDate(instance.getPeriodEndDate()).plusDays(1).toString());
                    }
                }else{
                    return i18nHelper.getText("vacationmanager.vacation.validator.no.available.days");
                }
            }
            return i18nHelper.getText("vacationmanager.vacation.validator.no.correct.instance");
        }
        List<VacationDocumentModel> documents = vacationDocumentSearchService.getApprovedBetween(user, startDate, endDate);
        // The document of the issue being validated must not count as a conflicting vacation
        if(issue.map(_issue -> _issue.getId()).orElse(null) != null) {
            for (VacationDocumentModel doc : documents) {
                // Only the first matching document is removed. The loop stops right after remove,
                // so the list is not iterated again after it changes.
                if (issue.get().getId().equals(doc.getIssue().getId())) {
                    documents.remove(doc);
                    break;
                }
            }
        }
        // Each overlapping document adds its shared dates in MM.dd form: a single shared day as
        // (MM.dd) followed by a comma, a longer span through the details text.
        if(documents.size() > 0){
            String errMsg = i18nHelper.getText("vacationmanager.vacation.validator.already.have.vacation") + " ";
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("MM.dd");
            for(VacationDocumentModel document: documents){
                LocalDate[] interval = getCommonDatesInTwoPeriods(document.getStartDate(), document.getEndDate(), startDate, endDate);
                if(interval != null){
                    if(interval[0].compareTo(interval[1]) == 0){
                        errMsg += "(" + interval[0].format(formatter) + "), ";
                    }else{
                        errMsg += i18nHelper.getText("vacationmanager.vacation.validator.already.have.vacation.details", interval[0].format(formatter), interval[1].format(formatter)) + " ";
                    }
                }
            }
            errMsg = errMsg.substring(0, errMsg.length()-2);
            return errMsg;
        }
        return null;
    }

    /**
     * Returns the inclusive intersection of two ranges as [start, end], or null when they do not
     * meet. For example, days 10–15 and 12–20 of one month give [12, 15], and two ranges touching
     * on one day give that day twice.
     */
    protected LocalDate[] getCommonDatesInTwoPeriods(LocalDate date1Start, LocalDate date1End, LocalDate date2Start, LocalDate date2End) {
        if(date2Start.isAfter(date1End) || date2End.isBefore(date1Start)){
            return null;
        }
        LocalDate[] dates = new LocalDate[2];
        if(date2Start.isAfter(date1Start)){
            dates[0] = date2Start;
        }else{
            dates[0] = date1Start;
        }
        if(date2End.isBefore(date1End)){
            dates[1] = date2End;
        }else{
            dates[1] = date1End;
        }
        return dates;
    }

    /**
     * Walks each day from start to end inclusive and fails on the first day that no instance
     * covers; an inverted range returns false. The work grows with the number of days times the
     * number of instances.
     */
    protected boolean checkIfEveryDayHasVacationDay(LocalDate start, LocalDate end, List<UserVacationInstanceModel> instances){
        if(start.isAfter(end)){
            return false;
        }
        LocalDate curr = start;
        while(curr.compareTo(end) <= 0){
            if(!checkIfThereIsInstanceForSelectedDay(curr, instances)){
                return false;
            }
            curr = curr.plusDays(1);
        }
        return true;
    }

    protected boolean checkIfThereIsInstanceForSelectedDay(LocalDate selectedDay, List<UserVacationInstanceModel> instances){
        for(UserVacationInstanceModel instance: instances){
            LocalDate instStart = DateConverter.toLocalDate(instance.getPeriodStartDate());
            LocalDate instEnd = DateConverter.toLocalDate(instance.getPeriodEndDate());
            // Instance period bounds are inclusive, so a day equal to the period start or end
            // counts as covered.
            if(selectedDay.compareTo(instStart) >= 0 && selectedDay.compareTo(instEnd) <= 0){
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the instance with the smallest period start. On ties, the strict before check keeps
     * the earlier list entry, and an empty list gives null.
     */
    protected UserVacationInstanceModel getEarliestInstance(List<UserVacationInstanceModel> instances){
        if(instances.size() <= 0){
            return null;
        }
        UserVacationInstanceModel earliest = instances.get(0);
        for(UserVacationInstanceModel instance: instances){
            if(instance.getPeriodStartDate().before(earliest.getPeriodStartDate())){
                earliest = instance;
            }
        }
        return earliest;
    }


}
