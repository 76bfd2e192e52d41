/*
 * Three JSON strings marking a field as required, optional or not available.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

public enum ConfigRequirement {
  @SerializedName("required") REQUIRED,
  @SerializedName("optional") OPTIONAL,
  @SerializedName("notAvailable") NOT_AVAILABLE,
  ;
}
