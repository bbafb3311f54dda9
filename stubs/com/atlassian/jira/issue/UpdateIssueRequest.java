// Stand-in for the host (issue tracker) API: how an issue update is done (the stand-in sends no mail).
package com.atlassian.jira.issue;

public class UpdateIssueRequest {
    public static UpdateIssueRequestBuilder builder() {
        return new UpdateIssueRequestBuilder();
    }

    public static class UpdateIssueRequestBuilder {
        public UpdateIssueRequestBuilder sendMail(boolean sendMail) {
            return this;
        }

        public UpdateIssueRequest build() {
            return new UpdateIssueRequest();
        }
    }
}
