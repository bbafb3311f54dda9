package pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition;

import com.atlassian.jira.issue.fields.screen.FieldScreen;
import com.atlassian.jira.issue.fields.screen.FieldScreenScheme;
import com.atlassian.jira.issue.fields.screen.issuetype.IssueTypeScreenScheme;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.operation.ScreenableIssueOperation;

import java.util.LinkedList;
import java.util.List;

import lombok.Data;
import lombok.Getter;

/**
 * A builder of the screens of an issue type: each screen with one tab of fields and the issue operations it
 * serves, gathered in a field screen scheme inside an issue type screen scheme.
 */
@Getter
public class ScreenDefinition {
    private final String fieldScreenSchemeName;
    private final String fieldScreenSchemeDescription;
    private final String issueTypeScreenSchemeName;
    private final String issueTypeScreenSchemeDescription;
    private final IssueType issueType;
    private final List<ScreenDescription> screenDescriptions = new LinkedList<>();

    public ScreenDefinition(String fieldScreenSchemeName, String fieldScreenSchemeDescription,
                            String issueTypeScreenSchemeName, String issueTypeScreenSchemeDescription, IssueType issueType) {
        this.fieldScreenSchemeName = fieldScreenSchemeName;
        this.fieldScreenSchemeDescription = fieldScreenSchemeDescription;
        this.issueTypeScreenSchemeName = issueTypeScreenSchemeName;
        this.issueTypeScreenSchemeDescription = issueTypeScreenSchemeDescription;
        this.issueType = issueType;
    }

    /**
     * Like the custom field definitions, nothing is stored until add() is called on the result.
     */
    public ScreenDescription addScreenDescription(String name, String description, String tabName,
                                                 List<String> fieldNamesList, List<ScreenableIssueOperation> issueOperations) {
        ScreenDescription screen = new ScreenDescription(name, description).setTabName(tabName).setFieldNamesList(fieldNamesList);
        issueOperations.forEach(screen::addIssueOperation);
        return screen;
    }

    public ScreenDescription addScreenDescription(String name, String description) {
        return new ScreenDescription(name, description);
    }

    @Getter
    public class ScreenDescription {
        private final String name;
        private final String description;
        private String tabName;
        private List<String> fieldNamesList = new LinkedList<>();
        private final List<ScreenableIssueOperation> issueOperations = new LinkedList<>();

        ScreenDescription(String name, String description) {
            this.name = name;
            this.description = description;
        }

        public ScreenDescription setTabName(String tabName) {
            this.tabName = tabName;
            return this;
        }

        public ScreenDescription setFieldNamesList(List<String> fieldNamesList) {
            this.fieldNamesList = fieldNamesList;
            return this;
        }

        public ScreenDescription addIssueOperation(ScreenableIssueOperation issueOperation) {
            issueOperations.add(issueOperation);
            return this;
        }

        /**
         * Appends this screen and returns the outer builder so the chain can continue.
         */
        public ScreenDefinition add() {
            screenDescriptions.add(this);
            return ScreenDefinition.this;
        }
    }

    /**
     * The created schemes and the screens, in the order they were added.
     */
    @Data
    public static class ScreenDescriptionResult {
        private final IssueTypeScreenScheme issueTypeScreenScheme;
        private final FieldScreenScheme fieldScreenScheme;
        private final List<FieldScreen> createdScreens;
    }
}
