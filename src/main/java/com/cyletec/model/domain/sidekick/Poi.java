/*
 * Built through Builder, whose build copies the four collected values into a new Poi with final
 * fields; Gson serializes those same four fields by name. The Fact basis stays mutable, is kept
 * out of serialization and is set afterwards through setBasis.
 */
package com.cyletec.model.domain.sidekick;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cyletec.model.domain.Basis;
import com.cyletec.model.domain.Coordinate;
import com.cyletec.model.domain.Fact;
import com.google.gson.annotations.SerializedName;

/**
 * A point of interest (a station or place) known by its source and id there.
 */
public class Poi implements Fact {

    @SerializedName("sourceId")
    private final String sourceId;

    @SerializedName("sourceName")
    private final String sourceName;

    @SerializedName("name")
    private final String name;

    @Nullable
    @SerializedName("coordinate")
    private final Coordinate coordinate;

    /**
     * Transient, so Gson neither writes nor reads it; a Poi from JSON or from build has a null
     * basis until setBasis is called.
     */
    private transient Basis basis;

    /**
     * Private, so code outside the class creates instances only through Builder.
     */
    private Poi(final Builder builder) {
        this.sourceId = builder.sourceId;
        this.sourceName = builder.sourceName;
        this.name = builder.name;
        this.coordinate = builder.coordinate;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getName() {
        return name;
    }

    @Nullable
    public Coordinate getCoordinate() {
        return coordinate;
    }

    @NonNull
    @Override
    public Basis getBasis() {
        return basis;
    }

    @Override
    public void setBasis(@NonNull final Basis basis) {
        this.basis = basis;
    }

    /**
     * Unset values stay null and build checks nothing; since build copies the current values, one
     * builder can make several Poi, and later setter calls don't change a Poi already built.
     */
    public static final class Builder {
        private String sourceId;
        private String sourceName;
        private String name;
        private Coordinate coordinate;

        public Builder sourceId(final String sourceId) {
            this.sourceId = sourceId;
            return this;
        }

        public Builder sourceName(final String sourceName) {
            this.sourceName = sourceName;
            return this;
        }

        public Builder name(final String name) {
            this.name = name;
            return this;
        }

        public Builder coordinate(final Coordinate coordinate) {
            this.coordinate = coordinate;
            return this;
        }

        public Poi build() {
            return new Poi(this);
        }
    }
}
