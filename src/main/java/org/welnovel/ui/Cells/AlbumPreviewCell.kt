/*
 * Shows a labelled row with up to five album thumbnails for one user. The init block copies the
 * five photo views, their frame containers and their overlay icons from the inflated binding into
 * three parallel lists, so one index reaches all three parts of a slot. loadAlbumImages sets the
 * label and asks MomentsProtoController for the album list. On a non-empty result it shows the
 * album strip and starts one file download per entry, handing each its slot index through
 * AlbumImageCallback; clearItem resets a slot by that same index.
 */
package org.welnovel.ui.Cells

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.MomentsProtoController
import org.welnovel.messenger.UserConfig
import org.welnovel.messenger.databinding.ProfileAlbumCellBinding2
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.moment.db.dbmodel.AlbumInfo

class AlbumPreviewCell(context: Context) : FrameLayout(context) {

    private val imageSize = AndroidUtilities.dp(56f)
    private val images = ArrayList<BackupImageView>()
    private val overlayIcons = ArrayList<ImageView>()
    private val containers = ArrayList<FrameLayout>()

    /**
     * Number of slots the layout holds; the reset loop in onAlbumsLoaded walks exactly this many.
     */
    private val maxImages = 5
    /**
     * Size of the last non-empty result, compared with the next result to decide whether old slots
     * must be reset.
     */
    private var imageCount = 0

    /**
     * Inflated with attachToParent false because init adds binding.rootLayout itself.
     */
    private val binding = ProfileAlbumCellBinding2.inflate(LayoutInflater.from(context), this, false)
    private var loadFailed = false

    init {
        addView(binding.rootLayout)

        binding.leftTextView.setTextColor(Theme2.getColor("key_profile_label_text"))
        binding.leftImageView.setImageResource(R.drawable.icon_info_moments)

        images.add(binding.photo1)
        images.add(binding.photo2)
        images.add(binding.photo3)
        images.add(binding.photo4)
        images.add(binding.photo5)

        containers.add(binding.frame1)
        containers.add(binding.frame2)
        containers.add(binding.frame3)
        containers.add(binding.frame4)
        containers.add(binding.frame5)

        overlayIcons.add(binding.imageView1)
        overlayIcons.add(binding.imageView2)
        overlayIcons.add(binding.imageView3)
        overlayIcons.add(binding.imageView4)
        overlayIcons.add(binding.imageView5)
    }

    /**
     * Resets slot pos in all three lists at once; any exception, such as an index past the five
     * slots, is caught and printed so the caller's loop keeps going.
     */
    private fun clearItem(pos: Int) {
        try {
            images[pos].setImage(null)
            containers[pos].setBackgroundColor(Color.TRANSPARENT)
            overlayIcons[pos].visibility = GONE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun loadAlbumImages(text: String, uid: Int,visibleToAll: Boolean) {
        binding.leftTextView.text = text

        // A uid of 0 keeps the new label but starts no load.
        if (uid == 0)
            return

        FileLog.debug("onGetAlbumImages  start")

        MomentsProtoController.getInstance(UserConfig.selectedAccount).loadAlbums(visibleToAll, uid, object : MomentsProtoController.AlbumsCallback {
            private fun showAlbumLayout(cell: AlbumPreviewCell) {
                cell.binding.albumLayout.visibility = VISIBLE
            }

            override fun onAlbumsLoaded(albumImages: List<AlbumInfo>) {




                FileLog.debug("onGetAlbumImages  success")

                // Fewer images than before: clear every slot first
                if (albumImages.size < imageCount) {
                    // Example: four images shown before and two returned now gives 2 < 4, so all
                    // five slots are reset, then the downloads refill slots 0 and 1.
                    for (i in 0 until maxImages) {
                        clearItem(i)
                    }
                }

                if (albumImages.isNotEmpty()) {
                    // Showing the strip is posted to the UI thread; an empty result never reaches
                    // this, so the album layout stays as it was.
                    AndroidUtilities.runOnUIThread {
                        showAlbumLayout(this@AlbumPreviewCell)
                    }
                    // Only a non-empty result updates imageCount.
                    imageCount = albumImages.size
                    // Each entry's list index becomes its slot index and is passed with the cell
                    // to AlbumImageCallback.
                    albumImages.indices.forEach { index ->
                        MomentsProtoController.getInstance(UserConfig.selectedAccount).downloadAlbumFile(
                                albumImages[index],
                            AlbumImageCallback(this@AlbumPreviewCell, index),
                                AlbumImageErrorCallback()
                        )
                    }
                }

            }
        }, object : MomentsProtoController.ErrorCallback {
            override fun onError(throwable: Throwable) {
                // A failed load only sets loadFailed and logs; slots and layout keep their current
                // content.
                loadFailed = true
                FileLog.debug("onGetAlbumImages  onError")
            }
        })


    }

    fun setIconVisible(visible: Boolean) {
        // The album strip's start margin follows the icon: 20dp when the icon shows, 21dp when it
        // is gone.
        val id = binding.albumLayout.layoutParams as LinearLayout.LayoutParams
        if (visible) {
            binding.leftImageView.visibility = VISIBLE
            id.leftMargin = AndroidUtilities.dp(20f)
        } else {
            binding.leftImageView.visibility = GONE
            id.leftMargin = AndroidUtilities.dp(21f)
        }
    }

    fun setTextSize(size:Int) {
        // Size is read as sp, so it scales with the user's font setting.
        binding.leftTextView?.setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
    }
}
