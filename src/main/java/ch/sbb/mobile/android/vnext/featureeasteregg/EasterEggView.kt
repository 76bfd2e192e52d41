/*
 * Runs a side-scrolling obstacle game on the EasterEggBaseView drawing surface. onSurfaceCreated
 * scales every bitmap to the surface size and builds the scene objects, and only then clears
 * notReady so that drawFrame starts working. Each drawFrame checks collisions, advances the scene,
 * raises the level over time, spawns obstacles and draws everything. start resets the timers and
 * switches to PLAYING, and a touch makes the player jump. A collision freezes the score, saves it
 * and posts the game-over call to the host fragment, and onRenderStopped recycles the bitmaps.
 */
package ch.sbb.mobile.android.vnext.featureeasteregg

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.findFragment
import app.easteregg.BitmapScaler
import app.easteregg.CloudLayer
import app.easteregg.EasterEggBaseView
import app.easteregg.EasterEggFragment
import app.easteregg.EasterEggPreferences
import app.easteregg.Mountain
import app.easteregg.Obstacle
import app.easteregg.Player
import app.easteregg.StationClock
import app.ui.helpers.dpToPx
import java.util.Random
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.pow

class EasterEggView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : EasterEggBaseView(context, attrs, defStyleAttr) {
    companion object {}

    enum class GameState {
        PLAYING, PAUSED
    }

    private lateinit var player: Player
    private var minGap = 0
    private lateinit var clouds: CloudLayer
    private lateinit var mountain: Mountain
    private lateinit var sbbClock: StationClock

    private var state = GameState.PAUSED

    private lateinit var passanten: Bitmap
    private lateinit var himmel: Bitmap
    private lateinit var trainEnd: Bitmap

    var obstacleBitmaps: Array<Bitmap>? = null

    /**
     * Stays true while bitmaps load, and also when the surface is too short for the ground bitmap,
     * so drawFrame draws nothing then.
     */
    private var notReady = true

    /**
     * While a game is running, endTime is Long.MAX_VALUE, so score follows the clock; endGame sets
     * it to the current time, which freezes the score.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0

    private var height = 0
    private var width = 0
    var baseLine = 0
        private set

    val bitmapPaint: Paint = Paint(Paint.FILTER_BITMAP_FLAG).apply {
        isAntiAlias = true
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
    }

    private val textPaint = Paint().apply {
        color = Color.BLACK
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 20F,
            context.resources.displayMetrics
        )
        typeface = ResourcesCompat.getFont(context, R.font.sbbweb_bold)
        textSize = 50F
    }

    /**
     * An empty string means the text must be rebuilt; endGame clears it so the next frame shows
     * the newly saved high score.
     */
    private var highScoreText = ""

    private val textBounds = Rect()

    private val random = Random()

    var level = 0

    /**
     * Minimum overlap area in square pixels that counts as a hit; onSurfaceCreated sets it.
     */
    private var collisionThreshold = 0

    private val obstacles = ArrayList<Obstacle>()

    private var lastObstacleTime: Long = 0

    private var speedFactor = 0f

    private val easterEggPreferences by lazy {
        EasterEggPreferences.get(context)
    }

    /**
     * findFragment throws IllegalStateException when the view is not inside a fragment; that gives
     * null, and the result is computed only once.
     */
    private val correspondingFragment by lazy {
        try {
            findFragment<EasterEggFragment>()
        } catch (e: IllegalStateException) {
            null
        }
    }

    private fun getHighScoreText(): String {
        // With a high score of 0 the text stays empty, so it is recomputed on every call.
        if (highScoreText.isEmpty()) {
            val highScore = highScore
            highScoreText = if (highScore != 0) "Highscore: $highScore" else ""
        }
        return highScoreText
    }

    /**
     * Area of the intersection, with each side clamped at 0 when the rectangles are apart.
     * Example: (0,0,10,10) and (5,5,20,20) give 5 × 5 = 25, which counts as a hit only if it is
     * above collisionThreshold.
     */
    private fun overlaps(r1: Rect, r2: Rect): Boolean {
        val xOverlap = 0.coerceAtLeast(r1.right.coerceAtMost(r2.right) - r1.left.coerceAtLeast(r2.left))
        val yOverlap = 0.coerceAtLeast(r1.bottom.coerceAtMost(r2.bottom) - r1.top.coerceAtLeast(r2.top))
        return xOverlap * yOverlap > collisionThreshold
    }

