/*
 * Drives a deposit screen by turning one coin's per-chain address data into observable fields the
 * UI binds to, and by drawing the current address as a QR bitmap away from the main thread.
 * bindCoinData has to run first: it refills addressMap and the activity's chain tabs, sets
 * selectedCoin, and selects the first chain's address. selectChain and setAddressType then change
 * selectedAddress or the address text, and each path ends in refreshQrCode, which encodes whatever
 * address holds at that moment. A property callback on selectedCoin keeps the two action buttons'
 * enabled flags and backgrounds in step with the coin, while copying, saving, pickers and
 * navigation go through the held ChargeActivity.
 */
package org.welnovel.ui.wallet.viewModel

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaScannerConnection
import android.os.Bundle
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField

import com.google.zxing.EncodeHintType
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.google.zxing.qrcode.decoder.Version
import com.google.zxing.qrcode.encoder.Encoder
import com.google.zxing.qrcode.encoder.QRCode

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Hashtable

import kankan.wheel.widget.WheelView

import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.BackgroundTask
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.R
import org.welnovel.messenger.config.AppConfig
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.SnackView
import org.welnovel.ui.components.dialog.qrcodeDialog.QrCodeScaleCalculator
import org.welnovel.ui.moment.messenger.MomentHelper
import org.welnovel.ui.moment.util.WalletRequestTransformers
import org.welnovel.ui.wallet.BuyCoinFragment2
import org.welnovel.ui.wallet.ChargeActivity
import org.welnovel.ui.wallet.model.CoinDataResponse
import org.welnovel.ui.wallet.model.CurrencyItem2
import org.welnovel.ui.wallet.model.WalletMainInfo
import org.welnovel.ui.wallet.model.WalletManager
import org.welnovel.ui.wallet.view.CurrencyChooseDialog
import org.welnovel.ui.wallet.view.createRoundedDrawable

/**
 * Holds the ChargeActivity for the view model's whole life and uses it for tabs, snackbars,
 * dialogs, fragments and QR capture.
 */
