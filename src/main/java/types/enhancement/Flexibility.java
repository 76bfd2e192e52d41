/*
 * Three flexibility states: lower flexible bound, upper flexible bound, or inflexible.
 */
package types.enhancement;

public enum Flexibility {
   FLEXIBLE_LOWER,
   FLEXIBLE_UPPER,
   INFLEXIBLE
}
