/*
 * Gson uses the no-argument constructor and fills the public fields by their JSON names; the
 * two-argument constructor builds a result in code, and the getters return the fields as set.
 */
package com.cyletec.model.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * Common envelope of the SDK's API responses: a success flag and, when it failed, an error text.
 */
public class Response {
    @SerializedName("success")
    public boolean success;
    @SerializedName("error")
    public String error;

    public Response() {
    }

    public Response(boolean success, String error) {
        this.success = success;
        this.error = error;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }
}
