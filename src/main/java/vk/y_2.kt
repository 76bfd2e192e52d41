/*
 * Extension helpers on String and CharSequence, exposed as static methods. The count-based helpers
 * reject negative counts with IllegalArgumentException. They then cut a prefix, a suffix or a
 * remainder at an index bounded through mi.j_2.f. The character helpers throw
 * NoSuchElementException on an empty sequence. W0 slides a window of a given size by a given step
 * and maps each slice, and V0 and P0 build on it to return strings.
 */
package vk

import vh.w0_2

internal open class y_2 : x_2() {

    companion object {

        @JvmStatic
        fun String.Q0(n: Int): String {
            require(n >= 0) { "Requested character count $n is less than zero." }
            return substring(mi.j_2.f(n, length))
        }

        @JvmStatic
        fun CharSequence.R0(): Char {
            if (length == 0) {
                throw NoSuchElementException("Char sequence is empty.")
            }
            return this[m_2.P(this)]
        }

        @JvmStatic
        fun CharSequence.S0(): Char {
            // Exactly one character is required: empty input throws NoSuchElementException, and
            // longer input throws IllegalArgumentException.
            return when (length) {
                0 -> throw NoSuchElementException("Char sequence is empty.")
                1 -> this[0]
                else -> throw IllegalArgumentException("Char sequence has more than one element.")
            }
        }

        @JvmStatic
        fun String.T0(n: Int): String {
            require(n >= 0) { "Requested character count $n is less than zero." }
            return substring(0, mi.j_2.f(n, length))
        }

        @JvmStatic
        fun String.U0(n: Int): String {
            require(n >= 0) { "Requested character count $n is less than zero." }
            val length = length
            return substring(length - mi.j_2.f(n, length))
        }

        @JvmStatic
        fun <R> CharSequence.W0(
                size: Int,
                step: Int,
                partialWindows: Boolean,
                transform: (CharSequence) -> R
        ): List<R> {
            w0_2.a(size, step)
            val length = length
            // Capacity is the number of window starts, rounded up: length 7 and step 3 give 2 + 1
            // = 3.
            val resultCapacity = length / step + if (length % step == 0) 0 else 1
            val result = ArrayList<R>(resultCapacity)
            var index = 0
            // The index >= 0 check ends the loop if index += step overflows Int.
            while (index >= 0 && index < length) {
                var end = index + size
                // The end < 0 check catches index + size overflowing. A window that runs past the
                // end is cut to the end, or it stops the whole scan when partial windows are off.
                // For example, length 7, size 3 and step 3 yield [0,3), [3,6) and [6,7) with
                // partials, and only the first two without.
                if (end < 0 || end > length) {
                    if (!partialWindows) {
                        return result
                    }
                    end = length
                }
                result.add(transform(subSequence(index, end)))
                index += step
            }
            return result
        }

        @JvmStatic
        fun CharSequence.P0(size: Int): List<String> {
            // Step equals size, so the text is split into consecutive chunks and a shorter final
            // chunk is kept.
            return V0(size, size, true)
        }

        @JvmStatic
        fun CharSequence.V0(size: Int, step: Int, partialWindows: Boolean): List<String> {
            return W0(size, step, partialWindows) { it.toString() }
        }
    }
}
