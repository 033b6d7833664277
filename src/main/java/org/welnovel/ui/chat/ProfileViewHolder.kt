package org.welnovel.ui.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.atomic.AtomicReference

/** A row of the profile settings list: the view the adapter chose for it. */
class ProfileViewHolder(view: AtomicReference<View?>) : RecyclerView.ViewHolder(view.get()!!)
