/*
 * Shows the wallet recharge screen: a four-column grid of payment channels, and under it either a
 * three-column grid of preset amounts or a free-text amount field, chosen by the selected
 * channel's type. Channel data comes from walletRequestManager.getPayInfoState() at creation or
 * later from the payInfoDidLoad notification; handleRechargeInfo stores it, selectDefaultType
 * picks the first channel with status 1, and applyRechargeType derives limits or preset amounts.
 * Amounts are shown in major units but kept in selectedAmount as whole minor units (value times
 * 100), which submitRecharge sends as JSON with rechargeTypeId. Success and failure come back as
 * notifications, so observers are added in onFragmentCreate and removed in onFragmentDestroy.
 */
package org.welnovel.ui.walletactivities

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson

import java.math.BigDecimal

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.RechargeRequest
import org.welnovel.messenger.RechargeResult
import org.welnovel.messenger.WalletChannel
import org.welnovel.messenger.WalletInfo
import org.welnovel.messenger.wallet.WalletEditUtils
import org.welnovel.messenger.wallet.getLocalizedName
import org.welnovel.messenger.wallet.getRechargeErrorMessage
import org.welnovel.tgnet.TLRPC3
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.RechargeFixedCell
import org.welnovel.ui.Cells.RechargeTypeCell
import org.welnovel.ui.components.EditTextBoldCursor
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.ui.ptactivities.InnerBrowseActivity

import hppz.izmzo.tezssysh.R

/**
 * description 充值页面
 */
class RechargeFragment : BaseFragment(), NotificationCenter.NotificationCenterDelegate {

    private lateinit var rechargeTypeListView: RecyclerListView
    private lateinit var typeLayoutManager: GridLayoutManager
    private lateinit var fixedAmountListView: RecyclerListView
    private lateinit var fixedLayoutManager: GridLayoutManager
    private lateinit var rechargeHelpView: LinearLayout
    private lateinit var customRechargeView: LinearLayout
    private lateinit var dividerLine: View
    private lateinit var rechargePrompt: TextView
    private lateinit var rechargeHelpIcon: ImageView
    private lateinit var rechargeHelpText: TextView
    private lateinit var typeListAdapter: RechargeAdapter
    private lateinit var fixedListAdapter: RechargeAdapter
    private lateinit var customEdit: EditTextBoldCursor
    private lateinit var rechargeButton: Button
    private lateinit var loadingDialog: LoadingDialog

    /**
     * Last WalletInfo received, from the cached state or from payInfoDidLoad; null until one
     * arrives.
     */
    private var rechargeInfo: WalletInfo? = null
    /**
     * Id of the channel last passed to applyRechargeType; it drives the checked state in the
     * channel grid and is sent in every request. Stays 0 until a channel is applied.
     */
    private var rechargeTypeId: Int = 0
    private var selectedType: WalletChannel? = null
    private var channels: MutableList<WalletChannel> = mutableListOf()
    /**
     * Bounds in minor units, taken as they are from the channel's maxValue and minValue; the text
     * watcher compares input times 100 against them.
     */
    private var customMaxValue: BigDecimal = BigDecimal.ZERO
    private var customMinValue: BigDecimal = BigDecimal.ZERO
    /**
     * Major-unit forms of the bounds, e.g. maxValue 50000 gives "500"; used in the range prompt
     * and the input hint.
     */
    private var maxAmountText: String = ""
    private var minAmountText: String = ""
    /**
     * Minor-unit integer string sent in the recharge request; resetRechargeView clears it on each
     * mode change.
     */
    private var selectedAmount: String = ""
    /**
     * Preset amounts of a type 2 channel in major units; index i here is position i of the fixed
     * grid.
     */
    private var fixedAmounts: ArrayList<String> = arrayListOf()
    /**
     * Empty until channel data with a non-empty faqUrl arrives; onHelpClick treats empty as still
     * loading.
     */
    private var faqUrl: String = ""
    private lateinit var rechargeContainer: FrameLayout
    private lateinit var rechargeTitle: TextView
    private lateinit var unit: TextView
    /**
     * Result code for which buildResultMessage shows the allowed time window instead of a generic
     * error.
     */
    private val wrongTimeCode = 35

