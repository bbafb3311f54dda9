/*
 * Creates an issue security scheme for the project. One security level is created inside it, and
 * two entities on that level grant visibility: one to the reporter and one to the HR group. The
 * steps run in order, because each one needs what the step before it created: the level needs the
 * scheme's id, the entities need the level's id, and the project is attached last.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.security.IssueSecurityLevel;
import com.atlassian.jira.issue.security.IssueSecurityLevelManager;
import com.atlassian.jira.issue.security.IssueSecuritySchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.scheme.SchemeEntity;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives the project an issue security scheme with one level, seen by the reporter and the HR group.
 */
@Named
public class SecurityService {

    private static final Logger log = LoggerFactory.getLogger(SecurityService.class);

    private final I18nHelper i18nHelper;
    private final IssueSecuritySchemeManager issueSecuritySchemeManager;
    private final IssueSecurityLevelManager issueSecurityLevelManager;

    @Inject
    public SecurityService(@ComponentImport I18nHelper i18nHelper,
                           @ComponentImport IssueSecuritySchemeManager issueSecuritySchemeManager,
                           @ComponentImport IssueSecurityLevelManager issueSecurityLevelManager) {
        this.i18nHelper = i18nHelper;
        this.issueSecuritySchemeManager = issueSecuritySchemeManager;
        this.issueSecurityLevelManager = issueSecurityLevelManager;
    }

    /**
     * groupHr must be non-null, as for the permission scheme.
     */
    public void createSecurityConfiguration(Project project, Group groupHr) {
        log.info("Started creating Security configuration");
        Scheme scheme = issueSecuritySchemeManager.createScheme(
                i18nHelper.getText("vacationmanager.initialsetup.security.scheme.name", project.getKey()),
                i18nHelper.getText("vacationmanager.initialsetup.security.scheme.description"));
        // The level is created under the new scheme's id. Both entities below then refer to this
        // single level id.
        IssueSecurityLevel level = issueSecurityLevelManager.createIssueSecurityLevel(scheme.getId(),
                i18nHelper.getText("vacationmanager.initialsetup.security.level.name"),
                i18nHelper.getText("vacationmanager.initialsetup.security.level.description"));
        // The reporter entity type takes no parameter, so null is passed.
        issueSecuritySchemeManager.createSchemeEntity(scheme, new SchemeEntity("reporter", null, level.getId()));
        // The group entity is keyed by the group's name, which is read from groupHr.
        issueSecuritySchemeManager.createSchemeEntity(scheme, new SchemeEntity("group", groupHr.getName(), level.getId()));
        // The scheme is attached to the project only after its level and both entities exist.
        issueSecuritySchemeManager.addSchemeToProject(project, scheme);
        log.info("Done creating Security configuration");
    }
}
