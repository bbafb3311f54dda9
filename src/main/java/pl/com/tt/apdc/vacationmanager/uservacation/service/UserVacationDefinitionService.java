/*
 * Contract for storing and querying per-user vacation definitions. It covers create and update,
 * lookup by id, user key or vacation kind, and single, cascading or bulk deletion. The Active
 * Objects @Transactional annotation marks it for transaction handling.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service;

import com.atlassian.activeobjects.tx.Transactional;

import java.util.List;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;

@Transactional
public interface UserVacationDefinitionService {

    UserVacationDefinitionModel create(UserVacationDefinitionModel userVacationDefinition);

    UserVacationDefinitionModel update(UserVacationDefinitionModel userVacationDefinition);

    UserVacationDefinitionModel getByUserKey(String userKey);

    List<UserVacationDefinitionModel> getAllByUserKey(String userKey);

    List<UserVacationDefinitionModel> getAll();

    /**
     * Overloaded with getById(int) below. A call with an int value binds to the int version, and a
     * boxed Integer binds to this one, so the two must stay consistent.
     */
    UserVacationDefinitionModel getById(final Integer id);

    List<UserVacationDefinitionModel> getByUserKeyAndVacationKind(String userKey, int vacationKindId);

    UserVacationDefinitionModel getById(int id);

    List<UserVacationDefinitionModel> getAllByVacationKind(VacationKindModel vacationKindModel);

    void deleteAll();

    boolean delete(UserVacationDefinitionModel userVacationDefinitionModel);

    boolean deleteCascade(UserVacationDefinitionModel userVacationDefinitionModel);
}
