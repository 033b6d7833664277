/*
 * Shows a list of tag subjects, each as one row with an icon, a name and its fields drawn as
 * checkable tags, and collects the codes of the checked fields. The fragment registers for two
 * notifications when it is created and removes them when it is destroyed. createView builds the
 * list with a loading overlay on top, fills it from tagStore and then calls
 * tagStore.setLoading(true). A didLoadedTags notification hides the overlay and refreshes the
 * rows. Checking or unchecking a tag edits selectedCodes, which the Done item hands to the
 * listener.
 */
package org.welnovel.ui.chat

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.R
import org.welnovel.messenger.databinding.ItemSelectGroupLabelLayoutBinding
import org.welnovel.tgnet.PTRPC2.PT_tagSubject
import org.welnovel.tgnet.PTRPC2.TagEntry
import org.welnovel.tgnet.PTRPC2.TagField
import org.welnovel.tgnet.PTRPC2.TagItem
import org.welnovel.tgnet.TLRPC
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.Theme2
import org.welnovel.ui.components.LayoutHelper
import org.welnovel.ui.myviews.GroupTagsLayout
import org.welnovel.ui.myviews.LoadingView
import org.welnovel.ui.myviews.SelectionHelper

class TagSelectActivity : BaseFragment(), NotificationCenter.NotificationCenterDelegate {
    enum class SelectMode {
        FOR_CREATE, FOR_EDIT
    }

    /**
     * Receives the fragment's own selectedCodes list rather than a copy, so later edits by the
     * fragment show up in it.
     */
    interface SelectionListener {
        fun onSelected(codes: ArrayList<Int>)
    }

    /**
     * When this is null, tapping Done has no effect.
     */
    var listener: SelectionListener? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: TagAdapter? = null
    var mode = SelectMode.FOR_CREATE
    private var doneTextView: TextView? = null
    /**
     * Always true, so every tag group is checkable, and each new pick clears the earlier codes
     * first.
     */
    private val multiSelect = true
    /**
     * Can hold duplicates, because addSelectedCodes appends without checking; remove takes out
     * only the first match.
     */
    var selectedCodes = ArrayList<Int>()
    /**
     * Built on first use, which is in createView; reading it before the fragment has a context
     * throws at the !! operator.
     */
    val loadingView: LoadingView by lazy {
        LoadingView(context!!)
    }

    /**
     * One instance is shared as the check listener of every row.
     */
    private var selectionHelper = SelectionHelper()

    /**
     * A linear scan, run once for each tag whose checked state a row asks for.
     */
    private fun containsCode(code: Int): Boolean {
        return selectedCodes.contains(code)
    }

    // Highlights "Done" once the first code is picked and dims it again when none are left.
    private fun updateDoneColor(force: Boolean) {
        // A picked tag always leaves exactly one code (the list is cleared and then added to), so
        // every pick highlights; for example, an empty list plus a pick of code 7 gives [7] with
        // size 1.
        if (force && selectedCodes.size == 1) {
            doneTextView?.setTextColor(Theme2.getColor("actionBarDefaultIcon"))
        } else if (!force && selectedCodes.size == 0) {
            doneTextView?.setTextColor(Theme2.getColor("text_subTitle"))
        }
    }

    /**
     * Each observer added here is removed in onFragmentDestroy.
     */
    override fun onFragmentCreate(): Boolean {
        notificationCenter.addObserver(this, NotificationCenter.didLoadedTags)
        notificationCenter.addObserver(this, NotificationCenter.reloadGroupCode)
        return true
    }

    override fun onFragmentDestroy() {
        super.onFragmentDestroy()
        notificationCenter.removeObserver(this, NotificationCenter.didLoadedTags)
        notificationCenter.removeObserver(this, NotificationCenter.reloadGroupCode)
    }

    /**
     * Null or empty input changes nothing. Codes added before the rows bind come out as checked
     * tags, because isTagChecked reads this list.
     */
    fun addSelectedCodes(selcodes: ArrayList<Int>?) {
        if (selcodes.isNullOrEmpty()) {
            return
        }
        val size = selcodes.size
        for (i in 0 until size) {
            selectedCodes.add(selcodes[i])
        }
    }

    override fun createView(context: Context?): View? {
        // With no context there is no view to build, so null is returned.
        if(context == null) return null
        actionBar.title = LocaleController.getString("SelectGroupLabel", R.string.SelectGroupLabel)
        actionBar.setDefaultStyle()
        actionBar.setAllowOverlayTitle(true)
        actionBar.setBackButtonImage(R.drawable.ic_ab_back)
        // Id 1 here must match the Done branch in onItemClick; the item starts dimmed until
        // something is picked.
        doneTextView = actionBar.menu.addTextItem(1, LocaleController.getString("Done", R.string.Done)) as TextView
        doneTextView?.setTextColor(Theme2.getColor("text_subTitle"))
        actionBar.setActionBarMenuListener(object : ActionBar.ActionBarMenuListener() {
            override fun onItemClick(id: Int) {
                when (id) {
                    -1 -> finishFragment()
                    // Done does not close the fragment; only the -1 branch calls finishFragment.
                    1 ->
                        listener?.onSelected(selectedCodes)
                }
            }
        })
        fragmentView = FrameLayout(context)
        recyclerView = RecyclerView(context)
        recyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = TagAdapter()
        recyclerView?.adapter = adapter
        (fragmentView as FrameLayout)?.addView(recyclerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))

