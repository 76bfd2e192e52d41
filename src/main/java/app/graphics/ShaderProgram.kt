/*
 * Singleton holding the GL program handle that TexturedTile.beginDraw activates, with helpers that
 * compile a shader and throw when a GL error is pending.
 */
package app.graphics

import android.opengl.GLES20
import android.opengl.GLUtils

object ShaderProgram {
    var programId: Int = 0
    var vertexShaderId: Int = 0

    fun onReset(id: Int) {
        // Does nothing.
    }

    fun compileShader(type: Int, shaderCode: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, shaderCode)
        GLES20.glCompileShader(shader)
        return shader
    }

    /**
     * glGetError reports and clears one pending error flag per call.
     */
    fun checkGlError(label: String) {
        val error = GLES20.glGetError()
        if (error != GLES20.GL_NO_ERROR) {
            val errorString = GLUtils.getEGLErrorString(error)
            throw RuntimeException("$label: $errorString")
        }
    }
}
