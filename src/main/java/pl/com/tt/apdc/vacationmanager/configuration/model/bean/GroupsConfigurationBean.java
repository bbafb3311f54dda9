/*
 * Each put stores the host group's name for the plug-in role, so the bean carries names only and
 * serializes through its field-level JAXB annotations.
 */
package pl.com.tt.apdc.vacationmanager.configuration.model.bean;

import com.atlassian.crowd.embedded.api.Group;

import java.util.HashMap;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmGroup;

/**
 * Configured plug-in groups with the name of the host group each is mapped to.
 */
@XmlRootElement(name = "GroupsConfigurationBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"groups"})
@Data
public class GroupsConfigurationBean {

	private Map<VmGroup, String> groups = new HashMap<>();

	// A second put for the same role replaces the earlier name. A null group throws
	// NullPointerException from getName.
	public void put(VmGroup group, Group jiraGroup) {
		groups.put(group, jiraGroup.getName());
	}
}
