/*
 * Checks the configuration module against the in-process host. Over HTTP it confirms that the REST
 * resource refuses every call without a licence. Then it drives the same work through the beans
 * directly: permission checks, reading the set-up configuration, updates, validation errors,
 * removal and recurring-vacation refresh. Most tests call setUp first. A test that changes the
 * shared configuration snapshots it as a ConfigurationBean and puts it back in a finally block, so
 * later tests still see the set-up state.
 */
package pl.com.tt.apdc.vacationmanager.configuration;

import com.atlassian.jira.user.util.UserManager;
import com.atlassian.jira.util.I18nHelper;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.model.bean.GeneralConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationRemoverService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationValidationService;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorContainerBean;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.core.rest.exception.UnauthorizedRestException;
import pl.com.tt.apdc.vacationmanager.core.rest.validator.PermissionsRestValidator;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.TeamModel;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.service.TeamManagerService;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;
import pl.com.tt.apdc.vacationmanager.uservacation.job.UserVacationJob;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationDefinitionModel;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationDefinitionService;
import pl.com.tt.apdc.vacationmanager.uservacation.service.UserVacationInstanceService;

import java.net.http.HttpResponse;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;
import static pl.com.tt.apdc.vacationmanager.utils.DateConverter.toLocalDate;

/** The /configuration resource: the licence refusal over HTTP, the work behind it through its services. */
class ConfigurationRestTest {
    /**
     * These beans are resolved from the shared host each time JUnit makes a test instance.
     */
    private final ConfigurationService configurationService = bean(ConfigurationService.class);
    private final ConfigurationManagerService manager = bean(ConfigurationManagerService.class);
    private final I18nHelper i18n = bean(I18nHelper.class);

    /**
     * admin is signed in and is still refused, so this 401 comes from the licence check, not from
     * permissions.
     */
    @Test
    void refusedWithoutLicence() {
        HttpResponse<String> r = call("GET", "/rest/vacationmanager/1.0/configuration/get-all", "admin", null);
        assertEquals(401, r.statusCode());
        assertTrue(r.headers().firstValue("Content-Type").orElse("").startsWith("application/json"));
        // The whole body is compared as a string, so key "0", field order and the translated
        // message must all match exactly.
        assertEquals("{\"errors\":[{\"key\":\"0\",\"message\":\"" + i18n.getText("vacationmanager.rest.error.invalid.license") + "\"}]}", r.body());
    }

    @Test
    void adminPermissionRefusesOthers() {
        // The validator is called directly because the REST path would stop at the licence first.
        setUp();
        PermissionsRestValidator validator = bean(PermissionsRestValidator.class);
        as("john");
        // john is not an admin, so the check throws an exception that carries a ready 401
        // response.
        UnauthorizedRestException e = assertThrows(UnauthorizedRestException.class, () -> validator.validatePermissions(VmGroup.ADMIN));
        assertEquals(401, e.getResponse().getStatus());
        ErrorInfoBean error = ((ErrorContainerBean) e.getResponse().getEntity()).getErrors().get(0);
        // Key "1" marks a permission refusal, while the licence refusal above uses key "0".
        assertEquals("1", error.getKey());
        assertEquals(i18n.getText("vacationmanager.rest.error.invalid.permissions"), error.getMessage());
        // With no groups given, john is accepted.
        validator.validatePermissions();
        as("helen");
        // helen passes when HR is among the listed groups.
        validator.validatePermissions(VmGroup.ADMIN, VmGroup.HR);
        as("admin");
        validator.validatePermissions(VmGroup.ADMIN);
    }

