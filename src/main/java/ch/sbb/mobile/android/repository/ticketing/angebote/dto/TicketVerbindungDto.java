/*
 * Represents a ticketed connection that can be passed through an Android Parcel. writeToParcel and
 * the Parcel constructor must keep the same field order: verbindung, von, nach, vias,
 * verbindungReconstructionContext, abfahrtDatum, abfahrtZeit. Changing one side without the other
 * makes every later field read the wrong data. verbindung is final and is set only by a
 * constructor, and none of the fields have setters.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class TicketVerbindungDto implements Parcelable {

    /**
     * The Android runtime uses this to rebuild instances, and it delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<TicketVerbindungDto> CREATOR = new Creator<TicketVerbindungDto>() {
        @Override
        public TicketVerbindungDto createFromParcel(Parcel in) {
            return new TicketVerbindungDto(in);
        }

        @Override
        public TicketVerbindungDto[] newArray(int size) {
            return new TicketVerbindungDto[size];
        }
    };

    private final String verbindung;
    private HaltestelleDto von;
    private HaltestelleDto nach;
    private String abfahrtDatum;
    private String abfahrtZeit;
    /**
     * Starts empty, but the Parcel constructor replaces it with the list it reads back.
     */
    private List<HaltestelleDto> vias = new ArrayList<>();
    /**
     * No constructor or setter in this class assigns it except the Parcel constructor, so a
     * directly built instance parcels it as null.
     */
    private String verbindungReconstructionContext;

    public TicketVerbindungDto(String verbindung) {
        this.verbindung = verbindung;
    }

    public HaltestelleDto getNach() {
        return nach;
    }

    public String getVerbindung() {
        return verbindung;
    }

    public List<HaltestelleDto> getVias() {
        return vias;
    }

    public HaltestelleDto getVon() {
        return von;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(verbindung);
        // Nested HaltestelleDto objects get flags 0 rather than the caller's flags.
        dest.writeParcelable(von, 0);
        dest.writeParcelable(nach, 0);
        dest.writeTypedList(vias);
        dest.writeString(verbindungReconstructionContext);
        dest.writeString(abfahrtDatum);
        dest.writeString(abfahrtZeit);
    }

    /**
     * Delegates to the one-argument constructor so verbindung is assigned in one place; vias keeps
     * its empty initial list.
     */
    public TicketVerbindungDto(String verbindung, HaltestelleDto von, HaltestelleDto nach, String abfahrtDatum, String abfahrtZeit) {
        this(verbindung);
        this.von = von;
        this.nach = nach;
        this.abfahrtDatum = abfahrtDatum;
        this.abfahrtZeit = abfahrtZeit;
    }

    protected TicketVerbindungDto(Parcel in) {
        verbindung = in.readString();
        von = in.readParcelable(HaltestelleDto.class.getClassLoader());
        nach = in.readParcelable(HaltestelleDto.class.getClassLoader());
        // Reads with HaltestelleDto.CREATOR to match the writeTypedList call on the write side.
        vias = in.createTypedArrayList(HaltestelleDto.CREATOR);
        verbindungReconstructionContext = in.readString();
        abfahrtDatum = in.readString();
        abfahrtZeit = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
