/*
 * Manages workweek schemes through the DAO: it creates, duplicates under a new name, updates and
 * deletes them. Each write builds a bean from the entity the DAO returns, makes a model from that
 * bean, and records the change in the audit log before returning the model. Deletion refuses the
 * scheme set as default in the configuration. Before deleting, it moves every user holding the
 * scheme onto that default.
 */
package pl.com.tt.apdc.vacationmanager.workdays.workweek.service;

import com.atlassian.activeobjects.tx.Transactional;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsDevService;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.audit.WorkweekAuditLog;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.db.dao.WorkweekSchemeDAO;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.db.entity.WorkweekSchemeEntity;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.bean.WorkweekSchemeBean;

@ExportAsDevService
@Named
public class WorkweekSchemeManagerService {
    private static final Logger log = LoggerFactory.getLogger(WorkweekSchemeManagerService.class);

    /**
     * Seven day flags in which the first five are workdays and the last two are not; create puts
     * this same array on any bean that arrives with no days.
     */
    public static final Boolean[] DEFAULT_WORKDAYS = {true, true, true, true, true, false, false};

    private final WorkweekSchemeDAO workweekSchemeDAO;
    private final VacmanUserService vacmanUserService;
    private final ConfigurationService configurationService;
    private final WorkweekAuditLog workweekAuditLog;

    @Inject
    public WorkweekSchemeManagerService(WorkweekSchemeDAO workweekSchemeDAO,
                                        VacmanUserService vacmanUserService,
                                        ConfigurationService configurationService,
                                        WorkweekAuditLog workweekAuditLog) {
        this.workweekSchemeDAO = workweekSchemeDAO;
        this.vacmanUserService = vacmanUserService;
        this.configurationService = configurationService;
        this.workweekAuditLog = workweekAuditLog;
    }

    /**
     * Create workweek scheme in DB.
     *
     * @param workweekSchemeBean - model of scheme to create
     */
    public WorkweekSchemeModel create(WorkweekSchemeBean workweekSchemeBean) {
        // The local variable is pointed at a new bean built from the argument before
        // setWorkweekDays is called, so the default days are set on that new bean and not on the
        // caller's object.
        if (workweekSchemeBean.getWorkweekDays() == null) {
            workweekSchemeBean = new WorkweekSchemeBean(workweekSchemeBean);
            workweekSchemeBean.setWorkweekDays(DEFAULT_WORKDAYS);
        }

        // The model is built from the entity the DAO returns, not from the input bean, so values
        // assigned by the store appear in the returned and audited model.
        WorkweekSchemeModel model = WorkweekSchemeModel.builder(
                new WorkweekSchemeBean(workweekSchemeDAO.create(workweekSchemeBean))).build();

        workweekAuditLog.logWorkweekSchemeCreated(model);

        return model;
    }

    /**
     * The source scheme is read again from the database by the model's ID, so the passed model's
     * other fields are ignored. Only the name is replaced before a new row is created, and the
     * read and the create share one transaction.
     */
    @Transactional
    public WorkweekSchemeModel duplicate(WorkweekSchemeModel workweekSchemeModel, String name) {
        WorkweekSchemeBean oldBean = new WorkweekSchemeBean(workweekSchemeDAO.getById(workweekSchemeModel.getId()));
        WorkweekSchemeBean newBean = new WorkweekSchemeBean(oldBean);
        newBean.setName(name);

        WorkweekSchemeModel model = WorkweekSchemeModel.builder(
                new WorkweekSchemeBean(workweekSchemeDAO.create(newBean))).build();

        workweekAuditLog.logWorkweekSchemeCreated(model);

        return model;
    }

    /**
     * Update existing workweek scheme in DB.
     *
     * @param workweekSchemeBean - model of scheme to update
     */
    public WorkweekSchemeModel update(WorkweekSchemeBean workweekSchemeBean) {
        // Both the returned model and the audit entry reflect what the DAO returns after the
        // update, not the bean that was passed in.
        WorkweekSchemeModel model = WorkweekSchemeModel.builder(
                new WorkweekSchemeBean(workweekSchemeDAO.update(workweekSchemeBean))).build();

        workweekAuditLog.logWorkweekSchemeUpdated(model);

        return model;
    }

    /**
     * Delete workweek scheme in DB.
     *
     * @param workweekSchemeModel - model of scheme to delete
     */
    @Transactional
    public Boolean delete(WorkweekSchemeModel workweekSchemeModel) {
        // Returns false and changes nothing in three cases: the configured default cannot be read,
        // no entity has the given ID, or the ID is the default's. Otherwise it reassigns users,
        // writes the audit entry and returns the DAO's delete result.
        WorkweekSchemeEntity workweekSchemeEntity = workweekSchemeDAO.getById(workweekSchemeModel.getId());
        WorkweekSchemeModel defaultScheme = configurationService.getConfiguration().getDefaultWorkweekScheme();

        if (defaultScheme == null) {
            log.error("Cannot get default workweek scheme!");

            return false;
        }

        // Refusing to delete the default keeps the scheme that users are moved onto below in
        // existence.
        if (workweekSchemeEntity != null &&
                workweekSchemeEntity.getID() != defaultScheme.getId()) {

            // If staff had deleted scheme, then set default for them
            vacmanUserService.getByWorkweekScheme(workweekSchemeModel)
                    .forEach(user -> vacmanUserService.update(
                            VacmanUserModel.builder(user)
                                    .workweekScheme(defaultScheme).build()));

            // The audit entry is written from the caller's model and before the delete call, so it
            // does not depend on the value the DAO's delete returns.
            workweekAuditLog.logWorkweekSchemeDeleted(workweekSchemeModel);

            return workweekSchemeDAO.delete(workweekSchemeModel.getId());
        }

        return false;
    }
}
