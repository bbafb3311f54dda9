// Stand-in for the host (issue tracker) API: the number custom field type (values are Doubles).
package com.atlassian.jira.issue.customfields.impl;

public class NumberCFType extends AbstractSingleFieldType {
}
