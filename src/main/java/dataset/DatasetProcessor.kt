/*
 * Walks a feature collection by index and passes each sample with its matching from-to label to
 * the subclass's processPair.
 */
package dataset

import features.FeatureCollection
import features.FromToLabel
import features.SampleFeatures
import app.pricing.distance.Distance

abstract class DatasetProcessor(protected val distance: Distance) {
    fun applyToDataset(dataset: FeatureCollection) {
        // Indices come from features, so fromToLabels must be at least as long, or the lookup
        // throws.
        for (i in dataset.features.indices) {
            val double = dataset.fromToLabels[i]
            val sample: SampleFeatures = dataset.features[i]

            processPair(sample, double)

        }
    }

    abstract fun processPair(sample: SampleFeatures, fromToLabel: FromToLabel)
}
