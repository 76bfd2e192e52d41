/*
 * Describes one action on a card: a key from a fixed set, a display level, a label, the names of
 * the views it applies to, and flags for dismissing and logging. Gson maps both enums through
 * their SerializedName strings. View names are stored as a plain list, and callers receive them
 * wrapped in a CardActionViews.
 */
package com.cyletec.model.domain.sidekick.card;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CardAction
{
    /**
     * Gson reads a JSON key string that matches none of these names as null rather than failing.
     */
    public enum ActionKey
    {
        /**
         * With the alternate name, Gson reads both "planJourney" and "planjourney" as
         * PLAN_JOURNEY; when writing, it always emits "planJourney".
         */
        @SerializedName( value = "planJourney", alternate = "planjourney" ) PLAN_JOURNEY,
        @SerializedName( "directions" ) DIRECTIONS,
        @SerializedName( "trainconnection" ) TRAIN_CONNECTION,
        @SerializedName( "thanks" ) THANKS,
        @SerializedName( "noThanks" ) NO_THANKS,
        @SerializedName( "participate" ) PARTICIPATE,
        @SerializedName( "feedbackProject" ) FEEDBACK_PROJECT,
        @SerializedName( "stops" ) STOPS,
        @SerializedName( "remove" ) REMOVE,
        @SerializedName( "update" ) UPDATE,
        @SerializedName( "searchTransit" ) SEARCH_TRANSIT,
        @SerializedName( "updateJourney" ) UPDATE_JOURNEY,
        @SerializedName( "addJourney" ) ADD_JOURNEY,
        @SerializedName( "grantaccess" ) GRANT_ACCESS,
        @SerializedName( "action_ok" ) ACTION_OK,
        @SerializedName( "dismiss" ) DISMISS,
        @SerializedName( "donotshow" ) DO_NOT_SHOW,
        @SerializedName( "donotshowtype" ) DO_NOT_SHOW_TYPE,
        @SerializedName( "confirm" ) CONFIRM,
        @SerializedName( "delete" ) DELETE,
        @SerializedName( "moreinfo" ) MORE_INFO,
        @SerializedName( "opt_out_voucher" ) OPT_OUT_VOUCHER,
        @SerializedName( "opt_in_voucher" ) OPT_IN_VOUCHER,
        @SerializedName( "open_voucher" ) OPEN_VOUCHER
    }

    public enum Level
    {
        @SerializedName( "primary" ) PRIMARY,
        @SerializedName( "secondary" ) SECONDARY,
        @SerializedName( "tertiary" ) TERTIARY
    }

    @SerializedName( "key" )
    private final ActionKey key;

    @SerializedName( "level" )
    private final Level level;

    @SerializedName( "label" )
    private final String label;

    @SerializedName( "views" )
    private final List<String> views = new ArrayList<>();

    @SerializedName( "dismiss" )
    private final boolean dismiss;

    @SerializedName( "log" )
    private final boolean log;

    public CardAction( final ActionKey key, final Level level, final String label, final CardActionViews views,
            final boolean dismiss, final boolean log )
    {
        this.key = key;
        this.level = level;
        this.label = label;
        // views must be non-null, because getViewNames is called on it. Its names are copied into
        // this action's own list rather than the caller's list being kept.
        this.views.addAll( views.getViewNames() );
        this.dismiss = dismiss;
        this.log = log;
    }

    public ActionKey getKey()
    {
        return key;
    }

    public String getLabel()
    {
        return label;
    }

    public Level getLevel()
    {
        return level;
    }

    public CardActionViews getViews()
    {
        // Each call returns a new wrapper around the internal list itself, so adding to
        // getViewNames() on the result changes this action's views.
        return new CardActionViews( views );
    }

    public boolean isDismiss()
    {
        return dismiss;
    }

    public boolean isLog()
    {
        return log;
    }
}
