/*
 * Carries one project's configuration as a JAXB-serialisable bean whose XML element order is fixed
 * by propOrder. It is built either from a ConfigurationModel or by copying another bean. Both
 * constructors put the maps and lists into new collections, so adding or removing entries on the
 * bean leaves the source collections unchanged. Group, field and scheme ids are keyed by enum
 * constants, so each constant maps to at most one id.
 */
package pl.com.tt.apdc.vacationmanager.configuration.model.bean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.ToString;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmScheme;
import pl.com.tt.apdc.vacationmanager.configuration.model.ConfigurationModel;
import pl.com.tt.apdc.vacationmanager.utils.DateConverter;

/**
 * DTO Class to which the configuration model can be mapped. Get and set methods, equals, hashCode, the no-args
 * constructor and toString method are added by Lombok.
 */
@XmlRootElement(name = "ConfigurationBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
		"id",
		"done",
		"projectId",
		"groups",
		"fields",
		"schemes",
		"automaticSummary",
		"automaticSummaryText",
		"documentStatusesApprovedIds",
		"documentStatusesClosedIds",
		"jobTime",
		"jobLastFireTime",
		"showUserPickerWarning",
		"daysBeforeLeaveWarning",
		"defaultHolidaySchemeId",
		"defaultWorkweekSchemeId"
})
@Data
@ToString
@NoArgsConstructor
public class ConfigurationBean  {

	private Integer id;
	private Boolean done;
	private Long projectId;
	// These defaults mean a bean built with the no-args constructor, as JAXB does when
	// unmarshalling, starts with empty collections rather than null, though the Lombok setters can
	// still store null.
	private Map<VmGroup, String> groups = new HashMap<>();
	private Map<VmField, Long> fields = new HashMap<>();
	private Map<VmScheme, Long> schemes = new HashMap<>();
	// Starts as a LinkedList, but both constructors replace it with an ArrayList, so callers
	// should rely only on the List interface.
	private List<String> documentStatusesApprovedIds = new LinkedList<>();
	private List<String> documentStatusesClosedIds = new LinkedList<>();
	private Integer jobTime;
	private Date jobLastFireTime;
	private Boolean showUserPickerWarning;
	private Integer daysBeforeLeaveWarning;
	private Boolean automaticSummary;
	private String automaticSummaryText;
	private Integer defaultHolidaySchemeId;
	private Integer defaultWorkweekSchemeId;

	// Reads the model with no null checks, so a null model, or a null collection returned by the
	// model, throws NullPointerException when it is passed to the HashMap or ArrayList copy
	// constructor.
	public ConfigurationBean(ConfigurationModel model) {
		this.id = model.getId();
		this.done = model.isDone();
		this.projectId = model.getProjectId();
		this.groups = new HashMap<>(model.getGroups());
		this.fields = new HashMap<>(model.getFields());
		this.schemes = new HashMap<>(model.getSchemes());
		this.documentStatusesApprovedIds = new ArrayList<>(model.getDocumentStatusesApprovedIds());
		this.documentStatusesClosedIds = new ArrayList<>(model.getDocumentStatusesClosedIds());
		this.jobTime = model.getJobTime();
		// Passed through DateConverter.toDate to obtain the java.util.Date held here, whereas the
		// copy constructor takes the Date reference as it is.
		this.jobLastFireTime = DateConverter.toDate(model.getJobLastFireTime());
		this.showUserPickerWarning = model.getShowUserPickerWarning();
		this.daysBeforeLeaveWarning = model.getDaysBeforeLeaveWarning();
		this.automaticSummary = model.getAutomaticSummary();
		this.automaticSummaryText = model.getAutomaticSummaryText();
		this.defaultHolidaySchemeId = model.getDefaultHolidaySchemeId();
		this.defaultWorkweekSchemeId = model.getDefaultWorkweekSchemeId();
	}

	// Unlike the model constructor, this one guards each collection: a null source becomes a new
	// empty collection. For example, copying a bean whose groups was set to null gives a copy with
	// an empty HashMap.
	public ConfigurationBean(ConfigurationBean configurationBean) {
		this.id = configurationBean.getId();
		this.done = configurationBean.getDone();
		this.projectId = configurationBean.getProjectId();

		// The copy is shallow, but its keys are enum constants and its values are immutable
		// Strings or Longs, so no entry is shared in a changeable form.
		this.groups = configurationBean.getGroups() != null ? new HashMap<>(configurationBean.getGroups())
				: new HashMap<>();

		this.fields = configurationBean.getFields() != null ? new HashMap<>(configurationBean.getFields())
				: new HashMap<>();

		this.schemes = configurationBean.getSchemes() != null ? new HashMap<>(configurationBean.getSchemes())
				: new HashMap<>();

		this.documentStatusesApprovedIds = configurationBean.getDocumentStatusesApprovedIds() != null
				? new ArrayList<>(configurationBean.getDocumentStatusesApprovedIds()) : new ArrayList<>();

		this.documentStatusesClosedIds = configurationBean.getDocumentStatusesClosedIds() != null
				? new ArrayList<>(configurationBean.getDocumentStatusesClosedIds()) : new ArrayList<>();

		this.jobTime = configurationBean.getJobTime();
		// Date is mutable and this copies only the reference, so calling setTime on the date of
		// either bean changes the date seen by both.
		this.jobLastFireTime = configurationBean.getJobLastFireTime();
		this.showUserPickerWarning = configurationBean.getShowUserPickerWarning();
		this.daysBeforeLeaveWarning = configurationBean.getDaysBeforeLeaveWarning();
		this.automaticSummary = configurationBean.getAutomaticSummary();
		this.automaticSummaryText = configurationBean.getAutomaticSummaryText();
		this.defaultHolidaySchemeId = configurationBean.getDefaultHolidaySchemeId();
		this.defaultWorkweekSchemeId = configurationBean.getDefaultWorkweekSchemeId();
	}

}