    @Test
    void readsTheSetUpConfiguration() {
        ConfigurationModel c = setUp();
        GeneralConfigurationBean general = new GeneralConfigurationBean(c);
        assertTrue(general.getDone());
        assertEquals("VAC", general.getProject().getKey());
        // HR can be reassigned in the configuration and ADMIN cannot.
        assertTrue(VmGroup.HR.isConfigurable() && !VmGroup.ADMIN.isConfigurable());
        assertEquals("hr", c.getGroup(VmGroup.HR).getName());
        assertTrue(c.getField(VmField.START_DATE).getName().toLowerCase().contains("start"));
        assertTrue(c.getField(VmField.END_DATE).getName().toLowerCase().contains("end"));
        // The initial setup creates no comment field, so its mapping is null.
        assertNull(c.getField(VmField.COMMENT));
        // An empty list from every validator means the set-up configuration is complete.
        assertEquals(List.of(), errors());
    }

    /**
     * A general update must change only the general settings and leave the project, groups, fields
     * and schemes as they were.
     */
    @Test
    void generalUpdateKeepsTheRestOfTheRow() {
        ConfigurationModel before = setUp();
        ConfigurationBean saved = new ConfigurationBean(before);
        ConfigurationBean updated = new ConfigurationBean(before);
        // Negating the current flag guarantees a change. A null flag counts as false and becomes
        // true.
        updated.setAutomaticSummary(!Boolean.TRUE.equals(before.getAutomaticSummary()));
        updated.setAutomaticSummaryText("ta ${reporter}");
        updated.setJobTime(5);
        updated.setJobLastFireTime(new Date(1_700_000_000_000L));
        updated.setShowUserPickerWarning(false);
        updated.setDaysBeforeLeaveWarning(3);
        try {
            manager.put(updated);
            // The job runner is reloaded after the job time changes. The comparison then reads the
            // stored configuration back.
            bean(UserVacationJob.class).reloadJobRunner();
            // Whole-bean equality also checks that every field which was not set survived the put.
            assertEquals(updated, new ConfigurationBean(configurationService.getConfiguration()));
        } finally {
            // Restoring in finally keeps the set-up configuration for the other tests even if the
            // assertion fails.
            manager.put(saved);
        }
    }

    @Test
    void errorsNameWhatIsMissingOrWrong() {
        ConfigurationModel before = setUp();
        ConfigurationBean saved = new ConfigurationBean(before);
        ConfigurationBean broken = new ConfigurationBean(before);
        // Project id -1 matches no project and should produce the project error.
        broken.setProjectId(-1L);
        broken.getGroups().put(VmGroup.HR, "ta-no-group");
        broken.getFields().remove(VmField.SUPERVISOR);
        // START_DATE is pointed at the used-days field, which exists but has the wrong type. That
        // gives a type error, not a missing-field error.
        broken.getFields().put(VmField.START_DATE, before.getFieldId(VmField.USED_VACATION_DAYS));
        VacationKindService kinds = bean(VacationKindService.class);
        VacationTypeBean orphan = new VacationTypeBean();
        orphan.setName("ta-orphan");
        orphan.setKindType(VacationKindType.ONE_TIME);
        orphan.setHasDayLimit(false);
        orphan.setHasEndDate(false);
        orphan.setHasCarryOver(false);
        try {
            // The kind is stored with an issue type name that no issue type has, so the issue-type
            // error names the kind "ta-orphan".
            kinds.create(orphan, "ta-no-issue-type");
            manager.put(broken);
            // The expected order follows errors(): project, issue types, groups, then fields.
            // Within fields, the START_DATE type error comes before the missing SUPERVISOR.
            assertEquals(List.of(i18n.getText("vacationmanager.configuration.error.project"),
                    i18n.getText("vacationmanager.configuration.error.issue.type", "ta-orphan"),
                    i18n.getText("vacationmanager.configuration.error.group", "HR"),
                    i18n.getText("vacationmanager.configuration.error.field.type", i18n.getText(VmField.START_DATE.getI18nKey())),
                    i18n.getText("vacationmanager.configuration.error.field.missing", i18n.getText(VmField.SUPERVISOR.getI18nKey()))),
                    errors());
        } finally {
            manager.put(saved);
            // The orphan kind is found by name and removed with its dependants, so it does not add
            // issue-type errors to later tests.
            kinds.getAll().stream().filter(k -> k.getName().equals("ta-orphan")).forEach(kinds::deleteCascade);
        }
    }

