package app.pricing.knn

import app.pricing.distance.Distance
import dataset.DatasetProcessor
import features.FromToLabel
import features.Label
import features.SampleFeatures
import features.WeightedFromToLabel
import features.WeightedLabel

/**
 * Collects every feature/label pair, then ranks the stations they name by distance score and
 * returns the closest ones.
 */
class KnnTileSelector(distance: Distance)
    : DatasetProcessor(distance) {

    private val features = ArrayList<SampleFeatures>()
    private val labels = ArrayList<FromToLabel>()

    override fun processPair(features: SampleFeatures, label: FromToLabel) {
        this.features.add(features)
        this.labels.add(label)
    }

    /**
     * Sorts score groups ascending, so the smallest distance comes first.
     */
    private class KeyComparator : java.util.Comparator<Pair<Double, List<FromToLabel>>> {
        override fun compare(o1: Pair<Double, List<FromToLabel>>, o2: Pair<Double, List<FromToLabel>>)
                : Int = o1.first.compareTo(o2.first)
    }

    private class ScoreComparator : java.util.Comparator<WeightedFromToLabel> {
        override fun compare(o1: WeightedFromToLabel, o2: WeightedFromToLabel)
                : Int = o1.weight.compareTo(o2.weight)
    }

    private class ValueComparator : java.util.Comparator<Pair<Label, Double>> {
        override fun compare(o1: Pair<Label, Double>, o2: Pair<Label, Double>)
                : Int = o1.second.compareTo(o2.second)
    }

    /**
     * Labels whose features measure to exactly the same score share one list, kept in dataset
     * order.
     */
    private fun groupLabelsByScore() : HashMap<Double, MutableList<FromToLabel>> {
        val result = HashMap<Double, MutableList<FromToLabel>>()

        for(i in labels.indices) {
            // compute distance score of the feature vector
            val score = distance.measure(features[i])

            // retrieve list of labels with the given score if no such list exists, create one
            (result[score] ?: ArrayList()).apply {
                // append label of current feature to the list
                add(labels[i])

                // set new list
                result[score] = this
            }
        }

        return result
    }

    /**
     * Flattens the groups in ascending score order, and each label takes its group's score as its
     * weight.
     */
    private fun Map<Double, List<FromToLabel>>.toScoredLabels()
            : List<WeightedFromToLabel> = ArrayList<WeightedFromToLabel>().apply {
        this@toScoredLabels.toList().sortedWith(KeyComparator()).forEach { (k,v) ->
            v.forEach {
                // create scored label element
                val scoredLabel = WeightedFromToLabel(it, k)
                // append created scored label element
                add(scoredLabel)
            }
        }
    }


    /**
     * The first score seen for a station is kept. A null location or a station already present is
     * not added and yields false.
     */
    private fun HashMap<Label, Double>.tryPutStation(labelLocation: Label?, score: Double) : Boolean {
        if(labelLocation == null) return false
        if(get(labelLocation) != null) return false

        // add station with station name to map
        set(labelLocation, score)

        // station was added
        return true
    }

    companion object {
        // slight increment that ranks a target station after its source station
        val epsilon = 0.0000000001
    }

    /**
     * Walks labels from lowest score up. Example: first label A→B at 0.5 gives A=0.5 and
     * B=0.5+1e-10.
     */
    fun selectTiles(maxTiles: Int) : List<WeightedLabel> {
        // stays true as long as every source station gets newly added
        var containsSource = true

        // sort labels by their scores
        val scoredLabels = groupLabelsByScore()
            .toScoredLabels()
            .sortedWith(ScoreComparator())

        // collect stations
        val stations = HashMap<Label, Double>()

        for(label in scoredLabels) {
            // source station to be added to stations
            val sourceStation = label.fromToLabel.from
            // target station to be added to stations
            val targetStation = label.fromToLabel.to
            // score of the label
            var score = label.weight

            // add source station, the target station then gets a slightly higher score
            if(stations.tryPutStation(sourceStation, score) && containsSource){
                // Puts the target just above its source, so the final ascending sort lists the
                // source first.
                score += epsilon
            } else {
                // This is never reset, so once one source is not added, every later target keeps
                // its label's plain score.
                containsSource = false
            }

            // add target station
            stations.tryPutStation(targetStation, score)

            // Checked only after both stations are put, so one label can push the map past
            // maxTiles. Example: with maxTiles 3, two new labels give 4 stations.
            if(stations.size >= maxTiles) break
        }

        // Result is ordered by ascending score.
        return stations
            .toList()
            .sortedWith(ValueComparator())
            .map { WeightedLabel(it.first, it.second) }
    }
}
