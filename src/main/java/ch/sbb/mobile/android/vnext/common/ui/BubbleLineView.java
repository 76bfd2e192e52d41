/*
 * Draws a journey as a horizontal line across the vertical centre of the view, scaled so that the
 * time from the first departure to the last arrival fills the view's width. setVerbindung supplies
 * the section timestamps. On every draw, buildSegments turns those timestamps and the current time
 * into pixel segments with past, future or dashed paints. onDraw then paints a bubble at each
 * section start, the lines between them, an end bar and a bubble at the current position. While
 * the view is attached with realtime on, a runnable is posted on the handler after the refresh
 * interval, and it is removed on detach.
 */
package ch.sbb.mobile.android.vnext.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import ch.sbb.mobile.android.vnext.common.utils.DimensionUtils;
import ch.sbb.mobile.android.vnext.fahrplan.models.SectionTimestamps;
import ch.sbb.mobile.android.vnext.fahrplan.models.VerbindungModel;

import common.design.base.shared.resources.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BubbleLineView extends View {

    private final Path linePath = new Path();
    /**
     * Cleared and rebuilt by buildSegments on every draw, in left-to-right order.
     */
    private final List<BubbleSegment> segments = new ArrayList<>();
    final Handler handler = new Handler();
    private List<SectionTimestamps> sections = Collections.emptyList();
    private final float lineWidth;
    private final float largeBubbleRadius;
    private final float smallBubbleRadius;
    private final float minSpace;
    private final boolean showTransferTimes;
    private long startTime;
    private long endTime;
    /**
     * Last arrival minus first departure, kept at no less than 1 so the zoom factor in onDraw
     * never divides by zero.
     */
    private long duration;
    private boolean showRealtime;
    private Runnable refreshRunnable;
    /**
     * Set in onSizeChanged; onDraw reads its width and height, so a size must have been assigned
     * before the first draw.
     */
    private Rect bounds;
    /**
     * Delay in milliseconds, taken from the refreshSeconds attribute; the default of 1 gives 1000.
     */
    final int refreshInterval;
    private final Paint pastPaint ;
    private final Paint futurePaint;

    private final Paint haloPaint;
    private final Paint futureBubblePaint;
    private final Paint pastBubblePaint;
    private final Paint nowBubblePaint;
    private final Paint dashedPaint;


    public BubbleLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int defaultColorBlack = DimensionUtils.getColor(context, R.color.black);
        int defaultColorRed = DimensionUtils.getColor(context, R.color.red);
        int defaultColorMetal = DimensionUtils.getColor(context, R.color.metal);
        int defaultColorWhite = DimensionUtils.getColor(context, R.color.white);

        int futureColor;
        int nowColor;
        int passedColor;
        int backgroundColor;

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BubbleLineView, 0, 0);
        try {
            lineWidth = typedArray.getDimension(R.styleable.BubbleLineView_bubbleLineWidth, 6);
            largeBubbleRadius = typedArray.getDimension(R.styleable.BubbleLineView_largeBubbleRadius, 15);
            smallBubbleRadius = typedArray.getDimension(R.styleable.BubbleLineView_smallBubbleRadius, 9);
            minSpace = typedArray.getDimension(R.styleable.BubbleLineView_minSpace, 6);
            showTransferTimes = typedArray.getBoolean(R.styleable.BubbleLineView_showTransferTimes, false);
            showRealtime = typedArray.getBoolean(R.styleable.BubbleLineView_showRealtime, true);
            refreshInterval = typedArray.getInt(R.styleable.BubbleLineView_refreshSeconds, 1)*1000;
            futureColor = typedArray.getColor(R.styleable.BubbleLineView_colorFuture, defaultColorBlack);
            nowColor = typedArray.getColor(R.styleable.BubbleLineView_colorNow, defaultColorRed);
            passedColor = typedArray.getColor(R.styleable.BubbleLineView_colorPast, defaultColorMetal);
            backgroundColor = typedArray.getColor(R.styleable.BubbleLineView_colorBackground, defaultColorWhite);
        } finally {
            typedArray.recycle();
        }

        pastPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pastPaint.setStyle(Paint.Style.FILL);
        pastPaint.setStrokeWidth(lineWidth);
        pastPaint.setColor(passedColor);
        pastPaint.setPathEffect(null);

        futurePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        futurePaint.setStyle(Paint.Style.FILL);
        futurePaint.setStrokeWidth(lineWidth);
        futurePaint.setColor(futureColor);
        futurePaint.setPathEffect(null);

        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setStyle(Paint.Style.FILL);
        haloPaint.setColor(backgroundColor);

        futureBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        futureBubblePaint.setStyle(Paint.Style.FILL);
        futureBubblePaint.setColor(futureColor);

        pastBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pastBubblePaint.setStyle(Paint.Style.FILL);
        pastBubblePaint.setColor(passedColor);

        nowBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        nowBubblePaint.setStyle(Paint.Style.FILL);
        nowBubblePaint.setColor(nowColor);

        dashedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dashedPaint.setColor(DimensionUtils.getColor(context, R.color.red));
        dashedPaint.setStrokeWidth(lineWidth);
        dashedPaint.setStyle(Paint.Style.STROKE);
        dashedPaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        // In the layout editor, four back-to-back sample sections around the current time give the
        // preview something to draw.
        if (isInEditMode()) {
            List<SectionTimestamps> timestamps = new ArrayList<>(3);
            long now = System.currentTimeMillis();
            timestamps.add(new SectionTimestamps(now - 60000, now, false));
            timestamps.add(new SectionTimestamps(now, now + 120000, false));
            timestamps.add(new SectionTimestamps(now + 120000, now + 300000, true));
            timestamps.add(new SectionTimestamps(now + 300000, now + 1200000, false));
            setVerbindungsSectionDurations(timestamps);
        }
    }

    private void setVerbindungsSectionDurations(List<SectionTimestamps> timestamps) {
        // Null or empty input falls back to a range of 0 to 1 with no sections, so the scale stays
        // finite and only the end bar is drawn.
        if (timestamps == null || timestamps.isEmpty()) {
            startTime = 0;
            endTime = 1;
            duration = 1;
            sections = Collections.emptyList();
        } else {
            startTime = timestamps.get(0).departure;
            endTime = timestamps.get(timestamps.size() - 1).arrival;
            duration = Math.max(endTime - startTime, 1);
            sections = timestamps;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The refresh is posted only if realtime display is on at the moment the view is attached.
        if (showRealtime) {
            refreshRunnable = new RefreshRunnable(this);
            handler.postDelayed(refreshRunnable, refreshInterval);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (refreshRunnable != null) {
            handler.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Whole seconds; buildSegments subtracts startTime from this value, so section timestamps
        // are compared in the same unit.
        long currentTime = System.currentTimeMillis() / 1000;
        int height = bounds.height();
        int width = bounds.width();
        int halfHeight = height / 2;
        // Pixels per time unit; for example, a 600px wide view with a duration of 1200 gives 0.5.
        double zoomFactor = width / (double) duration;
        boolean showNow = showRealtime;
        long now = buildSegments(width, zoomFactor, currentTime);
        int nowX = (int) (now * zoomFactor);
        // Offset by the large radius so that the bubble's left edge, not its centre, sits at the
        // current position.
        int nowBubbleX = (int) (nowX + largeBubbleRadius);

        for (BubbleSegment segment : segments) {
            // Once the current position reaches a cancelled section, the now bubble is hidden for
            // the rest of this draw.
            if (nowX >= segment.startX && segment.cancelled) {
                showNow = false;
            }

            int lineStart = segment.startX;
            // The segment at x 0 is the journey start and gets a large bubble; its line begins
            // after the bubble's diameter.
            if (segment.startX == 0) {
                canvas.drawCircle(largeBubbleRadius, halfHeight, largeBubbleRadius, segment.fillPaint);
                lineStart = (int) largeBubbleRadius * 2;
            } else if (segment.isBubble) {
                // A circle 2px larger in the background colour is drawn first, as a halo
                // separating the small bubble from the line beneath it.
                canvas.drawCircle(segment.startX + smallBubbleRadius, halfHeight, smallBubbleRadius + 2, haloPaint);
                canvas.drawCircle(segment.startX + smallBubbleRadius, halfHeight, smallBubbleRadius, segment.fillPaint);
                lineStart = (int) (segment.startX + smallBubbleRadius * 2);
            }

            // Only the dashed paint carries a path effect, so cancelled lines go through a path
            // and all others use drawLine.
            if (segment.linePaint.getPathEffect() != null) {
                linePath.reset();
                linePath.moveTo(lineStart, halfHeight);
                linePath.lineTo(segment.endX, halfHeight);
                canvas.drawPath(linePath, segment.linePaint);
            } else {
                canvas.drawLine(lineStart, halfHeight, segment.endX, halfHeight, segment.linePaint);
            }
        }

        // A vertical end bar, inset by half the stroke width so it lies fully inside the view; it
        // takes the past colour once the end time has passed and realtime is on.
        float arrowX = width - lineWidth/2;
        Paint arrowPaint = currentTime > endTime && showRealtime ? pastPaint : futurePaint;
        canvas.drawLine(arrowX, halfHeight - largeBubbleRadius, arrowX, halfHeight + largeBubbleRadius, arrowPaint);

        if (startTime <= currentTime && endTime > currentTime && showNow) {
            canvas.drawCircle(nowBubbleX, halfHeight, largeBubbleRadius, nowBubblePaint);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        bounds = new Rect(0, 0, w, h);
    }

    public void setShowRealtime(boolean showRealtime) {
        // Only redraws; whether the periodic refresh is posted is decided in onAttachedToWindow.
        this.showRealtime = showRealtime;
        invalidate();
    }

    public void setVerbindung(VerbindungModel verbindung) {
        setVerbindungsSectionDurations(verbindung.getDurations());
    }

    /**
     * Turns each section into one or two segments and returns the marker position relative to
     * startTime; when transfer times are hidden, that position is moved so the marker never rests
     * in a transfer gap.
     */
    private long buildSegments(int width, double zoomFactor, long currentTime) {
        int size = sections.size();
        segments.clear();
        long now = currentTime - startTime;
        Iterator<SectionTimestamps> iterator = sections.iterator();
        long position = now;
        for (int i = 0; iterator.hasNext(); i++) {
            SectionTimestamps timestamps = iterator.next();
            long departure = timestamps.departure - startTime;
            long arrival = timestamps.arrival - startTime;
            boolean cancelled = timestamps.getCancellation();
            int startX = (int) (departure * zoomFactor);
            int endX;
            if (i < size - 1) {
                long sectionEnd = sections.get(i + 1).departure - startTime;
                if (!showTransferTimes) {
                    // In a transfer gap the position jumps to the next departure (arrival 100,
                    // next departure 150, now 120 gives 150); inside a section it is stretched
                    // (departure 0, arrival 100, now 50 gives 50*150/100 = 75).
                    if (now >= arrival && now <= sectionEnd) {
                        position = sectionEnd;
                    } else if (departure <= now && now < arrival) {
                        // stretch the progress so the section also covers the following transfer time
                        position = (long) ((float) (sectionEnd - departure) / (arrival - departure) * (now - departure)) + departure;
                    }
                } else {
                    // With transfer times shown, the line stops at the arrival, leaving the gap
                    // before the next departure visible.
                    sectionEnd = arrival;
                }
                // minSpace pixels are cut from the end to leave a gap before the next section's
                // bubble, but endX never falls below startX.
                endX = Math.max((int) (sectionEnd * zoomFactor - minSpace), startX);
            } else {
                // The last section always runs to the right edge, where the end bar is drawn.
                endX = width;
            }

            int x = (int) (position * zoomFactor);
            boolean isBubble;
            Paint fillPaint;
            Paint linePaint;
            // The section holding the marker is split into a past-coloured part from its start to
            // just past x, followed by the remainder.
            if (showRealtime && !cancelled && startX <= x && x < endX) {
                int bubbleEnd = x + (int) largeBubbleRadius;
                BubbleSegment bubble = new BubbleSegment(startX, bubbleEnd, pastBubblePaint, pastPaint, true, false);
                segments.add(bubble);
                // The remainder starts where the past part ends and draws no bubble of its own.
                startX = bubbleEnd;
                isBubble = false;
            } else {
                isBubble = true;
            }

            if (showRealtime) {
                if (cancelled) {
                    linePaint = dashedPaint;
                } else {
                    // x <= startX means the marker has not reached this segment yet.
                    linePaint = x <= startX ? futurePaint : pastPaint;
                }

                fillPaint = x <= startX ? futureBubblePaint : pastBubblePaint;
            } else {
                linePaint = cancelled ? dashedPaint : futurePaint;
                fillPaint = futureBubblePaint;
            }

            BubbleSegment bubble = new BubbleSegment(startX, endX, fillPaint, linePaint, isBubble, cancelled);
            segments.add(bubble);
        }

        // When no section adjusted it, this is simply now.
        return position;
    }

    /**
     * One drawable piece of the line: a pixel range, the paints for its start bubble and its line,
     * whether a bubble is drawn at startX, and whether it is cancelled.
     */
    private class BubbleSegment {
        final int startX;
        final int endX;
        final Paint fillPaint;
        final Paint linePaint;
        final boolean isBubble;
        final boolean cancelled;

        private BubbleSegment(int startX, int endX, Paint fillPaint, Paint linePaint, boolean isBubble, boolean cancelled) {
            this.startX = startX;
            this.endX = endX;
            this.fillPaint = fillPaint;
            this.linePaint = linePaint;
            this.isBubble = isBubble;
            this.cancelled = cancelled;
        }
    }
}
