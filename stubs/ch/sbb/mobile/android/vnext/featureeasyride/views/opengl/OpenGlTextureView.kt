package ch.sbb.mobile.android.vnext.featureeasyride.views.opengl

// Stand-in for the app's OpenGL TextureView base (its EGL render thread is not in the tree and is
// not rebuilt here). It keeps the renderer contract AnimatedIlluView uses; without an EGL surface
// no frame is drawn and queued GL events are dropped, so the view is a plain TextureView that
// lets the screen run (e.g. under Robolectric).

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.AttributeSet
import android.view.TextureView
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

abstract class OpenGlTextureView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : TextureView(context, attrs, defStyleAttr) {

    /** True: frames are drawn continuously; false: only on request. */
    var continuousRendering = false
        private set

    abstract fun onSurfaceCreated(unused: GL10, config: EGLConfig)

    abstract fun onSurfaceChanged(unused: GL10, width: Int, height: Int)

    abstract fun onDrawFrame(unused: GL10)

    fun setRenderMode(continuous: Boolean) {
        continuousRendering = continuous
    }

    /** Runs event on the GL thread; this stand-in has none, so the event is dropped. */
    fun queueEvent(event: () -> Unit) {
    }

    /** Uploads bitmap as a 2D texture (GL thread only) and returns its texture name. */
    fun loadTexture(bitmap: Bitmap, drawableId: Int): Int {
        val names = IntArray(1)
        GLES20.glGenTextures(1, names, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, names[0])
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR)
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0)
        return names[0]
    }

    fun releaseTexture(texture: Int) {
        GLES20.glDeleteTextures(1, intArrayOf(texture), 0)
    }
}
