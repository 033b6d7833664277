/*
 * Shows one packet's details: the sender's avatar and name, message, amount, a status line and the
 * list of receivers. The fragment reads rpId from its arguments in onFragmentCreate. createView
 * styles the views, wires the clicks, then either binds a packet already handed over through
 * setRedPacket or fetches one through pwdRpController. bindRedPacket is where packet data reaches
 * the views and the adapter. It also stores fromUid, rpToken and expireTime, which the
 * view-password click reads later.
 */
package org.welnovel.ui.pwdRp

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.potato.chat.R
import java.math.BigDecimal
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.UserObject
import org.welnovel.messenger.databinding.PwdRpDetailBinding
import org.welnovel.messenger.goToLastFragment
import org.welnovel.messenger.pwdRp.RedPacketInfo
import org.welnovel.messenger.pwdRp.RedPacketReceiver
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.wallet.view.RedPacketDetailCell

class PwdRpDetailActivity(args: Bundle) : BaseFragment(args) {
    /**
     * Inflated on first access, which happens in initViews during createView, so parentActivity
     * must already be available then.
     */
    private val binding: PwdRpDetailBinding by lazy {
        PwdRpDetailBinding.inflate(LayoutInflater.from(parentActivity))
    }

    private var adapter: RedPacketDetailAdapter? = null

    /**
     * Public so setRedPacket can fill it before createView runs; while it stays null, loadOrBind
     * fetches the packet by rpId instead.
     */
    var redPacket: RedPacketInfo? = null

    /**
     * Read from the "rpId" argument in onFragmentCreate; it is only used when no packet was handed
     * over.
     */
    private var rpId: String = ""

    /**
     * Copied from the bound packet and compared with the client user id, both to choose which
     * views show and to gate onViewPwdClick.
     */
    private var fromUid: Int = 0

    /**
     * Replaced by the packet's rpmType on binding; only the value 3 changes the UI, by adding the
     * lucky sign.
     */
    private var rpType: Int = 2

    /**
     * Both are filled only for the user's own packet while it is neither expired nor robbed;
     * otherwise the token keeps its default and the view-password click does nothing.
     */
    private var rpToken: String = ""
    private var expireTime: Long = 0

    override fun onFragmentCreate(): Boolean {
        rpId = arguments.getString("rpId", "")
        return true
    }

    override fun createView(context: Context?): View {
        actionBar.apply {
            setBackButtonImage(R.drawable.ic_ab_back)
            setItemsColor(Theme2.getColor(Theme2.key_actionBarItems))
            setBackgroundColor(Theme2.getColor(Theme2.key_actionBarBackground))
            setActionBarMenuOnItemClick(
                object : ActionBar.ActionBarMenuListener() {
                    override fun onItemClick(menuId: Int) {
                        // Only id -1 closes the fragment; every other menu id is ignored.
                        if (menuId == -1) {
                            finishFragment()
                        }
                    }
                }
            )
        }
        // initViews must run before loadOrBind, because it creates the adapter; if binding came
        // first, adapter would still be null and the receiver list would stay empty.
        initViews()
        setupClicks()
        loadOrBind()
        fragmentView = binding.root
        return fragmentView
    }

    /**
     * A handed-over packet binds at once; otherwise binding waits for the asynchronous fetch to
     * succeed.
     */
    private fun loadOrBind() {
        if (redPacket == null) {
            fetchRedPacket(rpId)
        } else {
            bindRedPacket()
        }
    }

    private fun setupClicks() {
        binding.viewPwdView.setOnClickListener(this::onViewPwdClick)
        binding.walletView.setOnClickListener(this::onBackClick)
    }

    private fun onViewPwdClick(view: View) {
        // Opens the password screen only for the sender's own packet, and only when bindRedPacket
        // stored a token.
        if (fromUid != userConfig.clientUserId || rpToken.isEmpty()) return
        val args = Bundle().apply {
            putString("rpPwd", rpToken)
            putLong("expireTime", expireTime)
        }
        presentFragment(PwdRpPasswordActivity(args))
    }

    private fun onBackClick(view: View) {
        goToLastFragment(this)
    }

    /**
     * 初始化 UI 控件
     */
    private fun initViews() = binding.run {
        avatarImageView.setRoundRadius(AndroidUtilities.dp(30f))
        nameView.setTextColor(Theme2.getColor(Theme2.key_primaryText))
        titleView.setTextColor(Theme2.getColor(Theme2.key_secondaryText))
        amountView.setTextColor(Theme2.getColor("key_ffa94b"))
        amountUnitView.setTextColor(Theme2.getColor("key_ffa94b"))
        walletView.run {
            setTextColor(Theme2.getColor("key_ffa94b"))
            // mutate() gives this drawable its own state, so the tint does not spread to other
            // users of the same resource; explicit bounds are required because
            // setCompoundDrawables does not size the drawable.
            val arrowIcon = ContextCompat.getDrawable(context, R.drawable.icon_arrow_right)?.mutate()?.apply {
                colorFilter = PorterDuffColorFilter(Theme2.getColor("key_ffa94b"), PorterDuff.Mode.SRC_IN)
            }
            arrowIcon?.setBounds(0, 0, AndroidUtilities.dp(12f), AndroidUtilities.dp(12f))
            text = LocaleController.getString(R.string.PwdRpWallet)
            setCompoundDrawables(null, null, arrowIcon, null)
            compoundDrawablePadding = AndroidUtilities.dp(2f)
        }
        viewPwdView.apply {
            background = GradientDrawable().apply {
                setColor(Theme2.getColor("key_dayffffff_night1C1C1E"))
                cornerRadius = AndroidUtilities.dpf(32f)
            }
            setTextColor(Theme2.getColor("key_ffa94b"))
            text = LocaleController.getString(R.string.PwdRpViewPwd)
        }
        rpStatusView.setTextColor(Theme2.getColor(Theme2.key_secondaryText))
        listView.run {
            layoutManager = LinearLayoutManager(context)
            // The same adapter is kept in the field so bindRedPacket can push the symbol and
            // receivers into it.
            adapter = RedPacketDetailAdapter(context).apply {
                this@PwdRpDetailActivity.adapter = this
            }
        }
        bottomTipView.apply {
            setTextColor(Theme2.getColor(Theme2.key_tipText))
            text = LocaleController.getString(R.string.PwdRpTip1)
        }
    }

