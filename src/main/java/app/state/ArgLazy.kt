package app.state

/**
 * Lazily computes a value by invoking [creator] with an argument on first access.
 * The creator is released once the value has been computed.
 */
open class ArgLazy<out T, in A>(creator: (A) -> T) {

    /**
     * Nulled after the first computation so the lambda and its captures can be collected.
     */
    private var creator: ((A) -> T)? = creator

    @Volatile
    private var value: T? = null

    /**
     * A null result is treated as not yet computed; a second call would then hit a null creator
     * and throw.
     */
    fun getValue(arg: A) : T {
        val v1 = value
        if (v1 != null) {
            return v1
        }

        // Double-checked: the volatile read above skips locking once set, and this re-check stops
        // two threads both invoking creator.
        return synchronized(this) {
            val v2 = value
            if (v2 != null) {
                v2
            } else {
                val typedValue = creator!!.invoke(arg)
                value = typedValue
                creator = null
                typedValue
            }
        }
    }

    /** The callers read the value under these names too. */
    operator fun get(arg: A): T = getValue(arg)

    fun getInstance(arg: A): T = getValue(arg)

    fun getPrefs(arg: A): T = getValue(arg)
}
