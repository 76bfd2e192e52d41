package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import ch.sbb.mobile.android.vnext.common.HolderCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of {@link RecyclerView} which manages lifecycle of its children by forwarding
 * life cycle events {@link LifecycleViewHolder}.
 */
public class LifecycleAwareRecyclerView extends SafeRecyclerView {

    /**
     * This pool is installed in the constructor, so every holder the list recycles is tracked for
     * release.
     */
    private TrackingViewPool viewPool = new TrackingViewPool();

    public LifecycleAwareRecyclerView(final Context context) {
        this(context, null);
    }

    public LifecycleAwareRecyclerView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LifecycleAwareRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        setRecycledViewPool(viewPool);
    }

    /**
     * Initiating restoring state of all children of this {@link RecyclerView}
     *
     * @param savedInstanceState bundle with instance state parameters
     */
    public void onRestoreState(final Bundle savedInstanceState) {
        forEachHolder(new RestoreStateAction(this, savedInstanceState));
    }

    /**
     * Initiating pausing of all children of this {@link RecyclerView}
     */
    public void onPause() {
        forEachHolder(new PauseAction(this));
    }

    /**
     * Initiating resuming of all children of this {@link RecyclerView}
     */
    public void onResume() {
        forEachHolder(new ResumeAction(this));
    }

    /**
     * Initiating detaching of all children of this {@link RecyclerView}
     */
    public void onDetach() {
        forEachHolder(new DetachAction(this));
    }

    /**
     * Initiating releasing of all children of this {@link RecyclerView}
     */
    public void release() {
        // Attached children are handled first, then the holders waiting in the pool are paused and
        // forgotten.
        forEachHolder(new RecycleAllAction(this));
        viewPool.releaseHolders();
    }

    private void forEachHolder(final HolderCallback<LifecycleViewHolder> callback) {
        // Only currently attached children are visited. Holders sitting in the pool get no
        // restore, pause, resume or detach here.
        for (int i = 0, l = getChildCount(); i < l; i++) {
            final ViewHolder holder = getChildViewHolder(getChildAt(i));

            // Holders that are not LifecycleViewHolder are skipped, so an adapter may mix both
            // kinds.
            if (holder == null || !(holder instanceof LifecycleViewHolder)) {
                continue;
            }

            callback.call((LifecycleViewHolder) holder);
        }
    }

    /**
     * Base {@link RecyclerView.ViewHolder} implementation which receives the lifecycle events.
     */
    public static abstract class LifecycleViewHolder extends RecyclerView.ViewHolder {

        public LifecycleViewHolder(final View itemView) {
            super(itemView);
        }

        /**
         * Called by surrounding {@link LifecycleAwareRecyclerView} when restoring state
         *
         * @param savedInstanceState bundle with saved state.
         */
        public void onRestoreState(final Bundle savedInstanceState) {
        }

        /**
         * Called by surrounding {@link LifecycleAwareRecyclerView} when it is about to pause.
         */
        public void onPause() {
        }

        /**
         * Called by surrounding {@link LifecycleAwareRecyclerView} when it has been resumed
         */
        public void onResume() {
        }

        /**
         * Called by surrounding {@link LifecycleAwareRecyclerView} when it is about to detach
         */
        public void onDetach() {
        }

        /**
         * Called by surrounding {@link LifecycleAwareRecyclerView} when it has been attached
         */
        public void onAttach() {
        }
    }

    /**
     * Implementation of {@link android.support.v7.widget.RecyclerView.Adapter} which forwards
     * attach and detach events to its {@link LifecycleViewHolder}s
     *
     * @param <E> type of {@link LifecycleViewHolder}
     */
    public static abstract class LifecycleAdapter<E extends LifecycleViewHolder> extends RecyclerView.Adapter<E> {

        @Override
        public void onViewAttachedToWindow(final E holder) {
            // The holder is notified only after the base adapter has handled the event.
            super.onViewAttachedToWindow(holder);

            holder.onAttach();
        }

        @Override
        public void onViewDetachedFromWindow(final E holder) {
            super.onViewDetachedFromWindow(holder);

            holder.onDetach();
        }
    }

    /**
     * Pool which remembers the holders put into it so they can be paused on release;
     * a holder handed back to the list is no longer tracked.
     */
    protected static class TrackingViewPool extends RecycledViewPool {

        private final List<ViewHolder> holders = new ArrayList<>();

        public void releaseHolders() {
            // Pooled holders receive only onPause, never onDetach.
            for (final ViewHolder holder : holders) {
                if (holder instanceof LifecycleViewHolder) {
                    final LifecycleViewHolder h = (LifecycleViewHolder) holder;
                    h.onPause();
                }
            }
            holders.clear();
        }

        @Override
        public void putRecycledView(final ViewHolder scrap) {
            super.putRecycledView(scrap);

            // Every holder put into the pool stays recorded until it is taken back, the pool is
            // cleared, or releaseHolders runs.
            holders.add(scrap);
        }

        @Override
        public ViewHolder getRecycledView(final int viewType) {
            final ViewHolder recycledView = super.getRecycledView(viewType);
            if (recycledView != null) {
                // A holder taken out of the pool is no longer tracked, so it will not be paused on
                // release.
                holders.remove(recycledView);
            }
            return recycledView;
        }

        @Override
        public void clear() {
            super.clear();

            // Keeps the tracking list in step with the emptied pool.
            holders.clear();
        }

    }

}
