package com.cyletec.sidekick.api.data.feed

/**
 * This data class should define the actions that showed inside the card.
 *
 */
data class ItemAction (
    /**
     * required, Name of the topic
     */
    val title: String,
    /**
     * Allow you to accept the default action.
     * isDefault will be triggered by simpler card tap or when click on the channel name
     */
    val isDefault: Boolean,
    /**
     * required, This event will send back to your app when user take action.
     */
    val event: String,
    /**
     * Some events you will need to send some data back to your app.
     */
    val dataKey: String
)
