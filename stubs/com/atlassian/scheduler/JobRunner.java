// Stand-in for the host (issue tracker) API: the work the scheduler runs for a job.
package com.atlassian.scheduler;

public interface JobRunner {

    JobRunnerResponse runJob(JobRunnerRequest request);
}
