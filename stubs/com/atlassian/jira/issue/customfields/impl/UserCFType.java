// Stand-in for the host (issue tracker) API: the user picker custom field type (values are ApplicationUsers).
package com.atlassian.jira.issue.customfields.impl;

public class UserCFType extends AbstractSingleFieldType {
}
