/*
 * Gives a play icon from the app context on each call, mutated so that tinting it does not affect
 * other users of the resource.
 */
package org.welnovel.messenger

import android.content.Context
import android.graphics.drawable.Drawable
import hppz.izmzo.tezssysh.R

internal object PlayIconFactory : () -> Drawable? {
    override fun invoke(): Drawable? {
        val ctx: Context = ApplicationLoader.appContext
        return ctx.getDrawable(R.drawable.ic_play)?.mutate()
    }
}
