/*
 * Renders a knock chat conversation in a RecyclerView where every row inflates one layout holding
 * all message variants; onBindViewHolder hides them all, then shows the ones that fit the
 * message's code and type. Messages are kept in a list for display and in an id map that is used
 * to update delivery status and to look for pending friend requests. addMessage is the path that
 * fills both and records each message's list index. Incoming images and audio are fetched through
 * SessionManager, images are sized from their media info before loading, and a tapped image opens
 * MomentMediaViewer over all downloaded images in the chat.
 */
package org.welnovel.ui.knockknock.adapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.util.Base64Utils
import com.tencent.shadow.core.runtime.ShadowActivity
import org.welnovel.messenger.R
import java.io.File
import java.util.concurrent.atomic.AtomicReference
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.MediaController2
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.gone
import org.welnovel.messenger.visible
import org.welnovel.ui.MomentMediaViewer
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.knockknock.SessionManager
import org.welnovel.ui.knockknock.KnockKnockFragment
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM
import org.welnovel.ui.moment.messenger.MomentHelper
import org.welnovel.ui.moment.ui.MomentAudioView
import org.welnovel.ui.moment.componets.spannable.HighlightMovementMethod

/**
 * Holds the message list for display and a parallel id index; the activity passed in inflates
 * rows, resolves resources and hosts the image viewer.
 */
class KnockChatAdapter(context: ShadowActivity, data: ArrayList<MessageWrapper>) : RecyclerView.Adapter<KnockChatAdapter.ViewHolder>() {

    /**
     * Backing list for every position; it is replaced only by setMessages and is otherwise grown
     * by addMessage.
     */
    private var messages: ArrayList<MessageWrapper>
    /**
     * Id lookup filled by addMessage; setMessageSuccess and hasPendingFriendRequest read it, and
     * if two messages share an id the later one wins.
     */
    private val messagesById = HashMap<String, MessageWrapper>()
    private val activity = context


