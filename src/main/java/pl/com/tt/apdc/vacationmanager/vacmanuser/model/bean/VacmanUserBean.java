/*
 * Mutable transfer form of a vacation-manager user record, which VacmanUserDAO writes; it holds
 * the scheme references as ids rather than objects.
 */
package pl.com.tt.apdc.vacationmanager.vacmanuser.model.bean;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;

@Data
@NoArgsConstructor
public class VacmanUserBean {
    private Integer id;
    private Long userId;
    private Integer holidaySchemeId;
    private Integer workweekSchemeId;

    public VacmanUserBean(VacmanUserModel model) {
        this.id = model.getId();
        // Scheme models are reduced to their ids; an absent scheme gives a null id, which the DAO
        // stores as no link.
        this.holidaySchemeId = model.getHolidayScheme() == null ? null : model.getHolidayScheme().getId();
        this.workweekSchemeId = model.getWorkweekScheme() == null ? null : model.getWorkweekScheme().getId();
    }
}
