/*
 * REST representation of a host user, serialized field by field in the order key, name, display
 * name.
 */
package pl.com.tt.apdc.vacationmanager.vacmanuser.rest.bean;

import com.atlassian.jira.user.ApplicationUser;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.hrmanagement.service.UserManagementService;

@Data
@NoArgsConstructor
@XmlRootElement(name = "ApplicationUser")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"key", "name", "displayName"})
public class ApplicationUserBean {

    private String key;
    private String name;
    private String displayName;

    // Copies the key, name and display name from the user, so the user must not be null.
    public ApplicationUserBean(ApplicationUser user, UserManagementService userManagementService) {
        this.key = user.getKey();
        this.name = user.getName();
        this.displayName = user.getDisplayName();
    }
}
