/*
 * Holds a refresh URL, a transport designation and a list of realtime messages, set through
 * setters and read through getters. Its Parcelable wrapper uses the no-argument constructor and
 * these accessors to copy it into and out of an Android Parcel.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable.model;

import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeMeldungModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.TransportBezeichnungModel;

import java.util.List;

public class LimitedFahrtInformationenModel {
    private List<RealtimeMeldungModel> realtimeMeldungen;

    private String refreshUrl;

    /**
     * This field is public, so it can be assigned directly as well as through
     * setTransportBezeichnung.
     */
    public TransportBezeichnungModel transportBezeichnung;

    @Deprecated
    public LimitedFahrtInformationenModel() {
    }

    public List<RealtimeMeldungModel> getRealtimeMeldungen() {
        return realtimeMeldungen;
    }

    public String getRefreshUrl() {
        return refreshUrl;
    }

    public void setRealtimeMeldungen(List<RealtimeMeldungModel> realtimeMeldungen) {
        // The list is stored as given, without a copy, and null stays null, which the wrapper
        // writes as size -1.
        this.realtimeMeldungen = realtimeMeldungen;
    }

    public void setRefreshUrl(String refreshUrl) {
        this.refreshUrl = refreshUrl;
    }

    public void setTransportBezeichnung(TransportBezeichnungModel transportTypBezeichnung) {
        this.transportBezeichnung = transportTypBezeichnung;
    }

    public TransportBezeichnungModel getTransportBezeichnung() {
        return transportBezeichnung;
    }
}
