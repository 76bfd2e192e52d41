/*
 * Holds real-time details of one connection as plain strings and two flags: detail, cancellation
 * and alternative messages, an icon key, and actual departure and arrival times and dates. Values
 * are set one at a time through setters after the no-argument constructor, which is how
 * RealtimeInfoVerbindungModel$$Parcelable rebuilds it. equals and hashCode cover the ten data
 * fields and leave out resolvedIcon, so a model compares the same before and after its icon is
 * resolved. getResolvedIcon turns the icon string into an Icon on first use with a Context and
 * keeps the result.
 */
package ch.sbb.mobile.android.vnext.fahrplan.models;

import android.content.Context;

import ch.sbb.mobile.android.vnext.common.Icon;
import ch.sbb.mobile.android.vnext.fahrplan.util.IconResolver;

import org.apache.commons.lang3.StringUtils;

public class RealtimeInfoVerbindungModel {
    private String icon;
    private String detailMsg;
    private String cancellationMsg;
    private String alternativeMsg;
    private boolean isAlternative;
    private boolean platformChange;
    private String abfahrtIstZeit;
    private String abfahrtIstDatum;
    private String ankunftIstZeit;
    private String ankunftIstDatum;

    /**
     * Cache for getResolvedIcon. It is transient, so serialization that honours the modifier skips
     * it, and the parcel wrapper does not write it either; after unparceling it starts null and is
     * resolved again.
     */
    private transient Icon resolvedIcon;

    public RealtimeInfoVerbindungModel() {
    }

    @Override
    public boolean equals(Object o) {
        // After the identity shortcut, the exact class is required, so an instance of a subclass
        // never equals a plain instance.
        if (this == o) {
            return true;
        } else if (o != null && RealtimeInfoVerbindungModel.class == o.getClass()) {
            RealtimeInfoVerbindungModel that = (RealtimeInfoVerbindungModel) o;
            // The two flags are compared first. Each string after that counts as equal when both
            // sides are null or when String.equals holds, and the first mismatch returns false.
            if (isAlternative != that.isAlternative) {
                return false;
            } else if (platformChange != that.platformChange) {
                return false;
            } else {
                if (icon != null) {
                    if (!icon.equals(that.icon)) {
                        return false;
                    }
                } else if (that.icon != null) {
                    return false;
                }

                if (detailMsg != null) {
                    if (!detailMsg.equals(that.detailMsg)) {
                        return false;
                    }
                } else if (that.detailMsg != null) {
                    return false;
                }

                if (cancellationMsg != null) {
                    if (!cancellationMsg.equals(that.cancellationMsg)) {
                        return false;
                    }
                } else if (that.cancellationMsg != null) {
                    return false;
                }

                if (alternativeMsg != null) {
                    if (!alternativeMsg.equals(that.alternativeMsg)) {
                        return false;
                    }
                } else if (that.alternativeMsg != null) {
                    return false;
                }

                if (abfahrtIstZeit != null) {
                    if (!abfahrtIstZeit.equals(that.abfahrtIstZeit)) {
                        return false;
                    }
                } else if (that.abfahrtIstZeit != null) {
                    return false;
                }

                if (abfahrtIstDatum != null) {
                    if (!abfahrtIstDatum.equals(that.abfahrtIstDatum)) {
                        return false;
                    }
                } else if (that.abfahrtIstDatum != null) {
                    return false;
                }

                if (ankunftIstZeit != null) {
                    if (!ankunftIstZeit.equals(that.ankunftIstZeit)) {
                        return false;
                    }
                } else if (that.ankunftIstZeit != null) {
                    return false;
                }

                // The result for the last field is returned directly rather than falling through
                // to a trailing true.
                if (ankunftIstDatum != null) {
                    return ankunftIstDatum.equals(that.ankunftIstDatum);
                } else return that.ankunftIstDatum == null;
            }
        } else {
            return false;
        }
    }

