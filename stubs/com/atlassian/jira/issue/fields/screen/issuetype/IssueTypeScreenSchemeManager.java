// Stand-in for the host (issue tracker) API: the issue type screen schemes and the one each project uses, kept in memory.
package com.atlassian.jira.issue.fields.screen.issuetype;

import com.atlassian.jira.project.Project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Component;

@Component
public class IssueTypeScreenSchemeManager {
    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<Long, IssueTypeScreenScheme> schemes = new ConcurrentSkipListMap<>();
    private final Map<Long, Long> schemeIdsByProject = new ConcurrentHashMap<>();

    public void createIssueTypeScreenScheme(IssueTypeScreenScheme issueTypeScreenScheme) {
        ((IssueTypeScreenSchemeImpl) issueTypeScreenScheme).setId(ids.getAndIncrement());
        schemes.put(issueTypeScreenScheme.getId(), issueTypeScreenScheme);
    }

    public IssueTypeScreenScheme getIssueTypeScreenScheme(Long id) {
        return id == null ? null : schemes.get(id);
    }

    public IssueTypeScreenScheme getIssueTypeScreenScheme(Project project) {
        return getIssueTypeScreenScheme(schemeIdsByProject.get(project.getId()));
    }

    /** A project uses one scheme; adding one replaces the earlier association. */
    public void addSchemeAssociation(Project project, IssueTypeScreenScheme issueTypeScreenScheme) {
        schemeIdsByProject.put(project.getId(), issueTypeScreenScheme.getId());
    }
}
