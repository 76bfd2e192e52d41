/*
 * Lists three environments; their declared order fixes ordinal and values().
 */
package app.calsara

/**
 * Only PRODUCTION is meant for live use. The other two are for testing.
 */
public enum class Environment {
    DEVELOPMENT,
    INTEGRATION,
    PRODUCTION,
}
