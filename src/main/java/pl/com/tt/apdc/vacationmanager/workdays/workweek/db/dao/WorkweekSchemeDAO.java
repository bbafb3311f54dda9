/*
 * Active Objects access to workweek schemes. create and update both go through save, which stores
 * the name and encodes the day flags as a string of '1' and '0' characters; WorkweekSchemeBean's
 * entity constructor decodes that string back. getById is the single lookup, reused by update and
 * delete, and delete reports through its Boolean whether a row was found.
 */
package pl.com.tt.apdc.vacationmanager.workdays.workweek.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.workdays.workweek.db.entity.WorkweekSchemeEntity;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.bean.WorkweekSchemeBean;

@Named
public class WorkweekSchemeDAO {
    private final ActiveObjects activeObjects;

    @Inject
    public WorkweekSchemeDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    /**
     * Stores a new scheme; the bean's id is not used.
     */
    public WorkweekSchemeEntity create(WorkweekSchemeBean bean) {
        return save(activeObjects.create(WorkweekSchemeEntity.class), bean);
    }

    public WorkweekSchemeEntity update(WorkweekSchemeBean bean) {
        // Writes over the scheme stored under the bean's id.
        return save(getById(bean.getId()), bean);
    }

    /**
     * A day flag that is null or false is stored as a free day.
     */
    private WorkweekSchemeEntity save(WorkweekSchemeEntity entity, WorkweekSchemeBean bean) {
        entity.setName(bean.getName());
        // Example: the flags true, true, true, true, true, false, null become "1111100"; the
        // string has one character per flag in the array.
        entity.setWorkweekDays(Arrays.stream(bean.getWorkweekDays())
                .map(workday -> Boolean.TRUE.equals(workday) ? "1" : "0")
                .collect(Collectors.joining()));
        entity.save();
        return entity;
    }

    /**
     * Null when no scheme has the id.
     */
    public WorkweekSchemeEntity getById(Integer id) {
        if (id == null) {
            return null;
        }
        // The id is the key, so the first match is the only one.
        WorkweekSchemeEntity[] entities = activeObjects.find(WorkweekSchemeEntity.class,
                Query.select().where(WorkweekSchemeEntity.ID_COLUMN + " = ?", id));
        return entities.length > 0 ? entities[0] : null;
    }

    public WorkweekSchemeEntity[] getAll() {
        // Sorted by ascending id.
        return activeObjects.find(WorkweekSchemeEntity.class, Query.select().order(WorkweekSchemeEntity.ID_COLUMN));
    }

    public boolean existsWithName(String name) {
        // Any count above zero means the exact name is taken.
        return activeObjects.count(WorkweekSchemeEntity.class,
                Query.select().where(WorkweekSchemeEntity.NAME_COLUMN + " = ?", name)) > 0;
    }

    /**
     * False when no scheme has the id.
     */
    public Boolean delete(Integer id) {
        WorkweekSchemeEntity entity = getById(id);
        if (entity == null) {
            return false;
        }
        // Only this row is removed.
        activeObjects.delete(entity);
        return true;
    }
}
