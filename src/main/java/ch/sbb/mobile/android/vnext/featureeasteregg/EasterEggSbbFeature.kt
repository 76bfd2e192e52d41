/*
 * Registers the easter egg as a feature module under FeatureToggle.EASTEREGG and, as its
 * EastereggHost, opens the CatchTheTrainGame fragment as a tagged dialog on a given activity.
 */
package ch.sbb.mobile.android.vnext.featureeasteregg

import android.content.Context
import app.easteregg.CatchTheTrainGame
import app.easteregg.EasterEggPreferences
import app.feature.control.EastereggHost
import app.feature.control.FeatureModule
import app.feature.control.FeatureToggle
import ch.sbb.mobile.android.vnext.common.base.SbbBaseActivity

class EasterEggSbbFeature : FeatureModule(), EastereggHost {
    override val id = FeatureToggle.EASTEREGG

    override fun showEastereggDialog(sbbBaseActivity: SbbBaseActivity) {
        sbbBaseActivity.showDialog(
            newFragmentInstance = CatchTheTrainGame.newInstance(),
            stringTag = CatchTheTrainGame.getClassName()
        )
    }

    /**
     * Reads from the same EasterEggPreferences store that EasterEggView writes to when a game
     * ends.
     */
    override fun getHighscore(context: Context): Int {
        return EasterEggPreferences.get(context).getHighScore()
    }
}
