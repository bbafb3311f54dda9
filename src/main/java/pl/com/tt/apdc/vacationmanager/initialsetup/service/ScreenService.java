/*
 * Builds and registers the screen setup for one project's vacation issue type.
 * createScreenConfiguration reads localized scheme, screen and tab names, most of them given the
 * project key as an argument. It assembles a ScreenDefinition with view, create, edit and comment
 * screens and hands it to ScreenFacade, which creates them and then assigns the resulting issue
 * type screen scheme to the project. The field lists for the view, create and edit screens come
 * from getCustomFieldsLayout, which fixes the custom field order. getScreenFieldConfiguration then
 * places those fields between fixed system fields.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.operation.IssueOperations;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.ScreenFacade;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.ScreenDefinition;

@Named
public class ScreenService {

    private static final Logger log = LoggerFactory.getLogger(ScreenService.class);

    private final I18nHelper i18nHelper;
    private final ScreenFacade screenFacade;

    @Inject
    public ScreenService(@ComponentImport final I18nHelper i18nHelper, final ScreenFacade screenFacade) {
        this.i18nHelper = i18nHelper;
        this.screenFacade = screenFacade;
    }

    /**
     * Expects customFieldsLayout to hold an entry for each of the six VmField keys read by
     * getCustomFieldsLayout. A missing key becomes a null list element, and
     * getScreenFieldConfiguration then fails on cf.getId(). Name texts receive the project key as
     * an i18n argument, while descriptions receive none.
     */
    public ScreenDefinition.ScreenDescriptionResult createScreenConfiguration(Project project, IssueType issueType,
                                                                              Map<VmField, CustomField> customFieldsLayout) {
        log.info("Started creating Screen configuration");
        String screenFieldSchemeName = i18nHelper.getText("vacationmanager.initialsetup.screen.field.scheme.name", project.getKey());
        String screenFieldSchemeDescription = i18nHelper.getText("vacationmanager.initialsetup.screen.field.scheme.description");

        String issueTypeSchemeName = i18nHelper.getText("vacationmanager.initialsetup.issue.type.scheme.name", project.getKey());
        String issueTypeSchemeDescription = i18nHelper.getText("vacationmanager.initialsetup.issue.type.scheme.description");

        String viewScreenName = i18nHelper.getText("vacationmanager.initialsetup.view.screen.name", project.getKey());
        String viewScreenDescription = i18nHelper.getText("vacationmanager.initialsetup.view.screen.description");
        String viewFieldTabName = i18nHelper.getText("vacationmanager.initialsetup.view.field.tab.name", project.getKey());

        String screenFieldName = i18nHelper.getText("vacationmanager.initialsetup.screen.field.name", project.getKey());
        String screenFieldDescription = i18nHelper.getText("vacationmanager.initialsetup.screen.field.description");
        String screenFieldTabName = i18nHelper.getText("vacationmanager.initialsetup.screen.field.tab.name", project.getKey());

        String editScreenName = i18nHelper.getText("vacationmanager.initialsetup.edit.screen.name", project.getKey());
        String editScreenDescription = i18nHelper.getText("vacationmanager.initialsetup.edit.screen.description");
        String editFieldTabName = i18nHelper.getText("vacationmanager.initialsetup.edit.field.tab.name", project.getKey());

        String commentScreenName = i18nHelper.getText("vacationmanager.initialsetup.comment.screen.name", project.getKey());
        String commentScreenDescription = i18nHelper.getText("vacationmanager.initialsetup.comment.screen.description");
        String commentFieldTabName = i18nHelper.getText("vacationmanager.initialsetup.comment.field.tab.name", project.getKey());


        // The view screen is bound only to the view operation. Each addScreenDescription call is
        // closed by add(), which returns the ScreenDefinition so further screens can be chained
        // onto it.
        ScreenDefinition screenDefinition = new ScreenDefinition(screenFieldSchemeName,screenFieldSchemeDescription,
                issueTypeSchemeName, issueTypeSchemeDescription, issueType)
                .addScreenDescription(viewScreenName, viewScreenDescription, viewFieldTabName,
                        getScreenFieldConfiguration(getCustomFieldsLayout(customFieldsLayout)), Arrays.asList(IssueOperations.VIEW_ISSUE_OPERATION))
                .add();
        customFieldsLayout.remove(customFieldsLayout.size() - 1);
        // The create screen uses the builder form of addScreenDescription, with the tab and field
        // list set separately, and is tied to the create operation. The edit screen gets a field
        // list built the same way and the edit operation. The comment screen gets empty field and
        // operation lists.
        screenDefinition.addScreenDescription(screenFieldName, screenFieldDescription)
                .setTabName(screenFieldTabName)
                .setFieldNamesList(getScreenFieldConfiguration(getCustomFieldsLayout(customFieldsLayout)))
                .addIssueOperation(IssueOperations.CREATE_ISSUE_OPERATION).add()
                .addScreenDescription(editScreenName, editScreenDescription,editFieldTabName,
                        getScreenFieldConfiguration(getCustomFieldsLayout(customFieldsLayout)), Arrays.asList(IssueOperations.EDIT_ISSUE_OPERATION)).add()
                .addScreenDescription(commentScreenName,commentScreenDescription, commentFieldTabName,
                        Arrays.asList(), Arrays.asList()).add();

        // Creation must come first, because the issue type screen scheme assigned to the project
        // is read from the facade's result. The same result is returned, and VacmanInitialization
        // passes its created screens on to the workflow setup.
        ScreenDefinition.ScreenDescriptionResult result = screenFacade.createFromBuilder(screenDefinition);
        screenFacade.assignSchemeToProject(project, result.getIssueTypeScreenScheme());
        log.info("Done creating Screen configuration");
        return result;
    }

    /**
     * Returns field ids in screen order: issuetype, summary, reporter and security first, then
     * each custom field id in list order, then attachment and description. With the six fields
     * from getCustomFieldsLayout this gives 4 + 6 + 2 = 12 entries. An empty input still yields
     * the six system fields.
     */
    private List<String> getScreenFieldConfiguration(List<CustomField> customFields) {
        List<String> fieldList = new LinkedList<>();
        fieldList.add("issuetype");
        fieldList.add("summary");
        fieldList.add("reporter");
        fieldList.add("security");
        for(final CustomField cf: customFields){
            fieldList.add(cf.getId());
        }
        fieldList.add("attachment");
        fieldList.add("description");
        return fieldList;
    }

    /**
     * Fixes the custom field order on the screens: supervisor, substitute, chart, start date, end
     * date, used vacation days. Map.get returns null for an absent key, and that null is added as
     * is.
     */
    private List<CustomField> getCustomFieldsLayout(Map<VmField, CustomField> fields){
        List<CustomField> customFieldsLayout = new LinkedList<>();

        customFieldsLayout.add(fields.get(VmField.SUPERVISOR));
        customFieldsLayout.add(fields.get(VmField.SUBSTITUTE));
        customFieldsLayout.add(fields.get(VmField.CHART));
        customFieldsLayout.add(fields.get(VmField.START_DATE));
        customFieldsLayout.add(fields.get(VmField.END_DATE));
        customFieldsLayout.add(fields.get(VmField.USED_VACATION_DAYS));
        return customFieldsLayout;
    }
}
