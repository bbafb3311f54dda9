/*
 * Lists the custom fields that the configuration maps. Each constant carries an i18n message key
 * for its label and a flag that says whether the field can be configured.
 */
package pl.com.tt.apdc.vacationmanager.configuration.enums;

public enum VmField {
	CHART("vacationmanager.action.configure.map.fields.chart.field"),
	START_DATE("vacationmanager.action.configure.map.fields.start.date.field"),
	END_DATE("vacationmanager.action.configure.map.fields.end.date.field"),
	SUPERVISOR("vacationmanager.action.configure.map.fields.supervisor.field"),
	SUBSTITUTE("vacationmanager.action.configure.map.fields.coverage.person.field"),
	USED_VACATION_DAYS("vacationmanager.action.configure.map.fields.used.vacation.days.hidden.field"),
	@Deprecated
	COMMENT("vacationmanager.action.configure.map.fields.comment.field", false);



	/**
	 * Every constant built with this constructor is configurable, and only COMMENT uses the
	 * two-argument form, passing false.
	 */
	VmField(String i18nKey) {
		this.i18nKey = i18nKey;
		this.configurable = true;
	}

	VmField(String i18nKey, Boolean configurable) {
		this.i18nKey = i18nKey;
		this.configurable = configurable;
	}

	String i18nKey;

	Boolean configurable;

	public String getI18nKey() {
		return this.i18nKey;
	}

	public  Boolean isConfigurable() {
		return configurable;
	}

}
