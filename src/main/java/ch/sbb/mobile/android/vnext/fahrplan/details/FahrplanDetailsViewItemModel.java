/*
 * Mutable holder for one item of the details view: its footpath and details types, the section and
 * Verbindung it belongs to, an optional realtime message and three flags. Every field starts as
 * null or false and changes only through its setter. containsAnyTrainFormation is the only value
 * derived from the others.
 */
package ch.sbb.mobile.android.vnext.fahrplan.details;

import ch.sbb.mobile.android.vnext.fahrplan.models.RealtimeMeldungModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungSectionModel;

public class FahrplanDetailsViewItemModel {

    private FahrplanDetailsTypes.FootpathType mFootpathType;

    private FahrplanDetailsTypes.DetailsType mType;

    /**
     * Set only through setHasMessage and independent of mRealtimeInfo, so an item can hold a
     * realtime message while this stays false.
     */
    private boolean mHasMessage;

    /**
     * Stays false until setIsClickable is called; no other member changes it.
     */
    private boolean mIsClickable;

    private RealtimeMeldungModel mRealtimeInfo;

    private VerbindungSectionModel mSection;

    private VerbindungModel mVerbindung;

    private boolean reisebegleiterAvailable;

    /**
     * Returns true only when a section is set and it has a formation URL. A null section yields
     * false instead of throwing.
     */
    public boolean containsAnyTrainFormation() {
        final VerbindungSectionModel section = getSection();
        return section != null && section.getFormationUrl() != null;
    }

    public FahrplanDetailsTypes.FootpathType getFootpathType() {
        return mFootpathType;
    }

    public RealtimeMeldungModel getRealtimeInfo() {
        return mRealtimeInfo;
    }

    public VerbindungSectionModel getSection() {
        return mSection;
    }

    public FahrplanDetailsTypes.DetailsType getType() {
        return mType;
    }

    public VerbindungModel getVerbindung() {
        return mVerbindung;
    }

    public boolean hasMessage() {
        return mHasMessage;
    }

    public boolean isClickable() {
        return mIsClickable;
    }

    public boolean isReisebegleiterAvailable() {
        return reisebegleiterAvailable;
    }

    /**
     * Setters store the reference as given without copying, so later changes to a passed section
     * or Verbindung show through this model.
     */
    public void setFootpathType(final FahrplanDetailsTypes.FootpathType footpathType) {
        mFootpathType = footpathType;
    }

    public void setHasMessage(final boolean hasMessage) {
        mHasMessage = hasMessage;
    }

    public void setIsClickable(final boolean isClickable) {
        mIsClickable = isClickable;
    }

    public void setRealtimeInfo(final RealtimeMeldungModel realtimeInfo) {
        mRealtimeInfo = realtimeInfo;
    }

    public void setReisebegleiterAvailable(final boolean pReisebegleiterAvailable) {
        reisebegleiterAvailable = pReisebegleiterAvailable;
    }

    public void setSection(final VerbindungSectionModel verbindungSection) {
        mSection = verbindungSection;
    }

    public void setType(final FahrplanDetailsTypes.DetailsType type) {
        mType = type;
    }

    public void setVerbindung(final VerbindungModel verbindung) {
        mVerbindung = verbindung;
    }
}
