/*
 * Creates the host project in two stages. The name, key, description, lead and configured type key
 * are packed into creation data. That data is validated as the current logged-in user, and only a
 * valid result is passed on to project creation. An invalid result throws ProjectCreateException.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.bc.project.ProjectCreationData;
import com.atlassian.jira.bc.project.ProjectService;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Value;

import pl.com.tt.apdc.vacationmanager.initialsetup.exception.ProjectCreateException;

/**
 * Creates the host project of the plugin, validated as the logged-in user (as ValidationService does).
 */
@Named
public class JiraProjectService {

    /**
     * The project type key is read from a Spring property placeholder and used as the type of
     * every project created here.
     */
    @Value("${vacationmanager.property.projectTypeKey}")
    private String projectTypeKey;

    private final ProjectService projectService;
    private final JiraAuthenticationContext jiraAuthenticationContext;

    @Inject
    public JiraProjectService(@ComponentImport ProjectService projectService,
                              @ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        this.projectService = projectService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    public Project createProject(String name, String key, String description, ApplicationUser lead) throws ProjectCreateException {
        ProjectCreationData projectData = new ProjectCreationData.Builder()
                .withName(name)
                .withKey(key)
                .withDescription(description)
                .withLead(lead)
                .withType(new ProjectTypeKey(projectTypeKey))
                .build();
        // Validation runs as the logged-in user, not as the lead. It is that user's rights,
        // together with the data, that decide validity.
        ProjectService.CreateProjectValidationResult result =
                projectService.validateCreateProject(jiraAuthenticationContext.getLoggedInUser(), projectData);
        if (!result.isValid()) {
            // The exception message is the toString() of the error collection's getErrors() map,
            // which pairs each field with its message, for example {projectKey=...}.
            throw new ProjectCreateException(result.getErrorCollection().getErrors().toString());
        }
        // Creation takes the validation result itself, so it can only follow a successful
        // validateCreateProject call.
        return projectService.createProject(result);
    }
}
