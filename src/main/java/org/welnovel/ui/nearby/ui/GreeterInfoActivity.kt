/*
 * Shows a nearby user's profile as a vertical list: a header with avatar, name and location,
 * recent nearby chat lines with a reply action, an album strip, the user's about text, a report
 * row and an accept-or-greet action row. The mode passed in decides which rows exist.
 * resetPositions runs in onFragmentCreate, before createView builds the adapter, and each row
 * index also serves as that row's view type. Notification observers are registered in
 * onFragmentCreate and removed in onFragmentDestroy. Those notifications append to dialogList,
 * refresh the chat row, and open the user's profile once a contact is accepted.
 */
package org.welnovel.ui.nearby.ui

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.GreetProfile
import org.welnovel.messenger.LaunchRequest
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessageObject
import org.welnovel.messenger.MomentsProtoController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.R
import org.welnovel.messenger.UserObject
import org.welnovel.tgnet.PTRPC2
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.Cells.EmptyCell
import org.welnovel.ui.PhotoViewer
import org.welnovel.ui.chat.UserProfileActivity
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.Switch
import org.welnovel.ui.components.common.RecyclerListView
import org.welnovel.ui.moment.cells.DividerCell
import org.welnovel.ui.moment.db.dbmodel.AlbumInfo
import org.welnovel.ui.moment.messenger.MomentHelper
import org.welnovel.ui.moment.ui.PersonAlbumActivity
import org.welnovel.ui.nearby.NearbyTextHelper

/**
 * The constructor values are only copied into fields in init; nothing is loaded until createView
 * runs.
 */
class GreeterInfoActivity(type:Int,dialogId:String?,dis:Double?,gender:GreetProfile?, userFull: TLRPC.UserFull?,isConfirm:Int):BaseFragment(), NotificationCenter.NotificationCenterDelegate{

    /**
     * Mode values stored in mode. TYPE_GREETER hides the chat row and turns the action row into a
     * greeting entry. TYPE_CHAT makes the action row send a contact request. TYPE_VIEW never
     * places an action row.
     */
    companion object {
        val TYPE_CHAT = 0
        val TYPE_GREETER = 1
        val TYPE_VIEW=2
    }

    /**
     * Highest row index placed by resetPositions. The adapter reports itemCount + 1 rows because
     * indexes start at 0.
     */
    var itemCount:Int =0
    /**
     * Row indexes. -1 means the row is absent in the current mode. Any index between placed rows
     * becomes a spacer cell.
     */
    var userInfoPosition:Int=-1
    var chatPosition:Int=-1
    var profilePosition:Int=-1
    var moodPosition:Int=-1
    var privacyPosition:Int=-1

    var reportPosition:Int=-1
    var actionPosition:Int=-1

    private var context: Context? = null
    var dialog: AlertDialog2? = null
    var container: LinearLayout? = null
    var messageInput: EditText? = null
    /**
     * Holds one of the TYPE_ constants. It is read by resetPositions, onItemClick, the
     * notification handler and the cells.
     */
    var mode:Int=0
    /**
     * Starts false, so the first album bind passes false to loadAlbums. It is set to true after
     * that bind, so every later rebind passes true.
     */
    var albumLoaded:Boolean=false

    var userFull:TLRPC.UserFull?=null
    var dialogId:String?=null
    var distance:Double?=0.0

    var location: GreetProfile?=null
    /**
     * Nearby chat entries, appended from list-load and message-sent notifications. ChatCell shows
     * only the last three.
     */
    var dialogList: ArrayList<PTRPC2.PT_DialogInfo> = arrayListOf()

    /**
     * A value of 2 stops resetPositions from placing the action row.
     */
    var confirmState:Int = 0
    /**
     * Invoked at the end of onContactAdded, after the profile screen is opened.
     */
    var callback: OnFinishListener? = null

    /**
     * Assigned when a PrivacyCell is constructed. It stays null until that row is created, and
     * onItemClick checks for null before reading it.
     */
    var privacySwitch:Switch?=null

    /**
     * Created on the first accept click and reused afterwards. onContactAdded closes it through
     * dismissCurrentDialog.
     */
    var loadingDialog:AlertDialog2?=null
    
    /**
     * The parameter named gender is a GreetProfile and is stored as location. Its gender and
     * country are read when the header row is bound.
     */
    init {
        confirmState=isConfirm
        mode=type
        this.userFull=userFull
        this.dialogId=dialogId
        this.distance=dis
        this.location=gender

    }

    /**
     * Built in createView. The photo viewer provider looks up the header cell through
     * layoutManager.
     */
    var recyclerView: RecyclerListView? = null
    var layoutManager: LinearLayoutManager? = null
    var adapter: ListAdapter? = null


    /**
     * Notified once the contact request succeeds and the profile screen has been presented.
     */
    interface OnFinishListener {
        fun onFinish()
    }


    /**
     * Row positions must be fixed here, before createView creates the adapter that reads them.
     */
    override fun onFragmentCreate(): Boolean {
        resetPositions()
        getNotificationCenter().addObserver(this, NotificationCenter.nearbyDialogListLoaded)
        getNotificationCenter().addObserver(this, NotificationCenter.nearbyMessageSent)
        getNotificationCenter().addObserver(this, NotificationCenter.nearbyContactAccepted)
        return true
    }

