/*
 * Creates a notification scheme whose name and description come from i18n keys and attaches it to
 * the given project. No notification entries are added here. Info log lines mark the start and
 * end.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.service;

import com.atlassian.jira.notification.NotificationSchemeManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.scheme.Scheme;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import javax.inject.Inject;
import javax.inject.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Gives the project its own notification scheme.
 */
@Named
public class NotificationService {

    private static final Logger log = LoggerFactory.getLogger(NotificationService.class);

    private final I18nHelper i18nHelper;
    private final NotificationSchemeManager notificationSchemeManager;

    @Inject
    public NotificationService(@ComponentImport I18nHelper i18nHelper,
                               @ComponentImport NotificationSchemeManager notificationSchemeManager) {
        this.i18nHelper = i18nHelper;
        this.notificationSchemeManager = notificationSchemeManager;
    }

    public void createNotificationConfiguration(Project project) {
        log.info("Started creating Notification configuration");
        // The project key is passed as the argument of the name message, so the key can appear in
        // the scheme's name.
        Scheme scheme = notificationSchemeManager.createScheme(
                i18nHelper.getText("vacationmanager.initialsetup.notification.scheme.name", project.getKey()),
                i18nHelper.getText("vacationmanager.initialsetup.notification.scheme.description"));
        // The scheme is attached only after createScheme has returned it, because the attach call
        // needs the created scheme.
        notificationSchemeManager.addSchemeToProject(project, scheme);
        log.info("Done creating Notification configuration");
    }
}
