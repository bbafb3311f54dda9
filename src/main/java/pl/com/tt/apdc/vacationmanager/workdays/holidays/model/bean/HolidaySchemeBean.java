/*
 * Carries a holiday scheme, an id and a name, as XML for pages and REST calls. One constructor
 * builds it from the immutable model for output.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidaySchemeModel;

@XmlRootElement(name = "HolidaySchemeBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"id", "name"})
@Data
@NoArgsConstructor
public class HolidaySchemeBean {
    private Integer id;
    private String name;

    // Both fields are copied straight from the model; a null id stays null.
    public HolidaySchemeBean(HolidaySchemeModel model) {
        this.id = model.getId();
        this.name = model.getName();
    }
}
