/*
 * Active Objects table storing one vacation kind: its name, the id of its Jira issue type, whether
 * it is one-time or recurring, and its end-date, day-limit and carry-over settings. Only the name
 * is marked NotNull, so the flag and limit columns may hold null, as the add form can submit. The
 * column-name constants give queries fixed field names.
 */
package pl.com.tt.apdc.vacationmanager.meta.model.ao;

import net.java.ao.Entity;
import net.java.ao.OneToMany;
import net.java.ao.OneToOne;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

import pl.com.tt.apdc.vacationmanager.uservacation.model.ao.UserVacationDefinitionEntity;

@Preload
@Table("Vacation_Kind")
public interface VacationKindEntity extends Entity {
	String ID_COLUMN = "ID";
	String NAME_COLUMN = "NAME";
	String ISSUE_TYPE_ID_COLUMN = "ISSUE_TYPE_ID";
	String VACATION_KIND_TYPE_COLUMN = "VACATION_KIND_TYPE";
	String VALID_THROUGH_COLUMN = "VALID_THROUGH";
	String HAS_DAY_LIMIT_COLUMN = "HAS_DAY_LIMIT";
	String DEFAULT_DAY_LIMIT_COLUMN = "DEFAULT_DAY_LIMIT";
	String CARRY_OVER_COLUMN = "CARRY_OVER";

	@NotNull
	String getName();
	
	void setName(String name);

	String getIssueTypeId();

	void setIssueTypeId(String issueTypeId);

	VacationKindType getVacationKindType();

	void setVacationKindType(VacationKindType vacationKindType);

	Boolean getValidThrough();

	void setValidThrough(Boolean validThrough);

	Boolean getHasDayLimit();

	void setHasDayLimit(Boolean hasDayLimit);

	Integer getDefaultDayLimit();

	void setDefaultDayLimit(Integer defaultDayLimit);

	Boolean getCarryOver();

	void setCarryOver(Boolean carryOver);

	/**
	 * The single period definition tied to this kind.
	 */
	@OneToOne
	PeriodDefinitionEntity getPeriodDefinition();

	/**
	 * User vacation definitions that point to this kind through their getVacationKind reference.
	 */
	@OneToMany(reverse = "getVacationKind")
	UserVacationDefinitionEntity[] getUserVacationDefinitionEntities();
}
