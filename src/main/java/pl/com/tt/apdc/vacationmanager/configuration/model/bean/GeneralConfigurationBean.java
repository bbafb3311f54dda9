/*
 * Carries the general configuration settings as a serializable bean. JAXB reads and writes the
 * fields directly, in the element order given by propOrder, and Lombok generates the accessors,
 * equals, hashCode and toString. One constructor builds the bean from a stored ConfigurationModel
 * and converts the last fire time to a Date. The other copies another bean and gives the copy its
 * own ProjectBean.
 */
package pl.com.tt.apdc.vacationmanager.configuration.model.bean;

import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * Bean that groups all the general configuration properties defined by the user
 * in one class.
 */
@XmlRootElement(name = "GeneralConfigurationBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"id", "done", "project", "automaticSummary",
		"automaticSummaryText", "jobTime", "jobLastFireTime",
		"showUserPickerWarning", "daysBeforeLeaveWarning"})
@Data
@NoArgsConstructor
public class GeneralConfigurationBean {
	
	// Boxed types are used, so each property can be null, for example when a JSON request omits
	// it. The XML element order follows propOrder, not the order declared here.
	private Integer id;
	private Boolean done;
	private ProjectBean project;
	private Integer jobTime;
	private Date jobLastFireTime;
	private Boolean showUserPickerWarning;
	private Integer daysBeforeLeaveWarning;
	private Boolean automaticSummary;
	private String automaticSummaryText;
		
	// A null configuration fails with a NullPointerException on the first getter call.
	public GeneralConfigurationBean(ConfigurationModel configuration) {
		this.id = configuration.getId();
		this.done = configuration.isDone();
		this.project = new ProjectBean(configuration.getProject());
		this.jobTime = configuration.getJobTime();
		// The model's last fire time is passed through DateConverter.toDate so the bean can hold a
		// java.util.Date.
		this.jobLastFireTime = DateConverter.toDate(configuration.getJobLastFireTime());
		this.showUserPickerWarning = configuration.getShowUserPickerWarning();
		this.daysBeforeLeaveWarning = configuration.getDaysBeforeLeaveWarning();
		this.automaticSummary = configuration.getAutomaticSummary();
		this.automaticSummaryText = configuration.getAutomaticSummaryText();
	}
	
	public GeneralConfigurationBean(GeneralConfigurationBean bean) {
		this.id = bean.getId();
		this.done = bean.getDone();
		this.project = new ProjectBean(bean.getProject());
		this.jobTime = bean.getJobTime();
		// The Date reference is assigned as is, so the copy and the source share one mutable Date
		// object.
		this.jobLastFireTime = bean.getJobLastFireTime();
		this.showUserPickerWarning = bean.getShowUserPickerWarning();
		this.daysBeforeLeaveWarning = bean.getDaysBeforeLeaveWarning();
		this.automaticSummary = bean.getAutomaticSummary();
		this.automaticSummaryText = bean.getAutomaticSummaryText();
	}
}
