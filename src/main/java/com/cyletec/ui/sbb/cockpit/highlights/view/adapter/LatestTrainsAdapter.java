/*
 * Shows recent frequent journeys as pages in a ViewPager, with one extra page at the end that
 * leads to the full list. instantiateItem picks the page by position: positions below the list
 * size inflate a journey card filled from its FrequentJourney, and the position equal to the size
 * inflates the view-all item. Each page view is added to the container and returned as its own
 * key, which isViewFromObject compares by identity and destroyItem removes. Journey cards report
 * their position to the constructor's listener, while the view-all page calls a second listener
 * that is set after construction.
 */
package com.cyletec.ui.sbb.cockpit.highlights.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import androidx.viewpager.widget.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyletec.model.domain.profile.FrequentJourney;
import com.cyletec.ui.R;
import com.cyletec.ui.common.view.font.FontCache;
import com.cyletec.ui.profile.utility.DateTimeHelper;
import com.cyletec.ui.profile.utility.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class LatestTrainsAdapter extends PagerAdapter {

    private ImageHelper imageHelper;
    /**
     * Starts empty, so a null list passed to the constructor still gives one page, the view-all
     * item.
     */
    private List<FrequentJourney> latestTrains = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private OnViewAllTrainsItemClickListener onViewAllTrainsItemClickListener;
    /**
     * May be null; journey clicks are then ignored.
     */
    private OnItemClickedListener listener;

    public LatestTrainsAdapter(Activity activity, List<FrequentJourney> latestTrains,
                               ImageHelper imageHelper, OnItemClickedListener listener) {

        this.layoutInflater = LayoutInflater.from(activity);
        this.imageHelper = imageHelper;
        this.listener = listener;

        if (latestTrains != null) {
            // The caller's list is stored by reference as passed, so positions index straight into
            // it.
            this.latestTrains = latestTrains;
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {
        // The object is the page view that instantiateItem returned, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // The extra page is the trailing view-all item; for example, 3 journeys give 4 pages, with
        // journeys at positions 0 to 2 and view-all at 3.
        return latestTrains.size() + 1;
    }

    private View initViewAllTrain(ViewGroup container) {
        View itemView = layoutInflater.inflate(R.layout.recycler_item_view_all_train, container, false);
        // The listener field is read at click time, so a listener set after this page was built
        // still receives the click.
        itemView.setOnClickListener(view -> {
            if (onViewAllTrainsItemClickListener != null) {
                onViewAllTrainsItemClickListener.onItemClick();
            }
        });
        // A PagerAdapter must attach its own page views, so the view is inflated without attaching
        // and then added here.
        container.addView(itemView);
        return itemView;
    }

    private View initViewLatestTrains(final int position, ViewGroup container) {
        View itemView = layoutInflater.inflate(R.layout.axon_list_item_highlight_journey, container, false);
        Context context = itemView.getContext();

        ImageView trainProviderImage = itemView.findViewById(R.id.axon_list_frequent_journey_train_identifier);
        ImageView motIdentifier = itemView.findViewById(R.id.axon_list_frequent_journey_mot_identifier);
        TextView dateAndTimeTextView = itemView.findViewById(R.id.axon_list_frequent_journey_datetime);
        TextView stationStartTextView = itemView.findViewById(R.id.axon_list_frequent_journey_departure);
        TextView stationEndTextView = itemView.findViewById(R.id.axon_list_frequent_journey_arrival);

        Typeface sbbWebLightTypeFace = FontCache.getTypeface(context.getString(R.string.sbb_web_light), context);
        Typeface sbbWebBoldTypeFace = FontCache.getTypeface(context.getString(R.string.sbb_web_bold), context);

        dateAndTimeTextView.setTypeface(sbbWebLightTypeFace);
        stationStartTextView.setTypeface(sbbWebBoldTypeFace);
        stationEndTextView.setTypeface(sbbWebBoldTypeFace);

        // Each card captures its own position, which becomes the index passed to onItemClicked.
        itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClicked(position);
            }
        });

        // position is below the list size here because instantiateItem sends the last position to
        // the view-all page.
        FrequentJourney journey = latestTrains.get(position);

        // The departure's getTime() value is formatted into the single date-and-time label.
        dateAndTimeTextView.setText(DateTimeHelper.formatDateTimeForLatestTrain(journey.getDepartureDateTime().getTime()));
        stationStartTextView.setText(journey.getStartStation());
        stationEndTextView.setText(journey.getEndStation());

        trainProviderImage.setImageResource(imageHelper.getImageResourceForProvider(journey.getProvider()));
        motIdentifier.setImageResource(imageHelper.getImageResourceForMoT(journey.getModeOfTransport()));

        container.addView(itemView);
        return itemView;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The page after the last journey is the "view all trains" item.
        if (position == latestTrains.size()) {
            return initViewAllTrain(container);
        } else {
            return initViewLatestTrains(position, container);
        }

    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    public void setOnViewAllTrainsItemClickListener(OnViewAllTrainsItemClickListener onViewAllTrainsItemClickListener) {
        // No page needs rebuilding, because the view-all click reads this field when it fires.
        this.onViewAllTrainsItemClickListener = onViewAllTrainsItemClickListener;
    }

    public interface OnItemClickedListener {
        void onItemClicked(int index);
    }

    public interface OnViewAllTrainsItemClickListener {
        void onItemClick();
    }
}
