/*
 * Runs a side-scrolling jump game on a SurfaceView with its own loop thread. start() launches
 * run(), which waits until surfaceChanged has supplied a size, builds bitmaps, paints and sprites
 * once, then repeats update() and drawFrame() until the state is EXIT or the surface is gone.
 * update() moves the scenery, spawns and scrolls obstacles, raises the level over time and ends
 * the round when an obstacle overlaps the player. drawFrame() paints the layers back to front
 * while holding surfaceLock, which surfaceDestroyed also takes. The UI thread drives a round
 * through startGame, setState, stop and touch-down jumps, and the score is elapsed time in tenths
 * of a second, with the best one saved through the easter egg feature.
 */
package ch.sbb.mobile.android.vnext.featureeasteregg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import ch.sbb.mobile.android.vnext.common.FeatureApplication;
import ch.sbb.mobile.android.vnext.common.ServiceLocator;
import ch.sbb.mobile.android.vnext.common.util.DimensionUtils;

import shared.mobile.android.app.core.features.EasterEggFeature;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ListIterator;
import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class GameView extends SurfaceView
        implements Runnable, SurfaceHolder.Callback {

    private Context context;

    private Canvas canvas;

    private Thread gameThread;
    private SurfaceHolder surfaceHolder;

    private int viewWidth;
    private int viewHeight;

    private Player player;
    private Background background;
    private Clouds clouds;
    private Train train;

    private Bitmap coupleBitmap;
    private Bitmap skyBitmap;
    private Bitmap trainEndBitmap;

    /**
     * Static so other code can reach the sprites through getObstacleBitmaps; initialize fills it
     * and release sets it to null.
     */
    private static Bitmap[] obstacleBitmaps;

    /**
     * Set by surfaceChanged and cleared by surfaceDestroyed; the game loop keeps running only
     * while it is true.
     */
    private boolean surfaceReady;
    /**
     * Limits initialize to one run, so the sizes from the first surfaceChanged stay in use even if
     * the surface later changes size.
     */
    private boolean initialized;

    /**
     * Held for a whole frame and by surfaceDestroyed, so the surface cannot be torn down while a
     * frame is being drawn.
     */
    private final Object surfaceLock = new Object();

    private int baseLine;

    /**
     * Preferred horizontal gap between neighboring obstacles, scaled from 300 px at a 1450 px wide
     * view.
     */
    private int spacing;
    /**
     * Smallest overlap area, in square pixels, that still does not count as a hit; see collides.
     */
    private int collisionThreshold;

    /**
     * Starts at 0.75 and falls with each level; smaller values widen the random spread of spawn
     * intervals.
     */
    private float difficulty;
    int level;
    private long startTime;
    /**
     * Long.MAX_VALUE while a round runs, so getScore keeps counting until gameOver sets the real
     * end time.
     */
    private long endTime;
    private String highScoreTextCache;

    private Paint bitmapPaint;
    private Paint scorePaint;
    private Paint highScorePaint;

    private Rect textBounds = new Rect();

    private Random random = new Random();

    /**
     * Volatile because the UI thread writes it through startGame, setState and stop while the game
     * thread reads it on every loop.
     */
    private volatile GameState state;

    private GameListener gameListener;

    /**
     * Set to 0 by reset, which makes the first spawn happen on the first update of a round.
     */
    private long lastSpawnTime;
    private ArrayList<Obstacle> obstacles = new ArrayList<>();

    public enum GameState {
        EXIT, PLAYING, PAUSED
    }

    public GameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        surfaceReady = false;
        initialized = false;
        // Registers for surface callbacks; no sizing or drawing happens until the surface reports
        // its size.
        surfaceHolder = getHolder();
        surfaceHolder.addCallback(this);
    }

    /**
     * Later draws cover earlier ones, so the scenery is drawn first, and obstacles, player and
     * scores are drawn on top only while PLAYING.
     */
    private void drawFrame() {
        synchronized (surfaceLock) {
        if (surfaceReady && surfaceHolder.getSurface().isValid()) {
            canvas = surfaceHolder.lockCanvas();

            // lockCanvas returns null when the surface is not available; the frame is then skipped
            // and there is nothing to unlock.
            if (canvas == null) return;

            // The couple strip sits below the ground line, and the sky bitmap, scaled to baseLine
            // height, fills the area above it.
            canvas.drawBitmap(coupleBitmap, 0, baseLine, bitmapPaint);
            canvas.drawBitmap(skyBitmap, 0, 0, bitmapPaint);
            background.draw(canvas);
            clouds.draw(canvas);
            train.draw(canvas);

            // Anchored to the right edge with its bottom on the ground line.
            canvas.drawBitmap(trainEndBitmap, viewWidth - trainEndBitmap.getWidth(), baseLine - trainEndBitmap.getHeight(), bitmapPaint);

            if (state == GameState.PLAYING) {
                for (Obstacle obstacle : obstacles) {
                    obstacle.draw(canvas);
                }
                player.draw(canvas);

                String highscore = getHighScoreText();
                highScorePaint.getTextBounds(highscore, 0, highscore.length(), textBounds);
                // Right-aligned with a 20 px margin from the right and top edges.
                canvas.drawText(highscore, viewWidth - textBounds.width() - 20, textBounds.height() + 20, highScorePaint);

                String score = getScoreText();
                scorePaint.getTextBounds(score, 0, score.length(), textBounds);
                // The baseline is 2h + 40, which puts it one text height plus 20 px below the high
                // score line at h + 20.
                canvas.drawText(getScoreText(), viewWidth - textBounds.width() - 20, textBounds.height() + textBounds.height() + 40, scorePaint);
            }

            // Posting releases the canvas and must follow every successful lockCanvas.
            surfaceHolder.unlockCanvasAndPost(canvas);
        }
        }
    }

    /**
     * Depends on viewWidth and viewHeight from surfaceChanged, which run() waits for before
     * calling this.
     */
    private void initialize() {
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));

        scorePaint = new Paint();
        highScorePaint = new Paint();
        scorePaint.setColor(Color.BLACK);
        highScorePaint.setColor(Color.BLACK);
        scorePaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()));
        highScorePaint.setTextSize(TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics()));

        Resources resources = context.getResources();
        scorePaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), "fonts/SBBWeb-Bold.ttf"));
        scorePaint.setTextSize(50);
        highScorePaint.setTypeface(Typeface.createFromAsset(resources.getAssets(), "fonts/SBBWeb-Light.ttf"));
        highScorePaint.setTextSize(50);

        coupleBitmap = loadScaledBitmap(R.drawable.easter_egg_couple, viewWidth);
        // Example: a 1080 px high view with a 200 px high couple bitmap gives a baseLine of 880.
        baseLine = viewHeight - coupleBitmap.getHeight();

        // Example: a 1080 px wide view gives (int)(1080 / 1450 * 300) = 223 px.
        spacing = (int) (viewWidth / 1450f * 300); // calculate desirable spacing for standard view width

        player = new Player(this);
        background = new Background(this, viewWidth, viewHeight);
        clouds = new Clouds(this, viewWidth, viewHeight, random);
        train = new Train(this, viewWidth, viewHeight);

        // Each obstacle sprite is scaled to a fixed width in dp, so sizes match across screen
        // densities.
        obstacleBitmaps = new Bitmap[]{loadScaledBitmap(R.drawable.easter_egg_taube, dpToPx(30)),
                loadScaledBitmap(R.drawable.easter_egg_basketball, dpToPx(30)),
                loadScaledBitmap(R.drawable.easter_egg_hund, dpToPx(50)),
                loadScaledBitmap(R.drawable.easter_egg_koffer, dpToPx(30)),
                loadScaledBitmap(R.drawable.easter_egg_hydrant, dpToPx(30)),
                loadScaledBitmap(R.drawable.easter_egg_wagon, dpToPx(40)),
                loadScaledBitmap(R.drawable.easter_egg_kaktus, dpToPx(20)),
                loadScaledBitmap(R.drawable.easter_egg_trex, dpToPx(50)),
                loadScaledBitmap(R.drawable.easter_egg_velo, dpToPx(55)),
                loadScaledBitmap(R.drawable.easter_egg_ubique, dpToPx(30)),
                loadScaledBitmap(R.drawable.easter_egg_tree, dpToPx(30))};

        skyBitmap = loadBitmap(R.drawable.easter_egg_himmel, baseLine);
        trainEndBitmap = loadScaledBitmap(R.drawable.easter_egg_train_end, dpToPx(120));

        // A hit needs more overlap than a square with a side of 20 % of the player size; for size
        // 100 that is 20 x 20 = 400 square px.
        collisionThreshold = (int) Math.pow(player.getSize() * 0.2, 2);

        initialized = true;
    }

    /**
     * Prepares a new round; run() calls it before the loop, and startGame calls it again.
     */
    private void reset() {
        obstacles.clear();
        lastSpawnTime = 0;
        startTime = System.currentTimeMillis();
        endTime = Long.MAX_VALUE;
        level = 0;
        difficulty = 0.75f;
    }

    public static Bitmap[] getObstacleBitmaps() {
        return obstacleBitmaps;
    }

    /**
     * Saves the round length in ms through the feature and reports both scores. The high score
     * text is cleared first so the next read picks up the saved value. gameListener is used
     * without a null check, so setGameListener must be called before the first game over.
     */
    private void gameOver() {
        state = GameState.PAUSED;
        endTime = System.currentTimeMillis();
        highScoreTextCache = null;
        EasterEggFeature feature = (EasterEggFeature) application.getFeature("EasterEggSbbFeature");
        feature.saveHighScore((int) (endTime - startTime));
        gameListener.onGameOver(getHighScore(), getScore());
    }

    private void update() {
        long now = System.currentTimeMillis();
        if (state == GameState.PLAYING) {
            ListIterator<Obstacle> it = obstacles.listIterator();

            Rect playerBounds = player.getBounds();
            while (it.hasNext()) {
                Obstacle obstacle = it.next();
                // Collision is tested before the obstacle moves, against player bounds taken once
                // for this step; a hit ends the round and skips the rest of the step.
                if (collides(playerBounds, obstacle.getBounds())) {
                    gameOver();
                    return;
                }
                obstacle.update(now);

                // Obstacles that are fully past the left edge are removed through the iterator,
                // the only removal allowed during this loop.
                if (obstacle.getX() + obstacle.getWidth() < 0) {
                    it.remove();
                }
            }

            // The level rises when play time passes 10 s times (level + 1), so level 0 becomes 1
            // after 10 s and level 1 becomes 2 after 20 s, at most one step per update.
            if (now - startTime > 1000 * (level + 1) * 10) {
                level++;
                // Difficulty goes 0.75, 0.65 and so on down to about 0.05 after seven levels, then
                // stays there.
                if (difficulty > 0.1) {
                    difficulty -= 0.1;
                }
            }

            background.update(now);
            clouds.update(now);
            player.update(now);
            train.update(now);

            // The spawn interval is 2000 ms plus a Gaussian term scaled by (1 - difficulty) * 800.
            // At 0.75 that is 2000 + 200 * (0.5 + g), about 2100 ms on average. Later levels
            // spread it wider, and a negative draw can make it shorter than 2000 ms.
            if (now - lastSpawnTime > 2000 + (1 - difficulty) * 800 * (0.5 + random.nextGaussian())) {
                Obstacle obstacle = new Obstacle(this, viewWidth, viewHeight, level, random);
                obstacles.add(obstacle);
                Collections.sort(obstacles);
                int idx = obstacles.indexOf(obstacle);
                if (idx > 0) {
                    Obstacle before = obstacles.get(idx - 1);
                    int distance = obstacle.getX() - before.getX();
                    // If the gap to the previous obstacle in sorted order is within one player
                    // size of the preferred spacing, the new obstacle is shifted by one player
                    // size, left or right at random.
                    if (Math.abs(spacing - distance) < player.getSize()) {
                        obstacle.shift(random.nextBoolean() ? -player.getSize() : player.getSize());
                    }
                }
                lastSpawnTime = now;
            }
        } else {
            background.update(now);
            clouds.update(now);
            train.update(now);
        }
    }

    /**
     * Recycled bitmaps cannot be drawn, so no frame may be drawn after this call.
     */
    public void release() {
        trainEndBitmap.recycle();
        skyBitmap.recycle();
        coupleBitmap.recycle();
        train.release();
        for (Bitmap bitmap : obstacleBitmaps) {
            bitmap.recycle();
        }
        obstacleBitmaps = null;

        player.release();
        background.release();
        clouds.release();
    }

    /**
     * EXIT ends both loops in run(); the call then waits for the game thread to finish, and an
     * interrupt while waiting is only logged.
     */
    public synchronized void stop() {
        state = GameState.EXIT;
        try {
            if (gameThread != null && gameThread.isAlive())
                gameThread.join();
        } catch (InterruptedException e) {
            Log.e("GameView", e.getMessage(), e);
        }
    }

    public void startGame() {
        reset();
        state = GameState.PLAYING;
    }

    public synchronized void start() {
        // A fresh thread is created on each call because a Thread can only be started once.
        gameThread = new Thread(this);
        gameThread.start();
    }

    public int getBaseLine() {
        return baseLine;
    }

    public Paint getBitmapPaint() {
        return bitmapPaint;
    }

    public int getHighScore() {
        EasterEggFeature feature = (EasterEggFeature) application.getFeature("EasterEggSbbFeature");
        // The saved value is in ms, and dividing by 100 gives the same tenths-of-a-second unit as
        // getScore; for example, 12,345 ms shows as 123.
        return feature.getHighScore() / 100;
    }

    public String getHighScoreText() {
        // An empty string counts as not cached, so while no high score exists the feature is
        // queried on every call.
        if (StringUtils.isNotEmpty(highScoreTextCache)) {
            return highScoreTextCache;
        }
        int highScore = getHighScore();
        if (highScore != 0) {
            highScoreTextCache = "Highscore: " + String.valueOf(highScore);
        } else {
            highScoreTextCache = "";
        }
        return highScoreTextCache;
    }

    public int getScore() {
        // Elapsed ms up to now, or up to endTime once the round is over, divided by 100; for
        // example, 12,345 ms gives 123.
        return (int) (Math.min(endTime, System.currentTimeMillis()) - startTime) / 100;
    }

    public String getScoreText() {
        return String.valueOf(getScore());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits, so only the first finger's ACTION_DOWN triggers
        // a jump.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (state == GameState.PLAYING) {
                    if (player != null) {
                        player.jump();
                    }
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    public void run() {

        // Polls every 100 ms until the surface has a size or the game is stopped.
        while (state != GameState.EXIT && !surfaceReady) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Log.e("GameView", e.getMessage(), e);
            }
        }

        // Initialization runs on this thread, only once and only if the game was not stopped while
        // waiting.
        if (state != GameState.EXIT && !initialized) {
            initialize();
        }

        reset();

        // Each pass is one update followed by one frame; the loop ends on EXIT or when
        // surfaceDestroyed clears surfaceReady.
        while (state != GameState.EXIT && surfaceReady) {
            update();
            drawFrame();
        }
    }


    public void setGameListener(GameListener gameListener) {
        this.gameListener = gameListener;
    }

    public void setState(GameState state) {
        this.state = state;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        this.viewWidth = width;
        this.viewHeight = height;
        // Marking the surface ready releases the wait in run().
        surfaceReady = true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Clears the new surface to white so nothing stale shows before the first frame.
        Canvas canvas = surfaceHolder.lockCanvas();
        canvas.drawColor(Color.WHITE);
        surfaceHolder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Taking surfaceLock makes this wait for any frame in progress, so the surface is not
        // destroyed under drawFrame.
        synchronized (surfaceLock) {
            surfaceReady = false;
        }
    }

    public Bitmap loadScaledBitmap(int ressourceId, int targetWidth) {
        return BitmapLoader.loadScaledToWidth(getResources(), ressourceId, targetWidth);
    }

    public Bitmap loadBitmap(int ressourceId, int targetHeight) {
        return BitmapLoader.loadScaledToHeight(getResources(), ressourceId, targetHeight);
    }

    public int dpToPx(int dp) {
        return DimensionUtils.dpToPx(getResources(), dp);
    }

    private boolean collides(Rect p, Rect o) {
        // Computes the intersection area, with each side clamped at 0 when the rectangles do not
        // overlap. For example, player 0..100 x 0..100 and obstacle 90..150 x 50..120 overlap 10 x
        // 50 = 500, which is above a threshold of 400, so they collide.
        int c = Math.max(0, Math.min(p.right, o.right) - Math.max(p.left, o.left)) * Math.max(0, Math.min(p.bottom, o.bottom) - Math.max(p.top, o.top));
        return c > collisionThreshold;
    }

    /**
     * Resolved once at construction; the easter egg feature is looked up from it by its id string.
     */
    final FeatureApplication application = (FeatureApplication) ServiceLocator.getApplication();
}
