package app.ui.helpers

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * Same formula as Java's String.hashCode but kept in a Long, so it does not wrap at 32 bits and
 * can differ for long strings.
 */
fun String.javaHashCode(): Long {
    var h: Long = 0
    for (i in 0 until this.length) {
        h = 31 * h + this[i].code
    }
    return h
}

fun String?.isNotNullOrEmpty() : Boolean {
    return this != null && this.isNotEmpty()
}

/** The same test as a plain function; a true result lets the compiler treat value as not null. */
@OptIn(ExperimentalContracts::class)
@JvmName("isNotNullOrEmptyValue")
fun isNotNullOrEmpty(value: String?): Boolean {
    contract { returns(true) implies (value != null) }
    return value.isNotNullOrEmpty()
}

/**
 * The two-way arrow goes first; otherwise its "->" part would become a single arrow.
 */
fun String.replaceArrowSymbols(): String {
    return this
        .replace("<->", "\u21c6")
        .replace("->", "\u2192")
}
