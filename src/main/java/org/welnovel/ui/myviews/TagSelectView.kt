/*
 * Builds a vertical tag picker: a title, a RecyclerView with one row per tag group, and a column
 * of select, clear-selection and cancel buttons. Tag items come from MessagesController2, which
 * init asks to load before the adapter reads them. Rows report checks through GroupTagsLayout
 * callbacks into selectedCodes, the working selection. The select button copies that into
 * confirmedCodes and hands it to selectListener, cancel dismisses and rolls selectedCodes back to
 * confirmedCodes, and clear-selection empties both. Because clearOnSelect is true, checking a tag
 * replaces any earlier choice, so selectedCodes never holds more than one code.
 */
package org.welnovel.ui.myviews

import android.content.Context
import android.content.res.Configuration
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.messenger.main.R
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.MessagesController2
import org.welnovel.messenger.databinding.ItemSelectGroupLabelLayoutBinding
import org.welnovel.tgnet.PTRPC2
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper

class TagSelectView(context: Context) : LinearLayout(context) {
    var titleView: TextView? = null
    private var tagList: RecyclerView? = null
    private var adapter: TagAdapter? = null
    var selectButton: TextView? = null
    var cancelSelectButton: TextView? = null
    var cancelButton: TextView? = null
    var selectListener: SelectCallback? = null
    private var emptyView: View? = null
    var editable = false
    /**
     * Turns on checkable tags in every row and makes applyChecked drop earlier codes before adding
     * a newly checked one.
     */
    private val clearOnSelect = true
    /**
     * Working selection of tag codes, changed as rows are checked and read back by isTagChecked on
     * every rebind.
     */
    private var selectedCodes = ArrayList<Int>()
    /**
     * Last selection the user confirmed or cleared; restoreSelection copies it back into
     * selectedCodes when a choice is cancelled.
     */
    private var confirmedCodes = ArrayList<Int>()
    /**
     * One shared instance, set as checkListener on the tags layout of every row.
     */
    private var dataProvider: SelectionHelper = SelectionHelper()
    val loadingView: LoadingView by lazy { LoadingView(context) }
    var mode = Mode.FOR_CREATE


    enum class Mode{
        FOR_CREATE,
        FOR_EDIT
    }

