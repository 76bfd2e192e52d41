/*
 * Describes one parameter by kind, type, optional name, optionality and vararg flag.
 */
package app.reflect

interface Parameter : Annotated {
    enum class Kind {
        INSTANCE,
        EXTENSION_RECEIVER,
        VALUE
    }

    val isOptional : Boolean
    val kind : Kind
    val name : String?
    val type : TypeInfo
    val isVararg : Boolean
}
