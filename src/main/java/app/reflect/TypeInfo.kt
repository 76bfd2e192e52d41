package app.reflect

interface TypeInfo : Annotated {
    /**
     * Null when the type has no classifier.
     */
    val classifier: Classifier?
    val isMarkedNullable: Boolean
    val arguments: List<TypeProjection>
}
