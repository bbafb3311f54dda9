/*
 * Active Objects table of holiday schemes; each row holds only a name besides its id.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

@Table("Holiday_Scheme")
public interface HolidaySchemeEntity extends Entity {
    String ID_COLUMN = "ID";
    String NAME_COLUMN = "NAME";

    String getName();

    void setName(String name);
}
