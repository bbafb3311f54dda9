// Stand-in for the host (issue tracker) API: the projects, kept in memory.
package com.atlassian.jira.project;

import com.atlassian.jira.bc.project.ProjectCreationData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

@Component
public class ProjectManager {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<Long, Project> projects = new ConcurrentHashMap<>();

    /**
     * Takes no user, unlike the host's createProject, which also takes the user who creates the
     * project.
     */
    public Project createProject(ProjectCreationData data) {
        Project project = new Project(ids.getAndIncrement(), data.getKey(), data.getName());
        projects.put(project.getId(), project);
        return project;
    }

    public Project getProjectObj(Long id) {
        return id == null ? null : projects.get(id);
    }

    public Project getProjectByCurrentKey(String key) {
        return projects.values().stream().filter(p -> p.getKey().equals(key)).findFirst().orElse(null);
    }

    public Project getProjectObjByName(String name) {
        return projects.values().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
