// Stand-in for the host (issue tracker) API: the page of search results to return (the stand-in only makes the unlimited one).
package com.atlassian.jira.web.bean;

public class PagerFilter {

    public static PagerFilter getUnlimitedFilter() {
        return new PagerFilter();
    }
}
