/*
 * Binds the load-more footer, which shows either a connection-error panel with a retry button or a
 * load-more panel. The load-more panel holds a "more items" button that is swapped for a progress
 * bar while loading. Both buttons trigger the same listener callback, so a retry is just another
 * load-more request.
 */
package com.cyletec.ui.sbb.cockpit.timeline.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyletec.ui.R;
import com.cyletec.ui.common.view.font.FontCache;
import com.cyletec.ui.sbb.cockpit.timeline.TimelineListener;

public class LoadMoreHolder extends RecyclerView.ViewHolder {

    private View layoutLoadMore;
    private View layoutError;
    private Button tryAgainBtn;
    private Button moreItemsBtn;
    private View progress;

    private TimelineListener mListener;

    public LoadMoreHolder(@NonNull View itemView,
            @NonNull TimelineListener listener) {
        super(itemView);
        mListener = listener;
        layoutLoadMore = itemView.findViewById(R.id.layout_load_more);
        layoutError = itemView.findViewById(R.id.layout_error);
        tryAgainBtn = itemView.findViewById(R.id.try_again_button);
        moreItemsBtn = itemView.findViewById(R.id.more_items_button);
        progress = itemView.findViewById(R.id.more_items_progress_bar);

        // Fonts are applied once here: the light face goes on both buttons and the roman face on
        // the error text.
        moreItemsBtn.setTypeface(FontCache.getTypeface(
                itemView.getResources().getString(R.string.sbb_web_light),
                itemView.getContext()));

        tryAgainBtn.setTypeface(FontCache.getTypeface(
                itemView.getResources().getString(R.string.sbb_web_light),
                itemView.getContext()));

        ((TextView) itemView.findViewById(R.id.text_connection_error))
                .setTypeface(FontCache.getTypeface(
                itemView.getResources().getString(R.string.sbb_web_roman),
                itemView.getContext()));
    }

    /**
     * The button and the spinner are never visible together.
     */
    private void updateProgress(boolean show) {
        if (show) {
            moreItemsBtn.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } else {
            moreItemsBtn.setVisibility(View.VISIBLE);
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * An error takes priority over progress; while it shows, the progress flag is ignored and the
     * load-more panel is hidden.
     */
    public void bindData(boolean showProgress, boolean showConnectionError) {
        if (showConnectionError) {
            layoutError.setVisibility(View.VISIBLE);
            layoutLoadMore.setVisibility(View.GONE);
        } else {
            layoutError.setVisibility(View.GONE);
            layoutLoadMore.setVisibility(View.VISIBLE);
            updateProgress(showProgress);
        }

        moreItemsBtn.setOnClickListener(v -> mListener.onLoadMoreClick());

        tryAgainBtn.setOnClickListener(v -> mListener.onLoadMoreClick());
    }
}
