/*
 * ActiveObjects entity mapped to the Vacation_Document table; the services use its column-name
 * constants in query strings to search documents by issue, user and date range.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;

/**
 * An approved vacation: the request issue, its dates and substitute, and the instance its days came from.
 */
@Table("Vacation_Document")
public interface VacationDocumentEntity extends Entity {
    String ISSUE_ID_COLUMN = "ISSUE_ID";
    String USER_KEY_COLUMN = "USER_KEY";
    String START_DATE_COLUMN = "START_DATE";
    String END_DATE_COLUMN = "END_DATE";

    Long getIssueId();

    void setIssueId(Long issueId);

    String getUserKey();

    void setUserKey(String userKey);

    Date getStartDate();

    void setStartDate(Date startDate);

    Date getEndDate();

    void setEndDate(Date endDate);

    String getSubstituteKey();

    void setSubstituteKey(String substituteKey);

    /**
     * Each document refers to one instance, and the instance lists its documents, which
     * deleteCascade deletes first.
     */
    UserVacationInstanceEntity getUserVacationInstance();

    void setUserVacationInstance(UserVacationInstanceEntity instance);
}
