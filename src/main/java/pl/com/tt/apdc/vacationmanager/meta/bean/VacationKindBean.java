/*
 * Carries a vacation kind as an XML-bound bean, with Lombok generating accessors and a no-argument
 * constructor for the binding. The model constructor copies every field but the period definition,
 * which the bean does not hold.
 */
package pl.com.tt.apdc.vacationmanager.meta.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.meta.model.VacationKindModel;
import pl.com.tt.apdc.vacationmanager.meta.model.ao.VacationKindType;

/**
 * JAXB reads and writes the fields directly (FIELD access), and propOrder fixes the element order,
 * so each name listed there must match a field here.
 */
@Data
@NoArgsConstructor
@XmlRootElement(name = "VacationKindBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"id", "name", "issueTypeId", "vacationKindType", "validThrough", "hasDayLimit",
        "defaultDayLimit", "carryOver"})
public class VacationKindBean {

    private Integer id;
    private String name;
    private String issueTypeId;
    private VacationKindType vacationKindType;
    private Boolean validThrough;
    private Boolean hasDayLimit;
    private Integer defaultDayLimit;
    private Boolean carryOver;

    public VacationKindBean(VacationKindModel model) {
        this.id = model.getId();
        this.name = model.getName();
        this.issueTypeId = model.getIssueTypeId();
        this.vacationKindType = model.getVacationKindType();
        // The model's primitive booleans box into these Boolean fields, so a bean made from a
        // model never holds null flags; only a no-argument bean can.
        this.validThrough = model.isValidThrough();
        this.hasDayLimit = model.isHasDayLimit();
        this.defaultDayLimit = model.getDefaultDayLimit();
        this.carryOver = model.isCarryOver();
    }
}
