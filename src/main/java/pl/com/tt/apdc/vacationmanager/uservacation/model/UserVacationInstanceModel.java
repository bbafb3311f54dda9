package pl.com.tt.apdc.vacationmanager.uservacation.model;

import com.atlassian.jira.config.IssueTypeManager;

import java.util.Date;

import lombok.AllArgsConstructor;
import lombok.Data;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;

@Data
@AllArgsConstructor
public class UserVacationInstanceModel {
    private Integer id;
    private UserVacationDefinitionModel userVacationDefinitionModel;
    private Date periodStartDate;
    private Date periodEndDate;
    private Integer entitledDays;
    private Integer carryOverDays;
    private Integer usedDays;

    public UserVacationInstanceModel(UserVacationInstanceEntity entity, IssueTypeManager issueTypeManager) {
        this(entity.getID(), new UserVacationDefinitionModel(entity.getUserVacationDefinition(), issueTypeManager),
                entity.getPeriodStartDate(), entity.getPeriodEndDate(),
                entity.getEntitledDays(), entity.getCarryOverDays(), entity.getUsedDays());
    }

    // Entitled plus carried-over minus used days; null when nothing is entitled (no day limit).
    public Integer getAvailableDays() {
        return entitledDays == null ? null : entitledDays + valueOf(carryOverDays) - valueOf(usedDays);
    }

    // The unused days this instance hands on to the next period, when its kind carries days over.
    public int getDaysToCarryOver() {
        Integer available = getAvailableDays();
        return userVacationDefinitionModel.getVacationKindModel().isCarryOver() && available != null
                ? Math.max(0, available) : 0;
    }

    private static int valueOf(Integer days) {
        return days == null ? 0 : days;
    }
}
