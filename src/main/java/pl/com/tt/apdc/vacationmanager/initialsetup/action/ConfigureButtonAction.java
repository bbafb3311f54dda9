/*
 * Routes the configure button. The default entry sends the user to initial setup until the stored
 * configuration is marked done, and to the configuration page after that. Execute always redirects
 * to the configuration page.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.action;

import com.atlassian.jira.web.action.JiraWebActionSupport;

import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;

public class ConfigureButtonAction extends JiraWebActionSupport {

    private final ConfigurationService configurationService;

    public ConfigureButtonAction(ConfigurationService configurationService) {
        this.configurationService = configurationService;
    }

    @Override
    public String doDefault() throws Exception {
        if (!configurationService.getConfiguration().isDone()) {
            return getRedirect("/secure/VacationManager.InitialSetup.jspa");
        }
        return getRedirect("/secure/VacationManager.ConfigureVacationManager.jspa");
    }

    @Override
    public String doExecute() throws Exception {
        return getRedirect("/secure/VacationManager.ConfigureVacationManager.jspa");
    }
}
