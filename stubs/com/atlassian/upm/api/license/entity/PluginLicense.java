// Stand-in for the host (issue tracker) API: a plug-in licence (the stand-in host has none).
package com.atlassian.upm.api.license.entity;

public interface PluginLicense {
    boolean isEvaluation();

    boolean isValid();
}
