/*
 * ActiveObjects entity mapped to Vacman_User, linking a host user id to optional holiday and
 * workweek scheme entities; its column constants are the ones VacmanUserDAO queries by.
 */
package pl.com.tt.apdc.vacationmanager.vacmanuser.db.entity;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidaySchemeEntity;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.db.entity.WorkweekSchemeEntity;

/**
 * A host user's vacation-manager settings: the holiday and workweek schemes they work by.
 */
@Table("Vacman_User")
public interface VacmanUserEntity extends Entity {
    String USER_ID_COLUMN = "USER_ID";
    String HOLIDAY_SCHEME_COLUMN = "HOLIDAY_SCHEME_ID";
    String WORKWEEK_SCHEME_COLUMN = "WORKWEEK_SCHEME_ID";

    /**
     * Host user's numeric id, which VacmanUserModel resolves with UserManager.getUserById.
     */
    Long getUserId();

    void setUserId(Long userId);

    HolidaySchemeEntity getHolidayScheme();

    void setHolidayScheme(HolidaySchemeEntity holidayScheme);

    WorkweekSchemeEntity getWorkweekScheme();

    void setWorkweekScheme(WorkweekSchemeEntity workweekScheme);
}
