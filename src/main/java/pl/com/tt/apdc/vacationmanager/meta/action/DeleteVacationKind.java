/*
 * Deletes one vacation kind chosen by vacationKindId, then detaches its issue type from the
 * plugin's field configuration scheme, and redirects to the kind list on every path. The kind is
 * removed through VacationKindService.deleteCascade before the issue type is looked up, using the
 * issue type id held in the already-loaded model. Only administrators may run it.
 */
package pl.com.tt.apdc.vacationmanager.meta.action;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.IssueTypeFacade;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;

@Scanned
public class DeleteVacationKind extends ActionSupport {

	private final VacationKindService vacationKindService;
	private final IssueTypeManager issueTypeManager;
	private final IssueTypeFacade issueTypeFacade;
	private final FieldConfigSchemeManager fieldConfigSchemeManager;

	private Integer vacationKindId;

	@Autowired
	public DeleteVacationKind(
			VacationKindService vacationKindService, 
			@ComponentImport IssueTypeManager issueTypeManager,
			IssueTypeFacade issueTypeFacade,
			@ComponentImport FieldConfigSchemeManager fieldConfigSchemeManager) {
		this.vacationKindService = vacationKindService;
		this.issueTypeManager = issueTypeManager;
		this.issueTypeFacade = issueTypeFacade;
		this.fieldConfigSchemeManager = fieldConfigSchemeManager;
	}

	@Override
	public boolean hasPermissionsToView() {
		if (isAdmin()) {
			return true;
		}
		return false;
	}

	@Override
	public String doExecute() throws Exception {
		// A missing id short-circuits to null, so the service is never asked for a null key.
		VacationKindModel vacationKind = vacationKindId == null ? null : vacationKindService.getById(vacationKindId);
		// A kind that is already gone leaves nothing to delete.
		if (vacationKind == null) {
			return getRedirect("VacationManager.ManageVacationKinds.jspa");
		}
		vacationKindService.deleteCascade(vacationKind);
		// The issue type may already be gone from Jira; then there is nothing to detach and the
		// scheme is left untouched.
		IssueType issueType = issueTypeManager.getIssueType(vacationKind.getIssueTypeId());
		if (issueType != null) {
			// The scheme id comes from the stored configuration through the inherited
			// configurationService, keyed by VmScheme.FIELD_CONFIG_SCHEME.
			issueTypeFacade.removeIssueTypeFromScheme(
					fieldConfigSchemeManager.getFieldConfigScheme(
							configurationService.getConfiguration().getSchemeId(VmScheme.FIELD_CONFIG_SCHEME)),
					issueType);
		}
		return getRedirect("VacationManager.ManageVacationKinds.jspa");
	}

	public Integer getVacationKindId() {
		return vacationKindId;
	}

	public void setVacationKindId(Integer vacationKindId) {
		this.vacationKindId = vacationKindId;
	}

}
