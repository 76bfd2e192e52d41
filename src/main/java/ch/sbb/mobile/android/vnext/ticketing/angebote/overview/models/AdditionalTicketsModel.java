/*
 * List row model whose State moves from INITIAL to LOADING to LOADED through updateState. Each
 * state carries a string and a style resource id for display. shouldLoadAdditionalTickets both
 * reports whether loading is under way and, from LOADED, restarts it.
 */
package ch.sbb.mobile.android.vnext.ticketing.angebote.overview.models;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.vnext.ticketing.shared.items.ListItem;

public class AdditionalTicketsModel implements ListItem {

    public enum State {
        INITIAL(R.string.label_show_further_tickets, R.style.Widget_TextView_Regular_Medium_ColorPrimary),
        LOADING(R.string.label_loading_further_tickets, R.style.Widget_TextView_Regular_Medium_Dark),
        LOADED;

        private final int mText;
        private final int mStyle;

        /**
         * LOADED uses this constructor, so its getText and getStyle return 0.
         */
        State() {
            mText = 0;
            mStyle = 0;
        }

        State(int text, int style) {
            this.mText = text;
            this.mStyle = style;
        }

        public int getStyle() {
            return mStyle;
        }

        public int getText() {
            return mText;
        }
    }

    private State mState = State.INITIAL;

    @Override
    public ItemType getItemType() {
        return ItemType.ADDITIONAL_TICKETS;
    }

    public State getState() {
        return mState;
    }

    /**
     * Returns true for LOADING, and for LOADED after first moving it back to LOADING; INITIAL
     * gives false and stays unchanged.
     */
    public boolean shouldLoadAdditionalTickets() {
        // an already loaded block starts loading again
        if (mState == State.LOADED) {
            mState = State.LOADING;
        }

        return mState == State.LOADING;
    }

    /**
     * Advances one step per call, INITIAL to LOADING and LOADING to LOADED, while LOADED stays
     * put.
     */
    public void updateState() {
        switch (mState) {
            case INITIAL:
                mState = State.LOADING;
                break;
            case LOADING:
                mState = State.LOADED;
                break;
            case LOADED:
            default:
                break;
        }
    }
}
