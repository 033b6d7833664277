package org.welnovel.ui.Cells

import android.content.Context
import android.view.View
import org.welnovel.ui.components.BackupImageView

/**
 * Stand-in written from its one user, SelfInfoCell: the avatar view of a cell (an image view
 * whose imageReceiver draws the photo). The cell passes itself as parent; the view is one of its
 * children and draws itself, so the parent is not kept.
 */
class AvatarImageReceiver(context: Context, @Suppress("UNUSED_PARAMETER") parent: View) : BackupImageView(context) {

    /** The corner radius in pixels; half the size draws a circle. */
    fun setRadius(radius: Int) {
        setRoundRadius(radius)
    }
}
