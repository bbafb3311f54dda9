// Stand-in for the host (issue tracker) API: OSWorkflow's post-function; transientVars holds "issue" (the MutableIssue).
package com.opensymphony.workflow;

import com.opensymphony.module.propertyset.PropertySet;

import java.util.Map;

public interface FunctionProvider {
    void execute(Map transientVars, Map args, PropertySet ps);
}
