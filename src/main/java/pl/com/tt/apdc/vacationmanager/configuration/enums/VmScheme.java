package pl.com.tt.apdc.vacationmanager.configuration.enums;

/**
 * Host schemes created at initial setup, one Init_Data column each.
 */
public enum VmScheme {
	FIELD_CONFIG_SCHEME,
	ISSUE_TYPE_SCREEN_SCHEME,
	FIELD_SCREEN_SCHEME,
	FIELD_LAYOUT,
	FIELD_LAYOUT_SCHEME
}
