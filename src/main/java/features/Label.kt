/*
 * Two labels are equal, and hash alike, when their identifier strings match.
 */
package features

open class Label(val identifier: String) {
    override fun equals(other: Any?): Boolean {
        if (other is Label) {
            return other.identifier == identifier
        }
        return super.equals(other)
    }
    override fun hashCode(): Int {
        return identifier.hashCode()
    }
}
