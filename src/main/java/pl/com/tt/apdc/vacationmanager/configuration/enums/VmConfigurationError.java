package pl.com.tt.apdc.vacationmanager.configuration.enums;

/**
 * Categories of configuration errors; the name is the error key in the REST answer.
 */
public enum VmConfigurationError {
	PROJECT,
	ISSUE_TYPE,
	GROUP,
	FIELD
}
