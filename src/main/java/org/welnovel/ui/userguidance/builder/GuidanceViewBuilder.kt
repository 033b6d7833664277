/*
 * Creates the building blocks of a guidance screen: a spotlight overlay, a white-text button, a
 * row of one or two images and centered white tip text. createHighlightOverlay stacks a background
 * view in a FrameLayout. Above that it adds either a bitmap snapshot of the target view or, for
 * STYLE_HIGHLIGHT_VIEW, the target view itself. The snapshot is taken later, inside a
 * global-layout listener on the target, once the target has been measured. The snapshot is then
 * placed at the target's on-screen coordinates. Every builder needs a non-null context:
 * createHighlightOverlay throws an Exception, and createButton and createTipText use context!!.
 */
package org.welnovel.ui.userguidance.builder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import hppz.izmzo.tezssysh.R
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.components.RequestDelegate
import org.welnovel.ui.userguidance.GuidanceViewFactory

internal class GuidanceViewBuilder(val context: Context?) : GuidanceViewFactory {

    companion object Companion {

        /**
         * The style codes below are used by createHighlightOverlay. Circle and curved choose a
         * background drawable and a bitmap snapshot of the target, while STYLE_HIGHLIGHT_VIEW adds
         * the target view itself and uses no background drawable.
         */
        const val STYLE_CIRCLE = 0

        const val STYLE_CURVED = 1

        const val STYLE_HIGHLIGHT_VIEW = 2

        /**
         * The factories pass this width and BUTTON_HEIGHT to LayoutHelper.createLinear for their
         * action buttons.
         */
        const val BUTTON_WIDTH = 113

        const val BUTTON_HEIGHT = 38


    }


    /**
     * The result is the same as createIconRow with no extra top margin on the second image.
     */
    override fun createIconPair(resId1: Int, spaceWidth: Int, resId2: Int): View {
        return createIconRow(resId1, spaceWidth, resId2, 0)

    }

    /**
     * This wraps createButton with no callback.
     */
    fun createDefaultButton(text: String, bgResId: Int): Button {
        return createButton(text, bgResId, null)

    }


    /**
     * This wraps createHighlightOverlay with no callback.
     */
    fun createOverlay(style: Int, needHeightLight: View?): View {
        return createHighlightOverlay(style, needHeightLight, null)

    }


