/*
 * Builds the main screen's action bar and then exposes its items under the names the main screen
 * uses. Construction runs buildActionBar, which creates every top-level item, and then
 * configureMenu, which fills the add and more items with sub items. After that, callers switch
 * items on and off by id through the show and hide helpers inherited from ActionBarBuilder. The
 * collapsed and selection flags are the only state kept here, and they decide which icon and
 * header the profile item shows.
 */
package org.welnovel.ui.ActionBar.builder

import android.graphics.Color
import android.graphics.PorterDuff
import android.view.View
import android.widget.EditText
import app.messenger.client.R
import org.welnovel.messenger.ContactsController
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.UserConfig
import org.welnovel.ui.ActionBar.ActionBarMenuItem
import org.welnovel.ui.ActionBar.ActionBarMenuView
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.model.WalletManager

/**
 * Builds the whole bar at construction time, so every item field below is set once init has run.
 */
class MainActionBarBuilder(baseFragment_: BaseFragment) : ActionBarBuilder(baseFragment_) {

    /**
     * These item fields stay null until buildActionBar assigns them, so callers reached before
     * init see null.
     */
    var addButton: ActionBarMenuItem? = null
    var deleteButton: ActionBarMenuItem? = null
    var muteButton: ActionBarMenuItem? = null
    var unmuteButton: ActionBarMenuItem? = null
    var stickButton: ActionBarMenuItem? = null
    var cancelStickButton: ActionBarMenuItem? = null
    var backButton: ActionBarMenuItem? = null
    var lockButton: ActionBarMenuItem? = null
    var addContactButton: ActionBarMenuItem? = null
    var searchButton: ActionBarMenuItem? = null
    var noticeButton: ActionBarMenuItem? = null
    var editButton: ActionBarMenuItem? = null
    var moreButton: ActionBarMenuItem? = null
    var archiveButton: ActionBarMenuItem? = null
    var settingButton: ActionBarMenuItem? = null
    var extraButton: ActionBarMenuItem? = null
    var settingAltButton: ActionBarMenuItem? = null

    /**
     * This flag is written only by updateCollapsedState and read through isCollapsed.
     */
    private var collapsed: Boolean = false

    private val logTag = "MainActionBarBuilder"

    /**
     * Each call takes the next value from idGenerator, so declaration order decides which number
     * each id gets. These properties must stay above the init block, because Kotlin runs
     * initializers in declaration order and buildActionBar reads them.
     */
    val searchId = idGenerator.nextId()
    val editId = idGenerator.nextId()
    val mainMenuId = idGenerator.nextId()
    val addContactId = idGenerator.nextId()
    val noticeId = idGenerator.nextId()
    val lockId = idGenerator.nextId()
    val addId = idGenerator.nextId()
    val deleteId = idGenerator.nextId()
    val moreId = idGenerator.nextId()
    val stickId = idGenerator.nextId()
    val cancelStickId = idGenerator.nextId()
    val archiveId = idGenerator.nextId()
    val settingId = idGenerator.nextId()
    val sharedId = idGenerator.nextId()
    val settingAltId = idGenerator.nextId()
    val muteId = idGenerator.nextId()
    val unmuteId = idGenerator.nextId()
    val addContactChatId = idGenerator.nextId()
    val newGroupId = idGenerator.nextId()
    val newChannelId = idGenerator.nextId()
    val newSecretChatId = idGenerator.nextId()
    /**
     * collectionCodeId is a var, but configureMenu passes its value to addSubItem at construction,
     * so assigning it later does not change the sub item already added.
     */
    var collectionCodeId = idGenerator.nextId()
    val scanId = idGenerator.nextId()
    val archiveMenuId = idGenerator.nextId()
    val clearHistoryId = idGenerator.nextId()
    val unarchiveId = idGenerator.nextId()
    val clearHistoryCacheId = idGenerator.nextId()
    val setToUnreadId = idGenerator.nextId()
    val setToReadId = idGenerator.nextId()
    val leaveMegaMenuId = idGenerator.nextId()
    val leaveChannelMenuId = idGenerator.nextId()

    /**
     * This property is declared above init for the same reason as the ids, because buildActionBar
     * and configureMenu read baseFragment.
     */
    var baseFragment: BaseFragment? = baseFragment_

    override fun addListener(listener: ActionBarBuilderListener) {
        this.listener = listener
    }

