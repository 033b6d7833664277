/*
 * Shows one privacy rule as three radio rows plus exception lists, and sends every change straight
 * to ContactsController.savePrivacyRule. The rule is read into kind, allow and disallow when the
 * fragment is created and again on each privacyRulesUpdated notification. fillRows then rebuilds
 * all rows from those three fields. Click handlers never edit the fields; they build new lists and
 * send them, so the screen changes only once a notification makes readRules and fillRows run
 * again.
 */
package org.welnovel.ui

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import org.welnovel.messenger.ContactsController
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.R
import org.welnovel.messenger.UserObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.HeaderCell
import org.welnovel.ui.Cells.RadioCell
import org.welnovel.ui.Cells.TextSettingsCell
import org.welnovel.ui.components.LayoutHelper

/**
 * Written from its one caller, PrivacySettingsActivity: the page of one privacy rule, who may see or
 * do it. The rule is the number the settings rows pass: 0 last seen, 1 groups and channels, 2 calls,
 * 3 messages, 4 phone number, 5 status, 6 avatar. It shows the server's rule (everybody, my contacts,
 * nobody) and its exceptions: the users always let through and those never; a choice, an added
 * contact (from the contact picker) or a removed exception is kept on the server at once.
 */
class PrivacyUserSelectActivity(private val rulesType: Int) : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * The vertical container inside the scroll view; it is null until createView, so an earlier
     * fillRows call does nothing.
     */
    private var rows: LinearLayout? = null
    /**
     * The rule's base choice, compared against the three constants of the radio rows; it starts as
     * everybody.
     */
    private var kind = ContactsController.PRIVACY_EVERYBODY
    /**
     * User ids of the always-allow side; readRules refills it from scratch, and click handlers
     * only read it.
     */
    private val allow = ArrayList<Int>()
    private val disallow = ArrayList<Int>()

    override fun onFragmentCreate(): Boolean {
        // The rules are read before the view exists, so createView draws the stored state at once;
        // the observer added next is removed in onFragmentDestroy.
        readRules()
        notificationCenter.addObserver(this, NotificationCenter.privacyRulesUpdated)
        return super.onFragmentCreate()
    }

    override fun onFragmentDestroy() {
        notificationCenter.removeObserver(this, NotificationCenter.privacyRulesUpdated)
        super.onFragmentDestroy()
    }

    /**
     * The id is not checked because only privacyRulesUpdated is registered, so any update, for
     * this rule type or another, re-reads and redraws everything.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        readRules()
        fillRows()
    }

    /** The kind and exceptions as the rules read from the server hold them. */
    private fun readRules() {
        // Both lists are cleared first so no stale id survives a re-read; if no rules are loaded
        // for this type, the lists stay empty while kind keeps its previous value.
        allow.clear()
        disallow.clear()
        // Rules are applied in order, so when several set the kind the last one wins, and ids from
        // several exception rules of one class are appended together.
        for (rule in contactsController.getPrivacyRules(rulesType) ?: return) {
            when (rule) {
                is TLRPC.TL_privacyValueAllowAll -> kind = ContactsController.PRIVACY_EVERYBODY
                is TLRPC.TL_privacyValueAllowUsers -> kind = ContactsController.PRIVACY_NOBODY
                is TLRPC.TL_privacyValueContacts -> kind = ContactsController.PRIVACY_CONTACTS
                is TLRPC.TL_privacyValueAllowContacts -> allow.addAll(rule.users)
                is TLRPC.TL_privacyValueDisallowContacts -> disallow.addAll(rule.users)
            }
        }
    }

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(titleOf(rulesType))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        rows = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        fragmentView = ScrollView(context).apply {
            setBackgroundColor(Theme2.getColor("windowBackgroundGray"))
            addView(rows)
        }
        fillRows()
        return fragmentView
    }

    private fun fillRows() {
        val rows = rows ?: return
        val context = rows.context
        // The whole list is rebuilt on every call, so the radio checks and exception rows always
        // match the current fields.
        rows.removeAllViews()
        rows.addView(HeaderCell(context).apply { setText(titleOf(rulesType)); setBackgroundColor(Theme2.getColor("windowBackgroundWhite")) })
        val kinds = intArrayOf(ContactsController.PRIVACY_EVERYBODY, ContactsController.PRIVACY_CONTACTS, ContactsController.PRIVACY_NOBODY)
        val names = arrayOf(LocaleController.getString("Everybody", R.string.Everybody),
                LocaleController.getString("MyContacts", R.string.MyContacts), LocaleController.getString("Nobody", R.string.Nobody))
        for (i in kinds.indices) {
            rows.addView(RadioCell(context).apply {
                // The row whose constant equals kind is checked; a tap saves that constant with
                // the unchanged lists, even when it is already selected.
                setText(names[i], kind == kinds[i], true)
                setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
                setOnClickListener { save(kinds[i], allow, disallow) }
            }, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50))
        }
        // Everybody has only users never let through, nobody only users always let through.
        if (kind != ContactsController.PRIVACY_EVERYBODY) {
            addExceptions(rows, LocaleController.getString("AlwaysAllow", R.string.AlwaysAllow), allow, true)
        }
        if (kind != ContactsController.PRIVACY_NOBODY) {
            addExceptions(rows, LocaleController.getString("NeverAllow", R.string.NeverAllow), disallow, false)
        }
    }

    private fun addExceptions(rows: LinearLayout, title: String, users: ArrayList<Int>, always: Boolean) {
        val context = rows.context
        rows.addView(HeaderCell(context).apply { setText(title); setBackgroundColor(Theme2.getColor("windowBackgroundWhite")) },
                LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0f, 12f, 0f, 0f))
        // Each row shows the user's name when the user is known locally and the bare id otherwise,
        // with the delete label as its value.
        for (id in users) {
            val user = messagesController.getUser(id)
            rows.addView(TextSettingsCell(context).apply {
                setTextAndValue(if (user != null) UserObject.getUserName(user) else id.toString(), LocaleController.getString("Delete", R.string.Delete), true)
                setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
                // Kotlin's list minus returns a new list without the first match, so a tap drops
                // the id only from this row's side while kind and the other side go out unchanged.
                setOnClickListener { save(kind, if (always) allow - id else allow, if (always) disallow else disallow - id) }
            })
        }
        rows.addView(TextSettingsCell(context).apply {
            setText(LocaleController.getString("AddException", R.string.AddException), false)
            setTextColor(Theme2.getColor("windowBackgroundWhiteBlueText4"))
            setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
            setOnClickListener { pickException(always) }
        })
    }

    /** The contact picker; the picked contact becomes an exception of that side (and leaves the other). */
    private fun pickException(always: Boolean) {
        val args = Bundle()
        args.putBoolean("onlyUsers", true)
        args.putBoolean("destroyAfterSelect", true)
        args.putBoolean("returnAsResult", true)
        args.putBoolean("needForwardCount", false)
        val picker = UserSelectActivity(args)
        // Removing the id before appending keeps one copy on each side: with allow [5, 7] and
        // disallow [5], picking user 5 for always sends allow [7, 5] and disallow [].
        picker.setDelegate { user, _, _ ->
            if (always) save(kind, allow - user.id + user.id, disallow - user.id) else save(kind, allow - user.id, disallow - user.id + user.id)
        }
        presentFragment(picker)
    }

    private fun save(newKind: Int, newAllow: List<Int>, newDisallow: List<Int>) {
        // The ArrayList copies give the request lists of its own; the empty callback means the
        // rows change only when a rules notification arrives.
        contactsController.savePrivacyRule(rulesType, newKind, ArrayList(newAllow), ArrayList(newDisallow)) { }
    }

    /**
     * Uses the same numbers as the rule type; any other number gives an empty title in both the
     * action bar and the header.
     */
    private fun titleOf(type: Int): String = when (type) {
        0 -> LocaleController.getString("PrivacyLastSeen", R.string.PrivacyLastSeen)
        1 -> LocaleController.getString("PrivacyGroupsAndChannels", R.string.PrivacyGroupsAndChannels)
        2 -> LocaleController.getString("Calls", R.string.Calls)
        3 -> LocaleController.getString("Message", R.string.Message)
        4 -> LocaleController.getString("PrivacyNumber", R.string.PrivacyNumber)
        5 -> LocaleController.getString("Status", R.string.Status)
        6 -> LocaleController.getString("Avatar", R.string.Avatar)
        else -> ""
    }
}
