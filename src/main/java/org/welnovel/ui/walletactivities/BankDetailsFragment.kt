/*
 * Shows one bank card's details: a spinner first, then the bank's icon, colour and name and a
 * masked card number, built from bank info and a card list that arrive as NotificationCenter
 * notices. createView picks the first request: the bank-info query for bankCode when a card list
 * was passed in, otherwise a flagged request carrying the auth key id. A bankCardsLoaded notice
 * stores the list, takes bankCode from it and moves on to the bank-info query, whose
 * bankInfoLoaded notice draws the card. Either failure notice opens a dialog that retries the same
 * choice or closes the fragment. Observers are added in onFragmentCreate and removed in
 * onFragmentDestroy.
 */
package org.welnovel.ui.walletactivities

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson

import hppz.izmzo.tezssysh.R

import java.util.regex.Pattern

import org.welnovel.messenger.BankCard
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.Keyid
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.wallet.WalletRequestFactory
import org.welnovel.messenger.wallet.crossFadeViews
import org.welnovel.tgnet.TLRPC3
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.ActionBarMenuItem
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.components.LayoutHelper

/**
 * bankCards may be null or empty; either case makes createView send the key-id request instead of
 * the bank-info query, and a bankCardsLoaded notice replaces the list.
 */
class BankDetailsFragment(args: Bundle, var bankCards: List<BankCard>?) : BaseFragment(args), NotificationCenter.NotificationCenterDelegate {
    /**
     * Set from the "bankCode" argument in createView (empty when absent) and overwritten by
     * bankCardsLoaded; the value "none" makes bankInfoLoaded show the empty view and the add
     * button.
     */
    private var bankCode = ""
    /**
     * Passed as "type" to BindAccountFragment by the add button; no method here changes it.
     */
    private var cardType: Int = -2
    private lateinit var loadingView: ProgressBar
    private lateinit var containerView: RelativeLayout
    private lateinit var emptyText: TextView
    private lateinit var emptyTextHint: TextView
    private lateinit var bankNumberContainer: LinearLayout
    private lateinit var bankNameView: TextView
    private lateinit var bankIconView: ImageView
    private lateinit var addButton: ActionBarMenuItem
    private lateinit var emptyView: RelativeLayout

    /**
     * Must run after fragmentView is inflated, since it binds every lateinit view field except
     * addButton; it leaves the spinner visible until bankInfoLoaded cross-fades it away.
     */
    private fun initViews() {
        bankIconView = fragmentView.findViewById(R.id.bankIconView)
        bankNameView = fragmentView.findViewById(R.id.bankNameView)
        containerView = fragmentView.findViewById(R.id.containerView)
        loadingView = fragmentView.findViewById(R.id.loadingView)
        bankNumberContainer = fragmentView.findViewById(R.id.bankNumberContainer)
        emptyView = fragmentView.findViewById(R.id.emptyView)
        emptyText = fragmentView.findViewById(R.id.emptyText)
        emptyTextHint = fragmentView.findViewById(R.id.emptyText2)
        emptyText.setText(LocaleController.getString("WalletEmptyText", R.string.WalletEmptyText))
        emptyTextHint.setText(LocaleController.getString("WalletEmptyHelp", R.string.WalletEmptyHelp))

        loadingView.setVisibility(View.VISIBLE)
    }

    private fun reloadBankCards() {
        // The look of the card's bank: its reply, bankInfoLoaded, shows the card.
        walletRequestManager.queryBankInfo(bankCode)
    }

    /**
     * Sends the flagged wallet request whose body is the connection's auth key id, serialized to
     * JSON by Gson; used when no card list is at hand.
     */
    private fun requestBankInfo() {
        walletRequestManager.queryWithFlags(WalletRequestFactory.create(3116000524L), Gson().toJson(Keyid(connectionsManager.authKeyId)), 1)
    }

