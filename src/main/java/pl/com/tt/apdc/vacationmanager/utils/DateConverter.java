package pl.com.tt.apdc.vacationmanager.utils;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

/**
 * Conversions between java.util.Date (and its java.sql subclasses) and java.time in the JVM's
 * time zone. Null converts to null.
 */
public final class DateConverter {

    private DateConverter() {
    }

    public static LocalDate toLocalDate(Date date) {
        // Through the epoch millis, since java.sql.Date does not support toInstant().
        return date == null ? null : Instant.ofEpochMilli(date.getTime()).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static Date toDate(LocalDate date) {
        return date == null ? null : Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static Date toDate(LocalDateTime dateTime) {
        return dateTime == null ? null : Date.from(dateTime.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * The day as yyyy-MM-dd.
     */
    public static String toString(Date date) {
        return date == null ? null : toLocalDate(date).toString();
    }

    /**
     * Parses yyyy-MM-dd; null for null or text that is not such a date.
     */
    public static LocalDate stringToLocalDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return LocalDate.parse(text.trim());
        } catch (DateTimeParseException e) {
            return null;
        }
    }
}