    /**
     * One adapter class serves both grids: mode 0 lists channels, any other mode lists the preset
     * amounts.
     */
    private inner class RechargeAdapter(private val context: Context, private val viewType: Int) : RecyclerListView.SelectionAdapter() {

        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            return viewType != 0
        }

        /**
         * Gives null for the amount adapter, so onTypeItemClick does nothing beyond rebinding if
         * called with that adapter.
         */
        fun getChannelAt(i: Int): WalletChannel? {
            return if (viewType == 0) channels[i] else null
        }

        override fun getItemCount(): Int {
            // For the fixed list, the count comes from selectedType.amounts, and is 0 while no
            // type is selected. Binding reads fixedAmounts, which has the same size.
            return if (viewType == 0) channels.size else selectedType?.amounts?.size ?: 0
        }

        /**
         * The view type mirrors the adapter's mode; onCreateViewHolder's viewType parameter then
         * picks the cell class.
         */
        override fun getItemViewType(position: Int): Int {
            return if (viewType == 0) 0 else 1
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            when (holder.itemViewType) {
                0 -> {

                    val typeCell = holder.itemView as RechargeTypeCell

                    val info = channels[i]

                    // A channel with status 0 shows nameEn, any other status shows name.
                    val channelName = if (info.status == 0) {
                        info.nameEn
                    } else {
                        info.name
                    }
                    typeCell.setChannel(channelName)

                    if (isSelectedType(info)) {
                        typeCell.setChecked()
                    } else {
                        typeCell.setUnchecked()
                    }
                }
                else -> {
                    val amountCell = holder.itemView as RechargeFixedCell
                    // Skips setAmount while no preset amounts are stored.
                    if (fixedAmounts.isNotEmpty()) {
                        amountCell.setAmount(fixedAmounts[i])
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = if (viewType == 0) {
                RechargeTypeCell(context)
            } else {
                RechargeFixedCell(context)
            }
            return RecyclerListView.Holder(view)
        }

        /**
         * Checked state is decided by id only, which is why a selection change rebinds the whole
         * grid with notifyDataSetChanged.
         */
        private fun isSelectedType(rechargeType: WalletChannel): Boolean {
            return rechargeType.id == rechargeTypeId
        }
    }

    /**
     * Runs before createView, so this only fills fields from cached pay info; the views pick up
     * the selection later through resetRechargeView in bindViews.
     */
    override fun onFragmentCreate(): Boolean {
        rechargeInfo = walletRequestManager.getPayInfoState()
        rechargeInfo?.also { info ->
            handleRechargeInfo(info)
            selectDefaultType(channels)
        }
        registerNotifications()
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        unregisterNotifications()
    }

    @SuppressLint("InflateParams")
    override fun createView(context: Context): View {

        setupActionBar()

        // attachToRoot is false, so the inflated tree is returned as fragmentView and attached by
        // the caller.
        fragmentView = LayoutInflater.from(context).inflate(R.layout.layout_recharge, parentLayout, false)

        bindViews(context, fragmentView)

        return fragmentView
    }

    /**
     * Each event carries its payload in args[0]. These branches touch adapters, views and
     * loadingDialog, so createView must have run before any of these notifications arrive.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.payInfoDidLoad) {
            // The safe cast leaves rechargeInfo null for a payload of another type, and then
            // nothing is refreshed.
            rechargeInfo = args[0] as? WalletInfo
            rechargeInfo?.also { info ->
                handleRechargeInfo(info)
                selectDefaultType(channels)
                typeListAdapter.notifyDataSetChanged()
                resetRechargeView()
            }
        } else if (id == NotificationCenter.rechargeSucceeded) {
            loadingDialog.dismiss()
            val result = args[0] as RechargeResult
            val url = result.getData().getUri()
            try {
                // URI_INTENT_SCHEME lets the server return either a plain URL or an intent: URI;
                // adding CATEGORY_BROWSABLE and clearing the component keeps it to activities that
                // accept browsable links, not an explicit target. On any exception the trace is
                // printed and the screen stays open.
                val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.component = null
                parentActivity.startActivity(intent)
                finishFragment()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (id == NotificationCenter.rechargeFailed) {
            loadingDialog.dismiss()
            val result = args[0] as RechargeResult
            // The OK button runs onWrongTimeConfirm for every failure code, not only the
            // time-window one.
            showAlert(buildResultMessage(result)) { di, i -> onWrongTimeConfirm(di, i) }
        }
    }

    override fun onResume() {
        super.onResume()
        AndroidUtilities.updateStatusBar(parentActivity)
        parentActivity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * The dialog cannot be cancelled, so the OK listener is its only way out; if building or
     * showing fails, the message is written to FileLog instead.
     */
    private fun showAlert(s: String, listener: DialogInterface.OnClickListener) {
        try {
            val builder = AlertDialog2.Builder(parentActivity)
            builder.setTitle(LocaleController.getString("AppName", R.string.AppName))
            builder.setMessage(s)
            builder.setPositiveButton(LocaleController.getString("Ok", R.string.OK), listener)
            val dialog = builder.create()
            dialog.setCancelable(false)
            dialog.show()
        } catch (e: Exception) {
            e.printStackTrace()
            FileLog.d(s)
        }
    }


    /**
     * The amount adapter is attached only here and detached in showCustomInput, so the fixed grid
     * binds only while visible.
     */
    private fun showFixedAmountList() {
        fixedAmountListView.adapter = fixedListAdapter
        fixedAmountListView.visibility = View.VISIBLE
        customRechargeView.visibility = View.GONE
        customEdit.clearFocus()
    }

    private fun showRechargePrompt() {
        rechargePrompt.visibility = View.VISIBLE
        // The format gets the minimum first, then the maximum, both in major units.
        rechargePrompt.text = String.format(LocaleController.getString("RechargePrompt", R.string.RechargePrompt), minAmountText, maxAmountText)
    }

    /**
     * Any selectedType.type other than 1, including no selection, shows the fixed grid; the range
     * prompt is hidden in both cases.
     */
    private fun resetRechargeView() {
        AndroidUtilities.hideKeyboard(customEdit)
        selectedAmount = ""

        if (selectedType?.type == 1) {
            showCustomInput()
        } else {
            showFixedAmountList()
        }
        rechargePrompt.visibility = View.GONE
    }

    /**
     * fixedAmounts is cleared for every channel; type 1 fills the limits and type 2 fills the
     * preset list. Example: amounts 1000 and 150 become "10" and "1.5".
     */
    private fun applyRechargeType(channel: WalletChannel) {
        fixedAmounts.clear()
        rechargeTypeId = channel.id
        if (channel.type == 1) {
            customMaxValue = BigDecimal(channel.maxValue)
            customMinValue = BigDecimal(channel.minValue)

            // Dividing by 100 always terminates, so divide without a MathContext cannot throw
            // here; 50000 gives "500".
            maxAmountText = customMaxValue.divide(BigDecimal.valueOf(100)).toString()
            minAmountText = customMinValue.divide(BigDecimal.valueOf(100)).toString()
        } else if (channel.type == 2) {
            channel.amounts.forEach { amount ->
                val detailedNum = BigDecimal(amount).divide(BigDecimal.valueOf(100))
                fixedAmounts.add(detailedNum.toEngineeringString())
            }
        }
    }

    private fun registerNotifications() {
        notificationCenter.addObserver(this, NotificationCenter.payInfoDidLoad)
        notificationCenter.addObserver(this, NotificationCenter.rechargeSucceeded)
        notificationCenter.addObserver(this, NotificationCenter.rechargeFailed)
    }

    /**
     * Both dialog arguments are ignored; dismissing the failure alert asks walletRequestManager
     * for the balance limit.
     */
    private fun onWrongTimeConfirm(di: DialogInterface, i: Int) {
        walletRequestManager.queryBalanceLimit()
    }

    private fun hideRechargePrompt() {
        rechargePrompt.visibility = View.GONE
    }

    /**
     * Converts a major-unit string to whole minor units, truncating toward zero: "10.5" gives
     * "1050", "0.015" gives "1".
     */
    private fun toMinorUnits(amount: String): String {
        return BigDecimal(amount).multiply(BigDecimal.valueOf(100)).setScale(0, BigDecimal.ROUND_DOWN).toPlainString()
    }

    /**
     * For wrongTimeCode the message is filled with timeBegin then timeEnd from the result data;
     * other codes go through getRechargeErrorMessage.
     */
    private fun buildResultMessage(result: RechargeResult): String =
            if (result.code == wrongTimeCode) {
                String.format(LocaleController.getString("RechargeWrongTime", R.string.RechargeWrongTime), result.data.timeBegin, result.data.timeEnd)
            } else {
                getRechargeErrorMessage(result.code)
            }

    private fun setupActionBar() {
        actionBar.title = LocaleController.getString("RechargeCenter", R.string.RechargeCenter)
        actionBar?.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar?.setAllowOverlayTitle(true)
        actionBar?.createMenu()
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // Only menu item id -1 closes the screen.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    /**
     * A null or empty channel list shows the localized notice, or a generic load-failure text when
     * that is blank; dismissing either alert closes the screen. faqUrl is only updated when
     * channels exist and the server sent a non-empty FAQ path.
     */
    private fun handleRechargeInfo(datas: WalletInfo) {
        channels = datas.channels
        if (channels.isNullOrEmpty()) {
            val notice = getLocalizedName(datas.notice)
            if (notice.isBlank()) {
                showAlert(LocaleController.getString("LoadWalletFailed", R.string.LoadWalletFailed)) { di, i -> onLoadFailedDismiss(di, i) }
            } else {
                showAlert(notice) { di, i -> onNoticeDismiss(di, i) }
            }
        } else {
            if (datas.faqUrl.isNotEmpty()) {
                faqUrl = UrlConfig.getInstance().formatRechargeHelpUrl(datas.faqUrl)
            }
        }
    }

    private fun onLoadFailedDismiss(di: DialogInterface, i: Int) {
        finishFragment()
    }

    private fun onNoticeDismiss(di: DialogInterface, i: Int) {
        finishFragment()
    }

    private fun setupCustomEdit() {
        WalletEditUtils.applyAmountInputFilter(customEdit)
        customEdit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Example with min 100 and max 50000: "12.345" becomes 1234.5, which is in range, so
            // the button is enabled and selectedAmount becomes "1234"; "600" becomes 60000, so the
            // prompt shows and the button is disabled, though selectedAmount is still updated.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                var amountBigDecimal = BigDecimal.valueOf(0)
                if (customEdit.text.toString().isNotEmpty()) {
                    amountBigDecimal = BigDecimal(customEdit.text.toString())
                    amountBigDecimal = amountBigDecimal.multiply(BigDecimal.valueOf(100))
                    // The range check uses the untruncated value, so fractional minor units are
                    // compared before rounding.
                    if (amountBigDecimal > customMaxValue || amountBigDecimal < customMinValue) {
                        showRechargePrompt()
                        setRechargeButtonEnabled(false)
                    } else {
                        hideRechargePrompt()
                        setRechargeButtonEnabled(true)
                    }
                    amountBigDecimal = amountBigDecimal.setScale(0, BigDecimal.ROUND_DOWN)
                    selectedAmount = amountBigDecimal.toPlainString()
                } else {
                    // Clearing the field disables the button but leaves the previous
                    // selectedAmount as it was.
                    hideRechargePrompt()
                    setRechargeButtonEnabled(false)
                }
            }

        })
    }

