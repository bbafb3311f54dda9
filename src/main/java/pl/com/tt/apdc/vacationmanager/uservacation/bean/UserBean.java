/*
 * Carries a user's key, login name and display name as a JAXB "User" element, in that field order.
 * It is filled from a host user, or left empty by the no-argument constructor that unmarshalling
 * needs.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.bean;

import com.atlassian.jira.user.ApplicationUser;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@XmlRootElement(name = "User")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"key", "name", "displayName"})
public class UserBean {

    private String key;
    private String name;
    private String displayName;

    public UserBean(ApplicationUser user) {
        this.key = user.getKey();
        this.name = user.getName();
        this.displayName = user.getDisplayName();
    }
}
