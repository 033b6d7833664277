package org.welnovel.ui.wallet.viewModel

import androidx.core.util.Consumer
import androidx.databinding.ObservableArrayList
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.databinding.ObservableInt
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.wallet.model.WalletCurrencyRes
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager

/**
 * The balance card of the wallet page and of My Assets ([myAsset]): the total, its unit, whether
 * it is hidden, and the card's buttons. Bindings name it also WalletViewModel4, BalanceViewModel
 * and AssetViewModel. [displaySetting] is the user's walletDisplaySetting: 1 hides the total.
 */
class WalletViewModel(val fragment: BaseFragment, isMyAsset: Boolean) {

    val displaySetting = ObservableInt()
    val hideAsset = ObservableBoolean()
    val assetValue = ObservableField<String>("0")
    val assetUnit = ObservableField<String>("")
    val myAsset = ObservableBoolean(isMyAsset)
    val showReceiveMoney = ObservableBoolean()

    /** The lines of the wallet's notices, shown in turn every [broadcastAnimDelay] ms while [showAnnouncement]. */
    val broadcasts = ObservableArrayList<WalletMainInfo.Broadcast.WalletAssetItem>()
    val showAnnouncement = ObservableBoolean()
    val broadcastAnimDelay = ObservableInt(3000)

    /** A tapped notice line (given by its text) opens its page. */
    val broadcastItemClick = Consumer<String?> { text ->
        WalletManager.openUrl(broadcasts.firstOrNull { it.text == text }?.url, fragment)
    }

    private var assets: WalletMainInfo.Assets? = null
    private var currency: WalletCurrencyRes.CurrencyListData? = null

    /** Shows [assets]; [unit] replaces the unit the server gave, when not null. */
    fun updateAssets(assets: WalletMainInfo.Assets?, unit: String?) {
        this.assets = assets
        hideAsset.set(displaySetting.get() == 1)
        assetValue.set(if (hideAsset.get()) "****" else WalletManager.formatNumber(assets?.total))
        assetUnit.set(unit ?: currency?.symbol ?: assets?.unit ?: "")
    }

    /** The legal currencies the total may be shown in; the one with state 1 is the user's. */
    fun setCurrencies(list: ArrayList<WalletCurrencyRes.CurrencyListData>) {
        currency = list.firstOrNull { it.state == 1 }
        updateAssets(assets, null)
    }

    /** Reads the wallet again and shows its assets. */
    fun refresh(fragment: BaseFragment = this.fragment) {
        WalletManager.requestWalletMainInfo(fragment.currentAccount, { info ->
            updateAssets(info.assets, null)
            broadcasts.clear()
            info.broadcast.forEach { broadcasts.addAll(it.list) }
            showAnnouncement.set(broadcasts.isNotEmpty())
        }, {}, {}, {})
    }

    /** The notice bar opens the page of the first notice. */
    fun onBannerContainerClick() {
        WalletManager.openUrl(broadcasts.firstOrNull()?.url, fragment)
    }

    fun onShowAmountClick() {
        val setting = if (hideAsset.get()) 0 else 1
        displaySetting.set(setting)
        fragment.userConfig.walletDisplaySetting = setting
        fragment.userConfig.saveConfig(false)
        updateAssets(assets, null)
    }

    fun onAmountClick() {
        if (!myAsset.get()) {
            WalletManager.presentByName(fragment, "org.welnovel.ui.wallet.MyAssetFragment", null)
        }
    }

    /** A coin's row of My Assets opens the coin's page. */
    fun onAssetClick(asset: WalletMainInfo.Assets.AssetBalance) {
        WalletManager.presentByName(fragment, "org.welnovel.ui.wallet.AssetDetailActivity", android.os.Bundle().apply { putString("coinType", asset.coinType()) })
    }

    fun onDepositClick() {
        WalletManager.presentByName(fragment, "org.welnovel.ui.wallet.ChargeActivity", null)
    }

    fun onWithdrawClick() {
        WalletManager.presentByName(fragment, "org.welnovel.ui.wallet.WithdrawActivity", null)
    }

    fun onReceiveClick() {
        WalletManager.presentByName(fragment, "org.welnovel.ui.wallet.CollectQrCodeActivity", null)
    }

    fun onScanClick() {
        WalletManager.presentByName(fragment, "org.welnovel.ui.ptactivities.QrScanActivity", null)
    }

    fun onPwdRedPacketClick() {
        WalletManager.presentByName(fragment, "org.welnovel.ui.pwdRp.PwdRpActivity", null)
    }
}