    /**
     * This needs a non-null menu and a baseFragment with a context, because the !! calls throw
     * NullPointerException otherwise. Items are added in the order below, and several of them
     * start GONE until a show helper reveals them.
     */
    override fun buildActionBar() {

        backButton = menu?.addBackItem(idBack)
        // The lock sits on titleMenu, not the right-hand menu, so its visibility is driven
        // separately by refreshLock.
        lockButton = titleMenu?.addColoredItem(lockId, R.drawable.icon_chat_nav_lock, baseFragment?.context?.resources?.getColor(R.color.colorbbbbbb)!!)
        lockButton?.setIconColor(baseFragment?.context?.resources?.getColor(R.color.colorbbbbbb)!!)
        searchButton = menu!!.addTintedItem(searchId, R.drawable.icon_nav_search, Theme2.getColor("actionBarIcon")).setIsSearchField(true)
        searchButton?.setIconColor(Theme2.getColor("actionBarIcon"))
        // isSearchHidden, from the base class, decides whether search starts hidden.
        searchButton?.visibility = if (isSearchHidden()) View.GONE else View.VISIBLE
        searchButton?.searchField?.setHint(LocaleController.getString("SearchByUsernameAndNick", R.string.SearchByUsernameAndNick))
        // Search events are forwarded to the builder's listener
        searchButton?.setDelegate(object : ActionBarMenuItem.ActionBarMenuItemDelegate {
            override fun onTextChanged(editText: EditText?) {
                listener?.onSearchTextChanged(editText)
            }

            override fun onSearchPressed() {
                listener?.onSearchPressed()
            }

            // Returning true lets the search field always collapse when asked.
            override fun canCollapseSearch(): Boolean {
                return true
            }

            override fun onSearchCollapse() {
                listener?.onSearchCollapse()
            }

            override fun onSearchCleared() {
                listener?.onSearchCleared()
            }

            override fun onSearchExpand() {
                listener?.onSearchExpand()
            }
        })
        addContactButton = menu!!.addItem(addContactId, R.drawable.icon_dropdown_addcontact)
        editButton = menu!!.addTintedItem(editId, R.drawable.icon_nav_edit, Theme2.getColor("actionBarIcon"))
        noticeButton = menu!!.addItem(noticeId, R.drawable.icon_dropdown_notice)
        noticeButton?.setDotEnabled(false)
        editButton?.setIconColor(Theme2.getColor("actionBarIcon"))
        addButton = menu!!.addItem(addId, R.drawable.icon_nav_add)
        // Sub menu mode is set here so configureMenu can later hang its six entries off this item.
        addButton?.setSubMenuMode(true)

        val extraMenu = ActionBarMenuView()
        setExtraMenuView(extraMenu)
        stickButton = menu!!.addItem(stickId, R.drawable.icon_nav_stick)
        cancelStickButton = menu!!.addItem(cancelStickId, R.drawable.icon_nav_cancelstick)
        stickButton?.visibility = View.GONE
        cancelStickButton?.visibility = View.GONE
        muteButton = menu!!.addItem(muteId, R.drawable.icon_nav_mute)
        unmuteButton = menu!!.addItem(unmuteId, R.drawable.icon_nav_unmute)
        deleteButton = menu!!.addItem(deleteId, R.drawable.icon_nav_delete)
        // With no context this falls back to color 0 instead of throwing, unlike the lock item
        // above.
        deleteButton?.setIconColor(context?.resources?.getColor(R.color.colorff3b30) ?: 0)
        deleteButton?.visibility = View.GONE
        moreButton = menu!!.addItem(moreId, R.drawable.icon_nav_more)
        moreButton?.visibility = View.GONE
        archiveButton = menu!!.addItem(archiveId, R.drawable.btn_archive_display)
        archiveButton?.setIconColor(Theme2.getColor("actionBarIcon"))
        archiveButton?.visibility = View.GONE
        settingButton = menu?.addItem(settingId, R.drawable.icon_nav_setting)
        settingButton?.setDotEnabled(true)
        // This parses to opaque white, a fixed color that ignores the theme.
        settingButton?.setIconColor(Color.parseColor("#FFFFFFFF"))
        settingAltButton = menu?.addItem(settingAltId, R.drawable.icon_nav_setting1)
    }

