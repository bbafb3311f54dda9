// Stand-in for the host (issue tracker) API: the outcome of one job run (a failing run throws).
package com.atlassian.scheduler;

public class JobRunnerResponse {

    private JobRunnerResponse() {
    }

    public static JobRunnerResponse success() {
        return new JobRunnerResponse();
    }
}
