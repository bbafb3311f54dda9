/*
 * Serves JSON endpoints under /vacmanuser: two bulk PUTs that move a list of users onto one
 * holiday or one workweek scheme, and a GET that lists the supervisors of a named user. Every
 * endpoint starts with the license check on the permissions validator, and the bulk ones also
 * require the HR group. A bulk request looks up the scheme by id, then maps each user name to a
 * Jira user and to its vacation manager settings through VacmanUserService. It rebuilds those
 * settings with the new scheme and saves them through VacmanUserService.update. The request bean
 * is sent back with its name list cut down to the users whose update returned a value.
 */
package pl.com.tt.apdc.vacationmanager.vacmanuser.rest;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.exception.VacmanException;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.vacmanuser.model.VacmanUserModel;
import pl.com.tt.apdc.vacationmanager.vacmanuser.rest.bean.ApplicationUserBean;
import pl.com.tt.apdc.vacationmanager.vacmanuser.rest.bean.UsersSchemeBean;
import pl.com.tt.apdc.vacationmanager.vacmanuser.rest.bean.UsersSupervisorsBean;
import pl.com.tt.apdc.vacationmanager.vacmanuser.service.VacmanUserService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeService;

import static javax.ws.rs.core.MediaType.APPLICATION_JSON;
import static javax.ws.rs.core.Response.Status.BAD_REQUEST;

/**
 * REST controller for /vacmanuser resource
 */
@Path("/vacmanuser")
public class VacmanUserRest {

    private final PermissionsRestValidator restPermissionsValidator;
    private final I18nHelper i18nHelper;
    private final VacmanUserService vacmanUserService;
    private final HolidaySchemeService holidaySchemeService;
    private final WorkweekSchemeService workweekSchemeService;
    private final UserManager userManager;
    private final TeamService teamService;
    private final UserManagementService userManagementService;

    public VacmanUserRest(PermissionsRestValidator restPermissionsValidator,
                          I18nHelper i18nHelper,
                          VacmanUserService vacmanUserService,
                          HolidaySchemeService holidaySchemeService,
                          WorkweekSchemeService workweekSchemeService,
                          @ComponentImport UserManager userManager,
                          TeamService teamService,
                          UserManagementService userManagementService) {
        this.restPermissionsValidator = restPermissionsValidator;
        this.i18nHelper = i18nHelper;
        this.vacmanUserService = vacmanUserService;
        this.holidaySchemeService = holidaySchemeService;
        this.workweekSchemeService = workweekSchemeService;
        this.userManager = userManager;
        this.teamService = teamService;
        this.userManagementService = userManagementService;
    }



