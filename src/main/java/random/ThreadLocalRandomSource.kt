/*
 * Gives each thread its own java.util.Random, created the first time that thread reads random, so
 * threads never share one instance.
 */
package random

import java.util.Random

public class ThreadLocalRandomSource : RandomSource() {
    private val implStorage: ImplStorage = ImplStorage();
    public override val random: Random
        get() {
            return this.implStorage.get();
        }

    // Keeps one Random per thread
    private class ImplStorage : ThreadLocal<Random>() {
        override fun initialValue(): Random {
            return Random();
        }
    }
}
