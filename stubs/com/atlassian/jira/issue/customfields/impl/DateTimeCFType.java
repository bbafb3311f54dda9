// Stand-in for the host (issue tracker) API: the date-time custom field type (values are Timestamps).
package com.atlassian.jira.issue.customfields.impl;

public class DateTimeCFType extends AbstractSingleFieldType {
}
