package pl.com.tt.apdc.vacationmanager.core.rest.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One error: the key (a property name, category or code) and its message.
 */
@XmlRootElement(name = "ErrorInfoBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"key", "message"})
@Data
@NoArgsConstructor
@AllArgsConstructor
public class ErrorInfoBean {

    private String key;
    private String message;
}
