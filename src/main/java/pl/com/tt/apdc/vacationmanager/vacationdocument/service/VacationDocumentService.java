/*
 * Builds vacation documents from an approved issue. It copies the start, end and substitute from
 * the issue custom fields that the plugin configuration names, and links the document to the
 * instance whose days were used. Documents are also deleted by issue id and listed per instance
 * through the instance entity's relation.
 */
package pl.com.tt.apdc.vacationmanager.vacationdocument.service;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import net.java.ao.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.VacationDocumentModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;

/**
 * Keeps one vacation document per approved vacation issue: its dates, substitute and the instance its
 * days were taken from.
 */
@Component
public class VacationDocumentService {

    private final ActiveObjects ao;
    /**
     * Supplies the custom fields that hold the start date, end date and substitute.
     */
    private final ConfigurationService configurationService;
    private final IssueManager issueManager;
    private final UserManager userManager;

    @Autowired
    public VacationDocumentService(@ComponentImport ActiveObjects ao,
                                   ConfigurationService configurationService,
                                   @ComponentImport IssueManager issueManager,
                                   @ComponentImport UserManager userManager) {
        this.ao = ao;
        this.configurationService = configurationService;
        this.issueManager = issueManager;
        this.userManager = userManager;
    }

    public VacationDocumentModel create(UserVacationInstanceModel instance, Issue issue) {
        // The configuration is read on every call, so a change to the configured fields applies to
        // the next document.
        ConfigurationModel configuration = configurationService.getConfiguration();
        // The substitute field must hold an ApplicationUser; only its key is stored, and an empty
        // field gives a null key.
        ApplicationUser substitute = (ApplicationUser) issue.getCustomFieldValue(configuration.getField(VmField.SUBSTITUTE));
        VacationDocumentEntity entity = ao.create(VacationDocumentEntity.class);
        entity.setIssueId(issue.getId());
        entity.setUserKey(instance.getUserVacationDefinitionModel().getUserKey());
        // Start and end come from the issue's custom fields, not from the instance's period; the
        // casts need those fields to hold Date values.
        entity.setStartDate((Date) issue.getCustomFieldValue(configuration.getField(VmField.START_DATE)));
        entity.setEndDate((Date) issue.getCustomFieldValue(configuration.getField(VmField.END_DATE)));
        entity.setSubstituteKey(substitute == null ? null : substitute.getKey());
        // Linked by the instance's id, so the instance must already be stored.
        entity.setUserVacationInstance(ao.get(UserVacationInstanceEntity.class, instance.getId()));
        // Saved before the model is built, because the model's constructor reads the issue id,
        // dates and substitute key from this entity.
        entity.save();
        return new VacationDocumentModel(entity, issueManager, userManager);
    }

    public void deleteWithIssueId(Long issueId) {
        // Deletes every document with this issue id; when none match, nothing is deleted.
        ao.delete(ao.find(VacationDocumentEntity.class,
                Query.select().where(VacationDocumentEntity.ISSUE_ID_COLUMN + " = ?", issueId)));
    }

    public List<VacationDocumentModel> getByInstance(UserVacationInstanceModel instance) {
        UserVacationInstanceEntity entity = ao.get(UserVacationInstanceEntity.class, instance.getId());
        // Lists documents through the instance entity's relation rather than a separate query.
        return Arrays.stream(entity.getVacationDocuments())
                .map(document -> new VacationDocumentModel(document, issueManager, userManager))
                .collect(Collectors.toList());
    }
}
