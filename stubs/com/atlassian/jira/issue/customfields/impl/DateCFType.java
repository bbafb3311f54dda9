// Stand-in for the host (issue tracker) API: the date picker custom field type (values are Timestamps at midnight).
package com.atlassian.jira.issue.customfields.impl;

public class DateCFType extends AbstractSingleFieldType {
}
