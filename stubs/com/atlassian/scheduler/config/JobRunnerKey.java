// Stand-in for the host (issue tracker) API: names a registered job runner.
package com.atlassian.scheduler.config;

public record JobRunnerKey(String key) {

    public static JobRunnerKey of(String key) {
        return new JobRunnerKey(key);
    }
}
