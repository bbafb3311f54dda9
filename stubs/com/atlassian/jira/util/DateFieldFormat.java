// Stand-in for the host (issue tracker) API: the host's date picker format, yyyy-MM-dd here.
package com.atlassian.jira.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Date;

import org.springframework.stereotype.Component;

@Component
public class DateFieldFormat {

    public boolean isParseable(String text) {
        try {
            return text != null && LocalDate.parse(text.trim()) != null;
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    public Date parseDatePicker(String text) {
        try {
            return Date.from(LocalDate.parse(text.trim()).atStartOfDay(ZoneId.systemDefault()).toInstant());
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
