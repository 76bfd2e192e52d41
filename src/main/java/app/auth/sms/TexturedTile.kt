/*
 * Draws one textured rectangle per tile with OpenGL ES 2.0. Each tile owns its corner buffer,
 * built once at its layer depth, while all tiles share the index list and texture coordinates. The
 * companion's begin must run before any update, because it selects programB and fills the
 * attribute locations that update reads. end disables the two arrays that begin enabled.
 */
package app.auth.sms

import android.opengl.GLES20
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import math.Size

/**
 * One textured quad of a layer of the animated illustration, drawn with ShaderProgram.programB. The
 * quad spans size from (0, 0); x moves it horizontally through the translateX attribute and
 * layerIndex is its depth.
 */
class TexturedTile(val size: Size, layerIndex: Int) {
    /**
     * The offset is applied at draw time; for example, x 30 with width 100 gives left 30 and right
     * 130.
     */
    var x: Float = 0f

    val left: Float get() = x

    val right: Float get() = x + size.width

    /** The GL texture name; null before setTexture and after clearTextureId. */
    var textureId: Int? = null
        private set

    var drawableId: Int? = null
        private set

    /**
     * Four corners, with z set to layerIndex. A 100 by 50 tile on layer 2 gets (0,50,2), (0,0,2),
     * (100,0,2) and (100,50,2). x is not built into these corners, so moving a tile never rebuilds
     * this buffer.
     */
    private val vertexBuffer: FloatBuffer = floatBuffer(
        floatArrayOf(
            0f, size.height, layerIndex.toFloat(),
            0f, 0f, layerIndex.toFloat(),
            size.width, 0f, layerIndex.toFloat(),
            size.width, size.height, layerIndex.toFloat(),
        ),
    )

    fun setTexture(textureId: Int, drawableId: Int) {
        this.textureId = textureId
        this.drawableId = drawableId
    }

    fun clearTextureId() {
        textureId = null
    }

    /** Draws the tile at its current x; a tile without texture draws nothing. */
    fun update() {
        val texture = textureId ?: return
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)
        // x is passed as a constant attribute value rather than through an array, so every vertex
        // of this draw gets the same offset.
        GLES20.glVertexAttrib1f(translateXLocation, x)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture)
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, INDICES.size, GLES20.GL_UNSIGNED_SHORT, indexBuffer)
    }

    companion object {
        /**
         * Two triangles, 0-1-2 and 0-2-3, cover the four corners.
         */
        private val INDICES = shortArrayOf(0, 1, 2, 0, 2, 3)
        private val indexBuffer: ShortBuffer = ByteBuffer.allocateDirect(INDICES.size * 2)
            .order(ByteOrder.nativeOrder()).asShortBuffer().apply { put(INDICES); position(0) }
        /**
         * One (s, t) pair per corner, in vertex buffer order, so corner 0 at (0, height) samples
         * (0, 0) and corner 2 at (width, 0) samples (1, 1).
         */
        private val texCoordBuffer = floatBuffer(floatArrayOf(0f, 0f, 0f, 1f, 1f, 1f, 1f, 0f))
        private var positionLocation = 0
        private var translateXLocation = 0
        private var texCoordLocation = 0

        private fun floatBuffer(values: FloatArray): FloatBuffer = ByteBuffer.allocateDirect(values.size * 4)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().apply { put(values); position(0) }

        /** Sets the state all tiles share: program, matrix, texture coordinates, sampler unit 0. */
        fun begin(projectionMatrix: FloatArray) {
            val program = ShaderProgram.programB
            GLES20.glUseProgram(program)
            positionLocation = GLES20.glGetAttribLocation(program, "vPosition")
            GLES20.glEnableVertexAttribArray(positionLocation)
            translateXLocation = GLES20.glGetAttribLocation(program, "translateX")
            GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, projectionMatrix, 0)
            texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord")
            GLES20.glEnableVertexAttribArray(texCoordLocation)
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)
            GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "sampler"), 0)
        }

        fun end() {
            GLES20.glDisableVertexAttribArray(positionLocation)
            GLES20.glDisableVertexAttribArray(texCoordLocation)
        }
    }
}
