/*
 * Mutable holder for a trip notification: an expiry as a long, a phase string, a reconstruction
 * context string and a cancelled flag. It is filled and read only through its setters and getters.
 * Until they are set, the strings are null, the expiry is 0 and cancelled is false.
 */
package ch.sbb.mobile.android.repository.fahrplan.mytrip;

public class MyTripNotificationEntity {
    private long mExpiry;
    private String mPhase;
    private String mReconstructionCtx;
    private boolean mCancelled;

    public long getExpiry() {
        return mExpiry;
    }

    public String getPhase() {
        return mPhase;
    }

    public String getReconstructionContext() {
        return mReconstructionCtx;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    public void setCancelled(boolean cancelled) {
        mCancelled = cancelled;
    }

    public void setExpiry(long expiry) {
        mExpiry = expiry;
    }

    public void setPhase(String phase) {
        mPhase = phase;
    }

    public void setReconstructionContext(String reconstructionCtx) {
        mReconstructionCtx = reconstructionCtx;
    }
}
