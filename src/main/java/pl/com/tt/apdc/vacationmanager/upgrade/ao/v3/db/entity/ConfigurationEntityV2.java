package pl.com.tt.apdc.vacationmanager.upgrade.ao.v3.db.entity;

import net.java.ao.Entity;
import net.java.ao.schema.Table;

/**
 * Init_Data as model version 2 kept it, reduced to the two group columns that version 3 moves
 * into the default team.
 */
@Table("Init_Data")
public interface ConfigurationEntityV2 extends Entity {

	String getSupervisorGroupId();

	String getUserGroupId();
}
