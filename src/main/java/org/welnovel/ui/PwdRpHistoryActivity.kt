/*
 * Shows the current user's sent or received red packet record for one year, with totals in a
 * header and a paged list below. onCreateView builds the action bar, the views and the listeners,
 * then calls switchType, which in turn calls selectCurrentData to either show a cached page or
 * call loadData. loadData asks pwdRpController for a page at the current offset and merges the
 * reply into a per-year cache for the selected kind. updateViews then copies the selected cache
 * entry into the header and the adapter. Scrolling near the list end, the year dialog and the
 * action bar menu all lead back into this same path.
 */
package org.welnovel.ui

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import java.util.Calendar
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.databinding.PwdRpHistoryBinding
import org.welnovel.messenger.pwdRp.RedPacketHistory
import org.welnovel.messenger.pwdRp.RedPacketInfo
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.pwdRp.PwdRpDetailActivity
import org.welnovel.ui.wallet.view.RedPacketDetailCell

class PwdRpHistoryActivity(args: Bundle? = null) : BaseFragment(args){

    /**
     * These are the only two values the switch branches handle; any other type selects no header
     * and shows no data.
     */
    private val sentType = 1
    private var receiveType = 0
    private val moreMenuId = 10
    /**
     * Starts at the current calendar year; only ShareCallback changes it, and each change
     * reselects the cached page for the new year.
     */
    private var year = Calendar.getInstance().get(Calendar.YEAR)
    private var type = 0
    private var layoutManager: LinearLayoutManager? = null
    private var adapter: HistoryAdapter? = null
    private lateinit var bingding: org.welnovel.messenger.databinding.PwdRpHistoryBinding
    /**
     * Keyed by year; a missing key and a stored null reply both read as null, and either makes
     * selectCurrentData request the first page again.
     */
    private val sentData = HashMap<Int, RedPacketHistory?>()
    private val receivedData = HashMap<Int, RedPacketHistory?>()
    private var currentData :RedPacketHistory? = null
    /**
     * Blocks scroll-triggered loads; it is true only when the whole cached list for the selection
     * is empty.
     */
    private var isEmpty = false
    /**
     * Holds the size of the shown cached list and is sent as the paging offset; selectCurrentData
     * resets it to 0.
     */
    private var offset = 0
    private val api get() = pwdRpController


    override fun onFragmentCreate(): Boolean {
        arguments?.let {
            // A missing argument falls back to the received record.
            type = it.getInt("type", receiveType)
        }
        return true
    }



    override fun onCreateView(context: Context): View {
        initActionBar()
        bingding = PwdRpHistoryBinding.inflate(LayoutInflater.from(context))
        initViews()
        initListeners()
        // Passing force is needed because type already equals the chosen value here, and without
        // it the early return would skip the first render and load.
        switchType(type, true)
        fragmentView = bingding.root
        return fragmentView
    }

