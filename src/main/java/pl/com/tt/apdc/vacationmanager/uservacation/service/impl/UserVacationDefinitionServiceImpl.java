/*
 * Persists user vacation definitions through Active Objects. Reads go through find or a direct get
 * and convert each entity to a model with toModel. Create and update both funnel into write, which
 * copies the user key, kind and day limit onto the entity, saves it and returns a freshly built
 * model. Plain delete removes only the definition row; the cascading variants first hand each
 * instance to the instance service for its own cascade.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import net.java.ao.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;

/**
 * Stores the users' vacation definitions, one per user and vacation kind.
 */
@Component
public class UserVacationDefinitionServiceImpl implements UserVacationDefinitionService {

    private final ActiveObjects ao;
    private final IssueTypeManager issueTypeManager;
    private final UserVacationInstanceService userVacationInstanceService;

    @Autowired
    public UserVacationDefinitionServiceImpl(@ComponentImport ActiveObjects ao,
                                             @ComponentImport IssueTypeManager issueTypeManager,
                                             UserVacationInstanceService userVacationInstanceService) {
        this.ao = ao;
        this.issueTypeManager = issueTypeManager;
        this.userVacationInstanceService = userVacationInstanceService;
    }

    @Override
    public UserVacationDefinitionModel create(UserVacationDefinitionModel userVacationDefinition) {
        // A new row gets its id from the database, and any id on the passed model is ignored.
        return write(ao.create(UserVacationDefinitionEntity.class), userVacationDefinition);
    }

    @Override
    public UserVacationDefinitionModel update(UserVacationDefinitionModel userVacationDefinition) {
        UserVacationDefinitionEntity entity = ao.get(UserVacationDefinitionEntity.class, userVacationDefinition.getId());
        // The result is null when no row has the model's id, so an update never creates a row.
        return entity == null ? null : write(entity, userVacationDefinition);
    }

    @Override
    public UserVacationDefinitionModel getByUserKey(String userKey) {
        // Returns whichever definition the query yields first, of any kind, or null when the user
        // has none.
        return getAllByUserKey(userKey).stream().findFirst().orElse(null);
    }

    @Override
    public List<UserVacationDefinitionModel> getAllByUserKey(String userKey) {
        // The column constant is spliced into the where clause while the key is bound as a
        // parameter.
        return find(Query.select().where(UserVacationDefinitionEntity.USER_KEY_COLUMN + " = ?", userKey));
    }

    @Override
    public List<UserVacationDefinitionModel> getAll() {
        return find(Query.select());
    }

    @Override
    public UserVacationDefinitionModel getById(final Integer id) {
        UserVacationDefinitionEntity entity = ao.get(UserVacationDefinitionEntity.class, id);
        return entity == null ? null : toModel(entity);
    }

    @Override
    public List<UserVacationDefinitionModel> getByUserKeyAndVacationKind(String userKey, int vacationKindId) {
        // Both values are bound in order: the user key fills the first placeholder and the kind id
        // the second.
        return find(Query.select().where(UserVacationDefinitionEntity.USER_KEY_COLUMN + " = ? AND "
                + UserVacationDefinitionEntity.VACATION_KIND_COLUMN + " = ?", userKey, vacationKindId));
    }

    @Override
    public UserVacationDefinitionModel getById(int id) {
        // Boxing the id sends the call to the Integer overload instead of back to this one.
        return getById(Integer.valueOf(id));
    }

    @Override
    public List<UserVacationDefinitionModel> getAllByVacationKind(VacationKindModel vacationKindModel) {
        return find(Query.select().where(UserVacationDefinitionEntity.VACATION_KIND_COLUMN + " = ?", vacationKindModel.getId()));
    }

    // Removes every definition together with its instances and their documents.
    @Override
    public void deleteAll() {
        getAll().forEach(this::deleteCascade);
    }

    @Override
    public boolean delete(UserVacationDefinitionModel userVacationDefinitionModel) {
        // Returns false when the row is already gone, so callers can tell a missing id from a
        // removal; instances are not touched here.
        UserVacationDefinitionEntity entity = ao.get(UserVacationDefinitionEntity.class, userVacationDefinitionModel.getId());
        if (entity == null) {
            return false;
        }
        ao.delete(entity);
        return true;
    }

    @Override
    public boolean deleteCascade(UserVacationDefinitionModel userVacationDefinitionModel) {
        // Instances go first, so no instance row is left pointing at a deleted definition; the
        // result reflects only the definition's own delete.
        userVacationInstanceService.getByDefinition(userVacationDefinitionModel)
                .forEach(userVacationInstanceService::deleteCascade);
        return delete(userVacationDefinitionModel);
    }

    private UserVacationDefinitionModel write(UserVacationDefinitionEntity entity, UserVacationDefinitionModel model) {
        entity.setUserKey(model.getUserKey());
        // The kind entity is fetched by the model's kind id; the other fields of the kind model
        // are not saved here.
        entity.setVacationKind(ao.get(VacationKindEntity.class, model.getVacationKindModel().getId()));
        entity.setDayLimit(model.getDayLimit());
        // The entity is saved before conversion, so the returned model reflects the stored row.
        entity.save();
        return toModel(entity);
    }

    private List<UserVacationDefinitionModel> find(Query query) {
        return Arrays.stream(ao.find(UserVacationDefinitionEntity.class, query)).map(this::toModel).collect(Collectors.toList());
    }

    private UserVacationDefinitionModel toModel(UserVacationDefinitionEntity entity) {
        return new UserVacationDefinitionModel(entity, issueTypeManager);
    }
}
