/*
 * Holds a tag string; Tag.create validates it before constructing this.
 */
package com.zalririx.sdk.api.domains

import androidx.annotation.Keep

data class TagRest(@field:Keep val value: String) : Tag {
    override fun value(): String = value
}
