// Stand-in for the host (issue tracker) API: the data of a project to create.
package com.atlassian.jira.bc.project;

import com.atlassian.jira.project.type.ProjectTypeKey;
import com.atlassian.jira.user.ApplicationUser;

public class ProjectCreationData {
    private String name;
    private String key;
    private ApplicationUser lead;
    private ProjectTypeKey projectTypeKey;

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public ApplicationUser getLead() {
        return lead;
    }

    public ProjectTypeKey getProjectTypeKey() {
        return projectTypeKey;
    }

    public static class Builder {
        private final ProjectCreationData data = new ProjectCreationData();

        public Builder withName(String name) {
            data.name = name;
            return this;
        }

        public Builder withKey(String key) {
            data.key = key;
            return this;
        }

        /** The description is not kept: nothing reads it. */
        public Builder withDescription(String description) {
            // Jira keeps the description on the created project, but this stub drops it.
            return this;
        }

        public Builder withLead(ApplicationUser lead) {
            data.lead = lead;
            return this;
        }

        public Builder withType(ProjectTypeKey projectTypeKey) {
            data.projectTypeKey = projectTypeKey;
            return this;
        }

        public ProjectCreationData build() {
            return data;
        }
    }
}
