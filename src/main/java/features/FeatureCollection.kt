/*
 * Holds samples as two parallel public lists; addSample appends to both, so after n calls each
 * holds n entries.
 */
package features

/**
 * features and fromToLabels stay index-aligned only when samples are added through addSample.
 */
abstract class FeatureCollection {
    val features = ArrayList<SampleFeatures>()
    val fromToLabels = ArrayList<FromToLabel>()

    fun addSample(features: SampleFeatures, fromToLabel: FromToLabel) {
        this.features.add(features)
        this.fromToLabels.add(fromToLabel)
    }
}
