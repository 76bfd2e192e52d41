/*
 * A scored, typed card carrying actions, content data, an urgency level and an expiry. Identity
 * rests on id alone: equals and hashCode both use it, so two cards with the same id count as one
 * in sets and map keys whatever their content. Expiry comes from the deprecated seconds field when
 * it is present, and otherwise from expiryTime.
 */
package com.cyletec.model.domain.sidekick.card;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ContextCard
{
    public enum Level
    {
        @SerializedName( "inspire" ) INSPIRE,
        @SerializedName( "assistance" ) ASSISTANCE,
        @SerializedName( "alert" ) ALERT,
        @SerializedName( "urgent" ) URGENT;
    }

    @SerializedName( "id" )
    private final String id;

    @SerializedName( "score" )
    private final double score;

    @SerializedName( "type" )
    private final String type;

    @SerializedName( "actions" )
    private final List<CardAction> actions = new ArrayList<>();

    @SerializedName( "data" )
    private final CardData data;

    @SerializedName( "level" )
    private final Level level;

    /**
     * The constructor never sets this field, so it stays null unless it is read from the JSON
     * "expiryDate". When non-null, it takes priority over expiryTime in isExpired.
     */
    @SerializedName( "expiryDate" )
    @Deprecated
    private Long expiryTimeSeconds;

    @SerializedName( "expiryTime" )
    private final long expiryTime;

    public ContextCard( final String id, final double score, final String type, final List<CardAction> cardActions,
            final CardData data, final Level level, final long expiryTime )
    {
        this.id = id;
        this.score = score;
        this.type = type;
        if ( cardActions != null )
        {
            actions.addAll( cardActions );
        }
        this.data = data;
        this.level = level;
        this.expiryTime = expiryTime;
    }

    @Override
    public boolean equals( final Object obj )
    {
        // Cards are equal when their ids match; a card whose id is null throws
        // NullPointerException here and in hashCode.
        if ( obj != null && obj instanceof ContextCard )
        {
            return id.equals( ( (ContextCard) obj ).id );
        }
        return false;
    }

    public List<CardAction> getActions()
    {
        return actions;
    }

    public String getCommunityId()
    {
        // Looks up "communityId" in the card data's references map. The result is null when data
        // is missing or the key is absent; getInitiativeId works the same way for "initiativeId".
        return data != null && data.getReferences() != null ? data.getReferences().get( "communityId" ) : null;
    }

    public CardData getData()
    {
        return data;
    }

    public String getId()
    {
        return id;
    }

    public String getInitiativeId()
    {
        return data != null && data.getReferences() != null ? data.getReferences().get( "initiativeId" ) : null;
    }

    public Level getLevel()
    {
        return level;
    }

    public double getScore()
    {
        return score;
    }

    public String getType()
    {
        return type;
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    public boolean isExpired()
    {
        final long now = System.currentTimeMillis();

        // Example: with expiryTimeSeconds = 1,000, the limit becomes 1,000,000 ms; without it,
        // expiryTime is compared as milliseconds. The card counts as expired only once the current
        // time is strictly past the limit.
        return now > ( expiryTimeSeconds != null ? expiryTimeSeconds * 1000 : expiryTime );
    }
}
