/*
 * Builds permission grant inputs, creates a permission scheme from them and assigns a scheme to a
 * project. The scheme service calls run as the user that the authentication context reports at the
 * moment of each call. The usual order is: build the grants, pass them to createPermissionScheme,
 * then give that scheme's id to assignPermissionSchemeToProject.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.facade;

import com.atlassian.jira.bc.permission.PermissionSchemeService;
import com.atlassian.jira.permission.PermissionGrantInput;
import com.atlassian.jira.permission.PermissionHolder;
import com.atlassian.jira.permission.PermissionHolderType;
import com.atlassian.jira.permission.PermissionScheme;
import com.atlassian.jira.permission.PermissionSchemeInput;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.security.JiraAuthenticationContext;
import com.atlassian.jira.security.plugin.ProjectPermissionKey;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creates permission grants and schemes in the host, as the logged-in user, and assigns a scheme to a project.
 */
@Component
public class PermissionFacade {

    private final PermissionSchemeService permissionSchemeService;
    private final JiraAuthenticationContext jiraAuthenticationContext;

    @Autowired
    public PermissionFacade(@ComponentImport PermissionSchemeService permissionSchemeService,
                            @ComponentImport JiraAuthenticationContext jiraAuthenticationContext) {
        this.permissionSchemeService = permissionSchemeService;
        this.jiraAuthenticationContext = jiraAuthenticationContext;
    }

    /**
     * Used for holder types that take no parameter. The grant gives the holder the one project
     * permission key passed in.
     */
    public PermissionGrantInput createPermissionGrantInput(PermissionHolderType holderType, ProjectPermissionKey permission) {
        return PermissionGrantInput.newGrant(PermissionHolder.holder(holderType), permission);
    }

    /**
     * Used for holder types that need a value, such as a group name, which is passed to the holder
     * as its parameter.
     */
    public PermissionGrantInput createPermissionGrantInput(PermissionHolderType holderType, String parameter, ProjectPermissionKey permission) {
        return PermissionGrantInput.newGrant(PermissionHolder.holder(holderType, parameter), permission);
    }

    public PermissionScheme createPermissionScheme(String name, String description, List<PermissionGrantInput> grants) {
        PermissionSchemeInput input = PermissionSchemeInput.builder(name).setDescription(description).setPermissions(grants).build();
        // The service returns an outcome, and get() takes the created scheme from it. Its id is
        // the schemeId that assignPermissionSchemeToProject expects.
        return permissionSchemeService.createPermissionScheme(jiraAuthenticationContext.getLoggedInUser(), input).get();
    }

    public void assignPermissionSchemeToProject(Project project, Long schemeId) {
        // Only ids are passed, the scheme id and the project's id, and the service acts as the
        // current logged-in user.
        permissionSchemeService.assignPermissionSchemeToProject(jiraAuthenticationContext.getLoggedInUser(), schemeId, project.getId());
    }
}
