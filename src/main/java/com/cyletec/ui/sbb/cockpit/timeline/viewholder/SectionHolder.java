package com.cyletec.ui.sbb.cockpit.timeline.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyletec.ui.R;
import com.cyletec.ui.sbb.data.model.Timeline;

/**
 * Binds a day section header: its title text and whether the gift-box icon is shown.
 */
public class SectionHolder extends RecyclerView.ViewHolder {

    private TextView tvDate;
    private View ivGiftBox;

    public SectionHolder(View itemView) {
        super(itemView);
        tvDate = itemView.findViewById(R.id.day_textview);
        ivGiftBox = itemView.findViewById(R.id.gift_box);
    }

    /**
     * Both values come from the row's Timeline, which carries its section's title and gift-box
     * flag, set in the presenter for every row of that day.
     */
    public void bindData(Timeline timeline) {
        tvDate.setText(timeline.getSectionTitle());
        ivGiftBox.setVisibility(timeline.isShowGiftBox() ? View.VISIBLE : View.GONE);
    }
}
