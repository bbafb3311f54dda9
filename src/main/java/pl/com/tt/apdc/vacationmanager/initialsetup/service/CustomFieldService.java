/*
 * Builds the custom-field setup for one project. It resolves localized names and describes six
 * plugin custom fields plus the reporter system field in a CustomFieldsDefinition. It then passes
 * that definition, together with a field configuration list, to
 * CustomFieldFacade.createCustomFieldConfiguration and returns the facade's result unchanged.
 * ConfigurationBeanGenerator later reads from that result the field layout, the layout scheme and
 * the custom fields keyed by the VmField each field is registered under here.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.CustomFieldFacade;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.CustomFieldsDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.FieldScreenElement;

@Named
public class CustomFieldService {
    private static final Logger log = LoggerFactory.getLogger(CustomFieldService.class);

    private final I18nHelper i18nHelper;
    private final CustomFieldFacade customFieldFacade;

    @Inject
    public CustomFieldService(@ComponentImport I18nHelper i18nHelper, CustomFieldFacade customFieldFacade) {
        this.i18nHelper = i18nHelper;
        this.customFieldFacade = customFieldFacade;
    }

    public CustomFieldsDefinition.CustomFieldsDefinitionResult createCustomFieldConfiguration(Project project) {
        log.info("Started creating Custom Field configuration");
        // The project key is the message argument only for the field configuration scheme name and
        // the field layout name; the descriptions and field names take no arguments.
        String fieldConfigurationSchemeName = i18nHelper.getText("vacationmanager.initialsetup.field.configuration.scheme.name", project.getKey());
        String fieldConfigurationSchemeDescription = i18nHelper.getText("vacationmanager.initialsetup.field.configuration.scheme.description");
        String fieldLayoutName = i18nHelper.getText("vacationmanager.initialsetup.field.layout.name", project.getKey());
        String fieldLayoutDescription = i18nHelper.getText("vacationmanager.initialsetup.field.layout.description");
        String cfChartName = i18nHelper.getText("vacationmanager.initialsetup.cf.chart.name");
        String cfStartDateName = i18nHelper.getText("vacationmanager.initialsetup.cf.start.date.name");
        String cfEndDateName = i18nHelper.getText("vacationmanager.initialsetup.cf.end.date.name");
        String cfSupervisorName = i18nHelper.getText("vacationmanager.initialsetup.cf.supervisor.name");
        String cfCoveringPersonName = i18nHelper.getText("vacationmanager.initialsetup.cf.coverage.person.name");
        String cfUsedDaysName = i18nHelper.getText("vacationmanager.initialsetup.cf.used.vacation.days.name");

        CustomFieldsDefinition customFieldsDefinition = new CustomFieldsDefinition();
        // Each addCustomField call starts an entry keyed by a VmField, the setters after it apply
        // to that entry, and add() ends it before the next one starts. Every field gets an empty
        // description and a searcher suited to its type: daterange for both date pickers, the
        // user-picker group searcher for both user pickers, exactnumber for the float and exact
        // text for the chart. Start date, end date and supervisor are required, the substitute is
        // explicitly optional, used vacation days is explicitly visible, and the reporter is
        // required and visible. ConfigurationBeanGenerator looks up each of these six VmField
        // keys, so removing one here breaks that lookup.
        customFieldsDefinition
                .setCustomFieldLayoutSchemeName(fieldConfigurationSchemeName)
                .setCustomFieldLayoutSchemeDescription(fieldConfigurationSchemeDescription)
                .setCustomFieldLayoutName(fieldLayoutName)
                .setCustomFieldLayoutDescription(fieldLayoutDescription)
                .addCustomField(cfChartName, "", CustomFieldsDefinition.CustomFieldType.VM_DAYS_CHART, VmField.CHART).setCustomFieldSearcher("com.atlassian.jira.plugin.system.customfieldtypes:exacttextsearcher").add()
                .addCustomField(cfStartDateName, "", CustomFieldsDefinition.CustomFieldType.DATE_PICKER, VmField.START_DATE).setCustomFieldSearcher("com.atlassian.jira.plugin.system.customfieldtypes:daterange").setRequired(true).add()
                .addCustomField(cfEndDateName, "", CustomFieldsDefinition.CustomFieldType.DATE_PICKER, VmField.END_DATE).setCustomFieldSearcher("com.atlassian.jira.plugin.system.customfieldtypes:daterange").setRequired(true).add()
                .addCustomField(cfSupervisorName, "", CustomFieldsDefinition.CustomFieldType.TEAM_USER_PICKER, VmField.SUPERVISOR).setCustomFieldSearcher("com.atlassian.jira.plugin.system.customfieldtypes:userpickergroupsearcher").setRequired(true).add()
                .addCustomField(cfCoveringPersonName, "", CustomFieldsDefinition.CustomFieldType.USER_PICKER, VmField.SUBSTITUTE).setCustomFieldSearcher("com.atlassian.jira.plugin.system.customfieldtypes:userpickergroupsearcher").setRequired(false).add()
                .addCustomField(cfUsedDaysName, "", CustomFieldsDefinition.CustomFieldType.FLOAT, VmField.USED_VACATION_DAYS).setCustomFieldSearcher("com.atlassian.jira.plugin.system.customfieldtypes:exactnumber").setHidden(false).add()
                .addField("reporter").setHidden(false).setRequired(true).add();
        // The definition is passed together with the extra field-screen elements from
        // getFieldConfiguration.
        CustomFieldsDefinition.CustomFieldsDefinitionResult result = customFieldFacade.createCustomFieldConfiguration(project, customFieldsDefinition, getFieldConfiguration());
        
        log.info("Done creating Custom Field configuration");
        return result;
    }

    /**
     * Returns a new list on each call, holding one FieldScreenElement for the priority field with
     * the flags as given.
     */
    private List<FieldScreenElement> getFieldConfiguration() {
        List<FieldScreenElement> fieldList = new LinkedList<>();
        fieldList.add(new FieldScreenElement("priority", true, false));
        return fieldList;
    }
}
