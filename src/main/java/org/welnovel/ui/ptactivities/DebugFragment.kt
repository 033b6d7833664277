/*
 * Shows a debug screen as a vertical list of rows for setting a custom server address, packing and
 * opening log or crash files, clearing logs, showing the current connection address, and showing
 * build flags. onFragmentCreate must run before the view is built, because it hands out the row
 * positions that the adapter uses both as its item count and as keys for titles and click actions.
 * onCreateView then sets up the action bar, inflates the layout, creates the shared progress
 * dialog and attaches DebugAdapter. The log-packing actions share that one progress dialog: they
 * show it, start a LogSender job, and dismiss it in the job's callback before opening the result
 * or showing a toast.
 */
package org.welnovel.ui.ptactivities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import hppz.izmzo.tezssysh.R
import java.io.File
import org.welnovel.messenger.ApplicationLoader
import org.welnovel.messenger.BuildVars2
import org.welnovel.messenger.DataCenter
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.ObtainAddress
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileOpener
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.LogSender
import org.welnovel.ui.DismissListener
import org.welnovel.ui.SchemeTestFragment
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2

class DebugFragment : BaseFragment() {

    /**
     * Created in initViews, so before onCreateView it is null and every progressDialog?. call does
     * nothing.
     */
    private var progressDialog:AlertDialog2? = null
    private lateinit var recyclerView: RecyclerView

    /**
     * Next free list position, and after assignRowIndices also the row count returned by
     * getItemCount.
     */
    private var nextRowIndex = 0
    /**
     * Each row field holds that row's list position, or -1 while the row is not shown.
     */
    private var customIpRow = -1
    private var sendRecentLogRow = -1
    private var sendAllLogsRow = -1
    private var sendCrashLogsRow = -1
    private var clearLogsRow = -1
    private var currentAddressRow = -1
    // Never assigned, so the scheme test row stays hidden
    private var schemeTestRow = -1
    private var abiRow = -1
    private var cdnRow = -1


    /**
     * Hands out positions 0 to 7 in declaration order, so customIpRow is 0, cdnRow is 7 and
     * nextRowIndex ends at 8. Calling it again would add eight more rows, because nextRowIndex is
     * never reset.
     */
    private fun assignRowIndices() {
        customIpRow = nextRowIndex++
        sendRecentLogRow = nextRowIndex++
        sendAllLogsRow = nextRowIndex++
        sendCrashLogsRow = nextRowIndex++
        clearLogsRow = nextRowIndex++
        currentAddressRow = nextRowIndex++
        abiRow = nextRowIndex++
        cdnRow = nextRowIndex++
    }

    private fun setupActionBar() {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setBackButtonVisible(true)
        actionBar.setMenuVisible(false)
        actionBar.setTitleText("Logs")
    }

