/*
 * Defines the fixed set of action labels that the analytics helpers pass as event names. Each
 * constant carries one label string, and BaseAnalyticsHelper.sendEvent lower-cases that string
 * before handing it to b_2.
 */
package com.cyletec.ui.sbb;

public enum AnalyticsAction {
    Viewed("viewed"),
    ContinueTapped("continue tapped"),
    DataTapped("data tapped"),
    ModuleEnabled("module enabled"),
    ModuleDisabled("module disabled"),
    CardDismissTapped("dismiss card tapped"),
    NoCardsAvailable("no cards available"),
    ItemTapped("item tapped"),
    PushNotificationOpened("push notification opened"),
    ActionTapped("action tapped"),
    MoreButtonTapped("more tapped"),
    ItemSwiped("item swiped"),
    CheckBoxActioned("checkbox actioned"),
    CloseTapped("close tapped"),
    SBBLogoTapped("sbb logo tapped"),
    AxonLogoTapped("axon logo tapped"),
    DateRangeTapped("date range tapped"),
    SettingsTapped("settings tapped"),
    RetryTapped("retry tapped"),
    ViewAllTapped("view all tapped"),
    /**
     * This label is capitalised, unlike most of the others. sendEvent lower-cases every action
     * name, so it still reaches b_2 as "skip tapped".
     */
    SkipTapped("Skip tapped"),
    InfoTapped("info tapped"),
    InfoViewed("info viewed"),
    ShowTapped("show tapped"),
    DeleteTapped("delete tapped"),
    XTapped("x tapped"),
    ITapped("i tapped"),
    IViewed("i viewed"),
    NoItemAvailable("no items available"),
    ErrorFetchingItems("error fetching items"),
    NoInternetConnection("no internet connection"),
    LocationNotShared("location not shared"),
    TravelCockpitNotEnabled("travel cockpit not enabled"),
    EnableTapped("enable tapped"),
    TermsConditionsTapped("terms conditions tapped"),
    /**
     * The voucher labels from here to the end keep their capital letters in the enum. Lower-casing
     * in sendEvent turns "Tapped take voucher" into "tapped take voucher".
     */
    TappedTakeVoucher("Tapped take voucher"),
    TappedNo("Tapped no"),
    Redeemed("Redeemed"),
    TappedOk("Tapped ok"),
    ValoraEnabled("Valora enabled"),
    ValoraDisabled("Valora disabled");

    /**
     * The label is fixed when the constant is constructed, and asString returns it unchanged. Any
     * change of case is left to the caller.
     */
    private final String action;

    AnalyticsAction(String action) {
        this.action = action;
    }

    public String asString() {
        return this.action;
    }
}
