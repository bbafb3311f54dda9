package pl.com.tt.apdc.vacationmanager.core.validator;

import com.atlassian.jira.bc.issue.search.SearchService;

import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.core.exception.VacmanException;

@Component
public class JqlValidator {

    /**
     * Throws when the plug-in's JQL did not parse, so the query is not run.
     */
    public void validateParseQuery(SearchService.ParseResult parseResult) throws VacmanException {
        if (!parseResult.isValid()) {
            throw new VacmanException("Invalid JQL query");
        }
    }
}
