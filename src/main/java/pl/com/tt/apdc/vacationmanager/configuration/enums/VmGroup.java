package pl.com.tt.apdc.vacationmanager.configuration.enums;

/**
 * The plug-in's roles, each backed by a host group: ADMIN by the host's administrators group,
 * HR by the group chosen at initial setup (Init_Data HR_GROUP_ID).
 */
public enum VmGroup {
	ADMIN("jira-administrators"),
	HR(null);

	private final String hostGroupName;

	VmGroup(String hostGroupName) {
		this.hostGroupName = hostGroupName;
	}

	/**
	 * The fixed host group of a group that is not configurable.
	 */
	public String getHostGroupName() {
		return hostGroupName;
	}

	public boolean isConfigurable() {
		return hostGroupName == null;
	}
}
