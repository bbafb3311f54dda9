package pl.com.tt.apdc.vacationmanager.workdays.workweek.db.entity;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

@Table("Workweek_Scheme")
public interface WorkweekSchemeEntity extends Entity {
    String ID_COLUMN = "ID";
    String NAME_COLUMN = "NAME";

    String getName();

    void setName(String name);

    /**
     * Seven characters, Monday to Sunday: '1' a workday, '0' a free day (e.g. "1111100").
     */
    String getWorkweekDays();

    void setWorkweekDays(String workweekDays);
}
