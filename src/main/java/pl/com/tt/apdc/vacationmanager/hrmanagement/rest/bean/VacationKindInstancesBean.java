/*
 * Holds one vacation kind together with a list of instance beans, in the same shape as
 * UserInstancesBean but grouped by kind instead of by user. JAXB binds the fields directly and
 * writes vacationKind before instances.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import pl.com.tt.apdc.vacationmanager.meta.bean.VacationKindBean;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserVacationInstanceBean;

@XmlRootElement(name = "VacationKindInstancesBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"vacationKind", "instances"})
public class VacationKindInstancesBean {

    private VacationKindBean vacationKind;
    private List<UserVacationInstanceBean> instances;

    // This constructor leaves instances null. Only the constructor that takes a kind creates the
    // list that addInstance needs.
    public VacationKindInstancesBean() {
    }

    public VacationKindInstancesBean(VacationKindBean vacationKind) {
        this.vacationKind = vacationKind;
        this.instances = new LinkedList<>();
    }

    // Adds to a LinkedList, so instances keep the order in which they were added, and duplicates
    // are kept.
    public void addInstance(UserVacationInstanceBean userVacationInstanceBean) {
        this.instances.add(userVacationInstanceBean);
    }

    public VacationKindBean getVacationKind() {
        return vacationKind;
    }

    public List<UserVacationInstanceBean> getInstances() {
        return instances;
    }
}
