/*
 * Holds a project's id, key and name, copied either from a host project or from another bean; the
 * no-argument constructor leaves all three null.
 */
package pl.com.tt.apdc.vacationmanager.configuration.model.bean;

import com.atlassian.jira.project.Project;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The configured host project; all fields stay null when no project is configured.
 */
@XmlRootElement(name = "ProjectBean")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"id", "key", "name"})
@Data
@NoArgsConstructor
public class ProjectBean {

	private Long id;
	private String key;
	private String name;

	// A null project gives a bean with all fields null instead of throwing.
	public ProjectBean(Project project) {
		if (project != null) {
			this.id = project.getId();
			this.key = project.getKey();
			this.name = project.getName();
		}
	}

	// Copies the three values one by one; a null source gives an empty bean.
	public ProjectBean(ProjectBean bean) {
		if (bean != null) {
			this.id = bean.getId();
			this.key = bean.getKey();
			this.name = bean.getName();
		}
	}
}
