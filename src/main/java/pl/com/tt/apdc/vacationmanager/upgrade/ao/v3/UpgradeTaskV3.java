/*
 * Upgrades the plugin's Active Objects data to model version 3. It first brings the configuration,
 * team and team member group tables up to date. Then, when the stored version is older than 3, it
 * reads the first configuration row and creates a default team whose name and description come
 * from i18n keys. Finally it links the configuration's supervisor group and user group to that
 * team with the SUPERVISOR and USER roles. The DAOs are built from the ActiveObjects instance
 * passed to upgrade, so the helper methods rely on initServices having run first.
 */
package pl.com.tt.apdc.vacationmanager.upgrade.ao.v3;

import com.atlassian.activeobjects.external.ActiveObjects;
import com.atlassian.activeobjects.external.ActiveObjectsUpgradeTask;
import com.atlassian.activeobjects.external.ModelVersion;
import com.atlassian.jira.util.I18nHelper;
import com.atlassian.plugin.spring.scanner.annotation.component.Scanned;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamDAO;
import pl.com.tt.apdc.vacationmanager.team.db.dao.TeamMemberGroupDAO;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamEntity;
import pl.com.tt.apdc.vacationmanager.team.db.entity.TeamMemberGroupEntity;
import pl.com.tt.apdc.vacationmanager.team.enums.TeamRole;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamBean;
import pl.com.tt.apdc.vacationmanager.team.model.bean.TeamMemberGroupBean;
import pl.com.tt.apdc.vacationmanager.upgrade.ao.v3.db.entity.ConfigurationEntityV2;

@Scanned
public class UpgradeTaskV3 implements ActiveObjectsUpgradeTask {
	private static final Logger log = LoggerFactory.getLogger(UpgradeTaskV3.class);

	private final ModelVersion modelVersion;
	private final I18nHelper i18nHelper;

	protected ActiveObjects activeObjects;
	protected TeamDAO teamDAO;
	protected TeamMemberGroupDAO teamMemberGroupDAO;

	@Autowired
	public UpgradeTaskV3(
			@ComponentImport final I18nHelper i18nHelper) {
		// Target version for this task; upgrade compares the stored version against it to decide
		// whether data migration runs.
		this.modelVersion = ModelVersion.valueOf("3");
		this.i18nHelper = i18nHelper;
	}

	@Override
	public ModelVersion getModelVersion() {
		return modelVersion;
	}

	@Override
	public void upgrade(final ModelVersion currentVersion, final ActiveObjects activeObjects) {
		this.activeObjects = activeObjects;
		// Schema migration runs before any find or create, so the tables being read and written
		// exist with their current columns.
		activeObjects.migrate(ConfigurationEntityV2.class, TeamEntity.class, TeamMemberGroupEntity.class);
		// Must come after migrate and before the helpers, which dereference teamDAO and
		// teamMemberGroupDAO.
		initServices(activeObjects);

		// A null currentVersion skips data migration, leaving only the schema change; a stored
		// version of 2 runs it, while 3 or newer skips it.
		if (currentVersion != null && currentVersion.isOlderThan(modelVersion)) {
			log.info("Upgrading ao model from {} to {}", currentVersion, modelVersion);

			ConfigurationEntityV2 configurationEntity = null;
			final ConfigurationEntityV2[] configurationEntities = activeObjects.find(ConfigurationEntityV2.class);

			if (configurationEntities.length > 0) {
				// Only the first configuration row is used; any further rows are ignored.
				configurationEntity = configurationEntities[0];

				final TeamEntity team = createDefaultTeam();
				// If teamDAO.create returns null, no groups are linked and only an error is
				// logged.
				if (team != null) {
					addGroupToTeam(team, configurationEntity.getSupervisorGroupId(), TeamRole.SUPERVISOR);
					addGroupToTeam(team, configurationEntity.getUserGroupId(), TeamRole.USER);

					log.info("Team created. Migration completed successfully.");
				} else {
					log.error("Cannot create default team. Aborting!");
				}
			} else {
				log.info("Aborting. Configuration data does not exists!");
			}
		}
	}

	/* HELPER FUNCTIONS */
	protected TeamEntity createDefaultTeam() {
		final TeamBean team = new TeamBean();
		team.setName(i18nHelper.getText("vacationmanager.upgradetask.default.team"));
		team.setDescription(i18nHelper.getText("vacationmanager.upgradetask.default.team.description"));
		return teamDAO.create(team);
	}

	/**
	 * Builds a member-group bean for the given team id and passes the group name through
	 * unchanged, exactly as read from the configuration row.
	 */
	protected TeamMemberGroupEntity addGroupToTeam(final TeamEntity team, final String groupName, final TeamRole role) {
		final TeamMemberGroupBean bean = new TeamMemberGroupBean();
		bean.setTeamId(team.getID());
		bean.setGroupName(groupName);
		bean.setRole(role);

		return teamMemberGroupDAO.create(bean);
	}

	protected void initServices(final ActiveObjects activeObjects) {
		teamDAO = new TeamDAO(activeObjects);
		// teamMemberGroupDAO receives teamDAO, so teamDAO has to be built first.
		teamMemberGroupDAO = new TeamMemberGroupDAO(activeObjects, teamDAO);
	}
}
