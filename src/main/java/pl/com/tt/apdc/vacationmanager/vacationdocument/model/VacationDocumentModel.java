/*
 * Read-only view of a stored vacation document. The constructor resolves the issue by id through
 * IssueManager, converts both dates to LocalDate and resolves the substitute by key; Lombok
 * supplies the getters, equals, hashCode and toString.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.model;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import java.time.LocalDate;

import lombok.Data;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;

@Data
public class VacationDocumentModel {
    private final Issue issue;
    private final LocalDate startDate;
    private final LocalDate endDate;
    private final ApplicationUser substitute;

    public VacationDocumentModel(VacationDocumentEntity entity, IssueManager issueManager, UserManager userManager) {
        this.issue = issueManager.getIssueObject(entity.getIssueId());
        this.startDate = DateConverter.toLocalDate(entity.getStartDate());
        this.endDate = DateConverter.toLocalDate(entity.getEndDate());
        // A document without a substitute key gets a null substitute without a UserManager call.
        this.substitute = entity.getSubstituteKey() == null ? null : userManager.getUserByKey(entity.getSubstituteKey());
    }
}
