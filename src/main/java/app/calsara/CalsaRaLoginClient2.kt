package app.calsara

/**
 * Contains the settings required to instantiate a [CalsaRaLoginClient2] instance.
 *
 */
public interface CalsaRaLoginClient2 {

    /**
     * Gets the client ID, the name identifier of this client within the SIL.
     * @return The client ID.
     */
    public val clientID: String

    /**
     * Gets the environment in which the [CalsaRaLoginClient2] instance uses the API.
     * For test purposes, DEVELOPMENT or INTEGRATION can be used, for production purposes only PRODUCTION must be used.
     */
    public val environment: Environment

    /**
     * Suspends, so it must be called from a coroutine or another suspend function.
     */
    public suspend fun requestToken(): TokenResult
}
