package pl.com.tt.apdc.vacationmanager.hrmanagement.rest.bean;

import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import pl.com.tt.apdc.vacationmanager.uservacation.bean.UserBean;

/**
 * Used as both request and response. The client sends userKey, startDate and endDate, and the
 * server fills in user, freeDays and vacationKindInstances.
 */
@Data
@XmlRootElement(name = "UserStatisticsBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"userKey", "startDate", "endDate", "user", "freeDays", "vacationKindInstances"})
public class UserStatisticsBean {

    private String userKey;
    private Date startDate;
    private Date endDate;

    private UserBean user;
    private List<Date> freeDays;
    private List<VacationKindInstancesBean> vacationKindInstances;
}