    /**
     * Shared by both failure notices. OK repeats createView's choice of request on the current
     * bankCards, closes the dialog and shows the spinner again; Cancel closes the dialog and
     * leaves the fragment.
     */
    private fun showLoadFailDialog() {
        val builder = AlertDialog2.Builder(parentActivity)
        val dialog = builder.create()
        builder.setMessage(LocaleController.getString("LoadingFail", R.string.LoadingFail))
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK)) { _, _ ->
            if (!bankCards.isNullOrEmpty()) {
                reloadBankCards()
            } else {
                requestBankInfo()
            }
            dialog.dismiss()
            loadingView.setVisibility(View.VISIBLE)
        }
        builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel)) { _, _ ->
            dialog.dismiss()
            finishFragment()
        }
        dialog.show()
    }

    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.bankInfoLoaded)
        notificationCenter.addObserver(this, NotificationCenter.bankInfoLoadFailed)
        notificationCenter.addObserver(this, NotificationCenter.bankCardsLoaded)
        notificationCenter.addObserver(this, NotificationCenter.bankCardsLoadFailed)
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, NotificationCenter.bankInfoLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.bankInfoLoadFailed)
        notificationCenter.removeObserver(this, NotificationCenter.bankCardsLoaded)
        notificationCenter.removeObserver(this, NotificationCenter.bankCardsLoadFailed)

    }

    /**
     * Order matters: initViews needs fragmentView to be set, and bankCode must be read before
     * reloadBankCards queries it.
     */
    override fun createView(context: Context?): View {
        fragmentView = LayoutInflater.from(context).inflate(R.layout.item_bank_details, parentLayout, false)
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("BankList", R.string.BankList))
        // Menu item id 1 is the add button; bankInfoLoaded shows it only when bankCode is "none".
        addButton = actionBar.createMenu().addItem(1, R.drawable.icon_contacts_add)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                if (id == -1) {
                    finishFragment()
                } else if (id == 1) {
                    val args = Bundle()
                    args.putInt("type", cardType)
                    presentFragment(BindAccountFragment(args))
                    // This fragment is taken off the stack, so it is not left beneath the new
                    // page.
                    removeSelfFromStack()
                }
            }
        })
        initViews()
        bankCode = arguments.getString("bankCode") ?: ""
        if (!bankCards.isNullOrEmpty()) {
            reloadBankCards()
        } else {
            requestBankInfo()
        }
        return fragmentView
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.bankInfoLoadFailed) {
            showLoadFailDialog()
        } else if (id == NotificationCenter.bankInfoLoaded) {
            // The card view fades in even when bankCode is "none"; the next branch then hides it
            // again behind the empty view.
            crossFadeViews(loadingView, containerView)
            if (bankCode == "none") {
                containerView.setVisibility(View.GONE)
                addButton.setVisibility(View.VISIBLE)
                emptyView.setVisibility(View.VISIBLE)
            } else {
                addButton.setVisibility(View.GONE)
                emptyView.setVisibility(View.GONE)
            }
            val bankInfoResponse = args[0] as? TLRPC3.BankInfoResponse
            // A missing response or icon skips the decoder, so the icon is cleared.
            bankIconView.setImageBitmap(bankInfoResponse?.icon?.let { BitmapFactory.decodeByteArray(it, 0, bankInfoResponse?.iconLength ?: 0) })
            // The colour string is used without a leading #: "1E88E5" becomes "#1E88E5", and a
            // missing colour gives white. Color.parseColor throws IllegalArgumentException on a
            // string it cannot parse.
            containerView.setBackgroundColor(Color.parseColor("#${bankInfoResponse?.color ?: "FFFFFF"}"))
            // Cleared first so a repeated bankInfoLoaded notice does not append a second number.
            bankNumberContainer.removeAllViews()
            bankCards?.also { dataList ->
                for (item in dataList) {
                    // Only the first card whose code matches the response's code, ignoring case,
                    // is drawn; the breaks below end the search.
                    if (item.bankCode.equals(bankInfoResponse?.bankCode, true)) {
                        bankNameView.setText(item.bankName)
                        val builder = StringBuilder(item.cardNumber)
                        // Whitespace is stripped only for counting and slicing; the short case
                        // below still shows the original cardNumber with its spaces.
                        val bankNumber = Pattern.compile("\\s").matcher(builder).replaceAll("")
                        // Four digits or fewer are shown as one view, with nothing masked.
                        if (bankNumber.length <= 4) {
                            val textView = TextView(parentActivity)
                            textView.setTextColor(Color.WHITE)
                            textView.setText(item.cardNumber)
                            val layoutParam = LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                            textView.setLayoutParams(layoutParam)
                            bankNumberContainer.addView(textView)
                            break
                        }
                        // Everything but the last four digits becomes star groups: midSize is the
                        // hidden length divided by 4, rounded up, and one more view holds the
                        // tail. For 16 digits: 12 hidden, midSize 3, views "****", "****", "****",
                        // then the last four. For 19 digits: 15 hidden, midSize 4, views "****"
                        // three times, "***", then the last four, so a partial group sits just
                        // before the tail.
                        val endStr = bankNumber.substring(bankNumber.length - 4, bankNumber.length)
                        val startStr = bankNumber.substring(0, bankNumber.length - 4)
                        val startSize = startStr.length
                        val midStr = bankNumber.substring(0, bankNumber.length - 4)
                        var midSize = midStr.length / 4
                        if (midStr.length % 4 != 0) {
                            midSize++
                        }
                        val size = midSize + 1
                        for (i: Int in 0 until size) {
                            val textView = TextView(parentActivity)
                            textView.setTextColor(Color.WHITE)
                            // bankNumber.length % 4 equals startSize % 4 because the two lengths
                            // differ by 4, so this group holds exactly the leftover hidden digits;
                            // for example, 5 digits give "*" and then the last four.
                            if (i == midSize - 1 && startSize % 4 != 0) {
                                val spaceCount = bankNumber.length % 4
                                var spaceStr = ""
                                for (x: Int in 0 until spaceCount) {
                                    spaceStr += "*"
                                }
                                textView.setText(spaceStr)
                            } else if (midSize == i) {
                                textView.setText(endStr)
                            } else {
                                textView.setText("****")
                            }
                            // Only the first view has no left margin; each later group gets a left
                            // margin of 14, which spaces the groups apart.
                            val layoutParam: LinearLayout.LayoutParams = if (i == 0) {
                                LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL)
                            } else {
                                LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 14, 0, 0, 0)
                            }
                            textView.setLayoutParams(layoutParam)
                            textView.setGravity(Gravity.CENTER)
                            bankNumberContainer.addView(textView)
                        }
                        break;
                    }
                }
            }
        } else if (id == NotificationCenter.bankCardsLoadFailed) {
            showLoadFailDialog()
        } else if (id == NotificationCenter.bankCardsLoaded) {
            // A reply that is not a list makes bankCards null, so the following bankInfoLoaded
            // notice draws no card.
            bankCards = (args[0] as? MutableList<BankCard>)
            bankCards?.also {
                for (item in it) {
                    // The last card with state 2 wins; if no card has it, bankCode keeps its
                    // earlier value.
                    if (item.state == 2) {
                        bankCode = item.bankCode
                    }
                }
            }
            reloadBankCards()
        }
    }
}
