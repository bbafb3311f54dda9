// Stand-in for the host (issue tracker) API: one JQL condition: field, operator and its literal values.
package com.atlassian.query.clause;

import java.util.List;

public record TerminalClause(String field, String operator, List<String> values) {
}
