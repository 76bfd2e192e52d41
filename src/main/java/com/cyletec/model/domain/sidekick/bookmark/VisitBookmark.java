/*
 * Records a visit to a point of interest: its source, id, type, POI, and arrival time with
 * timezone. The constructor is private, so code creates instances through the nested Builder; each
 * setter returns the builder for chaining, and build hands the collected values to the constructor
 * in one step. Gson fills the final fields directly from JSON keys of the same names.
 */
package com.cyletec.model.domain.sidekick.bookmark;

import com.cyletec.model.domain.sidekick.Poi;
import com.google.gson.annotations.SerializedName;

public class VisitBookmark
{
    /**
     * Any field left unset reaches the built bookmark as its Java default: null for the strings
     * and poi, 0 for arrivalTimestamp. Calling build again creates a separate bookmark from the
     * builder's current values.
     */
    public static class Builder
    {
        private String id;

        private String type;

        private Poi poi;

        private String sourceName;

        private String sourceId;

        private long arrivalTimestamp;

        private String arrivalTimezone;

        public VisitBookmark build()
        {
            // The arguments must follow the constructor's parameter order (sourceId, sourceName,
            // id, type, poi, timestamp, timezone), not the builder's field order. Since five of
            // them are Strings, a swap would still compile.
            return new VisitBookmark( sourceId, sourceName, id, type, poi, arrivalTimestamp, arrivalTimezone );
        }

        /**
         * Timestamp and timezone are always set together in this one call. VisitBookmark has a
         * getter for the timestamp but none for the timezone, which appears only as the serialized
         * field.
         */
        public Builder setArrivalTimestamp( final long arrivalTimestamp, final String arrivalTimezone )
        {
            this.arrivalTimestamp = arrivalTimestamp;
            this.arrivalTimezone = arrivalTimezone;

            return this;
        }

        public Builder setId( final String id )
        {
            this.id = id;

            return this;
        }

        public Builder setPoi( final Poi poi )
        {
            this.poi = poi;
            return this;
        }

        public Builder setSourceId( final String sourceId )
        {
            this.sourceId = sourceId;
            return this;
        }

        public Builder setSourceName( final String sourceName )
        {
            this.sourceName = sourceName;
            return this;
        }

        public Builder setType( final String type )
        {
            this.type = type;
            return this;
        }
    }

    @SerializedName( "sourceId" )
    private final String sourceId;

    @SerializedName( "sourceName" )
    private final String sourceName;

    @SerializedName( "id" )
    private final String id;

    @SerializedName( "type" )
    private final String type;

    @SerializedName( "poi" )
    private final Poi poi;

    @SerializedName( "arrivalTimestamp" )
    private final long arrivalTimestamp;

    @SerializedName( "arrivalTimezone" )
    private final String arrivalTimezone;

    private VisitBookmark( final String sourceId, final String sourceName, final String id, final String type,
            final Poi poi, final long arrivalTimestamp, final String arrivalTimezone )
    {
        this.sourceId = sourceId;
        this.sourceName = sourceName;
        this.id = id;
        this.type = type;
        this.poi = poi;
        this.arrivalTimestamp = arrivalTimestamp;
        this.arrivalTimezone = arrivalTimezone;
    }

    public long getArrivalTimestamp()
    {
        return arrivalTimestamp;
    }

    public String getId()
    {
        return id;
    }

    public Poi getPoi()
    {
        return poi;
    }

    public String getSourceId()
    {
        return sourceId;
    }

    public String getSourceName()
    {
        return sourceName;
    }

    public String getType()
    {
        return type;
    }
}
