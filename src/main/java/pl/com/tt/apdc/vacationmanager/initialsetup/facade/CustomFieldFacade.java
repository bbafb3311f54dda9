package pl.com.tt.apdc.vacationmanager.initialsetup.facade;

import com.atlassian.jira.config.IssueTypeManager;
import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.CustomFieldUtils;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfig;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.layout.field.EditableDefaultFieldLayout;
import com.atlassian.jira.issue.fields.layout.field.EditableFieldLayout;
import com.atlassian.jira.issue.fields.layout.field.EditableFieldLayoutImpl;
import com.atlassian.jira.issue.fields.layout.field.FieldConfigurationScheme;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutItem;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutManager;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutScheme;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutSchemeEntity;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.project.ProjectManager;
import com.atlassian.jira.user.UserFilter;
import com.atlassian.jira.user.UserFilterManager;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.ofbiz.core.entity.GenericEntityException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.CustomFieldsDefinition;
import pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition.FieldScreenElement;

/**
 * Creates custom fields, field configurations and field configuration schemes for a project. Names
 * are made unique by appending _1, _2 and so on to the given base name.
 */
@Component
public class CustomFieldFacade {

    private static final Logger log = LoggerFactory.getLogger(CustomFieldFacade.class);
    /**
     * Id looked up by getIssueType and passed as the only issue type for every created field.
     */
    private static final String GLOBAL_ISSUE_TYPE = "-1";

    /**
     * Field ids whose visibility and required flag are never changed here; they are matched by
     * exact id.
     */
    private static final List<String> IGNORED_FIELDS = Arrays.asList("summary", "issuetype");

    private final CustomFieldManager customFieldManager;

    private final IssueTypeManager issueTypeManager;

    private final ProjectManager projectManager;

    private final FieldLayoutManager fieldLayoutManager;

    private final UserFilterManager userFilterManager;

    @Autowired
    CustomFieldFacade(
            @ComponentImport CustomFieldManager customFieldManager,
            @ComponentImport IssueTypeManager issueTypeManager,
            @ComponentImport ProjectManager projectManager,
            @ComponentImport FieldLayoutManager fieldLayoutManager,
            @ComponentImport UserFilterManager userFilterManager
    ) {
        this.customFieldManager = customFieldManager;
        this.issueTypeManager = issueTypeManager;
        this.projectManager = projectManager;
        this.fieldLayoutManager = fieldLayoutManager;
        this.userFilterManager = userFilterManager;
    }

    /**
     * Creates custom field engine
     *
     * @param project
     * @return Custom field
     */
    public CustomField createCustomField(Project project, CustomFieldsDefinition.CustomFieldDefinition customFieldDefinition) {

        String name = customFieldDefinition.getCustomFieldName();
        String description = customFieldDefinition.getCustomFieldDescription();
        CustomFieldsDefinition.CustomFieldType customFieldType = customFieldDefinition.getCustomFieldType();
        String customFieldSearcher = customFieldDefinition.getCustomFieldSearcher();

        final CustomFieldType cft = customFieldManager.getCustomFieldType(customFieldType.getName());
        final CustomFieldSearcher cfs = customFieldManager.getCustomFieldSearcher(customFieldSearcher);

        final List<IssueType> issueTypes = new LinkedList<>();
        final IssueType issueGlobal = issueTypeManager.getIssueType(GLOBAL_ISSUE_TYPE);
        issueTypes.add(issueGlobal);

        // Limits the field's context to this one project, resolved by its current key.
        final Long[] idArray = new Long[]{projectManager.getProjectByCurrentKey(project.getKey()).getId()};
        final List<JiraContextNode> jiraContextNodeList = CustomFieldUtils.buildJiraIssueContexts(true, idArray, projectManager);
        try {
            String unchangedName = name;
            // Suffixes are always appended to the unchanged base, so the candidates run Days,
            // Days_1, Days_2, never Days_1_2. The loop ends only when a free name is found.
            for (int i = 1; checkIfCustomFieldNameExists(name); i++) {

                name = unchangedName.concat("_" + i);
                // Logs the new candidate name, not the one that was taken.
                log.info("Custom Field name '{}' already exists, adding suffix _{}", name, i);
            }

            return customFieldManager.createCustomField(name, description, cft, cfs, jiraContextNodeList, issueTypes);
        } catch (GenericEntityException ex) {
            log.error("Error while creating custom field", ex);
            // Every created field is read on by the setup, so a creation failure stops it here.
            throw new IllegalStateException("Error while creating custom field " + name, ex);
        }
    }

    /**
     * Check if there is a custom field with the provided name
     *
     * @param name of custom field
     * @return true if already there is a field with such a name
     */
    public boolean checkIfCustomFieldNameExists(String name) {

        // Uniqueness here relies on getCustomFieldObjectByName, unlike the layout checks, which
        // compare names case-insensitively.
        if (customFieldManager.getCustomFieldObjectByName(name) != null) {
            return true;
        }
        return false;
    }

