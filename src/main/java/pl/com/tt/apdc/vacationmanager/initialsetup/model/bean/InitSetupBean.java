/*
 * Defines the JSON and XML request body for the initial setup call: one project definition, one
 * first vacation type and an errors list, which JAXB writes field by field in the order given by
 * propOrder.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.model.bean;

import java.util.LinkedList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.RequiredArgsConstructor;
import pl.com.tt.apdc.vacationmanager.core.rest.bean.ErrorInfoBean;

@Data
@RequiredArgsConstructor
@AllArgsConstructor
@XmlRootElement(name = "InitSetupBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "project",
        "vacationType",
        "errors"
})
public class InitSetupBean
{
    private ProjectBean project;
    private VacationTypeBean vacationType;
    // Starts as an empty list so callers can append without a null check; the all-arguments
    // constructor overwrites it with whatever list it is given.
    private List<ErrorInfoBean> errors = new LinkedList<>();
}
