package pl.com.tt.apdc.vacationmanager.meta.model;

import java.time.LocalDate;

import lombok.Value;

/**
 * First and last day of a period, both inclusive.
 */
@Value
public class PeriodDates {
    LocalDate startDate;
    LocalDate endDate;
}
