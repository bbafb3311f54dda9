/*
 * Each method writes one INFO line through SLF4J and returns nothing, so a call has no other
 * effect. Schemes appear through the toString that lombok's @Value gives HolidaySchemeModel, that
 * is, their id and name.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.audit;

import com.atlassian.jira.user.ApplicationUser;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;

/**
 * Audit trail of holiday scheme changes, written to the plug-in log.
 */
@Named
public class HolidayAuditLog {
    private static final Logger log = LoggerFactory.getLogger(HolidayAuditLog.class);

    public void logHolidaySchemeCreated(HolidaySchemeModel scheme) {
        log.info("Holiday scheme created: {}", scheme);
    }

    /**
     * The source scheme comes first in the message, then the copy.
     */
    public void logHolidaySchemeDuplicated(HolidaySchemeModel source, HolidaySchemeModel copy) {
        log.info("Holiday scheme {} copied to {}", source, copy);
    }

    public void logHolidaySchemeUpdated(HolidaySchemeModel scheme) {
        log.info("Holiday scheme updated: {}", scheme);
    }

    public void logHolidaySchemeDeleted(HolidaySchemeModel scheme) {
        log.info("Holiday scheme deleted: {}", scheme);
    }

    /**
     * Only the user's name goes into the line, not the whole user object.
     */
    public void logUserAddedToHolidayScheme(HolidaySchemeModel scheme, ApplicationUser user) {
        log.info("User {} added to holiday scheme {}", user.getName(), scheme);
    }
}