    /**
     * Rows are recycled, so every optional view is hidden first; otherwise a row that last showed
     * an image could keep it when rebound to a text or hint message.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val wrapper = messages[position]

        val drawable = activity.resources.getDrawable(R.drawable.shape_knock_image_holder)

        holder.text.gone()
        holder.msgIn.gone()
        holder.msgOut.gone()
        holder.imageIn.gone()
        holder.imageOut.gone()

        holder.imageIn.setPlaceholderDrawable(drawable)
        holder.imageOut.setPlaceholderDrawable(drawable)
        holder.progressIn.gone()
        holder.progressOut.gone()
        holder.audioIn.gone()
        holder.audioOut.gone()

        holder.inError.gone()
        holder.outError.gone()

        holder.hint.gone()

        // Code 0 is a normal message dispatched by type; codes 3, -1 and -2 show only a fixed
        // hint, and any other code leaves the row with everything hidden.
        when (wrapper.msg.code) {
            0 -> {

                // Failed sends show the error icon on their own side, except friend-request (11)
                // and become-friend (12) rows, which never show it.
                if (!wrapper.success && wrapper.msg.type != 11 && wrapper.msg.type != 12) {
                    (if (wrapper.out) holder.outError else holder.inError).visible()
                }
                when (wrapper.msg.type) {
                    0 -> {
                        val textView = if (wrapper.out) holder.msgOut else holder.msgIn
                        textView.visible()
                        textView.text = wrapper.msg.text
                        textView.requestLayout()
                    }
                    1 -> {
                        val imageView: BackupImageView = if (wrapper.out) holder.imageOut else holder.imageIn
                        imageView.visible()
                        imageView.setRoundRadius(AndroidUtilities.dp(10.0f))

                        // The shared viewer is pointed at this activity on every image bind, so it
                        // is ready before any tap opens it.
                        MomentMediaViewer.getInstance().setParentActivity(activity)
                        MomentMediaViewer.getInstance().actionBar.gone()
                        MomentMediaViewer.getInstance().actionBar.getBackButton()?.visibility = View.VISIBLE

                        val fileData = MomentFileDM()
                        fileData.type = 1

                        // An outgoing image's text is a local file path, so EXIF rotation can be
                        // read and the image loaded directly; an incoming image's text is a file
                        // id that must be downloaded.
                        if (wrapper.out) {
                            fileData.fileName = wrapper.msg.text

                            val exifRotation = MomentHelper.getInstance().getExifRotation(fileData.fileName)
                            resizeImageView(imageView, wrapper.msg.mediaInfo, exifRotation)
                            imageView.setOrientation(exifRotation, true)
                            // The view is sized before setImage so the image lays out in the box
                            // from resizeImageView, with width and height swapped for 90 or 270
                            // degree rotation.
                            imageView.setImage(wrapper.msg.text, "200_200", null)

                            imageView.setOnClickListener {
                                openImageViewer(imageView, fileData)
                            }

                        } else {
                            resizeImageView(imageView, wrapper.msg.mediaInfo, 0)

                            // A tap does nothing while the file is still downloading, opens the
                            // viewer once a downloaded path exists, and otherwise starts the
                            // download again.
                            imageView.setOnClickListener {
                                if (SessionManager.getInstance().isDownloading(wrapper.msg.text)) {
                                    return@setOnClickListener
                                } else if (SessionManager.getInstance().getDownloadedPath(wrapper.msg.text, wrapper.msg.mediaInfo).length > 0) {
                                    fileData.fileName = SessionManager.getInstance().getDownloadedPath(wrapper.msg.text, wrapper.msg.mediaInfo)
                                    openImageViewer(imageView, fileData)
                                } else {
                                    loadImage(wrapper.msg.text, wrapper.msg.mediaInfo, imageView, holder)
                                }
                            }
                            // The download starts as soon as the row is bound, not only on tap.
                            loadImage(wrapper.msg.text, wrapper.msg.mediaInfo, imageView, holder)

                        }
                    }
                    2 -> {
                        val audioView: MomentAudioView = if (wrapper.out) holder.audioOut else holder.audioIn
                        audioView.visible()
                        // The waveform arrives as URL-safe Base64 without padding and is decoded
                        // to raw bytes for the audio view.
                        audioView.setWaveform(Base64Utils.decodeUrlSafeNoPadding(wrapper.msg.mediaInfo.waveform))
                        audioView.setDuration(MomentHelper.parseDurationMillis(wrapper.msg.mediaInfo.duration.toString()))
                        audioView.setParentView(holder.itemView)

                        (if (wrapper.out) holder.audioOut else holder.audioIn).setOnClickListener {
                            if (wrapper.out) {
                                playAudio(File(wrapper.path), audioView, wrapper)
                            } else {
                                SessionManager.getInstance()
                                    .downloadMedia(wrapper.msg.mediaInfo.fid, wrapper.msg.mediaInfo, clickListener(this, audioView, wrapper))
                            }
                        }
                    }
                    11 -> {
                        // For type 11 the sender sees a plain notice in the hint view, while the
                        // receiver gets a three-part tip in the text view whose quoted middle part
                        // carries a NetworkCheckSpan.
                        val textView = if (wrapper.out) holder.hint else holder.text
                        textView.visible()

                        if (wrapper.out) {
                            textView.text = LocaleController.getString("requested", R.string.knock_friend_request_send)
                        } else {
                            val builder = SpannableStringBuilder()
                            builder.append(LocaleController.getString("part1", R.string.knock_friend_request_tip_1))

                            val part2 = SpannableString("\"" + LocaleController.getString("part2", R.string.knock_friend_request_tip_2) + "\"")
                            val mColor = Color.parseColor("#babae2")
                            val networkCheckSpan = NetworkCheckSpan(mColor)
                            part2.setSpan(networkCheckSpan, 0, part2.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            builder.append(part2)

                            builder.append(LocaleController.getString("part3", R.string.knock_friend_request_tip_3))

                            textView.text = builder
                        }
                    }
                    12 -> {
                        holder.hint.visible()
                        holder.hint.text = LocaleController.getString("becomeFriend", R.string.knock_become_friend)
                    }
                }
            }
            3 -> {
                holder.hint.visible()
                holder.hint.text = LocaleController.getString("peerLeave", R.string.knock_peer_leave)
            }
            -1 -> {
                holder.hint.visible()
                holder.hint.text = LocaleController.getString("safeHouse", R.string.knock_enter_safehouse)
            }
            -2 -> {
                holder.hint.visible()
                holder.hint.text = LocaleController.getString("addFriend", R.string.knock_add_contact)
            }
        }


    }

    /**
     * Works as a toggle: if this same file is the one playing and it is not paused, it is paused;
     * in every other case playback is started through MediaController2 and the paused flag is
     * cleared.
     */
    internal fun playAudio(file: File, audioView: MomentAudioView, wrapper: MessageWrapper) {
        val playingSong = MediaController2.getInstance().getPlayingFile()
        val isPaused = MediaController2.getInstance().isPaused()
        if (playingSong != null && playingSong.absolutePath == file.absolutePath && !isPaused) {
            MediaController2.getInstance().pauseAudio(file)
        } else {

            MediaController2.getInstance().playAudio(UserConfig.selectedAccount, file, audioView, MomentHelper.parseDurationMillis(wrapper.msg.mediaInfo.duration.toString()))

            MediaController2.getInstance().setPaused(false)
        }
    }

