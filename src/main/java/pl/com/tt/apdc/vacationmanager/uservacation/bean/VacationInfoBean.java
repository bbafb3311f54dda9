/*
 * Carries vacation request details for one issue in XML/JSON responses as a VacationInfo element.
 * It holds the selected dates, the validation text, the reporter, the period bounds, day counts
 * such as entitled, leftover, used and reserved, and a collection of errors. Every value is a
 * nullable wrapper or String, so each one can be absent. Accessors are written out by hand, while
 * Lombok's @Data supplies equals, hashCode and toString.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.bean;

import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;

@Data
@XmlRootElement(name = "VacationInfo")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"issueId", "vacationKindId", "selectedStartDate", "selectedEndDate",
        "validation", "reporter", "periodStart", "periodEnd", "entitledDays", "leftoverDays", "usedDays", "reservedDays", "usedByThisIssueDays", "selectedDays", "errors"})
public class VacationInfoBean {

    private Long issueId;
    private Integer vacationKindId;
    // Dates are kept as strings, so the bean applies no date parsing or formatting of its own.
    private String selectedStartDate;
    private String selectedEndDate;
    private String validation;
    private String reporter;
    private String periodStart;
    private String periodEnd;
    // Day counts use Integer wrappers, so null means the count was not filled in rather than zero.
    private Integer entitledDays;
    private Integer leftoverDays;
    private Integer usedDays;
    private Integer reservedDays;
    private Integer usedByThisIssueDays;
    private Integer selectedDays;
    // Stored by reference through setErrors; later changes to the caller's collection show up in
    // this bean.
    private Collection<ErrorInfoBean> errors;

    // Java callers get an empty string instead of null. Because JAXB uses FIELD access, serialized
    // output still reflects the raw field and omits a null reporter. Lombok's generated equals
    // uses getters when they exist, so a null reporter and "" compare as equal.
    public String getReporter() {
        return reporter != null ? reporter : "";
    }

    public Long getIssueId() {
        return issueId;
    }

    public Integer getVacationKindId() {
        return vacationKindId;
    }

    public String getSelectedStartDate() {
        return selectedStartDate;
    }

    public String getSelectedEndDate() {
        return selectedEndDate;
    }

    public String getValidation() {
        return validation;
    }

    public String getPeriodStart() {
        return periodStart;
    }

    public String getPeriodEnd() {
        return periodEnd;
    }

    public Integer getEntitledDays() {
        return entitledDays;
    }

    public Integer getLeftoverDays() {
        return leftoverDays;
    }

    public Integer getUsedDays() {
        return usedDays;
    }

    public Integer getReservedDays() {
        return reservedDays;
    }

    public Integer getUsedByThisIssueDays() {
        return usedByThisIssueDays;
    }

    public Integer getSelectedDays() {
        return selectedDays;
    }

    public Collection<ErrorInfoBean> getErrors() {
        return errors;
    }

    public void setIssueId(Long issueId) {
        this.issueId = issueId;
    }

    public void setVacationKindId(Integer vacationKindId) {
        this.vacationKindId = vacationKindId;
    }

    public void setSelectedStartDate(String selectedStartDate) {
        this.selectedStartDate = selectedStartDate;
    }

    public void setSelectedEndDate(String selectedEndDate) {
        this.selectedEndDate = selectedEndDate;
    }

    public void setValidation(String validation) {
        this.validation = validation;
    }

    // Stores null as given; the empty-string substitution happens only on read.
    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public void setPeriodStart(String periodStart) {
        this.periodStart = periodStart;
    }

    public void setPeriodEnd(String periodEnd) {
        this.periodEnd = periodEnd;
    }

    public void setEntitledDays(Integer entitledDays) {
        this.entitledDays = entitledDays;
    }

    public void setLeftoverDays(Integer leftoverDays) {
        this.leftoverDays = leftoverDays;
    }

    public void setUsedDays(Integer usedDays) {
        this.usedDays = usedDays;
    }

    public void setReservedDays(Integer reservedDays) {
        this.reservedDays = reservedDays;
    }

    public void setUsedByThisIssueDays(Integer usedByThisIssueDays) {
        this.usedByThisIssueDays = usedByThisIssueDays;
    }

    public void setSelectedDays(Integer selectedDays) {
        this.selectedDays = selectedDays;
    }

    public void setErrors(Collection<ErrorInfoBean> errors) {
        this.errors = errors;
    }

}
