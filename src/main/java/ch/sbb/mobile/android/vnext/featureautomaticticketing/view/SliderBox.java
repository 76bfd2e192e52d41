/*
 * Runs a slide-to-toggle control: a square circle moves along a background track between 0 and
 * maxPosition, and its progress from 0 to 1 cross-fades the start and stop info texts and is
 * reported to the listener. onCircleReleased snaps the circle to the nearer end and flips tracking
 * to match. maxPosition is set only by the posted updateLayout, after the track is measured, so
 * moves need that to run first.
 */
package ch.sbb.mobile.android.vnext.featureautomaticticketing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import ch.sbb.mobile.android.preview.R;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class SliderBox extends FrameLayout {

    private final Interpolator interpolator = new AccelerateInterpolator();
    boolean reachedEnd;
    boolean draggable;
    private TextView label;
    private TextView startInfo;
    private TextView stopInfo;
    private CircularProgressBar progressBar;
    private FrameLayout circle;
    private View background;
    private SliderListener listener;
    private boolean tracking;
    /**
     * Rightmost x of the circle: track width minus track height, because the circle is sized to a
     * square of the track's height.
     */
    private float maxPosition;
    private String startText = "";
    private String stopText = "";
    private boolean loading;

    public SliderBox(final Context context) {
        super(context);
        initView();
    }

    public SliderBox(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SliderBox(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Duration scales with the distance left, e.g. circle at x 150 of maxPosition 200 is position
     * 0.75, giving 125 ms to the end or 375 ms back to 0.
     */
    final void animateToCurrentState() {
        final float position = circle.getX() / maxPosition;
        if (tracking) {
            moveTo(maxPosition, (long) (500 * (1 - position)));
        } else {
            moveTo(0, (long) (500 * position));
        }
    }

    /**
     * A position of exactly 0.5 counts toward the end; moveTo reports the target progress before
     * the tracking callback fires.
     */
    final void onCircleReleased() {
        final float position = circle.getX() / maxPosition;

        if (position >= 0.5) {
            moveTo(maxPosition, (long) (500 * (1 - position)));
            notifyTrackingStarted();
        } else {
            moveTo(0, (long) (500 * position));
            notifyTrackingStopped();
        }

    }

    /**
     * setupCircleDrag posts updateLayout, which runs after the texts below are loaded, so
     * updateLabel does not see them empty.
     */
    private void initView() {
        View root = inflate(getContext(), R.layout.view_easy_ride_slider_box, this);
        setupCircleDrag(root);

        startText = getContext().getString(R.string.bravazo_slider_start);
        stopText = getContext().getString(R.string.bravazo_slider_stop);
    }

    /**
     * Both notify methods act and call the listener only when the flag actually changes, so a
     * repeated release at the same end is silent.
     */
    private void notifyTrackingStarted() {
        if (tracking) return;
        tracking = true;
        if (listener != null)
            listener.onTrackingStarted();
    }

    private void notifyTrackingStopped() {
        if (!tracking) return;
        tracking = false;
        if (listener != null)
            listener.onTrackingStopped();
    }

    public float getMaxPosCircle() {
        return maxPosition;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // States not produced by onSaveInstanceState go straight to the superclass; otherwise the
        // wrapped super state is unwrapped first.
        if (!(state instanceof SliderSavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }
        final SliderSavedState savedState = (SliderSavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        this.tracking = savedState.tracking;
        this.draggable = savedState.draggable;
        this.loading = savedState.loading;
        requestLayout();
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SliderSavedState savedState = new SliderSavedState(superState);
        savedState.tracking = this.tracking;
        savedState.draggable = this.draggable;
        savedState.loading = this.loading;
        return savedState;
    }

    /**
     * Posted so the track has its measured size when updateLayout reads it.
     */
    @Override
    protected void onVisibilityChanged(final View changedView, final int visibility) {
        if (visibility == VISIBLE) {
            post(this::updateLayout);
        }
    }

    public void setDraggable(final boolean draggable) {
        this.draggable = draggable;
    }

    public void setListener(final SliderListener listener) {
        this.listener = listener;
    }

    /**
     * Changes only the flag and label, not the circle or the listener; the circle follows on the
     * next updateLayout.
     */
    public void setTracking(final boolean tracking) {
        this.tracking = tracking;
        updateLabel();
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setupCircleDrag(final View view) {
        circle = view.findViewById(R.id.er_main_slider_circle);

        circle.setOnTouchListener(new SliderTouchListener(this));

        progressBar = view.findViewById(R.id.view_easy_ride_slider_box_progress_bar);
        label = view.findViewById(R.id.er_main_slider_label);
        startInfo = view.findViewById(R.id.er_main_slider_info_start);
        stopInfo = view.findViewById(R.id.er_main_slider_info_stop);

        background = findViewById(R.id.er_main_slider_background);

        // Deferred to after the first measure pass, since measured sizes are still 0 here.
        post(this::updateLayout);
    }

    private void updateLabel() {
        if (tracking) {
            label.setText(stopText);
        } else {
            label.setText(startText);
        }
    }

    /**
     * E.g. a 300×60 track makes the circle 60×60 and maxPosition 240; the circle then jumps,
     * unanimated, to the end matching tracking.
     */
    public void updateLayout() {
        final float width = background.getMeasuredWidth();
        final float height = background.getMeasuredHeight();

        final ViewGroup.LayoutParams layoutParams = circle.getLayoutParams();
        layoutParams.height = (int) height;
        layoutParams.width = layoutParams.height;

        circle.setLayoutParams(layoutParams);

        maxPosition = width - height;

        moveTo(tracking ? maxPosition : 0, 0);
        updateLabel();
    }

    final void dragBy(final float delta) {
        moveTo(circle.getX() + delta, 0);
    }

    /**
     * Clamps to 0..maxPosition, then uses progress as the stop text alpha and its complement as
     * the start text alpha, e.g. 120 of 240 sets both to 0.5. A positive duration animates the
     * three views; 0 sets them at once. The listener gets the target progress immediately, not per
     * animation frame.
     */
    public void moveTo(float position, long duration) {
        if (position >= maxPosition) {
            position = maxPosition;
        } else if (position <= 0) {
            position = 0;
        }

        final float progress = position / maxPosition;

        if (duration > 0) {
            circle.animate().x(position)
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .start();

            stopInfo.animate().alpha(progress)
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .start();

            startInfo.animate().alpha(1 - progress)
                    .setDuration(duration)
                    .setInterpolator(interpolator)
                    .start();
        } else {
            circle.setX(position);
            stopInfo.setAlpha(progress);
            startInfo.setAlpha(1 - progress);
        }

        if (listener != null)
            listener.onPositionChanged(progress);
    }

    /**
     * Loading disables dragging, shows the progress bar, calls a(true) on it and hides the label;
     * not loading reverses each step.
     */
    public void setTrackingAndLoading(boolean tracking, boolean loading) {
        this.tracking = tracking;
        updateLabel();
        this.loading = loading;
        if (this.loading) {
            setDraggable(false);
            progressBar.setVisibility(VISIBLE);
            progressBar.a(true);
            label.setVisibility(GONE);
        } else {
            setDraggable(true);
            progressBar.setVisibility(GONE);
            progressBar.a(false);
            label.setVisibility(VISIBLE);
        }
    }

    /**
     * onPositionChanged fires on every moveTo; the tracking callbacks come only from
     * onCircleReleased, when the flag flips.
     */
    public interface SliderListener {

        void onPositionChanged(float progress);

        void onTrackingStarted();

        void onTrackingStopped();
    }

    public boolean isReachedEnd() {
        return reachedEnd;
    }

    /**
     * Keeps the superclass state in its own field and passes EMPTY_STATE up; the parcel holds that
     * base data, the wrapped state, then tracking, draggable and loading as one byte each, read
     * back in the same order.
     */
    static class SliderSavedState extends BaseSavedState {
        public static final Parcelable.Creator<SliderSavedState> CREATOR = new SavedStateCreator();
        private Parcelable superState;
        private boolean tracking;
        private boolean draggable;
        private boolean loading;

        SliderSavedState(final Parcelable superState) {
            super(BaseSavedState.EMPTY_STATE);
            this.superState = superState;
        }

        private SliderSavedState(final Parcel in) {
            super(in);
            superState = in.readParcelable(BaseSavedState.class.getClassLoader());
            tracking = in.readByte() != 0;
            draggable = in.readByte() != 0;
            loading = in.readByte() != 0;
        }

        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            super.writeToParcel(dest, flags);
            dest.writeParcelable(superState, flags);
            dest.writeByte((byte) (tracking ? 1 : 0));
            dest.writeByte((byte) (draggable ? 1 : 0));
            dest.writeByte((byte) (loading ? 1 : 0));
        }
    }
}
