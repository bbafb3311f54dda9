/*
 * Exposes HR REST endpoints under /hrmanagement. They edit a user's vacation instances and day
 * limits, compute the dates of the next period, and report vacation statistics per vacation kind
 * or per user. Every endpoint first runs the license check, and most also require the HR group.
 * The user-statistics endpoint skips the HR check when the caller asks about their own key, and
 * the next-period-dates endpoint never asks for HR at all. Writes go through
 * VacationManagementService only after DaysManagementValidator has checked the requested day
 * count. The write and date endpoints turn caught failures into a 400 response whose JSON body
 * holds the text under a message key.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.rest;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.jira.util.json.JSONException;
import com.atlassian.jira.util.json.JSONObject;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.exception.VacmanException;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;
import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.UserInstancesBean;
import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.UserStatisticsBean;
import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.VacationKindStatisticsBean;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.VacationManagementService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.validator.DaysManagementValidator;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationKindBean;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserBean;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserVacationDefinitionBean;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserVacationInstanceBean;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentService;
import pl.com.tt.apdc.vacationmanager.workdays.service.WorkdaysService;

/**
 * HR management resource class.
 * <p>
 * This resource is the entry point for HR management REST requests.
 */
@Path("/hrmanagement")
public class ManagementResource {

    private final I18nHelper i18n;
    private final JiraAuthenticationContext jiraAuthenticationContext;

    /**
     * Only updateVacationDays uses this field directly, to build its response bean. The other
     * endpoints take the document service from vacationManagementService instead.
     */
    private final VacationDocumentService vacationDocumentService;
    private final PermissionsRestValidator restPermissionsValidator;
    private final VacationManagementService vacationManagementService;
    private final DaysManagementValidator daysManagementValidator;
    private final WorkdaysService workdaysService;
    private final TeamService teamService;

    public ManagementResource(@ComponentImport I18nHelper i18n,
                              @ComponentImport JiraAuthenticationContext jiraAuthenticationContext,
                              VacationDocumentService vacationDocumentService,
                              PermissionsRestValidator restPermissionsValidator,
                              VacationManagementService vacationManagementService,
                              DaysManagementValidator daysManagementValidator,
                              WorkdaysService workdaysService,
                              TeamService teamService) {
        this.i18n = i18n;
        this.vacationDocumentService = vacationDocumentService;
        this.restPermissionsValidator = restPermissionsValidator;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
        this.vacationManagementService = vacationManagementService;
        this.daysManagementValidator = daysManagementValidator;
        this.workdaysService = workdaysService;
        this.teamService = teamService;
    }

    /**
     * Changes the entitled days of an existing instance and returns that instance as read back
     * after the update. The license and HR checks sit outside the try, so anything they throw is
     * not mapped to a 400 by the catch below.
     */
    @POST
    @Path("/update/instance")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateVacationDays(UserVacationInstanceBean userVacationInstanceBean) throws JSONException {
        restPermissionsValidator.validateLicense();
        restPermissionsValidator.validatePermissions(VmGroup.HR);
        try {
            // Null or negative entitled days are rejected before any lookup. Zero is accepted
            // here, unlike in addInstance.
            if (userVacationInstanceBean.getEntitledDays() == null || userVacationInstanceBean.getEntitledDays() < 0) {
                throw new VacmanException(i18n.getText("vacationmanager.rest.error.numeric.val.negative"));
            }

            UserVacationInstanceModel instanceModel = vacationManagementService
                    .getUserVacationInstanceService()
                    .getById(userVacationInstanceBean.getId());

            // This runs before either update, so a value the validator rejects stops the request
            // before anything is written.
            daysManagementValidator.validateEntitledDaysNumber(instanceModel, userVacationInstanceBean.getEntitledDays());

            // The kind type of the instance's definition chooses the update path. A type that is
            // neither RECURRING nor ONE_TIME writes nothing, and the unchanged instance is
            // returned.
            if (instanceModel.getUserVacationDefinitionModel().getVacationKindModel().getVacationKindType()
                    == VacationKindType.RECURRING) {
                vacationManagementService.updateRecurringInstance(userVacationInstanceBean, instanceModel);
            } else if (instanceModel.getUserVacationDefinitionModel().getVacationKindModel().getVacationKindType()
                    == VacationKindType.ONE_TIME) {
                vacationManagementService.updateOneTimeInstance(userVacationInstanceBean, instanceModel);
            }
            // Reading the instance again by id makes the response reflect what the service stored,
            // not what was posted.
            instanceModel = vacationManagementService.getUserVacationInstanceService()
                    .getById(userVacationInstanceBean.getId());

            return Response.ok(new UserVacationInstanceBean(instanceModel, vacationDocumentService)).build();

        } catch (VacmanException ve) {
            // Only VacmanException is mapped to 400 here; any other exception propagates out of
            // the method.
            return Response.status(Response.Status.BAD_REQUEST)
                    .entity(new JSONObject().append("message", ve.getMessage()).toString())
                    .build();
        }
    }

