package pl.com.tt.apdc.vacationmanager.team.db.entity;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

/**
 * A group in a team: every user of the group holds the role.
 */
@Table("Team_Member_Group")
public interface TeamMemberGroupEntity extends Entity {
    String TEAM_ID_COLUMN = "TEAM_ID";
    String TEAM_ROLE_COLUMN = "TEAM_ROLE";

    TeamEntity getTeam();

    void setTeam(TeamEntity team);

    String getGroupName();

    void setGroupName(String groupName);

    TeamRole getTeamRole();

    void setTeamRole(TeamRole teamRole);
}
