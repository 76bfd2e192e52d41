package ch.sbb.mobile.android.vnext.featureautomaticticketing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

/**
 * Scrolls each frame from left to right across the surface on a worker thread, then moves on to
 * the next frame and wraps around after the last one.
 */
public class AnimatedImageView extends SurfaceView implements Runnable, SurfaceHolder.Callback {

    private SurfaceHolder holder;
    private Thread animationThread;
    private Paint paint;
    private ArrayList<Integer> frameIds;
    private int frameIndex;
    private Bitmap currentBitmap;
    private int currentWidth, currentHeight, viewWidth, viewHeight;
    private int[] frameWidths;
    private int[] frameHeights;
    private int scrollStep; //calculated in setFrames()
    private float progress;
    private float travelDistance;
    private long lastFrameTime;
    private volatile boolean running;

    public AnimatedImageView(Context context) {
        this(context, null);
    }

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        frameIndex = 0;
        progress = 0;
        travelDistance = 0;
        lastFrameTime = 0;


        animationThread = null;
        running = false;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        holder = getHolder();  //Get hold of access to the SurfaceView
        holder.addCallback(this);
    }

    /**
     * Set new frames to animate Does a "restart"
     */
    public synchronized void setFrames(ArrayList<Integer> ids) {
        // A null list is ignored, so the old frames and running state stay as they were.
        if (ids == null) return;

        //save running state
        boolean running = this.running;

        //stop
        this.stop();

        //(re-)set frames
        this.frameIds = ids;
        // Frame sizes depend on viewHeight, so they are measured again whenever the surface size
        // changes.
        this.frameWidths = new int[ids.size()];
        this.frameHeights = new int[ids.size()];
        int[] frameSize;
        for (int i = 0; i < this.frameIds.size(); i++) {
            frameSize = measureFrame(this.frameIds.get(i));
            this.frameWidths[i] = frameSize[0];
            this.frameHeights[i] = frameSize[1];
        }

        //re-calculate values
        //pixels to travel per second: half the view width
        this.scrollStep = (int) (this.viewWidth * 0.5);

        // start animation again if it was previously running
        if (running) this.start();
    }

    /**
     * Get bitmap for current index in frame array
     */
    public Bitmap getCurrentBitmap() {

        // id and display values of current frame
        int frameId = this.frameIds.get(this.frameIndex);

        //load drawable of current frame
        Drawable d = ContextCompat.getDrawable(this.getContext(), frameId);

        // Below API 21 the drawable is wrapped and mutated so changes to it do not touch the
        // shared cached instance.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            d = DrawableCompat.wrap(d).mutate();
        }

        //value to save for use in following calculations
        int frameWidth = this.frameWidths[this.frameIndex];
        int frameHeight = this.frameHeights[this.frameIndex];

        //update current size
        this.currentWidth = this.frameWidths[this.frameIndex];
        this.currentHeight = this.frameHeights[this.frameIndex];

        // update distance in travel direction
        this.travelDistance = this.getWidth() + this.currentWidth;

        //make bitmap
        Bitmap bm = Bitmap.createBitmap(frameWidth, frameHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bm);
        d.setBounds(0, 0, c.getWidth(), c.getHeight());
        d.draw(c);

        return bm;
    }

    /**
     * Animation worker thread
     */
    @Override
    public void run() {
        // Busy-loops while the surface is not valid or no canvas can be locked, and never sleeps.
        while (running) {

            //wait until surface is ready
            if (this.holder.getSurface().isValid() == false) continue;

            //check
            Canvas canvas = this.holder.lockCanvas();
            if (canvas == null) continue;

            //measure frame time
            long now = System.currentTimeMillis();
            long frameTime = now - this.lastFrameTime;
            this.lastFrameTime = now;

            //load bitmap of the current frame at the start of each cycle
            if (this.progress == 0) {
                //free
                if (this.currentBitmap != null && !this.currentBitmap.isRecycled())
                    this.currentBitmap.recycle();

                //re-paint
                this.currentBitmap = this.getCurrentBitmap();

                //so no default 0 delta time
                frameTime = 10;
            }

            //calculate position
            float delta = this.scrollStep * frameTime / 1000;  //scrollStep holds pixel to travel for one second
            float position = this.progress * this.travelDistance + delta;  //float, not int to avoid rounding errors

            //draw background
            canvas.drawColor(Color.WHITE);

            //draw bitmap aligned to the bottom
            canvas.drawBitmap(
                    this.currentBitmap,
                    -this.currentWidth + position,
                    (this.viewHeight - this.currentHeight),
                    this.paint
            );

            //move forward for partial next step
            if (this.progress > 1) {
                this.progress = 0;
                this.frameIndex++;

                //stay in frame index bounds
                if (this.frameIndex >= this.frameIds.size()) this.frameIndex = 0;
            } else {
                //calculate distance of image portion from left to right
                this.progress = position / this.travelDistance;
            }

            this.holder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Stop animation
     */
    public synchronized void stop() {
        // Blocks the caller until the worker loop ends, and an interrupt is swallowed. stop() is
        // synchronized and is called from setFrames(), so run() must not need this lock.
        this.running = false;
        try {
            if (animationThread != null) {
                this.animationThread.join();
            }
        } catch (InterruptedException e) {
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        this.viewWidth = width;
        this.viewHeight = height;

        //re-calculate values
        this.setFrames(this.frameIds);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // lockCanvas() can return null, which would make drawColor throw here.
        Canvas canvas = holder.lockCanvas();
        canvas.drawColor(Color.WHITE);
        this.holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.stop();
        // Stops the thread first, so the worker cannot draw a bitmap that is being recycled.
        if (this.currentBitmap != null && !this.currentBitmap.isRecycled()) this.currentBitmap.recycle();
    }

    /**
     * Start animation
     */
    public synchronized void start() {
        // Resets to the first frame, so any start begins at the first frame, off the left edge.
        // Without frames, running is set but no thread is started.
        this.running = true;
        this.frameIndex = 0;
        this.progress = 0;

        if (this.frameIds != null) {
            this.animationThread = new Thread(this);
            this.animationThread.start();
        }
    }

    /**
     * Get frame size scaled to screen density
     */
    private int[] measureFrame(int frameId) {
        //load drawable of current frame
        Drawable d = ContextCompat.getDrawable(this.getContext(), frameId);
        //handle versions below lollipop
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            d = DrawableCompat.wrap(d).mutate();
        }

        // calculate device pixels from density independent pixel (we have them in dp)
        float scale = getContext().getResources().getDisplayMetrics().density;

        // scaled dimensions
        int frameWidth = Math.round(d.getIntrinsicWidth() * scale);
        int frameHeight = Math.round(d.getIntrinsicHeight() * scale);

        //downscale to image view
        if (frameHeight > this.viewHeight) {
            frameWidth = Math.round((float) frameWidth * this.viewHeight / frameHeight);
            frameHeight = this.viewHeight;
        }

        return new int[]{frameWidth, frameHeight};
    }
}