    /**
     * Creates the instance for the period that follows the one identified by the posted id. The
     * new instance gets the posted entitled days, and the created instance is returned.
     */
    @POST
    @Path("/add/recurring-instance")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response addInstance(UserVacationInstanceBean lastInstanceBean) throws JSONException {
        restPermissionsValidator.validateLicense();
        restPermissionsValidator.validatePermissions(VmGroup.HR);

        try {
            // Zero is rejected here as well as null and negatives. A plain Exception is thrown, so
            // the catch-all below turns it into a 400.
            if (lastInstanceBean.getEntitledDays() == null || lastInstanceBean.getEntitledDays() <= 0) {
                throw new Exception(i18n.getText("vacationmanager.rest.error.numeric.val.negative"));
            }

            UserVacationInstanceModel instanceModel = vacationManagementService.getUserVacationInstanceService()
                    .getById(lastInstanceBean.getId());

            // The next-period rule is checked against the base instance before anything is
            // created.
            daysManagementValidator.validateEntitledDaysNumberNextPeriod(instanceModel, lastInstanceBean.getEntitledDays());

            UserVacationInstanceModel createdModel = vacationManagementService.getUserVacationManager()
                    .createNextPeriodInstanceWithDefinedEntitledDays(instanceModel, lastInstanceBean.getEntitledDays());

            return Response.ok(new UserVacationInstanceBean(createdModel, vacationManagementService.getVacationDocumentService())).build();

        } catch (Exception ex) {
            // Every Exception is caught here, including failures from the lookup, the validator
            // and the creation, and each becomes a 400 carrying its message.
            return Response.status(Response.Status.BAD_REQUEST)
                    .entity(new JSONObject().append("message", ex.getMessage()).toString())
                    .build();
        }
    }

    /**
     * Computes the start and end of the period after the posted instance without storing anything.
     * Only the license is checked, not the HR group.
     */
    @POST
    @Path("/get/next-recurring-instance-dates")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getNextInstanceDates(UserVacationInstanceBean lastInstanceBean) throws JSONException {
        restPermissionsValidator.validateLicense();

        try {
            if (lastInstanceBean.getEntitledDays() == null || lastInstanceBean.getEntitledDays() <= 0) {
                throw new Exception(i18n.getText("vacationmanager.rest.error.numeric.val.negative"));
            }
            if (lastInstanceBean != null) {
                JSONObject jsonObject = new JSONObject();

                // The model is freshly constructed, so the bounds come from its default settings
                // and not from the posted instance's own definition.
                PeriodDefinitionModel periodDefinition = new PeriodDefinitionModel();
                // The next period is located from the day after the posted end date. For example,
                // an end date on the last day of a month gives the first day of the following
                // month, and the period definition maps that day to its period bounds.
                LocalDate nextPeriodDate = DateConverter.toLocalDate(lastInstanceBean.getEndDate()).plusDays(1);
                jsonObject.append("startDate", periodDefinition.getPeriodStartDate(nextPeriodDate));
                jsonObject.append("endDate", periodDefinition.getPeriodEndDate(nextPeriodDate));

                return Response.ok(jsonObject.toString()).build();
            } else {
                return Response.status(Response.Status.BAD_REQUEST).build();
            }
        } catch (Exception ex) {
            return Response.status(Response.Status.BAD_REQUEST)
                    .entity(new JSONObject().append("message", ex.getMessage()).toString())
                    .build();
        }
    }

