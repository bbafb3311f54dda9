/*
 * Immutable view of a team, made from its entity or directly from the three values.
 */
package pl.com.tt.apdc.vacationmanager.team.model;

import lombok.AllArgsConstructor;
import lombok.Value;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamEntity;

@Value
@AllArgsConstructor
public class TeamModel {
    Integer id;
    String name;
    String description;

    public TeamModel(TeamEntity entity) {
        this(entity.getID(), entity.getName(), entity.getDescription());
    }
}
