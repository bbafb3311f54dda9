/*
 * Creates the vacation issue type for a project and connects it to the project.
 * createIssueTypeConfiguration makes the issue type through IssueTypeFacade and puts its id into
 * an IssueTypeDefinition. It then builds an issue type scheme from that definition, assigns the
 * scheme to the project, and registers the vacation kind against the new issue type id. The steps
 * must run in this order, because the scheme and the vacation kind both need an id that exists
 * only once the issue type is created. The issue type and scheme are returned in an
 * IssueTypeCreationResult, whose field config scheme ConfigurationBeanGenerator stores.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.beans.ConstructorProperties;

import javax.inject.Inject;
import javax.inject.Named;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.initialsetup.facade.IssueTypeFacade;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.IssueTypeDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;

@Named
public class IssueTypeService {
	private static final Logger log = LoggerFactory.getLogger(IssueTypeService.class);

	/**
	 * Holder with final fields, created through its builder. Its all-args constructor is
	 * package-private and carries ConstructorProperties, so tools that match constructor
	 * parameters by name can still build it.
	 */
	@Data
	@Builder
	@AllArgsConstructor(access = AccessLevel.PACKAGE, onConstructor = @__(@ConstructorProperties({"issueType", "fieldConfigScheme"})))
	public static final class IssueTypeCreationResult {
		private final IssueType issueType;
		private final FieldConfigScheme fieldConfigScheme;
	}

	private final I18nHelper i18nHelper;
	private final IssueTypeFacade issueTypeFacade;
	private final VacationKindService vacationKindService;

	@Inject
	public IssueTypeService(@ComponentImport I18nHelper i18nHelper, IssueTypeFacade issueTypeFacade, VacationKindService vacationKindService) {
		this.i18nHelper = i18nHelper;
		this.issueTypeFacade = issueTypeFacade;
		this.vacationKindService = vacationKindService;
	}

	public IssueTypeCreationResult createIssueTypeConfiguration(Project project, VacationTypeBean vacationTypeBean) {
		log.info("Started creating IssueType configuration");
		String issueTypeName = vacationTypeBean.getName();
		String issueTypeDescription = vacationTypeBean.getDescription();
		IssueTypeDefinition issueTypeDefinition = new IssueTypeDefinition(issueTypeName, issueTypeDescription);
		IssueType issueType = issueTypeFacade.createNewIssueType(issueTypeName, issueTypeDescription, null);
		issueTypeDefinition.addIssueTypeIdToList(issueType.getId());

		FieldConfigScheme fcs = createIssueTypeConfiguration(project, issueTypeDefinition);

		vacationKindService.create(vacationTypeBean, issueType.getId());

		IssueTypeCreationResult result = IssueTypeCreationResult.builder().issueType(issueType).fieldConfigScheme(fcs).build();
		log.info("Done creating IssueType configuration");
		return result;
	}

	/**
	 * The scheme takes its name and description from the definition and its issue types from the
	 * ids added to it, here only the newly created one. It must be created before it can be
	 * assigned to the project.
	 */
	private FieldConfigScheme createIssueTypeConfiguration(Project p, IssueTypeDefinition issueTypeDefinition) {
		FieldConfigScheme fcs = issueTypeFacade.createIssueTypeScheme(issueTypeDefinition.getIssueTypeSchemeName(),
			issueTypeDefinition.getIssueTypeSchemeDescription(),
			issueTypeDefinition.getIssueTypeIds());
		issueTypeFacade.assignIssueTypeSchemeToProject(p, fcs);
		return fcs;
	}

}
