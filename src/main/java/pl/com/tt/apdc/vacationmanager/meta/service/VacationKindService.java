/*
 * Declares the operations on vacation kinds: creation from a VacationTypeBean, lookups that return
 * VacationKindModel, and deletes. The @Transactional annotation runs each declared method inside
 * an ActiveObjects transaction.
 */
package pl.com.tt.apdc.vacationmanager.meta.service;

import com.atlassian.activeobjects.tx.Transactional;

import java.util.List;

import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;

@Transactional
public interface VacationKindService {

    boolean create(VacationTypeBean vacationTypeBean, String issueTypeId);

    boolean createAndAddToScreen(VacationTypeBean vacationTypeBean);

    VacationKindModel getById(int id);

    VacationKindModel getByIssueTypeId(String issueTypeId);

    List<VacationKindModel> getAll();

    List<VacationKindModel> getByVacationKindType(VacationKindType vacationKindType);

    boolean hasDefinitions(VacationKindModel vacationKind);

    boolean delete(VacationKindModel vacationKind);

    boolean deleteCascade(VacationKindModel vacationKind);

    void deleteAll();
}
