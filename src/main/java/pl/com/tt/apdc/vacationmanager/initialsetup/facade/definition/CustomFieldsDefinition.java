/*
 * Collects, through chained calls, the settings needed to create custom fields and a field layout:
 * names and descriptions for a field layout scheme and a field layout, plus a list of plain field
 * entries and a list of custom field entries. addField and addCustomField create an inner-class
 * entry bound to this instance. The entry's setters return the entry itself, and its add() appends
 * it to the matching list of the outer object and returns that object, so the chain can go on. A
 * custom field entry can carry a FieldFilter in the same way, attached only when its define() is
 * called. CustomFieldsDefinitionResult groups the created custom fields, keyed by VmField, with a
 * layout scheme and a layout, and CustomFieldType maps each kind of field to its type key string.
 */
package pl.com.tt.apdc.vacationmanager.initialsetup.facade.definition;

import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.layout.field.FieldLayout;
import com.atlassian.jira.issue.fields.layout.field.FieldLayoutScheme;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import pl.com.tt.apdc.vacationmanager.configuration.enums.VmField;

/**
 * A builder class encapsulating configuration for custom fields
 */
public class CustomFieldsDefinition {
    private String customFieldLayoutSchemeName;
    private String customFieldLayoutSchemeDescription;
    private String customFieldLayoutName;
    private String customFieldLayoutDescription;
    /**
     * Plain fields named by string, each with required and hidden flags; entries arrive only
     * through FieldDefinition.add().
     */
    private List<FieldDefinition> fieldDefinitionList;
    /**
     * Custom field entries; filled only through CustomFieldDefinition.add().
     */
    private List<CustomFieldDefinition> customFieldDefinitionList;

    /**
     * Self reference that the entries' add() methods return; it is the same instance that created
     * the entry, so a chain such as addField("a").setRequired(true).add().addField("b") keeps
     * working on one definition.
     */
    private CustomFieldsDefinition customFieldsDefinition = this;

    public CustomFieldsDefinition(String customFieldLayoutSchemeName, String customFieldLayoutSchemeDescription, String customFieldLayoutName, String customFieldLayoutDescription) {
        // Delegating first makes both lists exist before any entry's add() appends to them.
        this();
        this.customFieldLayoutSchemeName = customFieldLayoutSchemeName;
        this.customFieldLayoutSchemeDescription = customFieldLayoutSchemeDescription;
        this.customFieldLayoutName = customFieldLayoutName;
        this.customFieldLayoutDescription = customFieldLayoutDescription;
    }

    public CustomFieldsDefinition() {
        this.fieldDefinitionList = new LinkedList<>();
        this.customFieldDefinitionList = new LinkedList<>();
    }

    public String getCustomFieldLayoutSchemeName() {
        return customFieldLayoutSchemeName;
    }

    public CustomFieldsDefinition setCustomFieldLayoutSchemeName(String customFieldLayoutSchemeName) {
        this.customFieldLayoutSchemeName = customFieldLayoutSchemeName;
        return this;
    }

    public String getCustomFieldLayoutSchemeDescription() {
        return customFieldLayoutSchemeDescription;
    }

    public CustomFieldsDefinition setCustomFieldLayoutSchemeDescription(String customFieldLayoutSchemeDescription) {
        this.customFieldLayoutSchemeDescription = customFieldLayoutSchemeDescription;
        return this;
    }

    public String getCustomFieldLayoutName() {
        return customFieldLayoutName;
    }

    public CustomFieldsDefinition setCustomFieldLayoutName(String customFieldLayoutName) {
        this.customFieldLayoutName = customFieldLayoutName;
        return this;
    }

    public String getCustomFieldLayoutDescription() {
        return customFieldLayoutDescription;
    }

    public CustomFieldsDefinition setCustomFieldLayoutDescription(String customFieldLayoutDescription) {
        this.customFieldLayoutDescription = customFieldLayoutDescription;
        return this;
    }

    /**
     * Returns a fresh empty list only when the field was set to null; that list is detached, so
     * adding to it does not change this definition.
     */
    public List<CustomFieldDefinition> getCustomFieldDefinitionList() {
        if (customFieldDefinitionList == null) {
            return new LinkedList<>();
        }
        return customFieldDefinitionList;
    }

    /**
     * The given list replaces the current one, and later add() calls append to it, so it has to
     * accept additions.
     */
    public CustomFieldsDefinition setCustomFieldDefinitionList(List<CustomFieldDefinition> customFieldDefinitionList) {
        this.customFieldDefinitionList = customFieldDefinitionList;
        return this;
    }

    public List<FieldDefinition> getFieldDefinitionList() {
        if (fieldDefinitionList == null) {
            return new LinkedList<>();
        }
        return fieldDefinitionList;
    }

    public CustomFieldsDefinition setFieldDefinitionList(List<FieldDefinition> fieldDefinitionList) {
        this.fieldDefinitionList = fieldDefinitionList;
        return this;
    }

