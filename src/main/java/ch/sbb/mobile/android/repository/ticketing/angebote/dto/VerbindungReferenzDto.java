/*
 * Holds one connection reference: a URL, ticketing info, departure and arrival place, date and
 * time, vias, a surcharge flag, two context strings and service attributes. It can pass through a
 * Parcel, where writeToParcel and the Parcel constructor handle the fields in the same fixed
 * order. Adding or moving a field therefore needs the same change on both sides, or every later
 * field is read wrongly. VerbindungReferencesDto parcels lists of this type through CREATOR.
 */
package ch.sbb.mobile.android.repository.ticketing.angebote.dto;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.repository.fahrplan.dto.TicketingInfoDto;

import java.util.ArrayList;
import java.util.List;

public class VerbindungReferenzDto implements Parcelable {

    /**
     * Delegates to the protected Parcel constructor; VerbindungReferencesDto passes this creator
     * to createTypedArrayList.
     */
    public static final Creator<VerbindungReferenzDto> CREATOR = new Creator<VerbindungReferenzDto>() {
        @Override
        public VerbindungReferenzDto createFromParcel(Parcel in) {
            return new VerbindungReferenzDto(in);
        }

        @Override
        public VerbindungReferenzDto[] newArray(int size) {
            return new VerbindungReferenzDto[size];
        }
    };
    private String verbindungUrl;
    /**
     * Parcelled with writeSerializable and cast back on read, unlike the other fields, which are
     * strings, lists or a byte.
     */
    private TicketingInfoDto ticketingInfo;
    private String abfahrtOrt;
    private String abfahrtDatum;
    private String abfahrtZeit;
    private String ankunftOrt;
    private String ankunftDatum;
    private String ankunftZeit;
    /**
     * vias and serviceAttributes are null after the no-argument constructor, but after a Parcel
     * round trip they are empty lists, even when null was written.
     */
    private List<String> vias;
    /**
     * zuschlagspflicht is written to and read from the Parcel as a byte, right after vias.
     */
    private boolean zuschlagspflicht;
    private String verbindungReconstructionContext;
    private String verbindungAbpreisContext;
    private List<String> serviceAttributes;

    public VerbindungReferenzDto() {
    }

    public String getAbfahrtDatum() {
        return abfahrtDatum;
    }

    public String getAbfahrtOrt() {
        return abfahrtOrt;
    }

    public String getAbfahrtZeit() {
        return abfahrtZeit;
    }

    public String getAnkunftDatum() {
        return ankunftDatum;
    }

    public String getAnkunftOrt() {
        return ankunftOrt;
    }

    public String getAnkunftZeit() {
        return ankunftZeit;
    }

    public List<String> getServiceAttributes() {
        return serviceAttributes;
    }

    public TicketingInfoDto getTicketingInfo() {
        return ticketingInfo;
    }

    public String getVerbindungAbpreisContext() {
        return verbindungAbpreisContext;
    }

    public String getVerbindungReconstructionContext() {
        return verbindungReconstructionContext;
    }

    public String getVerbindungUrl() {
        return verbindungUrl;
    }

    public List<String> getVias() {
        return vias;
    }

    public boolean isZuschlagspflicht() {
        return zuschlagspflicht;
    }

    public void setAbfahrtDatum(String abfahrtDatum) {
        this.abfahrtDatum = abfahrtDatum;
    }

    public void setAbfahrtOrt(String abfahrtOrt) {
        this.abfahrtOrt = abfahrtOrt;
    }

    public void setAbfahrtZeit(String abfahrtZeit) {
        this.abfahrtZeit = abfahrtZeit;
    }

    public void setAnkunftDatum(String ankunftDatum) {
        this.ankunftDatum = ankunftDatum;
    }

    public void setAnkunftOrt(String ankunftOrt) {
        this.ankunftOrt = ankunftOrt;
    }

    public void setAnkunftZeit(String ankunftZeit) {
        this.ankunftZeit = ankunftZeit;
    }

    public void setServiceAttributes(List<String> serviceAttributes) {
        this.serviceAttributes = serviceAttributes;
    }

    public void setTicketingInfo(TicketingInfoDto ticketingInfo) {
        this.ticketingInfo = ticketingInfo;
    }

    /**
     * The parameter name differs from the field, but it sets verbindungAbpreisContext.
     */
    public void setVerbindungAbpreisContext(String kontextVonVerbindungUndAbpreis) {
        this.verbindungAbpreisContext = kontextVonVerbindungUndAbpreis;
    }

    /**
     * The parameter name differs from the field, but it sets verbindungReconstructionContext.
     */
    public void setVerbindungReconstructionContext(String verbindungsReConstructionKontext) {
        this.verbindungReconstructionContext = verbindungsReConstructionKontext;
    }

    public void setVerbindungUrl(String verbindungUrl) {
        this.verbindungUrl = verbindungUrl;
    }

    public void setVias(List<String> vias) {
        this.vias = vias;
    }

    public void setZuschlagspflicht(boolean zuschlagspflicht) {
        this.zuschlagspflicht = zuschlagspflicht;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every write here must be matched one for one, in the same order, by a read in the Parcel
        // constructor.
        dest.writeString(verbindungUrl);
        dest.writeSerializable(ticketingInfo);
        dest.writeString(abfahrtOrt);
        dest.writeString(abfahrtDatum);
        dest.writeString(abfahrtZeit);
        dest.writeString(ankunftOrt);
        dest.writeString(ankunftDatum);
        dest.writeString(ankunftZeit);
        // writeList tags each element with its type, and the reader adds them into a fresh list
        // using the String class loader.
        dest.writeList(vias);
        // true becomes 1 and false becomes 0; the reader maps any nonzero byte back to true.
        dest.writeByte((byte) (zuschlagspflicht ? 1 : 0));
        dest.writeString(verbindungReconstructionContext);
        dest.writeString(verbindungAbpreisContext);
        dest.writeList(serviceAttributes);
    }

    protected VerbindungReferenzDto(Parcel in) {
        verbindungUrl = in.readString();
        // readSerializable returns a Serializable, so the cast restores the type; a null that was
        // written comes back as null.
        ticketingInfo = (TicketingInfoDto) in.readSerializable();
        abfahrtOrt = in.readString();
        abfahrtDatum = in.readString();
        abfahrtZeit = in.readString();
        ankunftOrt = in.readString();
        ankunftDatum = in.readString();
        ankunftZeit = in.readString();
        // readList fills an existing list, so it must not be null
        vias = new ArrayList<>();
        in.readList(vias, String.class.getClassLoader());
        zuschlagspflicht = in.readByte() != 0;
        verbindungReconstructionContext = in.readString();
        verbindungAbpreisContext = in.readString();
        // serviceAttributes is read last, matching its place as the last write, and like vias it
        // needs an existing list for readList to fill.
        serviceAttributes = new ArrayList<>();
        in.readList(serviceAttributes, String.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
