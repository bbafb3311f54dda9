/*
 * Holds a definition id and day limit as a JAXB "UserVacationDefinition" element. Lombok generates
 * the accessors, and the implicit no-argument constructor serves unmarshalling.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;

// A user vacation definition's day limit, as HR sets it.
@Data
@XmlRootElement(name = "UserVacationDefinition")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"id", "dayLimit"})
public class UserVacationDefinitionBean {

    private Integer id;
    private Integer dayLimit;
}
