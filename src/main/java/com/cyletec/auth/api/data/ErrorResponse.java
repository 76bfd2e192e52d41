/*
 * Mutable Gson model for an error reply with an "error" message and a "success" flag. A field is
 * null when the JSON omits it.
 */
package com.cyletec.auth.api.data;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("error")
    public String error;
    @SerializedName("success")
    public Boolean success;
}
