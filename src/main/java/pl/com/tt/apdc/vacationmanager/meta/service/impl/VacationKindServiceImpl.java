/*
 * Manages vacation kinds by turning a VacationTypeBean into a VacationKindModel and storing it
 * through the DAO. The builder adjusts several fields according to the kind type before storing.
 * createAndAddToScreen first creates a Jira issue type, adds it to the screen scheme and field
 * configuration scheme named in the plugin configuration, and then stores the kind under that
 * issue type's id. Read methods wrap each stored entity in a VacationKindModel together with the
 * IssueTypeManager. deleteCascade removes the kind's user vacation definitions through their
 * service before deleting the kind itself.
 */
package pl.com.tt.apdc.vacationmanager.meta.service.impl;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.fields.screen.FieldScreenSchemeManager;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.plugin.spring.scanner.annotation.export.ExportAsDevService;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.IssueTypeFacade;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.ScreenFacade;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.model.dao.VacationKindDAO;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@Component
@ExportAsDevService
public class VacationKindServiceImpl implements VacationKindService {

    private final VacationKindDAO vacationKindDAO;
    private final IssueTypeFacade issueTypeFacade;
    private final ScreenFacade screenFacade;
    private final ConfigurationService configurationService;
    private final UserVacationDefinitionService userVacationDefinitionService;
    private final IssueTypeManager issueTypeManager;

    private final FieldScreenSchemeManager fieldScreenSchemeManager;
    private final IssueTypeScreenSchemeManager issueTypeScreenSchemeManager;
    private final FieldConfigSchemeManager fieldConfigSchemeManager;


    @Autowired
    public VacationKindServiceImpl(VacationKindDAO vacationKindDAO, IssueTypeFacade issueTypeFacade,
                                   ScreenFacade screenFacade, ConfigurationService configurationService,
                                   UserVacationDefinitionService userVacationDefinitionService,
                                   IssueTypeManager issueTypeManager, @ComponentImport FieldScreenSchemeManager fieldScreenSchemeManager, @ComponentImport IssueTypeScreenSchemeManager issueTypeScreenSchemeManager, @ComponentImport FieldConfigSchemeManager fieldConfigSchemeManager) {
        this.vacationKindDAO = vacationKindDAO;
        this.issueTypeFacade = issueTypeFacade;
        this.screenFacade = screenFacade;
        this.configurationService = configurationService;
        this.userVacationDefinitionService = userVacationDefinitionService;
        this.issueTypeManager = issueTypeManager;

        this.fieldScreenSchemeManager = fieldScreenSchemeManager;
        this.issueTypeScreenSchemeManager = issueTypeScreenSchemeManager;
        this.fieldConfigSchemeManager = fieldConfigSchemeManager;
    }

    @Override
    public boolean create(VacationTypeBean vacationTypeBean, String issueTypeId) {

        // Returns true when the DAO hands back a non-null result and false when it returns null.
        return vacationKindDAO.create(createVacationKindModel(vacationTypeBean, issueTypeId)) != null;
    }

    @Override
    public boolean createAndAddToScreen(VacationTypeBean vacationTypeBean) {

        // The issue type has to exist first, because the two scheme updates below and the stored
        // kind all need it or its id.
        IssueType issueType = issueTypeFacade.createNewIssueType(
                vacationTypeBean.getName(), vacationTypeBean.getDescription(), null);

        // Each scheme id is read from the plugin configuration by its VmScheme key, and the Jira
        // scheme manager then looks up the matching scheme. The field screen scheme and the issue
        // type screen scheme go to the screen facade together with the new issue type.
        screenFacade.addSchemeAndIssueTypeToIssueTypeScreenScheme(
                fieldScreenSchemeManager.getFieldScreenScheme(
                        configurationService.getConfiguration().getSchemeId(VmScheme.FIELD_SCREEN_SCHEME)),
                issueTypeScreenSchemeManager.getIssueTypeScreenScheme(
                        configurationService.getConfiguration().getSchemeId(VmScheme.ISSUE_TYPE_SCREEN_SCHEME)),
                issueType);

        issueTypeFacade.addIssueTypeToScheme(
                fieldConfigSchemeManager.getFieldConfigScheme(
                        configurationService.getConfiguration().getSchemeId(VmScheme.FIELD_CONFIG_SCHEME)),
                issueType
        );

        // Links the stored kind to the issue type created above. The boolean result reflects only
        // this storage step, not the scheme updates before it.
        return create(vacationTypeBean, issueType.getId());
    }

