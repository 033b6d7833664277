/*
 * Builds the header of the signed-in user's profile page: avatar, name, username, phone, online
 * status, bio, a flag badge and a gender or birthday pill, above a rounded row of album, cloud
 * disk, call and share buttons. bindUser fills the header from a TLRPC.User and keeps that user.
 * updateFullInfo then sets the flag, bio and pill from TLRPC2.UserData, and checks the bound
 * user's phone before the one in the data. Taps on the buttons, status and bio go through onClick
 * to SelfInfoListener. Avatar uploads run through AvatarPicker, whose callback needs fragment to
 * be set.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.e1_2
import hppz.izmzo.tezssysh.R
import org.welnovel.PhoneFormat.PhoneFormat
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.EmojiUtils
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.FileLoader
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessageObject
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.UserObject
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.Adapters.ThemeTextStyler
import org.welnovel.ui.PhotoViewer
import org.welnovel.ui.Stories.StoryHelper
import org.welnovel.ui.components.AlertUtils
import org.welnovel.ui.components.AvatarDrawable
import org.welnovel.ui.components.AvatarPicker
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.myviews.DotCounterView
import org.welnovel.ui.myviews.StatusView

class SelfInfoCell @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    /**
     * The setter passes the fragment on to photoRequester as well. Until a fragment is set, the
     * upload callback skips its fragment?.let block, so an uploaded file is never sent.
     */
    var fragment: BaseFragment? = null
        set(f) {
            field = f
            photoRequester.fragment = f
        }

    private val avatarImage: AvatarImageReceiver
    private val avatarDrawable: AvatarDrawable
    private val statusView: StatusView
    private val badgeView: ImageView
    private val genderView: TextView
    private val nameView: TextView
    private val usernameView: TextView
    private val phoneView: TextView
    private val dotCounterView: DotCounterView
    private val statusIcon: Drawable
    private val statusTextView: TextView
    private val bioView: TextView
    private val statusBackground: GradientDrawable
    /**
     * The user last passed to bindUser, or null before the first bind. The upload callback,
     * updateFullInfo's phone check and the photo viewer's place lookup all read it.
     */
    private var avatarImage2: TLRPC.User? = null

    private val photoRequester: AvatarPicker
    private val storyAvatar: StoryHelper.AvatarParams
    private val albumView: TextView
    private val cloudDiskView: TextView
    private val callView: TextView
    private val shareView: TextView
    private val photoViewerCallback: PhotoViewer.PhotoViewerProvider

    /**
     * While this is null, every tap on the header is ignored.
     */
    var listener: SelfInfoListener? = null

    init {
        avatarImage =  AvatarImageReceiver(context,this).apply {
            setRadius(AndroidUtilities.dp(48f))
        }
        avatarDrawable = AvatarDrawable().apply {
                        setTextSize(AndroidUtilities.dp(30f))
                    }
        statusView = StatusView(context)
        badgeView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        genderView = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9f)
            // The completion prompt is wider than the pill's 66dp, so it may take two lines.
            maxLines = 2
            setTextColor(-0xff8501)
            maxWidth = AndroidUtilities.dp(66f)
        }
        nameView = TextView(context).apply {
            setSingleLine()
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(Theme.getColor(Theme.key_profileNameText))
            typeface = Typeface.DEFAULT_BOLD
            // Starts invisible, and no code in this class makes it visible; getNameView exposes
            // it.
            visibility = View.INVISIBLE
        }

        usernameView = TextView(context).apply {
            setSingleLine()
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(-0x595754)
        }
        phoneView = TextView(context).apply {
            setSingleLine()
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(-0x595754)
        }
        dotCounterView = DotCounterView(context)

        // Used only while the user has no status, as the leading icon of the bordered "Status"
        // prompt.
        statusIcon = Theme.createTintedDrawable(-0x595d5e, R.drawable.icon_mine_add_small)
        statusTextView = TextView(context).apply {
            setSingleLine()
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
            setTextColor(-0x595d5e)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            compoundDrawablePadding=AndroidUtilities.dp(4f)
            // statusTextView and bioView share the cell's listener, and onClick tells them apart
            // by identity.
            setOnClickListener(this@SelfInfoCell)
        }

        bioView = TextView(context).apply {
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
            setTextColor(-0x595d5e)
            setCompoundDrawablesWithIntrinsicBounds(Theme.createTintedDrawable(-0x444445, R.drawable.icon_mine_edit_small), null, null, null)
            compoundDrawablePadding=AndroidUtilities.dp(4f)
            setSingleLine()
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setOnClickListener(this@SelfInfoCell)
        }

        // One shared outlined drawable. bindUser puts it on statusTextView only when there is no
        // status, and removes it otherwise.
        statusBackground = GradientDrawable().apply {
            cornerRadius = AndroidUtilities.dpf(10f)
            setStroke(AndroidUtilities.dp(0.5f), -0x444445)
        }

        photoRequester = AvatarPicker().apply {
            // Runs with the uploaded file; smallSize and bigSize are not used here. It sends
            // TL_photos_uploadProfilePhoto through the fragment's connection. On success it
            // rebuilds the user's profile photo from the returned sizes and refreshes the avatar.
            uploadCallback={ file, smallSize, bigSize ->
                val req = TLRPC.TL_photos_uploadProfilePhoto().apply {
                    this.file = file
                }
                this@SelfInfoCell.fragment?.let { frg->
                    frg.connectionsManager().sendRequest(req) { response, error ->
                        if (error == null) {
                            // a bound user becomes the current user; otherwise the stored current user is used
                            val user = avatarImage2?.also {
                                // Only this branch replaces the config's current user with the
                                // bound user. The fallback branch below takes the stored current
                                // user and registers it with messagesController; if neither user
                                // exists, the response is dropped.
                                frg.userConfig().setCurrentUser(it)
                            } ?: frg.userConfig().getCurrentUser()?.also {
                                frg.messagesController().putUser(it, false)
                            } ?: return@sendRequest

                            // The cast assumes a TL_photos_photo response; any other successful
                            // type throws ClassCastException here.
                            val res = response as TLRPC.TL_photos_photo

                            // The thumbnail is the size closest to 100 and the big image the size
                            // closest to 1000. Either lookup may return null, and the matching
                            // photo field then keeps its default.
                            val photoSizeThumb = FileLoader.getClosestPhotoSize(res.photo.sizes, 100)
                            val photoSizeBig = FileLoader.getClosestPhotoSizeWithFlag(res.photo.sizes, 1000, false)

                            user.photo =  TLRPC.TL_userProfilePhoto().apply {
                                photo_id = res.photo.id

                                if (photoSizeThumb != null) {
                                    photo_small = photoSizeThumb.location
                                }

                                // When no big size is found, photo_small is set again from the
                                // thumbnail and photo_big is left unset.
                                if (photoSizeBig != null) {
                                    photo_big = photoSizeBig.location
                                } else if (photoSizeThumb != null) {
                                    photo_small = photoSizeThumb.location
                                }
                            }

                            frg.fileCache().clearPhotoCache(user.id)
                            val users = ArrayList<TLRPC.User>()
                            users.add(user)

                            // The notifications and the avatarImage update are posted to the UI
                            // thread, because this block touches views.
                            AndroidUtilities.runOnUIThread {
                                frg.let {
                                    it.notificationCenter().postNotificationName(NotificationCenter.updateInterfaces, 1535)
                                    it.notificationCenter().postNotificationName(NotificationCenter.selfAvatarUpdated)
                                    it.userConfig().saveConfig(true)

                                    // Reloads the avatar from the updated user at the "100_100"
                                    // filter, with avatarDrawable as the placeholder while it
                                    // loads.
                                    avatarImage.setImage(UserObject.getUserPhoto(user,false), "100_100", avatarDrawable)
                                }
                            }
                        } else {
                            // On error the user's photo is left as it was, and only the RPC error
                            // is shown for the fragment's account.
                            AlertUtils.showRpcError(frg.getCurrentAccount(), error, null, req)
                        }
                    }
                }
            }
        }
        // getStoryAvatar hands out this placeholder, which keeps the AvatarParams defaults.
        storyAvatar=SelfInfoCell.StoryAvatarPlaceholder()

        albumView=TextView(context).apply{
            gravity = Gravity.CENTER
            setPadding(0, AndroidUtilities.dp(9.5f), 0,AndroidUtilities.dp(10.5f))
            ThemeTextStyler.applyTextStyle(this, Typeface.BOLD, 14.5f, "key_global_general_text_color")
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mine_album_new, 0, 0)
            setText(LocaleController.getString("Album", R.string.Album))
            background=Theme.getSelectorDrawable(false)
            setOnClickListener(this@SelfInfoCell)
        }
        cloudDiskView=TextView(context).apply{
            gravity = Gravity.CENTER
            setPadding(0,AndroidUtilities.dp(9.5f),0,AndroidUtilities.dp(10.5f))
            ThemeTextStyler.applyTextStyle(this, Typeface.BOLD, 14.5f, "key_global_general_text_color")
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mine_cloud, 0, 0)
            setText(LocaleController.getString("CloudDisk", R.string.CloudDisk))
            background=Theme.getSelectorDrawable(false)
            setOnClickListener(this@SelfInfoCell)
        }
        callView=TextView(context).apply{
            gravity = Gravity.CENTER
            setPadding(0,AndroidUtilities.dp(9.5f),0,AndroidUtilities.dp(10.5f))
            ThemeTextStyler.applyTextStyle(this, Typeface.BOLD, 14.5f, "key_global_general_text_color")
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mine_call, 0, 0)
            setText(LocaleController.getString("Call", R.string.Call))
            background=Theme.getSelectorDrawable(false)
            // Starts GONE, and no code in this class shows it. The weighted action row therefore
            // splits its width among the other three buttons.
            visibility = View.GONE
            setOnClickListener(this@SelfInfoCell)
        }
        shareView=TextView(context).apply{
            gravity = Gravity.CENTER
            setPadding(0,AndroidUtilities.dp(9.5f),0,AndroidUtilities.dp(10.5f))
            ThemeTextStyler.applyTextStyle(this, Typeface.BOLD, 14.5f, "key_global_general_text_color")
            setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_mine_share, 0, 0)
            setText(LocaleController.getString("Share", R.string.Share))
            background=Theme.getSelectorDrawable(false)
            setOnClickListener(this@SelfInfoCell)
        }

        // The header image background is applied only in the day theme; in the night theme the
        // cell keeps no background of its own.
        if (!Theme.isNightTheme()) {
            setBackgroundResource(R.drawable.bg_mine_top)
        }
        // Sets only the side padding. setActionBarPadding later changes the top padding and keeps
        // these sides.
        setPadding(AndroidUtilities.dp(16f),0,AndroidUtilities.dp(20f),0)

        // Holds the 92dp avatar at the start, the flag and pill row under it at 102dp, the info
        // column from 108dp, and the bio at 101.5dp. The arrow and the unread dot sit at the end.
        val avatarFrame = FrameLayout(context).apply {
            addView(avatarImage,  LayoutHelper.createFrame(92, 92))

            val bbb = FrameLayout(context).apply {
                addView(LinearLayout(context).apply {
                                    orientation = LinearLayout.HORIZONTAL
                                    gravity = Gravity.CENTER_VERTICAL
                                    addView(badgeView, LayoutHelper.createMarginParams(20, 20, 0f,0f,0f,0f))
                                    addView(genderView, LayoutHelper.createMarginParams(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0f,0f,0f,0f))
                                }, LayoutHelper.createFrameGravity(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER))
            }

            // The badge row is as wide as the avatar, so the flag and pill are centred under it.
            addView(bbb, LayoutHelper.createFrameMargins(92, -2f, Gravity.START, 0f, 102f, 0f, 0f))

            val aaa = FrameLayout(context).apply{
                addView(e1_2.a(context,LinearLayout.VERTICAL).apply {
                    addView(nameView,  LayoutHelper.createMarginParams(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,0f,0f,0f,0f))
                    addView(usernameView,  LayoutHelper.createMarginParams(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,0f,6f,0f,0f))
                    addView(phoneView, LayoutHelper.createMarginParams(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,0f,6f, 0f, 0f))
                    addView(LinearLayout(context).apply{
                        orientation = LinearLayout.HORIZONTAL
                        addView(statusView, LayoutHelper.createMarginParams(20, 20,0f,0f,4f,0f))
                        addView(statusTextView, LayoutHelper.createLinearParams(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT))
                    }, LayoutHelper.createFrameMargins(LayoutHelper.WRAP_CONTENT, -2f, Gravity.START or Gravity.CENTER_VERTICAL, 0f, 6f, 0f, 0f))
                }, LayoutHelper.createFrameGravity(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT,Gravity.START or Gravity.CENTER_VERTICAL))
            }

            // The 16dp end margin keeps the text column clear of the 16dp-wide arrow at the end.
            addView(aaa, LayoutHelper.createFrameMargins(LayoutHelper.MATCH_PARENT, 100f, Gravity.START, 108f, 0f, 16f, 0f))


            addView(bioView, LayoutHelper.createFrameMargins(LayoutHelper.MATCH_PARENT, 16.5f, Gravity.START, 107f, 101.5f, 0f, 0f))

            addView( ImageView(context).apply {
                setImageResource(R.drawable.icon_arrow_right)
            }, LayoutHelper.createFrameMargins(16, 16f, Gravity.END, 0f, 41.5f, 0f, 0f))

            // The 7dp dot sits 16dp in from the end, just above the arrow (34.5dp top against
            // 41.5dp).
            addView(dotCounterView, LayoutHelper.createFrameMargins(7, 7f,Gravity.END,0f,34.5f,16f,0f))

            // Taps anywhere in this frame that no clickable child takes, such as the avatar, name
            // or arrow, go to onAvatarClick directly and not through onClick.
            setOnClickListener ({
                listener?.onAvatarClick()
            })
            // Lets the frame's children draw past its bounds.
            clipChildren = false
        }
        addView(avatarFrame, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT))


        // A rounded card placed 139dp from the top holds the four equal-weight buttons. Each takes
        // a quarter of the width, or a third while callView stays GONE.
        addView(LinearLayout(context).apply{
            val background= GradientDrawable()
            background.cornerRadius= AndroidUtilities.dpf(10f)
            background.setColor(Theme.getColor("key_dayffffff_night1C1C1E"))

            setBackground(background)
            orientation = LinearLayout.HORIZONTAL
            addView(albumView,LayoutHelper.createWeightParams(0,LayoutHelper.WRAP_CONTENT, 1f))
            addView(cloudDiskView,LayoutHelper.createWeightParams(0,LayoutHelper.WRAP_CONTENT, 1f))
            addView(callView, LayoutHelper.createWeightParams(0,LayoutHelper.WRAP_CONTENT, 1f))
            addView(shareView, LayoutHelper.createWeightParams(0,LayoutHelper.WRAP_CONTENT, 1f))
        }, LayoutHelper.createFrameMargins(LayoutHelper.MATCH_PARENT, -2f, Gravity.TOP, 0f, 139f, 0f, 0f))

       // Lets PhotoViewer open from and close back onto the avatar. onClose shows the avatar image
       // again with animation.
       photoViewerCallback = object : PhotoViewer.EmptyPhotoViewerProvider() {
            override fun onClose() {
                avatarImage.imageReceiver.setVisibleAnimated(true, true)
            }

            override fun getPlaceForPhoto(messageObject: MessageObject, fileLocation: TLRPC.FileLocation, index: Int): PhotoViewer.PlaceInfo? {
                // A place is returned only when the viewer's location matches the bound user's
                // photo_big by local_id, volume_id and dc_id. Any other photo, or no bound user,
                // gives null.
                val bigLoc= avatarImage2?.photo?.photo_big
                if (bigLoc != null) {
                    if (bigLoc.local_id == fileLocation.local_id && bigLoc.volume_id == fileLocation.volume_id && bigLoc.dc_id == fileLocation.dc_id) {
                        val coords = IntArray(2)
                        // Window coordinates let the viewer position its animation over the avatar
                        // on screen.
                        avatarImage.getLocationInWindow(coords)
                        return PhotoViewer.PlaceInfo().also {
                                it.screenX=coords[0]
                                it.screenY=coords[1]
                                it.parentView=avatarImage
                                it.imageReceiver=avatarImage.imageReceiver
                                it.userConfig= UserConfig.getInstance()
                                it.thumb=it.imageReceiver.bitmap
                                it.radius=-1
                                it.index=avatarImage.imageReceiver.currentIndex
                                it.scale=avatarImage.scaleX

                        }
                    }
                }
                return null
            }
        }
    }

    fun getDotCounter(): DotCounterView {
        return dotCounterView
    }

    fun getNameView(): TextView {
        return nameView
    }

    fun getStatusView(): StatusView {
        return statusView
    }

    /**
     * Returns the placeholder, so story parameters for this avatar are always the AvatarParams
     * defaults.
     */
    fun getStoryAvatar(): StoryHelper.AvatarParams {
        return storyAvatar
    }

    fun getStatusTextView(): TextView {
        return statusTextView
    }

    /**
     * The same as setActionBarPadding with no action bar, so enabling it gives a top padding of 0.
     */
    fun setPaddingEnabled(enableTop: Boolean): SelfInfoCell {
        return setActionBarPadding(enableTop, null)
    }

    /**
     * Changes only the top padding and returns this for chaining. For example, enableTop with a
     * null actionBar gives a top of 0. With any action bar it gives getTopInset(), whether or not
     * hasTopInset() is true.
     */
    fun setActionBarPadding(enableTop: Boolean, actionBar: ActionBar?): SelfInfoCell {
        if (enableTop) {
            setPadding(getPaddingLeft(), if (actionBar?.hasTopInset() == true || actionBar != null) actionBar!!.getTopInset() else 0, getPaddingRight(), getPaddingBottom())
        } else {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), getPaddingBottom())
        }
        return this@SelfInfoCell
    }
    /**
     * Compares the tapped view by identity with each tappable child. Any other view is ignored,
     * and a null listener makes every branch a no-op.
     */
    override fun onClick(v: View?) {
        if(v == albumView){
            listener?.onAlbumClick()
        }else if(v == cloudDiskView){
            listener?.onCloudDiskClick()
        }else if(v == callView){
            listener?.onCallClick()
        }else if(v == shareView){
            listener?.onShareClick()
        }else if(v == statusTextView){
            listener?.onStatusClick()
        }else if(v == bioView){
            listener?.onBioClick()
        }
    }

    /**
     * Builds the avatar menu so that options[i] holds the action code of row i. The "OpenPic" and
     * "DeleteHead" rows appear only when a big photo exists. Example: without one, the rows are
     * FromCamera and SelectPic with codes [0, 2], so tapping the second row gives code 2 and opens
     * selectPhoto.
     */
    private fun showPhotoMenu(){
        val user = fragment  ?: return

        // Reads the account's own user from messagesController, not the user bound by bindUser.
        val user1 =user.messagesController().getUser(user.userConfig().getClientUserId())
        val userPhoto = user1.photo
        val hasAbout = userPhoto != null && userPhoto!!.photo_big != null
        val builder = AlertDialog2.Builder(user.getParentActivity())
        val items = ArrayList<CharSequence>()
        val options = ArrayList<Int>()
        OptionsBuilder.add("FromCamera", R.string.FromCamera, items, 0, options)
        if (hasAbout) {
            OptionsBuilder.add("OpenPic", R.string.OpenPic, items, 1, options)
        }
        OptionsBuilder.add("SelectPic", R.string.SelectPic, items, 2, options)
        if (hasAbout) {
            OptionsBuilder.add("DeleteHead", R.string.DeleteHead, items, 3, options)
        }
        builder.setItems(items.toTypedArray()) { _, i ->
            val n = options[i]
            if (n==0) {
                photoRequester.takePhoto();
            } else if (n==2) {
                photoRequester.selectPhoto()
            } else if (n==3) {
                // Code 3 clears the profile photo by passing null to updateUserPhoto.
                user.messagesController().updateUserPhoto(null);
            } else if (n == 1) {
                if (hasAbout) {
                    PhotoViewer.getInstance().setParentActivity(user.getParentActivity())
                    // Passing photoViewerCallback lets the viewer animate from the avatar, because
                    // getPlaceForPhoto matches this same photo_big location.
                    PhotoViewer.getInstance().openPhoto(user1.photo.photo_big, photoViewerCallback)
                }
            }
        }
        val alertDialog = builder.create()
        user.showDialog(alertDialog)
        alertDialog?.show()
    }

    /**
     * A null ud is accepted: the badge then depends only on the bound user, the bio shows the
     * "UserBio" prompt, the birthday is formatted from 0 and the gender is null.
     */
    fun updateFullInfo(ud: TLRPC2.UserData?) {
        FileLog.debug("user full pt is $ud")
        val countryCode = ud?.userDetailInfo?.getCountryCode()
        // The bound user is checked first; ud's user_full.user is used only before bindUser has
        // run.
        val u: TLRPC.User? = avatarImage2 ?: (ud?.user_full?.user)
        if (!UserObject.hasPhone(u)) {
            badgeView.visibility = View.GONE
        } else {
            badgeView.visibility = View.VISIBLE
            // The flag comes from the detail info's country code, which may be null even when a
            // phone exists.
            badgeView.setImageDrawable(EmojiUtils.getFlagDrawable(AndroidUtilities.getFlagName(countryCode)))
        }
        val about = ud?.user_full?.about
        if (about == null || about.length == 0) {
            bioView.text=LocaleController.getString("UserBio", R.string.UserBio)
        } else {
            bioView.text=about
        }

        // A missing birthday becomes 0L before formatting. AndroidUtilities.formatDate decides
        // whether 0 yields empty text.
        val sign = ud?.userDetailInfo?.getBirthday() ?: 0L
        val birthdayText=AndroidUtilities.formatDate(sign)

        val gender = ud?.userDetailInfo?.getGender()
        val params = LayoutHelper.createLinearParams(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT)
        // Three cases. A gender other than 0 or 1 (null included) with no birthday text gives the
        // "CompletionSelfInfo" prompt pill. Otherwise a gender of 0 or 1 sets its icon, and the
        // birthday text decides whether a pill is drawn. Example: gender 1 with no birthday gives
        // the female icon alone, with no text, padding or background.
        if (gender != 0 && gender != 1 && birthdayText.isNullOrEmpty()){

            // The 2dp gap before the pill applies only when the flag is visible, which is why
            // badgeView's visibility is set earlier in this method.
            params.leftMargin = if (badgeView.getVisibility() == View.VISIBLE) AndroidUtilities.dp(2f) else 0
            genderView.setPadding(AndroidUtilities.dp(6f), AndroidUtilities.dp(3f), AndroidUtilities.dp(6f), AndroidUtilities.dp(3f))
            val background1 = GradientDrawable()
            background1.setColor(-0x361c01)
            background1.cornerRadius = AndroidUtilities.dpf(20f)
            genderView.background = background1
            genderView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            genderView.compoundDrawablePadding = 0
            // This path clears any gender icon left from an earlier call, so the prompt pill shows
            // text only.
            genderView.text = LocaleController.getString("CompletionSelfInfo", R.string.CompletionSelfInfo)
        } else {
            if (gender != null && (gender == 0 || gender == 1)){
                val icon = when(gender){
                    0 -> R.drawable.icon_gender_male
                    1 -> R.drawable.icon_gender_female
                    else -> 0
                }
                genderView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            }
            params.leftMargin = if (badgeView.visibility == View.VISIBLE) AndroidUtilities.dp(2f) else 0
            // With no birthday the pill is stripped to its icon, if any, and the text is cleared,
            // so old birthday text never remains.
            if (birthdayText == null || birthdayText.isEmpty()) {
                genderView.setPadding(0, 0, 0, 0)
                genderView.text = ""
                genderView.background = null
            } else {
                val background1 = GradientDrawable()
                background1.setColor(-0x361c01)
                background1.cornerRadius = AndroidUtilities.dpf(20f)
                genderView.background = background1
                genderView.setPadding(AndroidUtilities.dp(3f), AndroidUtilities.dp(3f), AndroidUtilities.dp(3f), AndroidUtilities.dp(3f))
                genderView.compoundDrawablePadding = AndroidUtilities.dp(2f)
                genderView.text=birthdayText
            }
        }
        // Fresh LinearLayout params are applied on every call, so the margin always matches the
        // current flag visibility.
        genderView.layoutParams=(params)
    }

    /**
     * Stores the user first, so the later updateFullInfo, the upload callback and the photo viewer
     * all use this user.
     */
    fun bindUser(user: TLRPC.User) {
        avatarImage2 = user
        avatarDrawable.setInfo(user)
        avatarImage.setImage(UserObject.getUserPhoto(user, false), "100_100", avatarDrawable)
        val formatName = UserObject.getFormattedName(user, false)
        nameView.text = formatName ?: ""

        val userName = user.username
        // Both branches make the row visible. An empty or null username shows the "SetUserName"
        // prompt in place of "@name".
        if (userName == null || userName.isEmpty()) {
            usernameView.visibility = View.VISIBLE
            usernameView.text = LocaleController.getString("SetUserName", R.string.SetUserName)
        } else {
            usernameView.visibility= View.VISIBLE
            usernameView.text = "@$userName"
        }

        val phone = user.phone
        if (UserObject.hasPhone(user)) {
            phoneView.visibility = View.VISIBLE
            // A "+" is prefixed to the stored digits before PhoneFormat formats them.
            phoneView.text=PhoneFormat.getInstance().format("+$phone").toString()
        } else {
            // Without a phone, the "NotBindMobileYet" hint row is shown only while
            // MessagesController2.showPhoneBindHint is true; otherwise the row is removed from
            // layout.
            phoneView.visibility=if(MessagesController2.showPhoneBindHint) View.VISIBLE else View.GONE
            phoneView.text=LocaleController.getString("NotBindMobileYet", R.string.NotBindMobileYet)
        }

        // The status is read for UserConfig.selectedAccount, not for the fragment's account.
        val status = UserObject.getUserStatus(UserConfig.selectedAccount, user)
        statusView.setStatus(status)
        // A null status gives the bordered "Status" prompt with the add icon and 7.5dp side
        // padding. Otherwise the status text is shown with no icon, border or padding. Each branch
        // sets all four properties, so rebinding switches cleanly both ways.
        if(status==null){
            statusTextView.setPadding(AndroidUtilities.dp(7.5f),0,AndroidUtilities.dp(7.5f),0)
            statusTextView.text= LocaleController.getString("Status", R.string.Status)
            statusTextView.background=statusBackground
            statusTextView.setCompoundDrawablesWithIntrinsicBounds(statusIcon, null, null, null)
        }else{
            statusTextView.setPadding(AndroidUtilities.dp(0f),0,0,0)
            statusTextView.text=MessagesController2.getInstance(UserConfig.selectedAccount).getStatusText(status)
            statusTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            statusTextView.background=null
        }
    }

    /**
     * One callback per tappable area. onAvatarClick comes from the avatar frame's own listener;
     * the other six come through onClick.
     */
    interface SelfInfoListener{
        fun onAvatarClick()
        fun onAlbumClick()
        fun onCloudDiskClick()
        fun onCallClick()
        fun onShareClick()
        fun onBioClick()
        fun onStatusClick()
    }

    /** The story parameters of an avatar without stories: it shows none. */
    class StoryAvatarPlaceholder : StoryHelper.AvatarParams()
}
