package app.graphics

import android.opengl.GLES20
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import math.fast.Vector2

/**
 * Represents a textured tile (quad) for OpenGL ES rendering.
 *
 * @param position The position of the tile (default: (0, 0)).
 * @param size The size of the tile.
 * @param zValue The z-coordinate of the tile (default: 0).
 * @param translationX The translation offset of the tile in the x-axis (default: 0).
 */
class TexturedTile(private val position: Vector2 = Vector2(0.0f, 0.0f), private val size: Vector2, zValue: Float = 0.0f, translationX: Float = 0.0f) {
    /**
     * The translation offset of the tile in the x-axis
     */
    var translationX: Float = translationX
    /**
     * Stays -1 until bindTexture runs. Until then draw returns early, because textureSlot is still
     * null.
     */
    private var textureId: Int = -1

    var textureSlot: Int? = null; private set

    // Array of vertices specifying the position of each corner of the tile
    private val vertices = floatArrayOf(
        position.x, position.y + size.y, zValue,
        position.x, position.y, zValue,
        position.x + size.x, position.y, zValue,
        position.x + size.x, position.y + size.y, zValue
    )
    private val vertexBuffer: FloatBuffer

    /**
     * Direct buffer in native byte order so GL can read it. The 12 floats at 4 bytes each take 48
     * bytes. Rewinding to 0 makes GL start at the first corner.
     */
    init {
        // Create a buffer to hold the vertex data
        vertexBuffer = ByteBuffer.allocateDirect(vertices.size * 4).run {
            order(ByteOrder.nativeOrder())
            asFloatBuffer().apply {
                put(vertices)
                position(0)
            }
        }
    }

    /**
     * Indices, texture coordinates and attribute locations are shared by every tile. beginDraw
     * fills the locations, so it must run before any tile's draw.
     */
    companion object {
        // Array of indices specifying the order in which to draw the tile's vertices
        private val indices = shortArrayOf(0, 1, 2, 0, 2, 3)

        // Create a buffer to hold the index data
        private val indexBuffer: ShortBuffer = ByteBuffer.allocateDirect(indices.size * 2).run {
            // The 6 indices at 2 bytes each take 12 bytes. Indices 0,1,2 and 0,2,3 form the two
            // triangles of the quad.
            order(ByteOrder.nativeOrder())
            asShortBuffer().apply {
                put(indices)
                position(0)
            }
        }
        // Handles to the shader program's attributes and uniforms
        private var positionLocation = 0
        private var translateXLocation = 0
        private var mvpMatrixLocation = 0
        private var texCoordLocation = 0
        private var samplerLocation = 0

        // Array of texture coordinates
        private val texCoords = floatArrayOf(
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f
        )
        // Create a buffer to hold the texture coordinate data
        private val texCoordBuffer: FloatBuffer = ByteBuffer.allocateDirect(texCoords.size * 4).run {
            // Texture coordinates follow the same corner order as the vertices: (0,0) on the first
            // corner and (1,1) on the third.
            order(ByteOrder.nativeOrder())
            asFloatBuffer().apply {
                put(texCoords)
                position(0)
            }
        }

        /**
         * Disables the vertex attribute array for position and texture coordinate.
         */
        fun disableVertexAttribs() {
            // Undoes the two enables made in beginDraw.
            GLES20.glDisableVertexAttribArray(positionLocation)
            GLES20.glDisableVertexAttribArray(texCoordLocation)
        }

        /**
         * Sets state shared by all tiles: culling, program, projection-view matrix, texture
         * coordinates and sampler unit. Each tile sets its own position pointer and texture in
         * draw.
         */
        fun beginDraw(mtrxProjectionAndView: FloatArray) {
            // Enable backface culling
            GLES20.glEnable(GLES20.GL_CULL_FACE)
            GLES20.glCullFace(GLES20.GL_BACK)
            // The program must be in use before the glUniform calls below, since they write to the
            // current program.
            GLES20.glUseProgram(ShaderProgram.programId)
            // Get the handles to the shader program's position and texture coordinate attributes
            positionLocation = GLES20.glGetAttribLocation(ShaderProgram.programId, "vPosition")
            GLES20.glEnableVertexAttribArray(positionLocation)
            translateXLocation = GLES20.glGetAttribLocation(ShaderProgram.programId, "translateX")
            mvpMatrixLocation = GLES20.glGetUniformLocation(ShaderProgram.programId, "uMVPMatrix")
            GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, mtrxProjectionAndView, 0)

            texCoordLocation = GLES20.glGetAttribLocation(ShaderProgram.programId, "a_texCoord")

            GLES20.glEnableVertexAttribArray(texCoordLocation)
            GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer)

            samplerLocation = GLES20.glGetUniformLocation(ShaderProgram.programId, "sampler")
            GLES20.glUniform1i(samplerLocation, 0) // Texture unit 0
        }
    }


    /**
     * draw only checks that slot is non-null and never reads its value; id is the texture it
     * binds.
     */
    fun bindTexture(id: Int, slot: Int) {
        textureId = id
        textureSlot = slot
    }

    fun clearTextureSlot() {
        textureSlot = null
    }

    /**
     * Get the right edge x position of the tile
     */
    fun getRightEdge(): Float {
        // Example: position.x 10, translationX 5, size.x 20 gives 35.
        return position.x + translationX + size.x
    }

    /**
     * Get the left edge x position of the tile
     */
    fun getLeftEdge(): Float {
        return position.x + translationX
    }

    /**
     * Draw the tile
     */
    fun draw() {
        if (textureSlot == null)
            return

        // Set the vertex buffer and index buffer as the source of vertex data and index data
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer)

        // Set the translation offset
        GLES20.glVertexAttrib1f(translateXLocation, translationX)

        // Bind the texture before drawing
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)

        // Draw the tile
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexBuffer.capacity(), GLES20.GL_UNSIGNED_SHORT, indexBuffer)
    }
}
