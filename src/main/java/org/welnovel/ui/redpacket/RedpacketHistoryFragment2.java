/*
 * Shows the current user's red-packet history for one year as a single scrolling list. The list
 * holds a summary card, a per-coin table, a divider, paged history rows and an end footer. The
 * fragment asks the shared redpacket controller to load data and redraws whenever the
 * rpmHistoryLoaded notification arrives. The adapter reads whichever of the controller's two
 * history objects matches selectedType. A type sheet switches between received and sent, and a
 * bottom-sheet picker with two wheels changes the display currency or the year. Scrolling near the
 * end requests the next page, using the loaded list size as the offset.
 */
package org.welnovel.ui.redpacket;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.BottomSheet;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.RedPacketHistoryCell;
import org.welnovel.ui.Cells.RedpacketDetailCell;
import org.welnovel.ui.LoginUtils;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.ptactivities.RedPacketDetailActivity;
import org.welnovel.ui.redpacket.jsondata.RedpacketHistoryData;

/**
 * Acts as the notification delegate for its own loads, so the observer added in onFragmentCreate
 * has to be removed in onFragmentDestroy to stop callbacks after the screen is gone.
 */
public class RedpacketHistoryFragment2 extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    private ActionBarMenu actionMenu;
    private BottomSheet typeDialog;
    private HistoryAdapter adapter;
    private RecyclerListView listView;
    private LinearLayoutManager layoutManager;
    private LoadingView loadingView;

    private WheelView currencyWheel;
    private WheelView yearWheel;
    private BottomSheet pickerDialog;

    /**
     * Row-layout bookkeeping written by HistoryAdapter.getItemCount and read by the item lookups,
     * the click handler and the scroll listener. The values always reflect the most recent
     * getItemCount call. The start positions are only written when their block is non-empty, so
     * otherwise they keep their previous value.
     */
    private int typeCount = 0;
    private int typeStartPosition = 0;
    private int historyCount = 0;
    private int historyStartPosition = 0;

    private final int mode = 1;
    /**
     * Sheet entries: indexes 0 and 1 become selectedType, and index 2 only closes the sheet (see
     * onTypeChosen).
     */
    private String[] typeTitles = new String[] {
        LocaleController.getString("ReceivedRedpacket", R.string.ReceivedRedpacket), LocaleController.getString("SentRedpacket", R.string.SentRedpacket),
        LocaleController.getString("Cancel", R.string.Cancel) };

    /**
     * Parallel to currencyCodes. Wheel item i shows currencyCodes[i] followed by
     * currencyTitles[i], and the same index i is what gets stored in displayMode.
     */
    private String[] currencyTitles = new String[] { LocaleController.getString("USD", R.string.USD), LocaleController.getString("DIGICCY", R.string.DIGICCY) };
    private String[] currencyCodes = new String[] { "USD", "DIGICCY" };

    /**
     * Either 0 or 1. It indexes the controller's loadingFlags and endReachedFlags arrays and picks
     * which history object is read: 0 reads typeTwoHistory, and any other value reads
     * typeOneHistory.
     */
    private int selectedType = 0;
    private int selectedYear;
    /**
     * Index into currencyCodes taken from the currency wheel. A value of 1 makes the summary lead
     * with the BTC amount; any other value leads with the USD amount.
     */
    private int displayMode = 1;

    /**
     * Registers for load notifications before the first request, so that request's result is not
     * missed. Then it defaults the year to the current calendar year and requests page 0.
     * createView has not run yet, so loadingView is still null and loadHistory shows no spinner
     * for this first load.
     */
    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.rpmHistoryLoaded);

        selectedYear = Calendar.getInstance().get(Calendar.YEAR);
        loadHistory(0);

        return true;
    }

    /**
     * Stops listening, then calls reset on the shared controller. The same reset is also used when
     * the picker changes the year.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.rpmHistoryLoaded);

        getRedpacketController().reset();
    }

    /**
     * Called after the type changes. It first redraws from whatever the controller already holds
     * for the new type. It requests page 0 only when that object, its summary or its history list
     * is missing, so switching back to a type that is already loaded does not fetch it again.
     */
    private void reloadIfEmpty() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (selectedType == 0) {
            if (getRedpacketController().typeTwoHistory == null || getRedpacketController().typeTwoHistory.getSummary() == null
                || getRedpacketController().typeTwoHistory.getHistoryList() == null) {
                loadHistory(0);
            }
        } else {
            if (getRedpacketController().typeOneHistory == null || getRedpacketController().typeOneHistory.getSummary() == null
                || getRedpacketController().typeOneHistory.getHistoryList() == null) {
                loadHistory(0);
            }
        }
    }

    /**
     * Builds the action bar, where back is id -1 and the overflow item with id 1 opens the type
     * sheet. It also builds a full-size list, the type sheet and the shared picker. The loading
     * view is added after the list so it draws on top of it.
     */
    @Override
    public View createView(Context context) {
        actionBar = createActionBar(context);
        actionBar.setTitle(LocaleController.getString("RedpacketHistory", R.string.RedpacketHistory));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);

        actionMenu = actionBar.createMenu();
        actionMenu.addItem(1, R.drawable.btn_more);

        actionBar.setActionBarMenuOnItemClickListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                switch (id) {
                    case -1:
                        finishFragment();
                        break;
                    case 1:
                        showDialog(typeDialog);
                        break;
                }
            }
        });

        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        listView = new RecyclerListView(context, null, null);
        layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        frameLayout.addView(listView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        BottomSheet.ActionSheetBuilder typeDialogBuilder = new BottomSheet.ActionSheetBuilder(context, false);
        // The sheet passes the tapped index, including the Cancel entry at 2, on to onTypeChosen.
        typeDialogBuilder.setItems(1, typeTitles, (dialog, which) -> {
            onTypeChosen(dialog, which);
        });
        typeDialog = typeDialogBuilder.create();

        createPicker(context);

        // Starts hidden. loadHistory shows it for first pages and didReceivedNotification hides it
        // again.
        loadingView = new LoadingView(context);
        loadingView.setVisibility(View.GONE);
        frameLayout.addView(loadingView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // load the next page when the list is scrolled close to its end
                if (adapter.currentData() != null && adapter.currentData().getHistoryList() != null && !getRedpacketController().endReachedFlags[selectedType]) {
                    // Example: with 3 detail rows, history starts at position 6. With 20 rows
                    // loaded, once the last visible position reaches 20 the test 20 - 6 + 5 >= 19
                    // holds and offset 20 is requested. Repeated calls during a load are dropped
                    // by loadHistory's loadingFlags check.
                    if (lastItemPosition - historyStartPosition + 5 >= adapter.currentData().getHistoryList().size() - 1) {
                        loadHistory(adapter.currentData().getHistoryList().size());
                    }
                }
            }
        });

        // Taps go to onHistoryItemClick, which filters out every row that is not a history row.
        listView.setOnItemClickListener((view, position) -> onHistoryItemClick(view, position));

        return fragmentView;
    }

    /**
     * Builds one bottom sheet in which both wheels share the same slot below a 40dp bar holding
     * the Done button. showPickerPage makes exactly one of them visible, and onPickerConfirmed
     * reads whichever is visible.
     */
    private void createPicker(Context context) {
        pickerDialog = new BottomSheet.ActionSheetBuilder(context, false).create();
        FrameLayout pickerView = new FrameLayout(context);
        pickerDialog.setCustomView(pickerView);
        pickerDialog.setApplyTopPadding(false);
        pickerDialog.setApplyBottomPadding(false);

        FrameLayout topView = new FrameLayout(context);
        topView.setBackgroundColor(Theme2.getColor("key_global_item_bg"));
        pickerView.addView(topView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 40, Gravity.TOP));

        TextView doneTextView = new TextView(context);
        doneTextView.setText(LocaleController.getString("Done", R.string.Done));
        doneTextView.setTextColor(Theme2.getColor("key_global_light_color"));
        doneTextView.setGravity(Gravity.CENTER);
        doneTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        doneTextView.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
        topView.addView(doneTextView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 39, Gravity.RIGHT));

        View topLineView = new View(context);
        topLineView.setBackgroundColor(Theme2.getColor("key_global_divider"));
        topView.addView(topLineView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.TOP, 0, 39, 0, 0));

        currencyWheel = new WheelView(context);
        currencyWheel.setVisibility(View.GONE);
        pickerView.addView(currencyWheel, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 150, Gravity.TOP, 0, 40, 0, 0));
        currencyWheel.setVisibleItems(3);
        // Items are listed in currencyCodes order, so the wheel's current item is used directly as
        // displayMode, and showPickerPage presets it from displayMode.
        currencyWheel.setViewAdapter(new kankan.wheel.widget.adapters.AbstractWheelAdapter() {
            @Override
            public int getItemsCount() {
                return currencyCodes.length;
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setTextColor(Theme2.getColor("key_global_general_text_color"));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, AndroidUtilities.dp(7), 0, AndroidUtilities.dp(7));

                LoginUtils.setTextWithSuffix(new StringBuilder().append(currencyCodes[index]), currencyTitles[index], textView);
                return textView;
            }
        });

        yearWheel = new WheelView(context);
        yearWheel.setVisibility(View.GONE);
        pickerView.addView(yearWheel, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 150, Gravity.TOP, 0, 40, 0, 0));
        yearWheel.setVisibleItems(3);
        yearWheel.setViewAdapter(new kankan.wheel.widget.adapters.AbstractWheelAdapter() {
            // one item per year from 2019 up to the current year
            @Override
            public int getItemsCount() {
                return Calendar.getInstance().get(Calendar.YEAR) - 2019 + 1;
            }

            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                TextView textView = new TextView(context);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                textView.setTextColor(Theme2.getColor("key_global_general_text_color"));
                textView.setGravity(Gravity.CENTER);
                textView.setPadding(0, AndroidUtilities.dp(7), 0, AndroidUtilities.dp(7));

                // Index and year differ by 2019 in both directions: showPickerPage turns
                // selectedYear - 2019 into an index, and onPickerConfirmed adds 2019 back.
                textView.setText("" + (index + 2019));
                return textView;
            }
        });

        // Done applies the choice through onPickerConfirmed, which also dismisses the sheet.
        doneTextView.setOnClickListener(view -> onPickerConfirmed(view));
    }

    /**
     * Any rpmHistoryLoaded event, whatever its arguments, hides the spinner and redraws the whole
     * list. Row counts are then re-read from the controller inside getItemCount.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.rpmHistoryLoaded) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Index 2 is the Cancel entry and is ignored. Choosing the type already shown does nothing, so
     * no reload or redraw happens.
     */
    private void onTypeChosen(DialogInterface dialog, int which) {
        if (which < 2) {
            if (which != selectedType) {
                selectedType = which;
                reloadIfEmpty();
            }
        }
    }

    /**
     * Dismisses the sheet first, then applies only the visible wheel. A currency change only
     * affects display and just redraws. A year change calls reset on the controller, redraws and
     * requests page 0 for the new year. For example, wheel index 2 gives 2019 + 2. Picking the
     * year already shown does nothing.
     */
    private void onPickerConfirmed(View view) {
        pickerDialog.dismiss();
        if (currencyWheel.getVisibility() == View.VISIBLE) {
            displayMode = currencyWheel.getCurrentItem();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (yearWheel.getVisibility() == View.VISIBLE) {
            int year = yearWheel.getCurrentItem() + 2019;
            if (year != selectedYear) {
                selectedYear = year;
                getRedpacketController().reset();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadHistory(0);
            }
        }
    }

    /**
     * Only history rows open details. Positions before historyStartPosition (summary, header,
     * detail rows, divider) and the last position (the footer) are ignored. The detail screen
     * receives the item's rpmid under "data" and hasHistory set to false.
     */
    private void onHistoryItemClick(View view, int position) {
        if (position < historyStartPosition || position >= adapter.getItemCount() - 1) {
            return;
        }
        RedpacketHistoryData.RedpacketHistoryItem item = adapter.getHistoryItem(position);
        if (item == null) {
            return;
        }
        BaseFragment fragment = new RedPacketDetailActivity();
        Bundle bundle = new Bundle();
        bundle.putString("data", item.getRpmid());
        bundle.putBoolean("hasHistory", false);
        fragment.setArguments(bundle);

        presentFragment(fragment);
    }

    /**
     * Drops the request while the controller reports a load in progress for the selected type.
     * Only first pages (offset 0) show the full-screen spinner, and only once createView has made
     * it; later pages load behind the visible list. The result comes back through
     * rpmHistoryLoaded.
     */
    private void loadHistory(int offset) {
        if (getRedpacketController().loadingFlags[selectedType]) {
            return;
        }
        if (loadingView != null && offset == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }

        getRedpacketController().loadHistory(selectedYear, selectedType, offset);
    }

    /**
     * Page 0 shows the currency wheel preset to displayMode. Page 1 shows the year wheel preset to
     * selectedYear - 2019, clamped at 0 for any year before 2019. Any other page value changes no
     * visibility but still opens the sheet.
     */
    private void showPickerPage(int page) {
        if (page == 0) {
            currencyWheel.setVisibility(View.VISIBLE);
            currencyWheel.setCurrentItem(displayMode);
            yearWheel.setVisibility(View.GONE);
        } else if (page == 1) {
            currencyWheel.setVisibility(View.GONE);
            yearWheel.setVisibility(View.VISIBLE);
            int selected = selectedYear - 2019;
            if (selected < 0) {
                selected = 0;
            }
            yearWheel.setCurrentItem(selected);
        }
        showDialog(pickerDialog);
    }

    /**
     * Maps positions onto a fixed layout rebuilt from the controller's data each time getItemCount
     * runs. The layout is summary at 0, table header at 1, detail rows from 2, one divider, then
     * history rows and a footer when there is any history.
     */
    private class HistoryAdapter extends RecyclerView.Adapter {

        /**
         * Row kinds returned by getItemViewType. onCreateViewHolder builds one view per kind, and
         * onBindViewHolder fills only the summary, detail and history rows.
         */
        static final int TYPE_SUMMARY = 0;
        static final int TYPE_HEADER = 1;
        static final int TYPE_DETAIL = 2;
        static final int TYPE_DIVIDER = 3;
        static final int TYPE_HISTORY = 4;
        static final int TYPE_FOOTER = 5;

        @NonNull
        private FrameLayout createTableHeader(ViewGroup parent) {
            FrameLayout tableHeader = new FrameLayout(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    setMeasuredDimension(getMeasuredWidth(), AndroidUtilities.dp(31f));
                }
            };

            TextView tableHeaderType = new TextView(parent.getContext());
            tableHeaderType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tableHeaderType.setTextColor(Theme2.getColor("key_global_general_text_color"));
            tableHeaderType.setText(LocaleController.getString("Type", R.string.Type));
            tableHeader.addView(tableHeaderType, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT, 20, 0, 0, 0));

            TextView tableHeaderCount = new TextView(parent.getContext());
            tableHeaderCount.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tableHeaderCount.setTextColor(Theme2.getColor("key_global_general_text_color"));
            tableHeaderCount.setText(LocaleController.getString("RedpacketCount", R.string.RedpacketCount));
            tableHeader.addView(tableHeaderCount, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

            TextView tableHeaderValue = new TextView(parent.getContext());
            tableHeaderValue.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tableHeaderValue.setTextColor(Theme2.getColor("key_global_general_text_color"));
            tableHeaderValue.setText(LocaleController.getString("Value", R.string.Value));
            tableHeader.addView(tableHeaderValue, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 20, 0));

            View tableHeaderDividerBottom = new View(parent.getContext());
            tableHeaderDividerBottom.setBackgroundColor(Theme2.getColor("key_global_dark_divider"));
            tableHeader.addView(tableHeaderDividerBottom, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM, 0, 30, 0, 0));
            return tableHeader;
        }

        /**
         * Returns null until the controller holds an object for the selected type, so every caller
         * checks the result before use.
         */
        private RedpacketHistoryData currentData() {
            return selectedType == 0 ? getRedpacketController().typeTwoHistory : getRedpacketController().typeOneHistory;
        }

        private void onCurrencyClick(View view) {
            showPickerPage(0);
        }

        private void onYearClick(View view) {
            showPickerPage(1);
        }

        /**
         * Returns null for positions outside the detail block or beyond the loaded list. Example:
         * typeStartPosition 2 and typeCount 3 cover positions 2 to 4, which map to indexes 0 to 2.
         */
        public RedpacketHistoryData.RedpacketDetailItem getDetailItem(int position) {
            if (position < typeStartPosition || position > typeStartPosition + typeCount - 1) {
                return null;
            }
            int index = position - typeStartPosition;
            if (currentData() == null || currentData().getDetailList() == null) {
                return null;
            }

            if (index < 0 || index > currentData().getDetailList().size() - 1) {
                return null;
            }

            return currentData().getDetailList().get(index);
        }

        /**
         * Works like getDetailItem for the history block. With historyStartPosition 6 and 20 rows,
         * positions 6 to 25 map to indexes 0 to 19, and the footer at 26 yields null.
         */
        public RedpacketHistoryData.RedpacketHistoryItem getHistoryItem(int position) {
            if (position < historyStartPosition || position > historyStartPosition + historyCount - 1) {
                return null;
            }

            int index = position - historyStartPosition;

            if (currentData() == null || currentData().getHistoryList() == null) {
                return null;
            }

            if (index < 0 || index > currentData().getHistoryList().size() - 1) {
                return null;
            }

            return currentData().getHistoryList().get(index);
        }

        // rows: summary, table header, detail rows, divider, history rows and a footer after them
        @Override
        public int getItemCount() {
            // Both counts are zeroed and re-read from the controller on every call, so they follow
            // data that arrived since the last layout pass.
            typeCount = 0;
            historyCount = 0;

            if (selectedType == 0) {
                if (getRedpacketController().typeTwoHistory != null) {
                    if (getRedpacketController().typeTwoHistory.getDetailList() != null) {
                        typeCount = getRedpacketController().typeTwoHistory.getDetailList().size();
                    }
                    if (getRedpacketController().typeTwoHistory.getHistoryList() != null) {
                        historyCount = getRedpacketController().typeTwoHistory.getHistoryList().size();
                    }
                }
            } else {
                if (getRedpacketController().typeOneHistory != null) {
                    if (getRedpacketController().typeOneHistory.getDetailList() != null) {
                        typeCount = getRedpacketController().typeOneHistory.getDetailList().size();
                    }

                    if (getRedpacketController().typeOneHistory.getHistoryList() != null) {
                        historyCount = getRedpacketController().typeOneHistory.getHistoryList().size();
                    }
                }
            }
            // Positions 0 and 1 are the summary and the table header, so detail rows always begin
            // at 2.
            int position = 2;
            if (typeCount > 0) {
                typeStartPosition = 2;
            }

            position += typeCount;
            // Adds one row for the divider, which is present even when there are no detail rows.
            position++;

            if (historyCount > 0) {
                // History begins right after the divider, and the post-increment adds one more row
                // for the footer, which exists only when there is history. Example: 3 detail and
                // 20 history rows give a start of 6 and a total of 2 + 3 + 1 + 1 + 20 = 27, with
                // the footer at 26.
                historyStartPosition = position++;
            }
            position += historyCount;

            // With no history this is 3 + typeCount rows: summary, header, detail rows and
            // divider.
            return position;
        }

        /**
         * Calls getItemCount, which also refreshes the shared counts and start positions. The
         * divider test comes before the footer test, so with no history the last row is the
         * divider rather than a footer.
         */
        @Override
        public int getItemViewType(int position) {

            if (position == 0) {
                return TYPE_SUMMARY;
            } else if (position == 1) {
                return TYPE_HEADER;
            } else if (typeCount > 0 && position > 1 && position < typeCount + 2) {
                return TYPE_DETAIL;
            } else if (position == typeCount + 2) {
                return TYPE_DIVIDER;
            } else if (position == getItemCount() - 1) {
                return TYPE_FOOTER;
            }
            return TYPE_HISTORY;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Header, divider and footer rows carry fixed content and need no binding.
            switch (holder.getItemViewType()) {
                case TYPE_SUMMARY:
                    SummaryView summaryView = (SummaryView) holder.itemView;
                    // The summary values are filled only once the controller has a summary, but
                    // the click listeners are set on every bind.
                    if (currentData() != null && currentData().getSummary() != null) {
                        RedpacketHistoryData.RedpacketSummary summary = currentData().getSummary();
                        summaryView.bind(selectedType, displayMode, selectedYear, summary.getBtc(), summary.getUsd(), summary.getCount(), summary.getBestluck());
                    }

                    summaryView.setClickListeners(view -> onCurrencyClick(view), view -> onYearClick(view));

                    break;
                case TYPE_HEADER:
                    break;
                case TYPE_DETAIL:
                    RedpacketDetailCell cell = (RedpacketDetailCell) holder.itemView;
                    RedpacketHistoryData.RedpacketDetailItem item = getDetailItem(position);

                    cell.bind(displayMode, item.getCoin(), item.getCount(), item.getAmount(), item.getUsd() + " USD");
                    break;
                case TYPE_HISTORY:
                    RedPacketHistoryCell historyCell = (RedPacketHistoryCell) holder.itemView;
                    if (position == getItemCount() - 1) {
                        historyCell.setDividerVisible(false);
                    } else {
                        historyCell.setDividerVisible(true);
                    }
                    RedpacketHistoryData.RedpacketHistoryItem historyItem = getHistoryItem(position);

                    // Yields the opened and total counts joined by a slash plus the localized
                    // count unit. When the packet has expired, the localized Expired text and a
                    // space come first. For example, opened 3 of 10 gives "3/10" and the unit.
                    String countExpired = (historyItem.expired() ? LocaleController.getString("Expired", R.string.Expired) + " " : "") + historyItem.getOpened() + "/" + historyItem.getCount() + LocaleController.getString("", R.string.CountUnit);

                    // Received rows (type 0) use the item's time and sent rows its send_time,
                    // multiplied by 1000 in long arithmetic. The best-luck mark is set only when
                    // isbestluck equals 1.
                    historyCell.bind(currentAccount, selectedType, historyItem.getRpm_type(), displayMode, historyItem.getUid(),
                        historyItem.getAmount() + " " + historyItem.getCoin_type(), historyItem.getUsd() + " USD", countExpired,
                        (selectedType == 0 ? historyItem.getTime() : historyItem.getSend_time()) * 1000L, historyItem.getIsbestluck() == 1);
                    break;
            }
        }

        /**
         * Views with no layout params get MATCH_PARENT by WRAP_CONTENT. Views that set their own
         * keep their height but have the width forced to MATCH_PARENT, which is how the divider
         * keeps its 10dp height.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case TYPE_SUMMARY:
                    view = new SummaryView(parent.getContext());
                    break;
                case TYPE_HEADER:
                    view = createTableHeader(parent);
                    break;
                case TYPE_DETAIL:
                    view = new RedpacketDetailCell(parent.getContext(), currentAccount);
                    break;
                case TYPE_DIVIDER:
                    view = new View(parent.getContext());
                    view.setBackgroundColor(Theme2.getColor("key_global_divider"));
                    view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(10)));
                    break;
                case TYPE_HISTORY:
                    view = new RedPacketHistoryCell(parent.getContext());
                    break;
                case TYPE_FOOTER:
                    TextView textView = new TextView(parent.getContext());
                    textView.setText(LocaleController.getString("LoadEnded", R.string.LoadEnded));
                    textView.setPadding(AndroidUtilities.dp(7), AndroidUtilities.dp(7), AndroidUtilities.dp(7), AndroidUtilities.dp(7));
                    textView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
                    textView.setGravity(Gravity.CENTER);
                    view = textView;
                    break;
                default:
                    view = new View(parent.getContext());
                    break;
            }
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            view.setLayoutParams(layoutParams);
            return new RecyclerListView.Holder(view);
        }
    }

    /**
     * Summary card at the top of the list. It shows the user's avatar and name, the total in the
     * display currency with the other currency as an approximation, count lines that depend on the
     * type, and currency and year buttons. The adapter wires those buttons to the picker pages.
     */
    private class SummaryView extends FrameLayout {
        private AvatarDrawable avatarDrawable;
        private BackupImageView avatarView;
        private TextView currencyButton;
        private TextView yearButton;
        private TextView nameView;
        private TextView amountView;
        private final TextView legalAmountView;
        private TextView countView;
        private TextView bestCountView;
        private TextView countOnlyView;
        private String btcSuffix = " BTC";
        private String usdSuffix = " USD";

        public SummaryView(@NonNull Context context) {
            super(context);
            setBackground(Theme2.cardBackground);
            setWillNotDraw(false);

            GradientDrawable currencyButtonBackground = new GradientDrawable();
            currencyButtonBackground.setCornerRadius(AndroidUtilities.dp(13));
            currencyButtonBackground.setStroke(AndroidUtilities.dp(1), Theme2.getColor("key_global_light_color"));

            // One shared arrow drawable, bounded to 12dp square, is used as the trailing icon on
            // both buttons.
            Theme2.arrowDrawable.setBounds(0, 0, AndroidUtilities.dp(12), AndroidUtilities.dp(12));
            currencyButton = new TextView(context);
            currencyButton.setText(LocaleController.getString("RedpacketCurrencyModeDIGICCY", R.string.RedpacketDisplayModeDIGICCY));
            currencyButton.setGravity(Gravity.CENTER);
            currencyButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            currencyButton.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
            currencyButton.setBackground(currencyButtonBackground);
            currencyButton.setCompoundDrawablePadding(AndroidUtilities.dp(3));
            currencyButton.setCompoundDrawablesWithIntrinsicBounds(null, null, Theme2.arrowDrawable, null);
            currencyButton.setTextColor(Theme2.getColor("key_global_light_color"));
            addView(currencyButton, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 26, Gravity.TOP | Gravity.LEFT, 20, 28, 0, 0));

            GradientDrawable yearButtonBackground = new GradientDrawable();
            yearButtonBackground.setCornerRadius(AndroidUtilities.dp(13));
            yearButtonBackground.setStroke(AndroidUtilities.dp(1), Theme2.getColor("key_global_light_color"));

            yearButton = new TextView(context);
            yearButton.setGravity(Gravity.CENTER);
            yearButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            // Placeholder text only; bind replaces it with the selected year.
            yearButton.setText("2019");
            yearButton.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
            yearButton.setBackground(yearButtonBackground);
            yearButton.setCompoundDrawablesWithIntrinsicBounds(null, null, Theme2.arrowDrawable, null);
            yearButton.setTextColor(Theme2.getColor("key_global_light_color"));
            yearButton.setCompoundDrawablePadding(AndroidUtilities.dp(3));
            addView(yearButton, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 26, Gravity.TOP | Gravity.RIGHT, 0, 28, 20, 0));

            avatarDrawable = new AvatarDrawable();
            avatarDrawable.setInfo(getUserConfig().getCurrentUser());
            avatarView = new BackupImageView(context);
            avatarView.setRoundRadius(AndroidUtilities.dp(30));
            // Prefers the small profile photo and falls back to the big one. With neither, the
            // location stays null and avatarDrawable is the only image supplied.
            TLRPC.FileLocation avatar = null;
            TLRPC.UserProfilePhoto photo = getUserConfig().getCurrentUser().photo;
            if (photo != null) {
                if (photo.photo_small != null) {
                    avatar = photo.photo_small;
                } else if (photo.photo_big != null) {
                    avatar = photo.photo_big;
                }
            }
            avatarView.setImage(avatar, "60_60", avatarDrawable);
            addView(avatarView, LayoutHelper.createFrame(60, 60, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 15, 0, 0));

            // Children are stacked by fixed top margins: avatar at 15dp, name at 90, amount at
            // 125, approximate amount at 185, count lines at 235 and the bottom divider at 288.
            nameView = new TextView(context);
            nameView.setMaxLines(1);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            nameView.setTextColor(Theme2.getColor("key_global_general_text_color"));
            nameView.setText(UserObject.getNameWithUsername(getUserConfig().getCurrentUser()));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            addView(nameView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 16, 90, 16, 0));

            amountView = new TextView(context);
            amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 40);
            amountView.setTextColor(Theme2.getColor("key_global_general_text_color"));
            addView(amountView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 125, 20, 0));

            legalAmountView = new TextView(context);
            legalAmountView.setTextColor(Theme2.getColor("key_global_general_text_color"));
            addView(legalAmountView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 185, 20, 0));

            // countView and bestCountView share the 235dp line on the left and right and are used
            // for type 0. countOnlyView sits centred on the same line for the other type. bind
            // switches which set is visible.
            countView = new TextView(context);
            countView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
            countView.setGravity(Gravity.CENTER);
            countView.setVisibility(GONE);
            countView.setLineSpacing(AndroidUtilities.dp(3), 1);
            countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            addView(countView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT,
                20, 235, 0, 0));

            bestCountView = new TextView(context);
            bestCountView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
            bestCountView.setGravity(Gravity.CENTER);
            bestCountView.setVisibility(GONE);
            bestCountView.setLineSpacing(AndroidUtilities.dp(3), 1);
            bestCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            addView(bestCountView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT,
                0, 235, 20, 0));

            countOnlyView = new TextView(context);
            countOnlyView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
            countOnlyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            countOnlyView.setVisibility(GONE);
            addView(countOnlyView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 20, 235, 20, 0));

            View dividerBottom = new View(context);
            dividerBottom.setBackgroundColor(Theme2.getColor("key_global_dark_divider"));
            addView(dividerBottom, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM, 0, 288, 0, 0));
        }

        public void setClickListeners(View.OnClickListener currencyListener, View.OnClickListener yearListener) {
            currencyButton.setOnClickListener(currencyListener);
            yearButton.setOnClickListener(yearListener);
        }

        /**
         * The currency button text comes from the displayMode field rather than the currency
         * parameter, and the adapter passes displayMode for both. The main amount is one span with
         * the number at 40dp and the suffix at 20dp. AbsoluteSizeSpan takes pixels, hence the dp
         * conversion. For currency 1 and btc "0.5", the large line reads "0.5 BTC" and the line
         * below is "≈" plus usd with " USD".
         */
        public void bind(int type, int currency, int year, String btc, String usd, int count, int bestCount) {
            currencyButton.setText(currencyCodes[displayMode] + "");
            yearButton.setText(year + "");

            if (currency == 1) {
                SpannableStringBuilder builder = new SpannableStringBuilder(btc);
                builder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(40)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int limit = builder.length();
                builder.append(btcSuffix);
                builder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(20)), limit, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                amountView.setText(builder);

                LoginUtils.setTextWithSuffix(new StringBuilder().append("≈").append(usd), usdSuffix, legalAmountView);
            } else {
                SpannableStringBuilder builder = new SpannableStringBuilder(usd);
                builder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(40)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                int limit = builder.length();
                builder.append(usdSuffix);
                builder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(20)), limit, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                amountView.setText(builder);

                LoginUtils.setTextWithSuffix(new StringBuilder().append("≈").append(btc), btcSuffix, legalAmountView);
            }

            // Type 0 fills the received count and the best-luck count. Any other type fills only
            // the send count. Each localized string is formatted with a single integer.
            if (type == 0) {
                countOnlyView.setVisibility(GONE);
                countView.setVisibility(VISIBLE);
                bestCountView.setVisibility(VISIBLE);

                countView.setText(String.format(LocaleController.getString("ReceivedRedpacketCount", R.string.ReceivedRedpacketCount), count));
                bestCountView.setText(String.format(LocaleController.getString("BestRedpacketCount", R.string.BestRedpacketCount), bestCount));
            } else {
                countView.setVisibility(GONE);
                bestCountView.setVisibility(GONE);
                countOnlyView.setVisibility(VISIBLE);

                countOnlyView.setText(String.format(LocaleController.getString("SendCount", R.string.SendCount), count));
            }
        }
    }
}
