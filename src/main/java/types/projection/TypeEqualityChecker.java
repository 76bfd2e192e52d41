/*
 * Contract for deciding whether two type markers count as equivalent.
 */
package types.projection;

public interface TypeEqualityChecker {

    public boolean areEquivalent(TypeMarker type1, TypeMarker type2);
}
