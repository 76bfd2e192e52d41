package app.reflect

interface TypeParameter : Classifier {
    val name : String
    /**
     * A type parameter can have several upper bounds, so they are kept as a list.
     */
    val upperBounds : List<TypeInfo>
    val variance : Variance
}
