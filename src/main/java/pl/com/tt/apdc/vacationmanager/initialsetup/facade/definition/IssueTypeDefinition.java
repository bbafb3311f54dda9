package pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition;

import java.util.LinkedList;
import java.util.List;

import lombok.Getter;

/**
 * The issue type scheme to create: its name, description and the ids of its issue types.
 */
@Getter
public class IssueTypeDefinition {
    private final String issueTypeSchemeName;
    private final String issueTypeSchemeDescription;
    private final List<String> issueTypeIds = new LinkedList<>();

    public IssueTypeDefinition(String issueTypeSchemeName, String issueTypeSchemeDescription) {
        this.issueTypeSchemeName = issueTypeSchemeName;
        this.issueTypeSchemeDescription = issueTypeSchemeDescription;
    }

    public void addIssueTypeIdToList(String issueTypeId) {
        issueTypeIds.add(issueTypeId);
    }
}