    /**
     * Copies the bean's fields into the builder, then lets the kind type override some of them, so
     * the stored model never follows the bean's flags blindly.
     */
    private VacationKindModel createVacationKindModel(VacationTypeBean vacationTypeBean, String issueTypeId) {

        VacationKindModel.VacationKindModelBuilder builder =
                new VacationKindModel.VacationKindModelBuilder()
                        .setIssueTypeId(issueTypeId)
                        .setCarryOver(vacationTypeBean.getHasCarryOver())
                        .setDefaultDayLimit(vacationTypeBean.getDefaultDayLimit())
                        .setHasDayLimit(vacationTypeBean.getHasDayLimit())
                        .setName(vacationTypeBean.getName())
                        .setVacationKindType(vacationTypeBean.getKindType())
                        .setValidThrough(vacationTypeBean.getHasEndDate());

        // A RECURRING kind always gets a period in months, taken from the bean's period value and
        // its parsed start date. It also always gets a day limit and is never valid-through,
        // whatever the bean says. For example, a bean with hasDayLimit false and hasEndDate true
        // is stored with hasDayLimit true and validThrough false.
        if (vacationTypeBean.getKindType() == VacationKindType.RECURRING) {

            builder.setPeriod(
                    PeriodDefinitionValueType.MONTHS,
                    vacationTypeBean.getPeriodValue(),
                    DateConverter.stringToLocalDate(vacationTypeBean.getPeriodStart()));

            builder.setHasDayLimit(true);
            builder.setValidThrough(false);

        } else {
            // Any other kind type has no period and no carry-over. Its default day limit is kept
            // only when the bean has a day limit. For example, a bean with hasDayLimit false and
            // defaultDayLimit 20 is stored with a null default limit.
            builder.setPeriod(null, null, null);
            builder.setCarryOver(false);
            if(!vacationTypeBean.getHasDayLimit()) {
                builder.setDefaultDayLimit(null);
            }
        }

        return builder.build();
    }

    @Override
    public VacationKindModel getById(int id) {

        VacationKindEntity e = vacationKindDAO.getById(id);

        // Returns null instead of throwing when no entity has this id.
        return e != null ? new VacationKindModel(e, issueTypeManager) : null;
    }

    @Override
    public VacationKindModel getByIssueTypeId(String issueTypeId) {
        VacationKindEntity e = vacationKindDAO.getByIssueTypeId(issueTypeId);
        return e != null ? new VacationKindModel(e, issueTypeManager) : null;
    }

    @Override
    public List<VacationKindModel> getAll() {

        List<VacationKindModel> models = new ArrayList<>();
        VacationKindEntity[] entities = vacationKindDAO.getAll();
        // Builds a new list with one model per entity, in DAO order. An empty DAO result gives an
        // empty list.
        Arrays.stream(entities).forEach(e -> models.add(new VacationKindModel(e, issueTypeManager)));

        return models;
    }

    @Override
    public List<VacationKindModel> getByVacationKindType(VacationKindType vacationKindType) {

        List<VacationKindModel> models = new ArrayList<>();
        VacationKindEntity[] entities = vacationKindDAO.getByVacationKindType(vacationKindType);
        // Same conversion as getAll, limited to entities of the given kind type.
        Arrays.stream(entities).forEach(e -> models.add(new VacationKindModel(e, issueTypeManager)));

        return models;
    }

    @Override
    public boolean hasDefinitions(VacationKindModel vacationKind) {

        List<UserVacationDefinitionModel> definitions =
                userVacationDefinitionService.getAllByVacationKind(vacationKind);

        // True when at least one user vacation definition refers to this kind.
        return definitions.size() > 0;
    }

    @Override
    public boolean delete(VacationKindModel vacationKind) {

        // Looks the entity up again by the model's id, so a kind that is already gone returns
        // false and the DAO delete is never called.
        VacationKindEntity entity = vacationKindDAO.getById(vacationKind.getId());
        if (entity == null) {
            return false;
        }
        vacationKindDAO.delete(entity);

        return true;
    }

    @Override
    public boolean deleteCascade(VacationKindModel vacationKind) {

        List<UserVacationDefinitionModel> definitions =
                userVacationDefinitionService.getAllByVacationKind(vacationKind);
        // Each definition is removed through the service's own cascade before the kind is deleted.
        // The return value comes from delete alone, so it can be false even though the definitions
        // were already removed.
        definitions.stream().forEach(d -> userVacationDefinitionService.deleteCascade(d));

        return delete(vacationKind);
    }

    @Override
    public void deleteAll() {
        // Affects only vacation kind records through the DAO. This method does not touch issue
        // types or user vacation definitions.
        vacationKindDAO.deleteAll();
    }
}
