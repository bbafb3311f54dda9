// Stand-in for the host (issue tracker) API: runs the registered job runners of scheduled jobs on a timer.
package com.atlassian.scheduler;

import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SchedulerService {
    private static final Logger log = LoggerFactory.getLogger(SchedulerService.class);

    private final Map<JobRunnerKey, JobRunner> runners = new ConcurrentHashMap<>();
    private final Map<JobId, ScheduledFuture<?>> jobs = new ConcurrentHashMap<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "scheduler");
        thread.setDaemon(true);
        return thread;
    });

    public void registerJobRunner(JobRunnerKey jobRunnerKey, JobRunner jobRunner) {
        runners.put(jobRunnerKey, jobRunner);
    }

    // Replaces any job of the same id; the runner is looked up at each run.
    public void scheduleJob(JobId jobId, JobConfig jobConfig) {
        unscheduleJob(jobId);
        // A past first run time starts the job at once. The host's interval schedule reads a null
        // first run time as now and an interval of 0 as a single run. Here a null time throws, and
        // scheduleAtFixedRate rejects an interval of 0.
        long delay = Math.max(0, jobConfig.schedule().firstRunTime().getTime() - System.currentTimeMillis());
        jobs.put(jobId, timer.scheduleAtFixedRate(() -> run(jobId, jobConfig.jobRunnerKey()),
                delay, jobConfig.schedule().intervalInMillis(), TimeUnit.MILLISECONDS));
    }

    public void unscheduleJob(JobId jobId) {
        ScheduledFuture<?> job = jobs.remove(jobId);
        if (job != null) {
            job.cancel(false);
        }
    }

    private void run(JobId jobId, JobRunnerKey jobRunnerKey) {
        JobRunner runner = runners.get(jobRunnerKey);
        if (runner == null) {
            log.warn("No job runner registered for {} (job {})", jobRunnerKey.key(), jobId.id());
            return;
        }
        try {
            runner.runJob(new JobRunnerRequest(new Date()));
        } catch (RuntimeException e) {
            // A throwing task would end its schedule; the host keeps the job.
            log.error("Job " + jobId.id() + " failed", e);
        }
    }
}
