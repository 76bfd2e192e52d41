/*
 * A bookmark that pairs an id with a transit intent. Gson reads and writes these under "id" and
 * "intent". As a Fact it also carries a Basis, which is attached after construction through
 * setBasis and is never read from JSON.
 */
package com.cyletec.model.domain.sidekick.bookmark;

import com.cyletec.model.domain.Basis;
import com.cyletec.model.domain.Fact;
import com.cyletec.model.domain.sidekick.TransitIntent;
import com.google.gson.annotations.SerializedName;

public class TransitBookmark implements Fact
{
    @SerializedName( "id" )
    private final String id;

    @SerializedName( "intent" )
    private final TransitIntent transitIntent;

    /**
     * Because the field is transient, Gson skips it both ways. It stays null until setBasis is
     * called, so getBasis returns null on a freshly built or freshly parsed bookmark.
     */
    private transient Basis basis;

    public TransitBookmark( final String id, final TransitIntent transitIntent )
    {
        this.id = id;
        this.transitIntent = transitIntent;
    }

    @Override
    public Basis getBasis()
    {
        return basis;
    }

    public String getId()
    {
        return id;
    }

    public TransitIntent getTransitIntent()
    {
        return transitIntent;
    }

    @Override
    public void setBasis( final Basis basis )
    {
        this.basis = basis;
    }
}
