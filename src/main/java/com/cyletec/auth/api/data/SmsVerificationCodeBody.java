/*
 * Immutable JSON body pairing a mobile number with a verification code. The code is a primitive
 * int, so it is serialized as a JSON number and leading zeros are lost: a code typed as "0042" is
 * sent as 42.
 */
package com.cyletec.auth.api.data;

import com.google.gson.annotations.SerializedName;

public class SmsVerificationCodeBody {
    @SerializedName("mobileNumber")
    private final String mobileNumber;
    @SerializedName("code")
    private final int code;

    public SmsVerificationCodeBody(String mobileNumber, int code) {
        this.mobileNumber = mobileNumber;
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }
}
