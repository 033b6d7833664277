/*
 * Lets the user create or edit an online status made of an emoji or sticker, a title of at most 30
 * characters and an end time, then saves it and can also apply it to the current user. The layout
 * is bound in setupViews, and every edit to the title, icon or duration runs through
 * updateSaveButtonState to enable or disable Save. The duration bottom sheet offers fixed lengths
 * plus a custom end time picked on four cascading LoopViews (month, day, hour, minute); each
 * change rebuilds the lists below it from the shared months/days/hours/minutes fields. Save then
 * takes one of three paths: apply directly, submit then apply after a confirm dialog, or only
 * submit.
 */
package org.welnovel.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.drawable.StateListDrawable
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.Calendar
import org.welnovel.messenger.AndroidUtilities
import org.welnovel.messenger.EmojiSheetDialog
import org.welnovel.messenger.LocaleController
import org.welnovel.messenger.NotificationCenter
import org.welnovel.messenger.databinding.ActivityEditOnlineStatusLayoutBinding
import org.welnovel.tgnet.TLRPC
import org.welnovel.tgnet.TLRPC2
import org.welnovel.ui.ActionBar.ActionBar
import org.welnovel.ui.ActionBar.ActionBarMenuItem
import org.welnovel.ui.ActionBar.AlertDialog2
import org.welnovel.ui.ActionBar.BaseFragment
import org.welnovel.ui.ActionBar.BottomSheet
import org.welnovel.ui.ActionBar.Theme2 as Theme
import org.welnovel.ui.components.DatePicker.LoopView
import org.welnovel.ui.myviews.SelectionHelper
import org.welnovel.ui.sticker.StickerManageFragment
import hppz.izmzo.tezssysh.R

/**
 * status is null when a new status is being created; nextId then supplies the id sent with it.
 * sync2Moment is only passed through to setUserStatus in applyStatus.
 */
class EditOnlineStatusActivity(val status: TLRPC2.UserStatus?, val sync2Moment: Boolean, var nextId: Int = 0) : BaseFragment() {

    /**
     * Base for one entry in the duration grid; name is the localized label shown on its cell.
     */
    open class Duration(var name: String)

    /**
     * Absolute end time chosen on the pickers. month is 0-based as in Calendar. The fields stay 0
     * until onDoneClicked copies them from the selected minute row.
     */
    class CustomizeDuration(
            name: String,
            var year: Int = 0,
            var month: Int = 0,
            var day: Int = 0,
            var hour: Int = 0,
            var minute: Int = 0
    ) : Duration(name)

    /**
     * Fixed length in seconds, for example 30 * 60 for the thirty-minute entry. The "NeverClear1"
     * entry uses 0.
     */
    class OfficalDuration(name: String, var duration: Long = 0L) : Duration(name)

    /**
     * One picker row. Fields are filled down to the level of its list, so a minute row carries a
     * full year/month/day/hour/minute, and name is the text the LoopView shows.
     */
    private data class DateTimeData(var year: Int, var month: Int, var day: Int, var hour: Int, var minute: Int, var name: String = "")

    /**
     * Order matters: the grid click handler treats the last position as the custom entry and opens
     * the pickers for it, so CustomizeDuration must stay last.
     */
    private val durations = arrayListOf<Duration>(
            OfficalDuration(LocaleController.getString("ThirtyMinutes", R.string.ThirtyMinutes), 30 * 60L),
            OfficalDuration(LocaleController.getString("OneHour", R.string.OneHour), 60 * 60L),
            OfficalDuration(LocaleController.getString("FourHours", R.string.FourHours), 60 * 60 * 4L),
            OfficalDuration(LocaleController.getString("EightHours", R.string.EightHours), 60 * 60 * 2 * 4L),
            OfficalDuration(LocaleController.getString("Today", R.string.Today), 60 * 60 * 24L),
            OfficalDuration(LocaleController.getString("TowDays", R.string.TowDays), 60 * 60 * 24 * 2L),
            OfficalDuration(LocaleController.getString("NeverClear1", R.string.NeverClear1), 0L), CustomizeDuration(LocaleController.getString("Customize", R.string.Customize))
    )
    /**
     * Null only while editing a status whose duration matches no official entry; the label and
     * submitStatus then fall back to status.duration.
     */
    private var selectedDuration: Duration? = null
    private var binding: ActivityEditOnlineStatusLayoutBinding? = null
    private var saveItem: ActionBarMenuItem? = null
    private var customizeDateTimeView: TextView? = null
    /**
     * Distance the sheet is shifted while the custom pickers slide in or out; set in
     * createDurationView from one picker row plus 41dp.
     */
    private var pickerHeight: Float = 0f
    private var customizeLayout: View? = null
    private var slideAnimator: ObjectAnimator? = null
    /**
     * Built once when the fragment is constructed, so the month range starts at the month current
     * at that moment.
     */
    private val months: ArrayList<DateTimeData> = buildMonths()
    /**
     * days, hours and minutes are replaced on each picker change and always hold the rows
     * currently shown on lvDay, lvHour and lvMin, so a LoopView index maps directly into them.
     */
    private var days: ArrayList<DateTimeData> = ArrayList()
    private var hours: ArrayList<DateTimeData> = ArrayList()
    private var minutes: ArrayList<DateTimeData> = ArrayList()
    private var popupSheet: BottomSheet? = null
    private var customSheet: EmojiSheetDialog? = null