    init {
        orientation = VERTICAL
        titleView = TextView(context)
        titleView!!.setTextSize(15f)
        titleView!!.text = LocaleController.getString("SelectGroupLabel", R.string.SelectGroupLabel)
        titleView!!.gravity = Gravity.CENTER
        titleView!!.setTextColor(Theme2.getColor("textBlackWithWitle"))
        addView(titleView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 50))
        val divider = View(context)
        divider.setBackgroundColor(Theme2.getColor("graySection"))
        addView(divider, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, 1))
        tagList = RecyclerView(context)
        tagList!!.layoutManager = LinearLayoutManager(context)
        adapter = TagAdapter()
        tagList!!.adapter = adapter
        // The height from getListHeight is converted with pxToDp before being passed here, while
        // onConfigurationChanged later writes getListHeight straight into layoutParams.height.
        addView(tagList, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.pxToDp(getListHeight())))

        val pairRows = LinearLayout(context)
        pairRows.orientation = LinearLayout.VERTICAL
        selectButton = TextView(context)
        selectButton!!.setTextSize(15f)
        selectButton!!.text = LocaleController.getString("SelectLabel", R.string.SelectLabel)
        selectButton!!.gravity = Gravity.CENTER
        selectButton!!.setTextColor(Theme2.getColor("key_dayb2b2b2_nightffffff"))
        // Starts in the grey colour that updateButtons and applyChecked use for an empty
        // selection.
        pairRows.addView(selectButton, LayoutHelper.createLinearRow(ViewGroup.LayoutParams.MATCH_PARENT, 50))

        val divider2 = View(context)
        divider2.setBackgroundColor(Theme2.getColor("graySection"))
        pairRows.addView(divider2, LayoutHelper.createLinearDivider(ViewGroup.LayoutParams.MATCH_PARENT, 0.5f))

        cancelSelectButton = TextView(context)
        cancelSelectButton!!.setTextSize(15f)
        cancelSelectButton!!.text = LocaleController.getString("CancelSelectLabel", R.string.CancelSelectLabel)
        cancelSelectButton!!.gravity = Gravity.CENTER
        cancelSelectButton!!.setTextColor(Theme2.getColor("key_group_tagSelectButton"))
        // Hidden until the selection holds at least one code; updateButtons toggles it.
        cancelSelectButton!!.visibility = GONE
        pairRows.addView(cancelSelectButton, LayoutHelper.createLinearRow(ViewGroup.LayoutParams.MATCH_PARENT, 50))
        val divider3 = View(context)
        divider3.setBackgroundColor(Theme2.getColor("graySection"))
        pairRows.addView(divider3, LayoutHelper.createLinearDivider(ViewGroup.LayoutParams.MATCH_PARENT, 0.5f))
        cancelButton = TextView(context)
        cancelButton!!.setTextSize(15f)
        cancelButton!!.text = LocaleController.getString("cancel", R.string.cancel)
        cancelButton!!.gravity = Gravity.CENTER
        cancelButton!!.setTextColor(Theme2.getColor("textBlackWithWitle"))
        pairRows.addView(cancelButton, LayoutHelper.createLinearRow(ViewGroup.LayoutParams.MATCH_PARENT, 50))
        addView(pairRows, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        bindClickListeners()
        // The adapter reads whatever getTagItems returns at this moment, and update is called
        // nowhere else in this class, so later items only show if update runs again.
        MessagesController2.getInstance().loadTagItems(true)
        adapter!!.update()
    }

    /**
     * Keeps the clear button and the select colour in step with whether anything is selected, then
     * rebinds all rows so each tag re-reads its checked state through isSelected.
     */
    private fun updateButtons() {
        if (selectedCodes.isNotEmpty()) {
            cancelSelectButton?.visibility = View.VISIBLE
            selectButton?.setTextColor(Theme2.getColor("key_group_tagSelectButton"))
        } else {
            cancelSelectButton?.visibility = View.GONE
            selectButton?.setTextColor(Theme2.getColor("key_dayb2b2b2_nightffffff"))
        }
        adapter?.notifyDataSetChanged()
    }

    private fun updateEmptyView(show: Boolean) {
        // Shows the view only when a check leaves exactly one code, and hides it only when an
        // uncheck leaves none.
        if (show && selectedCodes.size == 1) {
            emptyView?.visibility = View.VISIBLE
        } else if (!show && selectedCodes.size == 0) {
            emptyView?.visibility = View.GONE
        }
    }

    private fun getListHeight(): Int {
        // Landscape keeps dp(210f) off the screen height, portrait dp(250f). For example, with a
        // display height of 2000 px and dp(250f) coming to 750 px, the list gets 1250 px.
        return AndroidUtilities.displaySize.y - AndroidUtilities.dp((if (AndroidUtilities.displaySize.x > AndroidUtilities.displaySize.y) 10 else 50) + 200f)
    }

    private fun onConfirmClick(v: View) {
        // Confirming an empty selection does nothing and leaves confirmedCodes untouched.
        if (selectedCodes.isEmpty()) return
        confirmedCodes.clear()
        confirmedCodes.addAll(selectedCodes)
        // The listener receives the selectedCodes list itself, not a copy, so later edits to the
        // selection show through any reference it keeps.
        selectListener?.onSelected(selectedCodes)
        updateButtons()
    }

    private fun onCancelClick(v: View) {
        // Dismiss runs before the rollback, so the listener sees the view while it still holds the
        // unconfirmed choice.
        selectListener?.dismiss()
        restoreSelection()
    }

    private fun onClearClick(v: View) {
        selectedCodes.clear()
        confirmedCodes.clear()
        // Reports an empty list. Because confirmedCodes is also emptied, a later cancel cannot
        // bring back the earlier choice.
        selectListener?.onSelected(selectedCodes)
        updateButtons()
    }

    private fun bindClickListeners() {
        selectButton?.setOnClickListener { v -> onConfirmClick(v) }
        cancelButton?.setOnClickListener { v -> onCancelClick(v) }
        cancelSelectButton?.setOnClickListener { v -> onClearClick(v) }
    }


    /**
     * Public so a host can undo unconfirmed checks. updateButtons then redraws the rows so their
     * checks match the restored codes.
     */
    fun restoreSelection() {
        selectedCodes.clear()
        selectedCodes.addAll(confirmedCodes)
        updateButtons()
    }

    private fun isSelected(code: Int): Boolean {
        return selectedCodes.contains(code)
    }

    interface SelectCallback {
        fun onSelected(codes: ArrayList<Int>)
        fun dismiss()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Recomputes the list height for the new screen size, since getListHeight depends on
        // orientation.
        val layoutParams = tagList?.layoutParams
        layoutParams?.height = getListHeight()
        tagList?.layoutParams = layoutParams
        requestLayout()
    }

    // Only four fifths of the offered height are passed on.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the size part of the height spec is scaled by 4/5; the mode is kept as it was.
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec) * 4 / 5
        // For example, an AT_MOST spec of 1000 px becomes AT_MOST 800 px; integer division turns
        // 999 into 799.
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(heightSize, View.MeasureSpec.getMode(heightMeasureSpec)))
    }

    inner class ItemView(context: Context) : FrameLayout(context) {
        private var data: PTRPC2.TagItem? = null
        private val binding: ItemSelectGroupLabelLayoutBinding

        init {
            binding = ItemSelectGroupLabelLayoutBinding.inflate(LayoutInflater.from(context), this, true)
            binding.typeName.setTextColor(Theme2.getColor("key_global_general_text_color"))
            binding.divider.setBackgroundColor(Theme2.getColor("key_group_label_divider"))
            binding.groupTagsLayout.setMaxLines(2)
            binding.groupTagsLayout.setCheckable(true)
            binding.typeIcon.getImageReceiver().setColorFilter(PorterDuffColorFilter(Theme2.getColor("key_global_light_color"), PorterDuff.Mode.MULTIPLY))
            binding.groupTagsLayout.setCheckable(clearOnSelect)
            // The checked state itself stays in this view's selectedCodes; each row only reports
            // changes and asks back through selectionCallback.
            binding.groupTagsLayout.checkListener = dataProvider
        }

        fun bind(data: PTRPC2.TagItem?) {
            this.data = data
            // Only PT_tagSubject items get an icon set here; for other items the icon is left
            // unchanged.
            if (data is PTRPC2.PT_tagSubject) {
                binding.typeIcon.setImage(getSubjectPhotoLocation(data.subject), null, null, null)
            }
            binding.typeName.text = getSubjectName()
            // A new callback is made on every bind so it resolves indexes against the data bound
            // to this row.
            binding.groupTagsLayout.selectionCallback = object : GroupTagsLayout.TagSelectionListener {
                override fun onTagSelected(isChecked: Boolean, index: Int) {
                    applyChecked(index, isChecked)
                }

                override fun isTagChecked(index: Int): Boolean {
                    val tag = getTagField(index)
                    if (tag != null)
                        return isSelected(tag.code)
                    return false
                }

            }
            binding.groupTagsLayout.title = getSubjectName()
            // Tag names are fetched lazily by index; getTagNameAt returns an empty string for
            // out-of-range indexes or fields that are not Tag.
            binding.groupTagsLayout.setTags(getTagCount()) { index -> getTagNameAt(index) }
        }


        private fun getSubjectName(): String {
            // Gives an empty string unless the data is a PT_tagSubject whose subject is a Tag.
            return if (data is PTRPC2.PT_tagSubject && (data as PTRPC2.PT_tagSubject).subject is PTRPC2.Tag) {
                ((data as PTRPC2.PT_tagSubject).subject as PTRPC2.Tag).name
            } else {
                ""
            }
        }

        private fun getTagCount(): Int {
            if (data is PTRPC2.PT_tagSubject) {
                return (data as PTRPC2.PT_tagSubject).tagFields.size
            }
            return 0
        }

        private fun getTagNameAt(index: Int): String {
            if (data != null && data is PTRPC2.PT_tagSubject) {
                val tagFields = (data as PTRPC2.PT_tagSubject).tagFields
                if (index >= 0 && index < tagFields.size) {
                    val base = tagFields[index]
                    if (base is PTRPC2.Tag) {
                        return base.name
                    }
                }
            }
            return ""
        }

        private fun getSubjectPhotoLocation(subject: PTRPC2.TagBase): TLRPC.FileLocation? {
            if (subject is PTRPC2.Tag) {
                val photo = subject.profilePhoto
                val sizes = photo?.sizes ?: return null
                // Takes the first photo size that has a location. It returns null when the subject
                // is not a Tag, has no photo, or no size has a location.
                for (i in sizes.indices) {
                    if (sizes[i].location != null) {
                        return sizes[i].location
                    }
                }
            }
            return null
        }

        private fun getTagField(index: Int): PTRPC2.Tag? {
            if (data is PTRPC2.PT_tagSubject) {
                // Unlike getTagNameAt there is no range or type check: index must lie in 0 until
                // getTagCount, and the field must be a Tag or null, or the get or the cast throws.
                return (data as? PTRPC2.PT_tagSubject)?.tagFields?.get(index) as PTRPC2.Tag?
            }
            return null
        }

        private fun applyChecked(index: Int, isChecked: Boolean) {
            val tag = getTagField(index)
            if (tag != null) {
                if (isChecked) {
                    // Replaces the selection rather than adding to it. For example, with
                    // selectedCodes [5], checking code 9 leaves [9].
                    if (clearOnSelect) {
                        selectedCodes.clear()
                    }
                    selectedCodes.add(tag.code)
                    selectButton?.setTextColor(Theme2.getColor("key_group_tagSelectButton"))
                } else {
                    selectedCodes.remove(tag.code)
                    // After an uncheck, clearOnSelect leaves the list empty, so the select button
                    // goes back to grey.
                    selectButton?.setTextColor(Theme2.getColor("key_dayb2b2b2_nightffffff"))
                }
            }
            // Runs even when no tag was found at the index, using only the check flag and the
            // current selection size.
            updateEmptyView(isChecked)
        }
    }

    inner class TagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<PTRPC2.TagItem>? = null
        override fun getItemCount(): Int {
            // A null list, before the first update, counts as zero rows.
            return if (items != null) items!!.size else 0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Skips positions past the current list so a stale bind cannot index beyond items.
            if (position >= itemCount) return
            val itemView = holder.itemView as ItemView
            val item = items?.get(position)
            itemView.bind(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val context = parent.context
            // There is only one view type, so every holder wraps an ItemView, which
            // onBindViewHolder casts back to.
            val itemView = ItemView(context)
            val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            itemView.layoutParams = layoutParams
            return object : RecyclerView.ViewHolder(itemView) {}
        }

        fun update() {
            items = MessagesController2.getInstance().getTagItems()
            // Rebinds all rows, since the new list may differ in length and order from the
            // previous one.
            notifyDataSetChanged()
        }
    }
}