    override fun createHighlightOverlay(
        style: Int,
        needHeightLight: View?,
        callback: RequestDelegate?
    ): View {
        if (context == null) {
            throw Exception("context cannot be null!")
        }

        val bgView = View(context)
        val arrowView = ImageView(context)
        // This is set only from inside the layout listener, once a snapshot has been drawn.
        var cacheBitmap: Bitmap? = null
        // With no target there is no snapshot, and the background is dimmed to 0.3 alpha.
        if (needHeightLight == null) {
            bgView.alpha = 0.3f

        } else {

            if (style != STYLE_HIGHLIGHT_VIEW) {
                val observer = needHeightLight.viewTreeObserver
                // The listener runs after each layout pass until it is removed. It does its work
                // only when the target has a nonzero size and arrowView has FrameLayout params,
                // which the container's addView generates when it adds arrowView.
                observer.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        try {
                            val params = arrowView.layoutParams as? FrameLayout.LayoutParams
                            if (params != null && needHeightLight.width > 0 && needHeightLight.height > 0) {
                                val location = IntArray(2)
                                // The screen coordinates become the margins directly. For example,
                                // a target at (980, 120) that is 40 tall gets leftMargin 980,
                                // topMargin 120 and height 40.
                                needHeightLight.getLocationOnScreen(location)
                                //截取高亮View的图像
                                val bitmap = Bitmap.createBitmap(
                                    needHeightLight.width,
                                    needHeightLight.height,
                                    Bitmap.Config.ARGB_8888
                                )
                                // The target draws itself into a bitmap of exactly its own width
                                // and height.
                                needHeightLight.draw(Canvas(bitmap))
                                cacheBitmap = bitmap

                                params.width = needHeightLight.width
                                params.height = needHeightLight.height
                                params.leftMargin = location[0]
                                params.topMargin = location[1]
                                when (style) {
                                    STYLE_CURVED -> {
                                        // The curved style grows 10 above and 10 below the target.
                                        // Continuing the example, height 40 becomes 60 and
                                        // topMargin 120 becomes 110.
                                        params.height = needHeightLight.height + 10 * 2
                                        params.topMargin = location[1] - 10
                                        bgView.setBackground(
                                            bgView.context.resources.getDrawable(
                                                R.drawable.curved_edge_bg
                                            )
                                        )
                                    }
                                    STYLE_CIRCLE -> {
                                        bgView.setBackground(
                                            bgView.context.resources.getDrawable(
                                                R.drawable.circle_bg
                                            )
                                        )
                                    }
                                }
                                // Assigning the params back is what applies the new size and
                                // margins to arrowView.
                                arrowView.layoutParams = params
                                arrowView.setImageBitmap(bitmap)
                            }
                        } finally {
                            // The listener is removed in finally once the view is measured and
                            // the params exist, so it runs at most once then even if drawing throws.
                            val ready = arrowView.layoutParams is FrameLayout.LayoutParams &&
                                needHeightLight.width > 0 && needHeightLight.height > 0
                            if (ready && observer.isAlive) {
                                observer.removeOnGlobalLayoutListener(this)
                            }
                        }
                    }
                })
            }
        }

        // A FrameLayout draws its children in the order they are added, so bgView lies beneath the
        // snapshot or the target.
        val container = FrameLayout(context)

        //聚光灯效果
        when (style) {
            // For STYLE_HIGHLIGHT_VIEW neither branch matches, so bgView has no background
            // drawable.
            STYLE_CIRCLE -> {
                bgView.setBackground(
                    context.resources.getDrawable(
                        R.drawable.circle_bg
                    )
                )
            }
            STYLE_CURVED -> {
                bgView.setBackground(
                    context.resources.getDrawable(
                        R.drawable.curved_edge_bg
                    )
                )
            }
        }

        container.addView(bgView)

        // In the dark theme the background gets alpha 0.4 and the snapshot view is never added. In
        // the light theme the snapshot is added for circle and curved styles.
        if (Theme2.isDarkTheme()) {
            bgView.alpha = 0.4f
        } else {
            if (style != STYLE_HIGHLIGHT_VIEW) {
                container.addView(arrowView)
            }
        }

        // The target view itself joins the container, so it must have no parent yet, or else
        // addView throws IllegalStateException.
        if (style == STYLE_HIGHLIGHT_VIEW) {
            if (needHeightLight != null) {
                container.addView(needHeightLight)
            }
        }

        if (cacheBitmap != null) {
            cacheBitmap?.recycle()
        }

        return container
    }

    /**
     * The button has white text at 14 dip, no forced capitals and a background taken from bgResId.
     */
    override fun createButton(text: String, bgResId: Int, callback: RequestDelegate?): Button {
        val button = Button(context)
        button.text = text
        button.gravity = Gravity.CENTER
        button.setTextColor(context!!.resources.getColor(R.color.colorffffff))
        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
        button.background = context.resources.getDrawable(bgResId)

        button.isAllCaps = false
        return button
    }

    /**
     * 创建点睛图
     */
    override fun createIconRow(resId1: Int, spaceWidth: Int, resId2: Int, res2TopMargin: Int): View {
        val rowLayout = LinearLayout(context)
        rowLayout.orientation = LinearLayout.HORIZONTAL

        val imageView = ImageView(context)
        imageView.setImageResource(resId1)
        var row1Params = LayoutHelper.createLinear(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP
        )
        rowLayout.addView(imageView, row1Params)

        if (spaceWidth > 0) {
            var view = View(context)
            val row2Params = LayoutHelper.createLinear(spaceWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
            rowLayout.addView(view, row2Params)
        }

        if (resId2 != 0) {
            var name2Image = ImageView(context)
            name2Image.setImageResource(resId2)

            // The top margin is applied only when it is nonzero. Otherwise the second image is
            // added with the row's default params.
            if (res2TopMargin != 0) {
                val row3Params = LayoutHelper.createLinear(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    0f,
                    res2TopMargin.toFloat(),
                    0f,
                    0f
                )
                rowLayout.addView(name2Image, row3Params)
            } else {
                rowLayout.addView(name2Image)
            }
        }

        return rowLayout
    }

    /**
     * 创建提示文案
     */
    override fun createTipText(tips: CharSequence): TextView {
        val textView = TextView(context)
        textView.setText(tips)
        textView.gravity = Gravity.CENTER_HORIZONTAL
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
        textView.setTextColor(context!!.resources.getColor(R.color.colorffffff))
        return textView
    }


}
