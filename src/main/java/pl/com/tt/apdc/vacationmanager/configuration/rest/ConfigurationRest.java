/*
 * Exposes the add-on configuration over JAX-RS under /configuration, reading it through
 * ConfigurationService.getConfiguration() and turning it into response beans. Each endpoint first
 * calls validateLicense and then, except get-all, validatePermissions with the admin group, so a
 * failed check stops the request before any read or write. Updates go through
 * ConfigurationManagerService.put, full removal through ConfigurationRemoverService, and error
 * listing through ConfigurationValidationService. Two endpoints also drive UserVacationJob or
 * UserVacationManager. Write endpoints respond with a fresh read of the stored configuration
 * rather than echoing the request.
 */
package pl.com.tt.apdc.vacationmanager.configuration.rest;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import javax.ws.rs.Consumes;
import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmConfigurationError;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.FieldsConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.GeneralConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.GroupsConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationRemoverService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationValidationService;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;

/**
 * Rest for accessing and manipulating the add-on's configuration. All calls
 * require a valid license; all calls except reading the whole configuration
 * also require the VacationManager admin group.
 */
@Path("/configuration")
@Scanned
public class ConfigurationRest {

	/**
	 * All collaborators are injected once through the constructor and never reassigned.
	 */
	private final PermissionsRestValidator restPermissionsValidator;
	private final ConfigurationService configurationService;
	private final ConfigurationManagerService configurationManagerService;
	private final ConfigurationRemoverService configurationRemoverService;
	private final ConfigurationValidationService configurationValidationService;
	private final UserVacationManager userVacationManager;
	private final UserVacationJob userVacationJob;

	/**
	 * Constructor with dependencies.
	 *
	 * @param restPermissionsValidator {@link PermissionsRestValidator}
	 * @param configurationService {@link ConfigurationService}
	 * @param configurationManagerService {@link ConfigurationManagerService}
	 * @param configurationRemoverService {@link ConfigurationRemoverService}
	 * @param configurationValidationService {@link ConfigurationValidationService}
	 * @param userVacationManager {@link UserVacationManager}
	 * @param userVacationJob {@link UserVacationJob}
	 */
	@Autowired
	public ConfigurationRest(
			PermissionsRestValidator restPermissionsValidator,
			ConfigurationService configurationService,
			ConfigurationManagerService configurationManagerService,
			ConfigurationRemoverService configurationRemoverService,
			ConfigurationValidationService configurationValidationService,
			UserVacationManager userVacationManager,
			UserVacationJob userVacationJob) {
		this.restPermissionsValidator = restPermissionsValidator;
		this.configurationService = configurationService;
		this.configurationManagerService = configurationManagerService;
		this.configurationRemoverService = configurationRemoverService;
		this.configurationValidationService = configurationValidationService;
		this.userVacationManager = userVacationManager;
		this.userVacationJob = userVacationJob;
	}

	/**
	 * Get all of the currently stored configuration.
	 * 只是把配置功能页面的所有参数都显示了出来
	 * @return {@link ConfigurationBean}
	 */
	@GET
	@Path("/get-all")
	@Produces({MediaType.APPLICATION_JSON})
	public Response getAllConfiguration() {
		// Only the license is checked here, so users without the admin group but with a valid
		// license may read the full configuration.
		restPermissionsValidator.validateLicense();
		return Response.ok(new ConfigurationBean(
				configurationService.getConfiguration()))
				.build();
	}

	/**
	 * Get all of the stored general configuration.
	 *
	 * @return {@link GeneralConfigurationBean}
	 */
	@GET
	@Path("/general")
	@Produces({MediaType.APPLICATION_JSON})
	public Response getGeneralConfiguration() {
		// Unlike get-all, this read also requires the admin group.
		restPermissionsValidator.validateLicense();
		restPermissionsValidator.validatePermissions(VmGroup.ADMIN);
		return Response.ok(new GeneralConfigurationBean(
				configurationService.getConfiguration()))
				.build();
	}

	/**
	 * Update the general configuration.
	 *
	 * @param newGeneralConfiguration {@link GeneralConfigurationBean}
	 *
	 * @return {@link GeneralConfigurationBean}
	 */
	@PUT
	@Path("/general")
	@Consumes({MediaType.APPLICATION_JSON})
	@Produces({MediaType.APPLICATION_JSON})
	public Response setGeneralConfiguration(
			GeneralConfigurationBean newGeneralConfiguration) {
		restPermissionsValidator.validateLicense();
		restPermissionsValidator.validatePermissions(VmGroup.ADMIN);
		// Starts from the whole stored configuration so that settings outside the general section
		// are written back unchanged by put.
		ConfigurationBean updatedConfig =
				new ConfigurationBean(configurationService.getConfiguration());
		// Only five values are taken from the request. The id, done, project and jobLastFireTime
		// of the incoming bean are ignored, so a client cannot change them through this endpoint.
		updatedConfig.setAutomaticSummary(
				newGeneralConfiguration.getAutomaticSummary());
		updatedConfig.setAutomaticSummaryText(
				newGeneralConfiguration.getAutomaticSummaryText());
		updatedConfig.setJobTime(newGeneralConfiguration.getJobTime());
		updatedConfig.setShowUserPickerWarning(
				newGeneralConfiguration.getShowUserPickerWarning());
		updatedConfig.setDaysBeforeLeaveWarning(
				newGeneralConfiguration.getDaysBeforeLeaveWarning());
		// put runs before reloadJobRunner, so the job runner is reloaded only once the new values,
		// including jobTime, have been stored.
		configurationManagerService.put(updatedConfig);
		userVacationJob.reloadJobRunner();
		// The response is built from a new read of the configuration, so it shows what was stored
		// rather than what was sent.
		return Response.ok(new GeneralConfigurationBean(
				configurationService.getConfiguration()))
				.build();
	}

