/*
 * Three nullability qualifiers: forced flexibility, nullable, or not-null.
 */
package types.enhancement;

public enum NullabilityQualifier {
    FORCE_FLEXIBILITY,
    NULLABLE,
    NOT_NULL
}
