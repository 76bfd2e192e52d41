/*
 * Four pieces of card text (detail title, title, body, footer). They are set once in the
 * constructor, read through getters, and mapped by Gson to JSON keys of the same names. None of
 * them is checked, so any may be null.
 */
package com.cyletec.model.domain.sidekick.card;

import com.google.gson.annotations.SerializedName;

public class CardInfo
{
    @SerializedName( "detailTitle" )
    private final String detailTitle;

    @SerializedName( "title" )
    private final String title;

    @SerializedName( "body" )
    private final String body;

    @SerializedName( "footer" )
    private final String footer;

    public CardInfo( final String detailTitle, final String title, final String body, final String footer )
    {
        this.detailTitle = detailTitle;
        this.title = title;
        this.body = body;
        this.footer = footer;
    }

    public String getBody()
    {
        return body;
    }

    public String getDetailTitle()
    {
        return detailTitle;
    }

    public String getFooter()
    {
        return footer;
    }

    public String getTitle()
    {
        return title;
    }
}
