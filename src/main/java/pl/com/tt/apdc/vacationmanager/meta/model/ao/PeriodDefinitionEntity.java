/*
 * Active Objects table holding the period of a vacation kind: a required length, unit and start
 * date, plus a link back to the owning kind. @Preload loads every column up front, and the
 * column-name constants let queries name these fields.
 */
package pl.com.tt.apdc.vacationmanager.meta.model.ao;

import java.util.Date;

import net.java.ao.Entity;
import net.java.ao.Preload;
import net.java.ao.schema.NotNull;
import net.java.ao.schema.Table;

@Preload
@Table("Period_Definition")
public interface PeriodDefinitionEntity extends Entity {
	String TYPE_COLUMN = "TYPE";
	String VALUE_COLUMN = "VALUE";
	String START_DATE_COLUMN = "START_DATE";

	VacationKindEntity getVacationKind();
	
	void setVacationKind(VacationKindEntity vacationKind);

	@NotNull
	Integer getValue();
	
	void setValue(Integer value);

	@NotNull
	PeriodDefinitionValueType getType();
	
	void setType(PeriodDefinitionValueType type);

	@NotNull
	Date getStartDate();

	void setStartDate(Date startDate);
}
