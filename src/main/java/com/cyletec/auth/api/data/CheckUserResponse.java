/*
 * Gson model that extends the shared Response type and carries a UserCheckResult under the JSON
 * key "data".
 */
package com.cyletec.auth.api.data;

import com.cyletec.model.api.data.Response;
import com.cyletec.model.data.UserCheckResult;
import com.google.gson.annotations.SerializedName;

public class CheckUserResponse extends Response {
    @SerializedName("data")
    private final UserCheckResult data;

    public CheckUserResponse(UserCheckResult data) {
        this.data = data;
    }

    public UserCheckResult getData() {
        return data;
    }
}
