package ch.sbb.mobile.android.vnext.fahrplan.models;

import java.io.Serializable;

/**
 * A link attached to a realtime message: its url and the title shown for it.
 */
public class RealtimeInfoLinkModel implements Serializable {

    private final String url;
    private final String title;

    public RealtimeInfoLinkModel(String url, String title) {
        this.url = url;
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
