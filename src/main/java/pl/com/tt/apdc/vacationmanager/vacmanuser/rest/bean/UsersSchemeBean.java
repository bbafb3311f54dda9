package pl.com.tt.apdc.vacationmanager.vacmanuser.rest.bean;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;

// A scheme id and the names of the users it is set on.
@Data
@XmlRootElement(name = "UsersScheme")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"schemeId", "userNames"})
public class UsersSchemeBean {

    private Integer schemeId;
    private List<String> userNames;
}
