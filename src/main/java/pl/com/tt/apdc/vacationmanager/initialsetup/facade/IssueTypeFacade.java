/*
 * Wraps the host's issue type, issue type scheme and field configuration scheme managers in small
 * calls that the setup steps use in order: create the issue types, create a scheme from their ids,
 * then bind the scheme to the project. Adding or removing one issue type rewrites the scheme's
 * whole id set. The only state is the managers injected through the constructor, which are shared
 * by every call.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.facade;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.IssueFieldConstants;
import com.atlassian.jira.issue.customfields.CustomFieldUtils;
import com.atlassian.jira.issue.fields.FieldManager;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.config.manager.IssueTypeSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Creates issue types and issue type schemes in the host and changes the issue types of a scheme.
 */
@Component
public class IssueTypeFacade {

    private final IssueTypeManager issueTypeManager;
    private final IssueTypeSchemeManager issueTypeSchemeManager;
    private final FieldConfigSchemeManager fieldConfigSchemeManager;
    private final FieldManager fieldManager;
    private final ProjectManager projectManager;

    @Autowired
    public IssueTypeFacade(@ComponentImport IssueTypeManager issueTypeManager,
                           @ComponentImport IssueTypeSchemeManager issueTypeSchemeManager,
                           @ComponentImport FieldConfigSchemeManager fieldConfigSchemeManager,
                           @ComponentImport FieldManager fieldManager,
                           @ComponentImport ProjectManager projectManager) {
        this.issueTypeManager = issueTypeManager;
        this.issueTypeSchemeManager = issueTypeSchemeManager;
        this.fieldConfigSchemeManager = fieldConfigSchemeManager;
        this.fieldManager = fieldManager;
        this.projectManager = projectManager;
    }

    /**
     * The name, description and avatar id go straight to the manager, and the created issue type
     * is returned, so its getId() can feed the scheme methods below.
     */
    public IssueType createNewIssueType(String name, String description, Long avatarId) {
        return issueTypeManager.createIssueType(name, description, avatarId);
    }

    /**
     * The ids are passed in the caller's list order. Issue types created just before can be
     * included through their getId() values.
     */
    public FieldConfigScheme createIssueTypeScheme(String name, String description, List<String> issueTypeIds) {
        return issueTypeSchemeManager.create(name, description, issueTypeIds);
    }

    /**
     * The scheme's context becomes the project, so the project offers the scheme's issue types.
     */
    public void assignIssueTypeSchemeToProject(Project project, FieldConfigScheme fieldConfigScheme) {
        // The contexts are built with the global flag false and a one-element array holding only
        // this project's id. The configurable field is the issue type system field, so the scheme
        // is rebound as the issue type configuration for that project alone.
        fieldConfigSchemeManager.updateFieldConfigScheme(fieldConfigScheme,
                CustomFieldUtils.buildJiraIssueContexts(false, new Long[]{project.getId()}, projectManager),
                fieldManager.getConfigurableField(IssueFieldConstants.ISSUE_TYPE));
    }

    public void addIssueTypeToScheme(FieldConfigScheme fieldConfigScheme, IssueType issueType) {
        // The current ids are copied into a LinkedHashSet, so the existing order is kept and the
        // new id goes last. For example, [1, 2] plus 3 gives [1, 2, 3], while [1, 2] plus 2 stays
        // [1, 2]. In both cases update() still runs with the full set.
        Set<String> issueTypeIds = new LinkedHashSet<>(fieldConfigScheme.getAssociatedIssueTypeIds());
        issueTypeIds.add(issueType.getId());
        issueTypeSchemeManager.update(fieldConfigScheme, issueTypeIds);
    }

    public void removeIssueTypeFromScheme(FieldConfigScheme fieldConfigScheme, IssueType issueType) {
        Set<String> issueTypeIds = new LinkedHashSet<>(fieldConfigScheme.getAssociatedIssueTypeIds());
        // Removing an id that is not in the scheme leaves the set unchanged, and update() is still
        // called with it. For example, [1, 2, 3] minus 2 gives [1, 3].
        issueTypeIds.remove(issueType.getId());
        issueTypeSchemeManager.update(fieldConfigScheme, issueTypeIds);
    }
}
