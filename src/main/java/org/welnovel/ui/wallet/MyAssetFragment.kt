/*
 * Shows the wallet's asset screen. onCreateView registers for two wallet notifications, builds the
 * data-bound layout and its view models, then starts the asset request and the currency-list
 * request. A successful asset response is stored in WalletManager's main info and posted as
 * walletAssetsUpdated. The fragment receives its own post in didReceivedNotification, which pushes
 * the assets and balance into both view models, while walletAssetsRefresh asks the wallet view
 * model to reload. The observers added in onCreateView are removed in onFragmentDestroy.
 */
package org.welnovel.ui.wallet

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.R
import org.welnovel.messenger.databinding.ActivityMyAssetBinding
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.main.DigitalWalletView
import org.welnovel.ui.moment.util.WalletRequestTransformers
import org.welnovel.ui.wallet.model.WalletCurrencyRes
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.model.WalletRequest
import org.welnovel.ui.wallet.utils.WalletAddressUtils
import org.welnovel.ui.wallet.viewModel.AssetListViewModel
import org.welnovel.ui.wallet.viewModel.WalletViewModel

class MyAssetFragment : PaymentPasswordFragment(), NotificationCenter.NotificationCenterDelegate {


    private lateinit var profile: DigitalWalletView.WalletViewResources
    private lateinit var binding: ActivityMyAssetBinding
    private val tag = "MyAssetActivity"
    private lateinit var dialog: LoadingDialog
    /**
     * Created in onCreateView before loadAssets runs, so the notification that loadAssets posts
     * finds it set.
     */
    private lateinit var assetViewModel: WalletViewModel
    private lateinit var assetListViewModel: AssetListViewModel

    @SuppressLint("CheckResult")
    private fun loadAssets() {
        // The header value selects the request kind, and the body is the JSON of a default
        // WalletRequest.
        val request = TLRPC2.TgRequest()
        request.header = 3L
        request.data = WalletRequest().toJson()

        // doOnSubscribe shows the loading dialog and doOnComplete dismisses it through refreshUi.
        // Both hop to the UI thread because the stream callbacks may run on another thread.
        // withTimeout is composed after these hooks, so it wraps everything upstream.
        connectionsManager.sendRequest(request, WalletMainInfo.Assets::class.java)
                .compose(WalletRequestTransformers.modelTransformer<WalletMainInfo.Assets>())
                .doOnSubscribe { AndroidUtilities.runOnUIThread { showLoading() } }
                .doOnComplete { AndroidUtilities.runOnUIThread { refreshUi() } }
                .compose<WalletMainInfo.Assets>(WalletRequestTransformers::withTimeout)
                .subscribe({
                    // The assets are stored globally first, so other readers of the main info see
                    // them. The posted notification then also reaches didReceivedNotification in
                    // this fragment.
                    WalletManager.getMainInfo().assets = it
                    notificationCenter.postNotificationName(NotificationCenter.walletAssetsUpdated, it)
                }) {
                    // Errors are moved to the UI thread because handleError shows dialogs.
                    AndroidUtilities.runOnUIThread { handleError(it) }
                }

    }

    private fun handleError(it: Throwable) {
        // One specific error message leads to the login error flow. Any other message is shown in
        // an alert, and closing that alert finishes this fragment.
        if ("100020" == it.message) {
            AndroidUtilities.showLoginError(this, null)
        } else {
            showAlertDialog(it.message) {
                finishFragment()
            }
        }
    }

    private fun refreshUi() {
        dismissLoading()
    }

    private fun loadCurrencyList() {
        // A null or empty result is ignored, so the view model keeps whatever currencies it
        // already had.
        WalletAddressUtils.requestCurrencies(currentAccount, this) { it ->
            if (it!= null && it.isNotEmpty()) {
                applyCurrencyList(it)
            }

        }
    }

    private fun applyCurrencyList(it: Array<Any?>?) {
        // Only the first element is used. If it is null, the method returns without touching the
        // view model; otherwise it is cast unchecked to the currency list type.
        val list = (it!![0] ?: return) as ArrayList<WalletCurrencyRes.CurrencyListData>
        assetViewModel.setCurrencies(list)
    }

    private fun showVersionUpdate() {
        showMessage(LocaleController.getString("VersionUpdate", R.string.VersionUpdate))
    }


    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        // Removes exactly the two observers added in onCreateView.
        notificationCenter.removeObserver(this, NotificationCenter.walletAssetsUpdated)
        notificationCenter.removeObserver(this, NotificationCenter.walletAssetsRefresh)
    }

    override fun onCreateView(context: Context): View {
        notificationCenter.addObserver(this, NotificationCenter.walletAssetsUpdated)
        notificationCenter.addObserver(this, NotificationCenter.walletAssetsRefresh)

        actionBar.setTitle(LocaleController.getString("myAssets", R.string.wallet_my_asset))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // -1 is the back button; 1 is the transactions item, which is only added below.
                if (id == -1) {
                    finishFragment()
                } else if (id == 1) {
                    WalletManager.openUrl(WalletManager.getMainInfo().bill_url, this@MyAssetFragment, false, "ALL_C")
                }
            }
        })

        // The transactions entry exists only when bill_state is 1 or 2. It opens bill_url with the
        // label ALL_C.
        if (WalletManager.getMainInfo().bill_state == 1 || WalletManager.getMainInfo().bill_state == 2) {
            val menu = actionBar.createMenu()
            menu.addItem(1, LocaleController.getString("transactions", R.string.wallet_transactions))
        }

        val layoutInflater = LayoutInflater.from(context)
        fragmentView = layoutInflater.inflate(R.layout.activity_my_asset, null)
        // bind attaches to the already inflated view. Both !! assume the layout is a data-binding
        // layout.
        binding = DataBindingUtil.bind<ActivityMyAssetBinding>(fragmentView!!)!!
        binding.walletAssetList.assetList.layoutManager = LinearLayoutManager(context)
        binding.walletAssetList.assetList.addItemDecoration(AssetItemDecoration())
        profile = DigitalWalletView.WalletViewResources(parentActivity)
        dialog = LoadingDialog(context)
        assetViewModel = WalletViewModel(this, true)
        // The asset list view model wraps the wallet view model, so the wallet one must be created
        // first.
        assetListViewModel = AssetListViewModel(this, assetViewModel)
        binding.profile = profile
        binding.root.isClickable = true
        binding.viewModelAsset = assetListViewModel
        binding.viewModel = assetViewModel

        // Both requests start only after the bindings and view models are set, because their
        // results are written into the view models.
        loadAssets()


        loadCurrencyList()

        return fragmentView
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.walletAssetsUpdated) {
            try {
                // The cast and the updates are wrapped, so a payload of another type is printed
                // instead of crashing the screen.
                val assets = args[0] as WalletMainInfo.Assets
                WalletManager.getMainInfo().assets = assets
                assetViewModel.updateAssets(assets, null)
                assetListViewModel.setBalance(assets.balance)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else if (id == NotificationCenter.walletAssetsRefresh) {
            // Reloads through the wallet view model rather than through loadAssets, so no loading
            // dialog is shown here.
            assetViewModel.refresh(this)
        }
    }

}
