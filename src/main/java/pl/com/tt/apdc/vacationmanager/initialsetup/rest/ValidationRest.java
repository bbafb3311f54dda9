/*
 * Serves per-step validation for the setup wizard, one POST endpoint for the project step and one
 * for the vacation type step. Each handler first checks the license and admin rights. It then
 * collects errors from ValidationService and writes them into the submitted bean. Finally it
 * echoes that bean back so the client can show problems beside its own input. Nothing is saved
 * here.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.rest;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;
import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.ProjectBean;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.validation.ValidationService;

@Named
@Path("/initial-setup/validation")
public class ValidationRest
{
    private final PermissionsRestValidator permissionsRestValidator;
    private final ValidationService validationService;

    @Inject
    public ValidationRest(PermissionsRestValidator permissionsRestValidator,
                          ValidationService validationService)
    {
        this.permissionsRestValidator = permissionsRestValidator;
        this.validationService = validationService;
    }

    @POST
    @Path("/project-step")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response validateProjectStep(ProjectBean bean)
    {
        permissionsRestValidator.validateLicense();
        permissionsRestValidator.validatePermissions(VmGroup.ADMIN);

        // The project checks and the HR group check are merged into one list, so a single response
        // reports every problem at once.
        List<ErrorInfoBean> errors = new LinkedList<>();
        errors.addAll(validationService.validateProject(bean));
        // Passes the literal field name "groupHr" with the value so the group check can name that
        // field in what it returns.
        errors.addAll(validationService.validateGroup("groupHr", bean.getGroupHr()));

        // Replaces any errors the client sent with the fresh result. The status is 200 either way,
        // so callers read this list to learn whether the step passed.
        bean.setErrors(errors);
        return Response.ok(bean).build();
    }

    @POST
    @Path("/vacation-type-step")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response validateVacationTypeStep(VacationTypeBean bean)
    {
        permissionsRestValidator.validateLicense();
        permissionsRestValidator.validatePermissions(VmGroup.ADMIN);

        List<ErrorInfoBean> errors = new LinkedList<>();
        errors.addAll(validationService.validateVacationType(bean));

        // Overwrites client-supplied errors too, so a bean resubmitted after fixes comes back with
        // only current problems.
        bean.setErrors(errors);
        return Response.ok(bean).build();
    }
}
