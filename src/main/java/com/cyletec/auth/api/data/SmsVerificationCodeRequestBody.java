/*
 * Immutable JSON body that carries only the "mobileNumber" property. The number is kept as given,
 * with no format check.
 */
package com.cyletec.auth.api.data;

import com.google.gson.annotations.SerializedName;

public class SmsVerificationCodeRequestBody {
    @SerializedName("mobileNumber")
    private final String mobileNumber;

    public SmsVerificationCodeRequestBody(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