    @SuppressLint("InflateParams")
    private fun initViews(context: Context?) {
        // The layout must contain R.id.recyclerView, which setupRecyclerView looks up right after
        // this.
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_debug, null)
        progressDialog = AlertDialog2(context, 1)
        progressDialog?.setTitle(LocaleController.getString("AppName", R.string.AppName))
        setupRecyclerView(this, context)
    }
    /**
     * Must run after fragmentView is inflated, since it assigns the lateinit recyclerView from
     * that view.
     */
    private fun setupRecyclerView(fragment: DebugFragment, context: Context?) {
        fragment.run {
            recyclerView = fragmentView.findViewById(R.id.recyclerView)
            recyclerView.layoutManager = androidx.recyclerview.widget.LinearLayoutManager(context)
            recyclerView.adapter = DebugAdapter()
        }
    }



    /**
     * Turns each file into a content Uri through FileProvider and offers them all to an email app
     * in one ACTION_SEND_MULTIPLE intent. An empty list only shows the NoLogs toast. Any
     * exception, such as getUriForFile rejecting a file outside the provider's configured paths,
     * is logged and nothing is sent.
     */
    private fun sendLogFiles(paths: ArrayList<File>) {
        try {
            if (paths.size == 0) {
                Toast.makeText(parentActivity, LocaleController.getString("NoLogs", R.string.NoLogs), Toast
                        .LENGTH_SHORT).show()
                return
            }

            val uris = ArrayList<Uri>()
            for (file in paths) {
                uris.add(FileProvider.getUriForFile(parentActivity, "hppz.izmzo.tezssysh.provider", file))
            }

            val i = Intent(Intent.ACTION_SEND_MULTIPLE);
            // Lets the app chosen to receive the intent read the content Uris without holding
            // storage permission itself.
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.type = "message/rfc822";
            i.putExtra(Intent.EXTRA_EMAIL, "");
            i.putExtra(Intent.EXTRA_SUBJECT, "last logs");
            i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
            // The chooser is started with request code 500, so any result comes back to the
            // activity under that code.
            parentActivity!!.startActivityForResult(Intent.createChooser(i, "Select email application."), 500);
        } catch (e: Exception) {
            FileLog.error(e)
        }
    }

    private fun emptyHook() {}


    override fun onFragmentCreate(): Boolean {
        // Row positions must exist before onCreateView builds the adapter, or the list would
        // report zero rows.
        assignRowIndices()
        return true
    }


    override fun onCreateView(context: Context?): View {
        setupActionBar()
        setupActionBarMenu()
       initViews(context)
        return fragmentView
    }

    /**
     * Passes the app's external files directory and the number 5 to AndroidUtilities.getLogFiles.
     * A null result returns before the progress dialog appears. Otherwise the files are zipped to
     * logs.zip in that directory, and the callback receives the archive, or null when there is
     * nothing to open.
     */
    fun zipAndSendLogs(fragment: BaseFragment) {
        val logPath = ApplicationLoader.applicationContext.getExternalFilesDir(null)
        val list = AndroidUtilities.getLogFiles(logPath, 5)
        if (list == null) {
            return
        }
        progressDialog?.show()
        progressDialog?.setMessage(LocaleController.getString("sortLogFiles", R.string.sortLogFiles))
        progressDialog?.setCanceledOnTouchOutside(false)
        if (logPath != null) {
            LogSender().zipFiles(logPath.absolutePath + File.separator + "logs.zip", list) {
                // The dismissal is posted through runOnUIThread, so the callback does not touch
                // the dialog directly.
                AndroidUtilities.runOnUIThread { progressDialog?.dismiss() }
                if (it == null) {
                    AndroidUtilities.showToast(LocaleController.getString("NoLogs", R.string.NoLogs))
                } else {
                    FileOpener.openFile(fragment.parentActivity, it)
                }
            }
        }
    }

    private fun openSchemeTest() {
        presentFragment(SchemeTestFragment())
    }

    inner class DebugViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val titleView: TextView
        private val valueView: TextView

        init {
            titleView = itemView.findViewById(R.id.debugTitleView)
            valueView = itemView.findViewById(R.id.valueTextView)
        }

        fun setOnRowClickListener(clickListener: View.OnClickListener) {
            itemView.setOnClickListener(clickListener)
        }

        fun setTitle3(title: String) {
            titleView.text = title
        }

        fun setValue(text: String) {
            valueView.text = text
        }
    }

    inner class DebugAdapter : RecyclerView.Adapter<DebugViewHolder>() {

        /**
         * position is compared against each row field in turn. schemeTestRow stays -1, so it never
         * matches a real position.
         */
        private fun onItemClick(index: Int) {
            when (index) {
                customIpRow -> {
                    val builder = AlertDialog2.AlertDialogBuilder(parentActivity)
                    val view = View.inflate(parentActivity, R.layout.dialog_set_address, null)
                    val ipView = view.findViewById(R.id.ipView) as EditText
                    val portView = view.findViewById(R.id.portView) as EditText

                    ipView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
                    portView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
                    ipView.setHintTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
                    portView.setHintTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))

                    builder.setView(view)
                    builder.setNegativeButton(LocaleController.getString("CustomAddressCancle", R.string.CustomAddressCancle), null)
                    builder.setPositiveButton(LocaleController.getString("CustomAddressSure", R.string.CustomAddressSure), { dialogInterface, i ->
                        val ip = ipView.text.toString()
                        val port = portView.text.toString()
                        if (!TextUtils.isEmpty(ip) && ip.trim().isNotEmpty() && !TextUtils.isEmpty(port)) {
                            try {
                                val addressInfo = ObtainAddress.AddressInfo(ip.trim(), Integer.parseInt(port.trim()), 0)
                                val addressInfos = ArrayList<ObtainAddress.AddressInfo?>()
                                addressInfos.add(addressInfo)
                                // Replaces the connection manager's data center with one holding
                                // only this address.
                                this@DebugFragment.getConnectionManager().setDataCenter(DataCenter(2, addressInfos, false))
                            } catch (e: Exception) {
                                FileLog.error(e)
                            }
                        }
                    })
                    val alertDialog = builder.create()
                    alertDialog.setCanceledOnTouchOutside(false)
                    alertDialog.show()
                }
                // Uses the same zip and open path as zipAndSendLogs, writing logs.zip in the
                // external files directory.
                sendRecentLogRow -> zipAndSendLogs(this@DebugFragment)
                sendAllLogsRow -> {
                    val logPath = ApplicationLoader.applicationContext.getExternalFilesDir(null)
                    progressDialog?.show()
                    progressDialog?.setMessage(LocaleController.getString("sortLogFiles", R.string.sortLogFiles))
                    progressDialog?.setCanceledOnTouchOutside(false)
                    // Zips the whole "logs" subdirectory of the external files directory instead
                    // of a chosen list of files.
                    LogSender().zipDirectory(logPath?.absolutePath + File.separator + "logs") {
                        AndroidUtilities.runOnUIThread { progressDialog?.dismiss() }
                        if (it == null) {
                            AndroidUtilities.showToast(LocaleController.getString("NoLogs", R.string.NoLogs))
                        } else {
                            FileOpener.openFile(parentActivity, it)
                        }
                    }
                }
                sendCrashLogsRow -> {
                    // File.list returns null when the crash dump path is not a readable directory.
                    // In that case paths stays empty and an empty list is still handed to
                    // zipFiles.
                    val path = AndroidUtilities.getCrashDumpPath()
                    val sdCardDir = File(path)
                    val files = sdCardDir.list()
                    val paths = ArrayList<File>()
                    if (files != null) {
                        for (file in files) {
                            paths.add(File(path, file))
                        }
                    }
                    progressDialog?.show()
                    progressDialog?.setMessage(LocaleController.getString("sortLogFiles", R.string.sortLogFiles))
                    progressDialog?.setCanceledOnTouchOutside(false)
                    val logPath = ApplicationLoader.applicationContext.getExternalFilesDir(null)
                    // Writes to the same logs.zip path as the recent-log action, so each run
                    // overwrites the previous archive.
                    LogSender().zipFiles(logPath?.absolutePath + File.separator + "logs.zip", paths) {
                        AndroidUtilities.runOnUIThread { progressDialog?.dismiss() }
                        if (it == null) {
                            AndroidUtilities.showToast(LocaleController.getString("NoLogs", R.string.NoLogs))
                        } else {
                            FileOpener.openFile(parentActivity, it)
                        }
                    }
                }
                clearLogsRow -> {
                    // Only asks for confirmation; the OK button hands the choice to an
                    // AudioAdapter instance as its listener.
                    val dialog = AlertDialog2(parentActivity, 0)
                    dialog.setMessage(LocaleController.getString("AreYouSureDeleteLogs", R.string.AreYouSureDeleteLogs))
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.setCancelable(true)
                    dialog.setButton(-1, LocaleController.getString("OK", R.string.OK), AudioAdapter())
                    dialog.setButton(-2, LocaleController.getString("Cancel", R.string.Cancel), DismissListener())
                    dialog.show()
                }
                schemeTestRow -> openSchemeTest()
                currentAddressRow -> {
                    val dialog = AlertDialog2(parentActivity, 0)
                    // Shows the connection manager's currentAddress as the dialog message, with a
                    // single OK button that closes it.
                    dialog.setMessage(getConnectionManager().currentAddress)
                    dialog.setCanceledOnTouchOutside(true)
                    dialog.setCancelable(true)
                    dialog.setButton(-1, LocaleController.getString("OK", R.string.OK), DismissListener())
                    dialog.show()
                }
            }
        }

        /**
         * Maps BuildVars2.abiCode to a label: 1 gives armeabi-v7a, 2 gives arm64-v8a, and any
         * other value gives the ARMALL label.
         */
        private fun getAbiName(): String {
            return when (BuildVars2.abiCode) {
                1 -> "ABI ARMEABI-V7A"
                2 -> "ABI ARM64-V8A"
                else -> "ABI ARMALL"
            }
        }

        /**
         * Only the cdnRow branch sets the value text; the other rows set just the title.
         */
        private fun bindRowTitle(index: Int, holder: DebugViewHolder) {
            with(holder) {
                when (index) {
                    customIpRow -> setTitle3(LocaleController.formatString("CustomIp", R.string.CustomIp))
                    sendRecentLogRow -> setTitle3(LocaleController.formatString("SendRecentLog", R.string.SendRecentLog))
                    sendAllLogsRow -> setTitle3(LocaleController.formatString("SendAllLogs", R.string.SendAllLogs))
                    sendCrashLogsRow -> setTitle3(LocaleController.formatString("SendCrashLogs", R.string.SendCrashLogs))
                    clearLogsRow -> setTitle3(LocaleController.formatString("ClearLogs", R.string.ClearLogs))
                    currentAddressRow -> setTitle3(LocaleController.formatString("CurrentConnectAddress", R.string.CurrentConnectAddress))
                    abiRow -> setTitle3(getAbiName())
                    schemeTestRow -> setTitle3(LocaleController.formatString("SchemeTest", R.string.SchemeTest))
                    cdnRow -> {
                        setTitle3("是否强制关闭CDN下载")
                        // Picks one of two fixed strings depending on
                        // BuildVars2.forceDisableCdnDownload, read at bind time.
                        setValue(if (BuildVars2.forceDisableCdnDownload)"是" else "否")

                    }
                }
            }
        }

        override fun onBindViewHolder(holder: DebugViewHolder, position: Int) {
            // The adapter position at bind time becomes the key that onItemClick matches against
            // the row fields.
            holder.setOnRowClickListener(View.OnClickListener { onItemClick(position) })
            bindRowTitle(position, holder)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DebugViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_debug, parent,
                    false)
            return DebugViewHolder(view)
        }

        /**
         * Equals the number of positions handed out by assignRowIndices, which is eight after one
         * call.
         */
        override fun getItemCount(): Int = nextRowIndex
    }

    private fun setupActionBarMenu() {
        // Only menu id -1 is handled, and it closes this fragment; every other id is ignored.
        val actionBarMenuListener = object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                when (id) {
                    -1 -> finishFragment()
                }
            }
        }
        actionBar.setMenuListener(actionBarMenuListener)
    }
}
