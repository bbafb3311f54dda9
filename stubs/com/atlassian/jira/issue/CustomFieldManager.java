// Stand-in for the host (issue tracker) API: the custom fields, their types and searchers, kept in memory.
package com.atlassian.jira.issue;

import com.atlassian.jira.issue.context.JiraContextNode;
import com.atlassian.jira.issue.customfields.CustomFieldSearcher;
import com.atlassian.jira.issue.customfields.CustomFieldType;
import com.atlassian.jira.issue.customfields.impl.DateCFType;
import com.atlassian.jira.issue.customfields.impl.DateTimeCFType;
import com.atlassian.jira.issue.customfields.impl.GenericTextCFType;
import com.atlassian.jira.issue.customfields.impl.NumberCFType;
import com.atlassian.jira.issue.customfields.impl.UserCFType;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.fields.config.FieldConfigScheme;
import com.atlassian.jira.issue.fields.config.manager.FieldConfigSchemeManager;
import com.atlassian.jira.issue.issuetype.IssueType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.atomic.AtomicLong;

import org.ofbiz.core.entity.GenericEntityException;
import org.springframework.stereotype.Component;

@Component
public class CustomFieldManager {
    private static final String SYSTEM = "com.atlassian.jira.plugin.system.customfieldtypes:";

    private final AtomicLong ids = new AtomicLong(10000);
    private final Map<Long, CustomField> fields = new ConcurrentSkipListMap<>();
    private final Map<String, CustomFieldType> types = new ConcurrentHashMap<>();
    private final Map<String, CustomFieldSearcher> searchers = new ConcurrentHashMap<>();
    private final FieldConfigSchemeManager fieldConfigSchemeManager;

    public CustomFieldManager(FieldConfigSchemeManager fieldConfigSchemeManager) {
        this.fieldConfigSchemeManager = fieldConfigSchemeManager;
        // Only these five system types and the four searchers below are known here, while Jira
        // offers many more, such as select lists.
        registerCustomFieldType(SYSTEM + "textarea", new GenericTextCFType(null, null, null, null));
        registerCustomFieldType(SYSTEM + "datepicker", new DateCFType());
        registerCustomFieldType(SYSTEM + "datetime", new DateTimeCFType());
        registerCustomFieldType(SYSTEM + "float", new NumberCFType());
        registerCustomFieldType(SYSTEM + "userpicker", new UserCFType());
        for (String key : List.of("exacttextsearcher", "daterange", "exactnumber", "userpickergroupsearcher")) {
            searchers.put(SYSTEM + key, new CustomFieldSearcher());
        }
    }

    /** Makes a type known under its key (the start registers the plug-in's types this way). */
    public void registerCustomFieldType(String key, CustomFieldType type) {
        type.init(key);
        types.put(key, type);
    }

    public CustomFieldType getCustomFieldType(String key) {
        return key == null ? null : types.get(key);
    }

    public CustomFieldSearcher getCustomFieldSearcher(String key) {
        return key == null ? null : searchers.get(key);
    }

    /** Stores a field with one configuration scheme for the contexts and issue types (a null issue type: all). */
    public CustomField createCustomField(String name, String description, CustomFieldType type, CustomFieldSearcher searcher,
                                         List<JiraContextNode> contexts, List<IssueType> issueTypes) throws GenericEntityException {
        if (type == null) {
            throw new GenericEntityException("Cannot create custom field '" + name + "' without a type");
        }
        // The description and searcher arguments are not kept on the field, while Jira stores both
        // with it.
        Long id = ids.getAndIncrement();
        List<String> issueTypeIds = new ArrayList<>();
        issueTypes.forEach(issueType -> issueTypeIds.add(issueType == null ? null : issueType.getId()));
        FieldConfigScheme scheme = fieldConfigSchemeManager.createFieldConfigScheme("customfield_" + id, contexts, issueTypeIds);
        CustomField field = new CustomField(id, name, type, List.of(scheme));
        fields.put(id, field);
        return field;
    }

    public CustomField getCustomFieldObject(Long id) {
        return id == null ? null : fields.get(id);
    }

    /** By id "customfield_10000" (or the bare number); null when there is no such field. */
    public CustomField getCustomFieldObject(String id) {
        try {
            return id == null ? null : getCustomFieldObject(Long.valueOf(id.startsWith("customfield_") ? id.substring(12) : id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public CustomField getCustomFieldObjectByName(String name) {
        return fields.values().stream().filter(f -> f.getName().equals(name)).findFirst().orElse(null);
    }

    public List<CustomField> getCustomFieldObjects() {
        return new ArrayList<>(fields.values());
    }
}