    /**
     * Despite the name, nothing is recorded here: the entry joins customFieldDefinitionList only
     * when its own add() is called. The VmField passed here has the same type as the keys of
     * CustomFieldsDefinitionResult.customFields.
     */
    public CustomFieldDefinition addCustomField(String customFieldName, String customFieldDescription, CustomFieldType customFieldType, VmField vmFieldType) {
        CustomFieldDefinition cf = new CustomFieldDefinition(customFieldName, customFieldDescription, customFieldType);
        cf.setVmFieldType(vmFieldType);
        return cf;
    }

    /**
     * As with addCustomField, the returned entry is recorded only after its add() is called.
     */
    public FieldDefinition addField(String fieldName) {
        FieldDefinition field = new FieldDefinition(fieldName);
        return field;
    }

    /**
     * A non-static inner class, so every entry holds a reference to the outer definition that
     * created it, and add() uses that reference.
     */
    public class FieldDefinition {
        private String name;
        /**
         * Both flags start false, so a field is optional and visible unless a setter changes it.
         */
        private boolean isRequired = false;
        private boolean isHidden = false;

        public FieldDefinition(String name) {
            this.name = name;
        }

        public String getFieldName() {
            return name;
        }

        public FieldDefinition setFieldName(String fieldName) {
            this.name = fieldName;
            return this;
        }

        public boolean isRequired() {
            return isRequired;
        }

        public FieldDefinition setRequired(boolean required) {
            isRequired = required;
            return this;
        }

        public boolean isHidden() {
            return isHidden;
        }

        public FieldDefinition setHidden(boolean hidden) {
            isHidden = hidden;
            return this;
        }

        /**
         * Appends this entry and returns the outer definition; calling add() twice appends the
         * same entry twice, because the list accepts duplicates.
         */
        public CustomFieldsDefinition add() {
            CustomFieldsDefinition.this.fieldDefinitionList.add(this);
            return CustomFieldsDefinition.this.customFieldsDefinition;
        }
    }

    /**
     * Same builder pattern as FieldDefinition, with a description, a type, an optional searcher
     * string, a VmField and an optional FieldFilter.
     */
    public class CustomFieldDefinition {
        private String customFieldName;
        private String customFieldDescription;
        private CustomFieldsDefinition.CustomFieldType customFieldType;
        private String customFieldSearcher;
        private CustomFieldDefinition.FieldFilter fieldFilter;
        private boolean isRequired = false;
        private boolean isHidden = false;
        /**
         * Self reference that FieldFilter.define() returns, so the chain comes back to this entry
         * after the filter is set up.
         */
        private CustomFieldDefinition customFieldDefinition = this;
        private VmField vmFieldType;

        /**
         * Only this constructor sets customFieldSearcher; the other constructors leave it null
         * unless setCustomFieldSearcher is called.
         */
        public CustomFieldDefinition(String customFieldName, String customFieldDescription, CustomFieldType customFieldType, String customFieldSearcher) {
            this(customFieldName, customFieldDescription, customFieldType);
            this.customFieldSearcher = customFieldSearcher;
        }

        public CustomFieldDefinition(String customFieldName, String customFieldDescription, CustomFieldType customFieldType) {
            this();
            this.customFieldName = customFieldName;
            this.customFieldDescription = customFieldDescription;
            this.customFieldType = customFieldType;
        }

        public CustomFieldDefinition() {
        }

        public String getCustomFieldName() {
            return customFieldName;
        }

        public CustomFieldDefinition setCustomFieldName(String customFieldName) {
            this.customFieldName = customFieldName;
            return this;
        }

        public String getCustomFieldDescription() {
            return customFieldDescription;
        }

        public CustomFieldDefinition setCustomFieldDescription(String customFieldDescription) {
            this.customFieldDescription = customFieldDescription;
            return this;
        }

        public CustomFieldsDefinition.CustomFieldType getCustomFieldType() {
            return customFieldType;
        }

        public CustomFieldDefinition setCustomFieldType(CustomFieldsDefinition.CustomFieldType customFieldType) {
            this.customFieldType = customFieldType;
            return this;
        }

        public VmField getVmFieldType() {
            return vmFieldType;
        }

        public CustomFieldDefinition setVmFieldType(VmField vmField) {
            this.vmFieldType = vmField;
            return this;
        }

        public String getCustomFieldSearcher() {
            return customFieldSearcher;
        }

        public CustomFieldDefinition setCustomFieldSearcher(String customFieldSearcher) {
            this.customFieldSearcher = customFieldSearcher;
            return this;
        }

        public boolean isRequired() {
            return isRequired;
        }

        public CustomFieldDefinition setRequired(boolean required) {
            isRequired = required;
            return this;
        }

        public boolean isHidden() {
            return isHidden;
        }

