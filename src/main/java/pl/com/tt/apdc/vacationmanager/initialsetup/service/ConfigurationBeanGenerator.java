/*
 * Assembles the vacation-manager ConfigurationBean from the results of the earlier setup steps:
 * the project, the HR group chosen in the ProjectBean, and the workflow, screen, custom-field,
 * issue-type and workdays-scheme results. generate copies ids out of each result into maps keyed
 * by VmGroup, VmScheme and VmField, sorts workflow statuses using two comma-separated properties,
 * and fills fixed defaults. It changes no Jira state itself, so it can only run once every step
 * that produced its arguments has finished. Between calls it keeps only the injected property
 * strings and the I18nHelper.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.project.Project;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.springframework.beans.factory.annotation.Value;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.CustomFieldsDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.ScreenDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.WorkflowDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.ProjectBean;

@Named
public class ConfigurationBeanGenerator {

	/**
	 * Comma-separated lists of workflow status names, injected from plugin properties, for
	 * approved and for closed documents.
	 */
	@Value( "${vacationmanager.property.workflow.statuses.approved}" )
	private String statusesApproved;
	@Value( "${vacationmanager.property.workflow.statuses.closed}" )
	private String statusesClosed;

	private final I18nHelper i18nHelper;

	@Inject
	public ConfigurationBeanGenerator(@ComponentImport I18nHelper i18nHelper) {
		this.i18nHelper = i18nHelper;
	}

	public ConfigurationBean generate(final Project project, final ProjectBean projectBean,
		final WorkflowDefinition.WorkflowDefinitionResult workflowResult,
		final ScreenDefinition.ScreenDescriptionResult screenDescriptionResult,
		final CustomFieldsDefinition.CustomFieldsDefinitionResult customFieldsDefinitionResult,
		final IssueTypeService.IssueTypeCreationResult issueTypeResult,
		final WorkdaysSchemeService.WorkdaysSchemeResult workdaysSchemeResult) {
		// done starts false and is set true only after every value below is filled; if any lookup
		// throws, no bean is returned.
		ConfigurationBean configurationBean = new ConfigurationBean();

		// Initial configuration
		configurationBean.setDone(false);

		// groups configuration
		Map<VmGroup, String> groups = new HashMap<>();
		groups.put(VmGroup.HR, projectBean.getGroupHr());
		configurationBean.setGroups(groups);

		// statuses configuration
		List<String> statusesApprovedId = new ArrayList<>();
		List<String> statusesClosedId = new ArrayList<>();
		// Each status is tested against both lists independently, so a name listed in both
		// properties lands in both id lists. Entries are compared whole after splitting on commas,
		// with no trimming, and case is ignored. Example: approved "Approved,Accepted" and closed
		// "Closed", with statuses Approved (id 10), Closed (id 11) and Open (id 12), yield
		// approved [10] and closed [11]; Open is in neither.
		workflowResult.getStatuses().forEach(status -> {
			if (Arrays.stream(statusesApproved.split(",")).anyMatch(statusApproved -> statusApproved.equalsIgnoreCase(status.getName()))) {
				statusesApprovedId.add(status.getId());
			}
			if (Arrays.stream(statusesClosed.split(",")).anyMatch(statusClosed -> statusClosed.equalsIgnoreCase(status.getName()))) {
				statusesClosedId.add(status.getId());
			}
		});
		configurationBean.setDocumentStatusesApprovedIds(statusesApprovedId);
		configurationBean.setDocumentStatusesClosedIds(statusesClosedId);

		// project configuration
		configurationBean.setProjectId(project.getId());

		// schemes configuration
		Map<VmScheme, Long> schemes = new HashMap<>();
		schemes.put(VmScheme.ISSUE_TYPE_SCREEN_SCHEME, screenDescriptionResult.getIssueTypeScreenScheme().getId());
		schemes.put(VmScheme.FIELD_SCREEN_SCHEME, screenDescriptionResult.getFieldScreenScheme().getId());
		schemes.put(VmScheme.FIELD_LAYOUT, customFieldsDefinitionResult.getFieldLayout().getId());
		schemes.put(VmScheme.FIELD_LAYOUT_SCHEME, customFieldsDefinitionResult.getFieldLayoutScheme().getId());
		schemes.put(VmScheme.FIELD_CONFIG_SCHEME, issueTypeResult.getFieldConfigScheme().getId());
		configurationBean.setSchemes(schemes);

		Map<VmField, Long> fields = new HashMap<>();
		// Each entry is dereferenced directly, so the custom-field result must hold an entry for
		// all six of these VmField keys.
		fields.put(VmField.CHART, customFieldsDefinitionResult.getCustomFields().get(VmField.CHART).getIdAsLong());
		fields.put(VmField.START_DATE, customFieldsDefinitionResult.getCustomFields().get(VmField.START_DATE).getIdAsLong());
		fields.put(VmField.END_DATE, customFieldsDefinitionResult.getCustomFields().get(VmField.END_DATE).getIdAsLong());
		fields.put(VmField.SUPERVISOR, customFieldsDefinitionResult.getCustomFields().get(VmField.SUPERVISOR).getIdAsLong());
		fields.put(VmField.SUBSTITUTE, customFieldsDefinitionResult.getCustomFields().get(VmField.SUBSTITUTE).getIdAsLong());
		fields.put(VmField.USED_VACATION_DAYS, customFieldsDefinitionResult.getCustomFields().get(VmField.USED_VACATION_DAYS).getIdAsLong());
		configurationBean.setFields(fields);

		// Automatic summaries are on by default, with the template text taken from the i18n
		// bundle.
		configurationBean.setAutomaticSummary(true);
		configurationBean.setAutomaticSummaryText(i18nHelper.getText("vacationmanager.initialsetup.automatic.summary.text"));

		// Fixed defaults: job time 0, the user-picker warning shown, and a 7-day lead for the
		// before-leave warning.
		configurationBean.setJobTime(0);
		configurationBean.setShowUserPickerWarning(true);
		configurationBean.setDaysBeforeLeaveWarning(7);

		// The holiday and workweek schemes produced by the workdays step become the defaults.
		configurationBean.setDefaultHolidaySchemeId(workdaysSchemeResult.getHolidaySchemeModel().getId());
		configurationBean.setDefaultWorkweekSchemeId(workdaysSchemeResult.getWorkweekSchemeModel().getId());

		// Setup properly
		configurationBean.setDone(true);

		return configurationBean;
	}

}