    private fun setupClickListeners() {
        rechargeButton.setOnClickListener { v -> onRechargeClick(v) }
        rechargeHelpView.setOnClickListener { v -> onHelpClick(v) }
    }

    private fun onRechargeClick(v: View) {
        submitRecharge()
    }

    private fun onHelpClick(v: View) {
        // An empty faqUrl means the FAQ link has not arrived yet, so only a loading toast is
        // shown.
        if (faqUrl == "") {
            AndroidUtilities.showToast(LocaleController.getString("Loading", R.string.Loading))
            return
        }
        openHelpPage()
    }

    /**
     * Binds and themes the views, wires the input and click handlers, then builds both grids. The
     * closing resetRechargeView picks the initial mode from any channel already chosen in
     * onFragmentCreate.
     */
    private fun bindViews(context: Context, fragmentView: View) {
        fragmentView.setBackgroundColor(Theme2.getColor("fragmentBackground"))
        rechargeTypeListView = fragmentView.findViewById(R.id.rechargeTypeList)
        rechargeContainer=fragmentView.findViewById(R.id.rechargeContainer)
        fixedAmountListView = fragmentView.findViewById(R.id.rechargeFixedList)
        customRechargeView = fragmentView.findViewById(R.id.customRechargeView)
        rechargeTitle=fragmentView.findViewById(R.id.rechargeTitle)
        unit=fragmentView.findViewById(R.id.unit)
        customEdit = fragmentView.findViewById(R.id.customEdit)
        dividerLine = fragmentView.findViewById(R.id.dividerLine)
        rechargeButton = fragmentView.findViewById(R.id.rechargeButton)
        rechargePrompt = fragmentView.findViewById(R.id.rechargePrompt)
        rechargeHelpIcon = fragmentView.findViewById(R.id.rechargeHelpIcon)
        rechargeHelpText = fragmentView.findViewById(R.id.rechargeHelpText)
        rechargeHelpView=fragmentView.findViewById(R.id.rechargeHelpView)

        rechargeTypeListView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
        rechargeContainer.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"))
        rechargeTitle.setTextColor(Theme2.getColor("key_rechargeTextColor"))
        unit.setTextColor(Theme2.getColor("key_rechargeTextColor"))
        customEdit.setTextColor(Theme2.getColor("key_rechargeTextColor"))
        customEdit.setHintTextColor(Theme2.getColor("key_rechargeHintTextColor"))
        customEdit.background=null
        customEdit.setCursorColor(Theme2.getColor("key_rechargeHelp"))
        dividerLine.setBackgroundColor(Theme2.getColor("key_rechargeDivider"))
        rechargeButton.setTextColor(Theme2.getColor("key_rechargeButtonText"))
        rechargeButton.background= AndroidUtilities.createRoundDrawable(4f, Theme2.getColor("key_rechargeButtonBg"))
        rechargePrompt.setBackgroundColor(Theme2.getColor("key_chat_potato_rpm_prompt_color"))
        rechargePrompt.setTextColor(Theme2.getColor("key_chat_potato_rpm_button_default_color"))
        rechargeHelpIcon.setImageResource(R.drawable.btn_coinpur_question_night)
        rechargeHelpIcon.setColorFilter(Theme2.getColor("key_rechargeHelp"))
        rechargeHelpText.setTextColor(Theme2.getColor("key_rechargeHelp"))

        //进入等待页面
        loadingDialog = LoadingDialog(context)

        rechargeTitle.setText(LocaleController.getString("RechargeAmount",R.string.RechargeAmount))
        rechargeButton.setText(LocaleController.getString("RechargeText",R.string.RechargeText))
        rechargeHelpText.setText(LocaleController.getString("RechargeHelpText",R.string.RechargeHelpText))

        setupCustomEdit()
        setupClickListeners()

        // 设置金额类型列表适配器
        typeLayoutManager = GridLayoutManager(context, 4)
        rechargeTypeListView.layoutManager = typeLayoutManager
        typeListAdapter = RechargeAdapter(context, 0)
        rechargeTypeListView.adapter = typeListAdapter
        rechargeTypeListView.setOnItemClickListener { view, i -> onTypeItemClick(view, i) }
        // 设置固定金额列表适配器
        fixedLayoutManager = GridLayoutManager(context, 3)
        fixedAmountListView.layoutManager = fixedLayoutManager
        // Created here but attached only when showFixedAmountList runs.
        fixedListAdapter = RechargeAdapter(context, 1)
        fixedAmountListView.addItemDecoration(FixedAmountItemDecoration())
        fixedAmountListView.setOnItemClickListener { view, i -> onFixedItemClick(view, i) }
        resetRechargeView()
    }

