/*
 * Shows a payment-success screen with a tinted check icon, a message and a Done button, all themed
 * through Theme2 colors. createView must be called first: it sets up the action bar, then inflates
 * the layout, wraps it in a FrameLayout and stores that as fragmentView, which it returns. The
 * back arrow (menu id -1) and the Done button both close the screen through finishFragment. The
 * context passed to createView is kept in a field so initViews can read its resources.
 */
package org.welnovel.ui.transaction

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.welnovel.app.R
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.qrcode.util.BitmapUtils
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.wallet.PaymentPasswordFragment

class TransactionSuccessFragment : PaymentPasswordFragment() {
    private var context: Context? = null
    private lateinit var layoutMain: LinearLayout
    private lateinit var ivSuccessful: ImageView
    private lateinit var tvPaySuccessful: TextView
    private lateinit var btnOk: TextView
    private var rootFrame: FrameLayout? = null

    private fun setupToolbar() {
        actionBar.setTitle(LocaleController.getString("GuaranteedTransactions", R.string.GuaranteedTransactions))
        actionBar.centerTitle()
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.createMenu()
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onMenuItemClick(id: Int) {
                // Only id -1 closes the screen; any other menu id is ignored.
                if (id == -1) {
                    finishFragment()
                }
            }
        })
    }

    private fun initViews(context: Context) {
        this.context = context
        val inflater = LayoutInflater.from(context)
        // Inflating with a null root means the root element's XML layout params are not applied;
        // the view takes rootFrame's default FrameLayout params when added below.
        val mainView: View = inflater.inflate(R.layout.activity_transcation_successful_layout, null, false)

        layoutMain = mainView.findViewById(R.id.layout_main)
        layoutMain.setBackgroundColor(Theme2.getColor("fragmentWhiteBackground"))

        ivSuccessful = mainView.findViewById(R.id.iv_successful)
        val successfulDrawable = this.context!!.resources.getDrawable(R.drawable.icon_trade_success)
        // tintDrawable can return null; in that case the ImageView keeps whatever image the layout
        // file gives it.
        val drawable: Drawable? = BitmapUtils.tintDrawable(successfulDrawable, this.context!!.resources.getColor(R.color.color06B464))
        if (drawable != null) {
            ivSuccessful.setImageDrawable(drawable)
        }
        tvPaySuccessful = mainView.findViewById(R.id.tv_pay_successful)
        tvPaySuccessful.text = LocaleController.getString("PotatoPaymentSuccess", R.string.PotatoPaymentSuccess)
        tvPaySuccessful.setTextColor(Theme2.getColor("key_day323232_nightffffff"))

        btnOk = mainView.findViewById(R.id.btnOk)
        btnOk.text = LocaleController.getString("Done", R.string.Done)
        btnOk.setOnClickListener { onOkClick(this, it) }

        rootFrame = FrameLayout(context)
        rootFrame!!.addView(mainView)
        rootFrame!!.setBackgroundColor(Theme2.getColor("fragmentWhiteBackground"))
        // fragmentView has to be set here, because createView returns it right after initViews.
        fragmentView = rootFrame!!

    }

    private fun onOkClick(fragment: TransactionSuccessFragment, view: View) {
        fragment.finishFragment()
    }

    /**
     * The context must be non-null or the !! throws; the toolbar is set up before the views are
     * built.
     */
    override fun createView(context: Context?): View {
        setupToolbar()
        initViews(context!!)
        return fragmentView
    }
}
