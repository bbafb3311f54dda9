/*
 * Immutable scheme value, an id and a name. The builder overloads start it from a stored entity or
 * from another model, which the holiday model and the services use.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.model;

import lombok.Builder;
import lombok.Value;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidaySchemeEntity;

@Value
@Builder
public class HolidaySchemeModel {
    Integer id;
    String name;

    // written out, as lombok makes no builder() next to the other builder methods
    public static HolidaySchemeModelBuilder builder() {
        return new HolidaySchemeModelBuilder();
    }

    public static HolidaySchemeModelBuilder builder(HolidaySchemeEntity entity) {
        return builder().id(entity.getID()).name(entity.getName());
    }

    /**
     * Copies both fields, so the result can be changed through the builder without touching the
     * source.
     */
    public static HolidaySchemeModelBuilder builder(HolidaySchemeModel model) {
        return builder().id(model.getId()).name(model.getName());
    }
}
