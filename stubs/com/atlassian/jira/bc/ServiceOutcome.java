// Stand-in for the host (issue tracker) API: the result of a host service call: a value, or errors.
package com.atlassian.jira.bc;

import com.atlassian.jira.util.ErrorCollection;
import com.atlassian.jira.util.SimpleErrorCollection;

/**
 * A final class in this stub; in Jira, ServiceOutcome is an interface, and ok and error are static
 * methods of ServiceOutcomeImpl.
 */
public final class ServiceOutcome<T> {
    private final T value;
    private final ErrorCollection errorCollection;

    private ServiceOutcome(T value, ErrorCollection errorCollection) {
        this.value = value;
        this.errorCollection = errorCollection;
    }

    public static <T> ServiceOutcome<T> ok(T value) {
        return new ServiceOutcome<>(value, new SimpleErrorCollection());
    }

    public static <T> ServiceOutcome<T> error(String message) {
        ErrorCollection errors = new SimpleErrorCollection();
        errors.addErrorMessage(message);
        return new ServiceOutcome<>(null, errors);
    }

    public boolean isValid() {
        return !errorCollection.hasAnyErrors();
    }

    public T get() {
        return value;
    }

    public ErrorCollection getErrorCollection() {
        return errorCollection;
    }
}
