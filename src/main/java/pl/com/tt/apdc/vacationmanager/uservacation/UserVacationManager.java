/*
 * Keeps users' vacation records in step with the vacation kinds and the team USER role. The
 * refresh walks every kind and every such user and makes sure a definition exists. It then either
 * extends a recurring definition's instances period by period up to today or gives a one-time
 * definition its single open-ended instance. A separate entry point appends a period with an
 * explicit entitlement.
 */
package pl.com.tt.apdc.vacationmanager.uservacation;

import com.atlassian.jira.user.ApplicationUser;

import java.time.LocalDate;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.meta.model.PeriodDefinitionModel;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.service.TeamService;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * Creates the users' vacation definitions and instances and keeps the carry-over days in step.
 */
@Component
public class UserVacationManager {
    // A one-time instance is open-ended: valid from its creation on.
    private static final LocalDate ONE_TIME_END = LocalDate.of(9999, 12, 31);

    private final VacationKindService vacationKindService;
    private final UserVacationDefinitionService userVacationDefinitionService;
    private final UserVacationInstanceService userVacationInstanceService;
    private final TeamService teamService;

    @Autowired
    public UserVacationManager(VacationKindService vacationKindService,
                               UserVacationDefinitionService userVacationDefinitionService,
                               UserVacationInstanceService userVacationInstanceService,
                               TeamService teamService) {
        this.vacationKindService = vacationKindService;
        this.userVacationDefinitionService = userVacationDefinitionService;
        this.userVacationInstanceService = userVacationInstanceService;
        this.teamService = teamService;
    }

    /**
     * Gives every team user a definition of every vacation kind (a one-time kind with its single instance)
     * and each recurring definition its instances up to the current period.
     */
    public void updateAllRecurringVacations() {
        // Today's date is read once, so every kind and user in one run is measured against the
        // same date even if the run passes midnight.
        LocalDate today = LocalDate.now();
        for (VacationKindModel vacationKind : vacationKindService.getAll()) {
            for (ApplicationUser user : teamService.getAllUsersWithRole(TeamRole.USER)) {
                UserVacationDefinitionModel definition = getOrCreateDefinition(user, vacationKind);
                // Any type other than RECURRING is handled as one-time. Its instance is made only
                // when the definition has none, so repeated runs add nothing.
                if (vacationKind.getVacationKindType() == VacationKindType.RECURRING) {
                    createInstancesUpTo(definition, today);
                } else if (userVacationInstanceService.getByDefinition(definition).isEmpty()) {
                    // A null id leaves the id to the store, and the two zeros are the carry-over
                    // and used days, in field order.
                    userVacationInstanceService.create(new UserVacationInstanceModel(null, definition,
                            DateConverter.toDate(today), DateConverter.toDate(ONE_TIME_END), definition.getDayLimit(), 0, 0));
                }
            }
        }
    }

    public UserVacationInstanceModel createNextPeriodInstanceWithDefinedEntitledDays(UserVacationInstanceModel last,
                                                                                     Integer entitledDays) {
        // The service stores the next period built from the last one; the entitlement is then
        // overwritten and stored a second time.
        UserVacationInstanceModel next = userVacationInstanceService.createNextPeriodInstance(last);
        next.setEntitledDays(entitledDays);
        userVacationInstanceService.update(next);
        return next;
    }

    // Each instance carries over what the one before it left unused.
    public void updateCarryOverDays(UserVacationDefinitionModel definition) {
        UserVacationInstanceModel previous = null;
        for (UserVacationInstanceModel instance : userVacationInstanceService.getByDefinition(definition)) {
            if (previous != null) {
                // The returned instance becomes previous, so changes ripple forward. Example: the
                // first leaves 3 unused and the second has 10 entitled and 0 used; the second now
                // shows 13 available and hands 13 on when its kind carries over. This is correct
                // only when instances come back in period order.
                instance = userVacationInstanceService.updateCarryOverDays(instance, previous.getDaysToCarryOver());
            }
            previous = instance;
        }
    }

    private UserVacationDefinitionModel getOrCreateDefinition(ApplicationUser user, VacationKindModel vacationKind) {
        // When several definitions match, the first one returned is used; a new definition takes
        // the kind's default day limit.
        List<UserVacationDefinitionModel> definitions =
                userVacationDefinitionService.getByUserKeyAndVacationKind(user.getKey(), vacationKind.getId());
        return definitions.isEmpty()
                ? userVacationDefinitionService.create(new UserVacationDefinitionModel(null, user.getKey(), vacationKind,
                        vacationKind.getDefaultDayLimit()))
                : definitions.get(0);
    }

    private void createInstancesUpTo(UserVacationDefinitionModel definition, LocalDate day) {
        // With no instance yet, only the period containing the day is created, and earlier periods
        // are not back-filled.
        UserVacationInstanceModel latest = userVacationInstanceService.getLatestForDefinition(definition);
        if (latest == null) {
            PeriodDefinitionModel period = definition.getVacationKindModel().getPeriodDefinition();
            userVacationInstanceService.create(new UserVacationInstanceModel(null, definition,
                    DateConverter.toDate(period.getPeriodStartDate(day)), DateConverter.toDate(period.getPeriodEndDate(day)),
                    definition.getDayLimit(), 0, 0));
            return;
        }
        // Each pass stores the period after latest and stops once a period ends on or after the
        // day. Example: with yearly periods and the latest one ending two year-ends ago, two
        // instances are added.
        while (DateConverter.toLocalDate(latest.getPeriodEndDate()).isBefore(day)) {
            latest = userVacationInstanceService.createNextPeriodInstance(latest);
        }
    }
}
