/*
 * Flattens a user vacation instance into a JAXB "UserVacationInstance" element. The constructor
 * copies the period and the entitled, carry-over, used and available days from the model. It keeps
 * only the definition's id, not the whole definition. It asks the vacation document service for
 * the instance's documents in order to list their issue keys.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.bean;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.uservacation.model.UserVacationInstanceModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.model.VacationDocumentModel;
import pl.com.tt.apdc.vacationmanager.vacationdocument.service.VacationDocumentService;

@Data
@NoArgsConstructor
@XmlRootElement(name = "UserVacationInstance")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"id", "definitionId", "startDate", "endDate", "entitledDays", "carryOverDays",
        "usedDays", "availableDays", "issueKeys"})
public class UserVacationInstanceBean {

    private Integer id;
    private Integer definitionId;
    private Date startDate;
    private Date endDate;
    private Integer entitledDays;
    private Integer carryOverDays;
    private Integer usedDays;
    private Integer availableDays;
    // Keys of the approved vacation issues whose days were taken from this instance.
    private List<String> issueKeys;

    public UserVacationInstanceBean(UserVacationInstanceModel instance, VacationDocumentService vacationDocumentService) {
        this.id = instance.getId();
        this.definitionId = instance.getUserVacationDefinitionModel().getId();
        this.startDate = instance.getPeriodStartDate();
        this.endDate = instance.getPeriodEndDate();
        this.entitledDays = instance.getEntitledDays();
        this.carryOverDays = instance.getCarryOverDays();
        this.usedDays = instance.getUsedDays();
        // The available days are computed once here from the model. The value is a snapshot and
        // does not change when the other fields are set later.
        this.availableDays = instance.getAvailableDays();
        // Documents without an issue are skipped, and the list keeps the order of the service's
        // result.
        this.issueKeys = vacationDocumentService.getByInstance(instance).stream()
                .map(VacationDocumentModel::getIssue)
                .filter(Objects::nonNull)
                .map(issue -> issue.getKey())
                .collect(Collectors.toList());
    }
}
