/*
 * Gives four independent checks: project, issue types, groups and fields. Each check reads a fresh
 * configuration and returns a list of translated messages, which is empty when nothing is wrong.
 * Messages are built with the i18n helper; most take a parameter naming the failing item. The
 * field check compares each configured custom field against the type expected for its role, using
 * getType.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldSearchService;
import pl.com.tt.apdc.vacationmanager.customfield.service.CustomFieldSearchService.CustomFieldTypeDefinition;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;

/**
 * Checks that what the stored configuration names still exists in the host, each check giving
 * translated error messages.
 */
@Component
public class ConfigurationValidationService {

	private final I18nHelper i18nHelper;
	private final ConfigurationService configurationService;
	private final CustomFieldSearchService customFieldSearchService;
	private final VacationKindService vacationKindService;

	@Autowired
	public ConfigurationValidationService(@ComponentImport I18nHelper i18nHelper,
			ConfigurationService configurationService, CustomFieldSearchService customFieldSearchService,
			VacationKindService vacationKindService) {
		this.i18nHelper = i18nHelper;
		this.configurationService = configurationService;
		this.customFieldSearchService = customFieldSearchService;
		this.vacationKindService = vacationKindService;
	}

	public Collection<String> getProjectConfigurationErrors() {
		List<String> errors = new ArrayList<>();
		// Null both when no project id is stored and when the stored id does not resolve, so both
		// cases give the same message.
		if (configurationService.getConfiguration().getProject() == null) {
			errors.add(i18nHelper.getText("vacationmanager.configuration.error.project"));
		}
		return errors;
	}

	/**
	 * Every vacation kind's issue type must exist.
	 */
	public Collection<String> getIssueTypesConfigurationErrors() {
		// One message per vacation kind whose issue type is null, with the kind's name as the
		// message parameter.
		return vacationKindService.getAll().stream()
				.filter(kind -> kind.getIssueType() == null)
				.map(kind -> i18nHelper.getText("vacationmanager.configuration.error.issue.type", kind.getName()))
				.collect(Collectors.toList());
	}

	public Collection<String> getGroupsConfigurationErrors() {
		ConfigurationModel configuration = configurationService.getConfiguration();
		List<String> errors = new ArrayList<>();
		// Checks ADMIN too, which fails only if its fixed host group cannot be found. HR fails
		// when it was never set up or its group no longer resolves. The parameter is the enum
		// name, such as "HR", and is not translated.
		for (VmGroup group : VmGroup.values()) {
			if (configuration.getGroup(group) == null) {
				errors.add(i18nHelper.getText("vacationmanager.configuration.error.group", group.name()));
			}
		}
		return errors;
	}

	/**
	 * Every configurable field must be set, exist and have the type initial setup gives it.
	 */
	public Collection<String> getFieldsConfigurationErrors() {
		ConfigurationModel configuration = configurationService.getConfiguration();
		List<String> errors = new ArrayList<>();
		for (VmField field : VmField.values()) {
			// Fields that are not configurable are skipped, so they never produce a message.
			if (!field.isConfigurable()) {
				continue;
			}
			CustomField customField = configuration.getField(field);
			String fieldName = i18nHelper.getText(field.getI18nKey());
			// "Missing" covers both an unset id and an id with no custom field behind it. Each
			// field gives at most one message.
			if (customField == null) {
				errors.add(i18nHelper.getText("vacationmanager.configuration.error.field.missing", fieldName));
			} else if (!customFieldSearchService.getByType(customField.getId(), getType(field)).isPresent()) {
				errors.add(i18nHelper.getText("vacationmanager.configuration.error.field.type", fieldName));
			}
		}
		return errors;
	}

	/**
	 * Expected type per field, for example START_DATE and END_DATE map to DATE_PICKER. COMMENT and
	 * any field not listed fall to ANY.
	 */
	private static CustomFieldTypeDefinition getType(VmField field) {
		switch (field) {
			case CHART:
				return CustomFieldTypeDefinition.VM_DAYS_CHART;
			case START_DATE:
			case END_DATE:
				return CustomFieldTypeDefinition.DATE_PICKER;
			case SUPERVISOR:
				return CustomFieldTypeDefinition.TEAM_USER_PICKER;
			case SUBSTITUTE:
				return CustomFieldTypeDefinition.USER_PICKER;
			case USED_VACATION_DAYS:
				return CustomFieldTypeDefinition.NUMBER;
			default:
				return CustomFieldTypeDefinition.ANY;
		}
	}
}
