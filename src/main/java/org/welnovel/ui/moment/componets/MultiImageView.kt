/*
 * Lays out up to a grid of moment images, choosing a single sized image or rows of 2 or 3 square
 * cells from the list size. setImageList stores the list, derives the cell size from the shared
 * containerWidth and calls layoutImages, which rebuilds all child rows and GifImageView cells. If
 * containerWidth is still 0, only an empty placeholder is added; onMeasure later captures an exact
 * width and calls setImageList again. Each cell loads a thumbnail by file key or its local file
 * name, and clicks are debounced before reaching the listener with the cell's index.
 */
package org.welnovel.ui.moment.componets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextPaint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.annotation.RequiresApi
import com.potato.messenger.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.FileLog
import org.welnovel.messenger.MomentsProtoController
import org.welnovel.messenger.UserConfig
import org.welnovel.ui.components.BackupImageView
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM

/**
 * 九宫格自定义View 根据图片的数量自动选择对应的布局
 */
class MultiImageView : LinearLayout {

    /** 子View的宽度 */
    private var imageSize: Int = 0
    /** View的间距 */
    private val spacing = AndroidUtilities.dp(3f)//图片之间的间距
    /**
     * Index into this list is the position passed to clicks and used by createImageView.
     */
    private var fileList: List<org.welnovel.ui.moment.db.dbmodel.MomentFileDM>? = null
    /**
     * Becomes 2 for exactly four images, otherwise 3; reused as the modulus for first-column
     * detection.
     */
    private var columnCount = 3//列数
    private var rowHeight: Int = 0 //行高
    /**
     * Cleared on every rebuild; left empty when no width was known, which onMeasure uses as the
     * signal to rebuild.
     */
    val imageViews = ArrayList<BackupImageView>()
    private var wrapParams: LinearLayout.LayoutParams? = null
    /**
     * Built by initLayoutParams and shared by every cell that uses them, so they change for all
     * cells together.
     */
    private var squareParams: LinearLayout.LayoutParams? = null
    private var marginParams: LinearLayout.LayoutParams? = null
    private var rowParams: LinearLayout.LayoutParams? = null

