/*
 * Backs the admin form that creates a new vacation kind. Field values are bound through the
 * setters. When the submitted action is "next", doValidation checks them, and doExecute packs them
 * with getVacationTypeBean, passes them to VacationKindService.createAndAddToScreen and redirects
 * to the kind list. Any other action value skips both the checks and the creation and just shows
 * the form again. Only administrators may view it.
 */
package pl.com.tt.apdc.vacationmanager.meta.action;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.core.action.ActionSupport;
import pl.com.tt.apdc.vacationmanager.initialsetup.model.bean.VacationTypeBean;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;
import pl.com.tt.apdc.vacationmanager.meta.service.VacationKindService;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

@Scanned
public class AddVacationKind extends ActionSupport {

	/**
	 * Error key shared by both issue-type name checks, so a blank name and a taken name report
	 * under the same field.
	 */
	private final String issueTypeNameKey = "issueTypeName";
	private String issueTypeName;
	private String issueTypeDescription;
	private final I18nHelper i18n;
	private final VacationKindService vacationKindService;
	private final IssueTypeManager issueTypeManager;
	/**
	 * Stays null until setKindType is called; a null kind skips the recurring checks below.
	 */
	private VacationKindType kindType;
	private Integer periodValue;
	private String periodStartDate;
	private Boolean carryOver;
	private Boolean validThrough;
	private Boolean hasDayLimit;
	private Integer defaultDayLimit;

	@Autowired
	public AddVacationKind(@ComponentImport I18nHelper i18nHelper, VacationKindService vacationKindService,
			@ComponentImport IssueTypeManager issueTypeManager) {
		this.i18n = i18nHelper;
		this.vacationKindService = vacationKindService;
		this.issueTypeManager = issueTypeManager;
	}

	@Override
	protected void doValidation() {	if(getAction()!=null && getAction().equalsIgnoreCase("next")){
		if (issueTypeName == null || issueTypeName.trim().isEmpty()) { // if empty don't look up issue types
			getErrors().put(issueTypeNameKey, i18n.getText("vacationmanager.action.error.name.empty"));
		} else {
			// Name clashes are found without case, so "Sick" is rejected when an issue type named
			// "sick" already exists.
			IssueType type = getIssueTypeByNameIgnoreCase(issueTypeName);
			if (type != null) {
				getErrors().put(issueTypeNameKey, i18n.getText("vacationmanager.action.error.name.exists"));
			}
		}
		
		// Only recurring kinds need a start date and a period length; one-time kinds skip these
		// checks.
		if (kindType == VacationKindType.RECURRING) {
			if (periodStartDate == null || periodStartDate.trim().isEmpty()) {
				getErrors().put("periodStartDate", i18n.getText("vacationmanager.action.error.period.start.date.empty"));
			}
			if (periodValue == null) {
				getErrors().put("periodValue", i18n.getText("vacationmanager.action.error.incorrect.value"));
			}
			// Besides being present, the start date must be parseable by DateConverter; a string
			// it cannot parse gets the incorrect-value message under the same key.
			if(DateConverter.stringToLocalDate(periodStartDate) == null){
				getErrors().put("periodStartDate", i18n.getText("vacationmanager.action.error.incorrect.value"));
			}
		}
		// A negative default limit is rejected only when a day limit is enabled or the kind is
		// recurring. For example, -5 with hasDayLimit false on a one-time kind passes, and a null
		// limit passes in every case.
		if ((Boolean.TRUE.equals(hasDayLimit) || kindType == VacationKindType.RECURRING) 
				&& defaultDayLimit != null && defaultDayLimit < 0) {
			getErrors().put("defaultDayLimit", i18n.getText("vacationmanager.action.error.numeric.val.negative"));
		}
	}}

	/**
	 * Scans every issue type in turn and returns the first whose name matches ignoring case, or
	 * null when none matches.
	 */
	public IssueType getIssueTypeByNameIgnoreCase(String issueTypeName) {
		for (IssueType it : issueTypeManager.getIssueTypes()) {
			if (it.getName().equalsIgnoreCase(issueTypeName)) {
				return it;
			}
		}
		return null;
	}

	@Override
	public boolean hasPermissionsToView() {
		if (isAdmin())
			return true;
		return false;
	}

	@Override
	public String doExecute() throws Exception {
		if (getAction() != null && getAction().equalsIgnoreCase("next")) {
			vacationKindService.createAndAddToScreen(getVacationTypeBean());
			return getRedirect("/secure/VacationManager.ManageVacationKinds.jspa");
		} else {
			// Any other action, including none, redisplays the form without saving.
			return "input";
		}
	}

	public List<VacationKindModel> getVacationKinds() {
		return vacationKindService.getAll();
	}

	/**
	 * Copies the bound fields as they are, so a null periodValue stays null here even though
	 * getPeriodValue shows 12. The period unit is always months.
	 */
	public VacationTypeBean getVacationTypeBean() {
		VacationTypeBean bean = new VacationTypeBean();
		bean.setDefaultDayLimit(defaultDayLimit);
		bean.setDescription(issueTypeDescription);
		bean.setHasCarryOver(carryOver);
		bean.setHasDayLimit(hasDayLimit);
		bean.setHasEndDate(validThrough);
		bean.setKindType(kindType);
		bean.setName(issueTypeName);
		bean.setPeriodStart(periodStartDate);
		bean.setPeriodType(PeriodDefinitionValueType.MONTHS);
		bean.setPeriodValue(periodValue);
		return bean;
	}

	public String getIssueTypeName() {
		return issueTypeName;
	}

	public void setIssueTypeName(String issueTypeName) {
		this.issueTypeName = issueTypeName;
	}

	public String getIssueTypeDescription() {
		return issueTypeDescription;
	}

	public void setIssueTypeDescription(String issueTypeDescription) {
		this.issueTypeDescription = issueTypeDescription;
	}

	public String getKindType() {
		return kindType != null ? kindType.toString() : null;
	}

	public void setKindType(String kindType) {
		// valueOf needs the exact constant name, ONE_TIME or RECURRING; any other string throws
		// IllegalArgumentException and null throws NullPointerException.
		this.kindType = VacationKindType.valueOf(kindType);
	}

	public Integer getPeriodValue() {
		// Shows a default period of 12 when none was submitted; the field itself stays null.
		return periodValue == null ? 12 : periodValue;
	}

	public void setPeriodValue(Integer periodValue) {
		this.periodValue = periodValue;
	}

	public String getPeriodStartDate() {
		return periodStartDate;
	}

	public void setPeriodStartDate(String periodStartDate) {
		this.periodStartDate = periodStartDate;
	}

	public Boolean getCarryOver() {
		return carryOver;
	}

	public void setCarryOver(Boolean carryOver) {
		this.carryOver = carryOver;
	}

	public Boolean getValidThrough() {
		return validThrough;
	}

	public void setValidThrough(Boolean validThrough) {
		this.validThrough = validThrough;
	}

	public Boolean getHasDayLimit() {
		return hasDayLimit;
	}

	public void setHasDayLimit(Boolean hasDayLimit) {
		this.hasDayLimit = hasDayLimit;
	}

	public Integer getDefaultDayLimit() {
		return defaultDayLimit;
	}

	public void setDefaultDayLimit(Integer defaultDayLimit) {
		this.defaultDayLimit = defaultDayLimit;
	}
}
