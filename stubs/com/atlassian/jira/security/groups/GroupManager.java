// Stand-in for the host (issue tracker) API: the groups and their members, read from host-users.properties.
package com.atlassian.jira.security.groups;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.springframework.stereotype.Component;

import com.atlassian.crowd.embedded.api.Group;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.user.util.UserManager;

@Component
public class GroupManager {
    private final Map<String, Group> groups = new LinkedHashMap<>();
    private final Map<String, List<ApplicationUser>> members = new LinkedHashMap<>();

    public GroupManager(UserManager userManager) {
        Properties data = UserManager.readData();
        for (String key : data.stringPropertyNames()) {
            if (key.startsWith("group.")) {
                String name = key.substring(6);
                List<ApplicationUser> users = new ArrayList<>();
                for (String userName : data.getProperty(key).split(",")) {
                    users.add(userManager.getUserByName(userName.trim()));
                }
                groups.put(name.toLowerCase(), new Group(name));
                members.put(name.toLowerCase(), users);
            }
        }
    }

    public Group getGroup(String name) {
        return name == null ? null : groups.get(name.toLowerCase());
    }

    public boolean groupExists(String name) {
        return getGroup(name) != null;
    }

    /**
     * Returns only the members listed for the group in the data file, with no nested groups,
     * unlike the host, whose getUsersInGroup also counts users who belong through nested groups.
     */
    public Collection<ApplicationUser> getUsersInGroup(String name) {
        return name == null ? new ArrayList<>() : new ArrayList<>(members.getOrDefault(name.toLowerCase(), new ArrayList<>()));
    }

    public boolean isUserInGroup(ApplicationUser user, String groupName) {
        return getUsersInGroup(groupName).contains(user);
    }
}
