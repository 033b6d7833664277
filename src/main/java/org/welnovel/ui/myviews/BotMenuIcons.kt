/*
 * Maps a bot menu icon id to a drawable tinted with the bot menu icon color, with getMenuIcon
 * delegating to resolveIcon.
 */
package org.welnovel.ui.myviews

import android.graphics.drawable.Drawable
import hppz.izmzo.tezssysh.R
import org.welnovel.ui.ActionBar.Theme2

fun getMenuIcon(iconId: Int): Drawable {
    return resolveIcon(iconId)
}

private fun resolveIcon(iconId: Int): Drawable {
    // Ids 0 to 4 have dedicated icons, and any other id, including negative ones, falls back to
    // the normal icon.
    val drawable = when (iconId) {
        0 -> R.drawable.icon_auxiliaryrobot_service
        1 -> R.drawable.icon_auxiliaryrobot_topup
        2 -> R.drawable.icon_auxiliaryrobot_bet
        3 -> R.drawable.icon_auxiliaryrobot_points_updown
        4 -> R.drawable.icon_auxiliaryrobot_service_menu
        else -> R.drawable.icon_auxiliaryrobot_normal
    }
    return Theme2.getTintedDrawable(
        Theme2.getColor("key_chat_bot_menu_icon"),
        drawable
    )
}
