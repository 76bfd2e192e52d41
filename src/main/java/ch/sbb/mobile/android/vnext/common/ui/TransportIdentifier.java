/*
 * Binds a TransportBezeichnungModel to a row of views: an icon picked through OevIcon, then either
 * a resolved transport icon with an optional line number or a fallback text, then a coloured label
 * and a trailing text. The instance path stores the model, resolves its transport icon once and
 * caches the result in the model, and then calls the static bind. bind works on any matching set
 * of views, so other holders can reuse it. It first hides every part and then shows only the parts
 * whose model values are present, so views reused for another model keep none of the old state.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.sbb.mobile.android.vnext.common.Icon;
import ch.sbb.mobile.android.vnext.common.utils.DimensionUtils;
import ch.sbb.mobile.android.vnext.fahrplan.icons.OevIcon;
import ch.sbb.mobile.android.vnext.fahrplan.icons.TransportIconResolver;
import ch.sbb.mobile.android.vnext.fahrplan.models.TransportBezeichnungModel;

import app.res.common.design.base.values.DimenRes;
import app.res.common.design.base.values.IdRes;
import app.res.common.design.base.values.LayoutRes;
import app.res.common.design.base.values.StyleRes;

import org.apache.commons.lang3.StringUtils;

public class TransportIdentifier extends RelativeLayout {

    /**
     * Null until setTransportIdentifier is called; until then updateView leaves the views
     * untouched.
     */
    private TransportBezeichnungModel model;
    private final TransportIconResolver iconResolver;

    ImageView oevIconView;

    ImageView transportIconView;

    TextView lineNumberView;

    TextView iconFallbackView;

    ViewGroup labelBackground;

    ViewGroup textBackground;

    TextView labelView;

    TextView textView;

    public TransportIdentifier(Context context) {
        this(context, null);
    }

    private void updateView() {
        if (model != null) {
            String transportIcon = model.getTransportIcon();
            // The icon is resolved only when the model has none cached and the icon name is
            // non-empty, so a model shown again reuses its earlier result.
            if (model.getResolvedTransportIcon() == null && StringUtils.isNotEmpty(transportIcon)) {
                Icon icon = iconResolver.resolveIcon(transportIcon);
                model.setResolvedTransportIcon(icon);
            }
            oevIconView.setImageResource(OevIcon.getType(model.getOevIcon()).getIconResource());
            // The instance path always uses the bold font for the text and the dark text styles.
            bind(transportIconView, lineNumberView, iconFallbackView, labelBackground, labelView, textBackground, textView, model, "fonts/SBBWeb-Bold.ttf", false);
        }
    }

    /**
     * Only hides the text view; a later bind with non-empty text makes it visible again.
     */
    public void hideTransportText() {
        textView.setVisibility(GONE);
    }

    public void setTransportIdentifier(TransportBezeichnungModel model) {
        this.model = model;
        updateView();
    }

    public TransportIdentifier(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout must be inflated into this view before the child lookups below can find
        // anything.
        inflate(context, LayoutRes.layout_train_identifier, this);

        iconResolver = new TransportIconResolver(context);
        oevIconView = (ImageView) findViewById(IdRes.oevIcon);
        transportIconView = (ImageView) findViewById(IdRes.transportIcon);
        lineNumberView = (TextView) findViewById(IdRes.transportLineNumber);
        iconFallbackView = (TextView) findViewById(IdRes.transportIconFallbackText);
        labelBackground = (ViewGroup) findViewById(IdRes.transportLabelBackground);
        textBackground = (ViewGroup) findViewById(IdRes.transportTextBackground);
        labelView = (TextView) findViewById(IdRes.transportLabel);
        textView = (TextView) findViewById(IdRes.transportText);

        // In the layout editor a sample model with icon "S" is bound so the preview shows content.
        if (isInEditMode()) {
            TransportBezeichnungModel transportBezeichnung = new TransportBezeichnungModel();
            transportBezeichnung.setTransportIcon("S");
            transportBezeichnung.setTransportLabel("Burp");
            transportBezeichnung.setResolvedTransportIcon(new TransportIconResolver(context).resolveIcon(transportBezeichnung.getTransportIcon()));
            setTransportIdentifier(transportBezeichnung);
        }
    }

    /**
     * Works like the instance path but uses the light font, and the light flag picks light or dark
     * text styles for both the label and the text.
     */
    public static void bindLight(ImageView transportIconView, TextView lineNumberView, TextView iconFallbackView, ViewGroup labelBackground, TextView labelView, ViewGroup textBackground, TextView textView, TransportBezeichnungModel model, boolean light) {
        bind(transportIconView, lineNumberView, iconFallbackView, labelBackground, labelView, textBackground, textView, model, "fonts/SBBWeb-Light.ttf", light);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params fill the width and wrap their height.
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public static void bind(ImageView transportIconView, TextView lineNumberView, TextView iconFallbackView, ViewGroup labelBackground, TextView labelView, ViewGroup textBackground, TextView textView, TransportBezeichnungModel model, String mediumFontPath, boolean light) {
        Context context = labelView.getContext();

        // common hide operation for resolved icon and icon fallback text
        transportIconView.setVisibility(View.GONE);
        lineNumberView.setVisibility(View.GONE);
        iconFallbackView.setVisibility(View.GONE);

        // common hide operation for label and text
        labelBackground.setVisibility(View.GONE);
        labelView.setVisibility(View.GONE);

        textBackground.setVisibility(View.GONE);
        textView.setVisibility(View.GONE);

        String iconFallbackText = model.getTransportIconFallbackText();
        String label = model.getTransportLabel();
        String text = model.getTransportText();

        // The resolved icon counts only when the icon name is non-empty and its width value is
        // non-zero, and that width value is also what is passed to DimensionUtils.getDrawable
        // below. Example: icon "S" with a non-zero width and suffix "12" shows the icon and the
        // line number "12" and keeps the fallback hidden. With width 0 the fallback text is shown
        // if there is one, and otherwise no icon part is shown.
        boolean hasResolvedTransportIcon = StringUtils.isNotEmpty(model.getTransportIcon()) && model.getResolvedTransportIcon().getWidth() != 0;
        if (hasResolvedTransportIcon) {
            // show resolved icon
            String iconSuffix = model.getTransportIconSuffix();

            if (StringUtils.isNotEmpty(iconSuffix)) {
                lineNumberView.setVisibility(View.VISIBLE);
                lineNumberView.setText(iconSuffix);
            } else
                lineNumberView.setVisibility(View.GONE);

            transportIconView.setVisibility(View.VISIBLE);
            transportIconView.setImageDrawable(DimensionUtils.getDrawable(context, model.getResolvedTransportIcon().getWidth()));
        } else if (StringUtils.isNotEmpty(iconFallbackText)) {
            // show icon fallback text
            iconFallbackView.setVisibility(View.VISIBLE);
            iconFallbackView.setText(iconFallbackText);
        }

        // The label and the text do not depend on the icon choice or on each other; each is shown
        // only when non-empty.
        if (StringUtils.isNotEmpty(label)) {
            labelBackground.setVisibility(View.VISIBLE);
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(label);

            styleLabel(labelBackground, labelView, model, light);
        }

        if (StringUtils.isNotEmpty(text)) {
            textBackground.setVisibility(View.VISIBLE);

            textView.setVisibility(View.VISIBLE);
            textView.setText(text);

            // mediumFontPath sets the font of the text only; the label always gets the bold font
            // in styleLabel.
            int style = light ? StyleRes.Widget_TextView_Regular_Small_Light : StyleRes.Widget_TextView_Regular_Small_Dark;
            DimensionUtils.setTextStyleAndFont(textView, style, mediumFontPath);
        }
    }

    private static void styleLabel(ViewGroup labelBackground, TextView labelView, TransportBezeichnungModel model, boolean light) {
        Resources resources = labelView.getResources();

        //reset the label before styling
        DimensionUtils.setBackground(labelBackground, (Drawable) null);

        // The model's text colour, if any, is set after this call, so it takes precedence over the
        // style's colour.
        int styleId = light ? StyleRes.Widget_TextView_Regular_Small_Light : StyleRes.Widget_TextView_Regular_Small_Dark;
        DimensionUtils.setTextStyleAndFont(labelView, styleId, "fonts/SBBWeb-Bold.ttf");

        String bgColor = model.getTransportLabelBgColor();
        // A blank colour leaves the label without a background. Color.parseColor accepts forms
        // such as "#RRGGBB" and "#AARRGGBB" and throws IllegalArgumentException on anything it
        // cannot parse.
        if (StringUtils.isNotBlank(bgColor)) {
            GradientDrawable backgroundDrawable = new GradientDrawable();
            backgroundDrawable.setColor(Color.parseColor(bgColor));
            backgroundDrawable.setCornerRadius(resources.getDimension(DimenRes.size_tinier));

            DimensionUtils.setBackground(labelBackground, backgroundDrawable);
        }

        String foreColor = model.getTransportLabelTextColor();
        if (StringUtils.isNotBlank(foreColor))
            labelView.setTextColor(Color.parseColor(foreColor));
    }


}
