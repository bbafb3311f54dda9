// Stand-in for the host (issue tracker) API: when a job runs (first at a time, then every interval).
package com.atlassian.scheduler.config;

import java.util.Date;

public record Schedule(long intervalInMillis, Date firstRunTime) {

    public static Schedule forInterval(long intervalInMillis, Date firstRunTime) {
        return new Schedule(intervalInMillis, firstRunTime);
    }
}
