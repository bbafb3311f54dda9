/*
 * Immutable value holding one user's vacation-day figures for a date range: the start and end
 * dates, plus available, entitled, carried-over, used and workday counts. Lombok adds getters,
 * equals, hashCode, toString and a builder.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.model;

import java.beans.ConstructorProperties;
import java.time.LocalDate;

import lombok.Builder;
import lombok.Data;

@Data
@Builder
public final class UserVacationDays {
    private final LocalDate start;
    private final LocalDate end;
    private final int available;
    private final int entitled;
    private final int carryOver;
    private final int used;
    private final int workdays;

    /**
     * Names each argument in order, so libraries that read java.beans.ConstructorProperties can
     * build instances by property name.
     */
    @ConstructorProperties({"start", "end", "available", "entitled", "carryOver", "used", "workdays"})
    UserVacationDays(LocalDate start, LocalDate end, int available, int entitled, int carryOver, int used, int workdays) {
        this.start = start;
        this.end = end;
        this.available = available;
        this.entitled = entitled;
        this.carryOver = carryOver;
        this.used = used;
        this.workdays = workdays;
    }
}
