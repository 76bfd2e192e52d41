/*
 * Scrolls a layered illustration with OpenGL ES 2.0, where each layer is a row of bitmap tiles
 * moving left at its own speed. Once the surface has a size and the animation is on,
 * resetRatioAndKickstartAnimation scales to the background and starts a coroutine per eligible
 * layer. That coroutine decodes a bitmap off the GL thread and queues its texture upload into
 * pendingTiles. onDrawFrame appends pending tiles to their layer, moves all tiles by elapsed time,
 * and every 100 ms queues processTiles to request more tiles and drop off-screen ones.
 * cycleAnimator sets the speed factor progress, and job ties decodes to the current tile set.
 */
package ch.sbb.mobile.android.vnext.featureeasyride.views.opengl

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.drawable.Drawable
import android.opengl.GLES20
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.journey.extensions.readFloatBuffer
import app.journey.extensions.toColorVector
import ch.sbb.mobile.android.vnext.featureeasyride.R
import app.auth.sms.ShaderProgram
import app.auth.sms.TexturedTile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.floor
import kotlin.math.max
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import math.Matrix4
import math.Size
import math.Vector3
import ui.animation.LayerAnimation

class AnimatedIlluView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : OpenGlTextureView(context, attrs, defStyleAttr) {

    private var viewportWidth = 0
    private var viewportHeight = 0

    private var panY = 0f
    private var panX = 0f

    /**
     * Set by startAnimation and cleared by stopAnimation; while false, onDrawFrame only clears the
     * screen and scheduleRatioUpdate does nothing.
     */
    var animating = false

    /**
     * Read by startAnimation: true ramps progress from 0 with a fade-in, false starts at full
     * speed and full alpha. It also makes every layer get tiles in
     * resetRatioAndKickstartAnimation, not only repeating or static ones.
     */
    var withAcceleration = false

    private var backgroundDrawable: Drawable? = null

    /**
     * Scale from drawable pixels to viewport pixels; tile sizes are multiplied by it and the
     * per-frame time step is divided by it.
     */
    private var ratio = 0f
    /**
     * Speed factor in 0..1 written by cycleAnimator; layers that are not acceleration-independent
     * move in proportion to it, so 0 halts them.
     */
    private var progress = 0f
    /**
     * Constant factor used in place of progress for acceleration-independent layers.
     */
    private val speed = 1f
    /**
     * Time of the previous frame, kept current even while not animating so the first animated
     * frame does not see a large gap.
     */
    private var lastFrameTime = 0L
    /**
     * Time gathered since the last processTiles request; reset to 0 once it reaches 100 ms.
     */
    private var elapsedTime = 0L

    private var layers = setOf<LayerAnimation>()

