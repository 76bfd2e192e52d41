/*
 * Loops one sound by holding two MediaPlayers on the same Uri: a current one and a next one
 * chained to it with setNextMediaPlayer, so playback carries on when the current one ends. When
 * the first player finishes async preparation, it marks the sound prepared and starts if play was
 * already requested. Each later player, once prepared, is linked behind the current one. On
 * completion the finished player is released, the next becomes current, and a fresh next is
 * created. setShouldPlay starts or pauses the current player only after preparation.
 */
package app.easteregg

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.net.Uri
import java.io.IOException

/**
 * Plays a sound in a loop by chaining a current and a next [MediaPlayer].
 */
class LoopingSoundPlayer(
    private val context: Context,
    private val soundUri: Uri
) : MediaPlayer.OnCompletionListener {

    private var prepared = false
    /**
     * Remembers a play request made before preparation completes, so onInitialPrepared can honour
     * it.
     */
    private var shouldPlay = false

    private var currentPlayer = MediaPlayer().also { player ->
        player.setAudioAttributes(
            AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build()
        )
        try {
            player.setDataSource(context, soundUri)
        } catch (e: IOException) {
            e.printStackTrace()
        }
        player.setOnPreparedListener { onInitialPrepared(player, it) }
        player.prepareAsync()
    }
    /**
     * Built after currentPlayer is assigned, so its prepared callback links to a current player
     * that already exists.
     */
    private var nextPlayer = createPlayer()

    private fun createPlayer(): MediaPlayer {
        return MediaPlayer().also { player ->
            player.setAudioAttributes(
                AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            try {
                player.setDataSource(context, soundUri)
            } catch (e: IOException) {
                e.printStackTrace()
            }
            player.setOnPreparedListener { linkNextPlayer(player) }
            player.prepareAsync()
        }
    }

    private fun linkNextPlayer(player: MediaPlayer?) {
        // Runs when the newly created player finishes preparing and chains it behind whichever
        // player is current at that moment. The completion listener set here lets onCompletion
        // rotate the pair.
        currentPlayer.setNextMediaPlayer(nextPlayer)
        currentPlayer.setOnCompletionListener(this)
    }

    private fun onInitialPrepared(firstPlayer: MediaPlayer, mp: MediaPlayer?) {
        prepared = true
        if (shouldPlay) {
            firstPlayer.start()
        }
    }

    fun release() {
        currentPlayer.apply {
            stop()
            release()
        }
        nextPlayer.apply {
            stop()
            release()
        }
    }

    fun setShouldPlay(shouldPlay: Boolean) {
        this.shouldPlay = shouldPlay
        if (shouldPlay) {
            if (prepared) {
                currentPlayer.start()
            }
        } else {
            if (prepared && currentPlayer.isPlaying) {
                currentPlayer.pause()
            }
        }
    }

    override fun onCompletion(mp: MediaPlayer) {
        // mp is the player that just finished; the chained next player is already playing by then.
        mp.release()
        currentPlayer = nextPlayer
        nextPlayer = createPlayer()
    }
}
