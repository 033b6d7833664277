/*
 * Keeps one ordered list of rows (test results, info rows and at most one trailing footer) and
 * shows each as a view built in code inside a RecyclerView. Each item reports its own view type,
 * which decides both which holder is created and how it is bound. The footerAdded flag makes later
 * insertions land just before the footer, so the footer stays last. setResults and clearItems
 * reset the list and the flag, addFooter and removeFooter toggle the footer, and each change sends
 * its matching change notification.
 */
package org.welnovel.networkHealth.ui

import android.annotation.SuppressLint
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import org.welnovel.networkHealth.NetworkTestResult
import hppz.izmzo.tezssysh.R
import org.welnovel.messenger.LocaleController
import org.welnovel.ui.ActionBar.Theme2

/**
 * [RecyclerView] 测试结果适配器
 */
class NetworkTestResultAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Each row kind reports its view type here. getItemViewType returns that value, and
     * onBindViewHolder expects the holder type to match the item at the same position.
     */
    interface Item {
        val viewType: Int
    }

    data class TestResultItem(val result: NetworkTestResult) : Item {
        override val viewType: Int
            get() = TYPE_TEST_RESULT
    }

    data class InfoItem(val title: String, val value: String) : Item {
        override val viewType: Int
            get() = TYPE_INFO
    }

    data class FooterItem(val message: String) : Item {
        override val viewType: Int
            get() = TYPE_FOOTER
    }

    /**
     * Rows in display order. When footerAdded is true, the last entry is the single FooterItem.
     */
    private val items = mutableListOf<Item>()
    /**
     * Tells the add methods whether to insert before the footer or at the end of the list.
     */
    private var footerAdded = false

    companion object {
        private const val TYPE_TEST_RESULT = 0
        private const val TYPE_INFO = 1
        private const val TYPE_FOOTER = 2
    }

    // region ViewHolder

    class TestResultViewHolder(val testResultView: TestResultView) : RecyclerView.ViewHolder(testResultView)
    
    class InfoViewHolder(val networkInfoView: InfoView) : RecyclerView.ViewHolder(networkInfoView)

    class FooterViewHolder(val footerView: FooterView) : RecyclerView.ViewHolder(footerView)

    // endregion

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    /**
     * Replaces everything with result rows only, so any footer or info rows are dropped. A full
     * refresh is sent because the whole list changes.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setResults(results: List<NetworkTestResult>) {
        items.clear()
        footerAdded = false
        items.addAll(results.map { TestResultItem(it) })
        
        notifyDataSetChanged()
    }

    fun addInfo(title: String, value: String) {
        // With a footer present, inserting at size - 1 puts the row ahead of it. For example, 3
        // results plus a footer (size 4) puts the new row at index 3 and moves the footer to index
        // 4.
        val insertIndex = if (footerAdded) items.size - 1 else items.size
        items.add(insertIndex, InfoItem(title, value))
        notifyItemInserted(insertIndex)
    }

    fun addTestResult(result: NetworkTestResult) {
        // Uses the same index rule as addInfo, which keeps the footer last.
        val insertIndex = if (footerAdded) items.size - 1 else items.size
        items.add(insertIndex, TestResultItem(result))
        notifyItemInserted(insertIndex)
    }

    fun addFooter(message: String = LocaleController.getString("NetworkHealthTestComplete", R.string.NetworkHealthTestComplete)) {
        // Repeated calls do nothing, so at most one footer ever exists.
        if (!footerAdded) {
            items.add(FooterItem(message))
            footerAdded = true
            // The footer was just appended, so its position is the new last index.
            notifyItemInserted(items.size - 1)
        }
    }

    fun removeFooter() {
        if (footerAdded) {
            // The position is found by type. If no footer is found, the flag stays set and nothing
            // is notified.
            val footerIndex = items.indexOfFirst { it is FooterItem }
            if (footerIndex != -1) {
                items.removeAt(footerIndex)
                footerAdded = false
                notifyItemRemoved(footerIndex)
            }
        }
    }

    fun clearItems() {
        // The size is captured before clearing so that the removal notification covers every
        // former row. An empty list gives a range of count 0.
        val count = items.size
        items.clear()
        footerAdded = false
        notifyItemRangeRemoved(0, count)
    }

    /**
     * The last position is the footer when one exists. Nothing happens on an empty list.
     */
    fun scrollToBottom(recyclerView: RecyclerView) {
        val itemCount = itemCount
        if (itemCount > 0) {
            recyclerView.scrollToPosition(itemCount - 1)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_TEST_RESULT -> createTestResultViewHolder(parent)
            TYPE_INFO -> createInfoViewHolder(parent)
            TYPE_FOOTER -> createFooterViewHolder(parent)
            else -> throw IllegalArgumentException("unknown view type: $viewType")
        }
    }

    /**
     * The item at position is cast to the type that matches the holder. If the item and holder do
     * not match, the cast throws ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is TestResultViewHolder -> bindTestResult(holder, (items[position] as TestResultItem).result)
            is InfoViewHolder -> bindInfo(holder, items[position] as InfoItem)
            is FooterViewHolder -> bindFooter(holder, items[position] as FooterItem)
        }
    }

    // region Bind

    private fun bindTestResult(holder: TestResultViewHolder, result: NetworkTestResult) {
        val testResultView = holder.testResultView
        testResultView.statusView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
        testResultView.timestampView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))

        val statusText = if (result.isSuccess) {
            LocaleController.getString("NetworkHealthTestSuccess", R.string.NetworkHealthTestSuccess)
        } else {
            LocaleController.getString("NetworkHealthTestFailed", R.string.NetworkHealthTestFailed)
        }
        testResultView.setStatus(statusText)

        // The timestamp goes into the localized format string as its raw toString() text.
        val timeText = LocaleController.formatString("NetworkHealthTestTime",
            R.string.NetworkHealthTestTime, result.timestamp.toString())
        testResultView.setTimestamp(timeText)
    }

    private fun bindInfo(holder: InfoViewHolder, item: InfoItem) {
        val infoView = holder.networkInfoView
        infoView.titleView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
        infoView.valueView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"))
        infoView.setTitle(item.title)
        infoView.setValue(item.value)
    }

    private fun bindFooter(holder: FooterViewHolder, item: FooterItem) {
        val footerView = holder.footerView
        // The footer uses a gray theme color, while result and info rows use the black text color.
        footerView.footerText.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText6"))
        footerView.setFooterMessage(item.message)
    }

    // endregion

    // region View & ViewHolder

    private fun createTestResultViewHolder(parent: ViewGroup): TestResultViewHolder {
        // Each row is full width and as tall as its content.
        val testResultView = TestResultView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return TestResultViewHolder(testResultView)
    }

    private fun createInfoViewHolder(parent: ViewGroup): InfoViewHolder {
        val infoView = InfoView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return InfoViewHolder(infoView)
    }

    private fun createFooterViewHolder(parent: ViewGroup): FooterViewHolder {
        val footerView = FooterView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        return FooterViewHolder(footerView)
    }

    // endregion
}
