// Stand-in for the host (issue tracker) API: the text length check of text fields (the stand-in sets no limit).
package com.atlassian.jira.issue.fields;

import org.springframework.stereotype.Component;

@Component
public class TextFieldCharacterLengthValidator {
}
