/*
 * Turns the stored configuration row into typed values and keyed maps, and turns stored ids into
 * host objects through the injected managers and scheme services. The constructor always seeds the
 * fixed host groups first. It then copies the columns only when a row is given. It converts the
 * text project id to a Long, splits the comma-separated status columns into lists, and shifts the
 * last fire time into the system zone. Only non-null ids enter the enum maps, so a missing key
 * means the item is unset, and every resolving getter returns null for an unset id.
 */
package pl.com.tt.apdc.vacationmanager.configuration.model;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.security.groups.GroupManager;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import lombok.AccessLevel;
import lombok.Getter;
import pl.com.tt.apdc.vacationmanager.configuration.db.entity.ConfigurationEntity;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidaySchemeService;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.model.WorkweekSchemeModel;
import pl.com.tt.apdc.vacationmanager.workdays.workweek.service.WorkweekSchemeService;

/**
 * The stored Init_Data row as the plug-in reads it; with no row only the fixed ADMIN group is set.
 * Ids are resolved to host objects on each call.
 */
@Getter
public class ConfigurationModel {

	private Integer id;
	// Init_Data has no DONE column: the setup is done once the row holds its project.
	private boolean done;
	private Long projectId;
	/**
	 * Plug-in role to host group name, kept in enum order. ADMIN is always present because the
	 * constructor seeds it; HR is present only when the row holds an HR group id.
	 */
	private final Map<VmGroup, String> groups = new EnumMap<>(VmGroup.class);
	/**
	 * Custom field ids by plug-in field; a field whose column is null has no key here rather than
	 * a null value.
	 */
	private final Map<VmField, Long> fields = new EnumMap<>(VmField.class);
	/**
	 * Scheme ids by scheme, filled like the fields map: only non-null columns become keys.
	 */
	private final Map<VmScheme, Long> schemes = new EnumMap<>(VmScheme.class);
	/**
	 * Lombok's getter returns this list itself, so changes made through it change the model.
	 */
	private List<String> documentStatusesApprovedIds = new ArrayList<>();
	private List<String> documentStatusesClosedIds = new ArrayList<>();
	private Integer jobTime;
	/**
	 * A local wall-clock time in the JVM default zone, so the same stored instant reads
	 * differently if that zone changes.
	 */
	private LocalDateTime jobLastFireTime;
	private Boolean showUserPickerWarning;
	private Integer daysBeforeLeaveWarning;
	private Boolean automaticSummary;
	private String automaticSummaryText;
	private Integer defaultHolidaySchemeId;
	private Integer defaultWorkweekSchemeId;

	/**
	 * Kept out of the Lombok getters so the model exposes configuration values, not the services
	 * it uses for lookups.
	 */
	@Getter(AccessLevel.NONE)
	private final ProjectManager projectManager;
	@Getter(AccessLevel.NONE)
	private final GroupManager groupManager;
	@Getter(AccessLevel.NONE)
	private final CustomFieldManager customFieldManager;
	@Getter(AccessLevel.NONE)
	private final HolidaySchemeService holidaySchemeService;
	@Getter(AccessLevel.NONE)
	private final WorkweekSchemeService workweekSchemeService;

