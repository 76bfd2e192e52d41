package app.reflect

/**
 * Variance of a type parameter.
 *
 */
enum class Variance {
    /**
     * The subtype relation is neither kept nor reversed when this type parameter is instantiated.
     */
    INVARIANT,

    /**
     * The subtype relation reverses when this type parameter is instantiated.
     *
     */
    IN,

    /**
     * The subtype relation holds when this type parameter is instantiated.
     *
     */
    OUT
}
