/*
 * Active Objects mapping of the User_Vacation_Instance table. Each row references its definition
 * and stores the period bounds and the entitled, carried-over and used day counts as nullable
 * values. Its vacation documents are reached through their reverse reference to the instance.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.OneToMany;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;

/**
 * The days of one definition in one period (for a one-time kind, its single validity span).
 */
@Table("User_Vacation_Instance")
public interface UserVacationInstanceEntity extends Entity {
    UserVacationDefinitionEntity getUserVacationDefinition();

    void setUserVacationDefinition(UserVacationDefinitionEntity definition);

    Date getPeriodStartDate();

    void setPeriodStartDate(Date periodStartDate);

    Date getPeriodEndDate();

    void setPeriodEndDate(Date periodEndDate);

    Integer getEntitledDays();

    void setEntitledDays(Integer entitledDays);

    Integer getCarryOverDays();

    void setCarryOverDays(Integer carryOverDays);

    Integer getUsedDays();

    void setUsedDays(Integer usedDays);

    /**
     * The reverse name must equal the getter on the document entity that points back to this
     * instance.
     */
    @OneToMany(reverse = "getUserVacationInstance")
    VacationDocumentEntity[] getVacationDocuments();
}
