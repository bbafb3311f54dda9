/*
 * Carries, as XML, one user given as text together with the bean of each of that user's
 * supervisors; the elements are written user first, then supervisors.
 */
package pl.com.tt.apdc.vacationmanager.vacmanuser.rest.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;

@Data
@XmlRootElement(name = "UsersSupervisors")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"user", "supervisors"})
public class UsersSupervisorsBean {

    private String user;
    // One element per supervisor; an empty list stands for a user without supervisors.
    private List<ApplicationUserBean> supervisors;
}
