/*
 * Each method writes one INFO line through SLF4J and returns nothing. Schemes are printed through
 * their lombok toString and users by name only.
 */
package pl.com.tt.apdc.vacationmanager.workdays.workweek.audit;

import com.atlassian.jira.user.ApplicationUser;

import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;

/**
 * Audit trail of workweek scheme changes, written to the plug-in log.
 */
@Named
public class WorkweekAuditLog {
    private static final Logger log = LoggerFactory.getLogger(WorkweekAuditLog.class);

    /**
     * Called with the scheme as created, so its id is in the line.
     */
    public void logWorkweekSchemeCreated(WorkweekSchemeModel scheme) {
        log.info("Workweek scheme created: {}", scheme);
    }

    public void logWorkweekSchemeUpdated(WorkweekSchemeModel scheme) {
        log.info("Workweek scheme updated: {}", scheme);
    }

    public void logWorkweekSchemeDeleted(WorkweekSchemeModel scheme) {
        log.info("Workweek scheme deleted: {}", scheme);
    }

    public void logUserAddedToWorkweekScheme(WorkweekSchemeModel scheme, ApplicationUser user) {
        // Only user.getName() is logged, then the scheme.
        log.info("User {} added to workweek scheme {}", user.getName(), scheme);
    }
}