    public String getAbfahrtIstDatum() {
        return abfahrtIstDatum;
    }

    public String getAbfahrtIstZeit() {
        return abfahrtIstZeit;
    }

    public String getAlternativeMsg() {
        return alternativeMsg;
    }

    public String getAnkunftIstDatum() {
        return ankunftIstDatum;
    }

    public String getAnkunftIstZeit() {
        return ankunftIstZeit;
    }

    public String getCancellationMsg() {
        return cancellationMsg;
    }

    public String getDetailMsg() {
        return detailMsg;
    }

    public String getIcon() {
        return icon;
    }

    public Icon getResolvedIcon(Context context) {
        // Resolves only when nothing is cached and icon is neither null nor empty. For a null or
        // empty icon, the method returns whatever setResolvedIcon stored, which is null by
        // default. Once an Icon is cached, a later setIcon does not clear it. If resolve returns
        // null, the lookup runs again on the next call.
        if (resolvedIcon == null && !StringUtils.isEmpty(icon)) {
            resolvedIcon = new IconResolver(context).resolve(icon);
        }

        return resolvedIcon;
    }

    @Override
    public int hashCode() {
        // Folds in the same fields equals uses, with multiplier 31, null as 0 and flags as 1 or 0.
        // For example, a model whose only non-default value is isAlternative true hashes to 1
        // multiplied by 31 five times, which is 28629151.
        int result = icon != null ? icon.hashCode() : 0;
        result = 31 * result + (detailMsg != null ? detailMsg.hashCode() : 0);
        result = 31 * result + (cancellationMsg != null ? cancellationMsg.hashCode() : 0);
        result = 31 * result + (alternativeMsg != null ? alternativeMsg.hashCode() : 0);
        result = 31 * result + (isAlternative ? 1 : 0);
        result = 31 * result + (platformChange ? 1 : 0);
        result = 31 * result + (abfahrtIstZeit != null ? abfahrtIstZeit.hashCode() : 0);
        result = 31 * result + (abfahrtIstDatum != null ? abfahrtIstDatum.hashCode() : 0);
        result = 31 * result + (ankunftIstZeit != null ? ankunftIstZeit.hashCode() : 0);
        result = 31 * result + (ankunftIstDatum != null ? ankunftIstDatum.hashCode() : 0);
        return result;
    }

    public boolean isAlternative() {
        return isAlternative;
    }

    public boolean isPlatformChange() {
        return platformChange;
    }

    public void setAbfahrtIstDatum(String abfahrtIstDatum) {
        this.abfahrtIstDatum = abfahrtIstDatum;
    }

    public void setAbfahrtIstZeit(String abfahrtIstZeit) {
        this.abfahrtIstZeit = abfahrtIstZeit;
    }

    /**
     * The setter name drops the is prefix that the field keeps; the parcel reader calls this one.
     */
    public void setAlternative(boolean alternative) {
        isAlternative = alternative;
    }

    public void setAlternativeMsg(String alternativeMsg) {
        this.alternativeMsg = alternativeMsg;
    }

    public void setAnkunftIstDatum(String ankunftIstDatum) {
        this.ankunftIstDatum = ankunftIstDatum;
    }

    public void setAnkunftIstZeit(String ankunftIstZeit) {
        this.ankunftIstZeit = ankunftIstZeit;
    }

    public void setCancellationMsg(String cancellationMsg) {
        this.cancellationMsg = cancellationMsg;
    }

    public void setDetailMsg(String detailMsg) {
        this.detailMsg = detailMsg;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setPlatformChange(boolean platformChange) {
        this.platformChange = platformChange;
    }

    /**
     * Lets a caller supply the Icon directly without the resolver; getResolvedIcon then returns it
     * without looking at icon.
     */
    public void setResolvedIcon(Icon resolvedIcon) {
        this.resolvedIcon = resolvedIcon;
    }
}
