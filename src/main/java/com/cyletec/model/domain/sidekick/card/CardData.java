/*
 * Holds the content shown on a context card: text info, notification, images, journey, primary and
 * alternative transit, location, and string maps for messages and references. Gson handles the
 * whole class through CardDataJsonAdapter and the image list through ImageMapJsonAdapter. The
 * constructor copies the optional images and maps into the object's own collections, so passing
 * null for any of them leaves that collection empty.
 */
package com.cyletec.model.domain.sidekick.card;

import com.cyletec.model.domain.ImageMap;
import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.Location;
import com.cyletec.model.domain.sidekick.TransitInfo;
import com.cyletec.model.jsonadapters.CardDataJsonAdapter;
import com.cyletec.model.jsonadapters.ImageMapJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@JsonAdapter( CardDataJsonAdapter.class )
public class CardData
{
    /**
     * Image entries are read and written by their own adapter instead of Gson's default list
     * handling.
     */
    @JsonAdapter( ImageMapJsonAdapter.class )
    @SerializedName( "images" )
    private final List<ImageMap> images = new ArrayList<>();

    @SerializedName( "info" )
    private final CardInfo info;

    @SerializedName( "notification" )
    private final String notification;

    @SerializedName( "journey" )
    private final Journey journey;

    @SerializedName( "transit" )
    private final TransitInfo transitInfo;

    @SerializedName( "altTransit" )
    private final TransitInfo alternativeTransitInfo;

    @SerializedName( "location" )
    private final Location location;

    @SerializedName( "messages" )
    private final Map<String, String> messages = new HashMap<>();

    @SerializedName( "references" )
    private final Map<String, String> references = new HashMap<>();

    public CardData( final CardInfo info, final String notification, final List<ImageMap> imageMaps,
            final Journey journey, final TransitInfo transitInfo, final TransitInfo alternativeTransitInfo,
            final Location location, final Map<String, String> messageMap, final Map<String, String> referenceMap )
    {
        this.info = info;
        this.notification = notification;
        // A null imageMaps leaves images empty instead of storing null. Otherwise the elements are
        // copied, so later changes to the caller's list do not reach this object.
        if ( imageMaps != null )
        {
            images.addAll( imageMaps );
        }
        this.journey = journey;
        this.transitInfo = transitInfo;
        this.alternativeTransitInfo = alternativeTransitInfo;
        this.location = location;
        if ( messageMap != null )
        {
            messages.putAll( messageMap );
        }
        if ( referenceMap != null )
        {
            references.putAll( referenceMap );
        }
    }

    public TransitInfo getAlternativeTransitInfo()
    {
        return alternativeTransitInfo;
    }

    /**
     * Returns the internal list itself, so anything a caller adds or removes changes this
     * CardData.
     */
    @Deprecated
    public List<ImageMap> getImages()
    {
        return images;
    }

    @Deprecated
    public CardInfo getInfo()
    {
        return info;
    }

    public Journey getJourney()
    {
        return journey;
    }

    public Location getLocation()
    {
        return location;
    }

    /**
     * For any instance built by this constructor the map is never null, possibly empty; the
     * fallback applies only when the field was left unset by some other route.
     */
    public Map<String, String> getMessages()
    {
        return messages == null ? Collections.emptyMap() : messages;
    }

    public String getNotification()
    {
        return notification;
    }

    public Map<String, String> getReferences()
    {
        return references == null ? Collections.emptyMap() : references;
    }

    public TransitInfo getTransitInfo()
    {
        return transitInfo;
    }
}
