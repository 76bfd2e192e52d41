package app.random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import random.AbstractRandom

/**
 * ThreadLocalRandomSource is an implementation of [AbstractRandom] that provides
 * random numbers generated using a ThreadLocalRandom instance.
 * Use this class when thread-local random number generation is required.
 */
class ThreadLocalRandomSource: AbstractRandom() {
    /**
     * Bounds follow ThreadLocalRandom: from is inclusive and until exclusive. Throws
     * IllegalArgumentException unless from < until.
     */
    override fun nextIntBetween(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }

}
