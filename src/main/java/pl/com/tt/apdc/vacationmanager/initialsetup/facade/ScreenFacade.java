/*
 * Turns a ScreenDefinition into stored screen configuration. A field screen scheme is stored
 * first. Then each described screen is created and stored, given a single tab with its fields, and
 * linked to the scheme through one scheme item per issue operation. Last, an issue type screen
 * scheme is stored and maps the definition's issue type to that field screen scheme. Binding the
 * result to a project is a separate call, assignSchemeToProject, made with the returned issue type
 * screen scheme.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.facade;

import com.atlassian.jira.config.ConstantsManager;
import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.atlassian.jira.issue.fields.screen.FieldScreenImpl;
import com.atlassian.jira.issue.fields.screen.FieldScreenManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeImpl;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeItem;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeItemImpl;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenTab;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeEntity;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeEntityImpl;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeImpl;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.LinkedList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.ScreenDefinition;

/**
 * Creates screens, field screen schemes and issue type screen schemes in the host.
 */
@Component
public class ScreenFacade {

    private final FieldScreenManager fieldScreenManager;
    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;
    private final ConstantsManager constantsManager;

    @Autowired
    public ScreenFacade(@ComponentImport FieldScreenManager fieldScreenManager,
                        @ComponentImport FieldScreenSchemeManager fieldScreenSchemeManager,
                        @ComponentImport IssueTypeScreenSchemeManager issueTypeScreenSchemeManager,
                        @ComponentImport ConstantsManager constantsManager) {
        this.fieldScreenManager = fieldScreenManager;
        this.fieldScreenSchemeManager = fieldScreenSchemeManager;
        this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
        this.constantsManager = constantsManager;
    }

    /**
     * Creates every described screen (one tab with its fields) and maps its operations to it in a new field screen
     * scheme, which a new issue type screen scheme uses for the definition's issue type.
     */
    public ScreenDefinition.ScreenDescriptionResult createFromBuilder(ScreenDefinition screenDefinition) {
        // The field screen scheme is built with the scheme manager and stored before the loop, so
        // it already exists when the scheme items are added to it.
        FieldScreenScheme fieldScreenScheme = new FieldScreenSchemeImpl(fieldScreenSchemeManager);
        fieldScreenScheme.setName(screenDefinition.getFieldScreenSchemeName());
        fieldScreenScheme.setDescription(screenDefinition.getFieldScreenSchemeDescription());
        fieldScreenScheme.store();

        List<FieldScreen> createdScreens = new LinkedList<>();
        for (ScreenDefinition.ScreenDescription screenDescription : screenDefinition.getScreenDescriptions()) {
            // Each screen is stored before addTab, so the tab and its fields are added to a
            // persisted screen.
            FieldScreen screen = new FieldScreenImpl(fieldScreenManager);
            screen.setName(screenDescription.getName());
            screen.setDescription(screenDescription.getDescription());
            screen.store();
            FieldScreenTab tab = screen.addTab(screenDescription.getTabName());
            // Each string in the description's field list is passed to addFieldScreenLayoutItem as
            // a field id. The list order is the order in which the fields are added to the tab.
            screenDescription.getFieldNamesList().forEach(tab::addFieldScreenLayoutItem);
            // One scheme item is made per operation, and each one points at the same screen. For
            // example, operations [create, edit] give two items for this screen. A description
            // with no operations still creates a screen, but no scheme item refers to it.
            screenDescription.getIssueOperations().forEach(operation -> {
                FieldScreenSchemeItem item = new FieldScreenSchemeItemImpl(fieldScreenSchemeManager, fieldScreenManager);
                item.setIssueOperation(operation);
                item.setFieldScreen(screen);
                fieldScreenScheme.addFieldScreenSchemeItem(item);
            });
            // Screens are collected in loop order, which is the order in which add() appended the
            // descriptions.
            createdScreens.add(screen);
        }

        // The issue type screen scheme is stored before
        // addSchemeAndIssueTypeToIssueTypeScreenScheme adds its entity, so the entity is attached
        // to a persisted scheme.
        IssueTypeScreenScheme issueTypeScreenScheme = new IssueTypeScreenSchemeImpl(issueTypeScreenSchemeManager);
        issueTypeScreenScheme.setName(screenDefinition.getIssueTypeScreenSchemeName());
        issueTypeScreenScheme.setDescription(screenDefinition.getIssueTypeScreenSchemeDescription());
        issueTypeScreenScheme.store();
        addSchemeAndIssueTypeToIssueTypeScreenScheme(fieldScreenScheme, issueTypeScreenScheme, screenDefinition.getIssueType());
        return new ScreenDefinition.ScreenDescriptionResult(issueTypeScreenScheme, fieldScreenScheme, createdScreens);
    }

    public void addSchemeAndIssueTypeToIssueTypeScreenScheme(FieldScreenScheme fieldScreenScheme,
                                                             IssueTypeScreenScheme issueTypeScreenScheme, IssueType issueType) {
        // The entity maps one issue type id to one field screen scheme. Calling this again with
        // another issue type adds a further mapping to the same issue type screen scheme.
        IssueTypeScreenSchemeEntity entity = new IssueTypeScreenSchemeEntityImpl(issueTypeScreenSchemeManager,
                fieldScreenSchemeManager, constantsManager);
        entity.setIssueTypeId(issueType.getId());
        entity.setFieldScreenScheme(fieldScreenScheme);
        issueTypeScreenScheme.addEntity(entity);
    }

    public void assignSchemeToProject(Project project, IssueTypeScreenScheme issueTypeScreenScheme) {
        // This associates the scheme with the project through the manager. Nothing here creates or
        // changes the scheme itself.
        issueTypeScreenSchemeManager.addSchemeAssociation(project, issueTypeScreenScheme);
    }
}
