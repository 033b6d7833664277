/*
 * Runs a camera QR scanner screen that reads codes from the live preview or from a gallery image
 * and routes the decoded text by its content. Arguments read in onFragmentCreate and createView
 * pick the mode: the isBtc, IS_SDK and fromWeb3 flags send results back through global
 * notifications instead of opening screens, and the mini-program keys control where back
 * navigation goes. Camera results arrive through onQrCodeScanned and gallery results through
 * decodeImageFromPath; both end in handleScanText or handleResult, which keep scanResult to avoid
 * handling the same text twice. Scanning resumes after an alert is dismissed or after a reset
 * notification, both of which clear scanResult. Observers are added in onResume and createView and
 * removed in onPause.
 */
package org.welnovel.ui.ptactivities

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.hardware.Camera
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.gen.mh.webapp_extensions.views.floating_in_sdk.FloatWindowUtils_in_sdk
import com.google.gson.Gson
import com.tencent.shadow.core.runtime.UriConverter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.net.URLEncoder
import java.util.ArrayList
import org.welnovel.app.R
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.ScanConfig
import org.welnovel.messenger.MediaController
import org.welnovel.messenger.Utilities
import org.welnovel.messenger.camera.CameraController
import org.welnovel.messenger.camera.CameraView
import org.welnovel.messenger.openFansPageWithAnimation
import org.welnovel.messenger.wallet.handlePayQr
import org.welnovel.messenger.browser.BrowserUtils
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.PcLoginFragment
import org.welnovel.ui.PhotoAlbumPickerFragment
import org.welnovel.ui.VirtualCurrencyActivity
import org.welnovel.ui.chat.ProfileActivityLauncher
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.dialog.LoadingDialog
import org.welnovel.ui.components.qrCode.QrCodeScanListener
import org.welnovel.ui.components.qrCode.ScanResult
import org.welnovel.ui.components.qrCode.ScanOverlayView
import org.welnovel.ui.fans.FansUrlHelper
import org.welnovel.ui.miniProgram.MiniProgramUtils
import org.welnovel.ui.moment.UrlConfig
import org.welnovel.ui.moment.util.WalletRequestTransformers
import qrcode.QRCodeDecoder

class QrScanActivity : BaseFragment(), NotificationCenter.NotificationCenterDelegate, QrCodeScanListener {

    private lateinit var flashContainer: LinearLayout
    private lateinit var flashLightIcon: ImageView
    private lateinit var flashLightHintText: TextView
    /**
     * Set only by onCameraReady, so the flash toggle does nothing until the camera view has
     * reported a ready camera.
     */
    private var camera: Camera? = null
    private var previewVisible = false

    private var fromWeb3 = false
    private var context: Context? = null
    private var flashOn = false
    /**
     * Last text handed to handleResult; a scan equal to it is ignored until it is cleared by a
     * reset notification or an alert dismissal.
     */
    var scanResult = ""
    private var progressDialog: LoadingDialog? = null
    private var isBtc = false
    private var isSdk = false
    private var cameraAvailable = false
    private var cameraView: CameraView? = null

    // 来自小程序的二维码扫描
    private var fromMiniProgram = false
    private var miniProgramAppId = ""
    private var scanOverlay: ScanOverlayView? = null

    private var scanJson = ""
    /**
     * Controls whether onPause resumes the sensor; openMyQrCode sets it to false before leaving
     * this screen.
     */
    private var resumeSensor = true

