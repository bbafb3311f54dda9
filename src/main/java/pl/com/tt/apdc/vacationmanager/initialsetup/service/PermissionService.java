/*
 * Creates a permission scheme for the vacation project and assigns it.
 * createPermissionConfiguration names the scheme with the project key and builds 20 grant inputs
 * through PermissionFacade. The holders are logged-in users, reporter, assignee, anyone, a project
 * role and the HR group. It creates the scheme from these grants and then assigns it to the
 * project by the new scheme's id, so creation must come first. The HR group reaches the grants
 * only by name, through a map keyed by VmGroup.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.permission.JiraPermissionHolderType;
import com.atlassian.jira.permission.PermissionGrantInput;
import com.atlassian.jira.permission.PermissionHolderType;
import com.atlassian.jira.permission.PermissionScheme;
import com.atlassian.jira.permission.ProjectPermissions;
import com.atlassian.jira.permission.data.CustomPermissionHolderType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.PermissionFacade;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.PermissionDefinition;

@Named
public class PermissionService {
	private static final Logger log = LoggerFactory.getLogger(PermissionService.class);

	private final I18nHelper i18nHelper;
	private final PermissionFacade permissionFacade;

	@Inject
	public PermissionService(@ComponentImport I18nHelper i18nHelper, PermissionFacade permissionFacade) {
		this.i18nHelper = i18nHelper;
		this.permissionFacade = permissionFacade;
	}

	public void createPermissionConfiguration(Project project, Group groupHr) {
		log.info("Started creating Permission configuration");
		// The project key is the message argument for the scheme name; the description key takes
		// no argument.
		String permissionSchemeName = i18nHelper.getText("vacationmanager.initialsetup.permission.scheme.name", project.getKey());
		String permissionSchemeDescription = i18nHelper.getText("vacationmanager.default.permission.scheme.description");

		// Only the HR entry is filled, and every group grant below looks up VmGroup.HR. The group
		// is referenced by its name, so groupHr must be non-null.
		Map<VmGroup, String> groups = new HashMap<>();
		groups.put(VmGroup.HR, groupHr.getName());

		PermissionDefinition permissionDefinition = new PermissionDefinition(permissionSchemeName, permissionSchemeDescription);
		permissionDefinition.setPermissionGrantList(getBuildedPermissionGrantList(groups));
		PermissionScheme ps = permissionFacade.createPermissionScheme(
			permissionDefinition.getSchemeName(),
			permissionDefinition.getSchemeDescription(),
			permissionDefinition.getPermissionGrantList());
		permissionFacade.assignPermissionSchemeToProject(project, ps.getId());

		log.info("Done creating Permission configuration");
	}

	/**
	 * Builds a new list on each call, adding grants in a fixed order; a permission given to
	 * several holders appears once per holder. Two facade overloads are used: holder type plus
	 * permission where the holder needs no parameter, and holder type, parameter and permission
	 * where a group name, a role id or null is passed.
	 */
	private List<PermissionGrantInput> getBuildedPermissionGrantList(Map<VmGroup, String> groups) {
		List<PermissionGrantInput> permissionsList = new ArrayList<>();
		// An applicationRole holder with a null parameter is not tied to a specific application
		// role, which Jira treats as any logged-in user. It is reused for the browse, view,
		// assignable and create grants.
		PermissionHolderType anyLoggedUserPermission = CustomPermissionHolderType.permissionHolderType("applicationRole", null);

		// Read-level access for logged-in users: browsing the project, viewing the read-only
		// workflow and seeing voters and watchers.
		permissionsList.add(permissionFacade.createPermissionGrantInput(anyLoggedUserPermission, ProjectPermissions.BROWSE_PROJECTS));
		permissionsList.add(permissionFacade.createPermissionGrantInput(anyLoggedUserPermission, ProjectPermissions.VIEW_READONLY_WORKFLOW));
		permissionsList.add(permissionFacade.createPermissionGrantInput(anyLoggedUserPermission, ProjectPermissions.VIEW_VOTERS_AND_WATCHERS));

		permissionsList.add(permissionFacade.createPermissionGrantInput(anyLoggedUserPermission, ProjectPermissions.ASSIGNABLE_USER));
		// Project role 10002 administers the project; anyone is assignable
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.PROJECT_ROLE, "10002", ProjectPermissions.ADMINISTER_PROJECTS));
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.ANYONE, null, ProjectPermissions.ASSIGNABLE_USER));

		// Creating issues is open to every logged-in user, while editing below is limited to the
		// reporter and HR.
		permissionsList.add(permissionFacade.createPermissionGrantInput(anyLoggedUserPermission, ProjectPermissions.CREATE_ISSUES));

		// REPORTER and HR GROUP can edit issue
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.REPORTER, ProjectPermissions.EDIT_ISSUES));
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.GROUP, groups.get(VmGroup.HR), ProjectPermissions.EDIT_ISSUES));

		// REPORTER, ASSIGNEE, HR GROUP can transition issue
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.REPORTER, ProjectPermissions.TRANSITION_ISSUES));
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.ASSIGNEE, ProjectPermissions.TRANSITION_ISSUES));
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.GROUP, groups.get(VmGroup.HR), ProjectPermissions.TRANSITION_ISSUES));

		// Project role 10002 can manage Watchers
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.PROJECT_ROLE, "10002", ProjectPermissions.MANAGE_WATCHERS));

		// HR GROUP can modify reporter
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.GROUP, groups.get(VmGroup.HR), ProjectPermissions.MODIFY_REPORTER));

		// HR GROUP, REPORTER, ASSIGNEE can add comments
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.GROUP, groups.get(VmGroup.HR), ProjectPermissions.ADD_COMMENTS));
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.REPORTER, ProjectPermissions.ADD_COMMENTS));
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.ASSIGNEE, ProjectPermissions.ADD_COMMENTS));
		// Adding attachments is granted to ANYONE, with a null parameter because that holder takes
		// none.
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.ANYONE, null, ProjectPermissions.CREATE_ATTACHMENTS));

		// Anyone can delete their own attachments and HR GROUP can delete all attachments
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.ANYONE, null, ProjectPermissions.DELETE_OWN_ATTACHMENTS));
		// Counting this one, the HR group receives five grants: edit, transition, modify reporter,
		// add comments and delete all attachments.
		permissionsList.add(permissionFacade.createPermissionGrantInput(JiraPermissionHolderType.GROUP, groups.get(VmGroup.HR), ProjectPermissions.DELETE_ALL_ATTACHMENTS));

		return permissionsList;
	}

}
