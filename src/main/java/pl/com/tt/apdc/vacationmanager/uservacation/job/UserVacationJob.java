/*
 * Schedules and runs a daily refresh of user vacations through the host scheduler. On start it
 * registers itself as the job runner and schedules the job at a one-day interval, with the first
 * run at the next occurrence of the configured hour. Each run refreshes all vacations through the
 * manager, then writes the run's start time back into the configuration. reloadJobRunner can be
 * called again after the hour changes; scheduling under the same job id replaces the earlier
 * schedule.
 */
package pl.com.tt.apdc.vacationmanager.uservacation.job;

import com.atlassian.plugin.spring.scanner.annotation.imports.ComponentImport;
import com.atlassian.sal.api.lifecycle.LifecycleAware;
import com.atlassian.scheduler.JobRunner;
import com.atlassian.scheduler.JobRunnerRequest;
import com.atlassian.scheduler.JobRunnerResponse;
import com.atlassian.scheduler.SchedulerService;
import com.atlassian.scheduler.config.JobConfig;
import com.atlassian.scheduler.config.JobId;
import com.atlassian.scheduler.config.JobRunnerKey;
import com.atlassian.scheduler.config.Schedule;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import pl.com.tt.apdc.vacationmanager.configuration.model.bean.ConfigurationBean;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationManagerService;
import pl.com.tt.apdc.vacationmanager.configuration.service.ConfigurationService;
import pl.com.tt.apdc.vacationmanager.uservacation.UserVacationManager;

/**
 * Daily job refreshing the users' recurring vacations at the configured hour (the job time).
 */
@Component
public class UserVacationJob implements LifecycleAware, JobRunner {
    /**
     * The runner key and the job id both use the class name, so this class is the only runner for
     * this one job.
     */
    private static final JobRunnerKey JOB_RUNNER_KEY = JobRunnerKey.of(UserVacationJob.class.getName());
    private static final JobId JOB_ID = JobId.of(UserVacationJob.class.getName());

    private final SchedulerService schedulerService;
    private final UserVacationManager userVacationManager;
    private final ConfigurationService configurationService;
    private final ConfigurationManagerService configurationManagerService;

    @Autowired
    public UserVacationJob(@ComponentImport SchedulerService schedulerService,
                           UserVacationManager userVacationManager,
                           ConfigurationService configurationService,
                           ConfigurationManagerService configurationManagerService) {
        this.schedulerService = schedulerService;
        this.userVacationManager = userVacationManager;
        this.configurationService = configurationService;
        this.configurationManagerService = configurationManagerService;
    }

    @Override
    public void onStart() {
        // Registration comes first, so the job scheduled next already has a runner to dispatch to.
        schedulerService.registerJobRunner(JOB_RUNNER_KEY, this);
        reloadJobRunner();
    }

    // Schedules the job anew at the stored job time.
    public void reloadJobRunner() {
        schedulerService.scheduleJob(JOB_ID, JobConfig.forJobRunnerKey(JOB_RUNNER_KEY)
                .withSchedule(Schedule.forInterval(TimeUnit.DAYS.toMillis(1), nextRunTime())));
    }

    @Override
    public JobRunnerResponse runJob(JobRunnerRequest request) {
        userVacationManager.updateAllRecurringVacations();
        // The configuration is read fresh, the last fire time is set on a bean copy, and the whole
        // bean is put back. Every other setting is therefore written again with its current value.
        ConfigurationBean configuration = new ConfigurationBean(configurationService.getConfiguration());
        configuration.setJobLastFireTime(request.getStartTime());
        configurationManagerService.put(configuration);
        return JobRunnerResponse.success();
    }

    // The next coming full hour of the job time (midnight when none is set).
    private Date nextRunTime() {
        Integer jobTime = configurationService.getConfiguration().getJobTime();
        LocalDateTime now = LocalDateTime.now();
        // A missing hour means midnight, and the hour is taken as an hour of the day in the system
        // time zone.
        LocalDateTime next = now.toLocalDate().atTime(jobTime == null ? 0 : jobTime, 0);
        // A time equal to now also moves to tomorrow. With job hour 2 and now at 14:30, today's
        // 02:00 has passed, so the first run is tomorrow at 02:00.
        if (!next.isAfter(now)) {
            next = next.plusDays(1);
        }
        return Date.from(next.atZone(ZoneId.systemDefault()).toInstant());
    }
}
