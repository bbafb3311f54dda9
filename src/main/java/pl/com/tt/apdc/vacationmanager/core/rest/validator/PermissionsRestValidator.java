/*
 * Guards REST calls with two independent checks. Each check throws UnauthorizedRestException with
 * a translated message when it fails. validateLicense fails when the license service reports no
 * valid license. validatePermissions fails unless the logged-in user belongs to at least one of
 * the given groups. A caller that needs both checks must call each method.
 */
package pl.com.tt.apdc.vacationmanager.core.rest.validator;

import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.UnauthorizedRestException;
import pl.com.tt.apdc.vacationmanager.core.service.LicenseService;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;

@Named
public class PermissionsRestValidator {

    private final I18nHelper i18nHelper;
    private final UserManagementService userManagementService;
    private final LicenseService licenseService;

    @Inject
    public PermissionsRestValidator(@ComponentImport I18nHelper i18nHelper,
                                    UserManagementService userManagementService,
                                    LicenseService licenseService) {
        this.i18nHelper = i18nHelper;
        this.userManagementService = userManagementService;
        this.licenseService = licenseService;
    }

    /**
     * Failure carries code 0. The text is looked up through the i18n helper at the moment of
     * failure.
     */
    public void validateLicense() throws UnauthorizedRestException {
        if (!licenseService.isLicenseValid()) {
            throw new UnauthorizedRestException(0, i18nHelper.getText("vacationmanager.rest.error.invalid.license"));
        }
    }

    /**
     * Groups are OR-ed, so the first group the logged-in user belongs to ends the check
     * successfully. Calling with no groups passes without asking the user service anything. A
     * failure carries code 1, which keeps it apart from the license failure's code 0.
     */
    public void validatePermissions(VmGroup... groupPermissions) throws UnauthorizedRestException {
        if (groupPermissions.length <= 0) {
            return;
        }
        for (VmGroup group : groupPermissions) {
            if (userManagementService.isLoggedUserInGroup(group)) {
                return;
            }
        }
        throw new UnauthorizedRestException(1, i18nHelper.getText("vacationmanager.rest.error.invalid.permissions"));
    }


}