    /**
     * A channel whose status is not 1 only shows an error toast and returns before any rebinding.
     * A valid tap replaces the selection, rebinds the grid and resets the amount area, which
     * clears selectedAmount.
     */
    private fun onTypeItemClick(view: View, i: Int) {
        val channel = typeListAdapter.getChannelAt(i)
        channel?.also {
            if (it.status != 1) {
                AndroidUtilities.showErrorToast(LocaleController.getString("RechargeInvalid", R.string.RechargeInvalid))
                return
            }
            selectedType = it
            applyRechargeType(it)
        }
        typeListAdapter.notifyDataSetChanged()
        resetRechargeView()
    }

    private fun onFixedItemClick(view: View, position: Int) {
        // position indexes fixedAmounts directly, and a tap submits at once without a separate
        // confirm step.
        val amount = fixedAmounts[position]
        selectedAmount = toMinorUnits(amount)
        submitRecharge()
    }

    private fun openHelpPage() {
        val bundle = Bundle().apply {
            // The browser fragment receives the URL and title under the keys "url" and "title".
            putString("url", faqUrl)
            putString("title", LocaleController.getString("RechargeHelpText", R.string.RechargeHelpText))
        }
        presentFragment(InnerBrowseActivity(bundle))
    }

    /**
     * The loading dialog shown here is dismissed only by the success or failure notification
     * handlers. The timestamp is the server time from userConfig scaled by 1000, and the amount is
     * whatever selectedAmount holds at call time.
     */
    private fun submitRecharge() {
        if (AndroidUtilities.isNetworkAvailable(parentActivity)) {
            showDialog(loadingDialog)
            var requetID: Long = 2966542353
            val request = TLRPC3.WalletRequest()
            request.id = requetID

            val reqRecharge = RechargeRequest(selectedAmount, userConfig.userId, userConfig.getServerTime().toLong() * 1000, rechargeTypeId)
            walletRequestManager.sendRechargeRequest(request, Gson().toJson(reqRecharge))
        } else {
            // Without a network, nothing is sent and no loading dialog is shown.
            showErrorAlert(LocaleController.getString("WalletNetError", R.string.WalletNetError))
        }
    }

