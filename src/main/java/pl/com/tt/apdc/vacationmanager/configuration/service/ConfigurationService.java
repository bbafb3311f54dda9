/*
 * Queries ActiveObjects on each call and keeps no cache, so every caller sees the values stored at
 * that moment. The first row, or null when there is none, goes into a new ConfigurationModel
 * together with the host managers and scheme services. Project, group, field and default-scheme
 * lookups then happen later, when the model's getters are called. Validation and permission checks
 * elsewhere call getConfiguration each time, so they pick up a new setup or a removal at once.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.groups.GroupManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeService;

/**
 * Reads the stored configuration (the one Init_Data row).
 */
@Component
public class ConfigurationService {

	/**
	 * Held only to pass into each new ConfigurationModel, which uses these to resolve stored ids.
	 */
	private final ActiveObjects activeObjects;
	private final ProjectManager projectManager;
	private final GroupManager groupManager;
	private final CustomFieldManager customFieldManager;
	private final HolidaySchemeService holidaySchemeService;
	private final WorkweekSchemeService workweekSchemeService;

	@Autowired
	public ConfigurationService(@ComponentImport ActiveObjects activeObjects,
			@ComponentImport ProjectManager projectManager,
			@ComponentImport GroupManager groupManager,
			@ComponentImport CustomFieldManager customFieldManager,
			HolidaySchemeService holidaySchemeService,
			WorkweekSchemeService workweekSchemeService) {
		this.activeObjects = activeObjects;
		this.projectManager = projectManager;
		this.groupManager = groupManager;
		this.customFieldManager = customFieldManager;
		this.holidaySchemeService = holidaySchemeService;
		this.workweekSchemeService = workweekSchemeService;
	}

	/**
	 * Never null: with no stored row (before setup, after removal) the model is empty.
	 */
	public ConfigurationModel getConfiguration() {
		// If several rows exist, only the first is read, matching the row that
		// ConfigurationManagerService writes.
		ConfigurationEntity[] rows = activeObjects.find(ConfigurationEntity.class);
		// A null entity makes the model skip the column copy and keep only the seeded ADMIN group.
		return new ConfigurationModel(rows.length > 0 ? rows[0] : null, projectManager, groupManager,
				customFieldManager, holidaySchemeService, workweekSchemeService);
	}
}
