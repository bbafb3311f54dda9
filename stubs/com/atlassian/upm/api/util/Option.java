// Stand-in for the host (issue tracker) API: an optional value; the stand-in only ever makes the empty one.
package com.atlassian.upm.api.util;

import java.util.NoSuchElementException;

public final class Option<T> {
    private static final Option<?> NONE = new Option<>();

    private Option() {
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public boolean isDefined() {
        return false;
    }

    public T get() {
        throw new NoSuchElementException("none");
    }
}
