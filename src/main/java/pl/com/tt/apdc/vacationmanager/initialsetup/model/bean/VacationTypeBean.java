/*
 * Holds one vacation type as entered in the setup wizard, so it can travel as JSON or XML between
 * client and server. Lombok generates the accessors, equality and the no-argument constructor that
 * JAXB needs. The validation step returns the same bean with its errors list filled in.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.model.bean;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.PeriodDefinitionValueType;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;

@Data
@NoArgsConstructor
@XmlRootElement(name = "VacationTypeBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "name",
        "description",
        "kindType",
        "periodType",
        "periodValue",
        "periodStart",
        "hasEndDate",
        "hasDayLimit",
        "hasCarryOver",
        "defaultDayLimit",
        "errors"
})
public class VacationTypeBean
{
    private String name;
    private String description;
    private VacationKindType kindType;
    private PeriodDefinitionValueType periodType;
    private Integer periodValue;
    private String periodStart;
    private Boolean hasEndDate;
    private Boolean hasDayLimit;
    private Boolean hasCarryOver;
    private Integer defaultDayLimit;

    // Filled by validation and sent back with the other fields so the client can show problems
    // beside the values it submitted.
    private List<ErrorInfoBean> errors = new LinkedList<>();

    // Copies every field of the source. Strings and boxed numbers and flags are shared, which is
    // harmless because they are immutable.
    public VacationTypeBean(VacationTypeBean bean)
    {
        this.name = bean.getName();
        this.description = bean.getDescription();
        this.kindType = bean.getKindType();
        this.periodType = bean.getPeriodType();
        this.periodValue = bean.getPeriodValue();
        this.periodStart = bean.getPeriodStart();
        this.hasEndDate = bean.getHasEndDate();
        this.hasDayLimit = bean.getHasDayLimit();
        this.hasCarryOver = bean.getHasCarryOver();
        this.defaultDayLimit = bean.getDefaultDayLimit();
        // Builds a new list so that adding errors to the copy leaves the source's list unchanged;
        // the source's errors must not be null, since LinkedList rejects a null collection.
        this.errors = new LinkedList<>(bean.getErrors());
    }
}
