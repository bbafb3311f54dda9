// Stand-in for the host (issue tracker) API: parses JQL of AND-ed conditions (=, !=, <, <=, >, >=, in, not in)
// on reporter, issuetype, project, status, id and cf[id], and runs it over the stored issues.
package com.atlassian.jira.bc.issue.search;

import com.atlassian.jira.issue.CustomFieldManager;
import com.atlassian.jira.issue.Issue;
import com.atlassian.jira.issue.IssueManager;
import com.atlassian.jira.issue.fields.CustomField;
import com.atlassian.jira.issue.issuetype.IssueType;
import com.atlassian.jira.issue.search.SearchException;
import com.atlassian.jira.issue.search.SearchResults;
import com.atlassian.jira.issue.status.Status;
import com.atlassian.jira.project.Project;
import com.atlassian.jira.user.ApplicationUser;
import com.atlassian.jira.web.bean.PagerFilter;
import com.atlassian.query.Query;
import com.atlassian.query.QueryImpl;
import com.atlassian.query.clause.TerminalClause;

import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Component;

@Component
public class SearchService {
    /**
     * Only single quotes delimit strings here, so a double quote stays part of a bare word, unlike
     * JQL, which accepts both quote kinds.
     */
    private static final Pattern TOKEN = Pattern.compile("\\s*(?:'((?:[^'\\\\]|\\\\.)*)'|(!=|<=|>=|=|<|>|\\(|\\)|,)|([^\\s=!<>(),']+))");
    private static final Pattern CUSTOM_FIELD = Pattern.compile("cf\\[(\\d+)]");
    private static final Set<String> FIELDS = Set.of("reporter", "issuetype", "project", "status", "id");
    private static final Set<String> OPERATORS = Set.of("=", "!=", "<", "<=", ">", ">=", "in", "not in");

    private final IssueManager issueManager;
    private final CustomFieldManager customFieldManager;

    public SearchService(IssueManager issueManager, CustomFieldManager customFieldManager) {
        this.issueManager = issueManager;
        this.customFieldManager = customFieldManager;
    }

    public ParseResult parseQuery(ApplicationUser user, String jql) {
        try {
            return new ParseResult(new QueryImpl(parse(tokenize(jql))));
        } catch (IllegalArgumentException e) {
            return new ParseResult(null);
        }
    }

    /** The issues meeting every condition, by id. */
    public SearchResults search(ApplicationUser user, Query query, PagerFilter pagerFilter) throws SearchException {
        // The user and the pager are ignored, so every stored issue is scanned and all matches are
        // returned, with no permission filtering or paging as in Jira.
        List<Issue> found = new ArrayList<>();
        for (Issue issue : issueManager.getIssueObjects()) {
            boolean match = true;
            for (TerminalClause clause : query.getClauses()) {
                match = match && matches(issue, clause);
            }
            if (match) {
                found.add(issue);
            }
        }
        found.sort(Comparator.comparing(Issue::getId));
        return new SearchResults(found);
    }

    /** Tokens: quoted strings as {text, null}, the rest as {null, text}. */
    private static List<String[]> tokenize(String jql) {
        List<String[]> tokens = new ArrayList<>();
        String text = jql == null ? "" : jql;
        Matcher m = TOKEN.matcher(text);
        int pos = 0;
        while (!text.substring(pos).isBlank()) {
            if (!m.find(pos) || m.start() != pos) {
                throw new IllegalArgumentException("Error in the JQL query at character " + pos);
            }
            tokens.add(m.group(1) != null ? new String[]{m.group(1).replaceAll("\\\\(.)", "$1"), null}
                    : new String[]{null, m.group(2) != null ? m.group(2) : m.group(3)});
            pos = m.end();
        }
        return tokens;
    }

    private List<TerminalClause> parse(List<String[]> tokens) {
        List<TerminalClause> clauses = new ArrayList<>();
        for (int i = 0; i < tokens.size(); ) {
            String field = word(tokens, i++, "a field name");
            if (!FIELDS.contains(field) && customField(field) == null) {
                throw new IllegalArgumentException("Field '" + field + "' does not exist");
            }
            String operator = word(tokens, i++, "an operator");
            if (operator.equals("not")) {
                operator += " " + word(tokens, i++, "an operator");
            }
            if (!OPERATORS.contains(operator)) {
                throw new IllegalArgumentException("'" + operator + "' is not an operator");
            }
            List<String> values = new ArrayList<>();
            if (operator.endsWith("in")) {
                if (!is(tokens, i++, "(")) {
                    throw new IllegalArgumentException("Expected '(' after '" + operator + "'");
                }
                do {
                    values.add(value(tokens, i++));
                } while (is(tokens, i++, ","));
                if (!is(tokens, i - 1, ")")) {
                    throw new IllegalArgumentException("Expected ')' to close the list of '" + field + "'");
                }
            } else {
                values.add(value(tokens, i++));
            }
            clauses.add(new TerminalClause(field, operator, values));
            if (i < tokens.size() && !is(tokens, i++, "and")) {
                throw new IllegalArgumentException("Expected AND after the condition on '" + field + "'");
            }
            if (i == tokens.size() && is(tokens, i - 1, "and")) {
                throw new IllegalArgumentException("Expected a condition after AND");
            }
        }
        return clauses;
    }

