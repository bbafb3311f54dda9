// Stand-in for the host (issue tracker) API: the permission schemes and the one each project uses, kept in memory.
package com.atlassian.jira.bc.permission;

import com.atlassian.jira.bc.ServiceOutcome;
import com.atlassian.jira.permission.PermissionScheme;
import com.atlassian.jira.permission.PermissionSchemeInput;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.ApplicationUser;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

@Component
public class PermissionSchemeService {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<Long, PermissionScheme> schemes = new ConcurrentSkipListMap<>();
    private final Map<Long, Long> schemeIdsByProject = new ConcurrentHashMap<>();
    private final ProjectManager projectManager;

    public PermissionSchemeService(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    /**
     * The user is not checked for administrator rights here, unlike Jira, which refuses others.
     */
    public ServiceOutcome<PermissionScheme> createPermissionScheme(ApplicationUser user, PermissionSchemeInput input) {
        if (input.getName() == null || input.getName().trim().isEmpty()) {
            return ServiceOutcome.error("A permission scheme needs a name.");
        }
        if (schemes.values().stream().anyMatch(s -> s.getName().equalsIgnoreCase(input.getName()))) {
            return ServiceOutcome.error("A permission scheme with the name '" + input.getName() + "' already exists.");
        }
        PermissionScheme scheme = new PermissionScheme(ids.getAndIncrement(), input.getName(), input.getDescription(), input.getPermissions());
        schemes.put(scheme.getId(), scheme);
        return ServiceOutcome.ok(scheme);
    }

    public ServiceOutcome<Void> assignPermissionSchemeToProject(ApplicationUser user, Long schemeId, Long projectId) {
        if (schemeId == null || !schemes.containsKey(schemeId)) {
            return ServiceOutcome.error("Permission scheme " + schemeId + " does not exist.");
        }
        if (projectManager.getProjectObj(projectId) == null) {
            return ServiceOutcome.error("Project " + projectId + " does not exist.");
        }
        schemeIdsByProject.put(projectId, schemeId);
        return ServiceOutcome.ok(null);
    }
}
