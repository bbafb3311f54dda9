package pl.com.tt.apdc.vacationmanager.meta.model;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import lombok.Getter;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionEntity;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * Recurrence of a vacation kind: back-to-back periods of value x type counted from startDate.
 */
@Getter
public class PeriodDefinitionModel {

    private final PeriodDefinitionValueType type;
    private final Integer value;
    private final LocalDate startDate;

    // Twelve months, counted from the first of January of this year.
    public PeriodDefinitionModel() {
        this(PeriodDefinitionValueType.MONTHS, 12, LocalDate.now().withDayOfYear(1));
    }

    public PeriodDefinitionModel(PeriodDefinitionValueType type, Integer value, LocalDate startDate) {
        this.type = type;
        this.value = value;
        this.startDate = startDate;
    }

    public PeriodDefinitionModel(PeriodDefinitionEntity entity) {
        this(entity.getType(), entity.getValue(), DateConverter.toLocalDate(entity.getStartDate()));
    }

    public LocalDate getPeriodStartDate(LocalDate date) {
        return getPeriodDates(date).getStartDate();
    }

    public LocalDate getPeriodEndDate(LocalDate date) {
        return getPeriodDates(date).getEndDate();
    }

    /**
     * The period that holds the date. Each bound is counted from startDate, so month-end clamping
     * does not drift from one period to the next.
     */
    private PeriodDates getPeriodDates(LocalDate date) {
        ChronoUnit unit = ChronoUnit.valueOf(type.name());
        long n = Math.floorDiv(unit.between(startDate, date), value);
        if (startDate.plus(n * value, unit).isAfter(date)) {
            n--;
        } else if (!startDate.plus((n + 1) * value, unit).isAfter(date)) {
            n++;
        }
        return new PeriodDates(startDate.plus(n * value, unit), startDate.plus((n + 1) * value, unit).minusDays(1));
    }
}
