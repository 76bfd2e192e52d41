/*
 * Adapts a java.util.Random, supplied by the subclass through random, to DeviceConfig. nextBits
 * keeps the high bits of one nextInt.
 */
package random

import java.util.Random

public abstract class RandomSource : DeviceConfig() {
    public abstract val random: Random


    override fun nextIntBelow(until: Int): Int {
        return this.random.nextInt(until);
    }

    override fun nextBoolean(): Boolean {
        return this.random.nextBoolean();
    }

    override fun nextInt(): Int {
        return this.random.nextInt();
    }

    override fun nextBits(bits: Int): Int {
        return takeUpperBits(this.random.nextInt(), bits);
    }
}
