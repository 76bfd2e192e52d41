package app.ui.helpers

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

/**
 * The two-way arrow goes first; otherwise its "->" part would become a single arrow.
 */
fun String.replaceArrowSymbols(): String {
    return this
        .replace("<->", "\u21c6")
        .replace("->", "\u2192")
}