    /**
     * This must run after buildActionBar, because addButton and moreButton are dereferenced with
     * !! and would throw if still null. Each Theme2 drawable gets a MULTIPLY color filter with the
     * actionBarIcon color before it is handed to addSubItem, so the icon is tinted when the sub
     * item shows it.
     */
    override fun configureMenu() {
        Theme2.addContactDrawable.setColorFilter(Theme2.getColor("actionBarIcon"), PorterDuff.Mode.MULTIPLY)
        addButton!!.addSubItem(addContactChatId, Theme2.addContactDrawable, LocaleController.getString("AddContactChat", R.string.AddContactChat))
        Theme2.newGroupDrawable.setColorFilter(Theme2.getColor("actionBarIcon"), PorterDuff.Mode.MULTIPLY)
        addButton!!.addSubItem(newGroupId, Theme2.newGroupDrawable, LocaleController.getString("NewGroup", R.string.NewGroup))

        Theme2.newChannelDrawable.setColorFilter(Theme2.getColor("actionBarIcon"), PorterDuff.Mode.MULTIPLY)
        addButton!!.addSubItem(newChannelId, Theme2.newChannelDrawable, LocaleController.getString("NewChannel", R.string.NewChannel))

        Theme2.newSecretChatDrawable.setColorFilter(Theme2.getColor("actionBarIcon"), PorterDuff.Mode.MULTIPLY)
        addButton!!.addSubItem(newSecretChatId, Theme2.newSecretChatDrawable, LocaleController.getString("NewSecretChat", R.string.NewSecretChat))

        Theme2.collectionCodeDrawable.setColorFilter(Theme2.getColor("actionBarIcon"), PorterDuff.Mode.MULTIPLY)
        addButton!!.addSubItem(collectionCodeId, Theme2.collectionCodeDrawable, LocaleController.getString("CollectionCode", R.string.CollectionCode))
        Theme2.scanDrawable.setColorFilter(Theme2.getColor("actionBarIcon"), PorterDuff.Mode.MULTIPLY)
        addButton!!.addSubItem(scanId, Theme2.scanDrawable, LocaleController.getString("Scan", R.string.Scan))

        Theme2.archiveDrawable.setColorFilter(Theme2.getColor("actionBarIcon"), PorterDuff.Mode.MULTIPLY)
        moreButton!!.addSubItem(archiveMenuId, Theme2.archiveDrawable, LocaleController.getString("Archive", R.string.Archive))

        Theme2.unarchiveDrawable.setColorFilter(Theme2.getColor("actionBarIcon"), PorterDuff.Mode.MULTIPLY)
        moreButton!!.addSubItem(unarchiveId, Theme2.unarchiveDrawable, LocaleController.getString("Unarchive", R.string.Unarchive))

        Theme2.readDrawable.setColorFilter(Theme2.getColor("actionBarIcon"), PorterDuff.Mode.MULTIPLY)
        moreButton!!.addSubItem(setToReadId, Theme2.readDrawable, LocaleController.getString("SetToRead", R.string.SetToRead))

        Theme2.unreadDrawable.setColorFilter(Theme2.getColor("actionBarIcon"), PorterDuff.Mode.MULTIPLY)
        moreButton!!.addSubItem(setToUnreadId, Theme2.unreadDrawable, LocaleController.getString("SetToUnread", R.string.SetToUnread))

        Theme2.clearHistoryDrawable.setColorFilter(Theme2.getColor("actionBarIcon"), PorterDuff.Mode.MULTIPLY)
        moreButton!!.addSubItem(clearHistoryId, Theme2.clearHistoryDrawable, LocaleController.getString("ClearHistory", R.string.ClearHistory))

        Theme2.clearCacheDrawable.setColorFilter(Theme2.getColor("actionBarIcon"), PorterDuff.Mode.MULTIPLY)
        moreButton!!.addSubItem(clearHistoryCacheId, Theme2.clearCacheDrawable, LocaleController.getString("ClearHistoryCache", R.string.ClearHistoryCache))

        // Text and icon both take the same red resource, falling back to 0 when there is no
        // context.
        val color_text= context?.resources?.getColor(R.color.colorff3b30)?:0
        val color_icon= context?.resources?.getColor(R.color.colorff3b30)?:0

        // Both leave entries share Theme2.leaveDrawable and differ only in id and label.
        moreButton!!.addColoredSubItem(leaveMegaMenuId, Theme2.leaveDrawable, LocaleController.getString("LeaveMegaMenu", R.string.LeaveMegaMenu),color_text, color_icon)

        moreButton!!.addColoredSubItem(leaveChannelMenuId, Theme2.leaveDrawable, LocaleController.getString("LeaveChannelMenu", R.string.LeaveChannelMenu),color_text, color_icon)

    }


