/*
 * Shows a searchable, letter-indexed list of banks and reports the one the user taps. On creation
 * the fragment registers for three notifications and sends the bank-list request. A bankListLoaded
 * notification supplies the full list in args[0] and the side-bar letters in args[2]. Either
 * failure notification opens a dialog that either resends the request or closes the fragment. Each
 * keystroke in the filter box schedules a filter pass on a fresh Timer, and its result replaces
 * the adapter's list on the UI thread; tapping a row posts bankSelected with that row and closes
 * the fragment.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import app.potato.messenger.R
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import org.welnovel.messenger.BankListData
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.Keyid
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.messenger.wallet.hideLoading
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.myviews.ClearEditText
import org.welnovel.ui.myviews.SideBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment

class BankSelectActivity : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    /**
     * Full, unfiltered list. It is replaced wholesale when bankListLoaded arrives, so until then
     * it and the adapter hold an empty list.
     */
    private var bankList = arrayListOf<BankListData>()
    /**
     * Built over the initial empty list. Because bankList is later reassigned rather than filled,
     * the adapter only sees loaded or filtered data through setDatas.
     */
    private var adapter = BankListAdapter(bankList)
    /**
     * Timer for the pending filter pass. A new one is made on every keystroke, and it is cancelled
     * in onFragmentDestroy.
     */
    private var searchTimer: Timer? = null

    private lateinit var listView: RecyclerListView
    private lateinit var loadingView: ProgressBar
    private lateinit var filter_edit: ClearEditText
    private lateinit var dialog: TextView
    private lateinit var sidrbar: SideBar

    // Keeps banks whose name contains the filter or whose short name occurs in the filter
    private fun filterBanks(filter: String?): ArrayList<BankListData> {
        // A null or empty filter returns bankList itself rather than a new list, so the adapter
        // then shares the full list.
        val newArray = if (filter.isNullOrEmpty()) {
            bankList
        } else {
            val  arr = arrayListOf<BankListData>()
            arr.clear()
            for (bank in bankList) {
                // Both tests ignore case. For example, filter "abc" keeps a bank named "ABC Bank"
                // through the first test, and filter "abc savings" keeps a bank whose shortName is
                // "ABC" through the second.
                if (bank.name.indexOf(filter, 0, true) != -1 ||
                        filter.indexOf(bank.shortName, 0, true) != -1) {
                    arr.add(bank)
                }
            }
            arr
        }
        FileLog.d("$newArray")
        return newArray
    }

    /**
     * Holds the fragment so the pass can read its bankList through filterBanks and update its
     * adapter.
     */
    private class BankFilterTask(val context: BankSelectActivity, val charSequence: CharSequence?) : TimerTask() {
        override fun run() {
            // Runs on the Timer thread, not the UI thread; the filtering happens here, and the
            // adapter's list is swapped and refreshed on the main thread.
            val t = context.filterBanks(charSequence.toString())
            AndroidUtilities.runOnUIThread {
                context.adapter.setDatas(t)
                context.adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initViews() {
        listView = fragmentView!!.findViewById(R.id.listView)
        loadingView = fragmentView!!.findViewById(R.id.loadingView)
        filter_edit = fragmentView!!.findViewById(R.id.filter_edit)
        dialog = fragmentView!!.findViewById(R.id.dialog)
        sidrbar = fragmentView!!.findViewById(R.id.sidrbar)

        filter_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                FileLog.d("afterTextChanged:${s}")
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                FileLog.d("beforeTextChanged:${s}")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Cancelling the old timer drops a filter pass that has not started yet. With
                // delay 0, the new pass starts at once on the new timer's own thread.
                searchTimer?.cancel()
                searchTimer?.purge()
                searchTimer = null
                searchTimer = Timer()
                searchTimer?.schedule(BankFilterTask(context = this@BankSelectActivity, charSequence = s), 0)
                FileLog.d("onTextChanged:${s}")
            }

        })
        listView.setAdapter(adapter)
        listView.layoutManager = LinearLayoutManager(parentActivity, LinearLayoutManager.VERTICAL, false)
        // The side bar shows the touched letter in the dialog text view and hands the letter to
        // scrollToSection.
        sidrbar.setTextDialog(dialog)
        sidrbar.setOnTouchingLetterChangedListener { s ->
            scrollToSection(s)
        }
        listView.setOnItemClickListener { v, position ->
            onBankClick(v, position)
        }
    }

    private fun scrollToSection(s: String) {
        // Compares the letter's character code with the upper-cased first character of each row's
        // flag. For example, touching "B" gives 66, which matches the first row whose flag starts
        // with b or B. A result of -1 means no row has that letter, and the list stays where it
        // is.
        val pos = adapter.findSectionPosition(s[0].toInt())
        if (pos != -1) {
            listView.scrollToPosition(pos)
        }
    }

    private fun onBankClick(v: View?, position: Int) {
        // Indexes the adapter's current list, not bankList, so after filtering the position refers
        // to the filtered rows.
        val bankInfo = adapter.getDatas()[position]
        // Hands the chosen entry to observers of bankSelected, with 0 passed as a second argument,
        // before the fragment closes.
        notificationCenter.postNotificationName(NotificationCenter.bankSelected, bankInfo, 0)
        finishFragment()
    }

    private fun requestBankList() {
        val apiName = WalletRequestFactory.createRequest(950719628L)
        val data = Gson().toJson(Keyid(connectionsManager.authKeyId))
        walletRequestManager.queryWithFlags(apiName, data)
    }

    private fun showLoadFailedDialog() {
        val dialogBuilder = AlertDialog2.AlertDialogBuilder(parentActivity)
        dialogBuilder.setMessage("银行列表加载失败,是否重新加载?")
        dialogBuilder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { dialog, which ->
            onCancelRetryClick(dialog, which)
        }
        dialogBuilder.setPositiveButton(LocaleController.getString("Ok", R.string.OK)) { dialog, which ->
            onRetryClick(dialog, which)
        }
        // OK resends the bank-list request, while Cancel leaves the screen entirely.
        showDialog(dialogBuilder.create())
    }

    private fun onCancelRetryClick(dialog: DialogInterface?, which: Int) {
        finishFragment()
    }

    private fun onRetryClick(dialog: DialogInterface?, which: Int) {
        requestBankList()
    }

    override fun onFragmentCreate(): Boolean {
        // Observers are added before the request is sent, and the same three are removed in
        // onFragmentDestroy.
        notificationCenter.addObserver(this, NotificationCenter.bankListLoaded)
        notificationCenter.addObserver(this, NotificationCenter.bankListLoadFailed)
        notificationCenter.addObserver(this, NotificationCenter.walletRequestError)
        requestBankList()
        return true
    }

    override fun onFragmentDestroy() {
        // Stops any filter pass that has not yet run, so it cannot post an adapter update after
        // the fragment is gone.
        searchTimer?.cancel()
        searchTimer?.purge()
        searchTimer = null
        notificationCenter.removeObserver(this, NotificationCenter.bankListLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.bankListLoadFailed)
        notificationCenter.removeObserver(this, NotificationCenter.walletRequestError)
    }

    override fun createView(context: Context?): View {
        fragmentView = View.inflate(context, R.layout.activity_bank_list, null)
        actionBar.setBackText(LocaleController.getString("Back", R.string.Back))
        actionBar.setTitle("选择银行")
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Only id -1 is handled here, and it closes the fragment.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        initViews()
        return fragmentView
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // Both failure notifications lead to the same retry dialog.
        if (id == NotificationCenter.bankListLoadFailed) {
            showLoadFailedDialog()
        } else if (id == NotificationCenter.bankListLoaded) {
            // Arguments are cast unchecked: args[0] must be the bank list and args[2] the side-bar
            // letter list, and args[1] is not read here.
            bankList = args[0] as java.util.ArrayList<BankListData>
            sidrbar.setLetters(args[2] as java.util.ArrayList<String>)
            sidrbar.invalidate()
            adapter.setDatas(bankList)
            loadingView.hideLoading(listView)
            adapter.notifyDataSetChanged()
        } else if (id == NotificationCenter.walletRequestError) {
            showLoadFailedDialog()
        }
    }

    /**
     * Binds rows from datas, which the fragment swaps through setDatas before calling
     * notifyDataSetChanged. It is an inner class so it can inflate rows with the fragment's
     * parentActivity.
     */
    inner class BankListAdapter(private var datas: ArrayList<BankListData>) : RecyclerListView.SelectionAdapter() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = View.inflate(parentActivity, R.layout.bank_item, null)
            return AndroidUtilities.createHolder(-1, -2, view, view)
        }

        override fun getItemCount(): Int {
            return datas.size
        }

        fun getDatas(): ArrayList<BankListData> {
            return datas
        }

        fun setDatas(datas: ArrayList<BankListData>) {
            this.datas = datas
        }

        /**
         * Linear scan that returns the first matching index, so on a filtered list the position
         * lies within the filtered rows.
         */
        fun findSectionPosition(section: Int): Int {
            itemCount.let {
                for (cnt in 0 until it) {
                    val bankName = datas[cnt].flag.uppercase()[0]
                    if (bankName.toInt() == section) {
                        return cnt
                    }
                }
            }
            return -1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val bankInfo = datas[position]
            val itemView = holder.itemView
            val groupView = itemView.findViewById<TextView>(R.id.groupView)
            val bankNameText = itemView.findViewById<TextView>(R.id.bankNameView)
            val groupContainer = itemView.findViewById<LinearLayout>(R.id.groupContainerView)
            val driveLine = itemView.findViewById<View>(R.id.driveLineView)

            // Group rows show the flag header above the bank name, and plain rows hide the header
            // and show the divider.
            if (bankInfo.isGroup) {
                groupView.visibility = View.VISIBLE
                groupContainer.visibility = View.VISIBLE
                groupView.text = bankInfo.flag
                bankNameText.visibility = View.VISIBLE
                bankNameText.text = bankInfo.name
            } else {
                groupView.visibility = View.GONE
                groupContainer.visibility = View.GONE
                bankNameText.visibility = View.VISIBLE
                driveLine.visibility = View.VISIBLE
                bankNameText.text = bankInfo.name
            }

            // The divider is hidden when the next row starts a group, so no line sits directly
            // above a header. On the last row this check is skipped.
            val nextPosition = position + 1
            if (nextPosition < datas.size) {
                val nextBankInfo = datas[nextPosition]
                if (nextBankInfo.isGroup) {
                    driveLine.visibility = View.GONE
                } else {
                    driveLine.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Every row is clickable, group rows included.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return true
        }

    }
}
