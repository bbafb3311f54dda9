/*
 * Carries the three values that TeamMemberGroupDAO.create needs for one group membership row.
 */
package pl.com.tt.apdc.vacationmanager.team.model.bean;

import lombok.Data;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

@Data
public class TeamMemberGroupBean {
    private Integer teamId;
    private String groupName;
    private TeamRole role;
}
