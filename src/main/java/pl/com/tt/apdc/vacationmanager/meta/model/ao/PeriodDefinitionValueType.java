/*
 * Units a period length can be counted in; months is the only one.
 */
package pl.com.tt.apdc.vacationmanager.meta.model.ao;

public enum PeriodDefinitionValueType {
	MONTHS
}
