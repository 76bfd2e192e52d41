package tiles

/**
 * Lazy Holder for singleton classes.
 *
 *  Usage:
 *  class MyClass private constructor(someArgument: String) {
 *
 *      companion object: SingletonHolder<MyClass, String>(::MyClass)
 *
 *  }
 *
 *  MyClass.getOrCreate(someArgument)
 *
 */
open class SingletonHolder<T, in A>(creator: (A) -> T) {
    private var creator: ((A) -> T)? = creator
    @Volatile private var value: T? = null

    fun getOrCreate(arg: A): T {
        // Lock-free fast path. @Volatile makes a value written under the lock visible here.
        value?.let { return it }

        return synchronized(this) {
            // The arg only matters on the first call and must be non-null then. The creator is
            // dropped afterwards to release what it captured.
            value ?: creator!!(arg!!).also {
                value = it
                creator = null
            }
        }
    }
}
