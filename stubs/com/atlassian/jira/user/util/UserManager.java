// Stand-in for the host (issue tracker) API: the users, read from host-users.properties on the classpath.
package com.atlassian.jira.user.util;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.TreeSet;

import org.springframework.stereotype.Component;

import com.atlassian.jira.user.ApplicationUser;

@Component
public class UserManager {
    private final Map<String, ApplicationUser> users = new LinkedHashMap<>();

    public UserManager() {
        Properties data = readData();
        long id = 10000;
        for (String key : new TreeSet<>(data.stringPropertyNames())) {
            if (key.startsWith("user.")) {
                String name = key.substring(5);
                users.put(name.toLowerCase(), new ApplicationUser(id++, name, data.getProperty(key).split("\\|")[0].trim()));
            }
        }
    }

    /** The users/groups data file, also read by GroupManager. */
    public static Properties readData() {
        Properties data = new Properties();
        try (Reader in = new InputStreamReader(UserManager.class.getResourceAsStream("/host-users.properties"), StandardCharsets.UTF_8)) {
            data.load(in);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return data;
    }

    public ApplicationUser getUserByName(String name) {
        return name == null ? null : users.get(name.toLowerCase());
    }

    public ApplicationUser getUserByKey(String key) {
        // Key and name are the same user here, unlike the host, where a user's key can differ from
        // the user name, as after a rename.
        return getUserByName(key);
    }

    public Optional<ApplicationUser> getUserById(Long id) {
        return users.values().stream().filter(user -> user.getId().equals(id)).findFirst();
    }
}
