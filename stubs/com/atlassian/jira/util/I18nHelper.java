// Stand-in for the host (issue tracker) API: texts from the plug-in's bundle i18n/vacationmanager.properties.
package com.atlassian.jira.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.Properties;

import org.springframework.stereotype.Component;

@Component
public class I18nHelper {
    private final Properties texts = new Properties();

    public I18nHelper() {
        try (InputStream in = I18nHelper.class.getResourceAsStream("/i18n/vacationmanager.properties")) {
            if (in != null) {
                texts.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Formats the text with MessageFormat (so a quote is written ''); a missing key gives the key. */
    public String getText(String key, Object... args) {
        String text = texts.getProperty(key);
        return text == null ? key : MessageFormat.format(text, args);
    }

    public String getText(String key) {
        return getText(key, new Object[0]);
    }
}
