/*
 * Wraps a carrier id string read from the JSON field carrierId. Two instances are equal when their
 * ids match, and a null id hashes to 0.
 */
package app.calsara

import com.google.gson.annotations.SerializedName

class CarrierId(
    @SerializedName("carrierId")
    val id: String? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CarrierId) return false

        if (this.id != other.id) return false

        return true
    }

    override fun hashCode(): Int = id.hashCode()

    override fun toString(): String {
        return "CarrierId(id=$id)"
    }
}
