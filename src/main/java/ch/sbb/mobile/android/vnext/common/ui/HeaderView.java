/*
 * Displays one line of text in a separator row that is inflated from item_title_separator and
 * added as a child of this LinearLayout. The text comes from the text attribute at construction or
 * from the setters later. onFinishInflate applies the attribute value once XML inflation of this
 * view is complete.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.android.core.shared.resources.LayoutIds;
import app.base.android.core.shared.resources.StyleableIds;
import app.base.android.core.shared.resources.ViewIds;

public class HeaderView extends LinearLayout {

    TextView titleView;
    private String text;

    public HeaderView(final Context context) {
        this(context, null);
    }

    public HeaderView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeaderView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(context, attrs, defStyleAttr);

        inflate();
    }

    private void readAttributes(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableIds.HeaderView, defStyleAttr, 0);
        try {
            // The hasValue check leaves text null when the attribute is absent, so onFinishInflate
            // then keeps the layout's own text.
            if (styledAttributes.hasValue(StyleableIds.HeaderView_text)) {
                text = styledAttributes.getString(StyleableIds.HeaderView_text);
            }
        } finally {
            styledAttributes.recycle();
        }
    }

    private void inflate() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false and added explicitly, so that titleView can be taken
        // from the returned view.
        View view = inflater.inflate(LayoutIds.item_title_separator, this, false);
        this.addView(view);
        titleView = (TextView) view.findViewById(ViewIds.titleSeparatorText);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the attribute text only here; onFinishInflate runs for views inflated from XML,
        // so views built in code must use setText.
        titleView = (TextView) findViewById(ViewIds.titleSeparatorText);

        if (text != null) {
            titleView.setText(text);
        }
    }

    public void setText(int res) {
        // Resolves a string resource; a null result leaves the current text unchanged.
        CharSequence text = getContext().getText(res);
        if (text != null)
            setText(text.toString());
    }

    public void setText(String text) {
        this.text = text;
        // Stores the text as well, keeping the field in step with what titleView shows.
        titleView.setText(text);
    }
}
