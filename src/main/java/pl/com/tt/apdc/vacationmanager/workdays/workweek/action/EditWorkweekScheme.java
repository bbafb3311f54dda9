/*
 * Runs the HR-only edit page for one workweek scheme, on top of the view action it extends, which
 * loads the scheme as soon as schemeId is set. The "action" request value picks one of two edits.
 * A rename is checked for an empty or taken name. A workday edit replaces the day flags. Each edit
 * builds a WorkweekSchemeBean from the loaded scheme, saves it through the manager service and
 * redirects back to the referring page. With no matching action, the inherited view runs instead.
 */
package pl.com.tt.apdc.vacationmanager.workdays.workweek.action;

import com.atlassian.jira.config.properties.ApplicationProperties;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.bean.WorkweekSchemeBean;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeManagerService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeService;

import webwork.action.ResultException;

@Scanned
public class EditWorkweekScheme extends ViewWorkweekScheme {

    /**
     * Values of the action request parameter that both doExecute and validate switch on.
     */
    private static final String ACTION_EDIT_NAME = "edit-name";
    private static final String ACTION_EDIT_WORKDAYS = "edit-workdays";

    private final I18nHelper i18nHelper;
    private final WorkweekSchemeManagerService workweekSchemeManagerService;
    private final WorkweekSchemeService workweekSchemeService;

    /**
     * Indexed by day number 0 to 6 and filled by setWorkday from the request; days not submitted
     * stay null rather than false, and the whole array becomes the scheme's workweek.
     */
    private Boolean[] workdays = new Boolean[7];
    private String newSchemeName;

    @Autowired
    public EditWorkweekScheme(@ComponentImport I18nHelper i18nHelper,
            ConfigurationService configurationService,
            @ComponentImport ApplicationProperties applicationProperties,
            WorkweekSchemeManagerService workweekSchemeManagerService,
            WorkweekSchemeService workweekSchemeService) {
        super(configurationService, applicationProperties, workweekSchemeService);
        this.i18nHelper = i18nHelper;
        this.workweekSchemeManagerService = workweekSchemeManagerService;
        this.workweekSchemeService = workweekSchemeService;
    }

    @Override
    public boolean hasPermissionsToView() {
        return isLoggedUserInGroup(VmGroup.HR);
    }

    @Override
    public String doExecute() throws Exception {
        if (getAction() != null) {
            switch (getAction()) {
                case ACTION_EDIT_NAME:
                    // getScheme() returns the model loaded in setSchemeId, so the bean starts from
                    // the stored scheme and only the name changes.
                    WorkweekSchemeBean newWorkweekScheme = new WorkweekSchemeBean(getScheme());
                    newWorkweekScheme.setName(newSchemeName);
                    workweekSchemeManagerService.update(newWorkweekScheme);
                    // Both edits go back to the page that sent the form instead of rendering this
                    // view.
                    return getRedirectToReferer();
                case ACTION_EDIT_WORKDAYS:
                    WorkweekSchemeBean updatedWorkweekScheme = new WorkweekSchemeBean(getScheme());
                    updatedWorkweekScheme.setWorkweekDays(workdays);
                    workweekSchemeManagerService.update(updatedWorkweekScheme);
                    return getRedirectToReferer();
            }
        }
        return super.doExecute();
    }

    @Override
    protected void validate() throws ResultException {
        if (getAction() != null) {
            switch (getAction()) {
                case ACTION_EDIT_NAME:
                    // A name of only spaces counts as empty, e.g. "  " trims to length 0.
                    if (newSchemeName == null || newSchemeName.trim().length() <= 0) {
                        getErrors().put("error", i18nHelper.getText("vacationmanager.action.manage.schemes.set.name.error.name.empty"));
                    }
                    // The null guard keeps a missing name away from the lookup; a blank name can
                    // still reach both checks, and both write under the same "error" key.
                    if (newSchemeName != null
                            && workweekSchemeService.isAlreadyExistsWithName(newSchemeName)) {
                        getErrors().put("error", i18nHelper.getText("vacationmanager.action.manage.schemes.add.new.error.name.already.exists", newSchemeName));
                    }
                    break;
            }
        }
        // Only edit-name has its own checks, so edit-workdays gets just the inherited validation.
        super.validate();
    }

    // Each value is the index of a day marked as a workday
    public void setWorkday(String[] days) {
        // Each value must parse as an integer from 0 to 6; other text throws NumberFormatException
        // and a larger number throws ArrayIndexOutOfBoundsException. For example, {"0", "4"} sets
        // workdays[0] and workdays[4] to true.
        for (String day : days) {
            workdays[Integer.parseInt(day)] = true;
        }
    }

    public void setNewSchemeName(String newSchemeName) {
        this.newSchemeName = newSchemeName;
    }

}
