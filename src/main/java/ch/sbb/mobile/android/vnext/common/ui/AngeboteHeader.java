/*
 * Shows a vertical header with a route line and a date line on a background colour taken from a
 * colour resource. Both constructors call initViews first, so the two text views exist before any
 * setter writes to them. The attribute constructor then reads the route and date text from styled
 * attributes and pushes them through setRoute and setDate. setTitle and setSubTitle pass a null
 * content description, and the date overload of setSubTitle formats its value through DateParser.
 * In the layout editor, both setters replace their text with fixed sample values.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.sbb.mobile.android.preview.R;
import ch.sbb.mobile.android.vnext.common.utils.DateParser;
import ch.sbb.mobile.android.vnext.common.utils.DimensionUtils;

import common.design.base.shared.resources.Styleables;

public class AngeboteHeader extends LinearLayout {

    private String date;
    private String dateDescription;
    private String route;
    private String routeDescription;

    private TextView routeText;
    private TextView dateText;

    /**
     * Must run before any setter, because setRoute and setDate write into the views looked up
     * here.
     */
    private void initViews() {
        inflate(getContext(), R.layout.item_angebote_header, this);
        routeText = (TextView) findViewById(R.id.startortZielOrtText);
        dateText = (TextView) findViewById(R.id.dateText);
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(DimensionUtils.getColor(getContext(), R.color.anthracite));
    }

    public void setRoute(String route, String routeDescription) {
        this.route = route;
        this.routeDescription = routeDescription;

        // In the layout editor, a fixed sample route replaces whatever was passed in.
        if(isInEditMode()) {
            this.route = "Zürich, Bahnhofplatz/HB -> Zürich, Stauffacher";
        }
        routeText.setText(this.route);
        // A null description leaves any content description set earlier in place.
        if(this.routeDescription != null) {
            routeText.setContentDescription(this.routeDescription);
        }
    }

    public void setTitle(String title) {
        setRoute(title, null);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new android.widget.LinearLayout.LayoutParams(-1, -2);
    }

    public void setSubTitle(String subTitle) {
        setDate(subTitle, null);
    }

    /**
     * A null date gives an empty date line and no description; otherwise DateParser supplies both
     * the display text and the spoken description.
     */
    public void setSubTitle(org.threeten.bp.k_2 date) {
        String dateString = "";
        String dateDescriptionString = null;

        if(date != null) {
            dateString = DateParser.formatDate(date, getResources());
            dateDescriptionString = DateParser.getDescription(date);
        }
        setDate(dateString,dateDescriptionString);
    }

    public AngeboteHeader(Context context) {
        super(context);
        initViews();
    }

    public AngeboteHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        // Views are inflated first, then the attribute values are read and pushed to the text
        // views.
        readAttributes(context, attrs);
        // Both descriptions are still null at this point, so only the attribute text is applied.
        setRoute(route, routeDescription);
        setDate(date, dateDescription);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Either value is null when its attribute is absent, and TextView then shows an empty
        // line.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, Styleables.AngeboteHeader, 0, 0);
        try {
            route = typedArray.getString(1);
            date = typedArray.getString(0);
        } finally {
            typedArray.recycle();
        }
    }

    public void setDate(String date, String dateDescription) {
        this.date = date;
        this.dateDescription = dateDescription;

        if(isInEditMode())
            this.date = "Di, 08.12.2016";

        dateText.setText(this.date);
        if(dateDescription != null) {
            dateText.setContentDescription(this.dateDescription);
        }
    }

}
