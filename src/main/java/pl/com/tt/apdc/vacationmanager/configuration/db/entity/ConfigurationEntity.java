/*
 * Defines an ActiveObjects entity stored in the "Init_Data" table, holding a project's vacation
 * configuration: custom field ids, scheme and layout ids, an HR group, document status ids,
 * settings for a scheduled job, and warning options. Each getter/setter pair declares one column,
 * and the string constants give those column names so queries can refer to them as text. @Preload
 * makes all these columns load with the entity instead of being fetched on first access.
 */
package pl.com.tt.apdc.vacationmanager.configuration.db.entity;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.Default;
import net.java.ao.schema.Table;

/**
 * DTO Class to create the table with the name: "Init_Data" in database.
 */
@Table("Init_Data")
@Preload
public interface ConfigurationEntity extends Entity {

	/**
	 * Names the primary key column that comes from Entity, whose getID() supplies the int id.
	 */
	String ID_COLUMN = "ID";
	String PROJECT_ID = "PROJECT_ID";
	String START_DATE_CF_ID = "START_DATE_CF_ID";
	String END_DATE_CF_ID = "END_DATE_CF_ID";
	String CALCULATED_DAYS_CF_ID = "CALCULATED_DAYS_CF_ID";
	String SUPERVISOR_CF_ID = "SUPERVISOR_CF_ID";
	String COVERAGE_PERSON_CF_ID = "COVERAGE_PERSON_CF_ID";
	String HR_GROUP_ID = "HR_GROUP_ID";
	String CHART_CF_ID = "CHART_CF_ID";
	/**
	 * Deprecated, but its getter/setter pair still declares the column, so removing the pair would
	 * drop the column from the table schema.
	 */
	@Deprecated
	String COMMENT_CF_ID = "COMMENT_CF_ID";
	String FIELD_CONFIG_SCHEME_ID = "FIELD_CONFIG_SCHEME_ID";
	String ISSUE_TYPE_SCREEN_SCHEME_ID = "ISSUE_TYPE_SCREEN_SCHEME_ID";
	String FIELD_SCREEN_SCHEME_ID = "FIELD_SCREEN_SCHEME_ID";
	String FIELD_LAYOUT_ID = "FIELD_LAYOUT_ID";
	String FIELD_LAYOUT_SCHEME_ID = "FIELD_LAYOUT_SCHEME_ID";
	String AUTOMATIC_SUMMARY = "AUTOMATIC_SUMMARY";
	String AUTOMATIC_SUMMARY_TEXT = "AUTOMATIC_SUMMARY_TEXT";
	String JOB_TIME = "JOB_TIME";
	String JOB_LAST_FIRE_TIME = "JOB_LAST_FIRE_TIME";
	String SHOW_USER_PICKER_WARNING = "SHOW_USER_PICKER_WARNING";
	String DAYS_BEFORE_LEAVE_WARNING = "DAYS_BEFORE_LEAVE_WARNING";
	String DEFAULT_HOLIDAY_SCHEME_ID = "DEFAULT_HOLIDAY_SCHEME_ID";
	String DEFAULT_WORKWEEK_SCHEME_ID = "DEFAULT_WORKWEEK_SCHEME_ID";

	/**
	 * Each of these columns holds a single String, while ConfigurationBean carries the matching
	 * data as lists of String ids.
	 */
	String DOCUMENT_STATUSES_APPROVED_ID = "DOCUMENT_STATUSES_APPROVED_ID";
	String DOCUMENT_STATUSES_CLOSED_ID = "DOCUMENT_STATUSES_CLOSED_ID";

	/**
	 * Stored as a String, while ConfigurationBean holds projectId as a Long.
	 */
	void setProjectId(String projectId);

	String getProjectId();

	void setStartDateCfId(Long startDateCfId);

	Long getStartDateCfId();

	void setEndDateCfId(Long endDateCfId);

	Long getEndDateCfId();

	void setCalculatedDaysCfId(Long calculatedDaysCfId);

	Long getCalculatedDaysCfId();

	void setSupervisorCfId(Long supervisorCfId);

	Long getSupervisorCfId();

	void setCoveragePersonCfId(Long coveragePersonCfId);

	Long getCoveragePersonCfId();

	void setHrGroupId(String hrGroupId);

	String getHrGroupId();

	void setChartCfId(Long chartCfId);

	Long getChartCfId();

	void setCommentCfId(Long commentCfId);

	Long getCommentCfId();

	void setFieldConfigSchemeId(Long fieldConfigSchemeId);

	Long getFieldConfigSchemeId();

	void setIssueTypeScreenSchemeId(Long issueTypeScreenSchemeId);

	Long getIssueTypeScreenSchemeId();

	void setFieldScreenSchemeId(Long fieldScreenSchemeId);

	Long getFieldScreenSchemeId();

	void setFieldLayoutId(Long fieldLayoutId);

	Long getFieldLayoutId();

	void setFieldLayoutSchemeId(Long fieldLayoutSchemeId);

	Long getFieldLayoutSchemeId();

	void setAutomaticSummary(Boolean automaticSummary);

	@Default("true")
	Boolean isAutomaticSummary();

	void setAutomaticSummaryText(String automaticSummaryText);

	String getAutomaticSummaryText();


	void setDocumentStatusesApprovedId(String documentStatusesApprovedId);

	String getDocumentStatusesApprovedId();

	void setDocumentStatusesClosedId(String documentStatusesClosedId);

	String getDocumentStatusesClosedId();

	void setJobTime(Integer jobTime);

	Integer getJobTime();

	void setJobLastFireTime(Date jobLastFireTime);

	Date getJobLastFireTime();

	void setShowUserPickerWarning(Boolean showUserPickerWarning);

	/**
	 * Same rule as isAutomaticSummary: rows created without a value read true.
	 */
	@Default("true")
	Boolean getShowUserPickerWarning();

	void setDaysBeforeLeaveWarning(Integer daysBeforeLeaveWarning);

	/**
	 * Rows created without a value read 7 through this getter.
	 */
	@Default("7")
	Integer getDaysBeforeLeaveWarning();

	/**
	 * Held as Integer, unlike the Long ids used for field and screen schemes above.
	 */
	void setDefaultHolidaySchemeId(Integer defaultHolidaySchemeId);

	Integer getDefaultHolidaySchemeId();

	void setDefaultWorkweekSchemeId(Integer defaultWorkweekSchemeId);

	Integer getDefaultWorkweekSchemeId();

}
