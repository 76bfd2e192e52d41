/*
 * Annotated classifier declaration carrying both a Java name and a display name.
 */
package app.reflect

interface TabDefinition<T> : Declaration, Annotated, Classifier {
    val javaName: String
    val displayName: String
}
