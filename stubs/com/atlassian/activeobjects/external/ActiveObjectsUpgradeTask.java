// Stand-in for the host (issue tracker) API: an upgrade of the plug-in's ActiveObjects data, run by the start.
package com.atlassian.activeobjects.external;

public interface ActiveObjectsUpgradeTask {
    ModelVersion getModelVersion();

    void upgrade(ModelVersion currentVersion, ActiveObjects activeObjects);
}
