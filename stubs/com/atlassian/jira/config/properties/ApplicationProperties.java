// Stand-in for the host (issue tracker) API: the host's on/off options, read from JVM system properties (default off).
package com.atlassian.jira.config.properties;

import org.springframework.stereotype.Component;

@Component
public class ApplicationProperties {

    public boolean getOption(String key) {
        return Boolean.getBoolean(key);
    }
}
