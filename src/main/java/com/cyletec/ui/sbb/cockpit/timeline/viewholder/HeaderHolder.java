/*
 * Binds the list header, showing or hiding its subtitle and sending info-button taps to the
 * listener.
 */
package com.cyletec.ui.sbb.cockpit.timeline.viewholder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.cyletec.ui.R;
import com.cyletec.ui.sbb.cockpit.timeline.TimelineListener;

public class HeaderHolder extends RecyclerView.ViewHolder {

    @NonNull
    private TimelineListener mListener;
    private ImageButton infoButton;
    private View textHeaderSubTitle;

    public HeaderHolder(@NonNull final View itemView,
            @NonNull final TimelineListener listener) {
        super(itemView);
        mListener = listener;
        infoButton = itemView.findViewById(R.id.info_button);
        textHeaderSubTitle = itemView.findViewById(R.id.header_textview_sub_title);
    }

    /**
     * The click listener is set again on every bind; a false showSubtitle removes the subtitle
     * from layout instead of only hiding it.
     */
    public void bindData(boolean showSubtitle) {
        textHeaderSubTitle.setVisibility(showSubtitle ? View.VISIBLE : View.GONE);

        infoButton.setOnClickListener(v -> mListener.onInformationClick());
    }
}
