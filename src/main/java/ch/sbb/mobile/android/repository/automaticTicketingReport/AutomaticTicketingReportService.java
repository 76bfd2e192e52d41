/*
 * Retrofit interface that posts an SbbSupportRequestDto for the current user; the Void callback
 * only signals success or failure.
 */
package ch.sbb.mobile.android.repository.automaticTicketingReport;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

public interface AutomaticTicketingReportService {

    @POST("/v1/custom/sbb/users/me/supportRequests")
    void reportIssue(@Body SbbSupportRequestDto sbbSupportRequestDto, Callback<Void> callback);
}
