/*
 * Carries a holiday to and from pages and REST calls. The no-argument constructor serves XML
 * binding; the model constructor serves output.
 */
package pl.com.tt.apdc.vacationmanager.workdays.holidays.model.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.model.HolidayDataModel;
import pl.com.tt.apdc.vacationmanager.workdays.holidays.service.HolidayDataService.HolidayType;

/**
 * A holiday as pages and REST calls see it; the date is ISO text (yyyy-MM-dd).
 */
@XmlRootElement(name = "HolidayDataBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"id", "schemeId", "date", "description", "type"})
@Data
@NoArgsConstructor
public class HolidayDataBean {
    private Integer id;
    private Integer schemeId;
    private String date;
    private String description;
    private HolidayType type;

    public HolidayDataBean(HolidayDataModel model) {
        this.id = model.getId();
        // A holiday without a scheme gives a null schemeId instead of failing.
        this.schemeId = model.getHolidayScheme() == null ? null : model.getHolidayScheme().getId();
        // LocalDate.toString writes ISO text, e.g. 2024-05-01, which is the format
        // HolidayDataModelBuilder parses back.
        this.date = model.getDate().toString();
        this.description = model.getDescription();
        this.type = model.getType();
    }
}
