/*
 * Reads and writes holiday rows through Active Objects. create and update both go through save,
 * which copies every field of a HolidayDataModel onto the entity and persists it. The scheme link
 * is fetched again by id through HolidaySchemeDAO, so the row points to a stored scheme entity.
 * The LocalDate is turned into a Date by DateConverter.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidayDataEntity;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidayDataModel;

@Named
public class HolidayDataDAO {
    private final ActiveObjects activeObjects;
    /**
     * Used only to turn the model's scheme id back into a stored scheme entity.
     */
    private final HolidaySchemeDAO holidaySchemeDAO;

    @Inject
    public HolidayDataDAO(@ComponentImport ActiveObjects activeObjects, HolidaySchemeDAO holidaySchemeDAO) {
        this.activeObjects = activeObjects;
        this.holidaySchemeDAO = holidaySchemeDAO;
    }

    public HolidayDataEntity create(HolidayDataModel model) {
        return save(activeObjects.create(HolidayDataEntity.class), model);
    }

    /**
     * Null when no holiday has the model's id.
     */
    public HolidayDataEntity update(HolidayDataModel model) {
        HolidayDataEntity entity = getById(model.getId());
        return entity == null ? null : save(entity, model);
    }

    private HolidayDataEntity save(HolidayDataEntity entity, HolidayDataModel model) {
        // A model without a scheme clears the link; a scheme id that no longer exists also gives
        // null from getById.
        entity.setHolidayScheme(model.getHolidayScheme() == null ? null
                : holidaySchemeDAO.getById(model.getHolidayScheme().getId()));
        entity.setHolidayDate(DateConverter.toDate(model.getDate()));
        entity.setDescription(model.getDescription());
        entity.setHolidayType(model.getType());
        // The setters above change the entity; this call writes those changes to the table.
        entity.save();
        return entity;
    }

    public HolidayDataEntity getById(Integer id) {
        if (id == null) {
            return null;
        }
        // The id is the key, so at most one row comes back and the first one is taken.
        HolidayDataEntity[] entities = activeObjects.find(HolidayDataEntity.class,
                Query.select().where(HolidayDataEntity.ID_COLUMN + " = ?", id));
        return entities.length > 0 ? entities[0] : null;
    }

    public HolidayDataEntity[] getBySchemeId(Integer schemeId) {
        // Sorted by holiday date, earliest first; HolidayDataService.getAll passes this order on
        // unchanged.
        return activeObjects.find(HolidayDataEntity.class, Query.select()
                .where(HolidayDataEntity.HOLIDAY_SCHEME_ID_COLUMN + " = ?", schemeId)
                .order(HolidayDataEntity.HOLIDAY_DATE_COLUMN));
    }

    public void delete(Integer id) {
        // The entity is looked up first because ActiveObjects.delete takes entities, not ids.
        activeObjects.delete(getById(id));
    }
}
