/*
 * Provider kinds. "datatrans" maps to DATATRANS, and UNKNOWN has no JSON name.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

public enum PaymentProviderType {
    @SerializedName("datatrans")
    DATATRANS,
    UNKNOWN
}
