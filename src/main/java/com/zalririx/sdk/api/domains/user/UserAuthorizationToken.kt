/*
 * Wraps an authorization token string, serialized under the key "token". The init block runs
 * StringValidator on the value, so instances built through create or copy all pass that check.
 */
package com.zalririx.sdk.api.domains.user

import com.google.gson.annotations.SerializedName
import app.auth.StringValidator

class UserAuthorizationToken private constructor(
    @SerializedName("token") private val value: String
) : ZalririxAuthorizationToken {

    init {
        StringValidator.validate(value)
    }

    /**
     * Goes through the private constructor, so the new value is validated again.
     */
    fun copy(value: String = this.value): UserAuthorizationToken {
        return UserAuthorizationToken(value)
    }

    override fun value(): String {
        return value
    }

    /**
     * Only the token string decides equality, matching hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UserAuthorizationToken) return false

        if (value != other.value) return false

        return true
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "UserAuthorizationToken(value=$value)"
    }

    companion object {
        @JvmStatic
        fun create(value: String): UserAuthorizationToken {
            return UserAuthorizationToken(value)
        }
    }
}