class ChargeViewModel(
    private val activityContext: ChargeActivity
) {

    /** 地址类型枚举 */
    enum class AddressType { NORMAL, BITPAY, LEGACY }

    /** 当前币种数据 */
    private var coinData: CoinDataResponse.CoinData? = null
    /** 当前选中链的地址信息 */
    private var selectedAddress: CoinDataResponse.CoinData.ChainAddress? = null
    /** 链 -> 地址信息的映射表 */
    private val addressMap = hashMapOf<String, CoinDataResponse.CoinData.ChainAddress?>()
    /** 当前选中链 id */
    var chain = ""

    /** 选中币种信息 */
    var selectedCoin = ObservableField(WalletMainInfo.CoinInfo())

    /** 链是否超过一个 */
    val hasMultipleChains = ObservableBoolean(false)
    /** 是否为 BCH */
    val isBch = ObservableBoolean(false)
    /** 是否显示 memo */
    val showMemo = ObservableBoolean(false)
    /** 当前地址类型 */
    val addressType = ObservableField(AddressType.NORMAL)

    /** 按钮背景 Drawables（买入/未选中） */
    val buttonBackgrounds: Array<GradientDrawable> = arrayOf(
        createRoundedDrawable(Theme2.getColor("key_buy_coin_otc_or_buy_btn")),
        createRoundedDrawable(Theme2.getColor("key_buy_coin_unchecked_button_bg"))
    )

    /** 买入按钮背景 */
    val buyButtonBg: ObservableField<Drawable?> = ObservableField(buttonBackgrounds[0])
    /** 未选中按钮背景 */
    val uncheckedButtonBg: ObservableField<Drawable?> = ObservableField(buttonBackgrounds[1])

    /** 购买按钮是否可点击 */
    val otcEnabled = ObservableField(true)
    /** 其他按钮是否可点击 */
    val checkedEnabled = ObservableField(true)

    /**
     * The callback reacts only to selectedCoin, so enablement and backgrounds change whenever a
     * coin is set by bindCoinData or the picker. A null coin disables both buttons and gives both
     * the unchecked background. Index 0 of buttonBackgrounds marks an enabled button and index 1 a
     * disabled one.
     */
    init {
        selectedCoin.addOnPropertyChangedCallback(object :
            androidx.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                if (sender == selectedCoin) {
                    checkedEnabled.set(selectedCoin.get()?.isCheckEnabled ?: false)
                    if (selectedCoin.get()?.isCheckEnabled == true) {
                        uncheckedButtonBg.set(buttonBackgrounds[0])
                    } else {
                        uncheckedButtonBg.set(buttonBackgrounds[1])
                    }
                    otcEnabled.set(selectedCoin.get()?.isOtcEnabled ?: false)
                    if (selectedCoin.get()?.isOtcEnabled == true) {
                        buyButtonBg.set(buttonBackgrounds[0])
                    } else {
                        buyButtonBg.set(buttonBackgrounds[1])
                    }
                }
            }
        })
    }

    val hostActivity: ChargeActivity
        get() = activityContext

    /** 生成二维码 BitMatrix，根据内容与尺寸计算缩放 */
    private fun renderQrCode(code: QRCode, width: Int, height: Int, quietZone: Int): Map<String, Any> {
        // A QRCode without a matrix cannot be drawn, so this throws IllegalStateException.
        val matrix = code.matrix ?: throw IllegalStateException()
        val matrixWidth = matrix.width
        val matrixHeight = matrix.height
        // The quiet zone is added on both sides. refreshQrCode passes 0, so qrWidth equals the
        // module count.
        val qrWidth = matrixWidth + 2 * quietZone
        val qrHeight = matrixHeight + 2 * quietZone
        val temp = Math.min(width, height)
        var resultWidth = width
        var resultHeight = height
        // A scale of 0 means the requested size is no bigger than the code, and the result size
        // stays at width by height. Example: 33 modules and temp 654 give scale 654 / 33 = 19.
        val scale = computeScale(qrWidth, temp)
        if (scale > 0) {
            Log.d("renderResult", "qrCode scale enable! scale: $scale, qrSize:$qrWidth, expectSize:${width}x$height")
            val scaledSize = qrWidth.times(scale)
            // The spare pixels are kept only in proportion to quietZone. With the example above,
            // scaledSize is 627, and (654 - 627) / 4 * 0 + 627 = 627. With a zero quiet zone, the
            // target shrinks to an exact multiple of the module count.
            val targetSize = (temp - scaledSize) / 4 * quietZone + scaledSize
            // For a non-square request, the shorter side becomes targetSize and the longer side is
            // scaled by the same ratio, which keeps the aspect ratio.
            if (width == height) {
                resultWidth = targetSize
                resultHeight = targetSize
            } else if (width > height) {
                resultWidth = width * targetSize / height
                resultHeight = targetSize
            } else {
                resultHeight = height * targetSize / width
                resultWidth = targetSize
            }
        }

        // Taking the max keeps at least one pixel per module when the request is smaller than the
        // code, so multiple is never below 1.
        val widthTotle = Math.max(resultWidth, qrWidth)
        val heightTotle = Math.max(resultHeight, qrHeight)
        val multiple = Math.min(widthTotle / qrWidth, heightTotle / qrHeight)
        val leftPadding = (widthTotle - matrixWidth * multiple) / 2
        val topPadding = (heightTotle - matrixHeight * multiple) / 2

        val matrixTotle = BitMatrix(widthTotle, heightTotle)
        var y = topPadding
        var startY = 0
        while (startY < matrixHeight) {
            var x = leftPadding
            var startX = 0
            while (startX < matrixWidth) {
                // ByteMatrix cells hold 1 for a dark module, and each such cell is filled as a
                // multiple by multiple block at its offset position.
                if (matrix.get(startX, startY).toInt() == 1) {
                    matrixTotle.setRegion(x, y, multiple, multiple)
                }
                x += multiple
                startX++
            }
            y += multiple
            startY++
        }
        // Callers read the results by the keys "BitMatrix" and "Version" and cast them, so those
        // names and types must stay as they are.
        val map = hashMapOf<String, Any>()
        map["BitMatrix"] = matrixTotle
        map["Version"] = code.version
        return map
    }

    /** 根据二维码源尺寸与期望尺寸计算放大倍数 */
    private fun computeScale(qrCodeSize: Int, expectSize: Int): Int =
        if (qrCodeSize >= expectSize) 0 else expectSize / qrCodeSize

    /** 刷新二维码，生成 BitMatrix 并转换为 Bitmap 显示 */
    @SuppressLint("CheckResult")
    private fun refreshQrCode() {
        // The UTF-8 hint makes non-ASCII address or placeholder text encode as UTF-8 bytes.
        val qrcodeHints = Hashtable<EncodeHintType, Any>()
        qrcodeHints[EncodeHintType.CHARACTER_SET] = "utf-8"
        val size = AndroidUtilities.dp(218f)
        // High error correction is used, and the input is the current address field, so callers
        // must set address before calling this.
        val code = Encoder.encode(address.get(), ErrorCorrectionLevel.H, qrcodeHints)

        val map = renderQrCode(code, size, size, 0)
        val bitMatrix = map["BitMatrix"] as BitMatrix
        val version = map["Version"] as Version
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // The returned factor divides the rendered matrix width to give r, the pixel step used
        // when painting the bitmap.
        val qrMatrixScale = QrCodeScaleCalculator.compute(
            version,
            1,
            4,
            5,
            16
        )
        val matrixWidth = bitMatrix.width / qrMatrixScale
        paint.color = Color.parseColor("#000000")
        // Painting happens inside the Observable so that it runs on the io scheduler set below,
        // and the finished bitmap is then published through qrBitmap.
        val observable = Observable.create(ObservableOnSubscribe<Bitmap> { emitter ->
            val matrixHeight = bitMatrix.height
            val w = bitMatrix.width
            val r = matrixWidth
            val bmp = Bitmap.createBitmap(w, matrixHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bmp)
            run {
                // Each r by r cell is sampled at its top-left pixel and, if that pixel is dark,
                // filled solid black. Cells that reach past the bitmap edge are clipped by the
                // canvas.
                for (y in 0 until matrixHeight step r) {
                    for (x in 0 until w step r) {
                        val area = RectF(x.toFloat(), y.toFloat(), (x + r).toFloat(), (y + r).toFloat())
                        if (bitMatrix.get(x, y)) {
                            canvas.drawRect(area, paint)
                        }
                    }
                }
            }
            emitter.onNext(bmp)
            emitter.onComplete()
        })
        observable
            .compose(WalletRequestTransformers.ioMainTransformer())
            .subscribeOn(Schedulers.io())
            .subscribe { bitmap ->
                qrBitmap.set(bitmap)
            }
    }

    /** 根据字符串匹配，设置滚轮选中项 */
    private fun selectWheelItem(typeView: WheelView?, typeArray: Array<String>?, defaultName: String) {
        // An empty name or a null view or array makes this do nothing. Matching is by substring,
        // and each match overwrites currentItem, so the last matching entry wins.
        if (!TextUtils.isEmpty(defaultName) && typeView != null && typeArray != null) {
            for (i in typeArray.indices) {
                if (typeArray[i].contains(defaultName)) {
                    typeView.currentItem = i
                }
            }
        }
    }

    /** 二维码显示的 Bitmap */
    val qrBitmap = ObservableField<Bitmap>()

    /** 币种文本 */
    val coinTypeText = ObservableField("")
    /** 图片地址 */
    val picUrl = ObservableField("")
    /** 地址字符串 */
    val address = ObservableField("")
    /** 备注 */
    val memo = ObservableField("")
    /** 提示信息 */
    val tips = ObservableField("")
    /** 最小充币数量文本 */
    val minRechargeText = ObservableField("")

    /** 切换地址类型，并刷新二维码 */
    fun setAddressType(type: AddressType) {
        addressType.set(type)
        // The address variant is picked from the currently selected chain entry. A missing
        // variant, or no selected entry, shows the placeholder text, and that text is also encoded
        // into the QR.
        val addr = when (type) {
            AddressType.NORMAL -> selectedAddress?.address
            AddressType.BITPAY -> selectedAddress?.address_Bitpay
            AddressType.LEGACY -> selectedAddress?.address_Legacy
        }
        address.set(addr ?: "Error: Empty Address")
        refreshQrCode()
    }

    /** 选择某条链对应的地址 */
    fun selectChain(chain: String) {
        this.chain = chain
        // An unknown chain id still updates chain but leaves the address, memo and QR unchanged.
        addressMap[chain]?.let {
            selectAddress(it)
        }
    }

    /** 选择具体地址对象，刷新 UI 和二维码 */
    private fun selectAddress(chainAddress: CoinDataResponse.CoinData.ChainAddress) {
        selectedAddress = chainAddress
        address.set(chainAddress.address)
        memo.set(chainAddress.memo)

        // The type is reset to NORMAL so the type toggle agrees with the normal address just
        // written.
        addressType.set(AddressType.NORMAL)

        selectedCoin.get()?.let {
            // The memo row appears only when the coin supports memos and this chain entry carries
            // a non-empty memo.
            showMemo.set(it.hasMemo() && chainAddress.memo.isNotEmpty())
            when(it.getChainType()) {
                "EOSLike" -> {}
                "ETHLike" -> {}
                "BTCLike" -> {}
            }
        }

        refreshQrCode()
    }

    /** 绑定币种数据，填充链选项和默认选择 */
    @SuppressLint("DefaultLocale")
    fun bindCoinData(data: CoinDataResponse.CoinData) {
        // The map and tabs are cleared first, so chains from a previously bound coin do not
        // linger.
        addressMap.clear()
        activityContext.clearCoinTabs()
        data.list.forEachIndexed { index, it ->
            if (index == 0) chain = it.chain
            activityContext.addCoinTab(it.chain, index)
            // Each list entry gets its own tab, but firstOrNull means that, for a repeated chain
            // id, the map keeps only the first entry with that id.
            addressMap[it.chain] = data.list.firstOrNull { chainAddress ->  chainAddress.chain == it.chain }
        }
        coinData = data
        coinTypeText.set(data.coin_type)
        picUrl.set(data.pic_url)

        // If the coin type is not in WalletManager's list, selectedCoin becomes null and the
        // callback disables both buttons.
        val coin = WalletManager.getCoinList().firstOrNull { it.getCoinType() == data.coin_type }
        selectedCoin.set(coin)

        tips.set(data.tips)
        // Uppercasing makes a lowercase "bch" from the server count as BCH.
        isBch.set(data.coin_type.uppercase() == "BCH")
        // Distinct chain ids are counted, so a repeated id does not count as a second chain.
        hasMultipleChains.set(addressMap.keys.size > 1)
        // Example: min_recharge 0.001 and coin_type "BTC" give "0.001BTC", with no separator.
        minRechargeText.set("${data.min_recharge}${data.coin_type}")
        // An empty list makes this index throw. Otherwise the first entry supplies the address,
        // the memo and the first QR.
        selectAddress(data.list[0])
    }

    /** 复制地址到剪贴板 */
    fun copyAddress() {
        // This copies the address exactly as displayed, including the placeholder text if no
        // address is set.
        AndroidUtilities.copyToClipboard(address.get())
        activityContext.snackView?.showTextWithType(LocaleController.getString("CopySuccess", R.string.CopySuccess), SnackView.SnackType.COPY_TEXT)
    }

    /** 复制 memo 到剪贴板 */
    fun copyMemo() {
        AndroidUtilities.copyToClipboard(memo.get())
        activityContext.snackView?.showTextWithType(LocaleController.getString("CopySuccess", R.string.CopySuccess), SnackView.SnackType.COPY_TEXT)
    }

    /** 在后台线程把二维码图片保存到相册 */
    fun requestSavePermission() {
        // The file work runs on a background task, and only the snackbar is posted back to the UI
        // thread.
        BackgroundTask("write").execute {
            val (bytes, filePath) = activityContext.captureQrCode()
            val gallery = File(Environment.getExternalStorageDirectory().toString() + "/Pictures/Potato")
            if (!gallery.exists()) {
                gallery.mkdirs()
            }
            // The extension is the text after the last dot, so "qr.png" becomes "<millis>.png". A
            // name without a dot reuses the whole name as the extension.
            val oldPath = filePath.name
            val millis = System.currentTimeMillis()
            val fileName = oldPath.substring(oldPath.lastIndexOf(".") + 1)
            val newPath = File(gallery, "$millis.$fileName")
            var saved = false
            try {
                // saved stays false if copyFile throws, and in that case the scan and recycle
                // steps are skipped.
                saved = MomentHelper.getInstance().copyFile(filePath, newPath)
                // Scanning registers the new file so that gallery apps can list it.
                MediaScannerConnection.scanFile(
                    ApplicationLoader.applicationContext,
                    arrayOf(newPath.absolutePath),
                    arrayOf("image/*", "video/*")
                ) { _, _ -> }
                bytes.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The success message appears only when the copy went through; else the save failed.
            AndroidUtilities.runOnUIThread {
                if (saved) activityContext.snackView?.showTextWithType(LocaleController.getString("SaveQrcodeSucessed", R.string.SaveQrcodeSucessed), SnackView.SnackType.SAVE_IMAGE)
                else activityContext.snackView?.showText(LocaleController.getString("SaveFailt", R.string.SaveFailt))
            }
        }
    }

    /** 有写存储权限时保存二维码 */
    fun checkWritePermission() {
        // The save happens only when the permission check passes; otherwise this method does
        // nothing.
        if (AndroidUtilities.hasPermission(activityContext.parentActivity, 201)) {
            requestSavePermission()
        }
    }

    /** 显示保存二维码菜单 */
    fun showSaveMenu(view: View): Boolean {
        // The single menu entry is tinted with the theme colour, and choosing it leads to the
        // permission check and the save.
        val string = SpannableString(LocaleController.getString("wallet_save_qr", R.string.wallet_save_qr))
        string.setSpan(ForegroundColorSpan(Theme2.getColor("key_global_theme_color")), 0, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        BottomSheet.ActionSheetBuilder(activityContext.parentActivity, false).setItems(1, arrayOf<CharSequence>(string)
        ) { dialog, which ->
            checkWritePermission()
        }.show()
        // This returns true in every case.
        return true
    }

    /** 弹出币种选择器并切换币种 */
    fun showCoinPicker() {
        val size = WalletManager.getCoinList().size
        // coinsArr and currencyList are both built in WalletManager's list order, so the picker's
        // selectedIndex addresses both of them and the list itself.
        val coinsArr = Array(size) { index -> WalletManager.getCoinList()[index].getCoinType() }
        val currencyList = arrayListOf<CurrencyItem2>()
        for (coinInfo in WalletManager.getCoinList()) {
            currencyList.add(CurrencyItem2(coinInfo.getCoinType(), coinInfo.getName()))
        }
        val currencyPicker = CurrencyChooseDialog(activityContext.parentActivity, false)
        // The current coin type is preset as the picker keyword. It is empty when no coin data has
        // been bound yet.
        currencyPicker.keyword = coinData?.coin_type?:""
        currencyPicker.hideFooter()
        activityContext.showDialog(currencyPicker.showCurrencies(currencyList, false))
        // On selection the coin is set, which updates the buttons through the callback. The coin
        // type is then saved to AppConfig, and the activity is asked to load that coin's data
        // before the dialog closes.
        currencyPicker.setSelectCallback {
            val i = currencyPicker.selectedIndex
            selectedCoin.set(WalletManager.getCoinList()[i])
            AppConfig.saveSelectedCoin(coinsArr[i])
            activityContext.loadCoinInfo(coinsArr[i])
            currencyPicker.dismiss()
        }
    }

    /** 打开钱包界面 */
    fun openWalletFragment() {
        // This follows the same isCheckEnabled flag that drives checkedEnabled, and it passes the
        // coin type under the "coinType" argument.
        selectedCoin.get()?.let { coinInfo ->
            if (coinInfo.isCheckEnabled) {
                val fragment: BaseFragment = BuyCoinFragment2()
                val bundle = Bundle()
                bundle.putString("coinType", coinInfo.getCoinType())
                fragment.arguments = bundle
                activityContext.presentFragment(fragment)
            }
        }
    }

    /** 点击充值按钮时的逻辑 */
    fun onRechargeClicked() {
        // Recharge opens only when the selected coin has isOtcEnabled, which is the same flag
        // behind otcEnabled.
        selectedCoin.get()?.let {
            if (it.isOtcEnabled) {
                WalletManager.openRecharge(activityContext)
            }
        }
    }
}
