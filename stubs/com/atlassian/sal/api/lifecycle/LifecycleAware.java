// Stand-in for the host (issue tracker) API: a component told by the host when the plug-in has started.
package com.atlassian.sal.api.lifecycle;

public interface LifecycleAware {

    void onStart();
}
