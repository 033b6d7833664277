/*
 * Collects an amount and an optional note for paying another user, then hands them to
 * PayConfirmActivity. Callers configure the screen through the chained setters, which write into
 * the arguments bundle; onFragmentCreate reads it back into fields and subscribes to wallet
 * notifications. onCreateView builds the views, prefills them, starts the red-packet status query
 * and the payee profile load, and then sends the auth-key request. Amount limits arrive later
 * through walletAmountLimitsLoaded and drive both the live validation in the text watcher and the
 * check on confirm. If the auth-key request fails, a toast is shown and the screen closes.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.google.gson.Gson

import java.text.DecimalFormat

import org.welnovel.messenger.AmountInputFilter
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.AmountLimits
import org.welnovel.messenger.KeyIdRequest
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.R
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.WalletBalance
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.messenger.wallet.getRechargeErrorMessage
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.RequestCallback
import org.welnovel.ui.redpacket.jsondata.RedPacketJsonModels

/**
 * Payment amount screen, and a NotificationCenter delegate that receives wallet limit and failure
 * events while the fragment exists.
 */
class PayMoneySettingActivity : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    private lateinit var avatarView: BackupImageView
    private lateinit var tvMoneyIcon: TextView
    private lateinit var etAmount: EditText
    private lateinit var etReason: EditText
    private lateinit var tvConfirm: TextView
    private lateinit var tvError: TextView
    private lateinit var tvPayTo: TextView
    private lateinit var tvAmount: TextView
    private lateinit var tvReson: TextView
    private lateinit var tvWithIn: TextView
    private lateinit var layoutAddReason: LinearLayout
    private lateinit var layoutEnterReason: LinearLayout
    /**
     * Whether the note input area is currently shown; each tap on layoutAddReason flips it, and it
     * starts false, so the first tap shows the area.
     */
    private var reasonExpanded: Boolean = false

    /**
     * Both limits stay 0 until walletAmountLimitsLoaded arrives; while either is 0, the watcher
     * and onConfirmClick skip range checks and allow any parseable amount.
     */
    private var minAmount: Float = 0f
    private var maxAmount: Float = 0f
    private var resultData: RedPacketJsonModels.GetRpmResultJsonData_v2? = null
    /**
     * Set in onCreateView; the amount watcher dereferences it with !!, so it must be set before
     * any text change reaches the watcher.
     */
    private var context: Context? = null
    private var userId: Int = 0
    /**
     * Filled from the arguments in onFragmentCreate; a value above 0 is put into etAmount and
     * locks that field.
     */
    private var amount: Float = 0f
    private var accessHash: Long = 0
    private var remark: String = ""
    /**
     * Installed as the fragment arguments in init, so setter calls made before presentation land
     * in the bundle that onFragmentCreate reads.
     */
    private var argsBundle = Bundle()
    private var avatarDrawable = AvatarDrawable()

    init {
        arguments = argsBundle
    }

    /**
     * Sends the current auth key id as JSON under the request id 14902525L;
     * didReceivedNotification matches the same id to recognise a failure of this request.
     */
    private fun sendAuthKeyId() {

        val token = WalletRequestFactory.createRequest(14902525L)
        walletRequestManager.queryWithFlags(token, Gson().toJson(KeyIdRequest(connectionsManager.authKeyId)), 1)
    }

    /**
     * Loads the payee's full profile from userId and accessHash; on success it takes the first
     * response element as UserData, and if it holds a user it fills the avatar and the "pay to"
     * line.
     */
    private fun loadPayeeInfo() {

        val inputPeer = TLRPC.TL_userContact()
        inputPeer.id = userId
        inputPeer.access_hash = accessHash

        messagesController.loadFullUser(inputPeer, 0, true, object : RequestCallback {
            override fun onSuccess(vararg response: Any) {

                if (response.isNotEmpty()) {
                    val userData = response[0] as TLRPC2.UserData
                    val user = userData.user_full?.user
                    user?.let {
                        avatarDrawable.setInfo(user)
                        val photo = user.photo
                        if (photo != null) {
                            // Prefers the small photo and falls back to the big one when no small
                            // one is set.
                            val photoFile = if (photo.photo_small != null) photo.photo_small else photo.photo_big
                            avatarView.setImage(photoFile, "50_50", null, avatarDrawable)
                        } else {
                            avatarView.setImageDrawable(avatarDrawable)
                        }
                        val name = UserObject.getFormattedName(user, false)
                        tvPayTo.text = LocaleController.getString("PayTo", R.string.PayTo) + name
                    }
                }
            }

            override fun onError(message: String) {

            }
        })
    }

    /**
     * The setters each return this so they can be chained; values are read only in
     * onFragmentCreate, so they must be called before the fragment is created.
     */
    fun setAccessHash(accessHash: Long): PayMoneySettingActivity {
        argsBundle.putLong("accessHash", accessHash)
        return this
    }

    fun setAmount(amount: Float): PayMoneySettingActivity {
        argsBundle.putFloat("amount", amount)
        return this
    }

    fun setRemark(remark: String): PayMoneySettingActivity {
        argsBundle.putString("remark", remark)
        return this
    }

    fun setUserId(userId: Int): PayMoneySettingActivity {
        argsBundle.putInt("userId", userId)
        return this
    }

    private fun showPayPasswordGuide(k: WalletBalance?) {

        // Kotlin's nullable equals gives false for a null wallet or a null flag, so the guide is
        // shown in every case except payPassword equal to "1".
        if (!k?.payPassword.equals("1")) {

            val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
            builder.setMessage(LocaleController.getString("NoPasswordGuide", R.string.NoPasswordGuide))
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { di, i -> onPasswordGuideCancel(di, i) }
            builder.setPositiveButton(LocaleController.getString("Ok", R.string.OK)) { di, i -> onPasswordGuideOk(di, i) }
            val dialog = builder.create()
            showDialog(dialog)
        }

    }

    private fun onPasswordGuideCancel(di: DialogInterface?, i: Int) {
        finishFragment()
    }

    /**
     * Opens password setup with type 0 and removes this screen from the stack, so going back from
     * setup does not return here.
     */
    private fun onPasswordGuideOk(di: DialogInterface?, i: Int) {
        val bundle = Bundle();
        bundle.putInt("type", 0);
        presentFragment(SetPasswordActivity(bundle));
        removeSelfFromStack();
        finishFragment();
    }

    /**
     * The query's callback is sent to the UI thread by onRpmResult, so handleRpmResult can touch
     * views and show dialogs.
     */
    private fun registerRpmListener() {
        redpacketController.queryRpmStatus { os -> onRpmResult(os) }
    }

    private fun onRpmResult(id: Array<Any>?) {
        AndroidUtilities.runOnUIThread { handleRpmResult(id) }
    }

    /**
     * Ignores null, empty or differently typed results; the password check comes first, so a user
     * with neither password nor email sees only the password dialog.
     */
    private fun handleRpmResult(id: Array<Any>?) {
        if (id != null && id.isNotEmpty() && id[0] != null) {
            if (id[0] is RedPacketJsonModels.GetRpmResultJsonData_v2) {
                resultData = id[0] as RedPacketJsonModels.GetRpmResultJsonData_v2?

                if (resultData?.isPayPasswordSet() != true) {
                    // The dialog is posted 200 ms later on the application handler instead of
                    // being shown inside this callback.
                    val runnable = Runnable { showNoPasswordDialog() }
                    ApplicationLoader.applicationHandler.postDelayed(runnable, 200)
                } else if (resultData?.isEmailSet() != true) {
                    val runnable = Runnable { showNoEmailDialog() }
                    ApplicationLoader.applicationHandler.postDelayed(runnable, 200)
                }
            }
        }
    }

    /**
     * This dialog cannot be dismissed by a back press or an outside tap, so the user must either
     * leave the screen (Cancel) or go to password setup (OK).
     */
    private fun showNoPasswordDialog() {
        val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
        builder.setMessage(LocaleController.getString("NoPasswordGuide", R.string.NoPasswordGuide))
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { di, i -> onPasswordDialogCancel(di, i) }
        builder.setPositiveButton(LocaleController.getString("Ok", R.string.OK)) { di, i -> onPasswordDialogOk(di, i) }
        val dialog = builder.create()
        showDialog(dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

    private fun onPasswordDialogCancel(di: DialogInterface?, i: Int) {
        finishFragment()
    }

    private fun onPasswordDialogOk(di: DialogInterface?, i: Int) {
        val bundle = Bundle();
        bundle.putInt("type", 0);
        presentFragment(SetPasswordActivity(bundle));
        removeSelfFromStack();
        finishFragment();
    }

    /**
     * Unlike the password dialog, this one keeps default cancel behaviour, so dismissing it leaves
     * the payment screen open.
     */
    private fun showNoEmailDialog() {
        val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
        builder.setMessage(LocaleController.getString("NoEmailGuide", R.string.NoEmailGuide))
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { di, i -> onEmailDialogCancel(di, i) }
        builder.setPositiveButton(LocaleController.getString("Ok", R.string.OK)) { di, i -> onEmailDialogOk(di, i) }
        val dialog = builder.create()
        showDialog(dialog)
    }

    private fun onEmailDialogCancel(di: DialogInterface?, i: Int) {
        finishFragment()
    }

    /**
     * Opens setup with type 2 and the isfromsend flag, then removes this screen like the password
     * path.
     */
    private fun onEmailDialogOk(di: DialogInterface?, i: Int) {
        val bundle = Bundle();
        bundle.putInt("type", 2);
        bundle.putBoolean("isfromsend", true);
        presentFragment(SetPasswordActivity(bundle));
        removeSelfFromStack();
        finishFragment();
    }

    /**
     * Parses the amount again with toFloat; the only caller, onConfirmClick, has already parsed it
     * with toFloatOrNull, so it is numeric here. The note text is passed even when its area is
     * hidden.
     */
    private fun submitPayment() {
        val activity = PayConfirmActivity()
        activity.withAmount(etAmount.text.toString().toFloat())
                .withRemark(etReason.text.toString())
                .withUserId(userId)
        presentFragment(activity)
    }

    /**
     * Binds the views and localised labels, fills in the preset amount and note, and starts the
     * two async loads after the views exist, since their callbacks write to avatarView and
     * tvPayTo.
     */
    private fun initViews(view: View) {
        avatarView = view.findViewById(R.id.avatar)
        avatarView.setRoundRadius(AndroidUtilities.dp(50f))

        layoutEnterReason = view.findViewById(R.id.layoutEnterReason)

        tvMoneyIcon = view.findViewById(R.id.tvMoneyIcon)
        etAmount = view.findViewById(R.id.etAmount)
        etAmount.filters = arrayOf(AmountInputFilter())
        etAmount.hint = LocaleController.getString("PleaseEnterAmount", R.string.PleaseEnterAmount)
        etAmount.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

                // Empty text counts as 0, and text that does not parse as a float, such as a lone
                // ".", also falls back to 0 through the catch.
                val amount = try {
                    if (s.toString() != "") s.toString().toFloat() else 0f
                } catch (e: Exception) {
                    0f
                }
                val amountLength = s!!.length

                // Example with limits 1.0 to 200.0: "0.5" disables the button and shows the
                // minimum error with "1.0"; "250" shows the maximum error with "200.00"; "50"
                // enables it and hides the error; clearing the field hides both the error and the
                // money icon.
                if (minAmount > 0 && maxAmount > 0) {
                    if (amountLength > 0 && amount >= minAmount && amount <= maxAmount) {
                        tvMoneyIcon.visibility = View.VISIBLE
                        tvConfirm.isEnabled = true
                        tvConfirm.setBackgroundDrawable(this@PayMoneySettingActivity.context!!.getResources().getDrawable(R.drawable.btn_confirm_blue_bg_ok))
                        tvError.visibility = View.GONE

                    } else {
                        tvConfirm.isEnabled = false
                        tvConfirm.setBackgroundDrawable(this@PayMoneySettingActivity.context!!.getResources().getDrawable(R.drawable.btn_confirm_blue_bg))
                        if (amountLength > 0) {
                            tvError.visibility = View.VISIBLE
                            if (amount < minAmount)
                                tvError.text = String.format(LocaleController.getString("MoneyLimitMin", R.string.MoneyLimitMin), minAmount.toString())
                            else if (amount > maxAmount)
                                tvError.text = String.format(LocaleController.getString("MoneyLimitMax", R.string.MoneyLimitMax), maxAmountText)
                        } else {
                            tvError.visibility = View.GONE
                            tvMoneyIcon.visibility = View.GONE
                        }
                    }
                } else {
                    // Without loaded limits the button is re-enabled on every change, whatever the
                    // text.
                    tvConfirm.isEnabled = true
                    tvConfirm.setBackgroundDrawable(this@PayMoneySettingActivity.context!!.getResources().getDrawable(R.drawable.btn_confirm_blue_bg_ok))
                }

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        etReason = view.findViewById(R.id.etReason)
        etReason.hint = LocaleController.getString("PleaseEnterNote", R.string.PleaseEnterNote)

        tvError = view.findViewById(R.id.tvError)
        tvConfirm = view.findViewById(R.id.tvConfirm)
        tvConfirm.text = LocaleController.getString("PayConfirm", R.string.PayConfirm)
        tvConfirm.setOnClickListener { onConfirmClick(it) }

        layoutAddReason = view.findViewById(R.id.layoutAddReason)
        layoutAddReason.setOnClickListener { onToggleReasonClick(it) }

        tvPayTo = view.findViewById(R.id.tvPayTo)
        tvAmount = view.findViewById(R.id.tvAmount)
        tvAmount.text = LocaleController.getString("PayAmount", R.string.PayAmount)

        tvReson = view.findViewById(R.id.tvReson)
        tvReson.text = LocaleController.getString("AddRemark", R.string.AddRemark)

        tvWithIn = view.findViewById(R.id.tvWithIn)
        tvWithIn.text = LocaleController.getString("withIn", R.string.withIn)

        // setText fires the watcher right away, which is why onCreateView sets context before
        // calling initViews.
        if (amount > 0) {
            etAmount.setText(amount.toString())
            etAmount.isEnabled = false
        }

        if (remark.isNotEmpty()) {
            etReason.setText(remark)
        }

        registerRpmListener()
        loadPayeeInfo()

    }

    /**
     * Repeats the range check because the button may have been enabled before the limits arrived.
     * An in-range amount goes on to confirmation; otherwise only the error text is updated.
     */
    private fun onConfirmClick(view: View) {
        // Empty or non-numeric text makes the tap do nothing, so such text is never confirmed.
        val amount = etAmount.text.toString().toFloatOrNull() ?: return

        if (minAmount > 0 && maxAmount > 0) {
            if (amount >= minAmount && amount <= maxAmount) {
                tvError.visibility = View.GONE
                submitPayment()
            } else {
                tvError.visibility = View.VISIBLE
                if (amount < minAmount)
                    tvError.text = String.format(LocaleController.getString("MoneyLimitMin", R.string.MoneyLimitMin), minAmount.toString())
                else if (amount > maxAmount)
                    tvError.text = String.format(LocaleController.getString("MoneyLimitMax", R.string.MoneyLimitMax), maxAmountText)
            }
        } else submitPayment()
    }

    /**
     * Hiding the note area leaves any typed note in etReason, and submitPayment still sends it.
     */
    private fun onToggleReasonClick(view: View) {
        if (reasonExpanded)
            layoutEnterReason.visibility = View.GONE
        else {
            layoutEnterReason.visibility = View.VISIBLE
            etReason.requestFocus()
        }
        reasonExpanded = !reasonExpanded
    }

    /**
     * Registers the four wallet observers that onFragmentDestroy removes, then copies the
     * arguments into fields, with 0, 0f, "" and 0L when a key is absent.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.walletInfoLoaded)
        notificationCenter.addObserver(this, NotificationCenter.walletAmountLimitsLoaded)
        notificationCenter.addObserver(this, NotificationCenter.walletRequestFailed)
        notificationCenter.addObserver(this, NotificationCenter.walletStatusUpdated)
        arguments?.let {
            userId = it.getInt("userId", 0)
            amount = it.getFloat("amount", 0f)
            remark = it.getString("remark", "")
            accessHash = it.getLong("accessHash", 0L)
        }

        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, NotificationCenter.walletInfoLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.walletAmountLimitsLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.walletRequestFailed)
        notificationCenter.removeObserver(this, NotificationCenter.walletStatusUpdated)
    }

    override fun onCreateView(context: Context?): View {
        // Must come before initViews, because prefilling the amount triggers the watcher, which
        // reads this field.
        this.context = context;
        actionBar.setBackButtonImage(Theme.backButtonImage)
        actionBar.setCastShadows(false)
        actionBar.setAllowOverlayTitle(true)
        actionBar.setTitle(LocaleController.getString("Pay", R.string.Pay))
        actionBar.applyTheme()
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                // Id -1 is the back button set just above; it closes the screen.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
        fragmentView = View.inflate(context, R.layout.activity_pay_money_setting, null)
        initViews(fragmentView)

        fragmentView.setBackgroundColor(Theme.getColor("background_global"))
        // Runs after the views exist, since a failure of this request leads to a toast and
        // finishFragment.
        sendAuthKeyId()

        return fragmentView
    }

    private var maxAmountText = ""
    /**
     * Limits arrive in hundredths: minLimit 100 and maxLimit 20000 become 1.0 and 200.0, and
     * maxAmountText becomes "200.00".
     */
    private val amountScale = 100f
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        // Of the four registered notifications, this handler acts only on the limits and the
        // failure events.
        if (id == NotificationCenter.walletAmountLimitsLoaded) {
            (args.getOrNull(0) as? AmountLimits)?.run {
                this@PayMoneySettingActivity.minAmount = this.minLimit / amountScale
                this@PayMoneySettingActivity.maxAmount = this.maxLimit / amountScale
                maxAmountText = DecimalFormat("0.00").format(maxAmount)
            }
        } else if (id == NotificationCenter.walletRequestFailed) {
            // A failure carries four arguments: the error code at index 2 and the request id at
            // index 3. Only a Long id equal to the auth-key request's id is handled here.
            if (args.size == 4) {
                val did = args[3]
                // failure of the request sent by sendAuthKeyId()
                if (did is Long && did == 14902525L) {
                    val errorCode = args[2] as? Int
                    // A code that is not an Int produces no toast and leaves the screen open.
                    errorCode?.let {
                        Toast.makeText(parentActivity, getRechargeErrorMessage(errorCode), Toast.LENGTH_SHORT).show()
                        // Closing is delayed by 300 ms, after the toast has been requested.
                        AndroidUtilities.runOnUIThreadDelayed({ finishFragment() }, 300)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
