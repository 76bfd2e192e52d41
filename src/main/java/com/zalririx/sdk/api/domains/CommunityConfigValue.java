/*
 * Holds the nine CommunityConfig fields as an immutable value: the constructor checks and stores
 * them and the accessors return them. toString, equals and hashCode are all built from the same
 * fields. Seven fields must be non-null, showClassLevel is a primitive and mgmCampaignAmount may
 * be null, so equals and hashCode handle that one field separately.
 */
package com.zalririx.sdk.api.domains;

import com.google.gson.annotations.SerializedName;

abstract class CommunityConfigValue extends CommunityConfig {
  private final ConfigRequirement firstName;
  private final ConfigRequirement lastName;
  private final ConfigRequirement dateOfBirth;
  private final ConfigRequirement financeEmail;
  private final DailyReceiptConfigRequirement dailyReceipt;
  private final FareTypeConfigRequirement fareType;
  private final ClassLevelConfigRequirement classLevel;
  private final boolean showClassLevel;
  private final MgmCampaignAmount mgmCampaignAmount;

  CommunityConfigValue(
      ConfigRequirement firstName,
      ConfigRequirement lastName,
      ConfigRequirement dateOfBirth,
      ConfigRequirement financeEmail,
      DailyReceiptConfigRequirement dailyReceipt,
      FareTypeConfigRequirement fareType,
      ClassLevelConfigRequirement classLevel,
      boolean showClassLevel,
      MgmCampaignAmount mgmCampaignAmount) {
    // The seven requirement fields are checked in declaration order, so the first null among them
    // names itself in the exception message, e.g. "Null lastName" when firstName is set but
    // lastName is not.
    if (firstName == null) {
      throw new NullPointerException("Null firstName");
    }
    this.firstName = firstName;
    if (lastName == null) {
      throw new NullPointerException("Null lastName");
    }
    this.lastName = lastName;
    if (dateOfBirth == null) {
      throw new NullPointerException("Null dateOfBirth");
    }
    this.dateOfBirth = dateOfBirth;
    if (financeEmail == null) {
      throw new NullPointerException("Null financeEmail");
    }
    this.financeEmail = financeEmail;
    if (dailyReceipt == null) {
      throw new NullPointerException("Null dailyReceipt");
    }
    this.dailyReceipt = dailyReceipt;
    if (fareType == null) {
      throw new NullPointerException("Null fareType");
    }
    this.fareType = fareType;
    if (classLevel == null) {
      throw new NullPointerException("Null classLevel");
    }
    this.classLevel = classLevel;
    this.showClassLevel = showClassLevel;
    // No null check here: mgmCampaignAmount is the only reference field allowed to be null.
    this.mgmCampaignAmount = mgmCampaignAmount;
  }

  @SerializedName("firstName")
  @Override
  public ConfigRequirement firstName() {
    return firstName;
  }

  @SerializedName("lastName")
  @Override
  public ConfigRequirement lastName() {
    return lastName;
  }

  @SerializedName("dateOfBirth")
  @Override
  public ConfigRequirement dateOfBirth() {
    return dateOfBirth;
  }

  @SerializedName("financeEmail")
  @Override
  public ConfigRequirement financeEmail() {
    return financeEmail;
  }

  @SerializedName("dailyReceipt")
  @Override
  public DailyReceiptConfigRequirement dailyReceipt() {
    return dailyReceipt;
  }

  @SerializedName("fareType")
  @Override
  public FareTypeConfigRequirement fareType() {
    return fareType;
  }

  @SerializedName("classLevel")
  @Override
  public ClassLevelConfigRequirement classLevel() {
    return classLevel;
  }

  @SerializedName("showClassLevel")
  @Override
  public boolean showClassLevel() {
    return showClassLevel;
  }

  @SerializedName("mgmCampaignAmount")
  @Override
  public MgmCampaignAmount mgmCampaignAmount() {
    return mgmCampaignAmount;
  }

  /**
   * Prints every field inside CommunityConfig{...}, with a null mgmCampaignAmount shown as "null".
   */
  @Override
  public String toString() {
    return "CommunityConfig{"
        + "firstName=" + firstName
        + ", lastName=" + lastName
        + ", dateOfBirth=" + dateOfBirth
        + ", financeEmail=" + financeEmail
        + ", dailyReceipt=" + dailyReceipt
        + ", fareType=" + fareType
        + ", classLevel=" + classLevel
        + ", showClassLevel=" + showClassLevel
        + ", mgmCampaignAmount=" + mgmCampaignAmount
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality holds against any CommunityConfig, read through its accessors, not only against
    // this class. The seven checked fields are compared with equals directly because they cannot
    // be null here, while mgmCampaignAmount needs a null-aware comparison.
    if (o instanceof CommunityConfig) {
      CommunityConfig that = (CommunityConfig) o;
      return (this.firstName.equals(that.firstName()))
          && (this.lastName.equals(that.lastName()))
          && (this.dateOfBirth.equals(that.dateOfBirth()))
          && (this.financeEmail.equals(that.financeEmail()))
          && (this.dailyReceipt.equals(that.dailyReceipt()))
          && (this.fareType.equals(that.fareType()))
          && (this.classLevel.equals(that.classLevel()))
          && (this.showClassLevel == that.showClassLevel())
          && (this.mgmCampaignAmount == null ? that.mgmCampaignAmount() == null : this.mgmCampaignAmount.equals(
              that.mgmCampaignAmount()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and XORs in that
    // field's hash; int overflow just wraps. A true showClassLevel contributes 1231 and false
    // 1237, the values Boolean.hashCode uses, and a null mgmCampaignAmount contributes 0. Two
    // instances equal under equals therefore get the same hash.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.firstName.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastName.hashCode();
    h$ *= 1000003;
    h$ ^= this.dateOfBirth.hashCode();
    h$ *= 1000003;
    h$ ^= this.financeEmail.hashCode();
    h$ *= 1000003;
    h$ ^= this.dailyReceipt.hashCode();
    h$ *= 1000003;
    h$ ^= this.fareType.hashCode();
    h$ *= 1000003;
    h$ ^= this.classLevel.hashCode();
    h$ *= 1000003;
    h$ ^= this.showClassLevel ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= (mgmCampaignAmount == null) ? 0 : this.mgmCampaignAmount.hashCode();
    return h$;
  }
}
