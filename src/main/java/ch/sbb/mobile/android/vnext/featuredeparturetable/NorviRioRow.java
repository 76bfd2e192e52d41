/*
 * Shows one departure as a table row. The constructor inflates the row layout, caches its child
 * views and reads the rowId attribute. setDeparture stores a DepartureModel and redraws the row
 * through updateViews. A null departure hides the whole row. Otherwise the row binds the transport
 * identifier, destination, current departure time, platform and at most one realtime icon, and
 * colours the time and platform red when their flags are set. getContentDescription builds a
 * spoken summary from whatever departure was set last, and in the layout editor the constructor
 * loads sample data so the preview shows a filled row.
 */
package ch.sbb.mobile.android.vnext.featuredeparturetable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import ch.sbb.mobile.android.vnext.common.util.DimensionUtils;
import ch.sbb.mobile.android.vnext.common.ui.TransportIdentifier;
import ch.sbb.mobile.android.vnext.fahrplan.icons.TransportIconResolver;
import ch.sbb.mobile.android.vnext.featuredeparturetable.model.DepartureModel;
import ch.sbb.mobile.android.vnext.featuredeparturetable.model.LimitedFahrtInformationenModel;

import org.apache.commons.lang3.StringUtils;

public class NorviRioRow extends TableRow {

    private TransportIdentifier transportIdentifier;
    private TextView departureView;
    private TextView destinationView;
    private TextView platformView;
    private AppCompatImageView realtimeIconView;
    private DepartureModel departure;

    /**
     * Comes from the rowId XML attribute. It stays 0 when the row is built without attributes, and
     * becomes -1 when attributes are given but rowId is not set.
     */
    private int rowId;

    public NorviRioRow(Context context) {
        this(context, null);
    }

    public NorviRioRow(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the layout into this row itself, so the findViewById calls below only work
        // after this line.
        inflate(context, R.layout.layout_departure_table_row, this);

        transportIdentifier = findViewById(R.id.trainIdentifier);
        departureView = findViewById(R.id.departure);
        destinationView = findViewById(R.id.to);
        platformView = findViewById(R.id.platform);
        realtimeIconView = findViewById(R.id.realtimeIcon);

        // Keeps each row at least as tall as the minimum button size, even when its texts are
        // short.
        setMinimumHeight(getResources().getDimensionPixelSize(R.dimen.size_button_min));

        if (attrs != null) {
            readAttributes(context, attrs);
        }

        // sample data for the layout preview
        if (isInEditMode()) {
            // Row 2 gets the default sample departure. Any other rowId, including 0 and -1, goes
            // to the per-row sample factory.
            if (rowId == 2) {
                departure = DepartureSampleData.createDefaultDeparture(context);
            } else {
                departure = DepartureSampleData.createDepartureForRow(context, rowId);
            }
            updateViews();
        }
    }

    @SuppressLint("GetContentDescriptionOverride")
    @Override
    public CharSequence getContentDescription() {
        String icon;
        // With no departure set, the description is empty, matching the hidden row.
        if (departure != null) {
            icon = departure.getZuglauf().getTransportBezeichnung().getTransportIcon();
            int iconDescription = 0;
            // iconDescription stays 0 when the icon string is empty or the resolved icon has no
            // description resource. In that case no icon text is added to the front.
            if (StringUtils.isNotEmpty(icon)) {
                final TransportIconResolver transportIconResolver = new TransportIconResolver(getContext());
                iconDescription = transportIconResolver.resolve(icon).getDescriptionRes();
            }

            if (iconDescription != 0) {
                icon = getResources().getString(iconDescription);
            } else {
                icon = "";
            }

            String transportLabel = departure.getZuglauf().getTransportBezeichnung().getTransportLabel();

            // The icon description is joined directly to the label with no separator. For example,
            // an icon text "Bus" and a label "12" give "Bus12".
            transportLabel = icon + transportLabel;

            String gleisString;

            // The platform part is added only when a platform string is present, and it carries
            // its own leading comma. With platform "7" it reads ", " plus the platform label, a
            // space and "7".
            if (!StringUtils.isEmpty(departure.getGleis())) {
                gleisString = ", " + getResources().getString(R.string.label_platform) + " " +
                        departure.getGleis();
            } else {
                gleisString = "";
            }
            // Speaks the current departure time (abfahrtAktuell) rather than the scheduled one,
            // which is the same value the row displays.
            return transportLabel + ", " + getResources().getString(R.string.label_departingat) + " "
                    + departure.getAbfahrtAktuell() + ", " +
                    getResources().getString(R.string.label_to) + " " + departure.getRichtung() + " " + gleisString;
        }

        return "";
    }

    /**
     * Redraws at once. Passing null hides the row.
     */
    public void setDeparture(DepartureModel departure) {
        this.departure = departure;
        updateViews();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Resolves the attributes against the theme with no default style attribute or style.
        final TypedArray a = context.getTheme()
                .obtainStyledAttributes(attrs, R.styleable.NorviRioRow, 0, 0);

        try {
            rowId = a.getInteger(R.styleable.NorviRioRow_rowId, -1);
        } finally {
            // Recycles the TypedArray in finally, so it is released even if reading the integer
            // throws.
            a.recycle();
        }
    }

    private void updateViews() {
        if (departure != null) {
            setVisibility(View.VISIBLE);
            LimitedFahrtInformationenModel fahrtInformationen = departure.getZuglauf();

            transportIdentifier.setTransportIdentifier(fahrtInformationen.getTransportBezeichnung());
            // Sets the identifier first and then refreshes it, so the refresh works from the new
            // transport data.
            transportIdentifier.refresh();

            destinationView.setText(departure.getRichtung());

            bindTextView(departureView, departure.getAbfahrtAktuell(), departure.getDelayed());

            bindTextView(platformView, departure.getGleis(), departure.getPlatformChange());

            // The icon is shown by default and hidden below only when none of the four flags is
            // true.
            realtimeIconView.setVisibility(View.VISIBLE);

            // Only one icon is shown, so the flags are checked in priority order: cancellation,
            // then platform change, then alternative stop, then delay. A train that is both
            // cancelled and delayed shows the cancellation icon. Boolean.TRUE.equals counts a null
            // flag as false.
            if (Boolean.TRUE.equals(departure.getCancellation())) {
                realtimeIconView.setImageResource(R.drawable.sbb_realtime_cancellation);

            } else if (Boolean.TRUE.equals(departure.getPlatformChange())) {
                realtimeIconView.setImageResource(R.drawable.sbb_realtime_platform_change);

            } else if (Boolean.TRUE.equals(departure.getAlternativeStop())) {
                realtimeIconView.setImageResource(R.drawable.sbb_realtime_add_stop);
            } else if (Boolean.TRUE.equals(departure.getDelayed())) {
                realtimeIconView.setImageResource(R.drawable.sbb_realtime_delay);

            } else {
                realtimeIconView.setVisibility(View.GONE);
            }

        } else {
            setVisibility(View.GONE);
        }

    }

    /**
     * Sets the text and resets the style on every call, red when the flag is Boolean.TRUE and dark
     * otherwise, including for null. Because of the reset, a later setDeparture with a cleared
     * flag does not keep red text from before.
     */
    private void bindTextView(TextView textView, String text, Boolean hasDeparture) {
        textView.setText(text);

        if (Boolean.TRUE == hasDeparture) {
            DimensionUtils.setTextAppearance(textView, R.style.Widget_TextView_Regular_Small_Red);
        } else {
            DimensionUtils.setTextAppearance(textView, R.style.Widget_TextView_Regular_Small_Dark);
        }
    }
}
