/*
 * Carries a user's vacation status for XML/JSON responses as a HasVacation element. It holds
 * whether the user is on vacation, the start and end dates, and a substitute user. Lombok's @Data
 * adds equals, hashCode and toString, while the explicit accessors replace the ones it would
 * generate.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.bean;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;

@Data
@XmlRootElement(name = "HasVacation")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"userName", "hasVacation", "hasVacationSince", "hasVacationUntil", "substitute"})
public class HasVacationBean {

    private String userName;
    // A Boolean wrapper, so null can be sent when the status was never set, separately from true
    // or false.
    private Boolean hasVacation;
    private Date hasVacationSince;
    private Date hasVacationUntil;
    // Nested user bean; null when no substitute has been assigned.
    private UserBean substitute;

    public String getUserName() {
        return userName;
    }

    public Boolean getHasVacation() {
        return hasVacation;
    }

    public Date getHasVacationSince() {
        return hasVacationSince;
    }

    public Date getHasVacationUntil() {
        return hasVacationUntil;
    }

    public UserBean getSubstitute() {
        return substitute;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setHasVacation(Boolean hasVacation) {
        this.hasVacation = hasVacation;
    }

    public void setHasVacationSince(Date hasVacationSince) {
        this.hasVacationSince = hasVacationSince;
    }

    public void setHasVacationUntil(Date hasVacationUntil) {
        this.hasVacationUntil = hasVacationUntil;
    }

    public void setSubstitute(UserBean substitute) {
        this.substitute = substitute;
    }
}
