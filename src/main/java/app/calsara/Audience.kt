package app.calsara

/** The "aud" claim of an ID token: one or several client ids. */
data class Audience(val values: List<String>)
