/*
 * Concrete final subclass of CommunityConfigValue that only forwards its nine arguments to the
 * superclass constructor; it is the type CommunityConfigAdapter builds on read.
 */
package com.zalririx.sdk.api.domains;

final class CommunityConfigImpl extends CommunityConfigValue {

  CommunityConfigImpl(
      ConfigRequirement firstName,
      ConfigRequirement lastName,
      ConfigRequirement dateOfBirth,
      ConfigRequirement financeEmail,
      DailyReceiptConfigRequirement dailyReceipt,
      FareTypeConfigRequirement fareType,
      ClassLevelConfigRequirement classLevel,
      boolean showClassLevel,
      MgmCampaignAmount mgmCampaignAmount) {
    super(firstName, lastName, dateOfBirth, financeEmail, dailyReceipt, fareType, classLevel, showClassLevel, mgmCampaignAmount);
  }

}
