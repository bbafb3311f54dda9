// Stand-in for the host (issue tracker) API: validates and creates projects.
package com.atlassian.jira.bc.project;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

import org.springframework.stereotype.Component;

@Component
public class ProjectService {
    private final ProjectManager projectManager;

    public ProjectService(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    /**
     * The user is ignored, so there is no administrator check as in Jira.
     */
    public CreateProjectValidationResult validateCreateProject(ApplicationUser user, ProjectCreationData data) {
        ErrorCollection errors = new SimpleErrorCollection();
        if (data.getName() == null || data.getName().trim().isEmpty()) {
            errors.addError("projectName", "You must specify a valid project name.");
        } else if (projectManager.getProjectObjByName(data.getName()) != null) {
            errors.addError("projectName", "A project with that name already exists.");
        }
        // The key pattern is fixed and no maximum length is checked, whereas in Jira the key
        // pattern and maximum key length are settings.
        if (data.getKey() == null || !data.getKey().matches("[A-Z][A-Z0-9_]+")) {
            errors.addError("projectKey", "You must specify a unique project key, at least 2 characters long,"
                    + " which begins with a letter and is made up of uppercase letters, digits or underscores.");
        } else if (projectManager.getProjectByCurrentKey(data.getKey()) != null) {
            errors.addError("projectKey", "A project with that project key already exists.");
        }
        if (data.getLead() == null) {
            errors.addError("projectLead", "You must specify a valid project lead.");
        }
        if (data.getProjectTypeKey() == null || data.getProjectTypeKey().getKey() == null) {
            errors.addError("projectType", "You must specify a valid project type.");
        }
        return new CreateProjectValidationResult(errors, data);
    }

    public Project createProject(CreateProjectValidationResult result) {
        if (!result.isValid()) {
            throw new IllegalStateException("You can not create a project with an invalid validation result.");
        }
        return projectManager.createProject(result.data);
    }

    public static class CreateProjectValidationResult {
        private final ErrorCollection errorCollection;
        private final ProjectCreationData data;

        CreateProjectValidationResult(ErrorCollection errorCollection, ProjectCreationData data) {
            this.errorCollection = errorCollection;
            this.data = data;
        }

        public boolean isValid() {
            return !errorCollection.hasAnyErrors();
        }

        public ErrorCollection getErrorCollection() {
            return errorCollection;
        }
    }
}
