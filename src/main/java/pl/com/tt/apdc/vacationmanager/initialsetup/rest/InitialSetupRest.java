/*
 * Exposes the endpoint that finishes the plugin's initial setup in one request. The handler checks
 * the license and admin rights first, then asks ValidationService whether setup has already been
 * done. If it has, the handler returns that service's errors and makes no changes. Otherwise it
 * passes the project, the vacation type and the logged-in user to VacmanInitialization. It then
 * returns the configuration that call produces.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.rest;

import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import java.util.Collection;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.InitSetupBean;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.VacmanInitialization;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.validation.ValidationService;

@Path("/initial-setup")
@Scanned
public class InitialSetupRest
{
    /**
     * All four collaborators come in through the constructor and are final, so the resource keeps
     * no state between requests.
     */
    private final PermissionsRestValidator permissionsRestValidator;
    private final ValidationService validationService;
    private final VacmanInitialization vacmanInitialization;
    private final JiraAuthenticationContext jiraAuthenticationContext;

    @Autowired
    public InitialSetupRest(PermissionsRestValidator permissionsRestValidator,
                            ValidationService validationService,
                            VacmanInitialization vacmanInitialization,
                            JiraAuthenticationContext jiraAuthenticationContext
    )
    {
        this.permissionsRestValidator = permissionsRestValidator;
        this.validationService = validationService;
        this.vacmanInitialization = vacmanInitialization;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    @POST
    @Path("/initialize")
    @Consumes(MediaType.APPLICATION_JSON)
    @Produces(MediaType.APPLICATION_JSON)
    public Response initialize(InitSetupBean bean)
    {
        // The license and permission checks come before any lookup or change, so an unlicensed or
        // non-admin caller never reaches the setup logic.
        permissionsRestValidator.validateLicense();
        permissionsRestValidator.validatePermissions(VmGroup.ADMIN);

        // Running this guard first keeps a second call from repeating the setup once it has been
        // done.
        Collection<ErrorInfoBean> errors = validationService.validatePluginAlreadyInitialized();
        if (!errors.isEmpty())
        {
            // The errors go back with status 200 inside an ErrorContainerBean, not as an HTTP
            // error, so clients must look at the body type to tell refusal from success.
            ErrorContainerBean errorBean = new ErrorContainerBean();
            errorBean.addAll(errors);
            return Response.ok(errorBean).build();
        }

        // The project and vacation type are passed on as received, and the acting user comes from
        // the current authentication context rather than from the request.
        ConfigurationBean configurationBean = vacmanInitialization.doInitialSetup(bean.getProject(), bean.getVacationType(), jiraAuthenticationContext.getLoggedInUser());

        return Response.ok(configurationBean).build();
    }
}
