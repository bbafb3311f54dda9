/*
 * Deletes every stored configuration row, so the next ConfigurationService read builds a model
 * that has only the fixed ADMIN group mapped.
 */
package pl.com.tt.apdc.vacationmanager.configuration.service;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;

@Component
public class ConfigurationRemoverService {

	private final ActiveObjects activeObjects;

	@Autowired
	public ConfigurationRemoverService(@ComponentImport ActiveObjects activeObjects) {
		this.activeObjects = activeObjects;
	}

	/**
	 * Deletes the stored configuration; reading it afterwards gives an empty model.
	 */
	public void removeAllConfiguration() {
		// Deletes all rows found, not just the first; with no rows the delete gets an empty array.
		activeObjects.delete(activeObjects.find(ConfigurationEntity.class));
	}
}
