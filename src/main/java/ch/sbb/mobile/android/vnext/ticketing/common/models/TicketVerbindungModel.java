/*
 * Holds a verbindung string, von and nach HaltestelleModel stops, a list of via stops, a
 * reconstruction context, and abfahrt date and time strings. It can travel in Android Parcels,
 * with writeToParcel and the Parcel constructor handling fields in one shared order, and it also
 * implements Serializable.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TicketVerbindungModel  implements Parcelable, Serializable {

    private String verbindung;
    private HaltestelleModel von;
    private HaltestelleModel nach;
    private List<HaltestelleModel> vias;
    private String verbindungReconstructionContext;
    private String abfahrtDatum;
    private String abfahrtZeit;

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAbfahrtDatum() {
        return abfahrtDatum;
    }

    public String getAbfahrtZeit() {
        return abfahrtZeit;
    }

    public HaltestelleModel getNach() {
        return nach;
    }

    public String getVerbindung() {
        return verbindung;
    }

    public String getVerbindungReconstructionContext() {
        return verbindungReconstructionContext;
    }

    public List<HaltestelleModel> getVias() {
        return vias;
    }

    public HaltestelleModel getVon() {
        return von;
    }

    public void setAbfahrtDatum(String abfahrtDatum) {
        this.abfahrtDatum = abfahrtDatum;
    }

    public void setAbfahrtZeit(String abfahrtZeit) {
        this.abfahrtZeit = abfahrtZeit;
    }

    public void setNach(HaltestelleModel nach) {
        this.nach = nach;
    }

    public void setVerbindung(String verbindung) {
        this.verbindung = verbindung;
    }

    public void setVerbindungReconstructionContext(String verbindungReconstructionContext) {
        this.verbindungReconstructionContext = verbindungReconstructionContext;
    }

    public void setVias(List<HaltestelleModel> vias) {
        this.vias = vias;
    }

    public void setVon(HaltestelleModel von) {
        this.von = von;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly; reordering one side without
        // the other shifts every later value.
        dest.writeString(this.verbindung);
        dest.writeParcelable(this.von, flags);
        dest.writeParcelable(this.nach, flags);
        // writeList writes each via through writeValue, so the stops must be of a type Parcel can
        // write; a null list is written as a count of -1.
        dest.writeList(this.vias);
        dest.writeString(this.verbindungReconstructionContext);
        dest.writeString(this.abfahrtDatum);
        dest.writeString(this.abfahrtZeit);
    }

    public TicketVerbindungModel() {
    }

    /**
     * Used by CREATOR to rebuild an instance from writeToParcel's output.
     */
    protected TicketVerbindungModel(Parcel in) {
        this.verbindung = in.readString();
        // Stops are read with HaltestelleModel's class loader so the Parcelable class can be
        // found.
        this.von = in.readParcelable(HaltestelleModel.class.getClassLoader());
        this.nach = in.readParcelable(HaltestelleModel.class.getClassLoader());
        // The list is allocated before readList fills it, so a null vias that was written out
        // comes back as an empty list, not null.
        this.vias = new ArrayList<>();
        in.readList(this.vias, HaltestelleModel.class.getClassLoader());
        this.verbindungReconstructionContext = in.readString();
        this.abfahrtDatum = in.readString();
        this.abfahrtZeit = in.readString();
    }

    public static final Parcelable.Creator<TicketVerbindungModel> CREATOR = new Parcelable.Creator<TicketVerbindungModel>() {
        @Override
        public TicketVerbindungModel createFromParcel(Parcel source) {
            return new TicketVerbindungModel(source);
        }

        @Override
        public TicketVerbindungModel[] newArray(int size) {
            return new TicketVerbindungModel[size];
        }
    };
}