    private fun initActionBar() {
        val actionBar = actionBar
        actionBar.setTitle(LocaleController.getString(R.string.PwdRpSend1))
        actionBar.setBackgroundColor(Color.parseColor("#FF3E3E"))
        actionBar.setBackButtonImage(R.drawable.icon_nav_close)
        actionBar.setTitleColor(Theme2.getColor(Theme2.keyActionBarTitle))
        actionBar.setSubtitleColor(Theme2.getColor("key_ffcb92"))
        val moreDrawable = ContextCompat.getDrawable(actionBar.context, R.drawable.icon_nav_more)
        val menu = actionBar.createMenu().addItem(moreMenuId, moreDrawable)
        menu.setIconColor(Color.WHITE)
        menu.addSubItem(11, LocaleController.getString(R.string.PwdRpReceive1))
        menu.addSubItem(12, LocaleController.getString(R.string.PwdRpSend1))
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuListener(){
            override fun onItemClick(id: Int) {
                // Id -1 is the back button; 11 and 12 are the sub-items added above under the more
                // item.
                when(id){
                    -1 -> finishFragment()
                    12 -> switchType(sentType, false)
                    11 -> switchType(receiveType, false)
                }
            }
        })
    }

    private fun initListeners() {
        bingding.yearView.setOnClickListener(::onShareClick)
    }

    private fun onShareClick(view: View){
        // The row the user picks is handled by ShareCallback, which sets the year and reselects
        // data.
        showDialog(AlertUtils.createShareDialog(context, year, ShareCallback(this)).create())
    }

    private fun initViews() {
        val currentUser = userConfig.getCurrentUser()//自己的用户信息
        adapter = HistoryAdapter(context)
        layoutManager = LinearLayoutManager(context)
        val avatarImageView: BackupImageView = bingding.avatarImageView
        avatarImageView.setRoundRadius(AndroidUtilities.dp(30f))//设置圆角
        val photo = UserObject.getUserPhoto(currentUser, false)//自己的头像
        val avatarDrawable = AvatarDrawable()
        avatarDrawable.setInfo(currentUser)
        avatarImageView.setImage(photo, "100_100", avatarDrawable)//设置图片
        val arrowDown = ContextCompat.getDrawable(context, R.drawable.icon_arrow_down)?.mutate()
        arrowDown?.colorFilter = PorterDuffColorFilter(Theme2.getColor(Theme2.keyIcon), PorterDuff.Mode.SRC_IN)
        bingding.yearView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, arrowDown)
        bingding.nameTextView.setTextColor(Theme2.getColor(Theme2.keyTextPrimary))
        bingding.amountTextView.setTextColor(Theme2.getColor(Theme2.keyTextPrimary ))
        bingding.unitTextView.setTextColor(Theme2.getColor(Theme2.keyTextPrimary ))
        bingding.sendRpCountTextView.setTextColor(Theme2.getColor(Theme2.keyTextPrimary ))
        bingding.receivedCountTextView.setTextColor(Theme2.getColor(Theme2.keyTextPrimary ))
        bingding.luckyCountTextView.setTextColor(Theme2.getColor(Theme2.keyTextPrimary ))
        bingding.receivedTextView.setTextColor(Theme2.getColor(Theme2.keyTextSecondary ))
        bingding.luckyTextView.setTextColor(Theme2.getColor(Theme2.keyTextSecondary ))
        bingding.listView.setAdapter(adapter)
        bingding.listView.layoutManager = layoutManager
        bingding.listView.setOnItemClickListener { view, position -> onItemClick(view, position) }
        bingding.listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val localLayoutManager = layoutManager
                val localAdapter = adapter
                if (localLayoutManager != null && localAdapter != null && !isEmpty) {
                    val lastVisibleItem: Int = localLayoutManager.findLastVisibleItemPosition()
                    val totalItemCount: Int = localAdapter.itemCount
                    // With 20 items, a last visible position of 19 is above 18 and triggers a
                    // load. This can fire many times while one request is pending, so loadData's
                    // size check keeps repeated replies from being appended twice.
                    if (lastVisibleItem > totalItemCount - 2) {
                        loadData()
                    }
                }
            }
        })
        bingding.yearView.text = year.toString()
        bingding.receivedTextView.text = LocaleController.getString(R.string.PwdRpReceive)
        bingding.luckyTextView.text = LocaleController.getString(R.string.PwdRpRecvLucky)
        bingding.unitTextView.text = "USD"
    }

    private fun onItemClick(view: View, position: Int){
        adapter?.getRpId(position)?.let {
            presentFragment(PwdRpDetailActivity(bundleOf("rpId" to it)))
        }
    }

    override fun loadData(){
        // This local string shadows the type field, so the callback below must use this.type to
        // read the field.
        val type = if (type == sentType) "sent" else "recv"
        // The year and offset are captured so the reply is stored under the selection it was
        // requested for, even if the user changes the year before it arrives.
        val requestYear = year
        val requestOffset = offset
        api.loadRedPacketHistory(type, year.toString(), offset,  {
            // At request offset 0 the response replaces the cached page for the requested year,
            // even when it is null.
            if(requestOffset == 0){
                if (type == "sent"){
                    sentData[requestYear] = it
                }else if (type == "recv"){
                    receivedData[requestYear] = it
                }
            }
            // At a later offset the new items are appended to the cached list, and only when both
            // lists are non-null and the cached list still ends at the request offset; otherwise
            // the cache stays as it was.
            if(requestOffset > 0){
                if(type == "sent" && it != null && it.data != null &&  sentData[requestYear]?.data?.size == requestOffset){

                    sentData[requestYear]?.data?.addAll(it.data)
                }else if (type == "recv" && it != null && it.data != null &&  receivedData[requestYear]?.data?.size == requestOffset){

                    receivedData[requestYear]?.data?.addAll(it.data)
                }
            }
            // Reads the present year and type rather than the requested ones, so a reply for a
            // selection the user has left only updates the cache and the screen keeps showing the
            // current selection.
            currentData =  if (this.type == sentType) sentData[year] else if (this.type == receiveType) receivedData[year] else null
            updateViews()
        }, errorCallback = HistoryErrorCallback)
    }

    private fun updateViews(){
        val b: RedPacketHistory? = currentData
        if(b != null) {
            // The next page request starts after the items already cached. For example, 20 cached
            // items give offset 20, and that page is appended only if the cache still holds 20.
            offset = b.data.size
            isEmpty = b.data.size == 0
            if (type == sentType){
                bingding.amountTextView.text = b.getTotalAmount().toString()
                val s = LocaleController.getString(R.string.PwdRpSendCount)
                val spb = SpannableStringBuilder(s)
                spb.append(" ")
                val sp: SpannableString = SpannableString(b.getTotalCount().toString())
                // Only the count is coloured: the span covers the appended number, not the label
                // before it.
                sp.setSpan(ForegroundColorSpan(Theme2.getColor("key_ffa94b")), 0, sp.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                spb.append(sp)
                bingding.sendRpCountTextView.text = spb
            }else if (type == receiveType){
                bingding.amountTextView.text = b.getTotalAmount().toString()
                bingding.receivedCountTextView.text = b.getTotalCount().toString()
                bingding.luckyCountTextView.text = b.getBestluckCount().toString()
            }
            // The adapter gets the cached list itself, so it is replaced and fully redrawn on
            // every update.
            adapter?.setData(b.data, type)
        }
    }

    private fun switchType(type: Int, force: Boolean){
        // Reselecting the record kind that is already shown does nothing unless forced.
        if(type == this.type && !force){
            return
        }
        this.type = type
        val name = UserObject.getFullName(userConfig.getCurrentUser())
        if(type == sentType){
            actionBar.setTitle(LocaleController.getString(R.string.PwdRpSend1))
            bingding.nameTextView.text = LocaleController.formatString(R.string.PwdRpTotalSend, name)
            // The dashes are placeholders shown until updateViews fills in the totals.
            bingding.amountTextView.text = "-"
            bingding.sendRpCountTextView.text =LocaleController.getString(R.string.PwdRpSendCount)
            bingding.receivedContainer.visibility = View.GONE
            bingding.sendRpCountTextView.visibility = View.VISIBLE
        }else if (type == receiveType){
            actionBar.setTitle(LocaleController.getString(R.string.PwdRpReceive1))
            bingding.nameTextView.text = LocaleController.formatString(R.string.PwdRpTotalReceive, name)
            bingding.amountTextView.text = "-"
            bingding.receivedCountTextView.text = "-"
            bingding.luckyCountTextView.text = "-"
            bingding.sendRpCountTextView.visibility = View.GONE
            bingding.receivedContainer.visibility = View.VISIBLE
        }
        selectCurrentData()
    }

    private fun selectCurrentData(){
        // The offset and isEmpty flag are cleared before choosing, so paging for the new selection
        // starts from the beginning.
        offset = 0
        isEmpty = false
        currentData = if(type == sentType) sentData[year] else if (type == receiveType) receivedData[year] else null
        // A cached page is shown without a request; only an uncached selection goes to the
        // network.
        if (currentData != null){
            updateViews()
        }else{
            loadData()
        }
    }

    /** The year picked in the year list: the record shows that year's packets. */
    private class ShareCallback(val fragment: PwdRpHistoryActivity) : android.content.DialogInterface.OnClickListener {
        override fun onClick(dialog: android.content.DialogInterface?, which: Int) {
            // The row index counts back from the current calendar year: row 0 is this year and row
            // 2 is two years earlier.
            fragment.year = Calendar.getInstance().get(Calendar.YEAR) - which
            fragment.bingding.yearView.text = fragment.year.toString()
            fragment.selectCurrentData()
        }
    }

    /** A page that could not be loaded: its refusal shows as a toast. */
    private object HistoryErrorCallback : (Int, String) -> Unit {
        override fun invoke(code: Int, text: String) = AndroidUtilities.showToast(text)
    }

    private class HistoryAdapter(val context: Context) : RecyclerListView.SelectionAdapter() {
        private var data: ArrayList<RedPacketInfo> = ArrayList<RedPacketInfo>()
        private var type: Int = 0

        fun getRpId(position: Int): String{
            // Positions past the end of the list return an empty id instead of throwing.
            return if(position < data.size) data[position].rpmid else ""
        }

        fun setData(list: ArrayList<RedPacketInfo>, type: Int) {
            this.type = type
            // The given list is kept as it is rather than copied.
            this.data = list
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int {
            return data.size
        }

        /**
         * Rows are reported as enabled.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return true
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = RedPacketDetailCell(context)
            // Every row is a RedPacketDetailCell with full width and a height of 52.
            view.layoutParams = LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 52)
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val itemView = holder.itemView as RedPacketDetailCell
            // The cell is given the record kind so that it can draw sent and received rows
            // differently.
            itemView.bindRedPacket(data[position], type)
        }
    }
}

/** The password packets' record as the wallet's password packet screen names it. */
typealias RedPacketHistoryFragment = PwdRpHistoryActivity
