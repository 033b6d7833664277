package viewmodel

import androidx.databinding.BaseObservable
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt

/**
 * The state of the knock-knock door screen for its data-bound layout: where the door is (as
 * MatchDoorView counts it: -1 not shown yet, 0 closed, 1 knocking, 2 open, 3 opened and faded)
 * and the slogan written on it.
 */
class DoorViewModel : BaseObservable() {

    val state = ObservableInt(STATE_NONE)
    val slogan = ObservableField("")

    val isOpen: Boolean
        get() = state.get() >= STATE_OPEN

    fun knock() {
        if (state.get() < STATE_KNOCKING) {
            state.set(STATE_KNOCKING)
        }
    }

    fun open() {
        state.set(STATE_OPEN)
    }

    fun reset() {
        state.set(STATE_CLOSED)
    }

    companion object {
        const val STATE_NONE = -1
        const val STATE_CLOSED = 0
        const val STATE_KNOCKING = 1
        const val STATE_OPEN = 2
        const val STATE_OPENED = 3
    }
}
