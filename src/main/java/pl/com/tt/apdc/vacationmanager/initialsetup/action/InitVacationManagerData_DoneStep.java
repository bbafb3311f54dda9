/*
 * Backs the final setup step, exposing the first vacation kind.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.action;

import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;

import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;

@Scanned
public class InitVacationManagerData_DoneStep extends ActionSupport {

	private VacationKindService vacationKindService;
	
	public InitVacationManagerData_DoneStep(VacationKindService vacationKindService) {
		this.vacationKindService = vacationKindService;
	}
	
	/**
	 * Takes element 0 of getAll(), so at least one vacation kind must exist: an empty list makes
	 * get(0) throw IndexOutOfBoundsException.
	 */
	public VacationKindModel getFirstVacationKind() {
		return vacationKindService.getAll().get(0);
	}
}
