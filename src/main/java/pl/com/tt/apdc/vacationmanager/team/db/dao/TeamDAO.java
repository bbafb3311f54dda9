/*
 * Stores teams through ActiveObjects. create and update both copy name and description from a
 * TeamBean into an entity and save it: create into a new row, update into the row with the bean's
 * id. Deleting a team removes its group and user member rows before the team row.
 */
package pl.com.tt.apdc.vacationmanager.team.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamEntity;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;

@Named
public class TeamDAO {
    private final ActiveObjects activeObjects;

    @Inject
    public TeamDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    public TeamEntity create(TeamBean bean) {
        return save(activeObjects.create(TeamEntity.class), bean);
    }

    public TeamEntity update(TeamBean bean) {
        // The bean's id must belong to a stored team, because getById returns null otherwise.
        return save(getById(bean.getId()), bean);
    }

    private TeamEntity save(TeamEntity entity, TeamBean bean) {
        entity.setName(bean.getName());
        entity.setDescription(bean.getDescription());
        entity.save();
        return entity;
    }

    /**
     * Null when no team has the id.
     */
    public TeamEntity getById(Integer id) {
        // A null id returns null without running a query.
        if (id == null) {
            return null;
        }
        TeamEntity[] entities = activeObjects.find(TeamEntity.class,
                Query.select().where(TeamEntity.ID_COLUMN + " = ?", id));
        return entities.length > 0 ? entities[0] : null;
    }

    public TeamEntity[] getAll() {
        return activeObjects.find(TeamEntity.class, Query.select().order(TeamEntity.ID_COLUMN));
    }

    public boolean existsWithName(String name) {
        // Exact match on the name column; true when at least one team has that name.
        return activeObjects.count(TeamEntity.class, Query.select().where(TeamEntity.NAME_COLUMN + " = ?", name)) > 0;
    }

    /**
     * Removes the team with its member rows.
     */
    public void delete(Integer id) {
        TeamEntity entity = getById(id);
        // Member rows go first because they refer to the team row. The id must exist, since a
        // missing team gives null here.
        activeObjects.delete(entity.getGroupMembers());
        activeObjects.delete(entity.getUserMembers());
        activeObjects.delete(entity);
    }
}
