// Stand-in for the host (issue tracker) API: a query; the no-argument one has no condition and matches every issue.
package com.atlassian.query;

import com.atlassian.query.clause.TerminalClause;

import java.util.List;

public class QueryImpl implements Query {
    private final List<TerminalClause> clauses;

    public QueryImpl() {
        this(List.of());
    }

    public QueryImpl(List<TerminalClause> clauses) {
        this.clauses = clauses;
    }

    @Override
    public List<TerminalClause> getClauses() {
        return clauses;
    }
}
