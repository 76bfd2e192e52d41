package com.cyletec.model.domain;

import androidx.annotation.NonNull;

/**
 * Common interface over entities that contain a Basis object.
 */

public interface Fact {
    /**
     * Implementations must never return null here, because callers may rely on the NonNull
     * contract.
     */
    @NonNull
    Basis getBasis();

    void setBasis(@NonNull Basis basis);
}
