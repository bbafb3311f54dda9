// Stand-in for the host (issue tracker) API: what the scheduler hands a job runner on each run.
package com.atlassian.scheduler;

import java.util.Date;

public class JobRunnerRequest {
    private final Date startTime;

    public JobRunnerRequest(Date startTime) {
        this.startTime = startTime;
    }

    public Date getStartTime() {
        return startTime;
    }
}
