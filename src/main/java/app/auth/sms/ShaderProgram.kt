/*
 * Holds the two shared program handles, which stay zero until something assigns them. It also
 * offers helpers that create and compile a shader of a given GL type from source, delete a shader,
 * and write debug log lines under one tag.
 */
package app.auth.sms

import android.opengl.GLES20
import android.util.Log

/** The two GL programs of the animated illustration: programA draws flat colour, programB textures. */
object ShaderProgram {
    var programA: Int = 0
    var programB: Int = 0

    fun compileShader(type: Int, shaderCode: String): Int {
        val shader = GLES20.glCreateShader(type)
        GLES20.glShaderSource(shader, shaderCode)
        GLES20.glCompileShader(shader)
        return shader
    }

    fun deleteShader(shader: Int) {
        GLES20.glDeleteShader(shader)
    }

    fun log(message: String) {
        Log.d("ShaderProgram", message)
    }
}