    /**
     * Sets a new day limit on a user's vacation definition and returns whatever updateDefinition
     * returns.
     */
    @POST
    @Path("/update/day-limit")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response updateDayLimit(UserVacationDefinitionBean userVacationDefinitionBean) throws JSONException {
        restPermissionsValidator.validateLicense();
        restPermissionsValidator.validatePermissions(VmGroup.HR);
        try {
            // Success needs a non-null bean, a non-null id and a day limit of zero or more. With
            // id null and dayLimit 5, the second branch gives the invalid-request message. With
            // dayLimit -1 or null, the third branch gives the negative-value message.
            if (userVacationDefinitionBean != null
                    && userVacationDefinitionBean.getId() != null
                    && userVacationDefinitionBean.getDayLimit() != null
                    && userVacationDefinitionBean.getDayLimit() >= 0) {
                return Response.ok(vacationManagementService.updateDefinition(userVacationDefinitionBean)).build();
            } else if (userVacationDefinitionBean.getDayLimit() != null && userVacationDefinitionBean.getDayLimit() >= 0) {
                throw new Exception(i18n.getText("vacationmanager.rest.error.invalid.request"));
            } else {
                throw new Exception(i18n.getText("vacationmanager.rest.error.numeric.val.negative"));
            }
        } catch (Exception ex) {
            return Response.status(Response.Status.BAD_REQUEST)
                    .entity(new JSONObject().append("message", ex.getMessage()).toString())
                    .build();
        }
    }

    /**
     * Fills the posted bean with the vacation kind found by vacationKindId. It then adds, for each
     * user holding the USER team role, that user's instances of this kind between the start and
     * end dates. There is no try block, so any failure propagates.
     */
    @POST
    @Path("/statistics/instances/vacation-kind")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getInstancesStatisticsByVacationKind(VacationKindStatisticsBean statisticsBean) {
        restPermissionsValidator.validateLicense();
        restPermissionsValidator.validatePermissions(VmGroup.HR);

        LocalDate start = DateConverter.toLocalDate(statisticsBean.getStartDate());
        LocalDate end = DateConverter.toLocalDate(statisticsBean.getEndDate());

        VacationKindModel vacationKind = vacationManagementService.getVacationKindService()
                .getById(statisticsBean.getVacationKindId());

        statisticsBean.setVacationKind(new VacationKindBean(vacationKind));

        // Every such user gets an entry, even one with no instances, so the response lists the
        // whole role membership.
        Collection<ApplicationUser> users = teamService.getAllUsersWithRole(TeamRole.USER);
        for (ApplicationUser user : users) {
            UserInstancesBean userInstancesBean = new UserInstancesBean(user.getKey());
            List<UserVacationInstanceModel> instances = vacationManagementService.getUserVacationInstanceService()
                    .getInstances(user, vacationKind, start, end);

            for (UserVacationInstanceModel instance : instances) {
                userInstancesBean.addInstance(new UserVacationInstanceBean(instance, vacationManagementService.getVacationDocumentService()));
            }

            // Entries are keyed by user key, so two users with the same key would leave only the
            // last one in the map.
            statisticsBean.addUserInstance(userInstancesBean);
        }

        return Response.ok(statisticsBean).build();
    }

    /**
     * Returns one user's free days and vacation instances within the date range. A caller reading
     * their own key needs only the license; anyone else, including an anonymous caller, must also
     * pass the HR check.
     */
    @POST
    @Path("/statistics/instances/user")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response getInstancesStatisticsByUser(UserStatisticsBean statisticsBean) {
        restPermissionsValidator.validateLicense();

        ApplicationUser loggedUser = jiraAuthenticationContext.getLoggedInUser();
        // The null test short-circuits, so getKey is never called on an anonymous caller. A
        // compareTo result of zero means the two keys are equal.
        if (loggedUser == null || loggedUser.getKey().compareTo(statisticsBean.getUserKey()) != 0) {
            restPermissionsValidator.validatePermissions(VmGroup.HR);
        }

        LocalDate start = DateConverter.toLocalDate(statisticsBean.getStartDate());
        LocalDate end = DateConverter.toLocalDate(statisticsBean.getEndDate());

        ApplicationUser user = vacationManagementService.getUserManager().getUserByKey(statisticsBean.getUserKey());

        // Free days are converted with DateConverter.toDate so they match the Date list that the
        // bean holds.
        List<Date> freeDays = workdaysService.getFreeDaysBetween(user, start, end).stream()
                .map(date -> DateConverter.toDate(date))
                .collect(Collectors.toList());

        statisticsBean.setUser(new UserBean(user));
        statisticsBean.setFreeDays(freeDays);
        statisticsBean.setVacationKindInstances(vacationManagementService.getInstancesBeanList(user, start, end));

        return Response.ok(statisticsBean).build();
    }
}
