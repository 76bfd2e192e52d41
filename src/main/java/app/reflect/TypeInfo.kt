/*
 * Describes a type use: its classifier, which may be null, its nullability mark, and its argument
 * projections.
 */
package app.reflect

import kotlin.reflect.KClassifier as Classifier
import kotlin.reflect.KTypeProjection as TypeProjection

interface TypeInfo : Annotated {
    val classifier: Classifier?
    val isMarkedNullable: Boolean
    val arguments: List<TypeProjection>
}
