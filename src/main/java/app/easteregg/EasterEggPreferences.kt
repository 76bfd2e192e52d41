/*
 * Stores one best score in private shared preferences, keeping only the application context. The
 * companion extends ArgLazy with the constructor reference.
 */
package app.easteregg

import android.content.Context
import androidx.core.content.edit
import app.state.ArgLazy
import kotlin.math.max

/**
 * High score storage.
 */
class EasterEggPreferences private constructor(context: Context) {

    private val prefs = context.applicationContext.getSharedPreferences("easteregg_game_1", Context.MODE_PRIVATE)

    fun saveHighScore(highScore: Int) {
        prefs.edit {
            // Keeps the larger value; for example, stored 40 and saving 25 leaves 40.
            putInt("player_highscore", max(prefs.getInt("player_highscore", 0), highScore))
        }
    }

    fun getHighScore(): Int {
        return prefs.getInt("player_highscore", 0)
    }

    companion object : ArgLazy<EasterEggPreferences, Context>(::EasterEggPreferences)
}