    /**
     * Creates field layout scheme
     *
     * @param name
     * @param description
     * @return layout scheme
     */
    public FieldLayoutScheme createFieldLayoutScheme(String name, String description) {

        return fieldLayoutManager.createFieldLayoutScheme(validateAndChangeIfNecessaryFieldLayoutSchemeName(name), description);
    }

    /**
     * Checks if name is unique in the Field Layout Schemes. If not, adds to it suffix composed from underscore
     * and number.
     *
     * @param name of field layout
     * @return unique name for field layout scheme
     */
    private String validateAndChangeIfNecessaryFieldLayoutSchemeName(String name) {
        String unchangedName = name;
        for (int i = 1; checkIfFieldLayoutSchemeNameExists(name); i++) {

            name = unchangedName.concat("_" + i);
            log.info("Field Layout Scheme name '{}' already exists, adding suffix _{}", name, i);
        }
        return name;
    }

    /**
     * Checks if there is an existing field layout scheme with the name provided
     *
     * @param name of field layout scheme
     * @return true if name already exists
     */
    public boolean checkIfFieldLayoutSchemeNameExists(String name) {

        for (FieldLayoutScheme fls : fieldLayoutManager.getFieldLayoutSchemes()) {

            // Case-insensitive, so "Vacation" and "vacation" count as the same name.
            if (fls.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Creates field layout config
     *
     * @param name
     * @param description
     * @return layout config
     */
    public FieldLayout createFieldLayoutConfig(String name, String description) {

        final EditableDefaultFieldLayout editableDefaultFieldLayout = fieldLayoutManager.getEditableDefaultFieldLayout();
        // The new layout starts with the items of the default layout; only its name and
        // description differ.
        final EditableFieldLayoutImpl editableFieldLayout = new EditableFieldLayoutImpl(null, editableDefaultFieldLayout.getFieldLayoutItems());
        editableFieldLayout.setName(validateAndChangeIfNecessaryFieldLayoutConfigName(name));
        editableFieldLayout.setDescription(description);

        return fieldLayoutManager.storeAndReturnEditableFieldLayout(editableFieldLayout);
    }

    /**
     * Sets the visibility of a field
     *
     * @param fieldLayoutItem - field layout item
     * @param fieldLayout     - field layout
     * @param isHidden        - Is the field to be hidden
     * @return true if visibility has been set, otherwise false
     */
    public boolean setFieldLayoutItemVisibility(FieldLayoutItem fieldLayoutItem, FieldLayout fieldLayout,
                                                boolean isHidden) {

        // Returns true without storing anything when the item already has the wanted state or is
        // ignored. True means nothing failed, not that something changed.
        if (fieldLayoutItem.isHidden() != isHidden && !isFieldIgnored(fieldLayoutItem)) {

            // A fresh editable copy is fetched by layout id and stored at once, so consecutive
            // calls on one layout each build on the last stored state.
            final EditableFieldLayout editableFieldLayout = getEditableFieldLayout(fieldLayout);
            try {
                if (isHidden) {
                    editableFieldLayout.hide(fieldLayoutItem);
                } else {
                    editableFieldLayout.show(fieldLayoutItem);
                }
            } catch (IllegalArgumentException iae) {

                // An IllegalArgumentException from hide or show yields false, and nothing is
                // stored.
                log.warn("Cannot set field layout item visibility: {}", iae.getMessage());
                return false;
            }

            fieldLayoutManager.storeAndReturnEditableFieldLayout(editableFieldLayout);
            return true;
        }

        return true;
    }

    /**
     * Sets the required flag of a field
     *
     * @param fieldLayoutItem - field layout item
     * @param fieldLayout     - field layout
     * @param isRequired      - Is the field required
     * @return true if required flag has been set, otherwise false
     */
    public boolean setFieldLayoutItemRequired(FieldLayoutItem fieldLayoutItem, FieldLayout fieldLayout,
                                              boolean isRequired) {

        if (isRequired != fieldLayoutItem.isRequired() && !isFieldIgnored(fieldLayoutItem)) {

            final EditableFieldLayout editableFieldLayout = getEditableFieldLayout(fieldLayout);
            try {
                if (isRequired) {
                    editableFieldLayout.makeRequired(fieldLayoutItem);
                } else {
                    editableFieldLayout.makeOptional(fieldLayoutItem);
                }
            } catch (IllegalArgumentException iae) {

                // As for visibility: the change is rejected, nothing is stored, and false is
                // returned.
                log.warn("Cannot set field layout item required: {}", iae.getMessage(), iae);
                return false;
            }

            fieldLayoutManager.storeAndReturnEditableFieldLayout(editableFieldLayout);
            return true;
        }

        return true;
    }

    /**
     * Retrieves the editable version of the given field layout
     *
     * @param fieldLayout - field layout
     * @return editable field layout
     */
    private EditableFieldLayout getEditableFieldLayout(FieldLayout fieldLayout) {

        return fieldLayoutManager.getEditableFieldLayout(fieldLayout.getId());
    }

    /**
     * Checks if name is unique. If name is is not unique adds suffix composed from underscore
     * and number.
     *
     * @param name of field layout config
     * @return unique name for field layout config
     */
    private String validateAndChangeIfNecessaryFieldLayoutConfigName(String name) {
        String unchangedName = name;
        for (int i = 1; checkIfFieldLayoutConfigNameExists(name); i++) {

            name = unchangedName.concat("_" + i);
            log.info("Field Layout Config name " + name + " exists, adding suffix _" + i);
        }

        return name;
    }

    /**
     * Checks if there is an existing field layout config with the name provided
     *
     * @param name of field layout config
     * @return true if name already exists
     */
    public boolean checkIfFieldLayoutConfigNameExists(String name) {

        for (FieldLayout fl : fieldLayoutManager.getEditableFieldLayouts()) {

            if (fl.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Assigns given layout scheme to the project
     *
     * @param p                   project
     * @param fieldLayoutSchemeId field layout scheme which will be assigned to project
     */
    public void assignFieldLayoutSchemeToProject(Project p, final Long fieldLayoutSchemeId) {

        // The old association is removed before the new one is added. If the new id is null, the
        // project is left with no scheme association.
        final FieldConfigurationScheme currentFieldConfigurationScheme = fieldLayoutManager.getFieldConfigurationScheme(p);
        final Long currentFieldConfigurationSchemeId = currentFieldConfigurationScheme == null ? null : currentFieldConfigurationScheme.getId();
        if (currentFieldConfigurationScheme != null) {

            fieldLayoutManager.removeSchemeAssociation(p, currentFieldConfigurationSchemeId);
        }
        if (fieldLayoutSchemeId != null) {

            fieldLayoutManager.addSchemeAssociation(p, fieldLayoutSchemeId);
        }
    }

    /**
     * Assign field config to layout scheme
     *
     * @param fls           field layout scheme
     * @param fieldLayoutId field layout id
     */
    public void assignFieldLayoutConfigToScheme(FieldLayoutScheme fls, final Long fieldLayoutId) {

        final String issueTypeId = null;

        // a null issue type id refers to the scheme's default entry
        final FieldLayoutSchemeEntity fieldLayoutSchemeEntity = fls.getEntity(issueTypeId);
        // getEntity's result is used unchecked, so the scheme must already have a default entry.
        fieldLayoutSchemeEntity.setFieldLayoutId(fieldLayoutId);
        fieldLayoutSchemeEntity.store();
    }

    /**
     * Retrieves custom field object by provided name
     *
     * @param name of custom field
     * @return custom field, or null if there is none with such a name
     */
    public CustomField getCustomFieldByName(String name) {

        return customFieldManager.getCustomFieldObjectByName(name);
    }

    /**
     * set filter to specified user picker field
     *
     * @param fieldFilter    - filter
     * @param customFieldId  - user picker field id
     */
    public void addFilterToUserPickerField(CustomFieldsDefinition.CustomFieldDefinition.FieldFilter fieldFilter, Long customFieldId) {
        final CustomField cf = customFieldManager.getCustomFieldObject(customFieldId);
        final List<FieldConfigScheme> list = cf.getConfigurationSchemes();
        // Precondition: the field has at least one configuration scheme, as createCustomField
        // gives it. Only the first scheme and its single config get the filter.
        final FieldConfigScheme fcs = list.get(0);
        final FieldConfig fc = fcs.getOneAndOnlyConfig();

        final UserFilter uf = new UserFilter(fieldFilter.isEnabled(), null, fieldFilter.getGroups());
        userFilterManager.updateFilter(fc, uf);
    }

    /**
     * creates desired custom field configuration
     *
     * @param project    - project
     * @param customFieldsDefinition - custom fields definition
     */
    public CustomFieldsDefinition.CustomFieldsDefinitionResult createCustomFieldConfiguration(Project project, CustomFieldsDefinition customFieldsDefinition,
                                                                                               Collection<FieldScreenElement> fieldConfiguration) {

        // Order matters. Fields are created before the layout is tuned, so their layout items
        // exist. The layout is attached to the scheme before its items change. The project is
        // switched to the new scheme only at the end, once the layout carries all its settings.
        final Map<VmField, CustomField> cfs = prepareCustomFields(project, customFieldsDefinition);
        final FieldLayoutScheme fieldLayoutScheme = createFieldLayoutScheme(customFieldsDefinition.getCustomFieldLayoutSchemeName(), 
                customFieldsDefinition.getCustomFieldLayoutSchemeDescription());
        final FieldLayout fieldLayout = createFieldLayoutConfig(customFieldsDefinition.getCustomFieldLayoutName(), 
                customFieldsDefinition.getCustomFieldLayoutDescription());
        assignFieldLayoutConfigToScheme(fieldLayoutScheme, fieldLayout.getId());

        prepareFieldLayoutItems(fieldLayout, customFieldsDefinition);

        prepareCustomFieldsDefinitions(fieldLayout, customFieldsDefinition, cfs);

        prepareFieldConfiguration(fieldLayout, fieldConfiguration);

        assignFieldLayoutSchemeToProject(project, fieldLayoutScheme.getId());

        return customFieldsDefinition.new CustomFieldsDefinitionResult(cfs, fieldLayoutScheme, fieldLayout);
    }

    private Map<VmField, CustomField> prepareCustomFields(Project project, CustomFieldsDefinition customFieldsDefinition) {
        Map<VmField, CustomField> customFields = new HashMap<>();

        for (CustomFieldsDefinition.CustomFieldDefinition customFieldDefinition : customFieldsDefinition.getCustomFieldDefinitionList()) {
            CustomField field = createCustomField(project, customFieldDefinition);
            // One entry per VmField; a later definition with the same VmField replaces the earlier
            // entry.
            customFields.put(customFieldDefinition.getVmFieldType(), field);// create custom fields
            if (customFieldDefinition.getFieldFilter() != null && field != null) {  // apply filter for fields that requires it
                addFilterToUserPickerField(customFieldDefinition.getFieldFilter(), field.getIdAsLong());
            }
        }
        return customFields;
    }

    private void prepareFieldLayoutItems(FieldLayout fieldLayout, CustomFieldsDefinition customFieldsDefinition) {
        for (final FieldLayoutItem fli : fieldLayout.getFieldLayoutItems()) {
            boolean modified = false; // there is modification only for specyfic fields (eg. not for such as creator..)
            for (CustomFieldsDefinition.FieldDefinition fd : customFieldsDefinition.getFieldDefinitionList()) {
                // Exact id match; the first matching definition wins because of the break.
                if (fli.getOrderableField().getId().compareTo(fd.getFieldName()) == 0) {
                    setFieldLayoutItemVisibility(fieldLayout.getFieldLayoutItem(fd.getFieldName()), fieldLayout, fd.isHidden());
                    setFieldLayoutItemRequired(fieldLayout.getFieldLayoutItem(fd.getFieldName()), fieldLayout, fd.isRequired());
                    modified = true;
                    break;
                }
            }
            if (!modified) {
                // Fields not named in the definitions are made optional; their visibility is left
                // unchanged.
                setFieldLayoutItemRequired(fli, fieldLayout, false);  // the rest by default is not required
            }
        }
    }

    private void prepareCustomFieldsDefinitions(FieldLayout fieldLayout, CustomFieldsDefinition customFieldsDefinition, Map<VmField, CustomField> customFields) {
        for (CustomFieldsDefinition.CustomFieldDefinition cf : customFieldsDefinition.getCustomFieldDefinitionList()) {
            // Precondition: every definition has a non-null entry in customFields, otherwise
            // field.getId() throws.
            CustomField field = customFields.get(cf.getVmFieldType());
            if (cf.isHidden()) setFieldLayoutItemVisibility(fieldLayout.getFieldLayoutItem(field.getId()), fieldLayout, true);
            if (cf.isRequired()) setFieldLayoutItemRequired(fieldLayout.getFieldLayoutItem(field.getId()), fieldLayout, true);
        }
    }

    private void prepareFieldConfiguration(FieldLayout fieldLayout, Collection<FieldScreenElement> fieldConfiguration) {
        for (FieldScreenElement field : fieldConfiguration) {
            if (field.isHidden()) setFieldLayoutItemVisibility(fieldLayout.getFieldLayoutItem(field.getName()), fieldLayout, true);
            if (field.isRequired()) setFieldLayoutItemRequired(fieldLayout.getFieldLayoutItem(field.getName()), fieldLayout, true);
        }
    }

    /**
     * Checks if field is on ignore list
     *
     * @param fieldLayoutItem field layout item
     * @return true is field should be ignored
     */
    private boolean isFieldIgnored(FieldLayoutItem fieldLayoutItem) {

        // An item is ignored when its orderable field id equals one of IGNORED_FIELDS exactly.
        return IGNORED_FIELDS
                .stream()
                .filter(ignoredFieldName -> fieldLayoutItem.getOrderableField().getId().compareTo(ignoredFieldName) == 0)
                .findFirst()
                .isPresent();
    }
}