    /**
     * Rebuilds the minute column for the newly selected hour row.
     */
    private fun onHourSelected(lvMin: LoopView, index: Int) {
        updateMinutes(index, lvMin)
    }

    /**
     * Only refreshes the preview text; the chosen time is written into the CustomizeDuration when
     * Done is pressed.
     */
    private fun onMinuteSelected(lvMin: LoopView, index: Int) {
        val b = minutes[lvMin.currentItem]
        updateCustomizeDate(b)
    }

    /**
     * One Calendar shared by updateCustomizeDate and updateDurationLabel. Each caller overwrites
     * year, month, date, hour and minute before formatting, so the initial values set here are
     * never formatted.
     */
    private val customizeDurationCalendar: Calendar by lazy {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, -1)
        calendar.set(Calendar.DATE, 0)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        return@lazy calendar
    }

    /**
     * Sets the shared calendar to the row's time and picks yearDateFormatter only when the row's
     * year is later than the current year; otherwise dateFormatter is used.
     */
    private fun updateCustomizeDate(b: DateTimeData) {
        val calendar = customizeDurationCalendar
        calendar.set(Calendar.YEAR, b.year)
        calendar.set(Calendar.MONTH, b.month)
        calendar.set(Calendar.DATE, b.day)
        calendar.set(Calendar.HOUR_OF_DAY, b.hour)
        calendar.set(Calendar.MINUTE, b.minute)
        if (Calendar.getInstance().get(Calendar.YEAR) < b.year) {
            customizeDateTimeView?.text = LocaleController.getInstance().yearDateFormatter.format(calendar.time)
        } else {
            customizeDateTimeView?.text = LocaleController.getInstance().dateFormatter.format(calendar.time)
        }
    }

    /**
     * Rebuilds the day column for month row index and keeps the previously chosen day number where
     * it still exists. Example: the current month lists days 15..31; a previous day 10 maps to
     * index 0, 20 maps to index 20 - 15 = 5, and a previous 31 in a 30-day month is clamped to the
     * last index. On the first build the day list is empty, so the fallback day 1 selects the
     * first row.
     */
    private fun updateDays(index: Int, lvDay: LoopView) {
        val lastSelectedDay = if (lvDay.currentItem >= 0 && lvDay.currentItem < days.size) {
            days[lvDay.currentItem].day
        } else {
            1
        }
        days = buildDaysOfMonth(months[index])
        lvDay.setItems(days.map(DateTimeData::name))
        if (lastSelectedDay < days.first().day) {
            lvDay.currentItem = 0
        } else if (lastSelectedDay > days.last().day) {
            lvDay.currentItem = days.lastIndex
        } else {
            lvDay.currentItem = lastSelectedDay - days.first().day
        }
    }

    /**
     * Inflates and binds the layout, then loads the existing status into the views. The order of
     * the steps below matters because setText and updateDurationLabel both call
     * updateSaveButtonState.
     */
    private fun setupViews(context: Context) {
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_edit_online_status_layout, null)
        binding = DataBindingUtil.bind(fragmentView!!)
        binding?.etName?.setTextColor(Theme.getColor("key_global_general_text_color"))
        binding?.etName?.setHintTextColor(0xFFB2B2B2.toInt())
        binding?.tvRemainCount?.setTextColor(0xFFB2B2B2.toInt())
        binding?.tvDurationLabel?.setTextColor(Theme.getColor("key_global_general_text_color"))
        binding?.tvDuration?.setTextColor(0xFFB2B2B2.toInt())
        binding?.tvDelete?.setTextColor(Theme.getColor("key_windowBackgroundRedText"))
        binding?.firstDivider?.setBackgroundColor(Theme.getColor("key_contacts_fragment_section_bg"))
        binding?.secondDivider?.setBackgroundColor(Theme.getColor("key_contacts_fragment_section_bg"))
        binding?.etName?.setHint(LocaleController.getString("PleaseEnterYourStatus", R.string.PleaseEnterYourStatus))
        binding?.tvDurationLabel?.setText(LocaleController.getString("EndTime", R.string.EndTime))
        binding?.tvDelete?.text = LocaleController.getString("Delete", R.string.Delete)
        // A system status keeps its icon fixed because no click listener is attached; a new status
        // starts with a default emoji.
        binding?.svEmoji?.let {
            if (status?.isSystem() != true) {
                it.setOnClickListener(::onStatusIconClicked)
            }
            if (status == null) {
                it.setEmojiText("😃")
            } else {
                it.setStatus(status)
            }
        }
        binding?.etName?.let { editText ->
            editText.filters = arrayOf(InputFilter.LengthFilter(30), StatusInputFilter())
            editText.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // System statuses are read-only (the field is disabled below), so the counter
                    // and Save state are left untouched for them.
                    if (status?.isSystem() == true) {
                        return
                    }
                    // Example: 28 characters typed gives 2; at exactly 30 the counter turns red.
                    val remain = 30 - (s?.length ?: 0)
                    if (remain == 0) {
                        binding?.tvRemainCount?.setTextColor(Theme.getColor("key_windowBackgroundRedText"))
                    } else {
                        binding?.tvRemainCount?.setTextColor(0xFFB2B2B2.toInt())
                    }
                    binding?.tvRemainCount?.text = remain.toString()
                    updateSaveButtonState()
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

            })
            // Triggers afterTextChanged once, which fills the counter and sets the first Save
            // state.
            editText.setText(accountController().getStatusText(status))
            if (status?.isSystem() == true) {
                editText.isEnabled = false
            }
        }
        binding?.tvDurationLabel?.setOnClickListener(::onDurationClicked)
        binding?.tvDelete?.let {
            // Delete is offered only for an existing, non-system status.
            if (status == null || status?.isSystem() == true) {
                it.visibility = View.GONE
            } else {
                it.setOnClickListener(::onDeleteClicked)
            }
        }
        // Preselects the official entry whose seconds equal the stored duration, for example 3600
        // matches the one-hour entry and 0 matches "NeverClear1". A new status defaults to the
        // first entry. An existing status with any other length leaves the selection null, and its
        // own length is shown and kept.
        durations.find { it is OfficalDuration && it.duration == status?.duration }?.let {
            selectedDuration = it
        } ?: let {
            if (status == null) {
                selectedDuration = durations[0]
            } else {
                selectedDuration = null
            }
        }
        updateDurationLabel()
    }

    private fun onDeleteClicked(v: View) {
        deleteStatus()
    }

    private fun onStatusIconClicked(v: View) {
        showStickerSheet()
    }

    private fun onDurationClicked(v: View) {
        AndroidUtilities.hideKeyboard(binding?.etName)
        showDurationSheet()
    }

    /**
     * Sending the status id with a null body is the delete request; the reply is handled in
     * onDeleteResponse.
     */
    private fun deleteStatus() {
        status?.let {
            accountController().requestStatus(it.id, null, ::onDeleteResponse)
        }
    }

    /**
     * A TLRPC.Updates in the first slot counts as success and closes the screen. Any other reply
     * only shows the failure toast and keeps the screen open.
     */
    private fun onDeleteResponse(os: Array<Any?>) {
        if (os[0] is TLRPC.Updates) {
            AndroidUtilities.showToast(LocaleController.getString("DeleteSuccessed", R.string.DeleteSuccessed))
            finishFragment()
        } else {
            AndroidUtilities.showToast(LocaleController.getString("DeleteFailed", R.string.DeleteFailed))
        }
    }

    /**
     * Checks the network first, so no request is built while offline.
     */
    private fun saveStatus() {
        if (!AndroidUtilities.isNetworkAvailable(parentActivity)) {
            AndroidUtilities.showErrorToast(LocaleController.getString("NetworkDisable", R.string.NetworkDisable))
            return
        }
        sendStatus()
    }

    /**
     * Builds the request from the current views. A chosen sticker replaces the emoji text with the
     * sticker's emoticon and is referenced by id and access_hash. The request's duration and id
     * are filled later in submitStatus.
     */
    private fun sendStatus() {
        val reqStatus = TLRPC2.UserStatus()
        reqStatus.emoji = binding?.svEmoji?.getEmojiText()?.toString() ?: ""
        reqStatus.title = binding?.etName?.text?.trim().toString()
        binding?.svEmoji?.getStickerDocument()?.let {
            val inputDocument = TLRPC.TL_inputDocument()
            inputDocument.id = it.id
            inputDocument.access_hash = it.access_hash
            reqStatus.emoji = it.getEmoticon()
            reqStatus.sticker_doc = inputDocument
        } ?: let {
            reqStatus.sticker_doc = null
        }
        // A custom end time skips submitStatus and goes straight to applyStatus.
        if (selectedDuration is CustomizeDuration) {
            applyStatus(reqStatus)
        } else {
            // Editing a status whose id userConfig reports as the current user's asks for
            // confirmation, then saves and applies it. Every other save only stores the status.
            if (status != null && userConfig().isCurrentUser(status?.id!!)) {
                showDialog(AlertDialog2.AlertDialogBuilder(parentActivity)
                        .setTitle(LocaleController.getString("SaveAndApplyText", R.string.SaveAndApplyText))
                        .setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null)
                        .setPositiveButton(LocaleController.getString("OK", R.string.OK)) { dialog, which ->
                            run {
                                submitStatus(reqStatus, true)
                            }
                        }
                        .create())
            } else {
                submitStatus(reqStatus, false)
            }
        }
    }

    /**
     * Sends the create or edit request, then reports the result or goes on to apply the status.
     */
    private fun submitStatus(reqStatus: TLRPC2.UserStatus, andApply: Boolean) {
        // Reached for an official duration, or for none picked: an edited status whose length
        // matches no official entry keeps its own. The custom case is handled before this.
        reqStatus.duration = (selectedDuration as? OfficalDuration)?.duration ?: status!!.duration
        // A new status takes nextId; an edited one keeps its own id.
        reqStatus.id = status?.id ?: nextId
        accountController().requestStatus(reqStatus.id, reqStatus) {
            val response = it[0]
            if (response is TLRPC.Updates) {
                // Other screens are told the status list changed before this screen either applies
                // the status or closes.
                notificationCenter().postNotificationName(NotificationCenter.userStatusUpdated)
                if (andApply) {
                    applyStatus(reqStatus)
                } else {
                    if (status == null) {
                        AndroidUtilities.showToast(LocaleController.getString("AddStatusSuccessed", R.string.AddStatusSuccessed))
                    } else {
                        AndroidUtilities.showToast(LocaleController.getString("EditStatusSuccessed", R.string.EditStatusSuccessed))
                    }
                    finishFragment()
                }
            } else if (response is TLRPC.RpcError) {
                when (response.text) {
                    "SensitiveCheckFailure" -> {
                        notificationCenter().postNotificationName(NotificationCenter.showErrorMessage, 2,
                                LocaleController.getString("InputIncorrect", R.string.InputIncorrect))

                    }
                    "ContainSpaceTitle", "EOF", "EmptyTitle" -> {
                        AndroidUtilities.showToast(LocaleController.getString("AddStatusFailed", R.string.AddStatusFailed))
                    }
                    else -> {
                        if (status == null) {
                            AndroidUtilities.showToast(LocaleController.getString("AddStatusFailed", R.string.AddStatusFailed))
                        } else {
                            AndroidUtilities.showToast(LocaleController.getString("EditStatusFailed", R.string.EditStatusFailed))
                        }
                    }
                }
            } else {
                // Neither an Updates nor an RpcError, for example no reply object, is treated as a
                // failure.
                if (status == null) {
                    AndroidUtilities.showToast(LocaleController.getString("AddStatusFailed", R.string.AddStatusFailed))
                } else {
                    AndroidUtilities.showToast(LocaleController.getString("EditStatusFailed", R.string.EditStatusFailed))
                }
            }
        }
    }

    /**
     * Slides the custom picker area in or out by moving the whole sheet view by pickerHeight.
     * Calls made while an animation is still running are ignored.
     */
    private fun animateDurationPanel(show: Boolean) {
        if (slideAnimator != null && slideAnimator?.isRunning == true) {
            return
        }
        // Showing makes the panel visible first and starts the sheet shifted down by pickerHeight,
        // so animating to 0 moves it up as the extra height appears.
        if (show && customizeLayout?.visibility != View.VISIBLE) {
            customizeLayout?.visibility = View.VISIBLE
            popupSheet?.sheetView?.translationY = pickerHeight
            slideAnimator = ObjectAnimator.ofFloat(popupSheet?.sheetView, "translationY", pickerHeight, 0f)
        } else if (!show && customizeLayout?.visibility != View.GONE) {
            slideAnimator = ObjectAnimator.ofFloat(popupSheet?.sheetView, "translationY", pickerHeight)
            slideAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    customizeLayout?.visibility = View.GONE
                    popupSheet?.sheetView?.translationY = 0f
                }
            })
        } else {
            // The panel is already in the requested state, so nothing is started.
            slideAnimator = null
        }
        slideAnimator?.duration = 200
        slideAnimator?.start()
    }

    /**
     * The sheet and its pickers are built once and reused. Reopening keeps the picker positions
     * but hides the custom panel unless the custom entry is selected.
     */
    private fun showDurationSheet() {
        if (popupSheet == null) {
            popupSheet = BottomSheet.ActionSheetBuilder(parentActivity, false)
                    .setCustomView(createDurationView())
                    .create()
        }
        if (selectedDuration !is CustomizeDuration) {
            customizeLayout?.visibility = View.GONE
        }
        showDialog(popupSheet)
    }

    /**
     * Built once. Picking an emoji (String) or a sticker (TLRPC.Document) updates the icon and
     * rechecks Save; the other callback opens StickerManageFragment with the received long under
     * "did".
     */
    private fun showStickerSheet() {
        if (customSheet == null) {
            customSheet = EmojiSheetDialog(parentActivity)
            customSheet?.setOnStatusSelected {
                dismissDialog()
                binding?.svEmoji?.let { view ->
                    when (it) {
                        is String -> {
                            view.setEmojiText(it)
                        }
                        is TLRPC.Document -> {
                            view.setStickerDocument(it)
                        }
                    }
                }
                updateSaveButtonState()
            }
            customSheet?.setOnDurationSelected {
                dismissDialog()
                val fragment = StickerManageFragment()
                val bundle = Bundle()
                bundle.putLong("did", it)
                fragment.arguments = bundle
                presentFragment(fragment)
            }
        }
        showDialog(customSheet)
    }

    /**
     * Label text depends on the selection: the stored length formatted when nothing is selected
     * for an existing status, the entry name for an official entry, or the custom end time
     * formatted like the picker preview.
     */
    private fun updateDurationLabel() {
        binding?.tvDuration?.let { tvDuration ->
            tvDuration.text = when {
                selectedDuration == null && status != null -> {
                    LocaleController.getInstance().formatDuration(status!!.duration)
                }
                selectedDuration is OfficalDuration ->
                    (selectedDuration as OfficalDuration).name
                selectedDuration is CustomizeDuration -> {
                    val durationData = selectedDuration as CustomizeDuration
                    customizeDurationCalendar.set(Calendar.YEAR, durationData.year)
                    customizeDurationCalendar.set(Calendar.MONTH, durationData.month)
                    customizeDurationCalendar.set(Calendar.DATE, durationData.day)
                    customizeDurationCalendar.set(Calendar.HOUR_OF_DAY, durationData.hour)
                    customizeDurationCalendar.set(Calendar.MINUTE, durationData.minute)
                    if (Calendar.getInstance().get(Calendar.YEAR) < durationData.year) {
                        LocaleController.getInstance().yearDateFormatter.format(customizeDurationCalendar.time)
                    } else {
                        LocaleController.getInstance().dateFormatter.format(customizeDurationCalendar.time)
                    }
                }
                else -> ""
            }
        }
        updateSaveButtonState()
    }

    /**
     * Same rebuild-and-keep rule as updateDays, applied to hours. Example: for today at 14:xx the
     * list is 14..23, so a previous 9 selects 14 and a previous 20 selects index 6. The first
     * build falls back to hour 0, which selects the first row.
     */
    private fun updateHours(index: Int, lvHour: LoopView) {
        val lastSelectedHour = if (lvHour.currentItem >= 0 && lvHour.currentItem < hours.size) {
            hours[lvHour.currentItem].hour
        } else {
            0
        }
        hours = buildHoursOfDay(days[index])
        lvHour.setItems(hours.map(DateTimeData::name))
        if (lastSelectedHour < hours.first().hour) {
            lvHour.currentItem = 0
        } else if (lastSelectedHour > hours.last().hour) {
            lvHour.currentItem = hours.lastIndex
        } else {
            lvHour.currentItem = lastSelectedHour - hours.first().hour
        }
    }

    /**
     * Same rule for minutes. The first build falls back to minute 0, so the earliest listed minute
     * is selected.
     */
    private fun updateMinutes(index: Int, lvMin: LoopView) {
        val lastSelectedMin = if (lvMin.currentItem >= 0 && lvMin.currentItem < minutes.size) {
            minutes[lvMin.currentItem].minute
        } else {
            0
        }
        minutes = buildMinutesOfHour(hours[index])
        lvMin.setItems(minutes.map(DateTimeData::name))
        if (lastSelectedMin < minutes.first().minute) {
            lvMin.currentItem = 0
        } else if (lastSelectedMin > minutes.last().minute) {
            lvMin.currentItem = minutes.lastIndex
        } else {
            lvMin.currentItem = lastSelectedMin - minutes.first().minute
        }
    }

    /**
     * Makes reqStatus the active status together with the selected duration. On success it
     * refreshes the current user's status and switches parentTabs to tab 2; the fragment itself
     * stays open.
     */
    private fun applyStatus(reqStatus: TLRPC2.UserStatus) {
        accountController().setUserStatus(reqStatus, selectedDuration, sync2Moment) {
            val response = it[0]
            if (response is TLRPC.Updates) {
                accountController().updateUserStatus(userConfig().clientUserId, 0, true, null)
                AndroidUtilities.showToast(LocaleController.getString("SetSuccessful", R.string.SetSuccessful))
                parentTabs.selectTab(2)
            } else {
                AndroidUtilities.showToast(LocaleController.getString("ApplyStatusFailed", R.string.ApplyStatusFailed))
            }
        }
    }

    /**
     * For an existing status, Save needs a non-blank title plus a change: a different emoji text,
     * a different trimmed title, any custom end time, or an official length different from the
     * stored one. For a new status, a non-blank title is enough.
     */
    private fun updateSaveButtonState() {
        status?.let {
            setSaveEnabled(!binding?.etName?.text?.trim().isNullOrEmpty()
                    && (binding?.svEmoji?.getEmojiText() != it.emoji
                    || binding?.etName?.text?.trim().toString() != it.title
                    || (selectedDuration is CustomizeDuration
                    || (selectedDuration is OfficalDuration && (selectedDuration as OfficalDuration).duration != it.duration))))
        } ?: let {
            setSaveEnabled(!binding?.etName?.text?.trim().isNullOrEmpty())
        }
    }

    /**
     * Besides disabling the item, the text colour is switched, so the enabled state is also
     * visible.
     */
    private fun setSaveEnabled(enabled: Boolean) {
        saveItem?.isEnabled = enabled
        saveItem?.textView?.setTextColor(if (enabled) {
            Theme.getColor("key_global_light_color")
        } else {
            Theme.getColor("key_dayb2b2b2_night979799")
        })
    }

    /**
     * Rows for the month in dtd. The current month starts at today's date; any other month starts
     * at day 1. Example: today is the 15th of a 31-day month, so daysCnt = 31 - 15 + 1 = 17 rows,
     * days 15..31. Each row's label is the day number followed by the day label formatted from
     * that date.
     */
    private fun buildDaysOfMonth(dtd: DateTimeData): ArrayList<DateTimeData> {
        val list = ArrayList<DateTimeData>()
        val calendar = Calendar.getInstance()
        var day = calendar.get(Calendar.DATE)
        val curMonth = calendar.get(Calendar.MONTH)
        if (!(calendar.get(Calendar.YEAR) == dtd.year && dtd.month == curMonth)) {
            // clear() drops the current time before the year and month are set, so
            // getActualMaximum measures the chosen month.
            calendar.clear()
            calendar.set(Calendar.YEAR, dtd.year)
            calendar.set(Calendar.MONTH, dtd.month)
            day = 1
        }
        val daysCnt = calendar.getActualMaximum(Calendar.DATE) - day + 1
        for (i in 0 until daysCnt) {
            calendar.set(Calendar.DATE, day)
            val name = "$day  "
            list.add(DateTimeData(dtd.year, dtd.month, day, 0, 0, name + LocaleController.getInstance().dayLabelFormatter.format(calendar.time)))
            day++
        }
        return list
    }

    /**
     * Rows for dtd's day: from the current hour when dtd is today, otherwise from 0. Example: at
     * 14:xx today the list is 14..23, ten rows; any other day gives 24 rows.
     */
    private fun buildHoursOfDay(dtd: DateTimeData): ArrayList<DateTimeData> {
        val list = ArrayList<DateTimeData>()
        val calendar = Calendar.getInstance()
        var hour = calendar.get(Calendar.HOUR_OF_DAY)
        if (calendar.get(Calendar.YEAR) == dtd.year && calendar.get(Calendar.MONTH) == dtd.month
                && calendar.get(Calendar.DATE) == dtd.day) {
        } else {
            hour = 0
        }
        for (i in 0 until 24 - hour) {
            list.add(DateTimeData(dtd.year, dtd.month, dtd.day, hour, 0, hour.toString()))
            hour++
        }
        return list
    }

    /**
     * Rows for dtd's hour. The loop runs maxMin - min times, adding one row per minute starting at
     * min.
     */
    private fun buildMinutesOfHour(dtd: DateTimeData): ArrayList<DateTimeData> {
        val list = ArrayList<DateTimeData>()
        val calendar = Calendar.getInstance()
        val maxMin = if (calendar.get(Calendar.YEAR) != dtd.year && calendar.get(Calendar.MONTH) == dtd.month
                && calendar.get(Calendar.DATE) == dtd.day && calendar.get(Calendar.HOUR_OF_DAY) == dtd.hour) {
            calendar.get(Calendar.MINUTE) + 1
        } else {
            60
        }
        // Starts at the current minute when dtd is the current hour. Example: at 14:40 with maxMin
        // 60 the list is 40..59, twenty rows. Any other hour starts at 0.
        var min = if (calendar.get(Calendar.YEAR) == dtd.year && calendar.get(Calendar.MONTH) == dtd.month
                && calendar.get(Calendar.DATE) == dtd.day && calendar.get(Calendar.HOUR_OF_DAY) == dtd.hour) {
            calendar.get(Calendar.MINUTE)
        } else {
            0
        }
        for (i in 0 until maxMin - min) {
            list.add(DateTimeData(dtd.year, dtd.month, dtd.day, dtd.hour, min, min.toString()))
            min++
        }
        return list
    }

    /**
     * Thirteen rows (0..12 inclusive) starting at the current month, so the range covers the same
     * month of the next year. Example: starting in October (9) gives 9, 10, 11, then the year
     * advances and months 0..9 follow. Rows after the year change use nextYearMonthFormatter. Day
     * stays 0 because months carry no day.
     */
    private fun buildMonths(): ArrayList<DateTimeData> {
        val list = ArrayList<DateTimeData>()
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR);
        var curMonth = calendar.get(Calendar.MONTH)
        val formatter = LocaleController.getInstance().monthFormatter
        var lastFormatter = formatter
        // Setting the day to 1 before changing the month keeps a day like the 31st from rolling
        // the calendar into the following month.
        calendar.set(Calendar.DATE, 1)

        for (i in 0..12) {
            if (curMonth > 11) {
                calendar.set(Calendar.YEAR, year + 1)
                lastFormatter = LocaleController.getInstance().nextYearMonthFormatter
                curMonth = 0
            }
            calendar.set(Calendar.MONTH, curMonth)
            val curYear = calendar.get(Calendar.YEAR)
            val name = lastFormatter.format(calendar.time)
            list.add(DateTimeData(curYear, curMonth, 0, 0, 0, name))
            curMonth += 1
        }
        return list
    }

    /**
     * Must run before setupViews: saveItem has to exist when the initial text and duration calls
     * reach updateSaveButtonState. Otherwise those calls are dropped and Save stays disabled.
     */
    private fun setupActionBar() {
        actionBar.setTitle(LocaleController.getString("EditOnlineStatus", R.string.EditOnlineStatus))
        actionBar.showBackButton()
        saveItem = actionBar.createMenu().addItem(1, LocaleController.getString("Save", R.string.Save))
        setSaveEnabled(false)
        actionBar.setActionBarMenuOnItemClickListener(object : ActionBar.ActionBarMenuOnItemClick() {
            override fun onItemClick(id: Int) {
                // -1 is handled as the back button; 1 is the Save item added above.
                when (id) {
                    -1 -> {
                        finishFragment()
                    }
                    1 -> {
                        saveStatus()
                    }
                }
            }
        })
    }

    /**
     * Builds the duration sheet: a four-column grid of durations and the custom panel with the
     * cascading pickers. Each picker listener rebuilds the columns below it in order, month then
     * day then hour then minute, because each rebuild reads the list the one before it produced.
     */
    private fun createDurationView(): View {
        val checkableManager = SelectionHelper()
        val rootView = LayoutInflater.from(parentActivity).inflate(R.layout.online_status_duration_select_layout, null)
        customizeLayout = rootView.findViewById(R.id.layoutCustomize)
        val lvMonth: LoopView = rootView.findViewById(R.id.lvMonth)
        val lvDay: LoopView = rootView.findViewById(R.id.lvDay)
        val lvHour: LoopView = rootView.findViewById(R.id.lvHour)
        val lvMin: LoopView = rootView.findViewById(R.id.lvMin)
        customizeDateTimeView = rootView.findViewById(R.id.tvCustomizeDateTime)
        rootView.findViewById<TextView>(R.id.tvCancel).let {
            it.setTextColor(Theme.getColor("key_global_general_text_color"))
            it.text = LocaleController.getString("Cancel", R.string.Cancel)
            it.background = Theme.createSelectorDrawable(false)
            it.setOnClickListener(::onCancelClicked)
        }
        rootView.findViewById<TextView>(R.id.tvDone).let {
            it.setTextColor(Theme.getColor("key_global_light_color"))
            it.text = LocaleController.getString("OK", R.string.OK)
            it.background = Theme.createSelectorDrawable(false)
            // Done receives lvMin so it can read the selected minute row, which carries the full
            // date.
            it.setOnClickListener { v ->
                onDoneClicked(lvMin, v)
            }
        }
        rootView.findViewById<View>(R.id.divider0).let {
            it.setBackgroundColor(Theme.getColor("key_contacts_fragment_section_bg"))
        }
        rootView.findViewById<TextView>(R.id.tvCustomizeLabel).let {
            it.setTextColor(Theme.getColor("key_global_general_text_color"))
            it.text = LocaleController.getString("Customize", R.string.Customize)
        }
        customizeDateTimeView?.setTextColor(Theme.getColor("key_global_general_text_color"))
        val rvDurations = rootView.findViewById<RecyclerView>(R.id.rvDurations)
        rvDurations.layoutManager = GridLayoutManager(parentActivity, 4)
        rvDurations.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val itemView = DurationCell(parent.context)
                return DurationViewHolder(itemView)
            }

            override fun getItemCount(): Int {
                return durations.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                val duration = durations[position]
                (holder.itemView as DurationCell).text = duration.name
                // The cell matching selectedDuration is bound as checked, which changes its text
                // colour through DurationCell's state list.
                if (selectedDuration == duration) {
                    checkableManager.setChecked(holder.itemView as DurationCell, true)
                } else {
                    checkableManager.setChecked(holder.itemView as DurationCell, false)
                }
                // A tap selects the entry at once, even before Done. Only the last position opens
                // the custom pickers; any other entry closes them.
                holder.itemView.setOnClickListener {
                    selectedDuration = duration
                    if (position == itemCount - 1) {
                        animateDurationPanel(true)
                    } else {
                        animateDurationPanel(false)
                    }
                    checkableManager.setChecked(holder.itemView as DurationCell, true)
                }
            }


            inner class DurationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

        }
        rvDurations.overScrollMode = View.OVER_SCROLL_NEVER
        lvMonth.clearItems()
        lvMonth.setItems(months.map(DateTimeData::name))
        // The sheet shift distance used by animateDurationPanel.
        pickerHeight = lvMonth.itemHeight.toFloat() + AndroidUtilities.dp(41f)
        // A month change rebuilds days, then hours for whichever day is now selected, then
        // minutes, so all columns stay consistent.
        lvMonth.setOnItemSelectedListener {
            onMonthSelected(lvDay, it)
            onDaySelected(lvHour, lvDay.currentItem)
            onHourSelected(lvMin, lvHour.currentItem)
        }
        // Starts on the current month. The update calls below then fill each column from the one
        // above it, giving today, the current hour and the current minute as the first selection.
        lvMonth.currentItem = 0
        lvDay.clearItems()
        updateDays(lvMonth.currentItem, lvDay)
        lvDay.setOnItemSelectedListener {
            onDaySelected(lvHour, it)
            onHourSelected(lvMin, lvHour.currentItem)
        }
        lvHour.clearItems()
        updateHours(lvDay.currentItem, lvHour)
        lvHour.setOnItemSelectedListener { onHourSelected(lvMin, it) }
        lvMin.clearItems()
        updateMinutes(lvHour.currentItem, lvMin)
        lvMin.setOnItemSelectedListener { onMinuteSelected(lvMin, it) }
        return rootView
    }

    private fun onCancelClicked(v: View) {
        dismissDialog()
    }

    /**
     * For the custom entry, the chosen minute row's year, month, day, hour and minute are copied
     * into the CustomizeDuration. For an official entry, the label is refreshed only.
     */
    private fun onDoneClicked(lvMin: LoopView, v: View) {
        dismissDialog()
        if (selectedDuration is CustomizeDuration) {
            val b = minutes[lvMin.currentItem]
            selectedDuration?.let {
                val customDuration = it as CustomizeDuration
                customDuration.year = b.year
                customDuration.month = b.month
                customDuration.day = b.day
                customDuration.hour = b.hour
                customDuration.minute = b.minute
            }
        }
        updateDurationLabel()
    }

    private fun onMonthSelected(lvDay: LoopView, index: Int) {
        updateDays(index, lvDay)
    }

    private fun onDaySelected(lvHour: LoopView, index: Int) {
        updateHours(index, lvHour)
    }

    /**
     * Grid cell. Being a CompoundButton, its checked state picks the gray or light text colour
     * from the ColorStateList, and its background comes from the state-list drawable built once in
     * init.
     */
    private class DurationCell(context: Context) : CompoundButton(context) {
        private val backgroundDrawableLazy = lazy {
            return@lazy Theme.createRoundRectDrawable(AndroidUtilities.dp(8f), Theme.key_global_background_color, Theme.key_global_selection_color)
        }

        private fun getBackgroundDrawable(): StateListDrawable {
            return backgroundDrawableLazy.value as StateListDrawable
        }

        init {
            background = getBackgroundDrawable()
            ellipsize = TextUtils.TruncateAt.END
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f)
            gravity = Gravity.CENTER
            setTextColor(ColorStateList(
                    arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                    intArrayOf(0xFF787878.toInt(), Theme.getColor("key_global_light_color"))
            ))
            maxLines = 1

            setPadding(0, AndroidUtilities.dp(6.5f), 0, AndroidUtilities.dp(6.5f))

            val params = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(AndroidUtilities.dp(7.5f), AndroidUtilities.dp(7.5f), AndroidUtilities.dp(7.5f), AndroidUtilities.dp(7.5f))
            layoutParams = params
        }
    }

    /**
     * Closes any sheet or dialog that is showing; the duration sheet object is kept and can be
     * shown again.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        dismissDialog()
    }

    /**
     * setupActionBar must run before setupViews (see setupActionBar), and fragmentView is set
     * inside setupViews.
     */
    override fun onCreateView(context: Context): View {
        setupActionBar()
        setupViews(context)
        return fragmentView
    }
}