    /**
     * The lock is shown without animation only while UserConfig reports a passcode, and hidden
     * otherwise.
     */
    fun refreshLock() {
        when (UserConfig.hasPasscode()) {
            true -> showItem(lockId, false)
            false -> hideItem(lockId, false)
        }
    }

    fun hideLockItem() {
        hideItem(lockId, false)
    }

    fun isCollapsed(): Boolean = collapsed

    /**
     * The avatar shows only when animate is true and the bar is expanded, while the title follows
     * the expanded state alone. With animate false only the flag, header mode, avatar and title
     * change. With animate true, collapsing also swaps in the back icon and recolors items, and
     * expanding reloads the header user.
     */
    fun updateCollapsedState(tempCollapsed: Boolean, animate: Boolean = false) {
        collapsed = tempCollapsed
        setHeaderMode(true)
        setAvatarVisible(animate && !tempCollapsed)
        setTitleVisible(!tempCollapsed)
        if (animate) {
            if (collapsed) {
                setBackIcon(Theme2.backDrawable)
                actionBar?.setItemsColor(Theme2.getColor("actionBarDefaultIcon"))
            } else
                setHeaderUser(baseFragment?.messagesController?.getUser(baseFragment?.userConfig?.clientUserId))
        }


    }

    /**
     * This loads the current client user from the fragment's MessagesController and gives it to
     * setHeaderUser.
     */
    fun refreshHeader() {
        setHeaderUser(baseFragment?.messagesController?.getUser(baseFragment?.userConfig?.clientUserId))
    }

    fun updateNoticeButton(){
        // The dot shows when pendingRequestCount is above 0. Zero or a negative count hides it,
        // and a null baseFragment makes the !! throw.
        noticeButton?.setDotVisible(ContactsController.getInstance(baseFragment?.currentAccount!!).pendingRequestCount>0)
    }

    fun updateSettingButton() {
        // The dot needs both conditions: the wallet guide not yet shown and password_state equal
        // to 1.
        settingButton?.setDotVisible(!MessagesController2.getInstance().walletGuideShown && WalletManager.getInstance().password_state == 1)
    }

    // region what MainActivity_V2 calls: its menu ids and items are the ones built above

    init {
        // The build order matters, because configureMenu needs the addButton and moreButton that
        // buildActionBar creates.
        buildActionBar()
        configureMenu()
    }

    /**
     * This is declared after init, so its false initializer runs after the build, which never
     * reads it.
     */
    private var selectionMode = false

    /**
     * These getters return the construction ids under other names on each access. For example,
     * deleteMenuId yields the same number as searchId, so comparing a clicked id against
     * deleteMenuId matches the search item.
     */
    val deleteMenuId get() = searchId
    val headerMenuId get() = mainMenuId
    val contactsMenuId get() = lockId
    val groupMenuId get() = addId
    val readMenuId get() = editId
    val unreadMenuId get() = noticeId
    val clearCacheMenuId get() = deleteId
    val muteMenuId get() = muteId
    val unmuteMenuId get() = unmuteId
    val cancelMenuId get() = moreId
    val pinMenuId get() = stickId
    val unpinMenuId get() = cancelStickId
    val moveMenuId get() = archiveId
    val walletMenuId get() = settingId
    val discoverMenuId get() = settingAltId
    val gameMenuId get() = addContactId

    // the sub items of the more item (cancelMenuId)
    val shareMenuId get() = unarchiveId
    val forwardMenuId get() = archiveMenuId
    val hideMenuId get() = clearHistoryId
    val contactMenuId get() = clearHistoryCacheId
    val markReadMenuId get() = setToReadId
    val markUnreadMenuId get() = setToUnreadId
    val reminderMenuId get() = leaveMegaMenuId
    val dismissMenuId get() = leaveChannelMenuId

