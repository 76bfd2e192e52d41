/*
 * Collects the scrolling root of a real-time message dialog with its title, text, links title and
 * links container. bind walks a fixed id list, fails on the first id it cannot find, and casts
 * each result by its index. scrollView is the root under a second name.
 */
package app.bindings.mobile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ch.sbb.mobile.android.vnext.common.R;

/**
 * Views of layout dialog_realtime_info: title, text, and the links section of a real-time message.
 */
public final class RealTimeInfoBinding implements ViewBinding {
    @NonNull private final ScrollView rootView;
    @NonNull public final ScrollView scrollView;
    @NonNull public final TextView infoTitle;
    @NonNull public final TextView infoText;
    @NonNull public final TextView realTimeLinksTitle;
    @NonNull public final LinearLayout realTimeLinksContainer;

    private RealTimeInfoBinding(@NonNull ScrollView rootView, @NonNull TextView infoTitle, @NonNull TextView infoText,
            @NonNull TextView realTimeLinksTitle, @NonNull LinearLayout realTimeLinksContainer) {
        this.rootView = rootView;
        this.scrollView = rootView;
        this.infoTitle = infoTitle;
        this.infoText = infoText;
        this.realTimeLinksTitle = realTimeLinksTitle;
        this.realTimeLinksContainer = realTimeLinksContainer;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static RealTimeInfoBinding bind(@NonNull View rootView) {
        // The order is tied to the indices below; index 3 must stay the LinearLayout container.
        int[] ids = {R.id.infoTitle, R.id.infoText, R.id.realTimeLinksTitle, R.id.realTimeLinksContainer};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            // Throwing inside the loop means later ids are not looked up once one is missing.
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        return new RealTimeInfoBinding((ScrollView) rootView, (TextView) views[0], (TextView) views[1],
                (TextView) views[2], (LinearLayout) views[3]);
    }
}
