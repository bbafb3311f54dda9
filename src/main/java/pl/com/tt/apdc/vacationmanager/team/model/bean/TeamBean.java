/*
 * Mutable form of a team for create and update. TeamDAO.create ignores the id, while update looks
 * the row up by it.
 */
package pl.com.tt.apdc.vacationmanager.team.model.bean;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;

@Data
@NoArgsConstructor
public class TeamBean {
    private Integer id;
    private String name;
    private String description;

    public TeamBean(TeamModel model) {
        this.id = model.getId();
        this.name = model.getName();
        this.description = model.getDescription();
    }
}