    /**
     * Opens the system app-details page for this package so the user can grant the camera
     * permission by hand; a failure to start the activity is only logged.
     */
    private fun openAppSettings(dialog: DialogInterface, which: Int) {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = UriConverter.parse("package:" + ApplicationLoader.getAppContext().packageName)
            parentActivity.startActivity(intent)
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    private fun resetScanResult() {
        scanResult = ""
    }

    /**
     * Returning false, after a toast, refuses creation while a video call is in progress; the
     * floating window is asked to hide whenever it is showing.
     */
    override fun onFragmentCreate(): Boolean {
        fromWeb3 = arguments?.getBoolean("fromWeb3", false) ?: false
        isSdk = arguments?.getBoolean("IS_SDK", false) ?: false

        notificationCenter.addObserver(this, NotificationCenter.NOTIFY_SHOW_PREVIEW)
        if (FloatWindowUtils_in_sdk.isShowing()) {
            globalNotificationCenter.postNotificationName(NotificationCenter.NOTIFY_FLOATING_HIDE)
        }

        if (AndroidUtilities.isInVideoCall()) {
            AndroidUtilities.showToast(LocaleController.getString("onVideoCall", R.string.VoIPOnVideoCall))
            return false
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        // Keeps the screen awake while scanning; onPause clears the flag again.
        parentActivity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        globalNotificationCenter.addObserver(this, NotificationCenter.NOTIFY_CLOSE_SCAN)
        globalNotificationCenter.addObserver(this, NotificationCenter.NOTIFY_RESET_SCAN)
        notificationCenter.addObserver(this, NotificationCenter.NOTIFY_SHOW_PREVIEW)
    }

    override fun onPause() {
        super.onPause()
        parentActivity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        if (resumeSensor)
            AndroidUtilities.resumeSensor(parentActivity)
        // Clearing the arguments means any later read of them sees only defaults.
        arguments?.clear()
        // The camera view is hidden and destroyed on every pause, so scanning depends on the view
        // being prepared again, as onFragmentStopCamera does.
        cameraView?.apply {
            visibility = View.GONE
            destroy(true, null)
        }

        globalNotificationCenter.removeObserver(this, NotificationCenter.NOTIFY_CLOSE_SCAN)
        globalNotificationCenter.removeObserver(this, NotificationCenter.NOTIFY_RESET_SCAN)
        notificationCenter.removeObserver(this, NotificationCenter.NOTIFY_SHOW_PREVIEW)
    }


    @SuppressLint("InflateParams")
    override fun createView(context: Context): View? {
        this.context = context
        hasOwnBackground = true
        val activity = parentActivity
        // Reads the launch arguments into fields, builds a transparent action bar with a Gallery
        // item, and stacks the camera layout, scan overlay, action bar and flash control in that
        // z-order before starting the camera.
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        isBtc = arguments?.getBoolean("isBtc", false) ?: false

        val args = arguments
        fromMiniProgram = args?.getBoolean(KEY_IS_FROM_MINI_PROGRAM, false) ?: false
        miniProgramAppId = args?.getString(KEY_MINI_PROGRAM_APP_ID, "") ?: ""

        scanJson = args?.getString("scanJson", "") ?: ""
        resumeSensor = args?.getBoolean("resumeSensor", true) ?: true

        val frameLayout = FrameLayout(context)
        fragmentView = frameLayout

        actionBar.setAllowOverlayTitle(true)
        actionBar.setAddToContainer(false)
        // The colour has zero alpha, so the action bar is fully transparent over the camera
        // preview.
        actionBar.setBackgroundColor(Color.parseColor("#00FFFFFF"))
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setItemsColor(Theme2.getColor(Theme2.key_actionBarItems), false)
        actionBar.createMenu().addItem(1, LocaleController.getString("Gallery", R.string.Gallery), Theme2.getColor(Theme2.key_actionBarItems))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onMenuItemClick(id: Int) {
                // Id -1 is the back button; when launched from a mini program, control is handed
                // back to it using the stored app id.
                if (id == -1) {
                    finishFragment()
                    if(fromMiniProgram)
                        MiniProgramUtils.returnToMiniProgram(parentActivity, miniProgramAppId)
                } else if (id == 1) {
                    pickImageFromGallery()
                }
            }
        })

        val viewFangLayoutPortrait = parentActivity.layoutInflater.inflate(R.layout.module_qr_scan_layout_portrait, null)
        frameLayout.addView(viewFangLayoutPortrait, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT.toFloat()))
        cameraView = viewFangLayoutPortrait.findViewById(R.id.camera)
        cameraView?.prepare()
        cameraView?.setCameraStateListener(object : CameraView.CameraStateListener {
            override fun onCameraOpened() {}

            override fun onPreviewChanged(show: Boolean) {}

            override fun onCameraReady(obj: Camera?) {
                this@QrScanActivity.camera = obj
            }
        })

        // 扫描区域遮罩，提供打开我的二维码的入口
        scanOverlay = ScanOverlayView(context).apply {
            setOnMyQrCodeClickListener { openMyQrCode() }
        }