    /**
     * One fixed-height, non-clickable row per receiver, each formatted with the shared currency
     * symbol.
     */
    private class RedPacketDetailAdapter(val context: Context) : RecyclerListView.SelectionAdapter() {
        private var datas = arrayListOf<RedPacketReceiver>()
        var symbol: String = "USD"

        fun setItems(data: ArrayList<RedPacketReceiver>) {
            // Keeps the caller's list reference rather than copying it, then redraws every row.
            this.datas = data
            notifyDataSetChanged()
        }

        override fun getItemCount(): Int = datas.size

        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            return false
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = RedPacketDetailCell(context).apply {
                layoutParams = LayoutHelper.createRecycler(ViewGroup.LayoutParams.MATCH_PARENT, 52)
            }
            return RecyclerListView.Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val view = holder.itemView as RedPacketDetailCell
            val item = datas[position]
            view.bindReceivedItem(item, symbol)
        }
    }

    private fun fetchRedPacket(rpId: String) {
        // A null packet and the failure callback are both ignored, so the screen keeps only its
        // initViews styling with no data.
        pwdRpController.loadPwdRpDetail(rpId, { packet ->
            if (packet != null) {
                this.redPacket = packet
                bindRedPacket()
            }
        }, { })
    }

    private fun bindRedPacket() {
        val packet = redPacket ?: return
        fromUid = packet.fromUid
        rpType = packet.rpmType
        var user = messagesController.getUser(fromUid)
        // If the sender isn't cached, a placeholder user carrying the packet's name still gives
        // the avatar and the title something to show.
        if (user == null) {
            user = TLRPC.TL_user()
            user.first_name = packet.getName()
        }
        val avatarDrawable = AvatarDrawable()
        // Three layouts. For the user's own packet that has expired or been robbed: no button, and
        // the amount shows only if it is nonzero. For the user's own active packet: the button
        // shows and the amount is hidden. For anyone else's packet: the amount shows, and the
        // button and the tip are hidden.
        if (fromUid == userConfig.clientUserId) {
            if (packet.getExpire() == 1 || packet.getRobed() == 1) {
                binding.viewPwdView.visibility = View.GONE
                // compareTo ignores scale, so an amount of 0.00 counts as zero just as 0 does.
                if (BigDecimal(packet.amount).compareTo(BigDecimal.ZERO) != 0) {
                    binding.amountViewGroup.visibility = View.VISIBLE
                } else {
                    binding.amountViewGroup.visibility = View.GONE
                }
            } else {
                binding.amountViewGroup.visibility = View.GONE
                binding.viewPwdView.visibility = View.VISIBLE
                rpToken = packet.getTokenstring()
                expireTime = packet.getExpireTime()
            }
        } else {
            binding.amountViewGroup.visibility = View.VISIBLE
            binding.viewPwdView.visibility = View.GONE
            binding.bottomTipView.visibility = View.GONE
        }
        // Shortened with a limit of 6 before it goes into the PwdRpSendFrom text.
        val senderName = UserObject.getTruncatedName(user, 6).toString()
        avatarDrawable.setInfo(user)
        binding.avatarImageView.setImage(UserObject.getUserPhoto(user, false), "100_100", avatarDrawable)
        binding.nameView.setText(LocaleController.formatString(R.string.PwdRpSendFrom, senderName))
        // type 3 gets the lucky sign next to the sender name
        if (rpType == 3) {
            binding.nameView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_redpacket_sign_lucky, 0)
            binding.nameView.compoundDrawablePadding = AndroidUtilities.dp(4f)
        }
        binding.titleView.text = packet.getMessage()
        binding.amountView.text = packet.getAmount()
        binding.amountUnitView.text = packet.getSymbol()
        val rpStatus = StringBuilder(
            LocaleController.formatString(
                R.string.PwdRpStatus,
                packet.getTotalNumber(),
                packet.getTotalAmount(),
                packet.getSymbol()
            )
        )
        // Robbed takes precedence: a packet that is both robbed and expired shows only the ending
        // duration, never the expiry notice.
        if (packet.getRobed() == 1) {
            rpStatus.append(" ")
                .append(LocaleController.formatString(R.string.PwdRpStatusEnd, AndroidUtilities.formatDuration(packet.getTotalTime().toLong())))
        } else {
            if (packet.getExpire() == 1) {
                rpStatus.append(" ")
                    .append(LocaleController.getString(R.string.PwdRpStatusExpire1))
            }
        }
        binding.rpStatusView.text = rpStatus
        // symbol is set before setItems so the rows redrawn by notifyDataSetChanged use the new
        // currency.
        adapter?.apply {
            symbol = packet.getSymbol()
            setItems(packet.getToUids())
        }
    }


}

/** Hands the detail a packet already loaded (a share just taken), so it shows without a fetch. */
fun PwdRpDetailActivity.setRedPacket(packet: RedPacketInfo) {
    // Must be called before createView; after that, loadOrBind has already run and the value is
    // never bound.
    redPacket = packet
}
