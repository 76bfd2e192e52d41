package extensions

/**
 * Appends the value when there is one; a null value adds nothing (not the text "null").
 */
fun StringBuilder.appendValue(value: String?): StringBuilder = if (value != null) append(value) else this
