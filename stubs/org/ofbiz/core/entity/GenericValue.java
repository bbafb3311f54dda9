// Stand-in for the host (issue tracker) API: a stored row (only used as a type).
package org.ofbiz.core.entity;

public class GenericValue {
}
