package pl.com.tt.apdc.vacationmanager.workdays.workweek.model;

import lombok.Builder;
import lombok.Value;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.bean.WorkweekSchemeBean;

/**
 * workweekDays: seven flags, index 0 = Monday to 6 = Sunday; true marks a workday.
 */
@Value
@Builder
public class WorkweekSchemeModel {
    Integer id;
    String name;
    Boolean[] workweekDays;

    // written out, as lombok makes no builder() next to the other builder methods
    public static WorkweekSchemeModelBuilder builder() {
        return new WorkweekSchemeModelBuilder();
    }

    public static WorkweekSchemeModelBuilder builder(WorkweekSchemeBean bean) {
        return builder().id(bean.getId()).name(bean.getName()).workweekDays(bean.getWorkweekDays());
    }
}
