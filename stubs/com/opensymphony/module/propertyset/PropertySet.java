// Stand-in for the host (issue tracker) API: OSWorkflow's property set handed to functions (the stand-in keeps none).
package com.opensymphony.module.propertyset;

public interface PropertySet {
}
