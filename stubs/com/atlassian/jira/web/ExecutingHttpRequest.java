// Stand-in for the host (issue tracker) API: the headers of the HTTP request being served (set by the start).
package com.atlassian.jira.web;

import java.util.Map;
import java.util.TreeMap;

public final class ExecutingHttpRequest {
    private static final ThreadLocal<Map<String, String>> HEADERS = ThreadLocal.withInitial(TreeMap::new);

    private ExecutingHttpRequest() {
    }

    public static void set(Map<String, String> headers) {
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            map.putAll(headers);
        }
        HEADERS.set(map);
    }

    public static String getHeader(String name) {
        return HEADERS.get().get(name);
    }
}
