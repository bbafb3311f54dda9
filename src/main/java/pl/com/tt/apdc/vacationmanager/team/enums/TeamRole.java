package pl.com.tt.apdc.vacationmanager.team.enums;

/**
 * Role a user or group holds in a team. Request parameters carry the constant name.
 */
public enum TeamRole {
    SUPERVISOR,
    USER
}