    /**
     * Builds the viewer's list from all type 1 messages whose downloaded path is non-empty, in
     * chat order, and opens it at the entry whose file name equals the tapped one.
     */
    internal fun openImageViewer(imageView: BackupImageView, fileData: MomentFileDM) {
        val viewerFileDMList = ArrayList<MomentFileDM>()
        val list = messages.filter {
            it.msg.type == 1 && SessionManager.getInstance()
                .getDownloadedPath(it.msg.text, it.msg.mediaInfo).length > 0
        }
        // shared with the viewer's place provider
        val pos = AtomicReference<Int?>(0)
        list.forEachIndexed { i: Int, it: MessageWrapper ->
            val momentFileDM = MomentFileDM()
            momentFileDM.type = 1
            // Outgoing entries use their local path and incoming ones their downloaded path, so
            // the names match what fileData was given on tap.
            if (it.out) {
                momentFileDM.fileName = it.msg.text
            } else {
                momentFileDM.fileName =
                    SessionManager.getInstance().getDownloadedPath(it.msg.text, it.msg.mediaInfo)
            }
            // If several entries share the name, the last one sets the index; if none matches, the
            // viewer opens at 0.
            if (momentFileDM.fileName == fileData.fileName) {
                pos.set(i)
            }
            viewerFileDMList.add(momentFileDM)

        }

        MomentMediaViewer.getInstance().openMedia(viewerFileDMList, pos.get() ?: 0, cells(imageView, pos))
    }

    /**
     * Maps the media's pixel size to a view box between 2/5 and 3/5 of screen width. Example with
     * a 1080 px screen, limits 432 and 648: a 600x1200 portrait has rateWH 2, height is capped at
     * 648 and width becomes 324.
     */
    internal fun resizeImageView(imageView: BackupImageView, media: knockmessage_proto.Knockmessage.MediaInfo, rotate: Int) {
        val width: Float
        val height: Float

        val widthPixels = AndroidUtilities.displayMetrics.widthPixels
        val widthMax = widthPixels * 2 / 5.0f
        val heightMax = widthPixels * 2 / 5.0f
        val widthMaxL = widthPixels * 3 / 5.0f
        val heightMaxL = widthPixels * 3 / 5.0f

        // rateWH is always the long side over the short side, so it is at least 1; if both sides
        // are 0 the square branch is taken and the box becomes 432x432 on that screen.
        var rateWH = 1f
        val outWidth = media.width.toFloat()
        val outHeight = media.height.toFloat()
        if (outWidth > outHeight) {
            rateWH = outWidth / outHeight
        } else if (outHeight > outWidth) {
            rateWH = outHeight / outWidth
        }

        if (outHeight > outWidth) {//h>w
            FileLog.d("width height: h>w, wh:$outWidth $outHeight")
            height = if (outHeight < heightMax) {
                heightMax
            } else if (outHeight > heightMaxL) {
                heightMaxL
            } else {
                outHeight
            }

            width = height / rateWH
        } else if (outWidth > outHeight) {//w>h
            FileLog.d("width height: w>h, wh:$outWidth $outHeight")
            // Example: a 2000x500 image has rateWH 4, width is capped at 648, and since 4 exceeds
            // 16:9 the height is 648 / 1.7777778, about 364.
            width = if (outWidth < widthMax) {
                widthMax
            } else if (outWidth > widthMaxL) {
                widthMaxL
            } else {
                outWidth
            }

            // 16:9 is the flattest shape shown
            height = if (rateWH > 1.7777778f) {
                width / 1.7777778f
            } else {
                width / rateWH
            }
        } else {//h==w
            FileLog.d("width height: h=w, wh:$outWidth $outHeight")
            // Square images clamp each side on its own, so a 300x300 image grows to 432x432 on a
            // 1080 px screen.
            width = if (outWidth < widthMax) {
                widthMax
            } else {
                if (outWidth > widthMaxL) widthMaxL else outWidth
            }

            height = if (outHeight < heightMax) {
                heightMax
            } else {
                if (outHeight > heightMaxL) heightMaxL else outHeight
            }

        }



        // For 90 or 270 degree rotations the computed width and height are swapped, so the box
        // matches the image as it appears on screen.
        if (rotate % 180 == 0) {
            imageView.layoutParams.width = width.toInt()
            imageView.layoutParams.height = height.toInt()
        } else {
            imageView.layoutParams.height = width.toInt()
            imageView.layoutParams.width = height.toInt()
        }

    }

