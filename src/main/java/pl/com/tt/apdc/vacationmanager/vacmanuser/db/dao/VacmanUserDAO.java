/*
 * Data access for the per-user vacation-manager record. It looks records up by id, by host user
 * id, or by holiday or workweek scheme. Create and update share write(), which copies a
 * VacmanUserBean onto the entity, resolves the scheme ids to their entities and saves.
 */
package pl.com.tt.apdc.vacationmanager.vacmanuser.db.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.Query;

import pl.com.tt.apdc.vacationmanager.vacmanuser.db.entity.VacmanUserEntity;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.bean.VacmanUserBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidaySchemeEntity;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.db.entity.WorkweekSchemeEntity;

@Named
public class VacmanUserDAO {

    private final ActiveObjects ao;

    @Inject
    public VacmanUserDAO(@ComponentImport ActiveObjects ao) {
        this.ao = ao;
    }

    public VacmanUserEntity getByUserId(Long userId) {
        VacmanUserEntity[] entities = find(VacmanUserEntity.USER_ID_COLUMN, userId);
        // Only the first match is returned; null when the user has no record.
        return entities.length > 0 ? entities[0] : null;
    }

    public VacmanUserEntity create(VacmanUserBean bean) {
        return write(ao.create(VacmanUserEntity.class), bean);
    }

    public VacmanUserEntity[] getByHolidaySchemeId(Integer id) {
        // All records assigned this holiday scheme; an empty array when there are none.
        return find(VacmanUserEntity.HOLIDAY_SCHEME_COLUMN, id);
    }

    public VacmanUserEntity[] getByWorkweekSchemeId(Integer id) {
        return find(VacmanUserEntity.WORKWEEK_SCHEME_COLUMN, id);
    }

    public VacmanUserEntity get(Integer id) {
        return ao.get(VacmanUserEntity.class, id);
    }

    public VacmanUserEntity update(VacmanUserBean bean) {
        // The bean's id selects the record that is overwritten.
        return write(get(bean.getId()), bean);
    }

    private VacmanUserEntity[] find(String column, Object value) {
        // The column name comes from the entity constants and the value is bound as a query
        // parameter.
        return ao.find(VacmanUserEntity.class, Query.select().where(column + " = ?", value));
    }

    private VacmanUserEntity write(VacmanUserEntity entity, VacmanUserBean bean) {
        entity.setUserId(bean.getUserId());
        // A null scheme id clears the link instead of looking up an entity.
        entity.setHolidayScheme(bean.getHolidaySchemeId() == null ? null
                : ao.get(HolidaySchemeEntity.class, bean.getHolidaySchemeId()));
        entity.setWorkweekScheme(bean.getWorkweekSchemeId() == null ? null
                : ao.get(WorkweekSchemeEntity.class, bean.getWorkweekSchemeId()));
        entity.save();
        return entity;
    }
}
