/*
 * Computes vacation-day totals for a user and counts the days held by other open vacation issues.
 * The four getAll*Days methods each fetch the user's instances for a kind and date range from
 * UserVacationInstanceService and sum one field, skipping null values. getAllDays calls those four
 * and getWorkdaysCount, then packs the results into a UserVacationDays. getReservedDaysBetween
 * works differently: it builds a JQL query, runs it through the Jira SearchService and sums a
 * configured custom field over the matching issues.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.impl;

import com.atlassian.jira.bc.issue.search.SearchService;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.search.SearchRequest;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.query.Query;
import com.atlassian.query.QueryImpl;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.core.validator.JqlValidator;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDays;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDaysService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.workdays.service.WorkdaysService;

@Named
public class UserVacationDaysServiceImpl implements UserVacationDaysService {
    private static final Logger log = LoggerFactory.getLogger(UserVacationDaysServiceImpl.class);

    private final UserVacationInstanceService userVacationInstanceService;
    private final ConfigurationService configurationService;
    private final SearchService searchService;
    private final WorkdaysService workdaysService;
    private final JqlValidator jqlValidator;

    @Inject
    public UserVacationDaysServiceImpl(UserVacationInstanceService userVacationInstanceService,
                                       ConfigurationService configurationService, @ComponentImport SearchService searchService, WorkdaysService workdaysService, JqlValidator jqlValidator) {
        this.userVacationInstanceService = userVacationInstanceService;
        this.configurationService = configurationService;
        this.searchService = searchService;
        this.workdaysService = workdaysService;
        this.jqlValidator = jqlValidator;
    }

    @Override
    public int getAllAvailableDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end) {
        // Instances whose available days are null add nothing, so a user with no instances, or
        // with only null values, gets 0; the three sibling methods below follow the same rule for
        // their fields.
        return userVacationInstanceService.getInstances(user, vacationKind, start, end).stream()
                .filter(inst -> inst.getAvailableDays() != null)
                .mapToInt(inst -> inst.getAvailableDays()).sum();
    }

    @Override
    public int getAllEntitledDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end) {
        return userVacationInstanceService.getInstances(user, vacationKind, start, end).stream()
                .filter(inst -> inst.getEntitledDays() != null)
                .mapToInt(inst -> inst.getEntitledDays()).sum();
    }

    @Override
    public int getAllCarryOverDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end) {
        return userVacationInstanceService.getInstances(user, vacationKind, start, end).stream()
                .filter(inst -> inst.getCarryOverDays() != null)
                .mapToInt(inst -> inst.getCarryOverDays()).sum();
    }

    @Override
    public int getAllUsedDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end) {
        return userVacationInstanceService.getInstances(user, vacationKind, start, end).stream()
                .filter(inst -> inst.getUsedDays() != null)
                .mapToInt(inst -> inst.getUsedDays()).sum();
    }

    @Override
    public int getWorkdaysCount(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end) {
        // The vacationKind argument is not passed on, so the count depends only on the user and
        // the two dates.
        return workdaysService.getWorkdaysCount(user, start, end);
    }

    /**
     * Sums the used-days custom field over the user's reported issues of the given type in the
     * configured project whose start and end fields overlap the requested range. Issues in the
     * approved or closed status lists are left out, as is issueIdToExclude when it is given. Any
     * exception is logged and 0 is returned, so a caller cannot tell a failure from having no
     * reserved days.
     */
    @Override
    public long getReservedDaysBetween(ApplicationUser user, String issueTypeId, LocalDate startDate, LocalDate endDate, Long issueIdToExclude) {
        try {
            ConfigurationModel config = configurationService.getConfiguration();
            SearchRequest sr = new SearchRequest(new QueryImpl());

            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            // The overlap test is inclusive on both ends: an issue whose end field equals
            // startDate still matches. Dates are written as yyyy-MM-dd for the comparison. The
            // user name and issue type id are escaped because they sit inside single quotes; the
            // project key and the status id lists are inserted exactly as the configuration
            // returns them.
            String query = "reporter = '" + escapeJqlString(user.getName()) + "' AND issuetype = '" + escapeJqlString(issueTypeId) +
                    "' AND project = " + config.getProjectKey() +
                    " AND status not in (" + config.getDocumentStatusesApprovedIdsString() + "," +
                    config.getDocumentStatusesClosedIdsString() +
                    ") AND cf[" + config.getFieldId(VmField.START_DATE) + "] <= " + endDate.format(formatter) +
                    " AND cf[" + config.getFieldId(VmField.END_DATE) + "] >= " + startDate.format(formatter);
            if (issueIdToExclude != null) {
                query += " AND id != " + issueIdToExclude;
            }
            // The query is parsed as the given user, and the parse result goes to jqlValidator
            // before its query replaces the empty QueryImpl that the SearchRequest was created
            // with.
            SearchService.ParseResult parseQuery = searchService.parseQuery(user, query);
            jqlValidator.validateParseQuery(parseQuery);
            sr.setQuery(parseQuery.getQuery());

            // The unlimited pager returns every match, so the total is not cut off at a page size.
            PagerFilter filter = PagerFilter.getUnlimitedFilter();
            Query filterQuery = sr.getQuery();
            SearchResults results = searchService.search(user, filterQuery, filter);

            long alldays = 0;
            for (Issue issue : results.getIssues()) {
                Object value = issue.getCustomFieldValue(config.getField(VmField.USED_VACATION_DAYS));
                // An issue with no value in the field counts as zero. A non-null value must be a
                // Double, otherwise the cast throws and the catch returns 0.
                if (value == null) value = 0.0;
                // The compound assignment converts each running sum back to long, so fractions are
                // dropped at every step: values 1.5 and 2.5 give 1 and then 3.
                alldays += (Double) value;
            }
            return alldays;
        } catch (Exception ex) {
            log.error("Error getting reserved days", ex);
        }
        return 0;
    }

    // Escapes characters that would end or break a single-quoted JQL string
    private static String escapeJqlString(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again; a'b\c becomes a\'b\\c. A null value is returned as null.
        return value.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    public UserVacationDays getAllDays(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end) {
       // Each of the four sum methods fetches the instances again, so one call reads them four
       // times and each total comes from its own read.
       return UserVacationDays.builder()
               .start(start).end(end)
               .available(getAllAvailableDays(user, vacationKind, start, end))
               .carryOver(getAllCarryOverDays(user, vacationKind, start, end))
               .entitled(getAllEntitledDays(user, vacationKind, start, end))
               .used(getAllUsedDays(user, vacationKind, start, end))
               .workdays(getWorkdaysCount(user, vacationKind, start, end))
               .build();
    }
}
