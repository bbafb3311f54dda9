/*
 * Plain Lombok holder for one user's definition of one vacation kind. The entity constructor
 * copies the stored fields and builds a VacationKindModel from the related kind entity, which
 * needs the issue type manager.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model;

import com.atlassian.jira.config.IssueTypeManager;

import lombok.AllArgsConstructor;
import lombok.Data;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;

@Data
@AllArgsConstructor
public class UserVacationDefinitionModel {
    private Integer id;
    private String userKey;
    private VacationKindModel vacationKindModel;
    // Entitled days of each new instance; null for kinds without a day limit.
    private Integer dayLimit;

    public UserVacationDefinitionModel(UserVacationDefinitionEntity entity, IssueTypeManager issueTypeManager) {
        this(entity.getID(), entity.getUserKey(), new VacationKindModel(entity.getVacationKind(), issueTypeManager),
                entity.getDayLimit());
    }
}
