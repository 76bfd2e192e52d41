/*
 * Hosts the game view and its game-over overlay inside a sheet, and owns a looping sound player
 * for the music. The player is created in onCreate and released in onDestroy. onResume starts the
 * game and turns sound on, and onPause pauses both. showGameOver fills in the scores and shows the
 * overlay, whose button hides it and restarts the game.
 */
package app.easteregg

import android.net.Uri
import android.os.Bundle
import android.view.View
import app.tabs.SheetFragment
import ch.sbb.mobile.android.vnext.featureeasteregg.R
import ch.sbb.mobile.android.vnext.featureeasteregg.databinding.FragmentEastereggBinding

class EasterEggFragment : SheetFragment<FragmentEastereggBinding>(R.layout.fragment_easteregg) {

    companion object {

        private val className = EasterEggFragment::class.java.canonicalName!!

        fun getClassName(): String {
            return className
        }

        fun newInstance(): EasterEggFragment =
            EasterEggFragment()
    }


    private lateinit var mediaPlayer: LoopingSoundPlayer

    fun showGameOver(highScore: Int, score: Int)
    {
        // When the fragment is not visible, the overlay, its texts and its listener are left
        // untouched.
        if(!isVisible) {
            return
        }

        val binding = binding // cache binding outside of click listener
        val fragment = this

        binding.button.setOnClickListener {
            binding.gameOverView.visibility = View.GONE
            // The game view is looked up through the fragment when the button is clicked, not
            // through the cached binding.
            fragment.binding.easterEggView.start()
        }

        binding.highScoreText.text = "Highscore: $highScore"
        binding.scoreText.text = "Score: $score"

        binding.gameOverView.visibility = View.VISIBLE
    }

    override fun createBinding(view: View): FragmentEastereggBinding =
        FragmentEastereggBinding.bind(view)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val context = requireContext()
        // Builds an android.resource URI from the package name and the raw resource id, so the
        // player can open the bundled track.
        val uri = Uri.parse("android.resource://${requireActivity().packageName}/${R.raw.sbbgame}")
        mediaPlayer = LoopingSoundPlayer(context, uri)
    }

    override fun onDestroy() {
        super.onDestroy()
        mediaPlayer.release()
    }

    override fun onPause() {
        super.onPause()
        binding.easterEggView.pause()
        mediaPlayer.setShouldPlay(false)
    }

    override fun onResume() {
        super.onResume()
        binding.easterEggView.start()
        mediaPlayer.setShouldPlay(true)
    }
}
