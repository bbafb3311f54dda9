/*
 * Whether a vacation kind happens once or repeats each period.
 */
package pl.com.tt.apdc.vacationmanager.meta.model.ao;

public enum VacationKindType {
	ONE_TIME, 
	RECURRING
}
