/*
 * Provides REST endpoints under /holiday-management for adding holidays, one at a time or as a
 * list, and for deleting a holiday by id. Every endpoint checks the licence first, then membership
 * of the HR group, and only then touches data. Incoming beans are checked by
 * HolidayManagementRestValidation and turned into models by HolidayDataModelBuilder, which is
 * given the scheme service. The models are stored through HolidayDataManagerService. Each stored
 * result is wrapped back into a HolidayDataBean for the response. Refusals reach the client as
 * exceptions thrown by the validators, or as a 404 from the delete endpoint.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.rest;

import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import java.util.List;
import java.util.stream.Collectors;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidayDataModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean.HolidayDataBean;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataManagerService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;

@Path("/holiday-management")
@Scanned
public class HolidayManagementRest {
    private final PermissionsRestValidator restPermissionsValidator;
    private final HolidayDataManagerService holidayDataManagerService;
    private final HolidaySchemeService holidaySchemeService;
    private final HolidayDataService holidayDataService;
    private final HolidayManagementRestValidation holidayManagementRestValidation;

    @Autowired
    public HolidayManagementRest(PermissionsRestValidator restPermissionsValidator,
                                 HolidayDataManagerService holidayDataManagerService,
                                 HolidaySchemeService holidaySchemeService,
                                 HolidayDataService holidayDataService,
                                 HolidayManagementRestValidation holidayManagementRestValidation) {
        this.holidayDataManagerService = holidayDataManagerService;
        this.restPermissionsValidator = restPermissionsValidator;
        this.holidaySchemeService = holidaySchemeService;
        this.holidayDataService = holidayDataService;
        this.holidayManagementRestValidation = holidayManagementRestValidation;
    }

    /**
     * PUT /holiday adds a single holiday. The value returned by put is unwrapped with get() and
     * wrapped back in a bean, so the response shows the holiday as it was stored rather than as it
     * was sent.
     */
    @PUT
    @Path("/holiday")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response putHoliday(HolidayDataBean holidayDataBean) {
        restPermissionsValidator.validateLicense();
        restPermissionsValidator.validatePermissions(VmGroup.HR);
        holidayManagementRestValidation.validateNewHoliday(holidayDataBean);
        return Response.ok(new HolidayDataBean(holidayDataManagerService.put(
                new HolidayDataModel.HolidayDataModelBuilder(holidayDataBean, holidaySchemeService).build()).get())).build();
    }

    @PUT
    @Path("/holidays")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response putHolidays(List<HolidayDataBean> holidayDataBeans) {
        restPermissionsValidator.validateLicense();
        restPermissionsValidator.validatePermissions(VmGroup.HR);
        // Every bean is validated before any is stored. So one bean with a blank description
        // rejects the whole list, and nothing from that request is written. An empty list passes,
        // stores nothing and answers with an empty JSON array.
        holidayDataBeans.forEach(holidayDataBean -> holidayManagementRestValidation.validateNewHoliday(holidayDataBean));
        // Beans are stored one by one in request order, and the response list keeps that same
        // order.
        List<HolidayDataBean> addedHolidays = holidayDataBeans.stream()
                .map(holidayDataBean -> new HolidayDataBean(
                        holidayDataManagerService.put(
                                new HolidayDataModel.HolidayDataModelBuilder(holidayDataBean, holidaySchemeService).build()
                        ).get()))
                .collect(Collectors.toList());
        return Response.ok(addedHolidays).build();
    }

    /**
     * DELETE /holiday?id=N replies 204 with no body when the holiday is removed. An id that
     * matches no holiday gives 404, and the manager service is not called.
     */
    @DELETE
    @Path("/holiday")
    public Response deleteHoliday(@QueryParam("id") Integer holidayId) {
        restPermissionsValidator.validateLicense();
        restPermissionsValidator.validatePermissions(VmGroup.HR);
        holidayDataManagerService.delete(holidayDataService.getById(holidayId)
                .orElseThrow(() -> new WebApplicationException(Response.Status.NOT_FOUND)));
        return Response.noContent().build();
    }
}
