/*
 * Handles HR-side changes and reads. It sets entitled days on vacation instances and the day limit
 * on definitions, builds per-kind instance lists for a date range, and collects the issues linked
 * to instances through vacation documents. A recurring-instance update also recomputes the
 * carry-over days for the instance's whole definition. It also exposes its six collaborators
 * through getters, so HR actions and REST code can reach them with this one dependency.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.service;

import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Named;

import pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean.VacationKindInstancesBean;
import pl.com.tt.apdc.vacationmanager.meta.bean.VacationKindBean;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserVacationDefinitionBean;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserVacationInstanceBean;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.VacationDocumentModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentService;

/**
 * HR work on users' vacation definitions and instances, and the services the HR pages and REST
 * resource reach through it.
 */
@Named
public class VacationManagementService {

    private final UserVacationInstanceService userVacationInstanceService;
    private final UserVacationDefinitionService userVacationDefinitionService;
    private final UserVacationManager userVacationManager;
    private final VacationDocumentService vacationDocumentService;
    private final VacationKindService vacationKindService;
    private final UserManager userManager;

    @Inject
    public VacationManagementService(UserVacationInstanceService userVacationInstanceService,
                                     UserVacationDefinitionService userVacationDefinitionService,
                                     UserVacationManager userVacationManager,
                                     VacationDocumentService vacationDocumentService,
                                     VacationKindService vacationKindService,
                                     @ComponentImport UserManager userManager) {
        this.userVacationInstanceService = userVacationInstanceService;
        this.userVacationDefinitionService = userVacationDefinitionService;
        this.userVacationManager = userVacationManager;
        this.vacationDocumentService = vacationDocumentService;
        this.vacationKindService = vacationKindService;
        this.userManager = userManager;
    }

    // A recurring instance passes its unused days on, so the following periods' carry-over follows.
    public void updateRecurringInstance(UserVacationInstanceBean bean, UserVacationInstanceModel instance) {
        // The instance is stored first, so the carry-over recalculation that follows reads the new
        // entitled days.
        updateOneTimeInstance(bean, instance);
        // Recomputed for the whole definition the instance belongs to, not just this instance.
        userVacationManager.updateCarryOverDays(instance.getUserVacationDefinitionModel());
    }

    public void updateOneTimeInstance(UserVacationInstanceBean bean, UserVacationInstanceModel instance) {
        // Only the entitled days are taken from the bean; its other values are ignored.
        instance.setEntitledDays(bean.getEntitledDays());
        userVacationInstanceService.update(instance);
    }

    public UserVacationDefinitionBean updateDefinition(UserVacationDefinitionBean bean) {
        UserVacationDefinitionModel definition = userVacationDefinitionService.getById(bean.getId());
        // Only the day limit is copied. The bean is returned as it came in, not rebuilt from the
        // stored definition.
        definition.setDayLimit(bean.getDayLimit());
        userVacationDefinitionService.update(definition);
        return bean;
    }

    /**
     * One entry per vacation kind, holding the user's instances that overlap the range.
     */
    public List<VacationKindInstancesBean> getInstancesBeanList(ApplicationUser user, LocalDate start, LocalDate end) {
        List<VacationKindInstancesBean> result = new ArrayList<>();
        // The result has one entry per kind, in getAll order, even for kinds without instances.
        // Example: with three kinds and instances in only one of them, three entries come back,
        // two of them empty.
        for (VacationKindModel vacationKind : vacationKindService.getAll()) {
            VacationKindInstancesBean kindInstances = new VacationKindInstancesBean(new VacationKindBean(vacationKind));
            // Each instance returned for this user, kind and range becomes a bean built with the
            // document service.
            userVacationInstanceService.getInstances(user, vacationKind, start, end).forEach(
                    instance -> kindInstances.addInstance(new UserVacationInstanceBean(instance, vacationDocumentService)));
            result.add(kindInstances);
        }
        return result;
    }

    // The vacation request issues whose days were taken from these instances.
    public List<Issue> getIssuesInInstances(List<UserVacationInstanceModel> instances) {
        // Issues come out flat, in instance order and then document order. Documents without an
        // issue are skipped, and there is no de-duplication, so one issue linked from two
        // instances appears twice.
        List<Issue> issues = new ArrayList<>();
        instances.forEach(instance -> vacationDocumentService.getByInstance(instance).stream()
                .map(VacationDocumentModel::getIssue).filter(Objects::nonNull).forEach(issues::add));
        return issues;
    }

    /**
     * Gives callers the same instance service this class uses, rather than a separate one.
     */
    public UserVacationInstanceService getUserVacationInstanceService() {
        return userVacationInstanceService;
    }

    public UserVacationDefinitionService getUserVacationDefinitionService() {
        return userVacationDefinitionService;
    }

    public UserVacationManager getUserVacationManager() {
        return userVacationManager;
    }

    public VacationDocumentService getVacationDocumentService() {
        return vacationDocumentService;
    }

    public VacationKindService getVacationKindService() {
        return vacationKindService;
    }

    public UserManager getUserManager() {
        return userManager;
    }
}
