/*
 * Fetches the user's call list with one API call each time the view is built, parses the JSON into
 * calls, and shows it in a RecyclerView under two tab labels. The tabs only set missedOnly and
 * recolour themselves; the adapter filters through shown() on every count and bind, so switching
 * tabs needs no reload. Each row puts the other party, the call kind and its date into a UserCell.
 */
package org.welnovel.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.R
import org.welnovel.messenger.databinding.ActivityCallLogTabBinding
import org.welnovel.messenger.databinding.CallLogRecyclerViewPagerBinding
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.UserCell
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView

/**
 * Written from its one caller, SelfSettingsFragment, which only constructs it: the recent calls page
 * of the "me" tab. The user's calls as the server keeps them (API_CALL_LOG), newest first, under two
 * tabs (ActivityCallLogTabBinding): all calls and the missed ones; each row names the other party,
 * the call's direction and its time.
 */
class RecentCallsFragment : BaseFragment() {

    /**
     * Parsed entries of the response's calls array, in the order the server sent them; each load
     * replaces them all.
     */
    private val calls = ArrayList<JsonObject>()
    /**
     * When true, shown() keeps only entries whose missed field is true.
     */
    private var missedOnly = false
    private var tabs: ActivityCallLogTabBinding? = null
    private var adapter: ListAdapter? = null

    override fun createView(context: Context): View {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("RecentCalls", R.string.RecentCalls))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        val inflater = LayoutInflater.from(context)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
        val tabs = ActivityCallLogTabBinding.inflate(inflater, layout, true)
        tabs.tvAllCallLog.text = LocaleController.getString("AllCalls", R.string.AllCalls)
        tabs.tvAllMissed.text = LocaleController.getString("MissedCalls", R.string.MissedCalls)
        tabs.tvAllCallLog.setOnClickListener { selectTab(false) }
        tabs.tvAllMissed.setOnClickListener { selectTab(true) }
        this.tabs = tabs
        val pager = CallLogRecyclerViewPagerBinding.inflate(inflater)
        // Height 0 with weight 1 gives the list all the height left below the tabs.
        layout.addView(pager.root, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f))
        pager.listView.layoutManager = LinearLayoutManager(context)
        adapter = ListAdapter(context)
        pager.listView.adapter = adapter
        // Sets the all-calls colours before any data arrives; the adapter is already attached, so
        // the refresh just shows zero rows.
        selectTab(false)
        fragmentView = layout
        loadCalls()
        return fragmentView
    }

    private fun selectTab(missed: Boolean) {
        missedOnly = missed
        // missedOnly is stored even before the tabs exist, so the filter applies the next time the
        // adapter counts rows.
        val tabs = tabs ?: return
        tabs.tvAllCallLog.setTextColor(Theme2.getColor(if (missed) "windowBackgroundWhiteGrayText" else "windowBackgroundWhiteBlueText4"))
        tabs.tvAllMissed.setTextColor(Theme2.getColor(if (missed) "windowBackgroundWhiteBlueText4" else "windowBackgroundWhiteGrayText"))
        adapter?.notifyDataSetChanged()
    }

    private fun loadCalls() {
        messagesController.sendApiCall(API_CALL_LOG, null) { args ->
            val res = args[0] as? TLRPC.CaptchaParams ?: return@sendApiCall
            calls.clear()
            // Clearing before refilling keeps a repeated load from duplicating rows; every array
            // element must be a JSON object.
            JsonParser.parseString(res.data).asJsonObject.getAsJsonArray("calls").forEach { calls.add(it.asJsonObject) }
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * The filter runs anew on each call, so positions in the missed tab index the filtered list:
     * with calls [missed, answered, missed], missed-tab position 1 is calls[2].
     */
    private fun shown(): List<JsonObject> = if (missedOnly) calls.filter { it.get("missed").asBoolean } else calls

    private inner class ListAdapter(private val context: Context) : RecyclerListView.SelectionAdapter() {
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean = false

        override fun getItemCount(): Int = shown().size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val cell = UserCell(context)
            cell.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return RecyclerListView.Holder(cell)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val call = shown()[position]
            // Missed is checked first, so a missed outgoing call is labelled missed; a call is
            // incoming only when both flags are false.
            val kind = when {
                call.get("missed").asBoolean -> LocaleController.getString("CallMissed", R.string.CallMissed)
                call.get("outgoing").asBoolean -> LocaleController.getString("CallOutgoing", R.string.CallOutgoing)
                else -> LocaleController.getString("CallIncoming", R.string.CallIncoming)
            }
            // A user known locally goes to the cell, otherwise the raw id; the name and the
            // subtitle, such as the missed label, a comma and the date, come from the entry either
            // way.
            val user = messagesController.getUser(call.get("user_id").asInt)
            (holder.itemView as UserCell).setData(user ?: call.get("user_id").asInt, call.get("name").asString,
                    kind + ", " + LocaleController.stringForMessageListDate(call.get("date").asLong))
        }
    }

    companion object {
        /** The server's call for the user's calls. */
        const val API_CALL_LOG = 169L
    }
}
