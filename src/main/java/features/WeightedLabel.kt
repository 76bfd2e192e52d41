/*
 * Attaches a numeric weight to a single label.
 */
package features

class WeightedLabel(val label: Label, val weight: Double)