    /**
     * The isInitialized checks are needed because onSurfaceCreated can return early, after loading
     * passanten but before creating the other objects; obstacleBitmaps is nulled so it is not
     * recycled twice.
     */
    private fun recycleBitmaps() {
        if (::trainEnd.isInitialized && !trainEnd.isRecycled) trainEnd.recycle()
        if (::himmel.isInitialized && !himmel.isRecycled) himmel.recycle()
        if (::passanten.isInitialized && !passanten.isRecycled) passanten.recycle()
        obstacleBitmaps?.let {
            for (bitmap in it) {
                if (!bitmap.isRecycled) bitmap.recycle()
            }
            obstacleBitmaps = null
        }
        if (::sbbClock.isInitialized) sbbClock.recycle()
        if (::player.isInitialized) player.recycle()
        if (::mountain.isInitialized) mountain.recycle()
        if (::clouds.isInitialized) clouds.release()
    }

    /**
     * lastObstacleTime 0 lets the first playing frame spawn an obstacle at once, since the current
     * time is far past 0.
     */
    private fun resetGame() {
        obstacles.clear()
        lastObstacleTime = 0
        startTime = System.currentTimeMillis()
        endTime = Long.MAX_VALUE
        level = 0
        speedFactor = 0.75f
    }

    /**
     * The fragment call is posted to the view's message queue, not run inside drawFrame; highScore
     * is read after saveHighScore has run.
     */
    private fun endGame() {
        state = GameState.PAUSED
        endTime = System.currentTimeMillis()
        highScoreText = ""
        easterEggPreferences.saveHighScore(score)
        post {
            correspondingFragment?.showGameOver(highScore, score)
        }
    }

    override fun onSurfaceSizeChanged(newWidth: Int, newHeight: Int) {
        // nothing to do
    }

    override fun drawFrame(canvas: Canvas) {
        if (notReady) return
        // Hits are checked against the positions from the previous frame, before each obstacle
        // updates; obstacles whose right edge is past x = 0 are dropped.
        var nowTime = System.currentTimeMillis()
        if (state == GameState.PLAYING) {
            val obstacleIter = obstacles.listIterator()
            val playerBounds = player.getBounds()
            while (obstacleIter.hasNext()) {
                val ob = obstacleIter.next()
                if (overlaps(playerBounds, ob.getBounds())) {
                    endGame()
                    // Returning here skips drawing for the frame where the collision happened.
                    return
                }
                ob.update(nowTime)
                if (ob.getX() + ob.getWidth() < 0) obstacleIter.remove()
            }
            // Level n + 1 begins once (n + 1) × 10 s have passed since the start: level 1 at 10 s,
            // level 2 at 20 s. Each step lowers speedFactor by 0.1 while it is above 0.1.
            val difficultyTime = nowTime - startTime
            if (difficultyTime > (level + 1) * 10 * 1000) {
                level++
                if (speedFactor > 0.1) speedFactor -= 0.1f
            }
            mountain.update(nowTime)
            clouds.advance(nowTime)
            player.update(nowTime)
            sbbClock.update(nowTime)
            // With speedFactor 0.75 this is 800 × 0.25 = 200, so the next spawn comes after
            // (gaussian + 0.5) × 200 + 2000 ms, which is 2100 ms for a draw of 0. A negative draw
            // can bring it below 2000.
            val framesBetweenObstacles = 800 * (1 - speedFactor)
            if (nowTime - lastObstacleTime > (random.nextGaussian() + 0.5) * framesBetweenObstacles + 2000) {
                val ob = Obstacle(this, width, level, random)
                obstacles.add(ob)
                // Sorted by Obstacle's own ordering. If the new obstacle's gap to the one before
                // it is within player width of minGap, it is shifted by plus or minus the player
                // width.
                obstacles.sort()
                val pos = obstacles.indexOf(ob)
                if (pos > 0) {
                    val previous = obstacles[pos - 1]
                    val gap = ob.getX() - previous.getX()
                    val difference = abs(minGap - gap)
                    if (difference < player.getWidth()) {
                        val offset = if (random.nextBoolean()) -player.getWidth() else player.getWidth()
                        ob.shift(offset)
                    }
                }
                lastObstacleTime = nowTime
            }
        } else {
            mountain.update(nowTime)
            clouds.advance(nowTime)
            sbbClock.update(nowTime)
        }
        // Draw order sets the layers: ground strip at baseLine, sky from the top, then mountain,
        // clouds, clock and the train end, with its bottom right corner at baseLine and the right
        // edge.
        canvas.drawBitmap(passanten, 0f, baseLine.toFloat(), bitmapPaint)
        canvas.drawBitmap(himmel, 0f, 0f, bitmapPaint)
        mountain.draw(canvas)
        clouds.draw(canvas)
        sbbClock.draw(canvas)
        canvas.drawBitmap(
            trainEnd,
            (width - trainEnd.width).toFloat(),
            (baseLine - trainEnd.height).toFloat(),
            bitmapPaint
        )
        // Obstacles, the player and the texts are drawn only while playing; a paused game shows
        // only the background.
        if (state == GameState.PLAYING) {
            for (ob in obstacles) {
                ob.draw(canvas)
            }
            player.draw(canvas)
            var texts = getHighScoreText()
            textPaint.getTextBounds(texts, 0, texts.length, textBounds)
            // Right-aligned 20 px from the right edge. The score line below it sits at twice the
            // text height plus 40 px.
            canvas.drawText(
                texts,
                (width - textBounds.width() - 20).toFloat(),
                (textBounds.height() + 20).toFloat(),
                textPaint
            )
            texts = scoreText
            textPaint.getTextBounds(texts, 0, texts.length, textBounds)
            canvas.drawText(
                texts,
                (width - textBounds.width() - 20).toFloat(),
                (textBounds.height() + textBounds.height() + 40).toFloat(),
                textPaint
            )
        }
    }

