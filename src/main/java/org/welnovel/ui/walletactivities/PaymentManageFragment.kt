/*
 * Shows a payment-management list of four possible rows: Ali account, bank card, set or change
 * password, and forgot password. It then routes taps to binding, bank-detail or password screens
 * according to the current bind data and password state. The bind list `datas` comes from the
 * constructor and is topped up from the wallet request manager's tokens. Wallet notifications then
 * update that list, the error text, the loaded flag and the password state. Each change goes
 * through `updateStatus`, which rebuilds the two status strings and the row indices before the
 * adapter is told to refresh.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.potato.messenger.R

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.QueryBindInfoData
import org.welnovel.messenger.UserState
import org.welnovel.networkHealth.ui.NetworkErrorToast
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.ptcells.PaymentManagerCell

/**
 * 支付管理的列表页
 */
class PaymentManageFragment(args: Bundle, datas: MutableList<QueryBindInfoData>) : BaseFragment(args), NotificationCenter.NotificationCenterDelegate {
    // 子项
    private var rowCount = 0
    /**
     * Null until `onCreateView` inflates the layout; the click listener and adapter are wired
     * there.
     */
    private var listView: RecyclerListView? = null
    private var listAdapter: ListAdapter? = null
    /**
     * Status texts shown as the Ali and bank row descriptions; `updateStatus` rewrites them as
     * Linked, Unlinked, Loading or the error text.
     */
    var aliStatus: String? = ""
    var bankStatus: String? = ""
    /**
     * "0" means no password set and "1" means a password exists. Empty means still unknown: taps
     * on password rows only show a Loading toast.
     */
    var pwdState: String? = ""
    /**
     * Same list object the caller passed in until `syncDatas` swaps it for a copy of the tokens;
     * `bindInfoLoaded` appends to it.
     */
    var datas: MutableList<QueryBindInfoData>
    /**
     * Last wallet error text; once non-empty and with no bind data, it replaces both status
     * strings.
     */
    private var error = ""
    private var layoutManager: LinearLayoutManager? = null
    //  0：Ali 1：Bank 2：pwd
    private var aliRow = -1
    /**
     * Row indices stay -1 until `assignRows` runs; click positions are never negative, so a -1 row
     * matches no tap.
     */
    private var bankRow = -1
    private var pwdRow = -1
    private var forgotRow = -1
    private var lastCode = -1
    /**
     * Unbound markers differ: -1 for Ali and -2 for bank. They become 1 and 2 when a matching
     * entry or `accountBound` arrives.
     */
    private var aliLinkType = -1
    private var bankLinkType = -2
    private var linkType = -1 //正在绑定的类型
    /**
     * 同步 datas 数据
     */
    private fun syncDatas() {
        // Replaces the list only when the manager holds more entries. Example: 1 local entry and 3
        // tokens gives a new 3-entry copy. A null token list counts as size 0 and never replaces.
        if (datas.size < (getWalletRequestManager().getTokens()?.size ?: 0)) {
            datas = getWalletRequestManager().getTokens()!!.toMutableList()
        }
    }

    private var loaded = false // 是否load data
    private var bankCode = "" // bank code, 银行卡code

    init {
        // Kotlin assigns the reference here, so later `addAll` calls also change the caller's
        // list.
        this.datas = datas
    }

    override fun onFragmentCreate(): Boolean {
        // Seven notifications are observed here, and `onFragmentDestroy` removes the same seven
        // before calling super.
        getNotificationCenter().addObserver(this, NotificationCenter.walletBindError)
        getNotificationCenter().addObserver(this, NotificationCenter.bindInfoLoaded) // load data success
        getNotificationCenter().addObserver(this, NotificationCenter.bindInfoLoadFailed) // load data fail
        getNotificationCenter().addObserver(this, NotificationCenter.userStateLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.walletBalanceLoaded)

        getNotificationCenter().addObserver(this, NotificationCenter.payPasswordChanged) // pwd
        getNotificationCenter().addObserver(this, NotificationCenter.accountBound) // binding
        return true
    }