    /**
     * Plays 0 to 1 over 10 s into progress; startAnimation starts it when accelerating, and
     * touches reverse or restart it.
     */
    private var cycleAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 10000
        addUpdateListener(::onCycleUpdate)
    }

    /**
     * Fades the view's alpha from 0 to 1 over 500 ms; startAnimation attaches the onEnd callback
     * to its end.
     */
    private var fadeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 500
        addUpdateListener(::onFadeUpdate)
    }

    /**
     * Tiles per layer, left to right; only layers given a list here receive tiles. Like
     * pendingTiles, it is touched only in onDrawFrame and in blocks passed to queueEvent.
     */
    private val tilesByLayer = mutableMapOf<LayerAnimation, MutableList<TexturedTile>>()
    /**
     * At most one uploaded tile per layer, waiting for onDrawFrame to place it after the layer's
     * last tile.
     */
    private val pendingTiles = mutableMapOf<LayerAnimation, TexturedTile?>()

    /**
     * Camera height; with zFar 10, the z = 0 plane lies exactly at the far distance of the
     * projection.
     */
    private var eyeZ = 10f
    private val projectionMatrix: Matrix4 = Matrix4()
    private val viewMatrix: Matrix4 = Matrix4()
    private val mvpMatrix: Matrix4 = Matrix4()
    private val eyeVector: Vector3 = Vector3()
    private val centerVector: Vector3 = Vector3()
    private val upVector: Vector3 = Vector3(x = 0f, y = 1f, z = 0f)

    /**
     * Direct native-order buffer sized for one 4x4 float matrix, 16 floats of 4 bytes each.
     */
    private val mvpBuffer: ByteBuffer = ByteBuffer.allocateDirect(16 * 4).order(ByteOrder.nativeOrder())
    private val mvpArray = FloatArray(16)

    /**
     * Swapping job cancels running decodes, and any upload they still queue is dropped because its
     * captured job no longer matches.
     */
    private fun resetTiles() {
        job.cancel()
        job = Job()
        tilesByLayer.clear()
        pendingTiles.clear()
        layers.forEach {
            it.reset()
        }
    }

    /**
     * Called from startAnimation, onSurfaceChanged and setLayers, so whichever of them comes last
     * with a sized surface and animating on triggers the reset, and each later qualifying call
     * triggers it again.
     */
    private fun scheduleRatioUpdate() {
        if (viewportWidth != 0 && animating) {
            queueEvent(::resetRatioAndKickstartAnimation)
        }
    }

    /**
     * Does nothing if already animating. With withAcceleration, progress starts at 0 and reaches 1
     * after 10 s, alpha reaches 1 after 500 ms and onEnd runs then; otherwise progress is 1 and
     * onEnd runs at once.
     */
    fun startAnimation(onEnd: (() -> Unit)?) {
        if (!animating) {
            animating = true
            // Cancel first so a run left from an earlier start does not keep writing progress or
            // alpha.
            cycleAnimator.cancel()
            fadeAnimator.cancel()
            progress = if (withAcceleration) 0f else 1f
            setRenderMode(true)
            visibility = View.VISIBLE

            if (withAcceleration) {
                cycleAnimator.start()
                // Clearing listeners first keeps an onEnd from an earlier start from also being
                // called.
                fadeAnimator.removeAllListeners()
                fadeAnimator.addListener(
                    object : Animator.AnimatorListener {
                        override fun onAnimationStart(animation: Animator) {
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            onEnd?.invoke()
                        }

                        override fun onAnimationCancel(animation: Animator) {
                        }

                        override fun onAnimationRepeat(animation: Animator) {
                        }
                    },
                )
                fadeAnimator.start()
            } else {
                alpha = 1f
                onEnd?.invoke()
            }
            scheduleRatioUpdate()
        }
    }

    /**
     * Halts drawing via setRenderMode(false) and hides the view; tiles stay until the next ratio
     * reset replaces them.
     */
    fun stopAnimation() {
        animating = false
        cycleAnimator.cancel()
        fadeAnimator.cancel()
        setRenderMode(false)
        visibility = View.GONE
    }

    override fun onDrawFrame(unused: GL10) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT or GLES20.GL_DEPTH_BUFFER_BIT)
        val time = System.currentTimeMillis()
        // While stopped, only the clear runs; lastFrameTime still moves so deltaTime stays one
        // frame long when animating resumes.
        if (!animating) {
            lastFrameTime = time
            return
        }
        val deltaTime = time - lastFrameTime
        lastFrameTime = time
        // The camera looks straight down the z axis from eyeZ at the pan point, and mvp is
        // projection times this view.
        eyeVector.set(x = panX, y = panY, z = eyeZ)
        centerVector.set(x = panX, y = panY, z = 0f)
        viewMatrix.setLookAt(eye = eyeVector, center = centerVector, up = upVector)
        mvpMatrix.set(projectionMatrix).multiply(viewMatrix)
        readFloatBuffer(mvpMatrix, mvpBuffer, mvpArray)
        // Attach decoded tiles behind the last tile of their layer
        val iterator = pendingTiles.iterator()
        // A layer without a current frame keeps its pending tile for a later frame.
        while (iterator.hasNext()) {
            val (layer, texturedTile) = iterator.next()
            if (texturedTile != null) {
                layer.currentFrame?.let { lf ->
                    val tiles = requireNotNull(tilesByLayer[layer])
                    val previousTile = tiles.lastOrNull()
                    // Placed at the previous tile's right edge, or at 0 for a layer at its
                    // beginning and at the viewport's right edge otherwise, plus paddingStart when
                    // nextIndex is 1; floor snaps to a whole pixel. Example: previous right 512.7
                    // and nextIndex 2 give x = 512.
                    texturedTile.x = floor(
                        (previousTile?.right ?: if (layer.isBeginning) 0f else viewportWidth.toFloat()) +
                            if (lf.nextIndex == 1) {
                                lf.paddingStart
                            } else {
                                0
                            },
                    )
                    tiles.add(texturedTile)
                    iterator.remove()
                    // Clearing the flag lets processTiles request this layer's next bitmap.
                    layer.decodingNextBitmap = false
                }
            }
        }
        TexturedTile.begin(projectionMatrix = mvpArray)
        // Read once so all layers in this frame use the same factor while cycleAnimator may change
        // the field.
        val progress = this@AnimatedIlluView.progress
        // Seconds elapsed, divided by ratio. Example: 16 ms at ratio 2 gives 0.008; a layer of
        // speed 100 at progress 0.5 then moves 0.4 units left.
        val dt = deltaTime / 1000f / ratio
        tilesByLayer.forEach { (layer, tiles) ->
            val dx = dt * layer.speed * if (layer.isAccelerationIndependent) speed else progress
            tiles.forEach {
                it.x -= dx
                it.update()
            }
        }
        TexturedTile.end()
        elapsedTime += deltaTime
        // Tile bookkeeping runs about every 100 ms, not every frame.
        if (elapsedTime >= 100L) {
            elapsedTime = 0L
            queueEvent(::processTiles)
        }
    }

    override fun onSurfaceChanged(unused: GL10, width: Int, height: Int) {
        viewportWidth = width
        viewportHeight = height
        GLES20.glViewport(0, 0, width, height)
        // Ortho projection over the viewport size, then shifted by half its width and height, e.g.
        // by -540 and -300 for 1080 x 600. The ratio reset reruns afterwards because tile sizes
        // depend on the viewport.
        projectionMatrix.setOrtho(
            right = viewportWidth.toFloat(),
            top = viewportHeight.toFloat(),
            zNear = 0f,
            zFar = 10f,
            leftHanded = true,
        )
        val halfWidth = viewportWidth / 2f
        val halfHeight = viewportHeight / 2f
        projectionMatrix.translate(x = -halfWidth, y = -halfHeight, z = 0f)
        scheduleRatioUpdate()
    }

    override fun onSurfaceCreated(unused: GL10, config: EGLConfig) {
        // Program A draws a flat color from sColor; program B samples a texture and adds the
        // per-vertex translateX to x before the mvp transform.
        val vertexShader1 = ShaderProgram.compileShader(
            GLES20.GL_VERTEX_SHADER,
            "uniform mat4 uMVPMatrix;" +
                "attribute vec3 vPosition;" +
                "void main() {" +
                "  gl_Position = uMVPMatrix * vec4(vPosition, 1);" +
                "}",
        )

        val fragmentShader1 = ShaderProgram.compileShader(
            GLES20.GL_FRAGMENT_SHADER,
            "precision mediump float;" +
                "uniform vec4 sColor;" +
                "void main() {" +
                "  gl_FragColor = sColor;" +
                "}",
        )

        ShaderProgram.programA = GLES20.glCreateProgram()
        GLES20.glAttachShader(ShaderProgram.programA, vertexShader1)
        ShaderProgram.deleteShader(vertexShader1)
        GLES20.glAttachShader(ShaderProgram.programA, fragmentShader1)
        ShaderProgram.deleteShader(fragmentShader1)
        GLES20.glLinkProgram(ShaderProgram.programA)

        val vertexShader2 = ShaderProgram.compileShader(
            GLES20.GL_VERTEX_SHADER,
            "uniform mat4 uMVPMatrix;" +
                "attribute vec3 vPosition;" +
                "attribute vec2 a_texCoord;" +
                "attribute float translateX;" +
                "varying vec2 v_texCoord;" +
                "void main() {" +
                "  gl_Position = uMVPMatrix * vec4(vPosition + vec3(translateX,0, 0), 1);" +
                "  v_texCoord = a_texCoord;" +
                "}",
        )

        val fragmentShader2 = ShaderProgram.compileShader(
            GLES20.GL_FRAGMENT_SHADER,
            "precision mediump float;" +
                "varying vec2 v_texCoord;" +
                "uniform sampler2D sampler;" +
                "void main() {" +
                "  vec4 tex = texture2D(sampler, v_texCoord);" +
                "  gl_FragColor = vec4(tex.r, tex.g, tex.b, tex.a);" +
                "}",
        )

        ShaderProgram.programB = GLES20.glCreateProgram()
        GLES20.glAttachShader(ShaderProgram.programB, vertexShader2)
        ShaderProgram.deleteShader(vertexShader2)
        GLES20.glAttachShader(ShaderProgram.programB, fragmentShader2)
        ShaderProgram.deleteShader(fragmentShader2)
        GLES20.glLinkProgram(ShaderProgram.programB)

        ShaderProgram.log("shaders created")

        // The sky color becomes the clear color with alpha forced to 1, so every frame starts from
        // an opaque sky.
        val color = ContextCompat.getColor(context, R.color.animation_sky_color).toColorVector()
        GLES20.glClearColor(color.x, color.y, color.z, 1f)
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0)
        // Standard alpha blending, so transparent parts of tiles show the layers and sky behind.
        GLES20.glEnable(GLES20.GL_BLEND)
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
    }

    /**
     * ACTION_DOWN reverses cycleAnimator so progress heads back toward 0 and the layers slow;
     * ACTION_UP reverses again if it is still running, or else starts it from 0. Returning true
     * consumes the gesture so ACTION_UP arrives.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (cycleAnimator.isRunning) {
                cycleAnimator.reverse()
            } else {
                cycleAnimator.start()
            }
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            cycleAnimator.reverse()
        }
        return true
    }

    /**
     * If the surface has no size yet or the animation is off, the values are only stored and used
     * at the next qualifying call.
     */
    fun setLayers(newLayers: Set<LayerAnimation>, backgroundDrawable: Drawable?) {
        this.layers = newLayers
        this.backgroundDrawable = backgroundDrawable
        scheduleRatioUpdate()
    }

    private fun resetRatioAndKickstartAnimation() {
        // Cover scale: the larger of the width and height ratios, or 1 without a background.
        // Example: viewport 1080 x 600 and drawable 540 x 400 give max(2, 1.5) = 2.
        ratio = backgroundDrawable?.run {
            max(
                viewportWidth.toFloat() / intrinsicWidth,
                viewportHeight.toFloat() / intrinsicHeight,
            )
        } ?: 1f

        resetTiles()

        // Only layers that accelerate, repeat or stand still (speed 0) get a tile list and a first
        // decode, so without acceleration a moving non-repeating layer stays empty. With a null
        // scope, nothing is launched.
        layers.forEach { layer ->
            if (withAcceleration || layer.isRepeating || layer.speed == 0f) {
                tilesByLayer[layer] = mutableListOf()
                scope?.launch(job) {
                    addTexturedTile(layer)
                }
            }
        }
    }

    /**
     * Parent of every decode coroutine; replaced in resetTiles and compared by identity in
     * addTexturedTile to spot stale results.
     */
    private var job = Job()
    /**
     * Resolved on first use and then kept, null included; a null scope skips every launch.
     */
    private val scope by lazy { findViewTreeLifecycleOwner()?.lifecycleScope }

    private fun onCycleUpdate(animator: ValueAnimator) {
        progress = animator.animatedValue as Float
    }

    private fun onFadeUpdate(animator: ValueAnimator) {
        alpha = animator.animatedValue as Float
    }

    /**
     * Runs on Dispatchers.Default. The drawable comes from the layer's current frame or else from
     * nextFrame, and a RuntimeException is thrown if neither gives one. Tile size is the bitmap
     * size times ratio, e.g. 256 x 128 at ratio 2 gives 512 x 256. A later upload for the same
     * layer replaces an unplaced one in pendingTiles.
     */
    private suspend fun addTexturedTile(layer: LayerAnimation) = withContext(Dispatchers.Default) {
        val decodeJob = job
        val nextDrawableId = layer.currentFrame?.nextDrawableResId()
            ?: layer.nextFrame()?.nextDrawableResId()
            ?: throw RuntimeException("no next drawable")
        val bitmap = requireNotNull(ContextCompat.getDrawable(context, nextDrawableId)).toBitmap()
        // Texture upload has to run on the GL thread
        queueEvent {
            // A tile decoded for tiles that were reset since is not added.
            if (decodeJob !== job) return@queueEvent
            val textureId = loadTexture(bitmap, nextDrawableId)
            val texturedTile = TexturedTile(
                size = Size(
                    width = bitmap.width * ratio,
                    height = bitmap.height * ratio,
                ),
                layerIndex = layer.layerIndex,
            )
            texturedTile.setTexture(textureId = textureId, drawableId = nextDrawableId)
            pendingTiles[layer] = texturedTile
        }
    }

    // Requests the next tile of a repeating layer once its last tile is on screen
    // and drops tiles that scrolled out, releasing their textures.
    private fun processTiles() {
        val layerMapIterator = tilesByLayer.iterator()
        while (layerMapIterator.hasNext()) {
            val map = layerMapIterator.next()
            val layer = map.key
            val tiles = map.value
            // A repeating layer asks for one more tile when its last tile's left edge is below
            // viewportWidth; an empty list maps to Float.MAX_VALUE and asks for nothing.
            // decodingNextBitmap stays true until onDrawFrame places the tile, so each layer has
            // one request in flight.
            if (layer.isRepeating && !layer.decodingNextBitmap) {
                if ((tiles.lastOrNull()?.left ?: Float.MAX_VALUE) < viewportWidth) {
                    layer.decodingNextBitmap = true
                    scope?.launch(job) {
                        addTexturedTile(layer)
                    }
                }
            }
            // Any tile whose right edge is below 0 has its texture released. It is also removed,
            // except the only tile of a repeating layer, which is kept so its right edge still
            // anchors the next tile's x.
            tiles.removeAll { tile ->
                val result = tile.right < 0f
                if (result) {
                    tile.textureId?.run {
                        tile.clearTextureId()
                        releaseTexture(texture = toInt())
                    }
                }
                result && (!layer.isRepeating || tiles.size > 1)
            }
        }
    }
}
