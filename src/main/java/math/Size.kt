package math

/** A width and height in pixels. */
data class Size(val width: Float, val height: Float)