        (fragmentView as FrameLayout).addView(loadingView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT))

        // Shows whatever tags the store already holds, which may be none, before loading is
        // requested on the next line.
        adapter?.update()

        tagStore.setLoading(true)
        return fragmentView
    }

    /**
     * Runs for the two observers registered in onFragmentCreate.
     */
    override fun didReceivedNotification(id: Int, account: Int, vararg args: Any?) {
        if (id == NotificationCenter.didLoadedTags) {
            // The overlay is hidden on every load notification, even one with no arguments.
            loadingView.hide()
            // setLoading(false) happens only when the first argument is exactly true.
            if (args.isNotEmpty() && args[0] == true) {
                tagStore.setLoading(false)
            }
            (recyclerView?:return).post {
                adapter?.update()
            }
        } else if (id == NotificationCenter.reloadGroupCode) {
            reloadData()
        }
    }

    // The group codes changed on the server: the tags are asked for again.
    private fun reloadData() {
        tagStore.setLoading(true)
    }

    /**
     * Has a single view type; its rows come from tagStore.getTags() each time update runs.
     */
    inner class TagAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var items: List<TagItem>? = null
        override fun getItemCount(): Int {
            return items?.size?:0
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // Positions past the current item count are ignored.
            if (position >= itemCount) return
            // This cast holds because onCreateViewHolder only ever creates ItemView.
            val view = holder.itemView as ItemView
            view.bind(items?.get(position))
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = ItemView(parent.context)
            val layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            view.layoutParams = layoutParams
            return object : RecyclerView.ViewHolder(view) {}
        }

        /**
         * notifyDataSetChanged rebinds every visible row, which also re-reads the checked state
         * from selectedCodes.
         */
        fun update() {
            items = tagStore.getTags()
            notifyDataSetChanged()
        }
    }

    inner class ItemView(context: Context) :FrameLayout(context){

        /**
         * The inflated layout is attached straight to this FrameLayout.
         */
        private val binding = ItemSelectGroupLabelLayoutBinding.inflate(LayoutInflater.from(context),this,true)

        private var tagData :TagItem? = null

        init {
            binding.typeName.setTextColor(Theme2.getColor("key_global_general_text_color"))
            binding.divider.setBackgroundColor(Theme2.getColor("key_group_label_divider"))
            // The tag group shows at most two lines and can collapse.
            binding.groupTagsLayout.setMaxLines(2)
            binding.groupTagsLayout.setCollapsible(true)
            binding.typeIcon.imageReceiver.setColorFilter(PorterDuffColorFilter(Theme2.getColor("key_global_light_color"),PorterDuff.Mode.MULTIPLY))
            binding.groupTagsLayout.setCheckable(multiSelect)
            binding.groupTagsLayout.checkListener = selectionHelper
        }


        /**
         * Returns "" when the row is not a PT_tagSubject or its subject is not a TagField.
         */
        private fun getSubjectName():String{
            val subject = (tagData as? PT_tagSubject)?.subject ?: return ""
            if (subject is TagField) {
                return subject.name
            }
            return ""
        }

        /**
         * Returns "" for an index out of range or for an entry that is not a TagField.
         */
        private fun getFieldNameAt(position: Int):String{
            val t = tagData
            val subject = if(t is PT_tagSubject) t else return ""
            val tags = subject.tagFields
            if (position < 0 || position >= tags.size) {
                return ""
            }
            val item = tags[position]
            if (item is TagField) {
                return item.name
            }
            return ""
        }

        private fun getFieldCount():Int{
            val subject = tagData
            if (subject is PT_tagSubject) {
                return subject.tagFields.size
            }
            return 0
        }


        /**
         * Returns the first photo size that has a location, or null when there is no photo or no
         * sizes.
         */
        private fun getPhotoLocation(subject: TagEntry): TLRPC.FileLocation? {
            if (subject is TagField) {
                for (size in subject.profilePhoto?.sizes?:return null) {
                    if (size.location != null) {
                        return size.location
                    }
                }
            }
            return null
        }

        /**
         * Returns null when the row's data is not a PT_tagSubject.
         */
        private fun findTagField(position: Int):TagField?{
            val t = tagData
            val subject = if(t is PT_tagSubject) t else return null
            val tags = subject.tagFields
            return tags[position] as TagField?
        }

        /**
         * force true means the tag was checked. For example, with [5] selected, checking code 7
         * gives [7]; unchecking 7 then gives [], which dims Done. If no field is found, the list
         * stays as it is, but the Done colour is still updated.
         */
        private fun onFieldToggled(position: Int, force: Boolean) {
            val item = findTagField(position)
            if (item != null) {
                if (force) {
                    // In this mode a new pick replaces the previous one.
                    if(multiSelect) selectedCodes.clear()
                    selectedCodes.add(item.code)
                } else {
                    selectedCodes.remove(item.code)
                }
            }
            updateDoneColor(force)
        }

        /**
         * The icon is set only for PT_tagSubject rows. A new callback is set on each bind, so a
         * recycled view answers for its current data; it is in place before setTags runs.
         */
        fun bind(tagData: TagItem?) {
            this.tagData = tagData
            if(tagData is PT_tagSubject){
                val subject = tagData.subject
                binding.typeIcon.setImage(getPhotoLocation(subject),null,null,null)
            }

            binding.typeName.text = getSubjectName()
            binding.groupTagsLayout.selectionCallback = object: GroupTagsLayout.TagSelectionListener{
                // True only when the field exists and its code is in selectedCodes.
                override fun isTagChecked(position: Int): Boolean {
                    return findTagField(position)?.let {
                        containsCode(it.code)
                    } == true

                }

                override fun onTagSelected(force: Boolean, position: Int) {
                    onFieldToggled(position,force)
                }

            }
            binding.groupTagsLayout.title = getSubjectName()
            binding.groupTagsLayout.setTags(getFieldCount()) { position -> getFieldNameAt(position) }
        }

    }

}
