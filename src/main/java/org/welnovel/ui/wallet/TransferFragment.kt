/*
 * Runs the transfer screen: choosing a coin, entering an amount and sending it. onCreateView binds
 * the layout, creates a TransferViewModel and loads wallet data, then picks a starting coin from
 * the "coinType" argument and WalletManager's two coin lists. It applies that coin's symbol to the
 * amount field and hands the binding the view model and the shared TransferResources.
 * TransferResources gives the layout its strings, Theme2 colors and tinted drawables. sendTransfer
 * builds a JSON request from the view model, records it on WalletManager while it is in flight,
 * and refreshes wallet data on success.
 */
package org.welnovel.ui.wallet

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.databinding.TransferActivityBinding
import org.welnovel.tgnet.RequestDelegate
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar.ActionBarMenuListener
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.viewModel.TransferViewModel

class TransferFragment: PaymentPasswordFragment() {

	companion object{
		/**
		 * Built once from the application context and shared by every instance; the suppression
		 * covers holding a Context in a static field.
		 */
		@SuppressLint("StaticFieldLeak")
		var resources: TransferResources = TransferResources(ApplicationLoader.applicationContext)
	}

	private lateinit var binding: TransferActivityBinding
	private lateinit var viewModel: TransferViewModel
	private lateinit var dialog: LoadingDialog

	override fun onBackPressed(): Boolean{
		// When a password is needed, a walletPasswordCheck notification goes out with 2 and
		// WalletManager's password args, and false is returned; otherwise true is returned and
		// nothing is posted.
		val flag = WalletManager.needsPassword()
		if(flag){
			notificationCenter.postNotificationName(NotificationCenter.walletPasswordCheck, 2, WalletManager.passwordArgs())
		}
		return !flag
	}

	override fun onCreateView(context: Context): View {
		actionBar.setTitle(resources.getTransferText())
		actionBar.setBackgroundColor(resources.getBgColor())
		actionBar.setBackButtonImage(R.drawable.ic_ab_back)
		actionBar.setActionBarMenuOnItemClick(object : ActionBarMenuListener(){
			override fun onItemClick(id: Int) {
				if(id == -1) {
					finishFragment()
				}
			}
		})
		val inflater = LayoutInflater.from(context)
		fragmentView = inflater.inflate(R.layout.activity_transfer, null)
		binding = DataBindingUtil.bind<ViewDataBinding>(fragmentView)!! as TransferActivityBinding
		viewModel = TransferViewModel(this)
		// Wallet data is loaded before a coin is chosen below.
		viewModel.loadWalletData()

		// The arguments bundle must be set; a missing key yields "", which takes the no-symbol
		// branch.
		val coinType = arguments.getString("coinType", "")

		// Without a symbol, primary coins win whenever that list is non-empty; secondary coins are
		// used only when there are no primary coins.
		val coin = if(coinType.isEmpty()){
			if(WalletManager.getPrimaryCoins().isNotEmpty()){
				WalletManager.getPrimaryCoins().firstOrNull()
			}else{
				WalletManager.getSecondaryCoins().firstOrNull()
			}
		}else{
			// A symbol is looked up in the primary coins first, then in the secondary coins; coin
			// stays null only when neither list has it.
			WalletManager.getPrimaryCoins().find { it.getSymbol() == coinType }
				?: WalletManager.getSecondaryCoins().find { it.getSymbol() == coinType }
		}

		// With no coin (for example "" while both lists are empty, or an unknown symbol) nothing
		// is selected and the amount field keeps no symbol.
		coin?.let {
			// setCoinSymbol reads binding, so this relies on the bind at the top of this method.
			setCoinSymbol(coin.getSymbol())
			viewModel.selectCoin(coin)
		}
		binding.viewModel = viewModel
		binding.walletItem = resources
		dialog = LoadingDialog(context)
		return fragmentView
	}

	/**
	 * Every getter builds a fresh value on each call, so colors and drawables follow the Theme2
	 * settings current when they are read.
	 */
	open class TransferResources(val context: Context){
		fun getBgColor(): Int{
			return Theme2.getColor("key_walletBg")
		}

		fun getNoPocTipsDrawable(): Drawable{
			// mutate gives this drawable its own state, so later changes to it do not affect other
			// users of the same resource.
			return context.resources.getDrawable(R.drawable.wallet_no_poc_tips_bg).mutate()
		}

