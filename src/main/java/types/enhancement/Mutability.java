/*
 * Two mutability states for a type: read-only or mutable.
 */
package types.enhancement;

public enum Mutability {
    READ_ONLY,
    MUTABLE
}
