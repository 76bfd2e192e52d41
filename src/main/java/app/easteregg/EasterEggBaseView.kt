/*
 * Drives drawing for a TextureView from a background thread that follows the SurfaceTexture's
 * lifecycle and calls the subclass hooks. When a surface becomes available, a RenderThread starts
 * and calls onSurfaceCreated. It then loops: it applies any pending size change, drains queued
 * actions, draws one frame through drawFrame and posts it. While render mode is off, the thread
 * waits on the shared `sync` monitor after each frame until setRenderMode, resize or stopRendering
 * notifies it. Destroying the surface only sets a stop flag, and the thread itself calls
 * onRenderStopped and releases the texture.
 */
package app.easteregg

import android.content.Context
import android.graphics.Canvas
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Base for the Easter egg game view: a TextureView drawn from its own render thread.
 */
abstract class EasterEggBaseView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener {

    /**
     * Replaced by a new thread each time a surface becomes available.
     */
    private var renderThread: RenderThread? = null
    private var pendingActionQueue = ConcurrentLinkedQueue<Runnable>()
    /**
     * Monitor shared by the UI thread and the render thread; guards renderEnabled and the frame
     * loop's wait.
     */
    private val sync = Object()
    private var renderEnabled = true

    init {
        surfaceTextureListener = this
    }

    abstract fun onSurfaceSizeChanged(width: Int, height: Int)
    abstract fun onSurfaceCreated(width: Int, height: Int)
    abstract fun onRenderStopped()
    abstract fun drawFrame(canvas: Canvas)

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        pendingActionQueue.clear()
        renderThread = RenderThread(surfaceTexture, width, height)
        renderThread?.start()
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        pendingActionQueue.clear()
        renderThread?.resize(width, height)
    }

    fun setRenderMode(render: Boolean) {
        synchronized(sync) {
            renderEnabled = render
            // Wakes a parked render thread so that re-enabling resumes drawing at once; disabling
            // takes effect only after the frame in progress.
            sync.notify()
        }
    }

    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        renderThread?.stopRendering()
        // False leaves the SurfaceTexture alive here; the render thread releases it in its finally
        // block after leaving the loop.
        return false
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) = Unit

    private inner class RenderThread(
        private val surface: SurfaceTexture,
        private var width: Int,
        private var height: Int
    ) :
        Thread() {

        /**
         * Written on the UI thread and read in the loop condition without holding `sync`.
         */
        @Volatile
        private var stopped = false
        private var sizeChanged = false

        fun stopRendering() {
            // The flag is set before notifying, so the woken thread sees it at the loop check and
            // exits instead of drawing again.
            stopped = true
            synchronized(sync) {
                sync.notify()
            }
        }

        fun resize(w: Int, h: Int) {
            width = w
            height = h
            // Consumed at the top of the next iteration; the notify below makes that happen even
            // while rendering is paused.
            sizeChanged = true
            synchronized(sync) {
                sync.notify()
            }
        }

        override fun run() {
            onSurfaceCreated(width, height)
            try {
                while (!stopped) {
                    if (sizeChanged) {
                        sizeChanged = false
                        onSurfaceSizeChanged(width, height)
                    }
                    synchronized(sync) {
                        while (true) {
                            val action = pendingActionQueue.poll()
                            if (action == null) {
                                break
                            } else {
                                action.run()
                            }
                        }
                        // A null canvas skips drawing for this pass but still reaches the wait
                        // check.
                        val canvas = lockCanvas()
                        if (canvas != null) {
                            drawFrame(canvas)
                            unlockCanvasAndPost(canvas)
                        }
                        if (!renderEnabled) {
                            // wait() releases `sync`, which lets setRenderMode, resize or
                            // stopRendering take the lock and notify.
                            sync.wait()
                        }
                    }
                }
            } finally {
                // Runs even if a hook or drawFrame throws, so the subclass is told rendering ended
                // and the texture is freed.
                onRenderStopped()
                surface.release()
            }
        }
    }
}
