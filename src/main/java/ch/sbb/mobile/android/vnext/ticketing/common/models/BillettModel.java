/*
 * Holds one ticket's identity and display data: strings, two graphic elements, a screen-ticket
 * flag and a refund state, all filled through setters. The validity bounds stay as raw strings and
 * are turned into LocalDateTime through DateParser only when a caller asks. The object moves
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, and the platform rebuilds the object through CREATOR. Value
 * equality covers every field except verbindungReconstructionContext.
 */
package ch.sbb.mobile.android.vnext.ticketing.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import ch.sbb.mobile.android.vnext.common.util.DateParser;

import org.threeten.bp.LocalDateTime;

public class BillettModel implements Parcelable {
    private String ticketId;
    private String dossierId;
    /**
     * Validity start, kept as an unparsed string; getGueltigVonParsed converts it on each call and
     * caches nothing.
     */
    private String gueltigVon;
    private String gueltigBis;
    private String mainLine;
    private String subLine;
    private String infoLine;
    private String description;
    private String sortIndex;
    private BillettGraphicElementModel barCode;
    private BillettGraphicElementModel sichtElement;
    /**
     * Written to the parcel but left out of equals and hashCode, so two tickets that differ only
     * here compare equal.
     */
    private String verbindungReconstructionContext;
    private boolean isScreenticket;
    /**
     * Null on a fresh instance; after a parcel round trip a null state comes back as NORMAL,
     * because fromString maps a null string to NORMAL.
     */
    private RefundState refundState;

