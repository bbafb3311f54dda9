// Stand-in for the host (issue tracker) API: the licence manager; it has no licence and takes none.
package com.atlassian.upm.api.license;

import org.springframework.stereotype.Component;

import com.atlassian.upm.api.license.entity.PluginLicense;
import com.atlassian.upm.api.util.Option;

@Component
public class PluginLicenseManager {

    public Option<PluginLicense> getLicense() {
        return Option.none();
    }
}