		fun getToDotDrawable(): Drawable{
			val drawable = context.resources.getDrawable(R.drawable.wallet_dot).mutate()
			// SRC_IN keeps the dot's shape and paints its opaque pixels with the theme color; the
			// from dot below differs only in its color key.
			drawable.colorFilter = PorterDuffColorFilter(Theme2.getColor("key_walletTransferDotTo"), PorterDuff.Mode.SRC_IN)
			return drawable
		}

		fun getFromDotDrawable(): Drawable{
			val drawable = context.resources.getDrawable(R.drawable.wallet_dot).mutate()
			drawable.colorFilter = PorterDuffColorFilter(Theme2.getColor("key_walletTransferDotFrom"), PorterDuff.Mode.SRC_IN)
			return drawable
		}

		fun getArrowDrawable(): Drawable{
			val drawable = context.resources.getDrawable(R.drawable.btn_dw_home_assets_arrow).mutate()
			// The arrow is tinted with the same color as the coin text.
			drawable.colorFilter = PorterDuffColorFilter(getCoinTextColor(), PorterDuff.Mode.SRC_IN)
			return drawable
		}

		fun getWithdrawSymbolColor(): Int{
			return Theme2.getColor("key_walletWithdrawSymbol")
		}

		fun getCoinTextColor(): Int{
			return Theme2.getColor("key_walletTransferTextCoin")
		}

		fun getToText(): String{
			return LocaleController.getString("to", R.string.wallet_to)
		}

		fun getCurrencyText(): String{
			return LocaleController.getString("selectCoin", R.string.wallet_choose_currency)
		}

		fun getChooseAddressText(): String{
			return LocaleController.getString("wallet_choose_address", R.string.wallet_choose_address)
		}

		fun getTransferText(): String{
			return LocaleController.getString("transfer", R.string.wallet_transfer_short)
		}

		fun getTransferAmountText(): String{
			return LocaleController.getString("transferAmount", R.string.wallet_transfer_amount)
		}

		fun getTransferEnterTipText(): String{
			return LocaleController.getString("transferEnterTip", R.string.wallet_transfer_amount_tips)
		}

		fun getWalletAccountText(): String{
			return LocaleController.getString("walletAccount", R.string.wallet_account)
		}

		fun getOtcAccountText(): String{
			return LocaleController.getString("otcAccount", R.string.wallet_otc_account)
		}

		fun getPocAccountText(): String{
			return LocaleController.getString("wallet_poc_account", R.string.wallet_poc_account)
		}

		fun getAllText(): String{
			return LocaleController.getString("all", R.string.wallet_all)
		}

		fun getFromText(): String{
			return LocaleController.getString("from", R.string.wallet_from)
		}

		fun getAvailableText(): String{
			return LocaleController.getString("available", R.string.wallet_available)
		}

		fun getTransferTipText(): String{
			return LocaleController.getString("transferTip", R.string.wallet_transfer_tips)
		}

		fun getTransferFullText(): String{
			return LocaleController.getString("transferFull", R.string.wallet_transfer)
		}

		fun getTransferTextNormalColor(): Int{
			return Theme2.getColor("key_walletTransferTextNormal")
		}

		fun getTransferTextHintColor(): Int{
			return Theme2.getColor("key_walletTransferTextHint")
		}

		fun getInputHintColor(): Int{
			return Theme2.getColor("key_walletTransferInputHint")
		}

		fun getTransferTextHintDarkerColor(): Int{
			return Theme2.getColor("key_walletTransferTextHintDarker")
		}

		fun getBtnTextColor(): Int{
			return Theme2.getColor("key_walletBtnText")
		}

		fun getFocusItemDrawable(): Drawable{
			val drawable = context.resources.getDrawable(R.drawable.wallet_corner_bg).mutate()
			drawable.colorFilter = PorterDuffColorFilter(Theme2.getColor("key_walletFocusItemBg"), PorterDuff.Mode.SRC_IN)
			return drawable
		}

		/**
		 * The first state that matches wins: pressed or not, an enabled button shows the normal
		 * background, and a disabled one shows the disable variant, each chosen for dark or light
		 * theme.
		 */
		fun getButtonDrawable(): StateListDrawable {
			val stateListDrawable = StateListDrawable()
			stateListDrawable.addState(
				intArrayOf(android.R.attr.state_pressed, android.R.attr.state_enabled),
				context.resources.getDrawable(if(Theme2.isDarkTheme()) R.drawable.wallet_btn_bg_night else R.drawable.wallet_btn_bg)
			)
			stateListDrawable.addState(
				intArrayOf(-android.R.attr.state_pressed, android.R.attr.state_enabled),
				context.resources.getDrawable(if(Theme2.isDarkTheme()) R.drawable.wallet_btn_bg_night else R.drawable.wallet_btn_bg)
			)
			stateListDrawable.addState(
				intArrayOf(-android.R.attr.state_enabled),
				context.resources.getDrawable(if(Theme2.isDarkTheme()) R.drawable.wallet_btn_bg_disable_night else R.drawable.wallet_btn_bg_disable)
			)
			return stateListDrawable
		}

