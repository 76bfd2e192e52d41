/*
 * Distinguishes functions, properties and property accessors when loading callable annotations.
 */
package metadata;

public enum CallableKind {
    FUNCTION, PROPERTY,
    PROPERTY_GETTER, PROPERTY_SETTER,
}
