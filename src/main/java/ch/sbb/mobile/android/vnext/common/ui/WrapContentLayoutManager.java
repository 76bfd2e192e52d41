/*
 * Lets a RecyclerView with a linear layout size itself to its items. When either dimension is not
 * fixed, onMeasure measures items one at a time through the recycler and adds up their sizes along
 * the orientation until the offered size is reached. It takes the cross size from the first item,
 * adds padding and clamps the result to the limit. measuredSizes is a single scratch pair shared
 * by every item and every pass: initSizes seeds it with an estimate, measureItem overwrites it for
 * each item, and setOrientation zeroes it so the next pass seeds it again.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.lang.reflect.Field;

public class WrapContentLayoutManager extends LinearLayoutManager {

    private final int[] measuredSizes = new int[2];
    /**
     * Estimated size in pixels along the orientation, used for an item before any item has been
     * measured.
     */
    private int defaultSize = 100;
    private boolean skipChildMeasure;

    private int accessibilityMode = View.ACCESSIBILITY_LIVE_REGION_NONE;
    private final Rect decorInsets = new Rect();
    private final RecyclerView recyclerView = null;

    public WrapContentLayoutManager(Context context) {
        super(context);
    }

    public static int unspecifiedMeasureSpec() {
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);
        // These are true for EXACTLY as well as for AT_MOST, so both modes stop the loop once the
        // offered size is filled and clamp the result.
        boolean widthAtMost = widthMode != View.MeasureSpec.UNSPECIFIED;
        boolean heightAtMost = heightMode != View.MeasureSpec.UNSPECIFIED;
        boolean widthExact = widthMode == View.MeasureSpec.EXACTLY;
        boolean heightExact = heightMode == View.MeasureSpec.EXACTLY;
        final int unspecified = unspecifiedMeasureSpec();

        // Either extreme width and height is known, just relay to super.
        if (widthExact && heightExact) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        boolean vertical = getOrientation() == VERTICAL;
        initSizes(widthSize, heightSize, vertical);
        int width;
        int height;

        recycler.clear();

        // Positions below the state's count are measured. For any other position, and for one
        // whose view cannot be fetched, the sizes left in measuredSizes by the previous item or by
        // the seed are counted again.
        final int stateItemCount = state.getItemCount();
        final int adapterItemCount = getItemCount();

        int fullChildrenWidth = 0;
        int fullChildrenHeight = 0;

        // Stops measuring as soon as the children fill the available size
        for (int i = 0; i < adapterItemCount; i++) {
            if (vertical) {
                if (!skipChildMeasure) {
                    if (i < stateItemCount) {
                        measureItem(recycler, i, widthSize, unspecified, measuredSizes);
                    } else {
                        layoutItem(i);
                    }
                }
                // Example, vertical with height AT_MOST 500 and items 200 tall: the sum goes 200,
                // 400, 600, the loop stops after the third item, and the height becomes 600 plus
                // padding, clamped to 500.
                fullChildrenHeight += measuredSizes[1];
                // Only the first item sets the cross size, so later, wider items do not widen the
                // list.
                if (i == 0) {
                    fullChildrenWidth = measuredSizes[0];
                }

                if (heightAtMost && fullChildrenHeight >= heightSize) {
                    break;
                }
            } else {
                if (!skipChildMeasure) {
                    if (i < stateItemCount) {
                        measureItem(recycler, i, unspecified, heightSize, measuredSizes);
                    } else {
                        layoutItem(i);
                    }
                }
                fullChildrenWidth += measuredSizes[0];
                if (i == 0) {
                    fullChildrenHeight = measuredSizes[1];
                }

                if (widthAtMost && fullChildrenWidth >= widthSize) {
                    break;
                }
            }
        }

        // A fixed dimension is taken as offered. Otherwise the content sum plus padding is used,
        // capped by an AT_MOST limit, while an UNSPECIFIED one is left uncapped.
        if (widthExact) {
            width = widthSize;
        } else {
            width = fullChildrenWidth + (getPaddingLeft() + getPaddingRight());
            if (widthAtMost) {
                width = Math.min(width, widthSize);
            }
        }
        if (heightExact) {
            height = heightSize;
        } else {
            height = fullChildrenHeight + (getPaddingTop() + getPaddingBottom());
            if (heightAtMost) {
                height = Math.min(height, heightSize);
            }
        }

        setMeasuredDimension(width, height);

        if (recyclerView != null && accessibilityMode == View.ACCESSIBILITY_LIVE_REGION_POLITE) {
            boolean mustScroll = (vertical && heightAtMost && height >= heightSize) ||
                    (!vertical && widthAtMost && width >= widthSize);
            android.support.v4.view.ViewCompat.setAccessibilityLiveRegion(recyclerView, (mustScroll) ? View.ACCESSIBILITY_LIVE_REGION_NONE : View.ACCESSIBILITY_LIVE_REGION_ASSERTIVE);
        }
    }

    @Override
    public void setOrientation(int orientation) {
        // measuredSizes is checked for null because the base constructor calls setOrientation
        // before this class's field initialisers run.
        if (measuredSizes != null && getOrientation() != orientation) {
            measuredSizes[0] = 0;
            measuredSizes[1] = 0;
        }

        super.setOrientation(orientation);
    }

    private void initSizes(int width, int height, boolean vertical) {
        // Seeds only when both entries are zero, that is on the first pass or after an orientation
        // change. Vertically the item is assumed to be as wide as offered and defaultSize tall;
        // horizontally it is the reverse.
        if (measuredSizes[0] == 0 && measuredSizes[1] == 0) {
            if (vertical) {
                measuredSizes[0] = width;
                measuredSizes[1] = defaultSize;
            } else {
                measuredSizes[0] = defaultSize;
                measuredSizes[1] = height;
            }
        }
    }

    private void layoutItem(final int position) {
    }

    private void measureItem(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] measuredDimension) {
        View view;
        try {
            // Fetching may create and bind a view; a position the recycler cannot supply leaves
            // the output array unchanged.
            view = recycler.getViewForPosition(position);
        } catch (IndexOutOfBoundsException e) {
            return;
        }

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        int horizontalMargin = params.leftMargin + params.rightMargin;
        int verticalMargin = params.topMargin + params.bottomMargin;

        // Marking the insets dirty before the decoration query makes it recompute them for this
        // view, and marking them again after measuring lets the next real layout recompute them as
        // well.
        clearInsetsDirty(params);
        calculateItemDecorationsForChild(view, decorInsets);
        int horizontalDecorTotal = getRightDecorationWidth(view) + getLeftDecorationWidth(view);
        int verticalDecorTotal = getTopDecorationHeight(view) + getBottomDecorationHeight(view);

        // Padding, margins and decoration insets are passed as space already used, so the child
        // spec leaves room for them.
        int widthUsed = horizontalPadding + horizontalMargin + horizontalDecorTotal;
        int heightUsed = verticalPadding + verticalMargin + verticalDecorTotal;

        view.measure(
                RecyclerView.LayoutManager.getChildMeasureSpec(widthSpec, widthUsed, params.width, canScrollHorizontally()),
                RecyclerView.LayoutManager.getChildMeasureSpec(heightSpec, heightUsed, params.height, canScrollVertically())
        );

        // The reported sizes include decorations and margins, which is what the sums in onMeasure
        // need.
        measuredDimension[0] = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
        measuredDimension[1] = getDecoratedMeasuredHeight(view) + params.bottomMargin + params.topMargin;

        clearInsetsDirty(params);
        recycler.recycleView(view);
    }

    private static boolean reflectionEnabled = true;
    private static Field insetsDirtyField;

    // Marks the item decoration insets of the params as dirty via reflection
    private static void clearInsetsDirty(RecyclerView.LayoutParams params) {
        // The flag and the field handle are static, so after one failed lookup or write,
        // reflection stays off for every instance and the handle found once is shared by all of
        // them.
        if (!reflectionEnabled) {
            return;
        }
        try {
            if (insetsDirtyField == null) {
                insetsDirtyField = RecyclerView.LayoutParams.class.getDeclaredField("mInsetsDirty");
                insetsDirtyField.setAccessible(true);
            }
            insetsDirtyField.set(params, true);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            disableReflection();
        }
    }

    private static void disableReflection() {
        reflectionEnabled = false;
    }
}