    /**
     * Tags the view with the file id before starting the download; downloadMedia gets two
     * callbacks built from the view, the id and the holder.
     */
    @SuppressLint("LogNotTimber")
    fun loadImage(fid: String, mediaInfo: knockmessage_proto.Knockmessage.MediaInfo, imageView: BackupImageView, holder: ViewHolder) {

        imageView.setFileKey(fid)

        SessionManager.getInstance()
            .downloadMedia(fid, mediaInfo, adapter(imageView, fid, this, mediaInfo, holder), viewPager(imageView, fid, holder))
    }

    /**
     * No view types are used: every row inflates the same layout and binding decides what shows.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.item_knock_chat_recv, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    /**
     * Only one become-friend (type 12), one peer-leave (code 3) and one add-friend (code -2) row
     * can exist; further ones are dropped with no insert notified.
     */
    fun addMessage(msg: MessageWrapper) {
        if (msg.msg.type == 12) {
            if (messages.any { it.msg.type == 12 }) return
        }

        val peerLeave = 3
        if (msg.msg.code == peerLeave) {
            if (messages.any { it.msg.code == peerLeave }) return
        }
        val addFriend = -2
        if (msg.msg.code == addFriend) {
            if (messages.any { it.msg.code == addFriend }) return
        }
        // position is set to the index the message gets in the list, which setMessageSuccess later
        // uses to refresh that row.
        msg.position = messages.size
        messages.add(msg)
        messagesById[msg.id] = msg
        notifyItemInserted(messages.size - 1)
    }

    /**
     * Unknown ids are ignored; the stored position is only right while the list has grown solely
     * through addMessage.
     */
    fun setMessageSuccess(id: String, success: Boolean) {
        messagesById[id]?.apply {
            this.success = success
            notifyItemChanged(position)
        }
    }

    /**
     * Empties only the id index; the displayed list is left as is, so setMessageSuccess and
     * hasPendingFriendRequest stop seeing earlier messages.
     */
    fun clearMessages() {
        messagesById.clear()
    }

    init {
        messages = data
    }

    fun getActivity() = activity

    fun getMessages() = messages

    /**
     * Swaps the list without notifying the adapter or recomputing positions kept in messagesById.
     */
    fun setMessages(data: ArrayList<MessageWrapper>) {
        messages = data
    }

    fun hasPendingFriendRequest(): Boolean {
        // The check counts friend-request messages (type 11) from the peer with code 0 that are
        // still in messagesById.
        val result = messagesById.filter { !it.value.out }.filter { it.value.msg.code == 0 && it.value.msg.type == 11 }
        if (result.isNotEmpty()) {
            return true
        }
        return false
    }

    /**
     * Looks up every variant view once; binding then only toggles visibility and content.
     */
    open class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val view: View = itemView
        val text = itemView.findViewById<TextView>(org.litepal.R.id.text)
        val msgIn = itemView.findViewById<TextView>(R.id.msg_in)
        val msgOut = itemView.findViewById<TextView>(R.id.msg_out)
        val hint = itemView.findViewById<TextView>(R.id.hint)
        val imageIn = itemView.findViewById<BackupImageView>(R.id.imageIn)
        val imageOut = itemView.findViewById<BackupImageView>(R.id.imageOut)
        val progressIn = itemView.findViewById<ProgressBar>(R.id.progressIn)
        val progressOut = itemView.findViewById<ProgressBar>(R.id.progressOut)
        val audioIn = itemView.findViewById<MomentAudioView>(R.id.audioIn)
        val audioOut = itemView.findViewById<MomentAudioView>(R.id.audioOut)
        val inError = itemView.findViewById<ImageView>(R.id.in_error)
        val outError = itemView.findViewById<ImageView>(R.id.out_error)

        init {
            msgIn.background = KnockKnockFragment.bubbles.incomingBubble()
            msgOut.background = KnockKnockFragment.bubbles.outgoingBubble()

            // The text view gets a movement method because the incoming friend-request tip placed
            // in it carries a NetworkCheckSpan.
            text.movementMethod = HighlightMovementMethod()
        }
    }

    /**
     * Wraps a received message with its direction, local path for outgoing audio, delivery flag
     * (true by default) and list index set by addMessage.
     */
    data class MessageWrapper(var id: String, var out: Boolean, var msg: knockmessage_proto.Knockmessage.MessageRecvRes, var path: String = "", var success: Boolean = true, var position: Int = 0)

}