    /**
     * Removes the same three observers that onFragmentCreate added, so no notification reaches a
     * destroyed fragment.
     */
    override fun onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.nearbyDialogListLoaded)
        getNotificationCenter().removeObserver(this, NotificationCenter.nearbyMessageSent)
        getNotificationCenter().removeObserver(this, NotificationCenter.nearbyContactAccepted)
        super.onFragmentDestroy()
    }

    /**
     * Builds the list, wires cell callbacks to the fragment, and starts a status request unless
     * the mode is TYPE_GREETER.
     */
    override fun createView(context: Context): View {
        this.context = context
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        actionBar.setTitle(LocaleController.getString("personalInfo", R.string.personalInfo))
        actionBar.setActionBarMenuOnItemClick(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(i: Int) {
                // -1 is the back-button id, which simply closes this fragment.
                if (i == -1) {
                    finishFragment()
                }
            }
        })

        recyclerView= RecyclerListView(context,null,null)
        layoutManager=LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        recyclerView?.layoutManager=layoutManager
        adapter= ListAdapter()
        recyclerView?.adapter=adapter

        // Cells report avatar and reply taps through this listener, because they are inner classes
        // of the adapter and cannot open the viewer or the reply dialog themselves.
        adapter?.listener = object : ItemClickListener{
            override fun onAvatarClick() {
                // A user id of 0 skips the viewer. A missing userFull or user gives null, not 0,
                // so it passes this check and is then stopped by the photo_big null check below.
                val userNull=userFull?.user?.id==0
                if(!userNull){
                    val user=userFull?.user
                    val it = user?.photo?.photo_big
                    if (it != null) {
                        // The viewer needs the parent activity before opening. photoViewerProvider
                        // supplies the avatar's on-screen position for the opening and closing
                        // animation.
                        PhotoViewer.getInstance().setParentActivity(getParentActivity())
                        PhotoViewer.getInstance().openPhoto(user!!.photo.photo_big, photoViewerProvider)
                    }
                }
            }

            override fun onReplyClick(view: View) {
                showReplyDialog()
            }

        }

        // A FrameLayout root holds the full-size list on the themed background.
        fragmentView = FrameLayout(context)
        fragmentView.setBackgroundColor(Theme2.getColor("key_greeter_userinfo_bg"))
        (fragmentView as FrameLayout).addView(recyclerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))

        // Row taps are sent to onItemClick, which compares the index against each stored position.
        recyclerView?.setOnItemClickListener{ view, i -> onItemClick(view,i) }

        // The greeter mode has no chat row, so no status request is sent for it.
        if (mode != TYPE_GREETER) {
            FileLog.d("nearby_chat_list loading")
            getNearbyController().sendStatusRequest(dialogId, userFull?.user?.id)
        }

        return fragmentView
    }

    /**
     * Branches by comparing the tapped index with each stored position. Rows whose position is -1
     * can never match a real index.
     */
    private fun onItemClick(view: View,i:Int){
        if(i==profilePosition){
            userFull?.user?.let {
                presentFragment(PersonAlbumActivity(it))
            }
        }else if(i==moodPosition){

        }else if(i==actionPosition){
            // In chat mode the action row sends the privacy choice and a contact request, then
            // waits behind a loading dialog for the result.
            if(mode == TYPE_CHAT){
                if(userFull?.user!=null){
                    if(privacySwitch!=null){
                        // Sends 1 when the privacy switch is off and 0 when it is on.
                        NearbyTextHelper.forbidContact(userFull?.user?.id,if(!privacySwitch!!.isChecked()) 1 else 0)


                    }
                    // The loading dialog is created once. If it is still showing from an earlier
                    // tap, it is dismissed before being shown again.
                    if(loadingDialog==null){
                        loadingDialog=AlertUtils.createLoadingDialog(context, LocaleController.getString("Loading", R.string.Loading),false,true)

                    }else if(loadingDialog?.isShowing == true){
                        loadingDialog?.dismiss()
                    }

                    showDialog(loadingDialog)

                    // The callback goes to onContactAdded, which closes this loading dialog and
                    // moves on to the user's profile.
                    getNearbyController().requestContactApply(userFull?.user!!){
                        onContactAdded(it)
                    }

                }

            }else if(mode == TYPE_GREETER){
                // Greeter mode opens the greeting screen with the same user and distance shown in
                // the header.
                presentFragment(GreetingActivity(userFull?.user,distance))
            }
        }else if(i==privacyPosition){
            // Tapping anywhere on the privacy row flips the switch without animation. The switch's
            // state is only read later, when the accept action is tapped.
            if(privacySwitch!=null){
                privacySwitch!!.isChecked()
                privacySwitch?.let {
                    val b=it.isChecked()
                    it.setChecked(!b,false)

                }
            }
        }else if(i==reportPosition){
            // Opens the report screen for the shown user's id, or for "0" when no user is set.
            presentFragment(AndroidUtilities.createReportFragment(LaunchRequest((userFull?.user?.id ?: 0).toString(), 6, 0)))
        }
    }

    /**
     * Sets mutual_contact on the local user object, opens the user's profile (passing true as the
     * second argument), tells contact lists to refresh, and finally notifies callback.
     */
    private fun onContactAdded(os: Array<out Any>?) {
        dismissCurrentDialog()
        userFull?.user?.mutual_contact=true
        userFull?.user?.let {
            val bundle = Bundle()
            bundle.putInt("user_id", it.id)
            presentFragment(UserProfileActivity(bundle).build(),true)

        }
        // Posted after the profile is presented, so observers see the updated mutual_contact flag.
        getNotificationCenter().postNotificationName(NotificationCenter.nearbyContactsChanged)
        callback?.onFinish()
    }


    /**
     * The container and its input are built on the first call only. Later calls reuse the same
     * views, so text typed earlier stays until it is cleared by cancel or by a successful send.
     */
    private fun showReplyDialog() {
        val builder = AlertDialog2.AlertDialogBuilder(context)
        // The dialog is created from the builder before setView and setCancelable are applied
        // further down.
        dialog = builder.create()

        if (container == null) {
            container = LinearLayout(context)
            container!!.orientation = LinearLayout.VERTICAL
            val drawable = GradientDrawable()
            drawable.cornerRadius = AndroidUtilities.dp(10f).toFloat()
            drawable.setColor(Theme2.getColor("key_greeter_userinfo_chatbg"))
            container?.background = drawable

            val title = TextView(context)
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            title.setTextColor(Theme2.getColor("key_greeter_userinfo_name"))
            title.text = LocaleController.getString("greeter_userinfo_reply", R.string.greeter_userinfo_reply)
            title.gravity = Gravity.CENTER_HORIZONTAL
            container?.addView(title, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0f, 20f, 0f, 0f))

            // The anonymous subclass asks for focus as soon as the input is attached, so the caret
            // is in the field when the dialog appears.
            messageInput = object : EditText(context) {
                override fun onAttachedToWindow() {
                    super.onAttachedToWindow()
                    messageInput?.isFocusable = true
                    messageInput?.isFocusableInTouchMode = true
                    messageInput?.requestFocus()
                }
            }
            messageInput!!.setTextColor(Theme2.getColor("moment_sendTextColor"))
            // Caps the message at 60 characters.
            messageInput?.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(60))
            messageInput?.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                }

                // Removes every newline as soon as the text ends with one, which keeps the message
                // on one line. The caret then moves to the end, because setText resets the
                // selection.
                override fun afterTextChanged(s: Editable?) {
                    if (s != null) {
                        // The check s.isNotEmpty() comes first, so an empty field never reaches
                        // s[s.length - 1].
                        if (s.isNotEmpty() && s[s.length - 1] == '\n') {
                            messageInput?.setText(s.toString().replace("\n", ""))
                            messageInput?.setSelection(messageInput?.text?.length ?: 0)
                        }

                    }
                }
            })
            val boxBackgroundInputDrawable = GradientDrawable()
            boxBackgroundInputDrawable.cornerRadius = AndroidUtilities.dp(10f).toFloat()
            boxBackgroundInputDrawable.setColor(Theme2.getColor("key_greeter_userinfo_chatcontentbg"))
            messageInput?.background = boxBackgroundInputDrawable
            container?.addView(messageInput, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 20f, 20f, 20f, 0f))

            val divider = DividerCell(context)
            divider.setDividerColor(Theme2.getColor("divider"))
            container?.addView(divider, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 1, 0f, 20f, 0f, 0f))

            val footer = LinearLayout(context)
            footer.orientation = LinearLayout.HORIZONTAL
            //取消
            val cancelView = TextView(context)
            cancelView.gravity = Gravity.CENTER
            cancelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            cancelView.setTextColor(Theme2.getColor("key_greeter_userinfo_reply"))
            cancelView.text = LocaleController.getString("Cancel", R.string.Cancel)
            footer.addView(cancelView, LayoutHelper.createLinear(0, 44, 1f))
            cancelView.setOnClickListener{onReplyCancel(it)}
            val line = View(context)
            line.setBackgroundColor(Theme2.getColor("divider"))
            footer.addView(line, LayoutHelper.createLinear(1, LayoutHelper.MATCH_PARENT))
            //发送
            val sendView = TextView(context)
            sendView.gravity = Gravity.CENTER
            sendView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
            sendView.setTextColor(Theme2.getColor("key_greeter_userinfo_reply"))
            sendView.text = LocaleController.getString("Send", R.string.Send)
            sendView.setOnClickListener { onReplySend(it) }
            footer.addView(sendView, LayoutHelper.createLinear(0, 44, 1f))

            container?.addView(footer, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 44, 0f, 0f, 0f, 0f))

        }
        // Marked non-cancelable, so only the Cancel and Send buttons close the reply dialog.
        builder.setView(container)
        builder.setCancelable(false)
        dialog?.show()
        // The keyboard is requested 300 ms after show, once the dialog window and input exist on
        // screen.
        AndroidUtilities.runOnUIThread(
                { focusInput() },
                300)

    }

    private fun focusInput() {
        AndroidUtilities.showKeyboard(messageInput)
    }

    /**
     * Clears the input because the container is reused the next time the dialog opens.
     */
    private fun onReplyCancel(view: View){
        dialog?.dismiss()
        messageInput?.setText("")
    }

    /**
     * Sends only when the trimmed text is non-empty. The dialog closes before the request goes
     * out, and the input is cleared only when a successful message-sent notification arrives.
     */
    private fun onReplySend(view: View){
        val inputStr=messageInput?.text?.toString()?.trim()
        if(!inputStr.isNullOrEmpty()){

            dialog?.dismiss()

            // With a null dialogId nothing is sent, even though the dialog has already been
            // dismissed.
            if (dialogId!=null) {
                val dialogInfo = PTRPC2.PT_DialogInfo()
                dialogInfo.target_name = UserObject.getUserName(userFull?.user)
                dialogInfo.caller_name = UserObject.getFirstName(getUserConfig().getCurrentUser(), true)
                // The content is the raw input text, not the trimmed inputStr used for the
                // emptiness check.
                dialogInfo.content = messageInput?.text.toString()
                dialogInfo.uid = getUserConfig().getClientUserId()
                dialogInfo.to_uid = userFull?.user?.id!!
                dialogInfo.dialog_id = dialogId
                // Sent with 2 and the distance passed to the constructor. The reply reaches
                // didReceivedNotification as nearbyMessageSent.
                getNearbyController().sendDialogListUpdateRequest(dialogInfo, 2, distance)

            }



        }

    }

    /**
     * Handles the three observed events. Each one casts its arguments by position, so the argument
     * order posted by the sender must match these indexes.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        // A loaded list is appended to dialogList and never replaces it, so repeated loads
        // accumulate entries.
        if (id == NotificationCenter.nearbyDialogListLoaded) {
            (args[0] as? PTRPC2.PT_DialogList)?.let {
                // For example, with 1 entry already held and 3 arriving, dialogList holds 4, and
                // the chat row then shows the last three.
                dialogList.addAll(it.dialog_list)
                adapter?.notifyItemChanged(chatPosition)
                FileLog.d("nearby_chat_list " + it.dialog_list.size)
            }
            FileLog.d("nearby_chat_list ")
        } else if (id == NotificationCenter.nearbyMessageSent) {
            (args[0] as? PTRPC2.PT_NearResponse)?.let {
                // Greeter mode shows no chat row, so send results are ignored there.
                if (mode == TYPE_GREETER)
                    return@let

                // On flag 1, args[1] must be the sent PT_DialogInfo. It is added to the list and
                // the reply input is cleared.
                if (it.flag == 1) {
                    MomentHelper.getInstance().showToast(LocaleController.getString("SmsSendSuccess", R.string.SmsSendSuccess))
                    (args[1] as PTRPC2.PT_DialogInfo).let {
                        dialogList.add(it)
                        adapter?.notifyItemChanged(chatPosition)
                        messageInput?.setText("")
                    }
                } else if (it.err.equals("the called person does not exist")) {
                    // Shown when the error text equals the literal string compared above. Any
                    // other error produces no message.
                    MomentHelper.getInstance().showToast(LocaleController.getString("locationHasCleared", R.string.locationHasCleared))

                }

            }
        }else if (id == NotificationCenter.nearbyContactAccepted) {
            // args[0] must be an Int user id, otherwise the cast throws.
            val uid = args[0] as Int
            // Closes the reply dialog only if it is currently showing.
            dialog?.takeIf {
                it.isShowing==true
            }.let {
                it?.dismiss()

            }


            // Opens the profile only when the accepted uid is the user shown here. Accepts for
            // other users are ignored apart from closing the reply dialog.
            userFull?.user?.let {
                if(uid==userFull?.user?.id){
                    val bundle = Bundle()
                    bundle.putInt("user_id", uid)
                    presentFragment(UserProfileActivity(bundle).build(),true)
                    getNotificationCenter().postNotificationName(NotificationCenter.nearbyContactsChanged)

                }
            }



        }
    }

    /**
     * Every row's view type is its own position, so each row kind gets its own cell class, and
     * spacer rows share type -2.
     */
    inner class ListAdapter:RecyclerListView.SelectionAdapter(){

        var listener: ItemClickListener?=null

        /**
         * Only the profile, action, privacy and report rows respond to taps. The header, chat,
         * mood and spacer rows do not.
         */
        override fun isEnabled(holder: RecyclerView.ViewHolder?): Boolean {
            val pos=holder?.adapterPosition
            return pos==profilePosition||pos==actionPosition||pos==privacyPosition||pos==reportPosition
        }

        /**
         * For example, in chat mode with the action row, itemCount is 8, so 9 rows (0 to 8) are
         * shown.
         */
        override fun getItemCount(): Int {
            return this@GreeterInfoActivity.itemCount+1
        }

        /**
         * Returns the position itself for a placed row and -2 for any gap between placed rows.
         */
        override fun getItemViewType(position: Int): Int {

            return if(position==userInfoPosition||position==privacyPosition||position==chatPosition||position==profilePosition
                    ||position==moodPosition||position==actionPosition|| position==reportPosition){
                position
            }else {
                -2
            }
        }

        /**
         * Branches on the view type, which equals the row position, so each branch binds exactly
         * one row.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            when(holder.itemViewType){
                userInfoPosition ->{
                    (holder.itemView as UserinfoCell).bind(userFull?.user,distance,location?.getGender(),location?.getCountry_short2())

                }
                chatPosition ->{
                    (holder.itemView as ChatCell).bindDialogs(dialogList)
                }
                // The first bind passes false; albumLoaded then becomes true for every later bind
                // of this row.
                profilePosition ->{
                    (holder.itemView as AlbumCell).loadAlbum(userFull?.user?.id,albumLoaded)
                    // Set after the call, so only the very first album load sees false.
                    albumLoaded=true
                }
                moodPosition ->{
                    (holder.itemView as MoodCell).bindAbout(userFull?.about)
                }
                // TYPE_VIEW has no branch here because resetPositions never places the action row
                // in that mode.
                actionPosition ->{
                    when(mode){
                        TYPE_CHAT ->{
                            (holder.itemView as ActionCell).setContent(LocaleController.getString("Accept", R.string.Accept))
                        }
                        TYPE_GREETER ->{
                            (holder.itemView as ActionCell).setContent(LocaleController.getString("Greeting", R.string.Greeting))

                        }
                    }


                }
                reportPosition ->{
                    (holder.itemView as ReportCell).bindTitle(LocaleController.getString("Report", R.string.Report),true)
                }
                privacyPosition ->{

                }

            }
        }

        /**
         * Each view type maps to one cell class. Fixed heights are given to the header (90dp),
         * album (80dp), report and action (44dp) rows, and the other rows wrap their content.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var view:View? = null

            when {
                viewType==privacyPosition -> {
                    val cell=PrivacyCell(parent.context)
                    cell.layoutParams=RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                    view=cell
                }
                viewType==userInfoPosition -> {
                    val cell= UserinfoCell(parent.context)
                    cell.layoutParams=RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(90f))
                    view=cell
                }
                viewType==chatPosition -> {
                    val cell = ChatCell(parent.context)
                    cell.layoutParams=RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                    view=cell
                }
                viewType==profilePosition -> {
                    val cell=AlbumCell(parent.context)
                    cell.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(80f))
                    view=cell
                }
                viewType==moodPosition -> {
                    val cell=MoodCell(parent.context)
                    cell.layoutParams=RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
                    view=cell
                }
                viewType==reportPosition -> {
                    val cell=ReportCell(parent.context)
                    cell.layoutParams=RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(44f))
                    view=cell
                }
                viewType==actionPosition -> {
                    val cell=ActionCell(parent.context)
                    cell.layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(44f))
                    view=cell
                }

                // Gap rows become 15dp empty spacers.
                viewType == -2 -> {
                    view = EmptyCell(context).apply { setHeight(AndroidUtilities.dp(15f)) }
                }
            }

            // If the view type matched no branch, view is still null when it is wrapped here.
            return RecyclerListView.Holder(view)
        }

        /**
         * Header row showing the round avatar (tapping it goes to listener.onAvatarClick), the
         * name on one line with an ellipsis, and a line made of the gender icon plus location
         * text.
         */
        inner class UserinfoCell:FrameLayout{

            var avatarView:BackupImageView?=null
            var nameView:TextView?=null
            var distanceView:TextView?=null
            var genderView:ImageView?=null

            constructor(context: Context):super(context){
                setBackgroundColor(Theme2.getColor("key_greeter_userinfo_chatbg"))


                avatarView= BackupImageView(context)
                avatarView?.setRoundRadius(AndroidUtilities.dp(30f))
                avatarView?.setOnClickListener { listener?.onAvatarClick() }
                addView(avatarView,LayoutHelper.createFrame(60,60f,Gravity.LEFT or Gravity.CENTER_VERTICAL,20f,0f,0f,0f))


                nameView = TextView(context)
                nameView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                nameView?.setTextColor(Theme2.getColor("key_greeter_userinfo_name"))
                nameView?.maxEms = 10
                nameView?.maxLines = 1
                nameView?.ellipsize = TextUtils.TruncateAt.END
                addView(nameView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.LEFT, 92f, 21f, 0f, 0f))

                val distLayout = LinearLayout(context)
                distLayout.orientation = LinearLayout.HORIZONTAL

                genderView = ImageView(context)
                distLayout.addView(genderView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL))

                distanceView= TextView(context)
                distanceView!!.setTextColor(Theme2.getColor("key_greeter_userinfo_dis"))
                distanceView!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12f)
                distLayout.addView(distanceView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 5, 0, 0, 0))
                addView(distLayout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.LEFT, 92f, 50f, 0f, 0f))


            }

            /**
             * Builds the location text from the country code. Only in TYPE_GREETER is the
             * formatted distance appended after a space.
             */
            fun bindLocation(countryCode: String?, dis: Double?) {
                val disString=NearbyTextHelper.formatNationName(countryCode, distanceView?.paint?.fontMetricsInt)
                if(mode == TYPE_GREETER){
                    disString.append(" "+ NearbyTextHelper.formatDistance(dis))
                }
                distanceView?.setText(disString)

            }

            /**
             * 0 selects the male mark and 1 the female mark, each with its own fixed tint. Any
             * other value, including the 2 that bind substitutes for null, shows the male mark in
             * the theme's gray icon color.
             */
            fun updateGender(gender: Int?){
                when(gender){
                    0->{
                        genderView?.setImageDrawable(Theme2.createTintedDrawable(context, R.drawable.icon_people_nearby_male_mark,-0xb75201))
                    }
                    1-> {
                        genderView?.setImageDrawable(Theme2.createTintedDrawable(context, R.drawable.icon_people_nearby_female_mark, -0x80a0))
                    }
                    else -> {
                        genderView?.setImageDrawable(Theme2.createTintedDrawable(context, R.drawable.icon_people_nearby_male_mark, Theme2.getColor("key_personalinfo_icon_glay_color")))
                    }
                }
            }


            /**
             * Binds name, avatar, gender and location. The avatar drawable built from the user is
             * used as the placeholder while photo_small loads.
             */
            fun bind(user:TLRPC.User?, dis:Double?, gender: Int?,location:String?) {
                nameView?.setText(UserObject.getUserName(user))
                // This distance text is overwritten a few lines later by bindLocation. The dis!!
                // still throws if no distance was passed.
                distanceView?.text=NearbyTextHelper.formatDistance(dis!!)

                val drawable = AvatarDrawable()
                val photo_small = user?.photo?.photo_small
                drawable.setInfo(user)
                avatarView?.setImage(photo_small, "59_59", drawable)

                // A missing gender is mapped to 2, which falls into the gray default branch of
                // updateGender.
                updateGender(gender ?: 2)
                bindLocation(location,dis)

            }

        }

        /**
         * Chat row: a rounded box holding the recent nearby messages, with a reply link that goes
         * to listener.onReplyClick.
         */
        inner class ChatCell:FrameLayout{
            var contentView:TextView?=null
            var replyView:TextView?=null


            constructor(context: Context):super(context){
                setBackgroundColor(Theme2.getColor("key_greeter_userinfo_chatbg"))
                setPadding(AndroidUtilities.dp(15f), AndroidUtilities.dp(15f), AndroidUtilities.dp(15f), AndroidUtilities.dp(15f))

                val chatLayout = LinearLayout(context)
                chatLayout.orientation = LinearLayout.VERTICAL
                chatLayout.setPadding(AndroidUtilities.dp(10f), AndroidUtilities.dp(10f), AndroidUtilities.dp(10f), 0)
                val chatBg = GradientDrawable()
                chatBg.cornerRadius = AndroidUtilities.dp(10f).toFloat()
                chatBg.setColor(Theme2.getColor("key_greeter_userinfo_chatcontentbg"))
                chatLayout.background = chatBg
                contentView = TextView(context)
                contentView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                contentView?.setTextColor(Theme2.getColor("key_greeter_userinfo_chattext"))
                contentView?.minHeight=AndroidUtilities.dp(20f)
                chatLayout.addView(contentView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT))
                replyView = TextView(context)
                replyView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                replyView?.setTextColor(Theme2.getColor("key_greeter_userinfo_reply"))
                replyView?.text = LocaleController.getString("greeter_userinfo_reply", R.string.greeter_userinfo_reply)
                replyView?.setPadding(0,0,0, AndroidUtilities.dp(10f))
                chatLayout.addView(replyView,LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT))
                replyView!!.setOnClickListener { listener?.onReplyClick(it) }

                addView(chatLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))

            }

            /**
             * Returns without touching the text on a null or empty list, so the previous text
             * stays.
             */
            fun bindDialogs(dialogList: ArrayList<PTRPC2.PT_DialogInfo>?){
                if (dialogList == null || dialogList.isEmpty()){
                    return
                }

                val sb = StringBuilder()
                // Shows at most the last three entries. With 5 entries the loop covers indexes 2
                // to 4; with 2 entries it covers 0 to 1.
                for (i in (if (dialogList.size > 3) dialogList.size - 3 else 0)..dialogList.size - 1) {
                    val dialogInfo = dialogList[i]
                    sb.append(dialogInfo.caller_name + ":" + dialogInfo.content)
                    if (i != dialogList.size - 1) {
                        sb.append("\n")
                    }
                }


                contentView?.setText(sb)
            }

        }

        /**
         * Album row: a title and icon, four 44dp thumbnail slots placed 59dp apart starting at
         * 106dp, each with a hidden play icon, and a right arrow.
         */
        inner class AlbumCell:FrameLayout{

            /**
             * Both arrays hold exactly four entries, one per slot, and both are indexed by the
             * album item's index.
             */
            var images:Array<BackupImageView>?=null
            var playIcons:Array<ImageView>?=null

            constructor(context: Context):super(context){
                setBackgroundColor(Theme2.getColor("key_greeter_userinfo_chatbg"))


                val textView  = TextView(context)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                textView.setTextColor(Theme2.getColor("key_greeter_userinfo_name"));
                textView.setText(LocaleController.getString("Album", R.string.Album));
                addView(textView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER_VERTICAL, 55f, 0f, 0f, 0f));

                var imageView = ImageView(context);
                imageView.setImageDrawable(Theme2.albumIconDrawable);
                addView(imageView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.CENTER_VERTICAL, 20f, 0f, 0f, 0f));

                val frameLayout1 = FrameLayout(context)
                val frameLayout2 = FrameLayout(context)
                val frameLayout3 = FrameLayout(context)
                val frameLayout4 = FrameLayout(context)

                val image1 = BackupImageView(context)
                val image2 = BackupImageView(context)
                val image3 = BackupImageView(context)
                val image4 = BackupImageView(context)
                images = arrayOf(image1, image2, image3, image4)

                val imageViewVideo1 = ImageView(context);
                imageViewVideo1.setImageResource(R.drawable.btn_play);
                imageViewVideo1.visibility = GONE;

                val imageViewVideo2 = ImageView(context);
                imageViewVideo2.setImageResource(R.drawable.btn_play);
                imageViewVideo2.visibility = GONE;

                val imageViewVideo3 = ImageView(context);
                imageViewVideo3.setImageResource(R.drawable.btn_play);
                imageViewVideo3.visibility = GONE;

                val imageViewVideo4 = ImageView(context);
                imageViewVideo4.setImageResource(R.drawable.btn_play);
                imageViewVideo4.visibility = GONE;

                playIcons = arrayOf(imageViewVideo1, imageViewVideo2, imageViewVideo3, imageViewVideo4)


                frameLayout1.addView(image1, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
                frameLayout1.addView(imageViewVideo1, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

                frameLayout2.addView(image2, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
                frameLayout2.addView(imageViewVideo2, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

                frameLayout3.addView(image3, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))
                frameLayout3.addView(imageViewVideo3, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

                frameLayout4.addView(image4, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
                frameLayout4.addView(imageViewVideo4, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));


                addView(frameLayout1, LayoutHelper.createFrame(44, 44f, Gravity.CENTER_VERTICAL, 106f, 0f, 0f, 0f));
                addView(frameLayout2, LayoutHelper.createFrame(44, 44.0f, Gravity.CENTER_VERTICAL, 165f, 0f, 0f, 0f));
                addView(frameLayout3, LayoutHelper.createFrame(44, 44.0f, Gravity.CENTER_VERTICAL, 224f, 0f, 0f, 0f));
                addView(frameLayout4, LayoutHelper.createFrame(44, 44.0f, Gravity.CENTER_VERTICAL, 283f, 0f, 0f, 0f));


                imageView = ImageView(context);
                imageView.setImageResource(R.drawable.icon_arrow_right);
                addView(imageView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 0f, 0f, 15f, 0f))

            }

            /**
             * Clears the slot's bitmap and hides its play icon. Any exception is caught and
             * printed.
             */
            private fun resetSlot(slot: Int) {
                try {
                    images?.get(slot)?.setImageBitmap(null)
                    playIcons?.get(slot)?.visibility = GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            /**
             * Does nothing for a null uid. isLoaded is passed straight to loadAlbums.
             */
            fun loadAlbum(uid: Int?,isLoaded:Boolean){
                uid?.let { id ->
                    MomentsProtoController.getInstance(currentAccount).loadAlbums (
                            isLoaded,
                            id,
                            object : MomentsProtoController.AlbumsCallback {
                                override fun onAlbumsLoaded(albumImages: List<AlbumInfo>) {
                                    // All four slots are cleared before new downloads start, so
                                    // images from an earlier load do not remain.
                                    for (i in 0..3) {
                                        resetSlot(i)
                                    }

                                    // A download starts for every album item. A result whose index
                                    // is past the fourth slot throws inside the try below, and the
                                    // exception is only printed.
                                    for (index in 0 until albumImages.size) {
                                        MomentsProtoController.getInstance(currentAccount).downloadAlbumFile(albumImages[index], object : MomentsProtoController.FileCallback {
                                            override fun onFileDownloaded(path: String) {
                                                try {
                                                    // The callback captures index, so each downloaded
                                                    // file lands in the slot matching its position in
                                                    // the list.
                                                    images?.get(index)?.setImagePath(path, "80_80", null)
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                            }
                                        }, object : MomentsProtoController.ErrorCallback {
                                            override fun onError(errorCode: Int, errorMsg: String) {
                                                FileLog.d("loadMomentBitmap album file error errorCode = $errorCode errorMsg = $errorMsg")
                                            }
                                        })

                                    }
                                }
                            },
                            object : MomentsProtoController.ErrorCallback {
                                override fun onError(errorCode: Int, errorMsg: String) {
                                    FileLog.d("loadMomentBitmap albums error errorCode = $errorCode errorMsg = $errorMsg")
                                }
                            })
                }

            }

        }

        /**
         * Row with the title on the left, the user's about text on the right, and a bottom divider
         * inset 20dp.
         */
        inner class MoodCell:FrameLayout{
            var divider:View? = null
            var aboutView:TextView?=null
            constructor(context: Context):super(context){
                setBackgroundColor(Theme2.getColor("key_greeter_userinfo_chatbg"))

                val titleView = TextView(context)
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                titleView.setTextColor(Theme2.getColor("key_greeter_userinfo_name"))
                titleView.setText(LocaleController.getString("ProfileSign", R.string.ProfileSign))
                addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.LEFT, 20f, 10f, 0f, 10f))

                aboutView = TextView(context)
                aboutView?.setTextColor(Theme2.getColor("key_greeter_userinfo_dis"))
                aboutView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
                addView(aboutView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.RIGHT, 60f, 10f, 20f, 10f))



                val line = View(context)
                line.setBackgroundColor(Theme2.getColor("divider_global"))
                addView(line, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1.0f, Gravity.BOTTOM, 20f, 0f, 0f, 0f))
            }

            /**
             * A null about clears the text.
             */
            fun bindAbout(about: String?){
                aboutView?.text=about
            }
        }

        /**
         * Privacy row. Creating it also publishes its switch through privacySwitch for
         * onItemClick, which starts unchecked.
         */
        inner class PrivacyCell:FrameLayout{

            constructor(context: Context):super(context) {
                setBackgroundColor(Theme2.getColor("key_greeter_userinfo_chatbg"));

                val titleView = TextView(context);
                titleView.setTextColor(Theme2.getColor("moment_sendTextColor"));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                titleView.setText(LocaleController.getString("cantSeeMoment", R.string.cantSeeMoment));
                addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 20f, 15f, 0f, 15f));

                // Reassigned each time this cell is constructed, so privacySwitch always refers to
                // the most recently created privacy cell.
                privacySwitch = Switch(context);
                privacySwitch?.setChecked(false, false)
                addView(privacySwitch, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 0f, 0f, 10f, 0f));


            }
        }

        /**
         * The "Accept" text set in the constructor is replaced when bindTitle is called from
         * onBindViewHolder.
         */
        inner class ReportCell:FrameLayout{
            var titleView:TextView?=null
            var arrowView:ImageView?=null
            constructor(context: Context):super(context){
                setBackgroundColor(Theme2.getColor("key_greeter_userinfo_chatbg"))

                titleView= TextView(context)
                titleView?.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f)
                titleView?.setTextColor(Theme2.getColor("key_greeter_userinfo_name"))
                titleView?.setText(LocaleController.getString("Accept", R.string.Accept))
                addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.START or Gravity.CENTER_VERTICAL, 20f, 0f, 20f, 0f))

                arrowView = ImageView(context)
                arrowView?.setImageResource(R.drawable.icon_arrow_right)
                addView(arrowView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, -2f, Gravity.RIGHT or Gravity.CENTER_VERTICAL, 15f, 0f, 15f, 0f))
            }

            /**
             * The arrow is hidden with GONE when showArrow is false.
             */
            fun bindTitle(title:String, showArrow:Boolean) {
                titleView?.setText(title)
                arrowView?.visibility = if (showArrow) VISIBLE else GONE
            }
        }
        /**
         * Centered label for the action row. setContent replaces the default text with Accept or
         * Greeting depending on mode.
         */
        inner class ActionCell:FrameLayout{
            var label:TextView?=null

            constructor(context: Context):super(context){
                setBackgroundColor(Theme2.getColor("key_greeter_userinfo_chatbg"))

                label= TextView(context)
                label!!.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14f)
                label!!.setTextColor(Theme2.getColor("key_greeter_userinfo_reply"))
                label!!.text = LocaleController.getString("Accept", R.string.Accept)
                addView(label, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER))



            }

            fun setContent(content: String){
                label?.text = content
            }


        }
    }

    /**
     * Implemented in createView. The header and chat cells call it.
     */
    interface ItemClickListener{
        fun onAvatarClick()

        fun onReplyClick(view: View)

    }

    // Indexes skipped between rows are shown as spacer cells; the privacy row is left unplaced here.
    private fun resetPositions(){
        // Chat mode with the action row gives userInfo 0, chat 1, profile 3, mood 5, report 6,
        // action 8, with spacers at 2, 4 and 7. Greeter mode gives profile 2, mood 4, report 5,
        // action 7.
        itemCount=0
        chatPosition=-1
        profilePosition=-1
        moodPosition= -1
        reportPosition=-1
        actionPosition=-1

        // The header is always row 0, whatever the mode.
        userInfoPosition=0
        // The chat row directly follows the header with no spacer; in greeter mode it stays at -1.
        if(mode != TYPE_GREETER){
            itemCount++
            chatPosition=itemCount
        }

        ++itemCount
        ++itemCount
        profilePosition=itemCount
        ++itemCount
        ++itemCount
        moodPosition=itemCount
        ++itemCount
        reportPosition=itemCount

        // The action row is added only outside TYPE_VIEW and when confirmState is not 2. It gets
        // one spacer before it.
        if(mode != TYPE_VIEW && confirmState != 2){
            ++itemCount
            ++itemCount
            actionPosition=itemCount
        }

    }





    /**
     * Connects PhotoViewer to the avatar in the header row, so the viewer can animate from the
     * avatar and restore it afterwards.
     */
    val photoViewerProvider: PhotoViewer.PhotoViewerProvider = object : PhotoViewer.PhotoViewerProvider {

        // Makes the header avatar visible again when the viewer closes. The cast assumes the
        // header row is currently laid out.
        override fun willHidePhotoViewer() {
            var view = layoutManager?.findViewByPosition(userInfoPosition)
            view=view as ListAdapter.UserinfoCell

            val imageReceiver = view.avatarView?.getImageReceiver()
            imageReceiver?.setVisible(true, true)

        }

        // Returns placement only for the user's big photo. Any other file location, or a null one,
        // gets null.
        override fun getPlaceForPhoto(messageObject: MessageObject?,  fileLocation: TLRPC.FileLocation?, index: Int): PhotoViewer.PlaceInfo? {
            if (fileLocation == null) {
                FileLog.d("fileLocation is null")
                return null
            }
            val photoBig: TLRPC.FileLocation? = if (userFull?.user?.photo?.photo_big != null) userFull!!.user.photo.photo_big else null

            // Matches the requested file by local_id, volume_id and dc_id against the user's
            // photo_big.
            if (photoBig != null && photoBig.local_id == fileLocation.local_id && photoBig.volume_id == fileLocation.volume_id && photoBig.dc_id == fileLocation.dc_id) {
                val coords = IntArray(2)
                var view = layoutManager?.findViewByPosition(userInfoPosition)
                view=view as ListAdapter.UserinfoCell
                view.avatarView?.getLocationInWindow(coords)

                val `object` = PhotoViewer.PlaceInfo()
                `object`.viewX = coords[0]
                `object`.viewY = coords[1]
                `object`.parentView = view.avatarView
                `object`.imageReceiver = view.avatarView?.getImageReceiver()
                // The dialog id is set to the user's id; a missing user makes the !! throw.
                `object`.dialogId = userFull?.user?.id!!
                `object`.thumb = `object`.imageReceiver.getBitmapSafe()
                FileLog.d("object.thumb:"+`object`.thumb)
                // Index -1, along with the avatar's round radius and scale below, is copied into
                // the PlaceInfo for the viewer's open and close transition.
                `object`.index = -1
                `object`.radius = view.avatarView?.getImageReceiver()?.getRoundRadius()!!
                `object`.scale = view.avatarView?.scaleX!!
                return `object`
            } else {
                FileLog.d("photoBig is null")
                return null
            }


        }

    }

}