    /**
     * Bulk holiday scheme assignment. A missing scheme id ends in a 400 response before any user
     * is touched. Names that don't resolve are dropped from the result without an error.
     */
    @PUT
    @Path("/holidays/bulk")
    @Consumes(APPLICATION_JSON)
    @Produces(APPLICATION_JSON)
    public Response assignHolidayScheme(UsersSchemeBean usersSchemeBean) {
        this.restPermissionsValidator.validateLicense();
        this.restPermissionsValidator.validatePermissions(VmGroup.HR);

        try {

            // orElseThrow turns an unknown scheme id into a VacmanException, which the catch below
            // turns into the error response, with the id put into the message text.
            final HolidaySchemeModel newHolidayScheme = this.holidaySchemeService.getById(usersSchemeBean.getSchemeId())
                    .orElseThrow(() -> new VacmanException(this.i18nHelper
                            .getText("vacationmanager.rest.manage.users.bulk.assign.holiday.scheme.error.no.calendar",
                                    usersSchemeBean.getSchemeId())));

            // Each name is looked up in Jira, and unknown names drop out at the first null filter.
            // getByUser creates a settings record with the configured default schemes when none is
            // stored, so a user seen here for the first time is created before being reassigned.
            // update returns empty when no record exists for the model's id, and that user drops
            // out too. Example: names [a, ghost, b] with ghost unknown gives two updated users, a
            // and b.
            final List<VacmanUserModel> updatedUsers = usersSchemeBean.getUserNames().stream()
                    .map(this.userManager::getUserByName)
                    .filter(Objects::nonNull)
                    .map(this.vacmanUserService::getByUser)
                    .filter(Objects::nonNull)
                    .map(vacmanUser -> VacmanUserModel.builder(vacmanUser).holidayScheme(newHolidayScheme).build())
                    .map(updatedVacmanUser -> this.vacmanUserService.update(updatedVacmanUser).orElse(null))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());

            // The name list is replaced by names taken from the saved models, so the caller sees
            // which users were changed. In the example above the response lists a and b, not
            // ghost.
            usersSchemeBean.setUserNames(updatedUsers.stream()
                    .map(vacmanUser -> vacmanUser.getUser().getName()).collect(Collectors.toList()));
            return Response.ok(usersSchemeBean).build();
        } catch (VacmanException ve) {
            // The message is stored at index 0 of the error container, the only entry it gets
            // here.
            return Response.status(BAD_REQUEST).entity(new ErrorContainerBean().add(0, ve.getMessage())).build();
        }
    }

    /**
     * Same flow as the holiday assignment, but it sets the workweek scheme, and the error text
     * refers to a missing workweek scheme. update writes an audit entry only when the stored
     * workweek scheme id differs from the new one.
     */
    @PUT
    @Path("/workweek/bulk")
    @Consumes(APPLICATION_JSON)
    @Produces(APPLICATION_JSON)
    public Response assignWorkweekScheme(UsersSchemeBean usersSchemeBean) {
        this.restPermissionsValidator.validateLicense();
        this.restPermissionsValidator.validatePermissions(VmGroup.HR);

        try {

            final WorkweekSchemeModel newWorkweekSchemeModel = this.workweekSchemeService.getById(usersSchemeBean.getSchemeId())
                    .orElseThrow(() -> new VacmanException(this.i18nHelper
                            .getText("vacationmanager.rest.manage.users.bulk.assign.workweek.scheme.error.no.scheme",
                                    usersSchemeBean.getSchemeId())));

            final List<VacmanUserModel> updatedUsers = usersSchemeBean.getUserNames().stream()
                    .map(this.userManager::getUserByName)
                    .filter(Objects::nonNull)
                    .map(this.vacmanUserService::getByUser)
                    .filter(Objects::nonNull)
                    .map(vacmanUser -> VacmanUserModel.builder(vacmanUser).workweekScheme(newWorkweekSchemeModel).build())
                    .map(updatedVacmanUser -> this.vacmanUserService.update(updatedVacmanUser).orElse(null))
                    .filter(Objects::nonNull)
                    .collect(Collectors.toList());

            usersSchemeBean.setUserNames(updatedUsers.stream()
                    .map(vacmanUser -> vacmanUser.getUser().getName()).collect(Collectors.toList()));
            return Response.ok(usersSchemeBean).build();
        } catch (VacmanException ve) {
            return Response.status(BAD_REQUEST).entity(new ErrorContainerBean().add(0, ve.getMessage())).build();
        }
    }

    /**
     * Only the license is checked here, with no group requirement. The name comes from the
     * userName query parameter and is passed to TeamService as the resolved Jira user.
     */
    @GET
    @Path("/supervisors")
    @Produces(APPLICATION_JSON)
    public Response getSupervisorsForUser(@QueryParam("userName") String userName) {
        this.restPermissionsValidator.validateLicense();
        final ApplicationUser user = this.userManager.getUserByName(userName);
        final UsersSupervisorsBean userSupervisors = new UsersSupervisorsBean();
        // The response echoes the query value as given, not the name of the resolved user.
        userSupervisors.setUser(userName);
        // Each supervisor is wrapped in an ApplicationUserBean, which also receives the user
        // management service.
        userSupervisors.setSupervisors(this.teamService.getSupervisorsForUser(user).stream()
                .map(supervisor -> new ApplicationUserBean(supervisor, this.userManagementService))
                .collect(Collectors.toList()));

        return Response.ok(userSupervisors).build();
    }

}