	/**
	 * Gets groups configuration for VacationManager: every configurable
	 * VacationManager group that has a Jira group assigned.
	 *
	 * @return {@link GroupsConfigurationBean}
	 */
	@GET
	@Path("/groups")
	@Produces({MediaType.APPLICATION_JSON})
	public Response getGroupsConfiguration() {
		restPermissionsValidator.validateLicense();
		restPermissionsValidator.validatePermissions(VmGroup.ADMIN);
		GroupsConfigurationBean groups = new GroupsConfigurationBean();
		// Groups that are not configurable are skipped, and configurable ones without an assigned
		// Jira group are left out of the map, so a missing key means unassigned. With no
		// assignments the response is a bean with nothing put into it.
		for(VmGroup group : VmGroup.values()) {
			if(group.isConfigurable()) {
				Group jiraGroup = configurationService.getConfiguration().getGroup(group);
				if(jiraGroup != null) {
					groups.put(group, jiraGroup);
				}
			}
		}
		return Response.ok(groups).build();
	}

	/**
	 * Gets fields configuration for VacationManager: every configurable
	 * field that has a custom field assigned.
	 *
	 * @return {@link FieldsConfigurationBean}
	 */
	@GET
	@Path("/fields")
	@Produces({MediaType.APPLICATION_JSON})
	public Response getFieldsConfiguration() {
		restPermissionsValidator.validateLicense();
		restPermissionsValidator.validatePermissions(VmGroup.ADMIN);
		FieldsConfigurationBean fields = new FieldsConfigurationBean();
		// Same filtering as the groups endpoint: non-configurable fields are skipped and fields
		// with no custom field assigned are omitted.
		for(VmField field : VmField.values()) {
			if(field.isConfigurable()) {
				CustomField jiraField = configurationService.getConfiguration().getField(field);
				if(jiraField != null) {
					fields.put(field,
							configurationService.getConfiguration().getField(field));
				}
			}
		}
		return Response.ok(fields).build();
	}

	/**
	 * Get {@link ErrorContainerBean} containing all of the current configuration errors
	 * pertaining to: project, issue types, groups and fields.
	 *
	 * @return {@link ErrorContainerBean}
	 */
	@GET
	@Path("/errors")
	@Produces({MediaType.APPLICATION_JSON})
	public Response getConfigurationErrors() {
		restPermissionsValidator.validateLicense();
		restPermissionsValidator.validatePermissions(VmGroup.ADMIN);
		// Errors are collected in a fixed order (project, issue types, groups, then fields), each
		// added under its VmConfigurationError name as the key. If no category reports anything,
		// the container stays empty.
		ErrorContainerBean errors = new ErrorContainerBean();
		configurationValidationService.getProjectConfigurationErrors()
				.forEach(error -> errors.add(
						VmConfigurationError.PROJECT.toString(), error));
		configurationValidationService.getIssueTypesConfigurationErrors()
				.forEach(error -> errors.add(
						VmConfigurationError.ISSUE_TYPE.toString(), error));
		configurationValidationService.getGroupsConfigurationErrors()
				.forEach(error -> errors.add(
						VmConfigurationError.GROUP.toString(), error));
		configurationValidationService.getFieldsConfigurationErrors()
				.forEach(error -> errors.add(
						VmConfigurationError.FIELD.toString(), error));
		// Returned with status 200 even when errors are present, because the errors are part of
		// the body, not the status.
		return Response.ok(errors).build();
	}

	/**
	* Removes the entire configuration.
	*
	* @return {@link ConfigurationBean}
	*/
	@DELETE
	@Path("/all")
	@Produces({MediaType.APPLICATION_JSON})
	public Response deleteConfiguration() {
	// Both checks run before removal, so a call without a license or the admin group removes
	// nothing.
	restPermissionsValidator.validateLicense();
	restPermissionsValidator.validatePermissions(VmGroup.ADMIN);
	configurationRemoverService.removeAllConfiguration();
	// The configuration is read back after removal, so the response shows whatever the service
	// returns once everything is removed.
	return Response.ok(new ConfigurationBean(
	configurationService.getConfiguration()))
	.build();
	}

	/**
	 * Refreshes the recurring vacations definitions.
	 *
	 * @return {@link GeneralConfigurationBean} containing the current general configuration
	 */
	@POST
	@Path("/refresh-recurring-vacation-definitions")
	@Produces({MediaType.APPLICATION_JSON})
	public Response refreshRecurringVacationDefinitions(){
		restPermissionsValidator.validateLicense();
		restPermissionsValidator.validatePermissions(VmGroup.ADMIN);
		// Recurring vacation definitions are updated first, so the general configuration returned
		// afterwards is read only once that update has finished.
		userVacationManager.updateAllRecurringVacations();
		// Reuses the general GET handler for the response, which repeats the license and admin
		// checks already passed above before reading the configuration.
		return getGeneralConfiguration();
	}

}
