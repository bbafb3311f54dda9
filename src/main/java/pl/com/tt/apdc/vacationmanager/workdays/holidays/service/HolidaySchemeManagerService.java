/*
 * Creates, duplicates, updates and deletes holiday schemes through the DAO, and writes an audit
 * entry for each change. Results are rebuilt from the entity the DAO returns. Duplicating creates
 * a new scheme and then copies every holiday of the source into it. Deleting refuses the default
 * scheme. Otherwise it removes the scheme's holidays and moves its users onto the default scheme
 * before the scheme row itself is deleted.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.service;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsDevService;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.audit.HolidayAuditLog;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.dao.HolidaySchemeDAO;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.db.entity.HolidaySchemeEntity;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidayDataModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidaySchemeBean;

@ExportAsDevService
@Named
public class HolidaySchemeManagerService {
    public static final Boolean[] DEFAULT_WORKDAYS = {true, true, true, true, true, false, false};

    private final HolidaySchemeDAO holidaySchemeDAO;
    private final VacmanUserService vacmanUserService;
    private final ConfigurationService configurationService;
    private final HolidayDataManagerService holidayDataManagerService;
    private final HolidayDataService holidayDataService;
    private final HolidayAuditLog holidayAuditLog;

    @Inject
    public HolidaySchemeManagerService(HolidaySchemeDAO holidaySchemeDAO, VacmanUserService vacmanUserService,
                                       ConfigurationService configurationService, HolidayDataManagerService holidayDataManagerService,
                                       HolidayDataService holidayDataService, HolidayAuditLog holidayAuditLog) {
        this.holidaySchemeDAO = holidaySchemeDAO;
        this.vacmanUserService = vacmanUserService;
        this.configurationService = configurationService;
        this.holidayDataManagerService = holidayDataManagerService;
        this.holidayDataService = holidayDataService;
        this.holidayAuditLog = holidayAuditLog;
    }

    /**
     * The result is built from the entity the DAO returns, not from the model passed in, so it
     * carries the id assigned when the scheme is stored. The audit entry records that returned
     * scheme.
     */
    public HolidaySchemeModel create(HolidaySchemeModel model) {
        HolidaySchemeModel createdScheme = HolidaySchemeModel.builder(holidaySchemeDAO.create(new HolidaySchemeBean(model))).build();
        holidayAuditLog.logHolidaySchemeCreated(createdScheme);
        return createdScheme;
    }


    @Transactional
    public HolidaySchemeModel duplicate(HolidaySchemeModel model, String newName) {
        // Only the id of the passed model is used here; the name and other fields come from the
        // stored scheme.
        HolidaySchemeModel sourceScheme = HolidaySchemeModel.builder(holidaySchemeDAO.getById(model.getId())).build();
        // The copy is created first so it has an id before any holiday is pointed at it.
        HolidaySchemeModel newScheme = create(HolidaySchemeModel.builder(sourceScheme).name(newName).build());
        this.holidayDataService.getAll(sourceScheme).forEach(holiday -> {
            // Each holiday copy gets a null id and the new scheme before put, so it is not tied to
            // the source holiday's id.
            this.holidayDataManagerService.put(new HolidayDataModel.HolidayDataModelBuilder(holiday).setId(null).setHolidayScheme(newScheme).build());
        });
        holidayAuditLog.logHolidaySchemeDuplicated(sourceScheme, newScheme);
        return newScheme;
    }

    /**
     * As in create, the model returned and logged is rebuilt from what the DAO update returns.
     */
    public  HolidaySchemeModel update(HolidaySchemeModel model) {
        HolidaySchemeModel updatedScheme = HolidaySchemeModel.builder(
                holidaySchemeDAO.update(new HolidaySchemeBean(model))).build();
        holidayAuditLog.logHolidaySchemeUpdated(updatedScheme);
        return updatedScheme;
    }

    /**
     * Returns false and changes nothing in three cases: no default scheme is configured, the id
     * matches no stored scheme, or the scheme is the default one. For example, with default id 3,
     * deleting scheme 3 returns false.
     */
    @Transactional
    public Boolean delete(HolidaySchemeModel model) {
        HolidaySchemeEntity schemeEntity = holidaySchemeDAO.getById(model.getId());
        HolidaySchemeModel defaultScheme = configurationService.getConfiguration().getDefaultHolidayScheme();
        if (defaultScheme == null) {
            return false;
        }
        // The entity's int ID is compared with the unboxed id of the default scheme.
        if (schemeEntity == null || schemeEntity.getID() == defaultScheme.getId().intValue()) {
            return false;
        }
        // Holidays are removed and users moved to the default scheme before the scheme row is
        // deleted, so no user is left pointing at it. Both steps use the passed model, and the
        // method's result is whatever the DAO delete reports.
        this.holidayDataService.getAll(model).forEach(holiday -> holidayDataManagerService.delete(holiday));
        this.vacmanUserService.getByHolidayScheme(model).forEach(user -> {
            VacmanUserModel edited = VacmanUserModel.builder(user).holidayScheme(defaultScheme).build();
            vacmanUserService.update(edited);
        });
        holidayAuditLog.logHolidaySchemeDeleted(model);
        return holidaySchemeDAO.delete(model.getId());
    }

}
