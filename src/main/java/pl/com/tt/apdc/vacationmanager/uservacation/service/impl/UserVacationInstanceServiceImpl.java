/*
 * Reads and writes vacation instances, each tied to one user vacation definition, through
 * ActiveObjects, and turns entities into UserVacationInstanceModel objects. Most lookups take one
 * path: definitions() runs a query on user key and/or vacation kind, instances() flattens each
 * definition's instances into models and keeps those passing a date predicate. overlapping() keeps
 * instances that share at least one day with a range, and covering() keeps those whose period
 * contains the whole range. Writes go through write(), which copies the dates and day counts onto
 * the entity and saves it, while addUsedDays() changes only the stored used-day count.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.service.impl;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.java.ao.Query;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDates;
import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationInstanceEntity;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.ao.VacationDocumentEntity;
import pl.com.tt.apdc.vacationmanager.workdays.service.WorkdaysService;

/**
 * Stores the users' vacation instances. Lists come sorted by period start.
 */
@Component
public class UserVacationInstanceServiceImpl implements UserVacationInstanceService {

    /**
     * Store that holds the definition, instance and vacation document entities; every query and
     * write in this class goes through it.
     */
    private final ActiveObjects ao;
    /**
     * Used only to pass on to the UserVacationInstanceModel constructor in toModel().
     */
    private final IssueTypeManager issueTypeManager;
    /**
     * Used only to count the user's workdays in
     * getInstanceBetweenDatesWithSufficientAvailableDays.
     */
    private final WorkdaysService workdaysService;

    @Autowired
    public UserVacationInstanceServiceImpl(@ComponentImport ActiveObjects ao,
                                           @ComponentImport IssueTypeManager issueTypeManager,
                                           WorkdaysService workdaysService) {
        this.ao = ao;
        this.issueTypeManager = issueTypeManager;
        this.workdaysService = workdaysService;
    }

    @Override
    public UserVacationInstanceModel create(UserVacationInstanceModel userVacationInstance) {
        // The entity is created first and linked to the definition by the model's definition id;
        // write() then sets the dates and day counts and saves.
        UserVacationInstanceEntity entity = ao.create(UserVacationInstanceEntity.class);
        entity.setUserVacationDefinition(ao.get(UserVacationDefinitionEntity.class,
                userVacationInstance.getUserVacationDefinitionModel().getId()));
        return write(entity, userVacationInstance);
    }

    // The period after the given one, entitled to the definition's day limit, with its carry-over.
    @Override
    public UserVacationInstanceModel createNextPeriodInstance(UserVacationInstanceModel activeUserVacationInstance) {
        UserVacationDefinitionModel definition = activeUserVacationInstance.getUserVacationDefinitionModel();
        PeriodDefinitionModel period = definition.getVacationKindModel().getPeriodDefinition();
        // The next period is found from the day after the current end, e.g. an instance ending on
        // a month's last day gives that month's following day, and the period definition returns
        // the start and end of the period containing it.
        LocalDate next = end(activeUserVacationInstance).plusDays(1);
        // The new instance gets the definition's day limit as entitled days, the current
        // instance's days to carry over, and zero used days; the id is null because create() makes
        // a new entity.
        return create(new UserVacationInstanceModel(null, definition,
                DateConverter.toDate(period.getPeriodStartDate(next)), DateConverter.toDate(period.getPeriodEndDate(next)),
                definition.getDayLimit(), activeUserVacationInstance.getDaysToCarryOver(), 0));
    }

    @Override
    public UserVacationInstanceModel getById(Integer id) {
        UserVacationInstanceEntity entity = ao.get(UserVacationInstanceEntity.class, id);
        // Null when no instance has this id.
        return entity == null ? null : toModel(entity);
    }

    @Override
    public UserVacationInstanceModel getForIssueId(final Long issueId) {
        // Finds vacation documents by issue id and returns the instance of the first one found;
        // null when the issue has no document.
        return Arrays.stream(ao.find(VacationDocumentEntity.class,
                        Query.select().where(VacationDocumentEntity.ISSUE_ID_COLUMN + " = ?", issueId)))
                .map(document -> toModel(document.getUserVacationInstance()))
                .findFirst().orElse(null);
    }

