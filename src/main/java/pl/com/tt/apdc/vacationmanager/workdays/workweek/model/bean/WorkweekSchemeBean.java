/*
 * Carries a workweek scheme between pages, the DAO and the model. There are constructors from
 * another bean, from a model and from a stored entity.
 */
package pl.com.tt.apdc.vacationmanager.workdays.workweek.model.bean;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.db.entity.WorkweekSchemeEntity;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;

/**
 * workweekDays: seven flags, Monday first; null when not set.
 */
@Data
@NoArgsConstructor
public class WorkweekSchemeBean {
    private Integer id;
    private String name;
    private Boolean[] workweekDays;

    public WorkweekSchemeBean(WorkweekSchemeBean bean) {
        this.id = bean.getId();
        this.name = bean.getName();
        this.workweekDays = bean.getWorkweekDays();
    }

    public WorkweekSchemeBean(WorkweekSchemeModel model) {
        this.id = model.getId();
        this.name = model.getName();
        this.workweekDays = model.getWorkweekDays();
    }

    /**
     * Decodes the stored day string into seven flags.
     */
    public WorkweekSchemeBean(WorkweekSchemeEntity entity) {
        this.id = entity.getID();
        this.name = entity.getName();
        this.workweekDays = new Boolean[7];
        for (int day = 0; day < 7; day++) {
            // Only the character '1' gives true, and any other character gives false; e.g.
            // "1111100" gives Monday to Friday true, Saturday and Sunday false.
            this.workweekDays[day] = entity.getWorkweekDays().charAt(day) == '1';
        }
    }
}
