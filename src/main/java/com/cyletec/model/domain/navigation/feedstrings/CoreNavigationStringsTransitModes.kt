/*
 * Stores one string per transit mode and returns the string for a given VibeTransitMode, for
 * example CYCLING gives the cycling field.
 */
package com.cyletec.model.domain.navigation.feedstrings

import com.cyletec.model.api.data.vibedatamodel.VibeTransitMode

data class CoreNavigationStringsTransitModes(val lightrail: String, val metro: String, val train: String, val bus: String, val ferry: String, val cablecar: String, val gondola: String, val funicular: String, val walking: String, val driving: String, val cycling: String) {
    fun forTransitMode(transitMode: VibeTransitMode): String {
        // This when is used as an expression and has no else branch, so it compiles only because
        // its eleven cases cover every VibeTransitMode; a new mode needs a new field and branch
        // here.
        return when (transitMode) {
            VibeTransitMode.LIGHTRAIL -> lightrail
            VibeTransitMode.METRO -> metro
            VibeTransitMode.TRAIN -> train
            VibeTransitMode.BUS -> bus
            VibeTransitMode.FERRY -> ferry
            VibeTransitMode.CABLECAR -> cablecar
            VibeTransitMode.GONDOLA -> gondola
            VibeTransitMode.FUNICULAR -> funicular
            VibeTransitMode.WALKING -> walking
            VibeTransitMode.DRIVING -> driving
            VibeTransitMode.CYCLING -> cycling
        }
    }
}
