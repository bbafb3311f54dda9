/*
 * Decides whether the plugin may run, based on the license the plugin license manager holds.
 */
package pl.com.tt.apdc.vacationmanager.core.service;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.upm.api.license.PluginLicenseManager;
import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class LicenseService {

    private final PluginLicenseManager licenseManager;


    @Autowired
    public LicenseService(@ComponentImport PluginLicenseManager licenseManager) {
        this.licenseManager = licenseManager;
    }

    /**
     * With no license at all the result is false. A non-evaluation license gives true without
     * consulting isValid, so the validity flag only matters for evaluation licenses.
     */
    public boolean isLicenseValid() {
        Option<PluginLicense> licenseOption = licenseManager.getLicense();
        if (licenseOption.isDefined()) {
            PluginLicense pluginLicense = licenseOption.get();
            if (pluginLicense.isEvaluation()) {
                return pluginLicense.isValid();
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

}