    @Override
    public UserVacationInstanceModel getForIssue(final Issue issue) {
        return getForIssueId(issue.getId());
    }

    @Override
    public List<UserVacationInstanceModel> getInstancesForDate(Date date) {
        LocalDate day = DateConverter.toLocalDate(date);
        // A one-day range over every user's definitions, so covering(day, day) keeps each instance
        // whose period includes that day.
        return instances(definitions(Query.select()), covering(day, day));
    }

    @Override
    public List<UserVacationInstanceModel> getInstancesForDateAndUserKey(Date date, String userKey) {
        LocalDate day = DateConverter.toLocalDate(date);
        // Same as the previous method, limited to the definitions stored under this user key.
        return instances(definitions(ofUser(userKey)), covering(day, day));
    }

    @Override
    public List<UserVacationInstanceModel> getAll() {
        // Every instance of every definition, with no date filter.
        return instances(definitions(Query.select()), instance -> true);
    }

    @Override
    public List<UserVacationInstanceModel> getInstances(ApplicationUser user, LocalDate start, LocalDate end) {
        // overlapping() keeps instances that share at least one day with start..end; the bounds
        // are inclusive, so a period ending on the range's first day still matches.
        return instances(definitions(ofUser(user.getKey())), overlapping(start, end));
    }

    @Override
    public List<UserVacationInstanceModel> getInstances(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end) {
        // Both conditions go to the database, so only this user's definitions of this kind are
        // loaded.
        return instances(definitions(Query.select().where(UserVacationDefinitionEntity.USER_KEY_COLUMN + " = ? AND "
                + UserVacationDefinitionEntity.VACATION_KIND_COLUMN + " = ?", user.getKey(), vacationKind.getId())),
                overlapping(start, end));
    }

    @Override
    public List<UserVacationInstanceModel> getInstances(VacationKindModel vacationKind, LocalDate start, LocalDate end) {
        // All users' definitions of the kind, narrowed to instances overlapping start..end.
        return instances(definitions(Query.select().where(UserVacationDefinitionEntity.VACATION_KIND_COLUMN + " = ?",
                vacationKind.getId())), overlapping(start, end));
    }

    // The instances of the definition with this id.
    @Override
    public List<UserVacationInstanceModel> getInstances(Integer definitionId) {
        // Stream.ofNullable turns an unknown definition id into an empty list rather than a
        // failure.
        return instances(Stream.ofNullable(ao.get(UserVacationDefinitionEntity.class, definitionId)), instance -> true);
    }

    @Override
    public List<UserVacationInstanceModel> getInstances(Integer definitionId, LocalDate date) {
        // Instances of the definition whose period contains the given date; an unknown id gives an
        // empty list.
        return instances(Stream.ofNullable(ao.get(UserVacationDefinitionEntity.class, definitionId)), covering(date, date));
    }

    @Override
    public List<UserVacationInstanceModel> getByDefinition(UserVacationDefinitionModel userVacationDefinitionModel) {
        // Only the model's id is used.
        return getInstances(userVacationDefinitionModel.getId());
    }

    @Override
    public List<UserVacationInstanceModel> getLatestForEveryRecurringDefinition() {
        // Only RECURRING kinds count; for each one the instance with the latest period end is
        // taken, and definitions with no instances yield null, which the next filter drops.
        return definitions(Query.select())
                .filter(definition -> definition.getVacationKind().getVacationKindType() == VacationKindType.RECURRING)
                .map(definition -> latest(instances(Stream.of(definition), instance -> true)))
                .filter(instance -> instance != null)
                .collect(Collectors.toList());
    }

    @Override
    public UserVacationInstanceModel getLatestForDefinition(UserVacationDefinitionModel userVacationDefinitionModel) {
        // Null when the definition has no instances.
        return latest(getByDefinition(userVacationDefinitionModel));
    }

