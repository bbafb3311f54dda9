/*
 * JAXB and Lombok bean for the project setup step. Its fields are written as XML elements in the
 * propOrder sequence, and Lombok generates the accessors and a no-argument constructor.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.model.bean;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;

/**
 * The project step of the setup: the host project to create and the HR group (names).
 */
@Data
@NoArgsConstructor
@XmlRootElement(name = "ProjectBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "name",
        "key",
        "description",
        "lead",
        "groupHr",
        "errors"
})
public class ProjectBean
{
    private String name;
    private String key;
    private String description;
    private String lead;
    private String groupHr;

    // The error list starts out empty, never null, so callers can append ErrorInfoBean entries to
    // it directly.
    private List<ErrorInfoBean> errors = new LinkedList<>();
}