        public CustomFieldDefinition setHidden(boolean hidden) {
            isHidden = hidden;
            return this;
        }

        /**
         * Appends this entry to the outer customFieldDefinitionList and returns the outer
         * definition; as with FieldDefinition, repeated calls record duplicates.
         */
        public CustomFieldsDefinition add() {
            CustomFieldsDefinition.this.customFieldDefinitionList.add(this);
            return CustomFieldsDefinition.this.customFieldsDefinition;
        }

        /**
         * Null until a filter has been attached with FieldFilter.define().
         */
        public CustomFieldDefinition.FieldFilter getFieldFilter() {
            return fieldFilter;
        }

        /**
         * Creates a filter without attaching it. For example,
         * defineFieldFilter().setEnabled(true).addRole("r").define().add() builds the filter,
         * attaches it to this entry, returns the entry, then records the entry in the outer list.
         */
        public CustomFieldDefinition.FieldFilter defineFieldFilter() {
            return new CustomFieldDefinition.FieldFilter();
        }

        /**
         * The given collections replace the default empty lists, so a later addRole or addGroup
         * writes into the caller's collections; these must therefore accept additions.
         */
        public CustomFieldDefinition.FieldFilter defineFieldFilter(boolean enabled, Collection<String> roles, Collection<String> groups) {
            return new CustomFieldDefinition.FieldFilter(enabled, roles, groups);
        }

        public class FieldFilter {
            /**
             * Package-private fields, so code in the same package can read or change them without
             * the setters.
             */
            boolean enabled;
            /**
             * Starts as an empty list so that addRole and addGroup work on a filter made with the
             * no-arg constructor.
             */
            Collection<String> roles = new LinkedList<>();
            Collection<String> groups = new LinkedList<>();

            /**
             * The this() call does no work of its own; the empty-list initializers run first and
             * are then replaced by the arguments.
             */
            public FieldFilter(boolean enabled, Collection<String> roles, Collection<String> groups) {
                this();
                this.enabled = enabled;
                this.roles = roles;
                this.groups = groups;
            }

            public FieldFilter() {
            }

            public boolean isEnabled() {
                return enabled;
            }

            public CustomFieldDefinition.FieldFilter setEnabled(boolean enabled) {
                this.enabled = enabled;
                return this;
            }

            public Collection<String> getRoles() {
                return roles;
            }

            public CustomFieldDefinition.FieldFilter setRoles(Collection<String> roles) {
                this.roles = roles;
                return this;
            }

            public Collection<String> getGroups() {
                return groups;
            }

            public CustomFieldDefinition.FieldFilter setGroups(Collection<String> groups) {
                this.groups = groups;
                return this;
            }

            /**
             * Adds to whatever collection groups holds at the time, which is the one passed to
             * setGroups or the constructor if either was used.
             */
            public CustomFieldDefinition.FieldFilter addGroup(String group) {
                this.groups.add(group);
                return this;
            }

            public CustomFieldDefinition.FieldFilter addRole(String role) {
                this.roles.add(role);
                return this;
            }

            /**
             * Stores this filter on the owning entry, replacing any filter attached before, and
             * returns that entry so the chain can go on to add().
             */
            public CustomFieldDefinition define() {
                CustomFieldDefinition.this.fieldFilter = this;
                return CustomFieldDefinition.this.customFieldDefinition;
            }
        }
    }

    /**
     * Lombok generates getters, setters, equals, hashCode, toString and the two constructors; the
     * all-args constructor takes the map, the scheme and the layout in field order. Because the
     * class is a non-static inner class, it is created through an outer instance, as in
     * definition.new CustomFieldsDefinitionResult(...).
     */
    @Data
    @AllArgsConstructor
    @NoArgsConstructor
    public class CustomFieldsDefinitionResult {
        private Map<VmField, CustomField> customFields;
        private FieldLayoutScheme fieldLayoutScheme;
        private FieldLayout fieldLayout;
    }

    /**
     * Each constant holds a type key in the form "plugin key:module key".
     */
    public enum CustomFieldType {
        /**
         * This entry and TEAM_USER_PICKER point to types under the application's own plugin key,
         * while the others point to Jira's system customfieldtypes.
         */
        VM_DAYS_CHART("pl.com.tt.apdc.vacation-manager:admintextfield"),
        TEXTAREA("com.atlassian.jira.plugin.system.customfieldtypes:textarea"),
        DATE_PICKER("com.atlassian.jira.plugin.system.customfieldtypes:datepicker"),
        USER_PICKER("com.atlassian.jira.plugin.system.customfieldtypes:userpicker"),
        FLOAT("com.atlassian.jira.plugin.system.customfieldtypes:float"),
        TEAM_USER_PICKER("pl.com.tt.apdc.vacation-manager:vacation-manager-team-user-picker");

        private final String name;

        CustomFieldType(String name) {
            this.name = name;
        }

        public String getName() {
            return this.name;
        }
    }
}
