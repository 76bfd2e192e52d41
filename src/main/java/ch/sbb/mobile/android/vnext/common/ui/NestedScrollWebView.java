/*
 * Makes a WebView take part in nested vertical scrolling, so a scrolling parent can react to drags
 * and flings that start on the page. Touches pass through onInterceptTouchEvent and onTouchEvent,
 * which track the active pointer, the touch-slop threshold and the fling velocity. Each move is
 * offered to the parent before and after this view handles it, through the
 * NestedScrollingChildHelper created in the constructor. Every event still reaches the WebView's
 * own onTouchEvent at the end. Gesture state is shared between the two handlers and is reset on
 * ACTION_DOWN, ACTION_UP and ACTION_CANCEL, so a gesture always starts from a down event.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.NestedScrollingChild;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.VelocityTrackerCompat;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.webkit.WebView;
import android.widget.OverScroller;

public class NestedScrollWebView extends WebView implements NestedScrollingChild, NestedScrollingParent {
    /**
     * Passed as the offsetInWindow array to both nested dispatch calls in onTouchEvent. After each
     * call, index 1 holds how far the parent moved this view in the window during that call.
     */
    private final int[]     scrollConsumed = new int[2];
    /**
     * Passed as the consumed array to dispatchNestedPreScroll. Index 1 then holds the vertical
     * distance the parent used up before this view handles the move.
     */
    private final int[]     scrollOffset = new int[2];
    /**
     * -1 means no pointer is being tracked. Both touch handlers check for it before looking up a
     * pointer index.
     */
    private int             activePointerId = -1;
    private NestedScrollingChildHelper        childHelper;
    private boolean         isBeingDragged = false;
    /**
     * Y of the active pointer at the last handled event. It is corrected for window shifts caused
     * by the parent, so the next delta measures only finger movement.
     */
    private int             lastMotionY;
    private int             maximumFlingVelocity;
    private int             minimumFlingVelocity;
    /**
     * Sum of the window shifts since ACTION_DOWN. It is added to each copied event, so the
     * velocity tracker sees coordinates as if the view had not moved.
     */
    private int             nestedYOffset;
    private OverScroller    scroller;
    private int             touchSlop;
    private VelocityTracker velocityTracker;

    public NestedScrollWebView(Context context) {
        this(context, null);
    }

    public NestedScrollWebView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    /**
     * Over-scroll glow is turned off, and the scroller and touch thresholds are set before the
     * helper is created. Nested scrolling is enabled by default.
     */
    public NestedScrollWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setOverScrollMode(View.OVER_SCROLL_NEVER);

        initScrollView();

        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * Clears the drag flag, frees the velocity tracker and tells the parent the nested scroll has
     * ended. This ends the gesture on both up and cancel.
     */
    private void endDrag() {
        isBeingDragged = false;

        recycleVelocityTracker();
        stopNestedScroll();
    }

    /**
     * Used at the start of a gesture, so samples from an earlier gesture never mix into the new
     * velocity.
     */
    private void initOrResetVelocityTracker() {
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        } else {
            velocityTracker.clear();
        }
    }

    private void initScrollView() {
        scroller = new OverScroller(getContext(), null);
        ViewConfiguration configuration = ViewConfiguration.get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minimumFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maximumFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * Unlike initOrResetVelocityTracker, this keeps any samples already collected in the current
     * gesture.
     */
    private void initVelocityTrackerIfNeeded() {
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /**
     * When the lifted pointer is the one being tracked, tracking moves to another pointer and
     * restarts from that pointer's position. This keeps the scroll from jumping.
     */
    private void onSecondaryPointerUp(MotionEvent motionEvent) {
        int pointerIndex = (motionEvent.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        if(motionEvent.getPointerId(pointerIndex) == activePointerId) {
            // Only the first two indices are considered: if index 0 goes up, index 1 takes over,
            // otherwise index 0 does.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            lastMotionY = (int) motionEvent.getY(newPointerIndex);
            activePointerId = motionEvent.getPointerId(newPointerIndex);

            // The old pointer's samples are discarded so the fling velocity reflects only the new
            // pointer.
            if(velocityTracker != null) {
                velocityTracker.clear();
            }
        }
    }

    private void recycleVelocityTracker() {
        if(velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * Starts an OverScroller fling from the current scroll position. The vertical limit is the
     * first child's height minus the visible inner height. Nothing happens when there are no
     * children.
     */
    public void fling(int yVelocity) {
        if(getChildCount() > 0) {
            int offset = getHeight() - getPaddingBottom() - getPaddingTop();
            int childHeight = getChildAt(0).getHeight();
            // Example: height 1000, no padding and a 3000-pixel child give a range of 0 to 2000,
            // with up to 500 pixels of over-fling.
            scroller.fling(getScrollX(), getScrollY(), 0, yVelocity, 0, 0, 0, Math.max(0, childHeight - offset), 0, offset / 2);
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /**
     * Used as the upper scroll bound for springBack and for the fling-edge check in onTouchEvent.
     */
    int getScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        int action = motionEvent.getAction();
        // Once a drag is under way, further moves are claimed without looking at pointers again.
        if(action == MotionEvent.ACTION_MOVE && isBeingDragged) {
            return true;
        }

        switch(action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if(activePointerId == -1) {
                    break;
                }
                int activePointerIndex = motionEvent.findPointerIndex(activePointerId);
                if(activePointerIndex == -1) {
                    break;
                }
                // compute how far the event moved
                int y = (int) motionEvent.getY(activePointerIndex);
                // The distance is absolute, so moving up or down past the slop both start a drag.
                // getNestedScrollAxes always returns 0, so the vertical-axis test below (flag 2)
                // always passes and only the slop decides.
                int dY = Math.abs(y - lastMotionY);
                // if the y movement is big enough, start scrolling
                if(dY > touchSlop && (getNestedScrollAxes() & 2) == 0) {
                    isBeingDragged = true;
                    // setup the last motion location
                    lastMotionY = y;
                    initVelocityTrackerIfNeeded();
                    // add the event to the velocityTracker
                    velocityTracker.addMovement(motionEvent);
                    // update nestedYOffset with 0
                    nestedYOffset = 0;
                    // the parent isn't allowed to intercept the touch events
                    ViewParent parent = getParent();
                    if(parent != null) {
                        // From here on the parent may not take the gesture away from this view.
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // setup the last motion location
                lastMotionY = (int) motionEvent.getY();
                // setup the first pointer id
                activePointerId = motionEvent.getPointerId(0);
                // reset the velocity tracker
                initOrResetVelocityTracker();
                // add the event to the velocityTracker
                velocityTracker.addMovement(motionEvent);
                // check if there is a current touch motion
                scroller.computeScrollOffset();
                // computeScrollOffset advances any running fling first. A touch that lands while a
                // fling is still moving is therefore claimed as a drag at once.
                isBeingDragged = !scroller.isFinished();
                // nested scrolling check
                startNestedScroll(2);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isBeingDragged = false;
                activePointerId = -1;
                recycleVelocityTracker();
                // springBack returns true only if the position is outside 0 to getScrollRange()
                // and a return animation was started. The redraw then drives that animation.
                if(scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                stopNestedScroll();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(motionEvent);
                break;
        }

        // Returning true takes the rest of the gesture away from the WebView's child views.
        return isBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        initVelocityTrackerIfNeeded();
        // A copy is offset and fed to the velocity tracker, so the event passed to super keeps its
        // real coordinates. The copy is recycled before returning.
        MotionEvent trackedEvent = MotionEvent.obtain(motionEvent);
        int actionMasked = MotionEventCompat.getActionMasked(motionEvent);
        // A masked action of 0 is ACTION_DOWN: a new gesture starts with no accumulated window
        // shift.
        if(actionMasked == 0) {
            nestedYOffset = 0;
        }
        trackedEvent.offsetLocation(0.0f, nestedYOffset);
        switch(actionMasked) {
            case MotionEvent.ACTION_UP:
                if(isBeingDragged) {
                    VelocityTracker velocityTracker = this.velocityTracker;
                    // Units of 1000 give pixels per second, capped at the platform's maximum fling
                    // speed.
                    velocityTracker.computeCurrentVelocity(1000, maximumFlingVelocity);
                    int y = (int) VelocityTrackerCompat.getYVelocity(velocityTracker, activePointerId);
                    if(Math.abs(y) > minimumFlingVelocity) {
                        // The sign is flipped because a finger moving down (positive velocity)
                        // scrolls content toward smaller scrollY.
                        int velocityY = -y;
                        int scrollY = getScrollY();
                        // a fling is only possible if the content is not already at the edge it moves towards
                        boolean canFling = !(scrollY <= 0 && velocityY <= 0 || scrollY >= getScrollRange() && velocityY >= 0);
                        float velocityX = 0.0f;
                        float flingVelocityY = velocityY;
                        // The parent gets the fling first; if it takes it, this view neither
                        // reports nor runs its own fling. Otherwise the parent is told whether
                        // this view can fling. Example: scrollY 0 and velocityY -800 means the
                        // content is already at the top and moving up, so canFling is false.
                        if(!dispatchNestedPreFling(velocityX, flingVelocityY)) {
                            dispatchNestedFling(velocityX, flingVelocityY, canFling);
                            if(canFling) {
                                fling(velocityY);
                            }
                        }
                    } else if(scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                        ViewCompat.postInvalidateOnAnimation(this);
                    }
                }
                // The pointer is cleared before endDrag, which also frees the tracker and stops
                // the nested scroll.
                activePointerId = -1;
                endDrag();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(motionEvent);
                // After onSecondaryPointerUp may have switched pointers, the position is read
                // again from whichever pointer is now active.
                lastMotionY = (int) motionEvent.getY(motionEvent.findPointerIndex(activePointerId));
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A newly pressed pointer always becomes the tracked one, starting from its own
                // position.
                int index = MotionEventCompat.getActionIndex(motionEvent);
                lastMotionY = (int) motionEvent.getY(index);
                activePointerId = motionEvent.getPointerId(index);
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that no longer contain the tracked pointer are ignored.
                int activePointerIndex = motionEvent.findPointerIndex(activePointerId);
                if(activePointerIndex != -1) {
                    int y = (int) motionEvent.getY(activePointerIndex);
                    // Positive when the finger moves up. Example: lastMotionY 500 and y 470 give
                    // deltaY 30.
                    int deltaY = lastMotionY - y;
                    // The third argument receives the distance the parent used up, and the fourth
                    // the view's shift in the window. The parent's share is removed from deltaY,
                    // and the shift is applied to the tracked event and the accumulated offset.
                    if(dispatchNestedPreScroll(0, deltaY, scrollOffset, scrollConsumed)) {
                        deltaY -= scrollOffset[1];
                        trackedEvent.offsetLocation(0.0f, (float) scrollConsumed[1]);
                        nestedYOffset += scrollConsumed[1];
                    }
                    // The first move past the slop starts a drag and stops the parent from
                    // intercepting.
                    if(!isBeingDragged && Math.abs(deltaY) > touchSlop) {
                        ViewParent parent = getParent();
                        if(parent != null) {
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                        isBeingDragged = true;
                        // The slop is removed so the drag starts without a jump. Example: deltaY
                        // 30 with a slop of 8 becomes 22, and -30 becomes -22.
                        deltaY = deltaY > 0 ? deltaY - touchSlop : deltaY + touchSlop;
                    }
                    if(isBeingDragged) {
                        // The stored position is shifted by the window movement, so the next delta
                        // is not inflated by the view itself moving.
                        lastMotionY = y - scrollConsumed[1];
                        int oldScrollY = getScrollY();
                        // Nothing changes scrollY between the two reads, so dyConsumed is 0 and
                        // the whole deltaY is offered to the parent as unconsumed. If the parent
                        // moves this view, that shift is applied like the one from the pre-scroll
                        // step.
                        if(dispatchNestedScroll(0, getScrollY() - oldScrollY, 0, deltaY - (getScrollY() - oldScrollY), scrollConsumed)) {
                            lastMotionY -= scrollConsumed[1];
                            trackedEvent.offsetLocation(0.0f, (float) scrollConsumed[1]);
                            nestedYOffset += scrollConsumed[1];
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag springs back only if there is a child and the content is out of
                // range.
                if(isBeingDragged && getChildCount() > 0 && scroller.springBack(getScrollX(), getScrollY(), 0, 0, 0, getScrollRange())) {
                    ViewCompat.postInvalidateOnAnimation(this);
                }
                activePointerId = -1;
                endDrag();
                break;
            case MotionEvent.ACTION_DOWN:
                // If a fling is still running, the touch counts as a drag straight away and the
                // parent may not intercept. The fling is then stopped where it is.
                boolean scrollerRunning = !scroller.isFinished();
                isBeingDragged = scrollerRunning;
                if(scrollerRunning) {
                    ViewParent parent = getParent();
                    if(parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if(!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastMotionY = (int) motionEvent.getY();
                activePointerId = motionEvent.getPointerId(0);
                // Flag 2 is the vertical axis, so only vertical nested scrolling is negotiated
                // with the parent.
                startNestedScroll(2);
                break;
        }
        // On ACTION_UP and ACTION_CANCEL, endDrag has already freed the tracker, so this step is
        // skipped for them.
        if(velocityTracker != null) {
            velocityTracker.addMovement(trackedEvent);
        }
        trackedEvent.recycle();
        // The original event always reaches the WebView, so it still scrolls its own content and
        // handles the touch itself.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }

    @Override
    public int getNestedScrollAxes() {
        // As a nested-scrolling parent this view reports no active axes. onInterceptTouchEvent
        // relies on this value.
        return 0;
    }
}
