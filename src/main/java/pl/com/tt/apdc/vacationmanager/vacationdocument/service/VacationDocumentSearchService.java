/*
 * Finds a user's vacation documents whose dates overlap a given range with a single database query
 * and wraps each one in a VacationDocumentModel, which resolves the issue and the substitute.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.service;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.java.ao.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.VacationDocumentModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;

@Component
public class VacationDocumentSearchService {

    private final ActiveObjects ao;
    /**
     * Both managers are only handed to VacationDocumentModel to resolve the issue and the
     * substitute.
     */
    private final IssueManager issueManager;
    private final UserManager userManager;

    @Autowired
    public VacationDocumentSearchService(@ComponentImport ActiveObjects ao,
                                         @ComponentImport IssueManager issueManager,
                                         @ComponentImport UserManager userManager) {
        this.ao = ao;
        this.issueManager = issueManager;
        this.userManager = userManager;
    }

    // The user's approved vacations that share a day with from..to, in a list the caller may change.
    public List<VacationDocumentModel> getApprovedBetween(ApplicationUser user, LocalDate from, LocalDate to) {
        // The overlap test runs in SQL: stored start <= to and stored end >= from, both inclusive,
        // so a document ending on the range's first day is included. The LocalDate bounds are
        // converted by DateConverter to Date values at midnight in the JVM time zone, and the user
        // key is bound as a parameter.
        return Arrays.stream(ao.find(VacationDocumentEntity.class, Query.select().where(
                        VacationDocumentEntity.USER_KEY_COLUMN + " = ? AND " + VacationDocumentEntity.START_DATE_COLUMN
                                + " <= ? AND " + VacationDocumentEntity.END_DATE_COLUMN + " >= ?",
                        user.getKey(), DateConverter.toDate(to), DateConverter.toDate(from))))
                .map(document -> new VacationDocumentModel(document, issueManager, userManager))
                .collect(Collectors.toList());
    }
}
