/*
 * Lists the screen names that events are filed under. sendEvent lower-cases each name before
 * passing it to b_2.c, so a name such as "Settings" arrives as "settings".
 */
package com.cyletec.ui.sbb;

enum AnalyticsScreen {

    OptIn("opt in"),
    TravelCockpit("travel cockpit"),
    LastTrains("last trains"),
    Timeline("timeline"),
    TimelineDelete("timeline_delete"),
    HighlightsStations("highlights stations"),
    HighlightsTrains("highlights trains"),

    //Valora
    Valora("Valora"),
    VoucherValora("Voucher_Valora"),
    OptInValora("Opt-in_Valora"),
    InfoValora("Info_Valora"),
    Settings("Settings"),
    Home("home");

    private final String screenName;

    AnalyticsScreen(String screenName) {
        this.screenName = screenName;
    }

    public String asString() {
        return this.screenName;
    }
}
