// Stand-in for the host (issue tracker) API: a parsed query (its AND-ed conditions).
package com.atlassian.query;

import com.atlassian.query.clause.TerminalClause;

import java.util.List;

public interface Query {
    List<TerminalClause> getClauses();
}
