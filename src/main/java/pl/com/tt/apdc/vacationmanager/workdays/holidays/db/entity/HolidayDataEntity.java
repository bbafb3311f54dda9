package pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService.HolidayType;

/**
 * One holiday of a scheme: a YEARLY holiday recurs on the month and day of its date.
 */
@Table("Holiday_Data")
public interface HolidayDataEntity extends Entity {
    String ID_COLUMN = "ID";
    String HOLIDAY_SCHEME_ID_COLUMN = "HOLIDAY_SCHEME_ID";
    String HOLIDAY_DATE_COLUMN = "HOLIDAY_DATE";

    HolidaySchemeEntity getHolidayScheme();

    void setHolidayScheme(HolidaySchemeEntity holidayScheme);

    Date getHolidayDate();

    void setHolidayDate(Date holidayDate);

    String getDescription();

    void setDescription(String description);

    HolidayType getHolidayType();

    void setHolidayType(HolidayType holidayType);
}
