/*
 * Header row showing a traveller text, an indicator image for one or several persons, and an edit
 * button. It inflates its children from a layout and shows them side by side on a fixed background
 * colour. Optional XML attributes supply the text and the multiple-persons flag. A click listener
 * set on the header is forwarded to the edit button.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.sbb.mobile.android.preview.R;

import ch.sbb.mobile.android.vnext.common.util.DimensionUtils;

public class ReisenderHeader extends LinearLayout {

    private String text;
    private TextView textView;
    private ActionItem editButton;
    private boolean hasMultiplePersons;
    private AppCompatImageView indicatorView;
    private View.OnClickListener editClickListener;

    public ReisenderHeader(Context context) {
        super(context);

        initView();
    }

    public ReisenderHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs);
        initView();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AngeboteHeader, 0, 0);
        try {
            // Index 1 of the styled attributes is read as the multiple-persons flag (default
            // false), and index 0 as the text. readAttributes runs before initView, so initView
            // can show this text.
            this.hasMultiplePersons = a.getBoolean(1, false);
            this.text = a.getString(0);

        } finally {
            a.recycle();
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without layout params fill the width and wrap their height.
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public String getText() {
        return text;
    }

    /**
     * The indicator image is refreshed only here, when the flag is set in code.
     */
    public void setHasMultiplePersons(boolean hasMultiplePersons) {
        this.hasMultiplePersons = hasMultiplePersons;

        updateIndicatorImage();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        setOnEditReisenderClick(listener);
    }

    public void setText(String text) {
        this.text = text;

        textView.setText(text);
    }

    private void initView() {

        // Inflating with this view as root attaches the layout's children directly to the header,
        // so the findViewById lookups below find them.
        inflate(this.getContext(), R.layout.reisender_header, this);

        this.editButton = findViewById(R.id.editReisendeButton);
        this.textView = findViewById(R.id.reisendeTextView);
        this.indicatorView = findViewById(R.id.reisendeIndicator);

        setOrientation(HORIZONTAL);

        DimensionUtils.applyBackgroundColor(this, R.color.snow);

        // Text comes from the XML attribute. With the single-argument constructor it is null until
        // setText is called.
        this.textView.setText(this.text);

        if (this.editClickListener != null) {
            this.setOnEditReisenderClick(this.editClickListener);
        }
    }

    private void updateIndicatorImage() {
        // Chooses one of two drawables based on the multiple-persons flag.
        if (this.hasMultiplePersons) {
            this.indicatorView.setImageResource(R.drawable.sbb_feedback_24);
        } else {
            this.indicatorView.setImageResource(R.drawable.sbb_person_black_24);
        }
    }

    /**
     * The listener is stored as well as set on the button, so it is kept if the views are set up
     * again.
     */
    private void setOnEditReisenderClick(View.OnClickListener listener) {
        this.editClickListener = listener;

        this.editButton.setOnClickListener(this.editClickListener);
    }
}
