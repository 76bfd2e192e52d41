/*
 * Three JSON string values for class level, mapped to constants by Gson.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

public enum ClassLevelConfigRequirement {
  @SerializedName("available") AVAILABLE,
  @SerializedName("fixedFirst") FIXED_FIRST,
  @SerializedName("fixedSecond") FIXED_SECOND,
  ;
}
