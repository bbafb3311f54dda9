/*
 * Stores a configuration bean. The first existing row is reused, or one is created, and then every
 * column is overwritten from the bean before one save. Because each setter is called
 * unconditionally, a key missing from the bean's maps clears the stored column to null. The values
 * are written in the forms ConfigurationModel reads back: the project id as text and the status
 * lists as comma-joined strings.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;

/**
 * Writes a configuration into the one Init_Data row, creating the row when there is none.
 */
@Component
public class ConfigurationManagerService {

	private final ActiveObjects activeObjects;

	@Autowired
	public ConfigurationManagerService(@ComponentImport ActiveObjects activeObjects) {
		this.activeObjects = activeObjects;
	}

	public void put(ConfigurationBean bean) {
		// When several rows exist, only the first one is updated and the others are left as they
		// are.
		ConfigurationEntity[] rows = activeObjects.find(ConfigurationEntity.class);
		ConfigurationEntity entity = rows.length > 0 ? rows[0] : activeObjects.create(ConfigurationEntity.class);
		// Stored as text; ConfigurationModel parses it back with Long.valueOf.
		entity.setProjectId(bean.getProjectId() == null ? null : bean.getProjectId().toString());
		// Only HR is stored. ADMIN always comes from its fixed host group name, so an ADMIN entry
		// in the bean is not persisted.
		entity.setHrGroupId(bean.getGroups().get(VmGroup.HR));
		Map<VmField, Long> fields = bean.getFields();
		entity.setChartCfId(fields.get(VmField.CHART));
		entity.setStartDateCfId(fields.get(VmField.START_DATE));
		entity.setEndDateCfId(fields.get(VmField.END_DATE));
		entity.setSupervisorCfId(fields.get(VmField.SUPERVISOR));
		entity.setCoveragePersonCfId(fields.get(VmField.SUBSTITUTE));
		entity.setCalculatedDaysCfId(fields.get(VmField.USED_VACATION_DAYS));
		entity.setCommentCfId(fields.get(VmField.COMMENT));
		Map<VmScheme, Long> schemes = bean.getSchemes();
		entity.setFieldConfigSchemeId(schemes.get(VmScheme.FIELD_CONFIG_SCHEME));
		entity.setIssueTypeScreenSchemeId(schemes.get(VmScheme.ISSUE_TYPE_SCREEN_SCHEME));
		entity.setFieldScreenSchemeId(schemes.get(VmScheme.FIELD_SCREEN_SCHEME));
		entity.setFieldLayoutId(schemes.get(VmScheme.FIELD_LAYOUT));
		entity.setFieldLayoutSchemeId(schemes.get(VmScheme.FIELD_LAYOUT_SCHEME));
		// Joined with commas to match ConfigurationModel.split. An empty list stores "", which
		// reads back as an empty list.
		entity.setDocumentStatusesApprovedId(String.join(",", bean.getDocumentStatusesApprovedIds()));
		entity.setDocumentStatusesClosedId(String.join(",", bean.getDocumentStatusesClosedIds()));
		entity.setAutomaticSummary(bean.getAutomaticSummary());
		entity.setAutomaticSummaryText(bean.getAutomaticSummaryText());
		entity.setJobTime(bean.getJobTime());
		entity.setJobLastFireTime(bean.getJobLastFireTime());
		entity.setShowUserPickerWarning(bean.getShowUserPickerWarning());
		entity.setDaysBeforeLeaveWarning(bean.getDaysBeforeLeaveWarning());
		entity.setDefaultHolidaySchemeId(bean.getDefaultHolidaySchemeId());
		entity.setDefaultWorkweekSchemeId(bean.getDefaultWorkweekSchemeId());
		// ActiveObjects setters change only the entity object; without save nothing written above
		// reaches the database.
		entity.save();
	}
}
