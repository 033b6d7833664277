/*
 * Shows one account's red-packet history for a chosen year as a single scrolling list. The list
 * has a header with the user and the year's total, a block of per-coin summary rows, a divider,
 * one row per packet, and a closing "load ended" row. The data is kept in the account's
 * RedPacketManager: selectedType picks its secondaryPage (type 0) or primaryPage (any other type),
 * and loadHistory requests pages by offset, year and type. Each RPM_HISTORY_LOADED notification
 * hides the loading overlay and redraws the adapter. The action-bar menu switches the type, the
 * header's year chip opens a wheel dialog to switch the year, and scrolling near the last loaded
 * record requests the next page.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import hppz.izmzo.tezssysh.R;

import java.util.Calendar;

import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelAdapter;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.BottomSheet;
import org.welnovel.ui.ActionBar.BottomSheet.ActionSheetBuilder;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.RedpacketDetailCell;
import org.welnovel.ui.Cells.RedPacketHistoryCell;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData;

/**
 * Registered for RPM_HISTORY_LOADED between onFragmentCreate and onFragmentDestroy; every view it
 * builds is created in createView.
 */
public class RedpacketHistoryFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private RecyclerListView listView;
    private LinearLayoutManager layoutManager;
    private HistoryAdapter adapter;
    private ActionSheetBuilder typeDialog;
    private BottomSheet yearDialog;
    private WheelView yearWheel;
    private LoadingView loadingView;
    private ActionBarMenu actionBarMenu;

    /**
     * Row layout figures written by HistoryAdapter.getItemCount on each call and read by
     * getItemViewType, getSummaryItem, getDetailItem, onRecordClicked and the scroll listener, so
     * they match the data only as of the latest count. topStartPosition is updated only when
     * summaries exist.
     */
    private int topItemCount = 0;
    private int topStartPosition = 0;

    /**
     * bottomStartPosition is the adapter position of the first record row. The scroll listener
     * subtracts it to turn the last visible position into a record index.
     */
    private int bottomItemCount = 0;
    private int bottomStartPosition = 0;

    private final int defaultMode = 1;

    /**
     * The index of each entry is the value onTypeSelected receives: 0 and 1 become selectedType,
     * and 2 (the Cancel entry) changes nothing.
     */
    private String[] typeNames = new String[]{LocaleController.getString("ReceivedRedpacket", R.string.ReceivedRedpacket), LocaleController.getString("SentRedpacket", R.string.SentRedpacket), LocaleController.getString("Cancel", R.string.Cancel)};
    /**
     * 0 reads secondaryPage and shows received and best-luck counts; 1 reads primaryPage and shows
     * a single send count. It also indexes the manager's loadingFlags and endReachedFlags.
     */
    private int selectedType = 0;
    /**
     * Passed to the header and the cells; 1 shows the coin amount with a CNY suffix, any other
     * value shows the second amount with a USD suffix.
     */
    private int displayMode = 1;
    /**
     * Starts at the current calendar year in onFragmentCreate and changes only when a different
     * year is confirmed on the wheel.
     */
    private int selectedYear;



    /**
     * Top list row, laid out with fixed top margins: currency and year chips at 28dp, avatar at
     * 15, name at 90, amount at 125, the count row at 235, and a bottom divider at 288.
     */
    private class RedpacketHistoryHeader extends FrameLayout {

        private TextView currencyView;
        private TextView yearView;
        private BackupImageView avatarView;
        private AvatarDrawable avatarDrawable;
        private TextView nameView;
        private TextView amountView;
        private TextView sendCountView;
        private TextView receivedCountView;
        private TextView bestCountView;
        private final TextView hiddenView;

        private String usdSuffix = " USD";
        private String cnySuffix = " CNY";

        public RedpacketHistoryHeader(@NonNull Context context) {
            super(context);
            setBackground(Theme2.cardBackgroundDrawable);
            setWillNotDraw(false);

            // Each chip gets its own GradientDrawable, so the currency chip and the year chip
            // never share one background instance.
            final GradientDrawable shap = new GradientDrawable();
            shap.setCornerRadius(AndroidUtilities.dp(13));
            shap.setStroke(AndroidUtilities.dp(1), Theme2.getColor("key_global_light_color"));

            // The shared arrow drawable is given 12dp bounds before it is attached as the year
            // chip's trailing icon.
            Theme2.arrowDrawable.setBounds(0, 0, AndroidUtilities.dp(12), AndroidUtilities.dp(12));

            currencyView = new TextView(context);
            currencyView.setText("CNY");
            currencyView.setGravity(Gravity.CENTER);
            currencyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            currencyView.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
            currencyView.setBackground(shap);
            currencyView.setCompoundDrawablePadding(AndroidUtilities.dp(3));
            currencyView.setTextColor(Theme2.getColor("key_global_light_color"));
            addView(currencyView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 26, Gravity.TOP | Gravity.LEFT, 20, 28, 0, 0));


            final GradientDrawable shap2 = new GradientDrawable();
            shap2.setCornerRadius(AndroidUtilities.dp(13));
            shap2.setStroke(AndroidUtilities.dp(1), Theme2.getColor("key_global_light_color"));

            yearView = new TextView(context);
            yearView.setGravity(Gravity.CENTER);
            yearView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            yearView.setText("2019");
            yearView.setPadding(AndroidUtilities.dp(12), 0, AndroidUtilities.dp(12), 0);
            yearView.setBackground(shap2);
            yearView.setCompoundDrawablesWithIntrinsicBounds(null, null, Theme2.arrowDrawable, null);
            yearView.setTextColor(Theme2.getColor("key_global_light_color"));
            yearView.setCompoundDrawablePadding(AndroidUtilities.dp(3));
            addView(yearView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 26, Gravity.TOP | Gravity.RIGHT, 0, 28, 20, 0));

            // The avatar, photo and name all come from the current user when the header is
            // constructed, not when it is bound.
            avatarDrawable = new AvatarDrawable();
            avatarDrawable.setInfo(getUserConfig().getCurrentUser());
            avatarView = new BackupImageView(context);
            avatarView.setRoundRadius(AndroidUtilities.dp(30));
            // Prefers the small photo, falls back to the big one, and stays null when the user has
            // no photo; the AvatarDrawable is passed with it in every case.
            TLRPC.FileLocation photoLocation = null;
            if (getUserConfig().getCurrentUser().photo != null) {
                if (getUserConfig().getCurrentUser().photo.photo_small != null) {
                    photoLocation = getUserConfig().getCurrentUser().photo.photo_small;
                } else if (getUserConfig().getCurrentUser().photo.photo_big != null) {
                    photoLocation = getUserConfig().getCurrentUser().photo.photo_big;
                }
            }
            avatarView.setImage(photoLocation, "60_60", avatarDrawable);
            addView(avatarView, LayoutHelper.createFrame(60, 60, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 15, 0, 0));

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

            hiddenView = new TextView(context);
            hiddenView.setTextColor(Theme2.getColor("key_global_general_text_color"));
            addView(hiddenView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 185, 20, 0));
            // Added to the layout but kept GONE; nothing in this class makes it visible.
            hiddenView.setVisibility(GONE);


            // The three count views share the row at 235dp. bind shows received (left) and best
            // (right) for type 0, or only the centred send count otherwise.
            receivedCountView = new TextView(context);
            receivedCountView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
            receivedCountView.setGravity(Gravity.CENTER);
            receivedCountView.setVisibility(GONE);
            receivedCountView.setLineSpacing(AndroidUtilities.dp(3), 1.0f);
            receivedCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            addView(receivedCountView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 20, 235, 0, 0));

            bestCountView = new TextView(context);
            bestCountView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
            bestCountView.setGravity(Gravity.CENTER);
            bestCountView.setVisibility(GONE);
            bestCountView.setLineSpacing(AndroidUtilities.dp(3), 1.0f);
            bestCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            addView(bestCountView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT, 0, 235, 20, 0));

            sendCountView = new TextView(context);
            sendCountView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
            sendCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            sendCountView.setVisibility(GONE);
            addView(sendCountView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 20, 235, 20, 0));

            final View divider = new View(context);
            divider.setBackgroundColor(Theme2.getColor("key_global_dark_divider"));
            addView(divider, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM, 0, 288, 0, 0));
        }

        /**
         * Called on every bind, so the listener always points at the current fragment's year
         * picker.
         */
        public void setYearClickListener(OnClickListener dateListener){
            yearView.setOnClickListener(dateListener);
        }

        /**
         * Renders the amount as a two-size span. For example, mode 1 with amountCoin "12.50" gives
         * "12.50 CNY", where the first five characters are drawn at 40dp and " CNY" at 20dp.
         */
        public void bind(int type, int mode, int year, String amountCoin, String amountLegal, int countTotal, int countBest) {
            currencyView.setText("CNY");
            yearView.setText(String.valueOf(year));
            if (mode == 1) {
                SpannableStringBuilder builder = new SpannableStringBuilder(amountCoin);
                // AbsoluteSizeSpan takes pixels here, so dp() converts first; the span covers only
                // the number, because the suffix is appended after start is taken.
                builder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(40)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                int start = builder.length();
                builder.append(cnySuffix);
                builder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(20)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                amountView.setText(builder);
            }else{
                SpannableStringBuilder builder = new SpannableStringBuilder(amountLegal);
                builder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(40)), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                int start = builder.length();
                builder.append(usdSuffix);
                builder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(20)), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                amountView.setText(builder);
            }

            // Toggles visibility both ways because the header view can be rebound after the type
            // changes.
            if (type == 0) {
            sendCountView.setVisibility(GONE);
            receivedCountView.setVisibility(VISIBLE);
            bestCountView.setVisibility(VISIBLE);
            // countTotal is shown as received for type 0 and as sent otherwise; countBest is used
            // only for type 0.
            receivedCountView.setText(String.format(LocaleController.getString("ReceivedRedpacketCount", R.string.ReceivedRedpacketCount), countTotal));
            bestCountView.setText(String.format(LocaleController.getString("BestRedpacketCount", R.string.BestRedpacketCount), countBest));
            }else{
                receivedCountView.setVisibility(GONE);
                bestCountView.setVisibility(GONE);
                sendCountView.setVisibility(VISIBLE);
                sendCountView.setText(String.format(LocaleController.getString("SendCount", R.string.SendCount), countTotal));
            }
        }
    }

    /**
     * Flat list whose view type depends only on position and the counts from getItemCount; records
     * are fetched by position through getDetailItem.
     */
    private class HistoryAdapter extends RecyclerView.Adapter{

        static final int TYPE_HEADER = 0;
        static final int TYPE_TITLE = 1;
        static final int TYPE_SUMMARY = 2;
        static final int TYPE_DIVIDER = 3;
        static final int TYPE_RECORD = 4;
        static final int TYPE_LOAD_ENDED = 5;

        /**
         * Recomputes the shared counts on every call. For example, 3 coin totals and 4 details
         * give header 0, title 1, summaries 2–4, divider 5, records 6–9 and load-ended 10, which
         * is 11 rows. With no details the list is just 3 rows and has no load-ended row.
         */
        @Override
        public int getItemCount() {
            topItemCount = 0;
            bottomItemCount = 0;
            if (selectedType == 0) {
                if (getRedPacketManager().secondaryPage != null) {
                    if (getRedPacketManager().secondaryPage.getTotalByCoin() != null) {
                        topItemCount = getRedPacketManager().secondaryPage.getTotalByCoin().size();
                    }
                    if (getRedPacketManager().secondaryPage.getDetail() != null) {
                        bottomItemCount = getRedPacketManager().secondaryPage.getDetail().size();
                    }
                }

            } else {
                if (getRedPacketManager().primaryPage != null) {
                    if (getRedPacketManager().primaryPage.getTotalByCoin() != null) {
                        topItemCount = getRedPacketManager().primaryPage.getTotalByCoin().size();
                    }
                    if (getRedPacketManager().primaryPage.getDetail() != null) {
                        bottomItemCount = getRedPacketManager().primaryPage.getDetail().size();
                    }
                }
            }

            // Header and title rows are always present, so the list never has fewer than three
            // rows.
            int count = 1 + 1; // 筛选标题 + 汇总标题

            if (topItemCount > 0) {
                topStartPosition = count;
                count += topItemCount;
            }

            count += 1; // 分隔线

            if (bottomItemCount > 0) {
                bottomStartPosition = count;
                count += bottomItemCount;
                // The load-ended row is added only when there is at least one record.
                count += 1; // 底部加载结束
            }

            return count;
        }

        /**
         * Calls getItemCount itself, which refreshes the counts before the comparisons. Using the
         * 3-summary example, the summary range is 2..4 (below 1+3+1=5), 5 is the divider, the last
         * position (10) is load-ended, and 6–9 are records.
         */
        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_HEADER; // 头部
            } else if (position == 1) {
                return TYPE_TITLE;
            } else if (topItemCount > 0 && position > 1 && position < 1 + topItemCount + 1) {
                return TYPE_SUMMARY; // 汇总
            } else if (position == 1 + topItemCount + 1) {
                return TYPE_DIVIDER; // 分隔线
            } else if (position == getItemCount() - 1) {
                return TYPE_LOAD_ENDED;
            } else {
                return TYPE_RECORD; // 单条记录
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case TYPE_HEADER: {
                    RedpacketHistoryHeader cell = (RedpacketHistoryHeader) holder.itemView;
                    // The header is filled only once the current page has a total; until then it
                    // keeps its constructor text. The second amount is always passed as "0".
                    if (getCurrentData() != null && getCurrentData().getTotal() != null) {
                        SendRpmResultJsonData.RpmHistoryResult.RpmTotal summary = getCurrentData().getTotal();
                        String mineCoin = getRedPacketManager().formatCents(summary.getAmount());
                        String usd = "0";
                        cell.bind(selectedType, displayMode, selectedYear, mineCoin, usd,summary.getCount(),summary.getBestluck());
                    }

                    // Set outside the null check, so the year picker works even before any data
                    // has arrived.
                    cell.setYearClickListener(v -> onTitleClicked(v));
                    break;
                }
                case TYPE_SUMMARY: {
                    RedpacketDetailCell cell = (RedpacketDetailCell) holder.itemView;
                    cell.clear();
                    // Position is turned into a totalByCoin index by getSummaryItem, e.g. position
                    // 3 with topStartPosition 2 reads index 1.
                    SendRpmResultJsonData.RpmHistoryResult.CoinTotal total = getSummaryItem(position);
                    String mineCoin = getRedPacketManager().formatAmountOrZero(total.getCoin(), total.getAmount());
                    String usd = "0 USD";
                    cell.bind(displayMode, total.getCoin(),total.getCount(),mineCoin,usd);
                    break;
                }
                case TYPE_RECORD: {
                    RedPacketHistoryCell cell = (RedPacketHistoryCell) holder.itemView;
                    cell.hideSecondaryAmount();
                    // Hides the bottom divider only for a record at the last position.
                    if (position == getItemCount() - 1) {
                        cell.setDividerVisible(false);
                    } else {
                        cell.setDividerVisible(true);
                    }
                    SendRpmResultJsonData.RpmHistoryResult.RpmDetail item = getDetailItem(position);
                    // Built as an optional expired prefix, then opened/count and a unit, e.g. 3
                    // opened of 10 gives "3/10" followed by the unit text.
                    String subTitle = (item.isExpired() ?  LocaleController.getString("Expired", R.string.Expired) + " ": "")
                            + item.getOpened() + "/" + item.getCount() + LocaleController.getString("", R.string.CountUnit);
                    String title = getRedPacketManager().formatAmountOrZero(item.getCoinType(), item.getAmount());
                    // Received rows use getTime and sent rows use getSendTime; either value is
                    // multiplied by 1000, so a value of 1 becomes 1000 ms. The amount is followed
                    // by the coin type, and the second amount is a fixed "0 USD".
                    cell.bind(currentAccount,selectedType,item.getRpmType(), displayMode, item.getUid(), title + " " + item.getCoinType(), "0 USD", subTitle, 1000L * (selectedType == 0 ? item.getTime() : item.getSendTime()), item.getIsBestLuck() == 1);
                    break;
                }
                case TYPE_LOAD_ENDED:
                default:
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View cell;
            switch (viewType) {
                case TYPE_HEADER: {
                    cell = new RedpacketHistoryHeader(parent.getContext());
                    break;
                }
                case TYPE_TITLE: {
                    cell = createTitleView(parent);
                    break;
                }
                case TYPE_SUMMARY: {
                    cell = new RedpacketDetailCell(parent.getContext(),currentAccount);
                    break;
                }
                case TYPE_DIVIDER: {
                    cell = new View(parent.getContext());
                    cell.setBackgroundColor(Theme2.getColor("key_global_divider"));
                    // Only the divider sets its own height (10dp); the code below then widens it
                    // to match the parent.
                    cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(10)));
                    break;
                }
                case TYPE_RECORD: {
                    cell = new RedPacketHistoryCell(parent.getContext());
                    break;
                }
                case TYPE_LOAD_ENDED: {
                    cell = new TextView(parent.getContext());
                    ((TextView) cell).setText(LocaleController.getString("LoadEnded", R.string.LoadEnded));
                    cell.setPadding(AndroidUtilities.dp(7), AndroidUtilities.dp(7), AndroidUtilities.dp(7), AndroidUtilities.dp(7));
                    ((TextView) cell).setTextColor(Theme2.getColor("key_global_hint_text_color"));
                    ((TextView) cell).setGravity(Gravity.CENTER);
                    break;
                }
                default:
                    cell = new View(parent.getContext());
                    break;
            }
            // Views that come without layout params get match-parent by wrap-content; views that
            // already have them keep their height and only have their width forced to
            // match-parent.
            ViewGroup.LayoutParams params = cell.getLayoutParams();
            if (params == null) {
                params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            } else {
                params.width = RecyclerView.LayoutParams.MATCH_PARENT;
            }
            cell.setLayoutParams(params);
            return new RecyclerListView.Holder(cell);
        }

        /**
         * Both type-dependent reads in this adapter go through here, so switching selectedType
         * switches every row at once.
         */
        private SendRpmResultJsonData.RpmHistoryResult getCurrentData() {
            return selectedType == 0 ? getRedPacketManager().secondaryPage : getRedPacketManager().primaryPage;
        }

        @NonNull
        private FrameLayout createTitleView(ViewGroup parent) {
            // The measured height is forced to 31dp whatever the children need, and the divider
            // sits at a 30dp top margin inside it.
            FrameLayout titleView = new FrameLayout(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    setMeasuredDimension(getMeasuredWidth(), AndroidUtilities.dp(31));
                }
            };

            TextView title = new TextView(parent.getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            title.setTextColor(Theme2.getColor("key_global_general_text_color"));
            title.setText(LocaleController.getString("Type", R.string.Type));
            titleView.addView(title, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 20, 0, 0, 0));

            title = new TextView(parent.getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            title.setTextColor(Theme2.getColor("key_global_general_text_color"));
            title.setText(LocaleController.getString("RedpacketCount", R.string.RedpacketCount));
            titleView.addView(title, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

            title = new TextView(parent.getContext());
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            title.setTextColor(Theme2.getColor("key_global_general_text_color"));
            title.setText(LocaleController.getString("Value", R.string.Value));
            titleView.addView(title, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 20, 0));

            View divider = new View(parent.getContext());
            divider.setBackgroundColor(Theme2.getColor("key_global_dark_divider"));
            titleView.addView(divider, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.BOTTOM, 0, 30, 0, 0));

            return titleView;
        }

        /**
         * Returns null outside topStartPosition..topStartPosition+topItemCount−1. The second check
         * re-validates the index against the live list in case it changed since the last count.
         */
        public SendRpmResultJsonData.RpmHistoryResult.CoinTotal getSummaryItem(int position) {
            if (position < topStartPosition || position > topStartPosition + topItemCount - 1) {
                return null;
            }
            position -= topStartPosition;

            if (getCurrentData() != null && getCurrentData().getTotalByCoin() != null && position >= 0 && position <= getCurrentData().getTotalByCoin().size() - 1) {
                return getCurrentData().getTotalByCoin().get(position);
            } else {
                return null;
            }

        }

        /**
         * Same pattern as getSummaryItem for records: with bottomStartPosition 6 and 4 details,
         * positions 6–9 map to indexes 0–3 and anything else gives null.
         */
        public SendRpmResultJsonData.RpmHistoryResult.RpmDetail getDetailItem(int position) {
            if (position < bottomStartPosition || position > bottomStartPosition + bottomItemCount - 1) {
                return null;
            }
            position -= bottomStartPosition;

            if (getCurrentData() != null && getCurrentData().getDetail() != null && position >= 0 && position <= getCurrentData().getDetail().size() - 1) {
                return getCurrentData().getDetail().get(position);
            } else {
                return null;
            }
        }

    }

    /**
     * Always opens the picker in wheel mode (1), which selects the current year before showing the
     * dialog.
     */
    private void onTitleClicked(View view) {
        setYearPickerVisible(1);
    }

    /**
     * Redraws first so the list shows whatever the manager already holds for the new type. It then
     * requests offset 0 only when that type's page, total or detail list is missing.
     */
    private void refreshData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


        if (selectedType == 0) {
            if (getRedPacketManager().secondaryPage == null || getRedPacketManager().secondaryPage.getTotal() == null || getRedPacketManager().secondaryPage.getDetail() == null) {
                loadHistory(0);
            }
        } else {
            if (getRedPacketManager().primaryPage == null || getRedPacketManager().primaryPage.getTotal() == null || getRedPacketManager().primaryPage.getDetail() == null) {
                loadHistory(0);
            }
        }
    }

    /**
     * Builds the year sheet once per createView: a 40dp header with a Done button over a 150dp
     * wheel that starts hidden until setYearPickerVisible(1) shows it.
     */
    private void setupYearDialog(Context context) {
        yearDialog = new ActionSheetBuilder(context, false).create();
        ViewGroup container = new FrameLayout(context);
        yearDialog.setCustomView(container);
        yearDialog.setApplyTopPadding(false);
        yearDialog.setApplyBottomPadding(false);

        FrameLayout doneHead = new FrameLayout(context);
        doneHead.setBackgroundColor(Theme2.getColor("key_global_item_bg"));
        container.addView(doneHead, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 40, Gravity.TOP));

        TextView doneButton = new TextView(context);
        doneButton.setText(LocaleController.getString("Done", R.string.Done));
        doneButton.setTextColor(Theme2.getColor("key_global_light_color"));
        doneButton.setGravity(Gravity.CENTER);
        doneButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        doneButton.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
        doneHead.addView(doneButton, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, 39, Gravity.RIGHT));
        // Done is the only path that applies a year; closing the sheet in any other way leaves
        // selectedYear unchanged.
        doneButton.setOnClickListener(v -> onYearConfirmed(v));

        View divider = new View(context);
        divider.setBackgroundColor(Theme2.getColor("key_global_divider"));
        doneHead.addView(divider, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 1, Gravity.TOP, 0, 39, 0, 0));

        yearWheel = new WheelView(context);
        yearWheel.setVisibility(View.GONE);
        container.addView(yearWheel, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 150, Gravity.TOP, 0, 40, 0, 0));
        // Three rows are visible at once, the selected year in the middle.
        yearWheel.setVisibleItems(3);
        // 年份从 2019 开始到今年
        yearWheel.setViewAdapter(new AbstractWheelAdapter() {

            // Index maps to year by adding 2019, so index 0 shows 2019. A new TextView is built
            // for each request.
            @Override
            public View getItem(int index, View cachedView, ViewGroup parent) {
                TextView yearText = new TextView(context);
                yearText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                yearText.setTextColor(Theme2.getColor("key_global_general_text_color"));
                yearText.setGravity(Gravity.CENTER);
                yearText.setPadding(0, AndroidUtilities.dp(7), 0, AndroidUtilities.dp(7));

                yearText.setText(index + 2019 + "");

                return yearText;
            }

            @Override
            public int getItemsCount() {
                // Entries run from 2019 through the current year inclusive; a current year of 2019
                // would give exactly one entry.
                return Calendar.getInstance().get(Calendar.YEAR) - 2019 + 1;
            }
        });
    }

    /**
     * Dismisses first, then applies the choice only if the wheel was showing, so confirming with
     * the wheel hidden just closes the sheet.
     */
    private void onYearConfirmed(View v) {
        yearDialog.dismiss();
        if (yearWheel.getVisibility() == View.VISIBLE) {
            // Reverses the index mapping used by the adapter, e.g. index 2 gives 2021.
            int year = yearWheel.getCurrentItem() + 2019;
            // Re-selecting the same year triggers no reload.
            if (year != selectedYear) {
                selectedYear = year;
                // The manager's load state is reset and the list redrawn before the first page of
                // the new year is requested from offset 0.
                getRedPacketManager().resetAllLoadState();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                loadHistory(0);
            }
        }
    }

    private void onTypeSelected(DialogInterface dialog, int which) {
        // Ignores Cancel (index 2) and re-selection of the current type.
        if (which < 2 && which != selectedType) {
            selectedType = which;
            refreshData();
        }
    }

    private void onRecordClicked(View view, int position) {
        // Ignores the header, title, summary and divider rows (all below bottomStartPosition) and
        // the final load-ended row.
        if (position < bottomStartPosition || position >= adapter.getItemCount() - 1) {
            return;
        }
        SendRpmResultJsonData.RpmHistoryResult.RpmDetail model = adapter.getDetailItem(position);
        if (model == null) {
            return;
        }

        // Opens the detail screen keyed by the packet's id, with hasHistory set to false.
        BaseFragment fragment = new RedPacketDetailFragment();
        Bundle arg = new Bundle();
        arg.putLong("data", model.getRpmId());
        arg.putBoolean("hasHistory", false);
        fragment.setArguments(arg);
        presentFragment(fragment);
    }

    /**
     * offset is the number of records already loaded (0 for the first page). Returns early while
     * the manager reports a load in progress for the selected type, which stops repeated scroll
     * events from stacking requests.
     */
    private void loadHistory(int offset) {
        if (getRedPacketManager().loadingFlags[selectedType]) {
            return;
        }

        // The full-screen overlay is shown only for a first page; later pages load behind the
        // visible list. It stays hidden if createView has not yet made it.
        if (loadingView != null && offset == 0) {
            loadingView.setVisibility(View.VISIBLE);
        }

        getRedPacketManager().queryHistoryByYear(offset, selectedYear, selectedType);
    }

    /**
     * Mode 0 hides the wheel and mode 1 shows it at the selected year; either way the dialog is
     * then shown.
     */
    private void setYearPickerVisible(int mode) {
        if (mode == 0) {
            yearWheel.setVisibility(View.GONE);
        } else if (mode == 1) {
            yearWheel.setVisibility(View.VISIBLE);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // The wheel is indexed from 2019 upward, so this index is the selected year's offset
            // from 2019. A negative result is clamped to 0.
            int selectedIndex = selectedYear - 2019;
            selectedIndex = selectedIndex >= 0 ? selectedIndex : 0;
            yearWheel.setCurrentItem(selectedIndex);
        }

        yearDialog.show();
    }

    /** The legal-currency ("CNY") red packets of this account. */
    private org.welnovel.messenger.redpacket.RedPacketManager getRedPacketManager() {
        // Resolved from currentAccount on each call; the pages, flags and queries used in this
        // class all go through it.
        return org.welnovel.messenger.redpacket.RedPacketManager.getInstance(currentAccount);
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered before the first request so that request's RPM_HISTORY_LOADED reaches
        // didReceivedNotification.
        getNotificationCenter().addObserver(this, NotificationCenter.RPM_HISTORY_LOADED);
        // Must be set before loadHistory, because queryHistoryByYear receives selectedYear.
        selectedYear = Calendar.getInstance().get(Calendar.YEAR);

        loadHistory(0);

        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Stops notifications, then resets the manager's load state for this account as the screen
        // closes.
        getNotificationCenter().removeObserver(this, NotificationCenter.RPM_HISTORY_LOADED);
        getRedPacketManager().resetAllLoadState();
    }

    @Override
    public View createView(Context context) {
        actionBar = createActionBar(context);
        actionBar.setTitle(LocaleController.getString("RedpacketHistory",R.string.RedpacketHistory));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);

        actionBarMenu = actionBar.createMenu();
        // Item id 1 opens the type sheet; id −1 closes the fragment.
        actionBarMenu.addItem(1, R.drawable.btn_more);
        actionBar.setActionBarMenuOnItemClickListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    typeDialog.show();
                }
            }
        });

        FrameLayout container = new FrameLayout(context);
        fragmentView = container;

        listView = new RecyclerListView(context, null,null);
        layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter();
        listView.setAdapter(adapter);
        container.addView(listView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));


        // Entries come from typeNames, and a tap on any of them goes to onTypeSelected with its
        // index.
        typeDialog = new ActionSheetBuilder(context, false);
        typeDialog.setItems(1, typeNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                onTypeSelected(dialog, which);
            }
        });

        // Called after the list exists, and before any year-chip tap can call
        // setYearPickerVisible, which needs yearDialog and yearWheel.
        setupYearDialog(context);

        // Added after the list so it draws on top of it while a first page loads.
        loadingView = new LoadingView(context);
        loadingView.setVisibility(View.GONE);
        container.addView(loadingView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Requests the next page once the last visible row is within about five rows of the last
        // loaded record, and not after the manager flags the end for this type. For example,
        // bottomStartPosition 6, 20 details and lastVisiblePos 20 give 20−6+5=19 ≥ 19, so offset
        // 20 is requested.
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int lastVisiblePos = layoutManager.findLastVisibleItemPosition();
                if (adapter.getCurrentData() != null && adapter.getCurrentData().getDetail() != null
                        && !getRedPacketManager().endReachedFlags[selectedType]) {
                    if (lastVisiblePos - bottomStartPosition + 5 >= adapter.getCurrentData().getDetail().size() - 1) {
                        loadHistory(adapter.getCurrentData().getDetail().size());
                    }
                }
            }
        });
        // Record taps are filtered and resolved by onRecordClicked; taps on other rows do nothing.
        listView.setOnItemClickListener((view, position) -> onRecordClicked(view, position));

        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Any history load, first page or later, ends here: the overlay is hidden and the whole
        // list is recounted and redrawn.
        if (id == NotificationCenter.RPM_HISTORY_LOADED) {
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
