/*
 * Binds one journey row of the timeline. Departure and arrival times come from the planned times
 * of the first leg's departure and the last leg's arrival, formatted as HH:mm in the Europe/Zurich
 * zone whatever the device zone. The row also shows station names, a transport icon and an
 * optional mode name. Taps on the row and on the delete button go to the listener, and every child
 * view gets a fixed accessibility description.
 */
package com.cyletec.ui.sbb.cockpit.timeline.viewholder;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletec.model.domain.Journey;
import com.cyletec.model.domain.Leg;
import com.cyletec.ui.R;
import com.cyletec.ui.common.view.font.FontCache;
import com.cyletec.ui.profile.utility.ImageHelper;
import com.cyletec.ui.sbb.cockpit.timeline.TimelineListener;
import com.cyletec.ui.sbb.data.model.Timeline;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class JourneyHolder extends RecyclerView.ViewHolder {

    /**
     * Prefix of the row's content description; the row's position is appended, so position 3 gives
     * "timeline_train_3".
     */
    private static final String ACCESSIBILITY_ITEM_ID = "timeline_train_";
    private static final String ACCESSIBILITY_DEPARTURE_TIME_ID = "timeline_train_start_value";
    private static final String ACCESSIBILITY_ARRIVAL_TIME_ID = "timeline_train_end_value";
    private static final String ACCESSIBILITY_DEPARTURE_STATION_ID = "timeline_train_origin_text";
    private static final String ACCESSIBILITY_ARRIVAL_STATION_ID = "timeline_train_destination_text";

    /**
     * Leg identifiers treated as placeholders, and so never shown as a mode name.
     */
    private static final String DEFAULT_IDENTIFIER_SCHEDULED_VEHICE = "scheduled_vehicle";
    private static final String DEFAULT_IDENTIFIER_UNKNOWN = "unknown";

    @NonNull
    private View rootView;
    @NonNull
    private SimpleDateFormat dateFormat;

    @Nullable
    private TextView departureTime;

    @Nullable
    private TextView arrivalTime;

    @Nullable
    private TextView departureStation;

    @Nullable
    private TextView arrivalStation;

    @Nullable
    private TextView modeName;

    @Nullable
    private ImageView transitModeImage;

    @Nullable
    private View deleteButton;

    @NonNull
    private TimelineListener mListener;

    public JourneyHolder(@NonNull final View itemView,
            @NonNull final TimelineListener listener) {
        super(itemView);
        mListener = listener;
        rootView = itemView;
        // One formatter per holder, reused on every bind; its fixed zone means a departure at
        // 07:05 Zurich time shows "07:05" on any device.
        dateFormat = new SimpleDateFormat("HH:mm");
        dateFormat.setTimeZone(TimeZone.getTimeZone("Europe/Zurich"));

        departureTime = itemView.findViewById(R.id.axon_timeline_departure_time);
        arrivalTime = itemView.findViewById(R.id.axon_timeline_arrival_time);
        departureStation = itemView.findViewById(R.id.axon_timeline_departure_station);
        arrivalStation = itemView.findViewById(R.id.axon_timeline_arrival_station);
        modeName = itemView.findViewById(R.id.axon_timeline_transit_mode_name);
        transitModeImage = itemView.findViewById(R.id.axon_timeline_transit_mode_image);
        deleteButton = itemView.findViewById(R.id.axon_timeline_delete);

        // Every text view found above gets the same light typeface once, at creation, instead of
        // on every bind.
        Typeface lightTypeface = FontCache.getTypeface(
                rootView.getResources().getString(R.string.sbb_web_light), rootView.getContext());

        arrivalTime.setTypeface(lightTypeface);
        departureTime.setTypeface(lightTypeface);
        departureStation.setTypeface(lightTypeface);
        arrivalStation.setTypeface(lightTypeface);
        modeName.setTypeface(lightTypeface);
    }

    /**
     * The match ignores case, so "UNKNOWN" and "Scheduled_Vehicle" both count as placeholders.
     */
    private boolean isDefaultIdentifier(@NonNull String identifier) {
        return DEFAULT_IDENTIFIER_UNKNOWN.equalsIgnoreCase(identifier)
                || DEFAULT_IDENTIFIER_SCHEDULED_VEHICE.equalsIgnoreCase(identifier);
    }

    /**
     * A null, empty or placeholder name removes the mode label from layout; any other name is
     * shown.
     */
    private void setTransitModeName(@Nullable String name) {
        if (TextUtils.isEmpty(name) || isDefaultIdentifier(name)) {
            modeName.setVisibility(View.GONE);
            return;
        }

        modeName.setText(name);
        modeName.setVisibility(View.VISIBLE);
    }

    /**
     * The row and delete listeners are replaced on every bind, so a recycled view reports the
     * current timeline. The row's click reports the position passed in here.
     */
    public void bindData(@NonNull final Timeline timeline, int position) {

        rootView.setOnClickListener(v -> mListener.onJourneyClick(timeline, position));

        final Journey journey = timeline.getJourney();
        final List<Leg> legList = journey.getLegs();
        final int totalLegSize;

        // Without legs the times, stations, icon and mode name are cleared and binding stops
        // early, so nothing from a recycled row is shown.
        if (legList == null || legList.isEmpty()) {
            modeName.setVisibility(View.GONE);
            arrivalTime.setText(null);
            departureTime.setText(null);
            departureStation.setText(null);
            arrivalStation.setText(null);
            transitModeImage.setImageDrawable(null);
            deleteButton.setOnClickListener(v -> mListener.onDeleteJourneyClick(timeline));
            rootView.setContentDescription(ACCESSIBILITY_ITEM_ID + position);
            return;
        } else {
            totalLegSize = legList.size();
        }

        // A single-leg journey uses that one leg for both ends. With legs A, B and C, the
        // departure comes from A and the arrival from C.
        final Leg firstLeg = legList.get(0);
        final Date startDate = new Date(firstLeg.getDeparture().getPlannedTime());
        final Date endDate = new Date(legList.get(totalLegSize - 1).getArrival().getPlannedTime());

        arrivalTime.setText(dateFormat.format(endDate));
        arrivalTime.setContentDescription(ACCESSIBILITY_ARRIVAL_TIME_ID);

        departureTime.setText(dateFormat.format(startDate));
        departureTime.setContentDescription(ACCESSIBILITY_DEPARTURE_TIME_ID);

        departureStation.setText(firstLeg.getDeparture().getName());
        departureStation.setContentDescription(ACCESSIBILITY_DEPARTURE_STATION_ID);

        arrivalStation.setText(legList.get(totalLegSize - 1).getArrival().getName());
        arrivalStation.setContentDescription(ACCESSIBILITY_ARRIVAL_STATION_ID);

        // The icon depends on the journey's transport type, not on any single leg.
        transitModeImage.setImageDrawable(ContextCompat.getDrawable(rootView.getContext(),
                ImageHelper.getTransitModeImage(journey.getTransportType())));

        setTransitModeName(firstLeg.getIdentifier());

        deleteButton.setOnClickListener(v -> mListener.onDeleteJourneyClick(timeline));

        rootView.setContentDescription(ACCESSIBILITY_ITEM_ID + position);
    }
}
