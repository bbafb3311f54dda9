// Stand-in for the host (issue tracker) API: the schemes of one kind, their entries and the project each is assigned to.
package com.atlassian.jira.scheme;

import com.atlassian.jira.project.Project;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Schemes, entries and project links stay only in memory here, not in the host's database.
 */
public abstract class AbstractSchemeManager {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<Long, Scheme> schemes = new ConcurrentHashMap<>();
    private final Map<Long, List<SchemeEntity>> entities = new ConcurrentHashMap<>();
    private final Map<Long, Long> schemeIdsByProject = new ConcurrentHashMap<>();

    public Scheme createScheme(String name, String description) {
        Scheme scheme = new Scheme(ids.getAndIncrement(), name, description);
        schemes.put(scheme.getId(), scheme);
        return scheme;
    }

    public void createSchemeEntity(Scheme scheme, SchemeEntity entity) {
        entities.computeIfAbsent(scheme.getId(), id -> new CopyOnWriteArrayList<>()).add(entity);
    }

    public void addSchemeToProject(Project project, Scheme scheme) {
        schemeIdsByProject.put(project.getId(), scheme.getId());
    }

    public Scheme getSchemeFor(Project project) {
        Long id = schemeIdsByProject.get(project.getId());
        return id == null ? null : schemes.get(id);
    }
}
