/*
 * Each put stores the custom field's display name, not its id, so the bean carries readable names
 * and can be serialized through its field-level JAXB annotations.
 */
package pl.com.tt.apdc.vacationmanager.configuration.model.bean;

import com.atlassian.jira.issue.fields.CustomField;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;

/**
 * Configured plug-in fields with the name of the host custom field each is mapped to.
 */
@XmlRootElement(name = "FieldsConfigurationBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"fields"})
@Data
public class FieldsConfigurationBean {

	private Map<VmField, String> fields = new HashMap<>();

	// A second put for the same field replaces the earlier name. A null custom field throws
	// NullPointerException from getName.
	public void put(VmField field, CustomField customField) {
		fields.put(field, customField.getName());
	}
}
