// Stand-in for the host (issue tracker) API: the page of search results to return.
package com.atlassian.jira.web.bean;

public class PagerFilter {
    private final int max;

    public PagerFilter(int max) {
        this.max = max;
    }

    public static PagerFilter getUnlimitedFilter() {
        return new PagerFilter(Integer.MAX_VALUE);
    }

    public int getMax() {
        return max;
    }
}