    public BillettModel() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The exact class check means a subclass instance is never equal to a BillettModel, which
        // keeps equals symmetric.
        if (o == null || o.getClass() != BillettModel.class) {
            return false;
        }
        BillettModel billett = (BillettModel) o;
        // Each pair counts as equal when both values are null or when equals holds; the first
        // mismatch returns false.
        if (ticketId != null ? !ticketId.equals(billett.ticketId) : billett.ticketId != null) {
            return false;
        }
        if (dossierId != null ? !dossierId.equals(billett.dossierId) : billett.dossierId != null) {
            return false;
        }
        if (gueltigVon != null ? !gueltigVon.equals(billett.gueltigVon) : billett.gueltigVon != null) {
            return false;
        }
        if (gueltigBis != null ? !gueltigBis.equals(billett.gueltigBis) : billett.gueltigBis != null) {
            return false;
        }
        if (mainLine != null ? !mainLine.equals(billett.mainLine) : billett.mainLine != null) {
            return false;
        }
        if (subLine != null ? !subLine.equals(billett.subLine) : billett.subLine != null) {
            return false;
        }
        if (infoLine != null ? !infoLine.equals(billett.infoLine) : billett.infoLine != null) {
            return false;
        }
        if (description != null ? !description.equals(billett.description) : billett.description != null) {
            return false;
        }
        if (sortIndex != null ? !sortIndex.equals(billett.sortIndex) : billett.sortIndex != null) {
            return false;
        }
        if (barCode != null ? !barCode.equals(billett.barCode) : billett.barCode != null) {
            return false;
        }
        if (isScreenticket != billett.isScreenticket) {
            return false;
        }
        // Enum constants are singletons, so an identity check is enough; null matches only null.
        if (refundState != billett.refundState) {
            return false;
        }
        return sichtElement != null ? sichtElement.equals(billett.sichtElement) : billett.sichtElement == null;
    }

    public BillettGraphicElementModel getBarCode() {
        return barCode;
    }

    public String getDescription() {
        return description;
    }

    public String getDossierId() {
        return dossierId;
    }

    public String getGueltigBis() {
        return gueltigBis;
    }

    /**
     * Parses the stored string through DateParser on every call, so a change made with
     * setGueltigBis shows at once.
     */
    public LocalDateTime getGueltigBisParsed() {
        return DateParser.parse(getGueltigBis());
    }

    public String getGueltigVon() {
        return gueltigVon;
    }

    public LocalDateTime getGueltigVonParsed() {
        return DateParser.parse(getGueltigVon());
    }

    public String getInfoLine() {
        return infoLine;
    }

    public String getMainLine() {
        return mainLine;
    }

    public RefundState getRefundState() {
        return refundState;
    }

    public boolean getScreenticket() {
        return isScreenticket;
    }

    public BillettGraphicElementModel getSichtElement() {
        return sichtElement;
    }

    public String getSortIndex() {
        return sortIndex;
    }

    public String getSubLine() {
        return subLine;
    }

    public String getTicketId() {
        return ticketId;
    }

    public String getVerbindungReconstructionContext() {
        return verbindungReconstructionContext;
    }

    @Override
    public int hashCode() {
        // Folds the same fields that equals compares, counting each null as 0, with the usual
        // multiply-by-31 step. For example, with only ticketId set, each of the twelve later steps
        // multiplies by 31 and adds 0. The result is ticketId.hashCode() times 31 to the 12th
        // power, and int overflow wraps silently.
        int result = ticketId != null ? ticketId.hashCode() : 0;
        result = 31 * result + (dossierId != null ? dossierId.hashCode() : 0);
        result = 31 * result + (gueltigVon != null ? gueltigVon.hashCode() : 0);
        result = 31 * result + (gueltigBis != null ? gueltigBis.hashCode() : 0);
        result = 31 * result + (mainLine != null ? mainLine.hashCode() : 0);
        result = 31 * result + (subLine != null ? subLine.hashCode() : 0);
        result = 31 * result + (infoLine != null ? infoLine.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (sortIndex != null ? sortIndex.hashCode() : 0);
        result = 31 * result + (barCode != null ? barCode.hashCode() : 0);
        result = 31 * result + (sichtElement != null ? sichtElement.hashCode() : 0);
        result = 31 * result + (isScreenticket ? 1 : 0);
        result = 31 * result + (refundState != null ? refundState.hashCode() : 0);
        return result;
    }

    public void setBarCode(BillettGraphicElementModel barCode) {
        this.barCode = barCode;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDossierId(String dossierId) {
        this.dossierId = dossierId;
    }

    public void setGueltigBis(String gueltigBis) {
        this.gueltigBis = gueltigBis;
    }

    public void setGueltigVon(String gueltigVon) {
        this.gueltigVon = gueltigVon;
    }

    public void setInfoLine(String infoLine) {
        this.infoLine = infoLine;
    }

    public void setMainLine(String mainLine) {
        this.mainLine = mainLine;
    }

    public void setRefundState(RefundState refundState) {
        this.refundState = refundState;
    }

    public void setScreenticket(boolean screenticket) {
        isScreenticket = screenticket;
    }

    public void setSichtElement(BillettGraphicElementModel sichtElement) {
        this.sichtElement = sichtElement;
    }

    public void setSortIndex(String sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setSubLine(String subLine) {
        this.subLine = subLine;
    }

    public void setTicketId(String ticketId) {
        this.ticketId = ticketId;
    }

    public void setVerbindungReconstructionContext(String verbindungReconstructionContext) {
        this.verbindungReconstructionContext = verbindungReconstructionContext;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * sortIndex is written after description, so it survives a parcel round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format, and the Parcel constructor reads the fields in exactly
        // this sequence. Any field added or moved must change in both places.
        dest.writeString(this.ticketId);
        dest.writeString(this.dossierId);
        dest.writeString(this.gueltigVon);
        dest.writeString(this.gueltigBis);
        dest.writeString(this.mainLine);
        dest.writeString(this.subLine);
        dest.writeString(this.infoLine);
        dest.writeString(this.description);
        dest.writeString(this.sortIndex);
        // writeParcelable stores the class name with the object, so null is allowed and the object
        // is rebuilt through its own CREATOR.
        dest.writeParcelable(this.barCode, flags);
        dest.writeParcelable(this.sichtElement, flags);
        dest.writeString(this.verbindungReconstructionContext);
        // Stored as the int 1 or 0; the read side treats any non-zero value as true.
        dest.writeInt(this.getScreenticket() ? 1 : 0);
        // The refund state travels as its lower-case string or as null; RefundState.fromString
        // restores the constant on read.
        dest.writeString(this.getRefundState() == null ? null : this.getRefundState().toString());
    }

    protected BillettModel(Parcel in) {
        this.ticketId = in.readString();
        this.dossierId = in.readString();
        this.gueltigVon = in.readString();
        this.gueltigBis = in.readString();
        this.mainLine = in.readString();
        this.subLine = in.readString();
        this.infoLine = in.readString();
        this.description = in.readString();
        this.sortIndex = in.readString();
        // The class loader of BillettGraphicElementModel resolves the class name that
        // writeParcelable stored.
        this.barCode = in.readParcelable(BillettGraphicElementModel.class.getClassLoader());
        this.sichtElement = in.readParcelable(BillettGraphicElementModel.class.getClassLoader());
        this.verbindungReconstructionContext = in.readString();
        isScreenticket = in.readInt() != 0;
        refundState = RefundState.fromString(in.readString());
    }

    public static final Creator<BillettModel> CREATOR = new Creator<BillettModel>() {
        @Override
        public BillettModel createFromParcel(Parcel source) {
            return new BillettModel(source);
        }

        @Override
        public BillettModel[] newArray(int size) {
            return new BillettModel[size];
        }
    };
}
