/*
 * Dialog shell for the train game: it embeds a new EasterEggFragment as its content, tags that
 * content with the fragment's class name and supplies the "#catchthetrain" hashtag.
 */
package app.easteregg

import app.tabs.BaseBindingFragment
import ui.dialogs.ContentDialogFragment

/**
 * Catch the Train game
 */
class CatchTheTrainGame : ContentDialogFragment() {

    companion object {

        private val className = CatchTheTrainGame::class.java.canonicalName!!

        fun getClassName(): String {
            return className
        }

        fun newInstance(): CatchTheTrainGame =
            CatchTheTrainGame()
    }

    override fun getContentFragment(): BaseBindingFragment<*> =
        EasterEggFragment.newInstance()

    override fun getContentTag(): String =
        EasterEggFragment.getClassName()

    override fun getHashtag(): String =
        "#catchthetrain"
}