    private fun unregisterNotifications() {
        notificationCenter.removeObserver(this, NotificationCenter.payInfoDidLoad)
        notificationCenter.removeObserver(this, NotificationCenter.rechargeSucceeded)
        notificationCenter.removeObserver(this, NotificationCenter.rechargeFailed)
    }

    /**
     * Takes the first channel with status 1 in list order; if none qualifies, selectedType and the
     * derived values keep what they held before.
     */
    private fun selectDefaultType(list: MutableList<WalletChannel>) {
        for (type in list) {
            if (type.status == 1) {
                selectedType = type
                applyRechargeType(type)
                break
            }
        }
    }

    /**
     * A disabled button is drawn at 30% opacity.
     */
    private fun setRechargeButtonEnabled(enabled: Boolean) {
        rechargeButton.isEnabled = enabled
        if (enabled) {
            rechargeButton.alpha = 1f
        } else {
            rechargeButton.alpha = 0.3f
        }
    }

    /**
     * setText("") fires the text watcher with empty input, so the button starts disabled each time
     * this mode opens. The hint shows the major-unit range at size 16.
     */
    private fun showCustomInput() {
        fixedAmountListView.adapter = null
        customRechargeView.visibility = View.VISIBLE
        fixedAmountListView.visibility = View.GONE
        AndroidUtilities.showKeyboard(customEdit)
        customEdit.requestFocus()
        customEdit.setText("")
        AndroidUtilities.setEditTextHint(customEdit, String.format(LocaleController.getString("RechargeEditHint", R.string.RechargeEditHint), minAmountText, maxAmountText), 16)
    }
}