    // the sub items of the add item
    val homeMenuId get() = addContactChatId
    val scanMenuId get() = newGroupId
    val addMenuId get() = newChannelId
    val friendsMenuId get() = newSecretChatId
    val searchMenuId get() = collectionCodeId
    val settingsMenuId get() = scanId

    /**
     * Each item alias reads the current field, so it is null before init and also if the menu call
     * returned null.
     */
    val profileItem get() = backButton
    val lockItem get() = lockButton
    val searchItem get() = searchButton
    val contactsEditItem get() = editButton
    val addMenuItem get() = addButton
    val newFriendsItem get() = noticeButton
    val selectItem get() = deleteButton
    val pinItem get() = stickButton
    val sortItem get() = cancelStickButton
    val muteItem get() = muteButton
    val filterItem get() = unmuteButton
    val moreItem get() = moreButton
    val archiveItem get() = archiveButton
    val walletItem get() = settingButton
    val refreshItem get() = settingAltButton
    val historyItem get() = addContactButton
    fun getMenu(): ActionBarMenuView? = getMenuView()

    /**
     * The list is rebuilt on every access and holds 15 top-level ids. headerMenuId and all sub
     * item ids are not in it, so hideOtherMenus never touches them.
     */
    private val managedIds: List<Int>
        get() = listOf(deleteMenuId, contactsMenuId, groupMenuId, readMenuId, unreadMenuId, clearCacheMenuId, muteMenuId,
            unmuteMenuId, cancelMenuId, pinMenuId, unpinMenuId, moveMenuId, walletMenuId, discoverMenuId, gameMenuId)

    fun hideMenus(ids: List<Int>, animated: Boolean) {
        ids.forEach { hideItem(it, animated) }
    }

    /** Hides the main screen's items that are not in [ids]. */
    fun hideOtherMenus(ids: List<Int>, animated: Boolean) {
        // For example, hideOtherMenus(listOf(muteMenuId), false) hides the other 14 managed ids
        // and leaves mute as it was, neither shown nor hidden.
        managedIds.filter { !ids.contains(it) }.forEach { hideItem(it, animated) }
    }

    fun hideSubMenus(parentId: Int, ids: List<Int>, animated: Boolean) {
        // Each id is hidden inside the item given by parentId, using the two-id hideItem overload.
        ids.forEach { hideItem(parentId, it, animated) }
    }

    fun setMenuVisibility(id: Int, visibility: Int, animated: Boolean) {
        // Every value other than VISIBLE counts as hide, so INVISIBLE and GONE act the same here.
        if (visibility == View.VISIBLE) showItem(id, animated) else hideItem(id, animated)
    }

    /** In selection mode the profile item turns into a back arrow; leaving it shows the user again. */
    fun setSelectionMode(selection: Boolean, animated: Boolean) {
        selectionMode = selection
        if (selection) {
            setBackIcon(Theme2.backDrawable)
        } else {
            // Leaving selection restores the header user in place of the back icon.
            refreshHeader()
        }
    }

    fun isInSelectionMode(): Boolean = selectionMode

    /** The dot on the profile item: unread messages in another account. */
    fun setUnreadDotVisible(visible: Boolean) {
        backButton?.setDotVisible(visible)
    }

    fun setAddButtonVisible(visible: Boolean) {
        addButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * JvmOverloads gives Java callers a setMenuVisible(boolean) that passes false for animated.
     */
    @JvmOverloads
    fun setMenuVisible(visible: Boolean, animated: Boolean = false) {
        // This sets GONE on the whole menu view at once, not item by item, so item visibility set
        // earlier is kept for when the menu shows again.
        getMenuView()?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setBackVisible(visible: Boolean) {
        backButton?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun showAddButtons() {
        // The add item stays hidden while selection mode is on.
        if (!selectionMode) {
            showItem(addId, false)
        }
    }

    fun showChatsMenus() {
        // The lock is refreshed first, so its visibility follows the current passcode state before
        // search is shown.
        refreshLock()
        showItem(searchId, false)
    }

    fun showContactsMenus() {
        // The dot is updated before the item appears, so it never shows a stale count.
        updateNoticeButton()
        showItem(noticeId, false)
    }

    fun showWalletMenus() {
        // The dot is recomputed before the setting item is revealed, as in showContactsMenus.
        updateSettingButton()
        showItem(settingId, false)
    }

    // endregion
}
