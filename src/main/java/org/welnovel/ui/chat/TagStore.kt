package org.welnovel.ui.chat

import org.welnovel.messenger.MessagesController2
import org.welnovel.tgnet.PTRPC2
import org.welnovel.ui.ActionBar.BaseFragment

/**
 * The group tags of an account as its message controller holds them (TagSelectActivity's list).
 * Marking the store as loading asks the server for them again; didLoadedTags tells when they came.
 */
class TagStore(private val controller: MessagesController2) {
    var isLoading = false
        private set

    fun getTags(): List<PTRPC2.TagItem> = controller.tagItems

    fun setLoading(loading: Boolean) {
        if (loading && !isLoading) {
            isLoading = true
            controller.loadTagItems(true)
        } else if (!loading) {
            isLoading = false
        }
    }
}

private val stores = HashMap<MessagesController2, TagStore>()

/** The tag store of the fragment's account. */
val BaseFragment.tagStore: TagStore
    get() = stores.getOrPut(messagesController) { TagStore(messagesController) }
