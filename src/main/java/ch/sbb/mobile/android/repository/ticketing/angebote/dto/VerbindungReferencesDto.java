/*
 * Wraps a list of VerbindungReferenzDto so it can be sent through a Parcel. getVerbindungIds
 * creates the list on first use when it is null. The Parcel round trip pairs writeTypedList with
 * createTypedArrayList using VerbindungReferenzDto.CREATOR.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Liste von Verbindungsreferenzen
 */
public class VerbindungReferencesDto implements Parcelable {

    public static final Creator<VerbindungReferencesDto> CREATOR = new Creator<VerbindungReferencesDto>() {
        @Override
        public VerbindungReferencesDto createFromParcel(Parcel in) {
            return new VerbindungReferencesDto(in);
        }

        @Override
        public VerbindungReferencesDto[] newArray(int size) {
            return new VerbindungReferencesDto[size];
        }
    };

    /**
     * Package-private and null until getVerbindungIds is called or a Parcel is read; writeToParcel
     * writes it as it is, null included.
     */
    List<VerbindungReferenzDto> verbindungen;

    public VerbindungReferencesDto() {
    }

    /**
     * Creates the list on first use, so callers can add references to the returned list and they
     * will be included when the object is parcelled.
     */
    public List<VerbindungReferenzDto> getVerbindungIds() {
        if (this.verbindungen == null) {
            this.verbindungen = new ArrayList<>();
        }

        return verbindungen;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(verbindungen);
    }

    protected VerbindungReferencesDto(Parcel in) {
        verbindungen = in.createTypedArrayList(VerbindungReferenzDto.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
