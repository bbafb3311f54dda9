/*
 * Maps the Team table: a name, a description, and the member rows that point back to it through
 * their getTeam relation.
 */
package pl.com.tt.apdc.vacationmanager.team.db.entity;

import net.java.ao.Entity;
import net.java.ao.OneToMany;
import net.java.ao.schema.Table;

@Table("Team")
public interface TeamEntity extends Entity {
    /**
     * Column names that TeamDAO uses inside its query strings.
     */
    String ID_COLUMN = "ID";
    String NAME_COLUMN = "NAME";

    String getName();

    void setName(String name);

    String getDescription();

    void setDescription(String description);

    @OneToMany(reverse = "getTeam")
    TeamMemberGroupEntity[] getGroupMembers();

    @OneToMany(reverse = "getTeam")
    TeamMemberUserEntity[] getUserMembers();
}
