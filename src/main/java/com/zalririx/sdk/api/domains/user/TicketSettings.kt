/*
 * Value object for a ticket's class level and optional fare-type display name. The constructor is
 * private, so code outside the class builds it only through create, which leaves the display name
 * null.
 */
package com.zalririx.sdk.api.domains.user

import com.google.gson.annotations.SerializedName

open class TicketSettings private constructor(
    @SerializedName("classLevel") private val classLevel: ClassLevel,
    @SerializedName("fareTypeDisplayName") private val fareTypeDisplayName: String?
) {

    fun classLevel(): ClassLevel {
        return classLevel
    }

    /**
     * Both fields take part, so equal class levels with different display names are unequal;
     * hashCode combines the same two fields to stay consistent with this.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || other is TicketSettings &&
            classLevel == other.classLevel() &&
            fareTypeDisplayName == other.fareTypeDisplayName()
    }

    fun fareTypeDisplayName(): String? {
        return fareTypeDisplayName
    }

    override fun hashCode(): Int {
        var result = classLevel.hashCode()
        // A null display name adds 0, giving 31 * classLevel.hashCode().
        result = 31 * result + (fareTypeDisplayName?.hashCode() ?: 0)
        return result
    }

    companion object {
        @JvmStatic
        fun create(classLevel: ClassLevel): TicketSettings {
            return TicketSettings(
                classLevel = classLevel,
                fareTypeDisplayName = null
            )
        }
    }
}
