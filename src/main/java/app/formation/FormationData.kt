/*
 * Holds the train formation items, direction labels and sector decorations that are shown
 * together.
 */
package app.formation

class FormationData(
    val trainFormationItems: List<TrainFormationItem>,
    val directionLabelItems: List<DirectionDecoration.Direction>,
    val sectorItemDecorations: List<SectionDecoration.Section>
)
