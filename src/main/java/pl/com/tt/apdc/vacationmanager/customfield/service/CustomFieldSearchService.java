/*
 * Finds Jira custom fields, either one by id or all of them. It keeps only those whose custom
 * field type key equals the key of a chosen CustomFieldTypeDefinition. Passing ANY turns the type
 * filter off in both lookups.
 */
package pl.com.tt.apdc.vacationmanager.customfield.service;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomFieldSearchService {

    private final CustomFieldManager customFieldManager;

    /**
     * Each constant holds a custom field type key in the pluginKey:moduleKey form. ANY's key still
     * takes part in the comparison, but its result is ignored because both lookups accept every
     * field when ANY is passed.
     */
    public enum CustomFieldTypeDefinition {

        NUMBER("com.atlassian.jira.plugin.system.customfieldtypes:float"),
        DATE("com.atlassian.jira.plugin.system.customfieldtypes:datetime"),
        DATE_PICKER("com.atlassian.jira.plugin.system.customfieldtypes:datepicker"),
        VM_DAYS_CHART("pl.com.tt.apdc.vacation-manager:admintextfield"),
        USER_PICKER("com.atlassian.jira.plugin.system.customfieldtypes:userpicker"),
        TEXT_AREA("com.atlassian.jira.plugin.system.customfieldtypes:textarea"),
        TEAM_USER_PICKER("pl.com.tt.apdc.vacation-manager:vacation-manager-team-user-picker"),
        ANY("any");

        private String key;

        private CustomFieldTypeDefinition(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    @Autowired
    public CustomFieldSearchService(@ComponentImport CustomFieldManager customFieldManager) {
        this.customFieldManager = customFieldManager;
    }

    /**
     * Returns empty when no field has this id, or when the field's type key differs from the
     * requested one. With ANY, any existing field is returned. compareTo == 0 here is plain string
     * equality.
     */
    public Optional<CustomField> getByType(String id, CustomFieldTypeDefinition type) {
        CustomField cf = customFieldManager.getCustomFieldObject(id);
        if (cf != null && (cf.getCustomFieldType().getKey().compareTo(type.getKey()) == 0 || type == CustomFieldTypeDefinition.ANY)) {
            return Optional.of(cf);
        } else {
            return Optional.empty();
        }
    }

    /**
     * Applies the same type rule as getByType to every custom field. An empty list means no field
     * has that type.
     */
    public List<CustomField> getAllFieldsWithType(CustomFieldTypeDefinition type) {
        return customFieldManager.getCustomFieldObjects().stream().filter(field -> field.getCustomFieldType().getKey().compareTo(type.key) == 0 || type == CustomFieldTypeDefinition.ANY).collect(Collectors.toList());
    }
}
