package org.welnovel.ui.knockknock.adapter

import knockmessage_proto.Knockmessage
import org.welnovel.messenger.gone
import org.welnovel.messenger.visible
import org.welnovel.ui.MomentMediaViewer
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.moment.ui.MomentAudioView
import java.io.File
import java.util.concurrent.atomic.AtomicReference

/** A received voice message has been downloaded: it plays. */
internal class clickListener(
    private val adapter: KnockChatAdapter,
    private val audioView: MomentAudioView,
    private val wrapper: KnockChatAdapter.MessageWrapper
) : (String) -> Unit {
    override fun invoke(path: String) {
        adapter.playAudio(File(path), audioView, wrapper)
    }
}

/** A received image has been downloaded: shown, if the view still shows that file. */
internal class adapter(
    private val imageView: BackupImageView,
    private val fid: String,
    private val adapter: KnockChatAdapter,
    private val mediaInfo: Knockmessage.MediaInfo,
    private val holder: KnockChatAdapter.ViewHolder
) : (String) -> Unit {
    override fun invoke(path: String) {
        holder.progressIn.gone()
        if (imageView.fileKey == fid) {
            imageView.setImage(path, "200_200", null)
        }
    }
}

/** A received image could not be downloaded: its row shows the error mark. */
internal class viewPager(
    private val imageView: BackupImageView,
    private val fid: String,
    private val holder: KnockChatAdapter.ViewHolder
) : () -> Unit {
    override fun invoke() {
        holder.progressIn.gone()
        if (imageView.fileKey == fid) {
            holder.inError.visible()
        }
    }
}

/** The viewer's questions about the chat's images: it follows the page shown. */
internal class cells(
    private val imageView: BackupImageView,
    private val pos: AtomicReference<Int?>
) : MomentMediaViewer.MediaViewerListener {
    override fun onPageSelected(index: Int) {
        pos.set(index)
    }
}
