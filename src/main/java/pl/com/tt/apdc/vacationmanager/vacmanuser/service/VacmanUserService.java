package pl.com.tt.apdc.vacationmanager.vacmanuser.service;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.vacmanuser.db.dao.VacmanUserDAO;
import pl.com.tt.apdc.vacationmanager.vacmanuser.db.entity.VacmanUserEntity;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.bean.VacmanUserBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.audit.HolidayAuditLog;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.audit.WorkweekAuditLog;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;

/**
 * Class with utility methods for vacation manager user
 */
@Named
public class VacmanUserService  {

    private final VacmanUserDAO vacmanUserDAO;
    private final UserManager userManager;
    private final ConfigurationService configurationService;
    private final WorkweekAuditLog workweekAuditLog;
    private final HolidayAuditLog holidayAuditLog;

    @Inject
    public VacmanUserService(VacmanUserDAO vacmanUserDAO,
                             @ComponentImport UserManager userManager,
                             ConfigurationService configurationService,
                             WorkweekAuditLog workweekAuditLog,
                             HolidayAuditLog holidayAuditLog) {
        this.vacmanUserDAO = vacmanUserDAO;
        this.userManager = userManager;
        this.configurationService = configurationService;
        this.workweekAuditLog = workweekAuditLog;
        this.holidayAuditLog = holidayAuditLog;
    }

    /**
     * Retrieve vacation manager user for given jira user
     * @param user user to fetch settings for
     * @return user settings for vacation manager
     */
    public VacmanUserModel getByUser(ApplicationUser user) {
        // Dereferences user, so callers must drop null users first, as the bulk REST endpoints do.
        return getByUserId(user.getId());
    }

    /**
     * Retrieve vacation manager user for given jira user id
     * @param userId user id to fetch settings for
     * @return user settings for vacation manager
     */
    public VacmanUserModel getByUserId(Long userId) {
        // A missing record is created on first access, so this getter can insert a row and write
        // an audit entry.
        final VacmanUserEntity entity = this.vacmanUserDAO.getByUserId(userId);
        if(entity == null) {
            final VacmanUserBean newUser = new VacmanUserBean();
            newUser.setUserId(userId);
            // New users start on the configured default holiday and workweek schemes.
            newUser.setHolidaySchemeId(this.configurationService.getConfiguration().getDefaultHolidaySchemeId());
            newUser.setWorkweekSchemeId(this.configurationService.getConfiguration().getDefaultWorkweekSchemeId());
            final VacmanUserModel createdUser =
                    VacmanUserModel.builder(this.vacmanUserDAO.create(newUser), this.userManager).build();
            // Only the workweek assignment is logged when a user record is created.
            this.workweekAuditLog.logUserAddedToWorkweekScheme(
                    this.configurationService.getConfiguration().getDefaultWorkweekScheme(),
                    createdUser.getUser());
            return  createdUser;
        }
        return VacmanUserModel.builder(entity, this.userManager).build();
    }

    /**
     * Returns all vacation manager settings for the users that are attached to the given holiday scheme
     * @param holidaySchemeModel model of the holiday scheme to search by
     * @return all users settings that use the given scheme
     */
    public List<VacmanUserModel> getByHolidayScheme(HolidaySchemeModel holidaySchemeModel) {
        // The DAO returns an array; no matching users gives an empty list.
        return Arrays.stream(this.vacmanUserDAO.getByHolidaySchemeId(holidaySchemeModel.getId()))
                .map(entity -> VacmanUserModel.builder(entity, this.userManager).build())
                .collect(Collectors.toList());
    }

    /**
     * Returns all vacation manager settings for the users that are attached to the given workweek scheme
     * @param workweekSchemeModel model of the workweek scheme to search by
     * @return all users settings that use the given scheme
     */
    public List<VacmanUserModel> getByWorkweekScheme(WorkweekSchemeModel workweekSchemeModel) {
        return Arrays.stream(this.vacmanUserDAO.getByWorkweekSchemeId(workweekSchemeModel.getId()))
                        .map(entity -> VacmanUserModel.builder(entity, this.userManager).build())
                        .collect(Collectors.toList());
    }

    /**
     * Updates vacation manager user with given data
     * @param model model to update user with
     * @return updated user
     */
    public Optional<VacmanUserModel> update(VacmanUserModel model) {
        // An id with no stored record gives an empty result and nothing is written. The bulk REST
        // endpoints drop such users from their response.
        final VacmanUserEntity entity = this.vacmanUserDAO.get(model.getId());
        if(entity == null){
            return Optional.empty();
        }

        final VacmanUserBean updateBean = new VacmanUserBean(model);
        // The user id is set from the model's Jira user, not taken from the copied bean.
        updateBean.setUserId(model.getUser().getId());

        // Both comparisons use the entity read before the update, so an audit entry is written
        // only when a scheme actually changes.
        if(model.getWorkweekScheme().getId() != entity.getWorkweekScheme().getID()) {
            this.workweekAuditLog.logUserAddedToWorkweekScheme(model.getWorkweekScheme(), model.getUser());
        }
        if(model.getHolidayScheme().getId() != entity.getHolidayScheme().getID()) {
            this.holidayAuditLog.logUserAddedToHolidayScheme(model.getHolidayScheme(), model.getUser());
        }

        return Optional.of(
                VacmanUserModel.builder(this.vacmanUserDAO.update(updateBean), this.userManager).build()
        );
    }

}
