package com.cyletec.model.domain;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyletec.sidekick.api.data.constraints.Constraint;

import java.util.List;

/**
 * Defines validity for entities such as structured types that represent points of interest.
 */
@SuppressWarnings("unused")
public class Validity {
    // expiry time in ms since 1970
    private final long expires;

    // the constraints are all unrelated conditions that need to be fulfilled at the same time.
    @NonNull
    private final List<Constraint> constraints;

    /**
     * A null confidence means none was given; this is distinct from Confidence.UNKNOWN.
     */
    @Nullable
    private final Confidence confidence;

    // The lastModified timestamp shows when the fact has been issued by the Vendor. Facts are
    // not necessarily forever - the date of their retrieval is important information.
    private final long lastModified;

    /**
     * Constructor for Validity.
     *
     * @param lastModified Specifies last modified timestamp.
     * @param expires      Expiry timestamp in ms since epoch.
     * @param constraints  list of constraints that all need to be fulfilled at the same time.
     * @param confidence   Confidence level of validity assessment.
     */
    public Validity(final long lastModified,
                    final long expires,
                    @NonNull final List<Constraint> constraints,
                    @Nullable final Confidence confidence) {
        // lastModified comes before expires, and both are long, so swapping them compiles
        // silently; expires is in epoch ms.
        this.lastModified = lastModified;
        this.expires = expires;
        // The list is stored as given, not copied, so later changes by the caller show through
        // getConstraints.
        this.constraints = constraints;
        this.confidence = confidence;
    }

    /**
     * @return confidence level of validity assessment
     */
    @Nullable
    public Confidence getConfidence() {
        return confidence;
    }

    /**
     * @return List of {@link Constraint} that all need to be fulfilled at the same time
     */
    @NonNull
    public List<Constraint> getConstraints() {
        // Every constraint in this list must hold at once; the list object itself is the one
        // passed to the constructor.
        return constraints;
    }

    /**
     * @return expiry time in ms since epoch
     */
    public long getExpires() {
        return expires;
    }

    /**
     * @return timestamp of last change of the fact
     */
    public long getLastModified() {
        return lastModified;
    }
}
