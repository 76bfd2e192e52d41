/*
 * Builds a compound info row inside a FrameLayout from an inflated layout holding an image, a text
 * and an info icon. The constructor reads the image, text and accessibility prefix from XML
 * attributes, applies the light font to the text, and derives all three content descriptions from
 * that single prefix. Afterwards the text can be read back or replaced by string or resource id.
 */
package com.cyletec.ui.sbb.cockpit.highlights.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletec.ui.R;
import com.cyletec.ui.common.view.font.FontCache;

public class HighlightItemInfoView extends FrameLayout {

    private ImageView imageView;
    private TextView textView;
    private ImageView infoView;

    public HighlightItemInfoView(Context context) {
        this(context, null);
    }

    public HighlightItemInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Drawable imageDrawable = null;
        String text = null;
        String accessibilityPreText = null;

        // attrs is null when the one-argument constructor is used; attributes not set in XML then
        // come back as null.
        TypedArray attributes = context.getTheme().
                obtainStyledAttributes(
                        attrs,
                        R.styleable.HighlightItemInfoView,
                        0, 0);
        try {
            imageDrawable =
                    attributes.getDrawable(R.styleable.HighlightItemInfoView_imageContents);
            text =
                    attributes.getString(R.styleable.HighlightItemInfoView_textString);
            accessibilityPreText =
                    attributes.getString(R.styleable.HighlightItemInfoView_accessibilityPreText);

        } finally {
            // Recycling in finally returns the TypedArray even if reading an attribute throws.
            attributes.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below can find them.
        inflater.inflate(R.layout.view_highlight_info_item, this, true);

        imageView = (ImageView) findViewById(R.id.highlight_info_image);
        textView = (TextView) findViewById(R.id.highlight_info_text);
        infoView = (ImageView) findViewById(R.id.highlight_info_icon);

        Typeface typeFace = FontCache.
                getTypeface(getContext().getResources().getString(R.string.sbb_web_light), getContext());
        textView.setTypeface(typeFace);

        imageView.setImageDrawable(imageDrawable);
        textView.setText(text);

        // Each suffix is appended to the prefix; for example, "fare" gives "fare_image",
        // "fare_value" and "fare_info_link". With no prefix attribute, Java concatenation yields
        // "null_image" and so on.
        imageView.setContentDescription(accessibilityPreText + "_image");
        textView.setContentDescription(accessibilityPreText + "_value");
        infoView.setContentDescription(accessibilityPreText + "_info_link");
    }

    /**
     * Reads the TextView's current content, so it reflects any later setText call.
     */
    public String getText() {
        return this.textView.getText().toString();
    }

    public void setText(int resId) {
        this.textView.setText(resId);
    }

    public void setText(String text) {
        this.textView.setText(text);
    }
}