		fun getDividerColor(): Int{
			return Theme2.getColor("key_walletWithdrawDivider")
		}

		fun getNoAddressText(): String{
			return LocaleController.getString("wallet_no_address", R.string.wallet_no_address)
		}

		fun getWithdrawErrorBgColor(): Int{
			return Theme2.getColor("key_walletWithdrawErrorBg")
		}

		fun getWithdrawErrorColor(): Int{
			return Theme2.getColor("key_walletWithdrawError")
		}

		/**
		 * These three colors come from fixed resources and do not change with the theme.
		 */
		fun getGrayColor(): Int{
			return context.resources.getColor(R.color.colorb2b2b2)
		}

		fun getBlueColor(): Int{
			return context.resources.getColor(R.color.color007ee5)
		}

		fun getRedColor(): Int{
			return context.resources.getColor(R.color.colorff3b30)
		}

		fun getNoPocTipsText(): String{
			return LocaleController.getString("wallet_no_poc_tips", R.string.wallet_no_poc_tips)
		}

		fun getGoDownloadText(): String{
			return LocaleController.getString("wallet_go_download", R.string.wallet_go_download)
		}
	}

	/**
	 * The payment password was accepted: the amount of the chosen coin goes to the chosen address,
	 * code 9. The loading shown for the password check stays until the reply; on success the
	 * wallet is read again, so the available balance shows what is left, and its assets are posted
	 * (walletAssetsUpdated) to the coin's page and My assets.
	 */
	fun sendTransfer(model: TransferViewModel) {
		// May be null; then chain and memo fall back to "", like every other field here.
		val address = model.currentWalletAddress.get()
		val args = JsonObject()
		args.addProperty("coin_type", model.selectedCoin.get()?.symbol ?: "")
		args.addProperty("chain", address?.chain ?: "")
		// The address sent is the text held in currentWalletAddressString, not a field of the
		// address object.
		args.addProperty("address", model.currentWalletAddressString.get() ?: "")
		args.addProperty("memo", address?.memo ?: "")
		args.addProperty("amount", model.amountInput.get() ?: "")
		val request = TLRPC2.TgRequest()
		request.header = 9L
		request.data = TLRPC.TL_dataJSON().also { it.data = args.toString() }
		// Stays set while the request is in flight and is cleared on the UI thread whatever the
		// outcome.
		WalletManager.setSendingInfo(args)
		connectionsManager.sendRequest(request, RequestDelegate { response, error ->
			val result = try {
				(response as? TLRPC.CaptchaParams)?.data?.let { JsonParser.parseString(it).asJsonObject }
			} catch (e: RuntimeException) {
				null
			}
			// The reply may arrive off the main thread, so all state and UI changes are posted to
			// it.
			AndroidUtilities.runOnUIThread {
				WalletManager.setSendingInfo(null)
				dismissLoading()
				// Success needs a "result" field whose string is exactly "ok", as in
				// {"result":"ok"}; a null result or any other value counts as failure.
				if (result?.get("result")?.asString == "ok") {
					model.amountInput.set("")
					WalletManager.requestWalletMainInfo(currentAccount, {
						// Selecting the same coin again refreshes the view model from the newly
						// loaded wallet info.
						model.selectCoin(model.selectedCoin.get()!!)
						notificationCenter.postNotificationName(NotificationCenter.walletAssetsUpdated, it.assets)
					}, {}, {}, {})
					showAlert(LocaleController.getString("wallet_transfer_done", R.string.wallet_transfer_done))
				} else {
					// The server's "message" is shown first, then the error's text, then "" when
					// neither exists.
					showAlert(result?.get("message")?.asString ?: error?.text ?: "")
				}
			}
		})
	}

	fun setCoinSymbol(symbol: String){
		// binding must already be bound, so this may only be called after onCreateView has bound
		// the layout.
		WalletManager.applyCoinSymbol(binding.amountInput, symbol)
	}
}
