/*
 * Holds the list's footer row view and binds no data.
 */
package com.cyletec.ui.sbb.cockpit.timeline.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class FooterHolder extends RecyclerView.ViewHolder {

    public FooterHolder(View itemView) {
        super(itemView);
    }
}
