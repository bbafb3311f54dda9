// Stand-in for the host (issue tracker) API: names a scheduled job.
package com.atlassian.scheduler.config;

public record JobId(String id) {

    public static JobId of(String id) {
        return new JobId(id);
    }
}