    private static boolean is(List<String[]> tokens, int i, String word) {
        return i < tokens.size() && tokens.get(i)[1] != null && tokens.get(i)[1].equalsIgnoreCase(word);
    }

    private static String word(List<String[]> tokens, int i, String expected) {
        if (i >= tokens.size() || tokens.get(i)[1] == null) {
            throw new IllegalArgumentException("Expected " + expected);
        }
        return tokens.get(i)[1].toLowerCase(Locale.ROOT);
    }

    private static String value(List<String[]> tokens, int i) {
        if (i >= tokens.size()) {
            throw new IllegalArgumentException("Expected a value");
        }
        String[] token = tokens.get(i);
        if (token[0] == null && token[1].matches("!=|<=|>=|=|<|>|\\(|\\)|,")) {
            throw new IllegalArgumentException("Expected a value before '" + token[1] + "'");
        }
        return token[0] != null ? token[0] : token[1];
    }

    private CustomField customField(String field) {
        Matcher m = CUSTOM_FIELD.matcher(field);
        return m.matches() ? customFieldManager.getCustomFieldObject(Long.valueOf(m.group(1))) : null;
    }

    private Object fieldValue(Issue issue, String field) {
        switch (field) {
            case "reporter":
                return issue.getReporter();
            case "issuetype":
                return issue.getIssueType();
            case "project":
                return issue.getProjectObject();
            case "status":
                return issue.getStatus();
            case "id":
                return issue.getId();
            default:
                return issue.getCustomFieldValue(customField(field));
        }
    }

    /** An empty field meets no condition. */
    private boolean matches(Issue issue, TerminalClause clause) throws SearchException {
        Object value = fieldValue(issue, clause.field());
        if (value == null) {
            return false;
        }
        boolean hit = false;
        for (String literal : clause.values()) {
            hit = hit || equal(value, literal);
        }
        switch (clause.operator()) {
            case "=":
            case "in":
                return hit;
            case "!=":
            case "not in":
                return !hit;
            default:
                int order = compare(value, clause.values().get(0));
                return clause.operator().equals("<") ? order < 0 : clause.operator().equals("<=") ? order <= 0
                        : clause.operator().equals(">") ? order > 0 : order >= 0;
        }
    }

    private static boolean equal(Object value, String literal) throws SearchException {
        if (value instanceof ApplicationUser) {
            return literal.equalsIgnoreCase(((ApplicationUser) value).getName());
        } else if (value instanceof IssueType) {
            return literal.equals(((IssueType) value).getId()) || literal.equalsIgnoreCase(((IssueType) value).getName());
        } else if (value instanceof Project) {
            Project project = (Project) value;
            return literal.equals(String.valueOf(project.getId())) || literal.equalsIgnoreCase(project.getKey())
                    || literal.equalsIgnoreCase(project.getName());
        } else if (value instanceof Status) {
            return literal.equals(((Status) value).getId()) || literal.equalsIgnoreCase(((Status) value).getName());
        } else if (value instanceof Number || value instanceof Date) {
            return compare(value, literal) == 0;
        }
        return literal.equalsIgnoreCase(value.toString());
    }

    /** Numbers compare as numbers; dates with a literal yyyy-MM-dd (midnight). */
    private static int compare(Object value, String literal) throws SearchException {
        try {
            if (value instanceof Number) {
                return Double.compare(((Number) value).doubleValue(), Double.parseDouble(literal));
            } else if (value instanceof Date) {
                return new Timestamp(((Date) value).getTime()).toLocalDateTime().compareTo(LocalDate.parse(literal.trim()).atStartOfDay());
            }
        } catch (NumberFormatException | DateTimeParseException e) {
            throw new SearchException("'" + literal + "' is not a " + (value instanceof Number ? "number" : "date (yyyy-MM-dd)"));
        }
        throw new SearchException("Values of " + value.getClass().getSimpleName() + " cannot be ordered");
    }

    public static class ParseResult {
        private final Query query;

        /** A query that did not parse has none. */
        ParseResult(Query query) {
            this.query = query;
        }

        public Query getQuery() {
            return query;
        }

        public boolean isValid() {
            return query != null;
        }
    }
}
