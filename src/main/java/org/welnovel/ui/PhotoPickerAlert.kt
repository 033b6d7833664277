/*
 * Lists the device's images from the media store, newest first, as a dialog of file names and
 * reports the tapped one to a PhotoPickerDelegate. open queries the store, calls show on the
 * delegate, then shows the list. A tap sends the photo, and any dismissal calls onClosed.
 */
package org.welnovel.ui

import android.app.AlertDialog
import android.graphics.Point
import android.provider.MediaStore
import org.welnovel.messenger.MediaController
import org.welnovel.ui.ActionBar.BaseFragment

/**
 * Picks a photo of the device's gallery (its media store, newest first) to send; the delegate
 * hears when the picker shows and closes, and gets the picked photo.
 */
class PhotoPickerAlert(private val fragment: BaseFragment, private val singlePhoto: Boolean) {

    interface PhotoPickerDelegate {
        fun onClosed()
        fun onSendFiles(files: ArrayList<MediaController.PhotoEntry>, notify: Boolean, forceDocument: Boolean)
        fun getAnchorPoint(): Point
        fun onSendMedia(media: MediaController.PhotoEntry)
        fun hide()
        fun show()
    }

    private var delegate: PhotoPickerDelegate? = null
    private var dialog: AlertDialog? = null

    fun setDelegate(delegate: PhotoPickerDelegate) {
        this.delegate = delegate
    }

    fun isOpened() = dialog?.isShowing == true

    fun open() {
        val activity = fragment.parentActivity ?: return
        val photos = ArrayList<MediaController.PhotoEntry>()
        activity.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_TAKEN),
            null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC"
        )?.use { c ->
            while (c.moveToNext()) {
                // Cursor columns follow the projection: 0 is _ID, 1 is DATA (the path) and 2 is
                // DATE_TAKEN; bucket id and orientation are 0.
                photos.add(MediaController.PhotoEntry(0, c.getInt(0), c.getLong(2), c.getString(1), 0, false))
            }
        }
        delegate?.show()
        dialog = AlertDialog.Builder(activity)
            .setItems(photos.map { it.path.substringAfterLast('/') }.toTypedArray()) { _, which ->
                if (singlePhoto) {
                    delegate?.onSendMedia(photos[which])
                } else {
                    // When more than one photo is allowed, the single tapped photo goes as a
                    // one-item list, with notify true and forceDocument false.
                    delegate?.onSendFiles(arrayListOf(photos[which]), true, false)
                }
            }
            .setOnDismissListener { delegate?.onClosed() }
            .show()
    }

    fun close() {
        // isOpened reads false once the field is cleared.
        dialog?.dismiss()
        dialog = null
    }
}
