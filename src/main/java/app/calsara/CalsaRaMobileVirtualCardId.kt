/*
 * Wraps a virtual card id string read from the JSON field virtualCardId, with equality based only
 * on that id.
 */
package app.calsara

import com.google.gson.annotations.SerializedName

class CalsaRaMobileVirtualCardId(
    @SerializedName("virtualCardId")
    val id: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CalsaRaMobileVirtualCardId) return false

        if (this.id != other.id) return false

        return true
    }

    /**
     * A null id hashes to 0, which stays consistent with equals.
     */
    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String {
        return "CalsaRaMobileVirtualCardId(id=$id)"
    }
}
