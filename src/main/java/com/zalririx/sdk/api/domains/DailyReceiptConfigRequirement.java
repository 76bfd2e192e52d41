/*
 * Three JSON string values for the daily receipt setting, mapped to constants through
 * SerializedName.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

public enum DailyReceiptConfigRequirement {
  @SerializedName("available") AVAILABLE,
  @SerializedName("fixedEnabled") FIXED_ENABLED,
  @SerializedName("fixedDisabled") FIXED_DISABLED,
  ;
}
