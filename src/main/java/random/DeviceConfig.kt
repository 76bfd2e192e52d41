/*
 * Abstract random number source. nextIntBetween is built on the subclass's nextInt and nextBits.
 * The Default companion forwards every call to a platform random obtained once from
 * DeprecatedRandom.
 */
package random

import java.io.Serializable
import platform.DeprecatedRandom

public abstract class DeviceConfig {
    /**
     * Returns a value in from until until, and throws if until <= from.
     */
    public open fun nextIntBetween(from: Int, until: Int): Int {
        checkRangeNotEmpty(from, until);

        val n = until - from;

        // If until - from overflows, n is negative and the else branch is used; Int.MIN_VALUE (a
        // span of 2^31) is kept here because it counts as a power of two.
        if (n > 0 || n == Int.MIN_VALUE) {
            // n is a power of two: take exactly log2(n) random bits
            if ((-n and n) == n) {
                // For from=0 and until=8, n=8 gives nextBits(3), which lies in 0..7; for
                // Int.MIN_VALUE, floorLog2 gives 31.
                return from + nextBits(floorLog2(n));
            }

            var bits: Int;
            var v: Int;
            // Retry while the value falls into the last, incomplete block of n
            do {
                // ushr 1 keeps 31 non-negative bits.
                bits = this.nextInt() ushr 1;

                v = bits % n;
            } while (bits - v + (n - 1) < 0);

            return from + v;
        } else {
            var n1: Int;

            // The span is wider than 2^31, so at least half of all ints are accepted and the loop
            // ends quickly on average.
            do {
                n1 = this.nextInt();
            } while (!(from <= n1 && n1 < until));

            return n1;
        }
    }
    public abstract fun nextIntBelow(until: Int): Int;
    public abstract fun nextBoolean(): Boolean;
    public abstract fun nextInt(): Int;
    public abstract fun nextBits(bits: Int): Int;
    public companion object Default : DeviceConfig(), Serializable {
        private val platformRandom: DeviceConfig = DeprecatedRandom.instance.defaultRandom();
        override fun nextIntBetween(from: Int, until: Int): Int {
            return platformRandom.nextIntBetween(from, until);
        }
        override fun nextIntBelow(until: Int): Int {
            return platformRandom.nextIntBelow(until);
        }
        override fun nextBoolean(): Boolean {
            return platformRandom.nextBoolean();
        }
        override fun nextInt(): Int {
            return platformRandom.nextInt();
        }
        override fun nextBits(bits: Int): Int {
            return platformRandom.nextBits(bits);
        }
    }
}
