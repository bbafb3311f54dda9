/*
 * Active Objects mapping of the User_Vacation_Definition table. A definition's instances are found
 * through the reverse side of each instance's definition reference.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model.ao;

import net.java.ao.Entity;
import net.java.ao.OneToMany;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;

/**
 * One user's entitlement to one vacation kind; dayLimit is the entitled days per period.
 */
@Table("User_Vacation_Definition")
public interface UserVacationDefinitionEntity extends Entity {
    /**
     * These names are spliced into raw where clauses, so they must match the columns Active
     * Objects derives from the getters below.
     */
    String USER_KEY_COLUMN = "USER_KEY";
    String VACATION_KIND_COLUMN = "VACATION_KIND_ID";

    String getUserKey();

    void setUserKey(String userKey);

    VacationKindEntity getVacationKind();

    void setVacationKind(VacationKindEntity vacationKind);

    Integer getDayLimit();

    void setDayLimit(Integer dayLimit);

    @OneToMany(reverse = "getUserVacationDefinition")
    UserVacationInstanceEntity[] getUserVacationInstances();
}
