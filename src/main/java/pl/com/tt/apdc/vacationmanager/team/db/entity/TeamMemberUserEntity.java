/*
 * Maps a table row that links one user key to a team with a TeamRole.
 */
package pl.com.tt.apdc.vacationmanager.team.db.entity;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;

/**
 * A single user in a team, stored by user key.
 */
@Table("Team_Member_User")
public interface TeamMemberUserEntity extends Entity {
    /**
     * Column names for the team-and-role lookups in TeamMemberUserDAO; they must match the stored
     * column names.
     */
    String TEAM_ID_COLUMN = "TEAM_ID";
    String TEAM_ROLE_COLUMN = "TEAM_ROLE";

    TeamEntity getTeam();

    void setTeam(TeamEntity team);

    String getUserKey();

    void setUserKey(String userKey);

    TeamRole getTeamRole();

    void setTeamRole(TeamRole teamRole);
}
