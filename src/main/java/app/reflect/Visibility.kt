package app.reflect

/**
 * Defines visibility (also known as access level) of a declaration.
 *
 * Instances
 * public is visible everywhere.
 * protected is visible only in the class it is declared in and its subclasses.
 * internal is visible in a module. A module is a set of Kotlin files (or Java sources) compiled together.
 * private is visible only in the class or file it is declared in.
 */
enum class Visibility {
    /**
     * Visible everywhere.
     */
    PUBLIC,

    /**
     * Visible only in the class it is declared in and its subclasses.
     */
    PROTECTED,

    /**
     * Visible in the module. A module is a set of Kotlin files (or Java sources) compiled together.
     */
    INTERNAL,

    /**
     * Visible only in the class or file it is declared in
     */
    PRIVATE
}
