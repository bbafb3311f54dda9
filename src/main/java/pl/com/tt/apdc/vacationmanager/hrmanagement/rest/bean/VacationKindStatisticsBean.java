/*
 * Serves as both request and response of the per-kind statistics endpoint. The client posts
 * vacationKindId and a date range, and the endpoint adds the resolved vacation kind and one
 * UserInstancesBean per user before returning the same object. JAXB binds the fields directly, in
 * the order given by propOrder.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import pl.com.tt.apdc.vacationmanager.meta.bean.VacationKindBean;

@XmlRootElement(name = "VacationKindStatisticsBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"vacationKindId", "startDate", "endDate", "vacationKind", "userInstances"})
public class VacationKindStatisticsBean {

    // These three fields are the inputs; the endpoint reads them to choose the kind and the date
    // range.
    private Integer vacationKindId;
    private Date startDate;
    private Date endDate;

    private VacationKindBean vacationKind;
    // The map is keyed by user key. Being a HashMap, its entries come out in no fixed order.
    private Map<String, UserInstancesBean> userInstances;

    // Unlike the two list-holding beans, this no-argument constructor creates its collection, so
    // addUserInstance works on an instance made by the binding layer.
    public VacationKindStatisticsBean() {
        this.userInstances = new HashMap<>();
    }

    /* GETTERS AND SETTERS */
    public Integer getVacationKindId() {
        return vacationKindId;
    }

    public void setVacationKindId(Integer vacationKindId) {
        this.vacationKindId = vacationKindId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Map<String, UserInstancesBean> getUserInstances() {
        return userInstances;
    }

    // Whatever map is set here is the one addUserInstance writes into, so it must not be null if
    // entries are added afterwards.
    public void setUserInstances(Map<String, UserInstancesBean> userInstances) {
        this.userInstances = userInstances;
    }

    // put replaces any earlier entry with the same user key, so adding the same user twice keeps
    // only the bean added last.
    public void addUserInstance(UserInstancesBean userInstancesBean) {
        this.userInstances.put(userInstancesBean.getUserKey(), userInstancesBean);
    }

    public VacationKindBean getVacationKind() {
        return vacationKind;
    }

    public void setVacationKind(VacationKindBean vacationKind) {
        this.vacationKind = vacationKind;
    }



}