    override fun onSurfaceCreated(width: Int, height: Int) {
        // Set first so that drawFrame skips frames while the objects below are replaced.
        notReady = true
        this.width = width
        this.height = height
        passanten = loadBitmapByWidth(R.drawable.easter_egg_couple, width)
        baseLine = this.height - passanten.height
        // A ground bitmap taller than the surface leaves notReady true and the scene objects
        // uncreated.
        if (baseLine < 0) return
        // Scales a 300 px gap at 1450 px width: a 1080 px surface gives 1080 / 1450 × 300 ≈ 223.
        minGap = ((width / 1450f) * 300f).toInt()
        player = Player(this)
        mountain = Mountain(this, width)
        clouds = CloudLayer(this, height, random)
        sbbClock = StationClock(this, width)
        // Eleven obstacle bitmaps, scaled to widths given in dp and converted to pixels.
        obstacleBitmaps = arrayOf(
            loadBitmapByWidth(R.drawable.easter_egg_taube, 30.dpToPx(context).toInt()),
            loadBitmapByWidth(R.drawable.easter_egg_basketball, 30.dpToPx(context).toInt()),
            loadBitmapByWidth(R.drawable.easter_egg_hund, 50.dpToPx(context).toInt()),
            loadBitmapByWidth(R.drawable.easter_egg_koffer, 30.dpToPx(context).toInt()),
            loadBitmapByWidth(R.drawable.easter_egg_hydrant, 30.dpToPx(context).toInt()),
            loadBitmapByWidth(R.drawable.easter_egg_wagon, 40.dpToPx(context).toInt()),
            loadBitmapByWidth(R.drawable.easter_egg_kaktus, 20.dpToPx(context).toInt()),
            loadBitmapByWidth(R.drawable.easter_egg_trex, 50.dpToPx(context).toInt()),
            loadBitmapByWidth(R.drawable.easter_egg_velo, 55.dpToPx(context).toInt()),
            loadBitmapByWidth(R.drawable.easter_egg_ubique, 30.dpToPx(context).toInt()),
            loadBitmapByWidth(R.drawable.easter_egg_tree, 30.dpToPx(context).toInt())
        )
        himmel = loadBitmapByHeight(R.drawable.easter_egg_himmel, baseLine)
        trainEnd = loadBitmapByWidth(R.drawable.easter_egg_train_end, 120.dpToPx(context).toInt())
        // The hit area must exceed the square of 20 % of the player width: a 100 px player gives
        // 20² = 400 px².
        collisionThreshold = (player.getWidth() * 0.2).pow(2.0).toInt()
        notReady = false
    }

    override fun onRenderStopped() {
        recycleBitmaps()
    }

    fun pause() {
        state = GameState.PAUSED
    }

    fun start() {
        resetGame()
        state = GameState.PLAYING
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        if ((motionEvent.action and MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN && state == GameState.PLAYING) {
            if (::player.isInitialized) {
                player.jump()
            }
        }
        return true
    }

    val score: Int
        get() = ((min(endTime, System.currentTimeMillis()) - startTime).toInt()) / 100

    val scoreText: String
        get() = score.toString()

    private val highScore: Int
        get() = easterEggPreferences.getHighScore()

    /**
     * The bitmap is scaled by BitmapScaler to the given pixel height; loadBitmapByWidth below does
     * the same for width.
     */
    fun loadBitmapByHeight(@DrawableRes drawableId: Int, pxHeight: Int): Bitmap {
        return BitmapScaler.decodeScaledBitmapByHeight(resources, drawableId, pxHeight)
    }

    fun loadBitmapByWidth(@DrawableRes drawableId: Int, pxWidth: Int): Bitmap {
        return BitmapScaler.decodeScaledBitmapByWidth(resources, drawableId, pxWidth)
    }
}
