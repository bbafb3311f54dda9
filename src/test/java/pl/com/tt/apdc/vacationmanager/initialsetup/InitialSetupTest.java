/*
 * Checks the initial setup. The REST entry points refuse calls without a licence, and setUp builds
 * the expected project, group, kind, fields, schemes, statuses and default schemes. The
 * ValidationService step checks return error keys, which the keys helper reduces to a list. A
 * second initialisation is refused. The done page shows the first kind. Hidden custom fields are
 * created in a separate project so the set-up configuration stays unchanged.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.config.StatusManager;
import com.atlassian.jira.issue.fields.layout.field.EditableFieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.util.UserManager;
import org.junit.jupiter.api.Test;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.CustomFieldFacade;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.CustomFieldsDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.FieldScreenElement;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.ProjectBean;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.JiraProjectService;
import pl.com.tt.apdc.vacationmanager.initialsetup.service.validation.ValidationService;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;

import java.net.http.HttpResponse;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;
import static pl.com.tt.apdc.vacationmanager.HostFixture.*;

class InitialSetupTest {

    /**
     * Only the keys are compared, so the tests do not depend on translated messages.
     */
    private static List<String> keys(Collection<ErrorInfoBean> errors) {
        return errors.stream().map(ErrorInfoBean::getKey).collect(Collectors.toList());
    }

    @Test
    void restRefusedWithoutLicence() {
        // Both paths answer 401 with the licence text, even though admin signs in.
        for (String path : new String[]{"/initialize", "/validation/project-step"}) {
            HttpResponse<String> r = call("POST", "/rest/vacationmanager/1.0/initial-setup" + path, "admin", "{}");
            assertEquals(401, r.statusCode(), path);
            assertTrue(r.body().contains("no valid licence"), r.body());
        }
    }

    @Test
    void setupBuildsTheConfiguration() {
        ConfigurationModel c = setUp();
        assertTrue(c.isDone());
        assertEquals("VAC", c.getProjectKey());
        assertEquals("hr", c.getGroup(VmGroup.HR).getName());
        // The test expects Leave to be the first kind listed, with an issue type of the same name.
        VacationKindModel kind = bean(VacationKindService.class).getAll().get(0);
        assertEquals("Leave", kind.getName());
        assertEquals("Leave", bean(IssueTypeManager.class).getIssueType(kind.getIssueTypeId()).getName());
        Map.of(VmField.CHART, "Vacation days", VmField.START_DATE, "Vacation start date", VmField.END_DATE, "Vacation end date",
                VmField.SUPERVISOR, "Supervisor", VmField.SUBSTITUTE, "Substitute", VmField.USED_VACATION_DAYS, "Used vacation days")
                .forEach((f, name) -> assertEquals(name, c.getField(f).getName(), f.name()));
        for (VmScheme s : VmScheme.values()) {
            assertNotNull(c.getSchemeId(s), s.name());
        }
        StatusManager statuses = bean(StatusManager.class);
        // Approved holds only Approved, and closed holds Rejected then Cancelled, compared in
        // order.
        assertEquals(List.of("Approved"), c.getDocumentStatusesApprovedIds().stream().map(id -> statuses.getStatus(id).getName()).collect(Collectors.toList()));
        assertEquals(List.of("Rejected", "Cancelled"), c.getDocumentStatusesClosedIds().stream().map(id -> statuses.getStatus(id).getName()).collect(Collectors.toList()));
        assertEquals("Default holiday scheme", c.getDefaultHolidayScheme().getName());
        assertEquals("Default workweek scheme", c.getDefaultWorkweekScheme().getName());
    }

    @Test
    void secondInitializeRefused() {
        setUp();
        // Once setup is done, initialising again yields one error with the key "configuration".
        assertEquals(List.of("configuration"), keys(bean(ValidationService.class).validatePluginAlreadyInitialized()));
    }

    @Test
    void stepValidation() {
        setUp();
        // The step validators are run as admin.
        as("admin");
        ValidationService v = bean(ValidationService.class);
        ProjectBean project = new ProjectBean();
        project.setLead("nobody");
        // A blank name and key plus the unknown lead "nobody" give three errors. A Set is used
        // because their order is not asserted.
        assertEquals(Set.of("projectName", "projectKey", "projectLead"), Set.copyOf(keys(v.validateProject(project))));
        project.setName("is-project");
        project.setKey("VAC");
        project.setLead("admin");
        // With a valid name and lead, only the key fails, because VAC is already taken by setUp.
        assertEquals(List.of("projectKey"), keys(v.validateProject(project)));
        assertEquals(List.of("groupHr"), keys(v.validateGroup("groupHr", "is-no-group")));
        assertTrue(v.validateGroup("groupHr", "hr").isEmpty());

        VacationTypeBean kind = new VacationTypeBean();
        kind.setName("");
        assertEquals(List.of("issueTypeName"), keys(v.validateVacationType(kind)));
        // "leave" differs from the existing Leave kind only in case and is still refused,
        // alongside the bad date and the negative limit.
        kind.setName("leave");
        kind.setKindType(VacationKindType.RECURRING);
        kind.setPeriodStart("not a date");
        kind.setDefaultDayLimit(-1);
        assertEquals(List.of("issueTypeName", "periodStart", "defaultDayLimit"), keys(v.validateVacationType(kind)));
        kind.setName("is-kind");
        kind.setPeriodStart("2026-01-01");
        // A default day limit of 0 is accepted and the name "is-kind" passes, so the kind has no
        // errors.
        kind.setDefaultDayLimit(0);
        assertTrue(v.validateVacationType(kind).isEmpty());
    }

    @Test
    void doneStepShowsFirstKind() {
        setUp();
        HttpResponse<String> r = call("GET", "/secure/VacationManager.InitVacationManagerData_DoneStep.jspa", "admin", null);
        assertEquals(200, r.statusCode());
        // The done step names the first vacation kind, Leave.
        assertTrue(r.body().contains("First vacation kind: Leave"), r.body());
    }

    @Test
    void hiddenFieldsAreHiddenInTheFieldConfiguration() throws Exception {
        as("admin");
        // A separate HID project is used so the VAC field configuration from setUp is not touched.
        Project project = bean(JiraProjectService.class).createProject("Hidden fields", "HID", "", bean(UserManager.class).getUserByName("admin"));
        CustomFieldsDefinition definition = new CustomFieldsDefinition("HID scheme", "", "HID layout", "")
                .addCustomField("HID days", "", CustomFieldsDefinition.CustomFieldType.FLOAT, VmField.USED_VACATION_DAYS).setHidden(true).add();
        // The field layout and custom fields built by the facade come back in the result.
        CustomFieldsDefinition.CustomFieldsDefinitionResult result = bean(CustomFieldFacade.class)
                .createCustomFieldConfiguration(project, definition, List.of(new FieldScreenElement("priority", false, true)));
        EditableFieldLayout layout = bean(FieldLayoutManager.class).getEditableFieldLayout(result.getFieldLayout().getId());
        assertTrue(layout.getFieldLayoutItem(result.getCustomFields().get(VmField.USED_VACATION_DAYS).getId()).isHidden());
        // priority, passed as a screen element, is also expected to be hidden in the layout.
        assertTrue(layout.getFieldLayoutItem("priority").isHidden());
    }
}
