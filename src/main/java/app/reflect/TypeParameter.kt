/*
 * Type parameter treated as a classifier, with its bounds and variance.
 */
package app.reflect

import kotlin.reflect.KClassifier as Classifier

interface TypeParameter : Classifier {
    val name : String
    val upperBounds : List<TypeInfo>
    val variance : Variance
}
