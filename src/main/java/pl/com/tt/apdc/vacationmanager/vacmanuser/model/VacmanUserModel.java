/*
 * Immutable view of a user's vacation-manager record, created only through its Builder. The id and
 * user are fixed when the builder is made, either from an entity or from another model, while the
 * holiday and workweek schemes can be replaced before build().
 */
package pl.com.tt.apdc.vacationmanager.vacmanuser.model;

import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import pl.com.tt.apdc.vacationmanager.vacmanuser.db.entity.VacmanUserEntity;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.bean.WorkweekSchemeBean;

@Getter
@AllArgsConstructor(access = AccessLevel.PRIVATE)
public class VacmanUserModel {
    private final Integer id;
    private final ApplicationUser user;
    private final HolidaySchemeModel holidayScheme;
    private final WorkweekSchemeModel workweekScheme;

    // Reads the stored record, resolving the host user by id.
    public static Builder builder(VacmanUserEntity entity, UserManager userManager) {
        // An unknown user id gives a null user, and schemes the entity lacks stay null; the
        // workweek scheme passes through a WorkweekSchemeBean before it becomes a model.
        return new Builder(entity.getID(), userManager.getUserById(entity.getUserId()).orElse(null),
                entity.getHolidayScheme() == null ? null : HolidaySchemeModel.builder(entity.getHolidayScheme()).build(),
                entity.getWorkweekScheme() == null ? null
                        : WorkweekSchemeModel.builder(new WorkweekSchemeBean(entity.getWorkweekScheme())).build());
    }

    public static Builder builder(VacmanUserModel copyFrom) {
        // Copies the references as they are; e.g. builder(model).holidayScheme(other).build()
        // keeps the id, user and workweek scheme and swaps only the holiday scheme.
        return new Builder(copyFrom.id, copyFrom.user, copyFrom.holidayScheme, copyFrom.workweekScheme);
    }

    @AllArgsConstructor(access = AccessLevel.PRIVATE)
    public static class Builder {
        private final Integer id;
        private final ApplicationUser user;
        /**
         * Not final, so the two setter methods can replace them; the id and user cannot change.
         */
        private HolidaySchemeModel holidayScheme;
        private WorkweekSchemeModel workweekScheme;

        public Builder holidayScheme(HolidaySchemeModel holidayScheme) {
            this.holidayScheme = holidayScheme;
            return this;
        }

        public Builder workweekScheme(WorkweekSchemeModel workweekScheme) {
            this.workweekScheme = workweekScheme;
            return this;
        }

        public VacmanUserModel build() {
            return new VacmanUserModel(id, user, holidayScheme, workweekScheme);
        }
    }
}
