package pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition;

import com.atlassian.jira.permission.PermissionGrantInput;

import java.util.List;

import lombok.Data;

/**
 * The permission scheme to create: its name, description and grants.
 */
@Data
public class PermissionDefinition {
    private final String schemeName;
    private final String schemeDescription;
    private List<PermissionGrantInput> permissionGrantList;
}