    @Test
    void removalLeavesAnEmptyConfigurationAndTheButtonSendsToSetupUntilDone() {
        ConfigurationBean saved = new ConfigurationBean(setUp());
        String button = "/secure/VacationManager.ConfigureButtonAction!default.jspa";
        try {
            // Removal leaves a configuration that is not done and has no project key, fields or
            // schemes.
            bean(ConfigurationRemoverService.class).removeAllConfiguration();
            ConfigurationModel empty = configurationService.getConfiguration();
            assertFalse(new ConfigurationBean(empty).getDone());
            assertNull(new GeneralConfigurationBean(empty).getProject().getKey());
            assertTrue(empty.getFields().isEmpty() && empty.getSchemes().isEmpty());
            HttpResponse<String> r = call("GET", button, "admin", null);
            // While setup is not done, the configure button redirects to the initial setup page.
            // The Location header includes the /jira context path.
            assertEquals("/jira/secure/VacationManager.InitialSetup.jspa", r.headers().firstValue("Location").orElse(null));
            r = call("GET", "/secure/VacationManager.InitialSetup.jspa", "admin", null);
            assertEquals(200, r.statusCode());
            assertTrue(r.body().contains("<form"));
        } finally {
            // Putting the saved bean back is enough to mark the configuration done again, as the
            // redirect checked after the block shows.
            manager.put(saved);
        }
        HttpResponse<String> r = call("GET", button, "admin", null);
        // Once the configuration is restored, the button answers 302 to the configure page instead
        // of the setup page.
        assertEquals(302, r.statusCode());
        assertEquals("/jira/secure/VacationManager.ConfigureVacationManager.jspa", r.headers().firstValue("Location").orElse(null));
    }

    @Test
    void refreshGivesTeamUsersTheirRecurringVacationOnce() {
        setUp();
        TeamManagerService teams = bean(TeamManagerService.class);
        TeamBean teamBean = new TeamBean();
        teamBean.setName("ta-refresh");
        TeamModel team = teams.create(teamBean);
        try {
            teams.addUserToTeam(team, TeamRole.USER, bean(UserManager.class).getUserByName("mary"));
            // The refresh is run twice to show it does not duplicate anything. mary still has one
            // definition for Leave and one instance covering today.
            bean(UserVacationManager.class).updateAllRecurringVacations();
            bean(UserVacationManager.class).updateAllRecurringVacations();
            VacationKindModel leave = bean(VacationKindService.class).getAll().stream()
                    .filter(k -> k.getName().equals("Leave")).findFirst().orElseThrow();
            List<UserVacationDefinitionModel> definitions = bean(UserVacationDefinitionService.class)
                    .getByUserKeyAndVacationKind("mary", leave.getId());
            assertEquals(1, definitions.size());
            LocalDate today = LocalDate.now();
            // An instance counts when today lies inside its period with both ends included. For
            // example, a period from Jan 1 to Dec 31 matches any day of that year.
            assertEquals(1, bean(UserVacationInstanceService.class).getByDefinition(definitions.get(0)).stream()
                    .filter(i -> !toLocalDate(i.getPeriodStartDate()).isAfter(today) && !toLocalDate(i.getPeriodEndDate()).isBefore(today)).count());
        } finally {
            // The team is deleted in finally so its membership does not leak into other tests.
            teams.delete(team);
        }
    }

    /**
     * The four validator lists are concatenated in a fixed order, and the assertion in
     * errorsNameWhatIsMissingOrWrong depends on that order.
     */
    private List<String> errors() {
        ConfigurationValidationService validation = bean(ConfigurationValidationService.class);
        List<String> errors = new ArrayList<>(validation.getProjectConfigurationErrors());
        errors.addAll(validation.getIssueTypesConfigurationErrors());
        errors.addAll(validation.getGroupsConfigurationErrors());
        errors.addAll(validation.getFieldsConfigurationErrors());
        return errors;
    }
}
