// Stand-in for the host (issue tracker) API: a JSON building error.
package com.atlassian.jira.util.json;

public class JSONException extends Exception {
    public JSONException(String message) {
        super(message);
    }
}
