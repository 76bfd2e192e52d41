package app.version

import app.version.base.AbstractVersion
import java.io.DataInputStream
import java.io.InputStream

/**
 * Container for a library version.
 */
class Version(vararg numbers: Int) : AbstractVersion(*numbers) {

    /**
     * Check whether this version is at least [CURRENT].
     */
    val isCompatible: Boolean get() = isAtLeast(CURRENT)

    /**
     * The version read reflects the stored count: a count of zero or less yields an empty version
     * like UNKNOWN, and a stream ending early throws an EOFException.
     */
    companion object {
        /**
         * Reference version checked by [isCompatible].
         */
        val CURRENT = Version(1, 0, 7)

        /**
         * Version without any numbers.
         */
        val UNKNOWN = Version()

        /**
         * Reads a version stored as a count followed by that many numbers.
         */
        fun read(stream: InputStream): Version =
            DataInputStream(stream).let { dataInput ->
                Version(*(1..dataInput.readInt())
                    .map { dataInput.readInt() }.toIntArray())
            }
    }
}
