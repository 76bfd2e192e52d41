/*
 * Attaches a numeric weight to a from/to label pair.
 */
package features

class WeightedFromToLabel(val fromToLabel: FromToLabel, val weight: Double)
