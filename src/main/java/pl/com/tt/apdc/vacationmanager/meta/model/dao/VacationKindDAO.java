/*
 * Reads and writes vacation kind rows through ActiveObjects, together with the optional period
 * definition row linked to each kind. create stores the kind first and then a period row that
 * points back at it. delete and deleteAll remove period rows before kind rows. Single-row lookups
 * return null when nothing matches.
 */
package pl.com.tt.apdc.vacationmanager.meta.model.dao;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import net.java.ao.DBParam;
import net.java.ao.Query;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * Vacation kind rows and their period definitions.
 */
@Named
public class VacationKindDAO {

    private final ActiveObjects activeObjects;

    @Inject
    public VacationKindDAO(@ComponentImport ActiveObjects activeObjects) {
        this.activeObjects = activeObjects;
    }

    public VacationKindEntity create(VacationKindModel model) {
        // The name goes in as a DBParam at insert time; the other columns are set afterwards and
        // written by save().
        VacationKindEntity entity = activeObjects.create(VacationKindEntity.class,
                new DBParam(VacationKindEntity.NAME_COLUMN, model.getName()));
        entity.setIssueTypeId(model.getIssueTypeId());
        entity.setVacationKindType(model.getVacationKindType());
        entity.setValidThrough(model.isValidThrough());
        entity.setHasDayLimit(model.isHasDayLimit());
        entity.setDefaultDayLimit(model.getDefaultDayLimit());
        entity.setCarryOver(model.isCarryOver());
        // Saved before any period row is made, so the kind's columns are stored even when the
        // model has no period.
        entity.save();

        PeriodDefinitionModel period = model.getPeriodDefinition();
        if (period != null) {
            // Type, value and start date are passed at insert; the LocalDate start goes through
            // DateConverter.toDate for the column.
            PeriodDefinitionEntity periodEntity = activeObjects.create(PeriodDefinitionEntity.class,
                    new DBParam(PeriodDefinitionEntity.TYPE_COLUMN, period.getType()),
                    new DBParam(PeriodDefinitionEntity.VALUE_COLUMN, period.getValue()),
                    new DBParam(PeriodDefinitionEntity.START_DATE_COLUMN, DateConverter.toDate(period.getStartDate())));
            // The relation is kept on the period row, which points at its kind.
            periodEntity.setVacationKind(entity);
            periodEntity.save();
        }
        return entity;
    }

    public VacationKindEntity getById(int id) {
        // Resolved through first(), so an unknown id gives null.
        return first(Query.select().where(VacationKindEntity.ID_COLUMN + " = ?", id));
    }

    public VacationKindEntity getByIssueTypeId(String issueTypeId) {
        return first(Query.select().where(VacationKindEntity.ISSUE_TYPE_ID_COLUMN + " = ?", issueTypeId));
    }

    public VacationKindEntity[] getAll() {
        // Sorted by ascending id.
        return activeObjects.find(VacationKindEntity.class, Query.select().order(VacationKindEntity.ID_COLUMN));
    }

    public VacationKindEntity[] getByVacationKindType(VacationKindType vacationKindType) {
        return activeObjects.find(VacationKindEntity.class, Query.select()
                .where(VacationKindEntity.VACATION_KIND_TYPE_COLUMN + " = ?", vacationKindType)
                .order(VacationKindEntity.ID_COLUMN));
    }

    // The period definition goes with its kind.
    public void delete(VacationKindEntity entity) {
        // The period row is deleted before the kind row it refers to.
        if (entity.getPeriodDefinition() != null) {
            activeObjects.delete(entity.getPeriodDefinition());
        }
        activeObjects.delete(entity);
    }

    public void deleteAll() {
        // Same order as delete: all period rows first, then all kind rows.
        activeObjects.delete(activeObjects.find(PeriodDefinitionEntity.class));
        activeObjects.delete(activeObjects.find(VacationKindEntity.class));
    }

    private VacationKindEntity first(Query query) {
        VacationKindEntity[] found = activeObjects.find(VacationKindEntity.class, query);
        // An empty result gives null, not an exception. With several matches, only the first row
        // the database returns is used.
        return found.length > 0 ? found[0] : null;
    }
}