    override fun onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.bindInfoLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.bindInfoLoadFailed)
        getNotificationCenter().removeObserver(this, NotificationCenter.walletBindError)
        getNotificationCenter().removeObserver(this, NotificationCenter.userStateLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.walletBalanceLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.payPasswordChanged)
        getNotificationCenter().removeObserver(this, NotificationCenter.accountBound)
        super.onFragmentDestroy()
    }

    override fun onCreateView(context: Context): View? {
        // Runs before any status is computed, so rows reflect tokens already held by the manager.
        syncDatas()
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setCastShadows(true)
        actionBar.setTitle(LocaleController.getString("PaymentManage", R.string.PaymentManage))

        actionBar.setActionBarMenuListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                }
            }
        })

        // The inflated layout becomes `fragmentView`, which is returned at the end of this method.
        val cblankPageCell = LayoutInflater.from(context).inflate(R.layout.activity_list_layout, null, false)
        fragmentView = cblankPageCell

        listView = cblankPageCell.findViewById<RecyclerListView>(R.id.listView)

        listAdapter = ListAdapter(context)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        listView!!.setVerticalScrollBarEnabled(false)
        listView!!.setAdapter(listAdapter)
        listView!!.setLayoutManager(layoutManager)
        listView!!.setOnItemClickListener { view, position ->
            run {
                // The forgot row exists only when `pwdState` was "1" at the last `assignRows`. On
                // "1" it goes straight to email verification.
                if (position == forgotRow) {
                    if (pwdState.isNullOrEmpty()) {
                        AndroidUtilities.showToast(LocaleController.getString("Loading", R.string.Loading))
                    } else {
                        // 前往忘记密码界面
                        var type = -1
                        var message = ""
                        // For "0" the dialog's OK calls `onSetPasswordConfirm(0)`, which acts only
                        // on 1, so OK just closes the dialog.
                        if (pwdState == "0") {
                            type = 0
                            message = LocaleController.getString("NoPasswordGuide", R.string.NoPasswordGuide)
                        } else if (pwdState == "1") {
                            type = 1
                            presentFragment(EmailVerificationFragment())
                            return@setOnItemClickListener
                        }

                        if (type != -1) {
                            val builder = AlertDialog2.Builder(getParentActivity())
                            builder.setMessage(message)
                            if (type == 1) {
                                builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
                            }
                            builder.setPositiveButton(LocaleController.getString("Ok", R.string.OK)) { _, _ ->
                                onSetPasswordConfirm(type)
                            }
                            showDialog(builder.create())
                        }
                    }
                } else if (position == pwdRow) {
                    if (pwdState.isNullOrEmpty()) {
                        NetworkErrorToast.show("Loading", R.string.Loading, getParentActivity(), 1)
                    } else {
                        var type = -1
                        // Maps state to the `type` extra for `SetPasswordActivity`: "0" (no
                        // password) sends 0 and "1" sends 2. Any other non-empty value opens
                        // nothing.
                        if (pwdState == "0") {
                            type = 0
                        } else if (pwdState == "1") {
                            type = 2
                        }

                        // 跳转到设置密码Fragment
                        if (type != -1) {
                            val args = Bundle()
                            args.putInt("type", type)
                            presentFragment(SetPasswordActivity(args))
                        }
                    }
                } else if (position == aliRow) {
                    // Loading only blocks the tap when there is no data, no bound Ali type and no
                    // finished load. Once loaded with an empty list, the tap falls through to the
                    // bind flow.
                    if (datas.size == 0 && aliLinkType != 1 && !loaded) {
                        NetworkErrorToast.show("Loading", R.string.Loading, getParentActivity(), 1)
                        return@setOnItemClickListener
                    } else if (aliLinkType != -1) {
                        // Ali 已经绑定, 不处理
                    } else if (getWalletRequestManager().isAccountBlocked()) {
                        showErrorAlert(getWalletRequestManager().getBlockedHint())
                        return@setOnItemClickListener
                    } else if (pwdState == "0") {
                        // 没设置密码
                        val builder = AlertDialog2.Builder(getParentActivity())
                        builder.setMessage(LocaleController.getString("NoPasswordGuide",R.string.NoPasswordGuide))
                        builder.setNegativeButton(LocaleController.getString("Cancel",R.string.Cancel),null)
                        builder.setPositiveButton(LocaleController.getString("Ok",R.string.OK)){_,_->
                            onPwdGuideConfirm()
                        }
                        showDialog(builder.create())
                    }else{
                        // Reached with `aliLinkType` still -1, so the bind screen receives -1 as
                        // its type.
                        val bundle=Bundle()
                        bundle.putInt("type",aliLinkType)
                        presentFragment(BindAccountFragment(bundle))
                    }
                } else if (position == bankRow) {
                    if (getWalletRequestManager().isAccountBlocked()) {
                        showErrorAlert(getWalletRequestManager().getBlockedHint())
                        return@setOnItemClickListener
                    } else if (datas.size == 0 && bankLinkType != 2 && !loaded) {
                        NetworkErrorToast.show("Loading", R.string.Loading, getParentActivity(), 1)
                        return@setOnItemClickListener
                    } else if (bankLinkType != -2) {
                        // A bound card opens its details with the `bankCode` that `updateStatus`
                        // took from the bind data.
                        val bundle = Bundle()
                        bundle.putString("bankCode", bankCode)
                        presentFragment(BankDetailsFragment(bundle, datas))
                    } else if (pwdState == "0") {
                        val builder = AlertDialog2.Builder(getParentActivity())
                        builder.setMessage(LocaleController.getString("NoPasswordGuide", R.string.NoPasswordGuide))
                        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
                        builder.setPositiveButton(LocaleController.getString("Ok", R.string.OK)) { _, _ ->
                            onBankGuideConfirm()
                        }
                        showDialog(builder.create())
                    } else {
                        val bundle = Bundle()
                        // The literal "none" stands in for a missing code when no card is bound
                        // and a password exists.
                        bundle.putString("bankCode", "none")
                        //没有绑定过，跳转到设置界面
                        presentFragment(BankDetailsFragment(bundle, datas))
                    }
                }
            }
        }

        // `error` and `isLoad` are written back into `arguments` by notifications, so a recreated
        // view restores them here.
        if (arguments.getString("error") != null) {
            error = arguments.getString("error","")
        }
        loaded = arguments.getBoolean("isLoad", false)
        // Only the initial empty value is replaced from arguments, so a state already set by a
        // notification is kept. If "pwd" is absent, `pwdState` becomes null and later checks treat
        // it as empty.
        if (pwdState == "") {
            pwdState = arguments.getString("pwd")
        }

        updateStatus()
        return fragmentView
    }

    /**
     * set pwd confirm
     */
    private fun onSetPasswordConfirm(type: Int) {
        // Type 1 is the only case acted on; other types do nothing.
        if (type == 1) {
            presentFragment(EmailVerificationFragment())
        }
    }

    /**
     * Ali guide confirm: opens password setup with type 0 (no password yet).
     */
    private fun onPwdGuideConfirm() {
        val bundle=Bundle()
        bundle.putInt("type",0)
        this.presentFragment(SetPasswordActivity(bundle))
    }

    /**
     * Bank guide confirm: same navigation as `onPwdGuideConfirm`, type 0.
     */
    private fun onBankGuideConfirm() {
        val bundle=Bundle()
        bundle.putInt("type",0)
        this.presentFragment(SetPasswordActivity(bundle))
    }


    /**
     * Only the first matching branch runs. With bind data, both statuses reset to Unlinked and
     * each entry of type 1 or 2 marks its row Linked. Otherwise a bind recorded through
     * `accountBound` wins, then the error text, then the loaded/empty check, then Loading. Row
     * indices are always rebuilt at the end.
     */
    private fun updateStatus() {
        if (datas.size > 0) {
            aliStatus = LocaleController.getString("Unlinked", R.string.Unlinked)
            bankStatus = LocaleController.getString("Unlinked", R.string.Unlinked)
            datas.forEach {
                if (it.type == 1) {
                    aliStatus = LocaleController.getString("Linked", R.string.Linked)
                    aliLinkType = it.type
                } else if (it.type == 2) {
                    bankStatus = LocaleController.getString("Linked", R.string.Linked)
                    bankLinkType = it.type
                    // With several type-2 entries, the last one's code is kept.
                    bankCode = it.bankCode
                }
            }
        } else if (aliLinkType==1 && aliLinkType==linkType) {
            aliStatus = LocaleController.getString("Linked", R.string.Linked)
        }else if (bankLinkType==2 && bankLinkType==linkType) {
            bankStatus = LocaleController.getString("Linked", R.string.Linked)
        } else {
            // 网络状态异常
            if(error.isNotEmpty()){
                aliStatus=this.error
                bankStatus=this.error
            }else{
                // Loaded with no entries means a confirmed empty result. Example: `loaded`=true
                // with size 0 gives Unlinked, while `loaded`=false with size 0 gives Loading.
                if (datas.size == 0 && loaded) {
                    aliStatus = LocaleController.getString("Unlinked", R.string.Unlinked)
                    bankStatus = LocaleController.getString("Unlinked", R.string.Unlinked)
                }else{
                    aliStatus=LocaleController.getString("Loading", R.string.Loading)
                    bankStatus=LocaleController.getString("Loading", R.string.Loading)
                }
            }
        }
        assignRows()
    }

    private fun assignRows() {
        rowCount = 0
        // Ali, bank and password rows are always 0, 1 and 2. Forgot becomes 3 only when `pwdState`
        // is "1", so `rowCount` ends at 3 or 4.
        aliRow = rowCount++
        bankRow = rowCount++
        pwdRow = rowCount++
        if ("1" == pwdState) {
            forgotRow = rowCount++
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.walletBindError) {
            // Stores the error and saves it into arguments without refreshing the list. It shows
            // on the next `updateStatus`.
            error = args[0] as String
            arguments.putString("error",error)
        } else if (id == NotificationCenter.bindInfoLoaded) { // load data success
            val newDatas = args[0] as MutableList<QueryBindInfoData>
            if (newDatas.size > 0) {
                // New entries are appended to the existing list, not replacing it. Statuses are
                // then recomputed over the combined list.
                datas.addAll(newDatas)
            }
            loaded = true
            arguments.putBoolean("isLoad",loaded)
            updateStatus()
            listAdapter?.notifyDataSetChanged()
        } else if (id == NotificationCenter.bindInfoLoadFailed) { // load data fail
            error = args[0] as String
            updateStatus()
            listAdapter?.notifyDataSetChanged()
        } else if (id == NotificationCenter.userStateLoaded) {
            val userState = args[0] as UserState
            // Any loaded user state sets the password state to "1"; the payload itself is not
            // read.
            pwdState = "1"
            updateStatus()
            listAdapter?.notifyDataSetChanged()
        } else if (id == NotificationCenter.walletBalanceLoaded) {
            // 不处理
        }else if(id==NotificationCenter.payPasswordChanged){ // set pwd and reset pwd
            // After a password is set or reset, "1" adds the forgot row and switches the password
            // title to ChangePwd.
            pwdState="1"
            updateStatus()
            listAdapter?.notifyDataSetChanged()
        }else if(id==NotificationCenter.accountBound){ // binding
            // The bound type is read from the third argument with a safe cast. A missing non-Int
            // value leaves every field unchanged.
            val type=args[2]as?Int
            if(type!=null){
                linkType=type // 记录正在绑定的类型
                if(type==1){ // 记录绑定成功的类型
                    aliLinkType=type
                    if(aliLinkType==1 && aliLinkType==linkType){
                        aliStatus=LocaleController.getString("Linked",R.string.Linked)
                    }
                    // Only the affected row is refreshed, so row indices and other statuses stay
                    // as they were.
                    listAdapter?.notifyItemChanged(aliRow)
                }else if(type==2){
                    bankLinkType=type
                    if(bankLinkType==2 && bankLinkType==linkType){
                        bankStatus=LocaleController.getString("Linked",R.string.Linked)
                    }
                    listAdapter?.notifyItemChanged(bankRow)
                }
            }
        }
    }

    inner class ListAdapter(private val context: Context) : RecyclerListView.SelectionAdapter() {

        /**
         * All assigned rows are clickable; `forgotRow` matches only after `assignRows` has set it.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder): Boolean {
            val position = holder.adapterPosition
            return position == aliRow || position == bankRow || position == pwdRow || position == forgotRow
        }

        override fun getItemCount(): Int {
            // Reads `rowCount` as last set by `assignRows`, 3 or 4.
            return rowCount
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Every row uses the same cell class, matching the single view type returned by
            // `getItemViewType`.
            val view = PaymentManagerCell(context, null)
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
            val cell = holder.itemView as PaymentManagerCell
            var title: String = ""
            var description: String? = ""
            var divider = false
            var arrow = true
            var topDivider = false
            // Ali and bank rows hide the arrow and show their status text as the description. The
            // password rows show an arrow and no description text.
            if (i == aliRow) {
                title = LocaleController.getString("Ali", R.string.Ali)
                description = this@PaymentManageFragment.aliStatus
                topDivider = true
                arrow = false
                divider = true
            } else if (i == bankRow) {
                title = LocaleController.getString("Bank", R.string.Bank)
                description = this@PaymentManageFragment.bankStatus
                divider = true
                arrow = false
            } else if (i == pwdRow) {
                // With an existing password the row reads ChangePwd and draws a divider,
                // separating it from the forgot row that follows.
                if ("1" == this@PaymentManageFragment.pwdState) {
                    title = LocaleController.getString("ChangePwd", R.string.ChangePwd)
                    divider = true
                } else {
                    title = LocaleController.getString("SetPwd", R.string.SetPwd)
                }
                topDivider = true
            } else if (i == forgotRow) {
                title = LocaleController.getString("ForgotPwd", R.string.ForgotPwd)
            } else {
                arrow = false
            }

            // Prefixing with an empty string turns a null description into text, so the cell
            // always receives a String.
            cell.setTitleText("" + title)
                    .showDescription("" + description)
                    .setArrowVisible(arrow)
                    .setDividingLineVisible(divider)
                    .setTopDividerVisible(topDivider)
            // Recomputes statuses and row indices on every bind, using the fragment's current
            // fields.
            updateStatus()
        }

        override fun getItemViewType(position: Int): Int {
            // Single view type, matching `onCreateViewHolder`, which ignores `viewType`.
            return 0
        }
    }


}