    private var itemClickListener: OnItemClickListener? = null
    /**
     * Shared by all cells of this view, so a click on any cell blocks clicks on the others for 200
     * ms.
     */
    private var lastClickTime = 0L
    /**
     * Returned by the getTag override instead of the View's own tag.
     */
    var tagValue : String? = null
        get() {
            return field
        }
        set(v) {
            field = v
        }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)


    companion object {
        // Shared by every MultiImageView instance; set from the first exact nonzero width and not
        // reset here.
        var containerWidth: Int = 0
    }


    /**
     * Creates a cell, sizes it as a grid square or a single free-sized image, and starts loading
     * its picture.
     */
    private fun createImageView(position: Int, isGroupImage: Boolean): BackupImageView {
        val moFile = fileList!![position]
        val imageView = GifImageView(getContext())

        // A videoDuration of "1" also shows the GIF badge.
        if (AndroidUtilities.isGifFile(moFile.fileName) || (!TextUtils.isEmpty(moFile.videoDuration) && "1" == moFile.videoDuration)) {
            imageView.isGif = true
        }


        imageViews.add(imageView)
        if (isGroupImage) {//多张图片
            // The first cell of each row gets no left margin, e.g. position 4 with 3 columns gives
            // 4 % 3 = 1, so it uses the spaced params.
            imageView.layoutParams = if (position % columnCount == 0) squareParams else marginParams
        } else {
            // Single image: default box 2*imageSize, capped at 3*imageSize, with the short side
            // from the aspect ratio clamped to 16:9.
            var finalWidth = 2* imageSize.toFloat()
            var finalHeight =  2* imageSize.toFloat()
            val maxWidth = 3 * imageSize.toFloat()
            val maxHeight = 3 * imageSize.toFloat()

            val width = moFile.width.toFloat()
            val height = moFile.height.toFloat()

            var ratio = 1f
            if (width>height) {
                ratio = width/height
            }else if (height>width) {
                ratio = height/width
            }
            if (height>width){
                FileLog.debug("width height: h>w, wh:$width $height")
                // Smaller images keep the default height, so they are scaled up; e.g. imageSize
                // 300 and a 600x1800 image: 1800 exceeds 900, so height 900.
                if (height>=finalHeight)  {//h 太小时保持默认高度
                    if (height>maxHeight) {
                        finalHeight = maxHeight
                    }else{
                        finalHeight = height
                    }
                }
                // Continuing that example, ratio 3 exceeds 16/9, so width is 900*9/16, about 506;
                // a zero width makes ratio infinite and takes this branch too.
                if (ratio>16/9f) {
                    finalWidth = finalHeight/(16/9f)
                }else{
                    finalWidth = finalHeight/ratio
                }
            }else if (width>height) {
                FileLog.debug("width height: w>h, wh:$width $height")
                if (width>=finalWidth)  {//w 太小时保持默认宽度
                    if (width>maxWidth) {
                        finalWidth = maxWidth
                    }  else {
                        finalWidth = width
                    }
                }
                if (ratio>16/9f) {
                    finalHeight = finalWidth/(16/9f)
                }else {
                    finalHeight = finalWidth/ratio
                }

            }else{
                FileLog.debug("width height: h=w, wh:$width $height")

                // Equal sides, including 0x0, become a square of the default size when small, else
                // min(side, 3*imageSize).
                if (width<finalWidth)  {//w 太小
                    finalHeight = finalWidth
                }  else {
                    if (width>maxHeight) {
                        finalHeight = maxHeight

                    }else{
                        finalHeight = width
                    }
                    finalWidth = finalHeight
                }
            }
            FileLog.debug("width height:  $finalWidth $finalHeight")
            imageView.layoutParams =
            LinearLayout.LayoutParams(finalWidth.toInt(), finalHeight.toInt())
        }

        imageView.setPlaceholderResource(R.drawable.shape_videocover)
        // The thumbnail key wins over the file name; it is downloaded and set on success, while
        // other download outcomes leave the placeholder.
        if (!TextUtils.isEmpty(moFile.thumbnailFileKey) ) {
            if ( imageView.getImageKey()==null ||  imageView.getImageKey() != moFile.thumbnailFileKey){

                imageView.setImageKey(moFile.thumbnailFileKey)
                loadThumbnail(moFile, imageView, true)
            }
        } else if (!TextUtils.isEmpty(moFile.fileName)) {
            if ( imageView.getImageKey()==null || moFile.fileName != imageView.getImageKey()){
               imageView.setImageKey(moFile.fileName)
                imageView.setImage(moFile.fileName, "", null)
            }

        }

        // The listener captures the index into fileList, not the cell's row or column.
        imageView.setOnClickListener(ImageClickListener(position))

        return imageView
    }

    private fun initLayoutParams() {
        wrapParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        squareParams = LinearLayout.LayoutParams(imageSize, imageSize)

        marginParams = LinearLayout.LayoutParams(imageSize, imageSize)
        marginParams!!.setMargins(spacing, 0, 0, 0)

        rowParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Always starts from empty children, so repeated calls never duplicate cells.
     */
    private fun layoutImages() {
        orientation = VERTICAL
        removeAllViews()

        imageViews.clear()

        // A bare View stands in until onMeasure learns the width.
        if (containerWidth == 0) {
            addView(View(context))
            return
        }
        if (fileList == null || fileList!!.isEmpty()) return

        if (fileList!!.size == 1) {
            addView(createImageView(0, false))
        } else {
            val size = fileList!!.size
            // E.g. 4 images give 2x2, 5 give 3 columns.
            columnCount = if (size == 4) 2 else 3//直接根据图片数来定的列数
            // Ceiling division: 5 images with 3 columns give 1 + 1 = 2 rows; 7 give 3.
            val rowCount = size / columnCount + if (size % columnCount > 0) 1 else 0 //根据列数算出行数

            for (row in 0 until rowCount) {
                val rowLayout = LinearLayout(this.context)
                rowLayout.orientation = HORIZONTAL
                rowLayout.layoutParams = rowParams

                if (row != 0)
                    rowLayout.setPadding(0, spacing, 0, 0)

                var columnCount: Int
                // Only the last row may be short: 5 images leave 5 % 3 = 2 cells in row 2, while
                // full rows keep all columns.
                if (size % this.columnCount == 0) {
                    columnCount = this.columnCount
                } else {
                    columnCount = size % this.columnCount
                }

                if (row != rowCount - 1) {
                    columnCount = this.columnCount
                }

                addView(rowLayout)

                // Cells are filled row by row, so row 1 with 3 columns starts at index 3.
                val rowOffset = row * this.columnCount
                for (column in 0 until columnCount) {
                    val imageView = createImageView(column + rowOffset, true)

                    rowLayout.addView(imageView)
                }
            }
        }
    }

    /**
     * Uses the currently selected account's controller; the download callback sets the returned
     * path on this cell.
     */
    private fun loadThumbnail(moFile: MomentFileDM, imageView: BackupImageView, start: Boolean) {
        MomentsProtoController.getInstance(UserConfig.selectedAccount).downloadFile(
            moFile,
            { path -> imageView.setImage(path, "", null) },
            { },
            { },
            1
        )
    }


    /**
     * Returns the size only for EXACTLY; AT_MOST yields min(0, size), which is 0, as does
     * UNSPECIFIED.
     */
    private fun measureSize(i: Int): Int {
        val mode = MeasureSpec.getMode(i)
        val size = MeasureSpec.getSize(i)

        return if (mode == MeasureSpec.EXACTLY) {
            size
        } else if (mode == MeasureSpec.AT_MOST)
            Math.min(0, size)
        else
            0
    }

    override fun getTag(): Any? {
        return tagValue
    }

    /**
     * A null list throws; an empty list clears the view and adds nothing.
     */
    fun setImageList(imageList: List<MomentFileDM>?) {
        if (imageList == null) {
            throw IllegalArgumentException("imageList is null...")
        }

        this.fileList = imageList
        if (containerWidth > 0) {
            // E.g. containerWidth 1000 and spacing 9px give (1000 - 18) / 3 = 327 per cell.
            imageSize = (containerWidth - spacing * 2) / 3//宽度减去间距除以3
            rowHeight = containerWidth*2/3
            initLayoutParams()
        }
        layoutImages()
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        itemClickListener = onItemClickListener
    }

    /**
     * Building children before super.onMeasure lets the new cells be measured in the same pass.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (containerWidth == 0) {
            val width = measureSize(widthMeasureSpec)
            if (width > 0) {
                containerWidth = width
                if (fileList != null && !fileList!!.isEmpty()) {
                    setImageList(fileList)
                }
            }
        } else if (imageViews.isEmpty() && fileList != null && !fileList!!.isEmpty()) {
            // Covers a list set while the width was unknown in another instance that has since set
            // the shared width.
            setImageList(fileList)
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    private inner class ImageClickListener internal constructor(private val position: Int) : View.OnClickListener {

        override fun onClick(v: View) {
            // Clicks within 200 ms of the last accepted one are dropped.
            if (System.currentTimeMillis() - lastClickTime < 200) {
                return
            }
            lastClickTime = System.currentTimeMillis()

            itemClickListener?.onItemClick(v, position)

        }

    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Draws a rounded "GIF" badge in the bottom-right corner when isGif is set.
     */
    class GifImageView(context: Context) : BackupImageView(context) {

        var isGif = false
        var fillPaint = Paint()
        var textPaint = TextPaint()

        init {
            fillPaint.isAntiAlias = true
            fillPaint.style = Paint.Style.FILL
            fillPaint.color = context.getColor(R.color.color73323232)

            textPaint.color = context.getColor(R.color.white)
            textPaint.isAntiAlias = true
            textPaint.textSize = AndroidUtilities.dp(11f).toFloat()
        }


        @RequiresApi(android.os.Build.VERSION_CODES.LOLLIPOP)
        override fun onDraw(canvas: Canvas) {
            super.onDraw(canvas)

            if (isGif) {
                // Badge spans 42dp to 5dp from the right and 20dp to 6dp from the bottom.
                canvas.drawRoundRect(
                    this.measuredWidth.toFloat() - AndroidUtilities.dp(42f),
                    this.measuredHeight.toFloat() - AndroidUtilities.dp(20f),
                    this.measuredWidth.toFloat() - AndroidUtilities.dp(5f),
                    this.measuredHeight.toFloat() - AndroidUtilities.dp(6f),
                    AndroidUtilities.dp(7.5f).toFloat(),
                    AndroidUtilities.dp(7.5f).toFloat(),
                    fillPaint
                )


                // Text is centred about 24dp from the right edge, close to the badge's midpoint,
                // with its baseline 9dp above the bottom.
                canvas.drawText(
                    "GIF",
                    this.measuredWidth - AndroidUtilities.dp(24f) - textPaint.measureText("GIF") / 2,
                    this.measuredHeight.toFloat() - AndroidUtilities.dp(9f),
                    textPaint
                )
            }

        }

    }

}