    // A single instance covering the range that holds the workdays of the range (any, for kinds without a day limit).
    @Override
    public UserVacationInstanceModel getInstanceBetweenDatesWithSufficientAvailableDays(
            ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end) {
        // Workdays are counted once for the whole start..end range before any instance is checked.
        int workdays = workdaysService.getWorkdaysCount(user, start, end);
        // getInstances already returns overlapping instances sorted by start, so findFirst takes
        // the earliest-starting one that also covers the range; e.g. with 3 workdays an instance
        // with 2 available days is skipped, and for limited kinds a null available count never
        // qualifies.
        return getInstances(user, vacationKind, start, end).stream()
                .filter(covering(start, end))
                .filter(instance -> !vacationKind.isHasDayLimit()
                        || (instance.getAvailableDays() != null && instance.getAvailableDays() >= workdays))
                .findFirst().orElse(null);
    }

    @Override
    public UserVacationInstanceModel getInstanceBetweenDates(ApplicationUser user, VacationKindModel vacationKind, LocalDate start, LocalDate end) {
        // Same lookup without the available-days check: the earliest-starting instance whose
        // period contains start..end, or null.
        return getInstances(user, vacationKind, start, end).stream()
                .filter(covering(start, end))
                .findFirst().orElse(null);
    }

    @Override
    public PeriodDates getMinMaxDatesOfInstances(List<UserVacationInstanceModel> list) {
        // Earliest start and latest end across the list, which may come from different instances;
        // an empty list gives null for both.
        return new PeriodDates(
                list.stream().map(UserVacationInstanceServiceImpl::start).min(Comparator.naturalOrder()).orElse(null),
                list.stream().map(UserVacationInstanceServiceImpl::end).max(Comparator.naturalOrder()).orElse(null));
    }

    @Override
    public boolean useDays(UserVacationInstanceModel instance, int days) {
        // Adds the days to the stored used count; false when no instance is stored under the
        // model's id.
        return addUsedDays(instance, days);
    }

    @Override
    public boolean restoreDays(UserVacationInstanceModel instance, int days) {
        // Negating the count lets the same update subtract, e.g. restoring 2 days from 5 used
        // leaves 3.
        return addUsedDays(instance, -days);
    }

    @Override
    public List<UserVacationInstanceModel> get(ApplicationUser user, VacationKindModel vacationKind, LocalDate date) {
        // A one-day range; for a single day overlapping() matches the same instances that
        // covering() would.
        return getInstances(user, vacationKind, date, date);
    }

    // Removes every instance together with its vacation documents.
    @Override
    public void deleteAll() {
        getAll().forEach(this::deleteCascade);
    }

    @Override
    public boolean delete(UserVacationInstanceModel userVacationInstanceModel) {
        // Deletes only the instance row; its vacation documents are not touched, unlike in
        // deleteCascade.
        UserVacationInstanceEntity entity = ao.get(UserVacationInstanceEntity.class, userVacationInstanceModel.getId());
        if (entity == null) {
            return false;
        }
        ao.delete(entity);
        return true;
    }

    @Override
    public UserVacationInstanceModel updateCarryOverDays(UserVacationInstanceModel userVacationInstanceModel, int days) {
        // Overwrites the carry-over days with the given value rather than adding to them, and
        // returns a new model built from the saved entity.
        UserVacationInstanceEntity entity = ao.get(UserVacationInstanceEntity.class, userVacationInstanceModel.getId());
        entity.setCarryOverDays(days);
        entity.save();
        return toModel(entity);
    }

    @Override
    public boolean deleteCascade(UserVacationInstanceModel userVacationInstanceModel) {
        UserVacationInstanceEntity entity = ao.get(UserVacationInstanceEntity.class, userVacationInstanceModel.getId());
        if (entity == null) {
            return false;
        }
        // The documents go first because each one refers to this instance.
        ao.delete(entity.getVacationDocuments());
        ao.delete(entity);
        return true;
    }

    @Override
    public void update(UserVacationInstanceModel instance) {
        // Writes the dates and day counts from the model; the link to the definition stays as
        // stored.
        write(ao.get(UserVacationInstanceEntity.class, instance.getId()), instance);
    }

