/*
 * Active Objects access to holiday schemes, whose only stored field is the name. getById is the
 * single lookup, and update and delete both reuse it. delete reports through its Boolean whether a
 * row was found. existsWithName counts the rows with exactly the given name, which
 * HolidaySchemeService exposes as its name check.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidaySchemeEntity;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;

@Named
public class HolidaySchemeDAO {
    private final ActiveObjects activeObjects;

    @Inject
    public HolidaySchemeDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    /**
     * Stores a new scheme; the bean's id is not used.
     */
    public HolidaySchemeEntity create(HolidaySchemeBean bean) {
        HolidaySchemeEntity entity = activeObjects.create(HolidaySchemeEntity.class);
        entity.setName(bean.getName());
        entity.save();
        return entity;
    }

    public HolidaySchemeEntity update(HolidaySchemeBean bean) {
        // Only the name of the scheme stored under the bean's id is overwritten.
        HolidaySchemeEntity entity = getById(bean.getId());
        entity.setName(bean.getName());
        entity.save();
        return entity;
    }

    /**
     * Null when no scheme has the id.
     */
    public HolidaySchemeEntity getById(Integer id) {
        if (id == null) {
            return null;
        }
        HolidaySchemeEntity[] entities = activeObjects.find(HolidaySchemeEntity.class,
                Query.select().where(HolidaySchemeEntity.ID_COLUMN + " = ?", id));
        return entities.length > 0 ? entities[0] : null;
    }

    public HolidaySchemeEntity[] getAll() {
        // Sorted by ascending id.
        return activeObjects.find(HolidaySchemeEntity.class, Query.select().order(HolidaySchemeEntity.ID_COLUMN));
    }

    public boolean existsWithName(String name) {
        // Rows are counted, not fetched; any count above zero means the name is taken, compared
        // exactly as given.
        return activeObjects.count(HolidaySchemeEntity.class,
                Query.select().where(HolidaySchemeEntity.NAME_COLUMN + " = ?", name)) > 0;
    }

    /**
     * False when no scheme has the id.
     */
    public Boolean delete(Integer id) {
        HolidaySchemeEntity entity = getById(id);
        if (entity == null) {
            return false;
        }
        // Only the scheme row is removed here; this method does not touch holiday rows that point
        // at the scheme.
        activeObjects.delete(entity);
        return true;
    }
}