        flashContainer = LinearLayout(context)
        flashContainer.orientation = LinearLayout.VERTICAL
        // The flash control is placed horizontally centred with its top margin 60 above the bottom
        // of the overlay's scan frame, so it sits just inside the frame.
        val scanFrameLayoutParams = LayoutHelper.createFrame(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            50f, Gravity.CENTER_HORIZONTAL, 0f, scanOverlay!!.getScanFrameBottom() - 60f, 0f, 0f)

        flashLightIcon = ImageView(context)
        flashLightIcon.background = null
        flashLightIcon.scaleType = ImageView.ScaleType.FIT_CENTER
        flashLightIcon.setImageResource(R.drawable.flash_off)
        flashContainer.addView(flashLightIcon, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 3f, Gravity.CENTER_HORIZONTAL))

        flashLightHintText = TextView(context)
        flashLightHintText.setTextColor(Color.WHITE)
        flashLightHintText.text = LocaleController.getString("TouchLightUp", R.string.TouchLightUp)
        flashContainer.addView(flashLightHintText, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f, Gravity.CENTER_HORIZONTAL))
        flashContainer.setOnClickListener { v: View? -> onFlashToggle(v) }

        // The preview is shown at once only when the camera controller is already initialized;
        // otherwise a NOTIFY_SHOW_PREVIEW notification shows it later.
        if (CameraController.getInstance().isCameraInitialized()) {
            cameraView?.visibility = View.VISIBLE
            previewVisible = true
        }

        // 覆盖在预览视图之上
        frameLayout.addView(scanOverlay, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        // In isBtc mode the scanJson argument is parsed for tip text; malformed JSON is logged and
        // no tip is shown.
        if (isBtc) {
            try {
                val scanConfig = Gson().fromJson(scanJson, ScanConfig::class.java)
                scanOverlay?.setTips(scanConfig.getTips())
                scanOverlay?.showTips()
            } catch (e: Exception) {
                FileLog.e(e)
            }

        }

        frameLayout.addView(actionBar)
        frameLayout.addView(flashContainer, scanFrameLayoutParams)
        globalNotificationCenter.addObserver(this, NotificationCenter.NOTIFY_CLOSE_SCAN)
        globalNotificationCenter.addObserver(this, NotificationCenter.NOTIFY_RESET_SCAN)

        // An empty click listener makes the root consume taps so they do not reach views behind
        // this fragment.
        fragmentView!!.setOnClickListener { }

        progressDialog = LoadingDialog(parentActivity)

        // Passing true makes setCameraActive check the camera permission before starting the
        // camera.
        setCameraActive(true)
        return fragmentView
    }

    /**
     * May be called off the main thread, so the flash-control visibility change is posted to the
     * UI thread.
     */
    override fun onCameraStateChanged(open: Boolean) {
        // Ensure UI ops on main thread
        AndroidUtilities.runOnUIThread {
            updateFlashContainerVisibility(open)
        }
    }

    override fun onStopFragment() {
        super.onStopFragment()
        cameraView?.stopScan()
    }

    /**
     * The request code is not checked; if any permission in the result was denied, a dialog offers
     * the settings page, otherwise the camera is started without checking the permission again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>?, grantResults: IntArray) {
        var allGranted = true
        for (result in grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                allGranted = false
                break
            }
        }
        if (!allGranted) {
            val builder = AlertDialog2.Builder(parentActivity)
            builder.setTitle(LocaleController.getString("AppName", R.string.AppName))
            builder.setMessage(LocaleController.getString("PermissionNoCamera", R.string.PermissionNoCamera))
            builder.setNegativeButton(LocaleController.getString("PermissionOpenSettings", R.string.PermissionOpenSettings)) { dialogInterface, i -> openAppSettings(dialogInterface, i) }
            builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
            builder.show()
        } else {
            setCameraActive(false)
        }
    }

    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any) {
        if (id == NotificationCenter.NOTIFY_CLOSE_SCAN) {
            removeSelfFromStack()
        } else if (id == NotificationCenter.NOTIFY_RESET_SCAN) {
            // Clearing scanResult lets the same code be handled again once scanning restarts.
            scanResult = ""
            cameraView?.restartScan()
            FileLog.w("reset scan qrcode result")
        } else if (id == NotificationCenter.NOTIFY_SHOW_PREVIEW) {
            cameraView?.visibility = View.VISIBLE
            previewVisible = true
            cameraAvailable = true
        }
    }

    /**
     * Re-prepares the camera view, restarts scanning and registers this class as the scan listener
     * (the only place in this class that does so), then starts the camera without a permission
     * check and pauses the sensor.
     */
    override fun onFragmentStopCamera() {
        cameraView?.prepare()
        cameraView?.restartScan()
        cameraView?.setScanListener(this)
        setCameraActive(false)
        AndroidUtilities.pauseSensor(parentActivity)
    }

    /**
     * When isClose is true and the camera permission is missing, it requests it with code 17 and
     * marks the camera unavailable; otherwise it initializes the camera and records whether that
     * worked. In every case the camera view is then told to update.
     */
    private fun setCameraActive(isClose: Boolean) {
        cameraAvailable = if (isClose) {
            if (parentActivity.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                parentActivity.requestPermissions(arrayOf(Manifest.permission.CAMERA), 17)
                false
            } else {
                CameraController.getInstance().initCamera()
                CameraController.getInstance().isCameraInitialized()
            }
        } else {
            CameraController.getInstance().initCamera()
            CameraController.getInstance().isCameraInitialized()
        }
        cameraView?.updateCamera(false)
    }

    /**
     * Pick image from gallery
     */
    private fun pickImageFromGallery() {
        // Returns at once if the storage permission is missing; the picker is opened only when the
        // permission is already granted.
        if (!AndroidUtilities.checkStoragePermission(parentActivity)) return
        val fragment = PhotoAlbumPickerFragment(true, false, false, null)
        fragment.setDelegate(object : PhotoAlbumPickerFragment.PhotoAlbumPickerDelegate {
            override fun onOpenSystemPicker() {
                try {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "image/*"
                    // Request code 21 matches the check in onActivityResult.
                    startActivityForResult(intent, 21)
                } catch (e: Exception) {
                    FileLog.e(e)
                }

            }

            override fun onPhotosSelected(photos: ArrayList<MediaController.PhotoEntry>) {
                // Only the first selected photo is decoded.
                val localPath = photos[0].path
                decodeImageFromPath(localPath)
            }
        })
        presentFragment(fragment)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the system picker's result with a non-null URI is handled; a URI that cannot be
        // resolved to a file path is ignored.
        if (requestCode == 21 && data?.data != null) {
            val path = AndroidUtilities.getPath(data.data)
            if (path != null) {
                decodeImageFromPath(path)
            }
        }
    }

    /**
     * Produces a listener that closes this screen when the dialog it is attached to is dismissed.
     */
    private fun createDismissListener(): DialogInterface.OnDismissListener {
        return DialogInterface.OnDismissListener { dialog -> onDismissFinished(dialog) }
    }

    private fun onDismissFinished(dialog: DialogInterface?) {
        finishFragment()
    }

    private fun openMyQrCode() {
        val myQrCodeFragment = MyQrCodeFragment()
        // Disabling resumeSensor stops onPause from resuming the sensor as this screen is replaced
        // by the QR code screen.
        resumeSensor = false
        presentFragment(myQrCodeFragment)
        finishFragment()
    }

    /**
     * Restarts the preview through stop, reconnect and start, each guarded so a failure is logged
     * and the flash change is still attempted, then requests the opposite of the current flash
     * state.
     */
    private fun onFlashToggle(v: View?) {
        val cam = camera ?: return
        try { cam.stopPreview() } catch (e: Exception) { FileLog.e(e) }
        try { cam.reconnect(); cam.startPreview() } catch (e: Exception) { FileLog.e(e) }
        applyFlashMode(cam, flashOn.not())
    }

    private fun noOpClickListener(v: View?) {}

    override fun onCancelScan() {
    }

    /**
     * Scanning is stopped before the text is handled so the same code does not arrive again while
     * it is processed; a null result is ignored.
     */
    override fun onQrCodeScanned(qrCodeResult: String?) {
        FileLog.w("QrScan result:$qrCodeResult")
        if (qrCodeResult != null) {
            cameraView?.stopScan()
            handleScanText(qrCodeResult)
        }
    }

    /**
     * When the camera closes while the torch is on, the control stays visible so the user can
     * still turn it off.
     */
    private fun updateFlashContainerVisibility(cameraAvailable: Boolean) {
        if (cameraAvailable) {
            flashContainer.visibility = View.VISIBLE
        } else if (!flashOn) {
            // Keep container visible only while flash is ON so user can turn it off
            flashContainer.visibility = View.GONE
        }
    }

    /**
     * Decodes on the scheduler chosen by WalletRequestTransformers with a progress dialog, then,
     * one second later on the UI thread, dismisses it and either handles the text or shows a
     * no-code alert when the decoder returned an empty string.
     */
    private fun decodeImageFromPath(path: String) {
        Observable
                .create { it: ObservableEmitter<String> -> decodeQrInBackground(path, it) }
                .compose(WalletRequestTransformers.applySchedulers())
                .doOnSubscribe { AndroidUtilities.runOnUIThread { progressDialog?.show() } }
                .subscribe { finalResult ->
                    AndroidUtilities.runOnUIThread({
                        progressDialog?.dismiss()
                        if (finalResult.isNotEmpty()) {
                            handleResult(finalResult)
                        } else {
                            val title = parentActivity.getString(R.string.AppName)
                            showAlert(title, LocaleController.getString("NoQrCode", R.string.noQrCode))
                        }
                    }, 1000)
                }
    }

    /**
     * Any decoding exception becomes an empty string, so the subscriber always receives exactly
     * one value followed by completion.
     */
    private fun decodeQrInBackground(path: String, it: ObservableEmitter<String>) {
        val result = try { decodeQrFromPath(path) } catch (e: Exception) { e.printStackTrace(); "" }
        it.onNext(result)
        it.onComplete()
    }

    /**
     * Turning on prefers torch mode and falls back to plain flash-on. flashOn and the icon change
     * only when a matching mode is supported, so on a camera without flash the state stays as it
     * was, while the parameters are written back in either case.
     */
    private fun applyFlashMode(camera: Camera, on: Boolean) {
        try {
            val p = camera.parameters
            var mode: String? = null
            if (on) {
                mode = findSupportedValue(p.supportedFlashModes, Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_ON)
            } else {
                mode = findSupportedValue(p.supportedFlashModes, Camera.Parameters.FLASH_MODE_OFF)
            }
            if (mode != null) {
                p.flashMode = mode
                flashOn = on
                updateFlashIcon(on)
            }
            camera.parameters = p
        } catch (e: Exception) {
            FileLog.e(e)
        }
    }

    /**
     * Returns the first candidate, in the given order, that the camera lists; with supported [off,
     * torch] and candidates (torch, on) it returns torch, and a null list gives null.
     */
    private fun findSupportedValue(supportedValues: Collection<String>?, vararg candidates: String?): String? {
        if (supportedValues == null) return null
        for (c in candidates) {
            if (supportedValues.contains(c)) {
                return c
            }
        }
        return null
    }

    private fun updateFlashIcon(on: Boolean) {
        if (!on) {
            flashLightIcon.setImageResource(R.drawable.flash_off)
            flashLightHintText.text = LocaleController.getString("TouchLightUp", R.string.TouchLightUp)
        } else {
            flashLightIcon.setImageResource(R.drawable.flash_on)
            flashLightHintText.text = LocaleController.getString("TouchOff", R.string.TouchOff)
        }
    }

    /**
     * In SDK mode the SDK is told to close; in isBtc mode an empty scan text is posted so the
     * waiting listener still gets a reply before normal back handling runs.
     */
    override fun onBackPressed(): Boolean {
        if (isSdk) {
            globalNotificationCenter.postNotificationName(NotificationCenter.NOTIFY_SDK_CLOSE)
        }else if (isBtc) {
            globalNotificationCenter.postNotificationName(NotificationCenter.NOTIFY_SCAN_TEXT, "")
        }
        return super.onBackPressed()
    }

    /**
     * Callback from the user search; moves the result handling onto the UI thread.
     */
    private fun onUsersFound(arr: Array<Any?>) {
        AndroidUtilities.runOnUIThread { handleUserSearchResult(arr) }
    }

    /**
     * Expects a list of users in arr[0]; a null entry, an empty list or a failed cast all end in
     * the same no-result alert, while a match stores the first user and opens its profile, closing
     * this screen only if the profile could be opened.
     */
    private fun handleUserSearchResult(arr: Array<Any?>) {
        dismissCurrentDialog()
        if (arr[0] != null) {
            try {
                val users = arr[0] as ArrayList<TLRPC.User>
                if (users.isNotEmpty()) {
                    messagesController.putUser(users[0], false)
                    val args = Bundle()
                    args.putInt("user_id", users[0].id)
                    if (ProfileActivityLauncher.openProfile(getParentLayout(), args)) {
                        removeSelfFromStack()
                    }
                } else {
                    val ErrorStr = LocaleController.getString("AppName", R.string.AppName)
                    showAlert(ErrorStr, LocaleController.getString("NoResultOfPersion", R.string.NoResultOfPersion))
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                val ErrorStr = LocaleController.getString("AppName", R.string.AppName)
                showAlert(ErrorStr, LocaleController.getString("NoResultOfPersion", R.string.NoResultOfPersion))
            }

        } else {
            val ErrorStr = LocaleController.getString("AppName", R.string.AppName)
            showAlert(ErrorStr, LocaleController.getString("NoResultOfPersion", R.string.NoResultOfPersion))
        }
    }


    /**
     * Closes this screen first and then posts the raw text to whoever listens for
     * NOTIFY_SCAN_RESULT.
     */
    private fun postScanResult(contents: String?) {
        finishFragment()
        globalNotificationCenter.postNotificationName(NotificationCenter.NOTIFY_SCAN_RESULT, contents)
    }

    /**
     * Does nothing when there is no message or no parent activity; the dismiss listener restarts
     * scanning.
     */
    private fun showAlert(str: String?, message: String?) {
        if (message == null || parentActivity == null) {
            return
        }
        val builder = AlertDialog2.Builder(parentActivity)
        builder.setTitle(str)
        builder.setMessage(message)
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null)
        showDialog((builder.create()),
            DialogInterface.OnDismissListener { d -> onAlertDismissed(d) })
    }

    /**
     * Clears the last result and restarts scanning so the user can scan again, including the same
     * code.
     */
    private fun onAlertDismissed(dialog: DialogInterface?) {
        scanResult = ""
        cameraView?.restartScan()
    }

    /**
     * Text with the 13-character SDK prefix is stripped of it, Base64-decoded and decrypted; a
     * null decryption result returns null, otherwise the UTF-8 plaintext is passed as "text" to a
     * QrLoginActivity that is presented and returned. Any other text goes through handleResult.
     */
    fun handleScanText(text: String): BaseFragment? {
        if (!TextUtils.isEmpty(text) && text.startsWith("PotatoWebSDK:")) {
            val newText = text.substring(13, text.length)
            val bs = Base64.decode(newText, Base64.NO_WRAP)
            val bytes = Utilities.aesDecrypt(bs, "YOUR_16_CHAR_KEY", "YOUR_16_CHAR_KEY")
            if (bytes == null) {
                FileLog.d("scan qrCode result is null")
                return null
            }
            val result = String(bytes, Charsets.UTF_8)
            FileLog.d("result:$result")
            val fragment: BaseFragment = QrLoginActivity()
            val bundle = Bundle()
            bundle.putString("text", result)
            fragment.setArguments(bundle)
            presentFragment(fragment)
            return fragment
        }
        return handleResult(text)
    }

    /**
     * Decodes a QR code from an in-memory bitmap; any exception is printed and gives an empty
     * string.
     */
    fun decodeBitmapQr(oBmp: Bitmap): String {
        return try {
            val strres: String
            strres = ScanResult(QRCodeDecoder.decodeQRCode(oBmp)).result
            strres
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Same as decodeBitmapQr but reads the image from a file path; an empty string is the "no code
     * found" value that decodeImageFromPath checks for.
     */
    fun decodeQrFromPath(path: String): String {
        return try {
            val strres: String
            strres = ScanResult(QRCodeDecoder.decodeQRCode(path)).result
            strres
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

    }

    /**
     * Skips null text and text equal to the last handled result, then tests branches in order:
     * isBtc mode, the profile-link host, the pcpay scheme, the pay prefixes, login links, fan
     * short links, and finally a general fallback. It returns the presented fragment only for
     * pcpay; every other path returns null.
     */
    fun handleResult(tmpRes: String?): BaseFragment? {
        if (tmpRes != null && scanResult != tmpRes) {
            scanResult = tmpRes
            if (isBtc) {
                // In isBtc mode every code, whatever its content, is passed back as text and the
                // scanner closes.
                globalNotificationCenter.postNotificationName(NotificationCenter.NOTIFY_SCAN_TEXT, tmpRes)
                finishFragment()
            } else if (tmpRes.contains("u.x.example", true)) {
                // The text after the first 19 characters is Base64-decoded, and the part before
                // the first '-' is used as the username to search for.
                val qrID = scanResult.substring(19)
                val value = Base64.decode(qrID, Base64.DEFAULT)
                val qrMessage = String(value, Charsets.UTF_8)

                val sessionArry = qrMessage.split("-".toRegex()).toTypedArray()
                var username = ""
                if (sessionArry.isNotEmpty()) {
                    username = sessionArry[0]
                }
                showDialog(progressDialog)
                contactsController.searchUser(username) { onUsersFound(it) }
            } else {
                if (!TextUtils.isEmpty(tmpRes) && tmpRes.startsWith("pcpay://")) {
                    // Drops the 8-character scheme, URL-encodes the remainder and passes it as the
                    // content of a render URL with type=qr on the configured base URL.
                    val newText = tmpRes.substring(8, tmpRes.length)
                    FileLog.d("newText:$newText")
                    val bundle = Bundle()
                    bundle.apply {
                        putString("url", UrlConfig.getInstance().getBaseUrl() + "render?content=${URLEncoder.encode(newText, "UTF-8")}&type=qr")
                    }
                    val fragment = VirtualCurrencyActivity(bundle)
                    presentFragment(fragment)
                    removeSelfFromStack()
                    return fragment
                } else if (!TextUtils.isEmpty(tmpRes) && (tmpRes.startsWith("PotatoPay:")|| tmpRes.startsWith("PotatoPayByBitCoin:"))) {
                    // The lock check answers through a callback, so this branch returns null right
                    // away; a locked wallet opens the unlock screen, otherwise the payment code is
                    // handled.
                    walletRequestManager.checkWalletLocked { locked ->
                        if (locked) {
                            openFragment(walletRequestManager.createUnlockFragment(), false)
                        } else {
                            handlePayQr(this@QrScanActivity, tmpRes, true)
                        }
                    }
                    return null
                } else if (!TextUtils.isEmpty(tmpRes) && tmpRes.contains("pt://login", false)){
                    val token = tmpRes.substring(tmpRes.indexOf("token=") + 6, tmpRes.length)
                    val bundle = Bundle()
                    bundle.putString("token", token)
                    val fragment: BaseFragment = PcLoginFragment()
                    fragment.setArguments(bundle)
                    presentFragment(fragment, true)
                }else if (!TextUtils.isEmpty(tmpRes) && tmpRes.contains(FansUrlHelper.getShortLinkUrl(),false)) {
                    // 铁粉二维码
                    val tempUrl = tmpRes.substring(tmpRes.indexOf("shortLink/") + 10, tmpRes.indexOf("/space").let { if (it < 0) tmpRes.length else it })

                    // The id between "shortLink/" and "/space" (or the end of the text when
                    // "/space" is absent) is taken; ".../shortLink/abc123/space" yields "abc123",
                    // which is built into a user link.
                    val link = FansUrlHelper.buildLink("user", tempUrl)
                    val bundle = Bundle()
                    bundle.putString("link", link)
                    openFansPageWithAnimation(parentLayout, bundle, true)
                } else {
                    // Any other text is either posted back to the web3 caller, which also closes
                    // this screen, or opened in the in-app browser.
                    if (fromWeb3) {
                        AndroidUtilities.runOnUIThread { postScanResult(tmpRes) }
                    } else {
                        val bundle = Bundle()
                        bundle.putString("url", tmpRes)
                        bundle.putInt("source", 3)
                        BrowserUtils.openUrl(parentActivity, tmpRes, true)
                    }
                }
            }
        }

        return null
    }

    companion object {
        /**
         * Argument keys read in createView to detect a launch from a mini program and the app id
         * to return to.
         */
        const val KEY_IS_FROM_MINI_PROGRAM = "isFromMiniProgram"
        const val KEY_MINI_PROGRAM_APP_ID = "miniProgramAppId"
    }
}