    // Valid when start is not after end and no other instance of the same definition overlaps the dates.
    @Override
    public boolean isNewDatesValid(UserVacationInstanceModel activeUserVacationInstance, LocalDate start, LocalDate end) {
        // The active instance is excluded by id so it does not clash with its own current dates;
        // since the bounds are inclusive, a range touching another instance's last day is
        // rejected.
        return !start.isAfter(end) && getByDefinition(activeUserVacationInstance.getUserVacationDefinitionModel()).stream()
                .filter(instance -> !instance.getId().equals(activeUserVacationInstance.getId()))
                .noneMatch(overlapping(start, end));
    }

    private boolean addUsedDays(UserVacationInstanceModel instance, int days) {
        UserVacationInstanceEntity entity = ao.get(UserVacationInstanceEntity.class, instance.getId());
        if (entity == null) {
            return false;
        }
        // A null stored count is treated as zero.
        entity.setUsedDays((entity.getUsedDays() == null ? 0 : entity.getUsedDays()) + days);
        entity.save();
        return true;
    }

    private UserVacationInstanceModel write(UserVacationInstanceEntity entity, UserVacationInstanceModel model) {
        // The dates and all three day counts are copied before the single save, so the returned
        // model reflects the stored state.
        entity.setPeriodStartDate(model.getPeriodStartDate());
        entity.setPeriodEndDate(model.getPeriodEndDate());
        entity.setEntitledDays(model.getEntitledDays());
        entity.setCarryOverDays(model.getCarryOverDays());
        entity.setUsedDays(model.getUsedDays());
        entity.save();
        return toModel(entity);
    }

    private UserVacationInstanceModel toModel(UserVacationInstanceEntity entity) {
        // The model reads its fields from the entity; the IssueTypeManager is handed to it.
        return new UserVacationInstanceModel(entity, issueTypeManager);
    }

    private static Query ofUser(String userKey) {
        // Matches definitions by user key, bound as a query parameter.
        return Query.select().where(UserVacationDefinitionEntity.USER_KEY_COLUMN + " = ?", userKey);
    }

    private Stream<UserVacationDefinitionEntity> definitions(Query query) {
        // Runs the query once and streams the definition entities it returns.
        return Arrays.stream(ao.find(UserVacationDefinitionEntity.class, query));
    }

    private List<UserVacationInstanceModel> instances(Stream<UserVacationDefinitionEntity> definitions,
                                                      Predicate<UserVacationInstanceModel> filter) {
        // Each definition's instances are loaded, converted to models, filtered and sorted by
        // period start; the predicates see models, so dates are compared as LocalDate.
        return definitions.flatMap(definition -> Arrays.stream(definition.getUserVacationInstances()))
                .map(this::toModel)
                .filter(filter)
                .sorted(Comparator.comparing(UserVacationInstanceServiceImpl::start))
                .collect(Collectors.toList());
    }

    private static UserVacationInstanceModel latest(List<UserVacationInstanceModel> instances) {
        // The instance with the latest period end; null for an empty list.
        return instances.stream().max(Comparator.comparing(UserVacationInstanceServiceImpl::end)).orElse(null);
    }

    private static Predicate<UserVacationInstanceModel> overlapping(LocalDate start, LocalDate end) {
        // Inclusive overlap: instance start <= end and instance end >= start; e.g. a period from
        // day 1 to 10 and a range from 10 to 15 overlap.
        return instance -> !start(instance).isAfter(end) && !end(instance).isBefore(start);
    }

    private static Predicate<UserVacationInstanceModel> covering(LocalDate start, LocalDate end) {
        // Containment: instance start <= start and instance end >= end; e.g. a period from day 1
        // to 31 covers days 5 to 9 but not days 25 to 35.
        return instance -> !start(instance).isAfter(start) && !end(instance).isBefore(end);
    }

    private static LocalDate start(UserVacationInstanceModel instance) {
        // Period start as a LocalDate, converted through DateConverter.
        return DateConverter.toLocalDate(instance.getPeriodStartDate());
    }

    private static LocalDate end(UserVacationInstanceModel instance) {
        return DateConverter.toLocalDate(instance.getPeriodEndDate());
    }
}
