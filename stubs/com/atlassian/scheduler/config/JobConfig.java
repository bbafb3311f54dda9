// Stand-in for the host (issue tracker) API: which runner a job runs and on what schedule.
package com.atlassian.scheduler.config;

public record JobConfig(JobRunnerKey jobRunnerKey, Schedule schedule) {

    public static JobConfig forJobRunnerKey(JobRunnerKey jobRunnerKey) {
        return new JobConfig(jobRunnerKey, null);
    }

    public JobConfig withSchedule(Schedule schedule) {
        return new JobConfig(jobRunnerKey, schedule);
    }
}
