/*
 * Request body for AutomaticTicketingReportService.reportIssue. All four fields are set only in
 * the constructor and have getters but no setters, so a request cannot change after it is built.
 */
package ch.sbb.mobile.android.repository.automaticTicketingReport;

public class SbbSupportRequestDto {

    private String journeyId;
    private String requesterEmail;
    private String subject;
    private String body;

    /**
     * Stores each argument as given, with no null or format check, so a null email or subject goes
     * into the request body unchanged.
     */
    public SbbSupportRequestDto(String journeyId, String requesterEmail, String subject, String body) {
        this.journeyId = journeyId;
        this.requesterEmail = requesterEmail;
        this.subject = subject;
        this.body = body;
    }

    public String getBody() {
        return body;
    }

    public String getJourneyId() {
        return journeyId;
    }

    public String getRequesterEmail() {
        return requesterEmail;
    }

    public String getSubject() {
        return subject;
    }
}