	public ConfigurationModel(ConfigurationEntity entity, ProjectManager projectManager, GroupManager groupManager,
			CustomFieldManager customFieldManager, HolidaySchemeService holidaySchemeService,
			WorkweekSchemeService workweekSchemeService) {
		this.projectManager = projectManager;
		this.groupManager = groupManager;
		this.customFieldManager = customFieldManager;
		this.holidaySchemeService = holidaySchemeService;
		this.workweekSchemeService = workweekSchemeService;
		// Runs before the null-entity return so ADMIN is mapped even with no stored row; HR has a
		// null host name, so putIfSet skips it here.
		for (VmGroup group : VmGroup.values()) {
			putIfSet(groups, group, group.getHostGroupName());
		}
		if (entity == null) {
			return;
		}
		id = entity.getID();
		// The column holds text: "10000" becomes 10000L. Non-numeric text makes Long.valueOf throw
		// NumberFormatException, and the whole model then fails to build.
		projectId = entity.getProjectId() == null ? null : Long.valueOf(entity.getProjectId());
		done = projectId != null;
		// HR was not seeded above, so it gets a key only if the column is non-null.
		putIfSet(groups, VmGroup.HR, entity.getHrGroupId());
		putIfSet(fields, VmField.CHART, entity.getChartCfId());
		putIfSet(fields, VmField.START_DATE, entity.getStartDateCfId());
		putIfSet(fields, VmField.END_DATE, entity.getEndDateCfId());
		putIfSet(fields, VmField.SUPERVISOR, entity.getSupervisorCfId());
		putIfSet(fields, VmField.SUBSTITUTE, entity.getCoveragePersonCfId());
		putIfSet(fields, VmField.USED_VACATION_DAYS, entity.getCalculatedDaysCfId());
		putIfSet(fields, VmField.COMMENT, entity.getCommentCfId());
		putIfSet(schemes, VmScheme.FIELD_CONFIG_SCHEME, entity.getFieldConfigSchemeId());
		putIfSet(schemes, VmScheme.ISSUE_TYPE_SCREEN_SCHEME, entity.getIssueTypeScreenSchemeId());
		putIfSet(schemes, VmScheme.FIELD_SCREEN_SCHEME, entity.getFieldScreenSchemeId());
		putIfSet(schemes, VmScheme.FIELD_LAYOUT, entity.getFieldLayoutId());
		putIfSet(schemes, VmScheme.FIELD_LAYOUT_SCHEME, entity.getFieldLayoutSchemeId());
		// A column "3,5" becomes ["3","5"]; see split for empty and odd input.
		documentStatusesApprovedIds = split(entity.getDocumentStatusesApprovedId());
		documentStatusesClosedIds = split(entity.getDocumentStatusesClosedId());
		jobTime = entity.getJobTime();
		// Goes through epoch milliseconds so the stored date becomes a LocalDateTime in the system
		// default zone.
		jobLastFireTime = entity.getJobLastFireTime() == null ? null : LocalDateTime.ofInstant(
				Instant.ofEpochMilli(entity.getJobLastFireTime().getTime()), ZoneId.systemDefault());
		showUserPickerWarning = entity.getShowUserPickerWarning();
		daysBeforeLeaveWarning = entity.getDaysBeforeLeaveWarning();
		automaticSummary = entity.isAutomaticSummary();
		automaticSummaryText = entity.getAutomaticSummaryText();
		defaultHolidaySchemeId = entity.getDefaultHolidaySchemeId();
		defaultWorkweekSchemeId = entity.getDefaultWorkweekSchemeId();
	}

	/**
	 * Leaves the key absent for a null value, so the lookups below can treat a missing key and a
	 * null column the same way.
	 */
	private static <K, V> void putIfSet(Map<K, V> map, K key, V value) {
		if (value != null) {
			map.put(key, value);
		}
	}

	/**
	 * Each status list is one comma-separated column.
	 */
	private static List<String> split(String ids) {
		// Null or "" gives an empty mutable list. String.split drops trailing empties, so "3,5,"
		// gives ["3","5"], but "3,,5" keeps an empty middle entry. No trimming is done, so "3, 5"
		// keeps " 5".
		return ids == null || ids.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(ids.split(",")));
	}

	/**
	 * Null when no project id is stored; otherwise the project manager is asked anew on each call.
	 */
	public Project getProject() {
		return projectId == null ? null : projectManager.getProjectObj(projectId);
	}

	public String getProjectKey() {
		Project project = getProject();
		return project == null ? null : project.getKey();
	}

	/**
	 * Null when the role has no mapped name; otherwise the group manager looks the name up.
	 */
	public Group getGroup(VmGroup group) {
		String name = groups.get(group);
		return name == null ? null : groupManager.getGroup(name);
	}

	public Long getFieldId(VmField field) {
		return fields.get(field);
	}

	/**
	 * Null when the field id is unset; otherwise the custom field manager resolves the id.
	 */
	public CustomField getField(VmField field) {
		Long fieldId = fields.get(field);
		return fieldId == null ? null : customFieldManager.getCustomFieldObject(fieldId);
	}

	public Long getSchemeId(VmScheme scheme) {
		return schemes.get(scheme);
	}

	/**
	 * The reverse of split: ["3","5"] gives "3,5", and an empty list gives "".
	 */
	public String getDocumentStatusesApprovedIdsString() {
		return String.join(",", documentStatusesApprovedIds);
	}

	public String getDocumentStatusesClosedIdsString() {
		return String.join(",", documentStatusesClosedIds);
	}

	/**
	 * Null when no default id is stored or the holiday scheme service finds no scheme with it.
	 */
	public HolidaySchemeModel getDefaultHolidayScheme() {
		return defaultHolidaySchemeId == null ? null : holidaySchemeService.getById(defaultHolidaySchemeId).orElse(null);
	}

	/**
	 * Null when no default id is stored or the workweek scheme service finds no scheme with it.
	 */
	public WorkweekSchemeModel getDefaultWorkweekScheme() {
		return defaultWorkweekSchemeId == null ? null : workweekSchemeService.getById(defaultWorkweekSchemeId).orElse(null);
	}
}
