/*
 * Holds one user key together with that user's vacation instance beans. The per-kind statistics
 * endpoint fills it and stores it in VacationKindStatisticsBean's map. JAXB reads the fields
 * directly and writes userKey before instances.
 */
package pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserVacationInstanceBean;

@XmlRootElement(name = "UserInstancesBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"userKey", "instances"})
public class UserInstancesBean {

    private String userKey;
    private List<UserVacationInstanceBean> instances;

    // This constructor leaves instances null. Only the key constructor creates the list that
    // addInstance appends to.
    public UserInstancesBean() {
    }

    public UserInstancesBean(String userKey) {
        this.userKey = userKey;
        this.instances = new LinkedList<>();
    }

    // Appends in call order; the list keeps duplicates.
    public void addInstance(UserVacationInstanceBean userVacationInstanceBean) {
        this.instances.add(userVacationInstanceBean);
    }

    public String getUserKey() {
        return userKey;
    }

    public List<UserVacationInstanceBean> getInstances() {
        return instances;
    }
}
