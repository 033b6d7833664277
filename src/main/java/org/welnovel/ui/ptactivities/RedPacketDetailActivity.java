/*
 * Shows the details of a red packet: a header with the sender, amount, USD value and status texts,
 * followed by one row for each recorded receipt. The data comes either as a serialized
 * RpmInfoJsonData in the fragment arguments or from a queryRpm request keyed by the "data"
 * argument. In both cases applyDetailData copies it into fields and re-attaches the adapter. The
 * adapter binds position 0 as the header and stores its views in outer fields, which
 * updateStatusViews then fills; later positions are bound from receivedRecords. A connection-state
 * observer is registered at creation and removed at destroy, and it can close the screen through
 * an error dialog.
 */
package org.welnovel.ui.ptactivities;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.appspot.apprtc.DebugLog2;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.R;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.redpacket.RedpacketHistoryFragment2;
import org.welnovel.ui.redpacket.jsondata.QueryRpmJsonData;
import org.welnovel.ui.redpacket.jsondata.RedPacketReceivedRecord;
import org.welnovel.ui.redpacket.jsondata.RpmInfoJsonData;

/**
 * onFragmentCreate has to run before createView, because it supplies data, detailData, senderId,
 * about and hasHistory from the arguments. The notification delegate is used only for
 * CONNECTION_STATE_CHANGED.
 */
public class RedPacketDetailActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private LoadingView loadingView;
    /**
     * The red packet id that is sent as the query's rpm id. When arguments exist, onFragmentCreate
     * refuses to start without it.
     */
    private String data;
    private RecyclerListView receivedList;
    private ReceivedListAdapter adapter;
    /**
     * Null until applyDetailData runs. While it is null, the adapter shows only the header.
     */
    private ArrayList<RedPacketReceivedRecord> receivedRecords;
    /**
     * Holds detailData's total amount string, which fills the placeholders of the status format
     * strings.
     */
    private String message;
    private String currency;
    private BigDecimal legalRate;//NOTICE:当前汇率，每種貨幣換成 USD 的金額
    private TextView valueText;
    private TextView valueType;
    private TextView legalText;
    private TextView receivedHintText;
    /**
     * The formatted sum of all received amounts; only the GroupRpmStatus1 text shows it.
     */
    private String totalText;
    private int detailCount;
    private int senderId;//发起人
    private int rpmType;
    /**
     * receivedCount is the number of records and totalCount is detailData's total number; both
     * feed the group status texts.
     */
    private int receivedCount;
    private int totalCount;
    private TextView singleRpmStatusText;
    private TextView groupRpmStatusText;
    private LinearLayout getValueLayout;
    private LinearLayout rpmStatusLayout;
    private TextView aboutView;

    private static final int BACK_BUTTON_ID = -1;
    private static final int RECORD_BUTTON_ID = 1;

    private BackupImageView headView;
    private TextView nameView;
    private String about;
    /**
     * Set from the "detailData" argument or from a successful query. The header status and the
     * rows stay empty while it is null.
     */
    private RpmInfoJsonData detailData;
    /**
     * Controls whether the record item is added to the action bar; defaults to true when the
     * argument is absent.
     */
    private boolean hasHistory;
    /**
     * Count inflated row cells and bound row cells; the header is not counted.
     */
    private int createdCellCount = 0;
    private int boundCellCount = 0;

    private TextView actionBarRecordItem;

    /**
     * rpmType and senderId start at -1, so neither rpmType branch in updateStatusViews matches
     * before data is applied. totalCount starts at 1.
     */
    public RedPacketDetailActivity() {
        super();

        rpmType = -1;
        senderId = -1;
        receivedCount = 0;
        totalCount = 1;
    }

    /**
     * Treats the string as seconds, possibly fractional, and formats it with the localized
     * ReceivedTime pattern. For example, "12.5" becomes 12500 ms. A null input gives a single
     * space and an unparseable string gives an empty string, so a row never shows the raw value.
     */
    public static String formatReceivedTime(String timeString) {
        if (timeString == null) {
            return " ";
        }
        // The pattern comes from string resources, so each locale can order the fields its own
        // way. SimpleDateFormat throws here on an invalid pattern.
        SimpleDateFormat sdf = new SimpleDateFormat(LocaleController.getString("ReceivedTime", R.string.ReceivedTime));
        Date date = new Date();
        try {
            // The multiplication happens in double before the cast, so any fraction of a
            // millisecond is truncated.
            long time = (long) (1000 * Double.parseDouble(timeString));
            date.setTime(time);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        return sdf.format(date);
    }

    /**
     * Shows a one-button dialog titled with the app name. It does nothing for a null message or
     * when there is no parent activity, because the builder needs that activity.
     */
    private void showAlert(String message) {
        if (message == null || getParentActivity() == null) {
            return;
        }
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setMessage(message);
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
        showDialog(builder.create());
    }

    /**
     * Copies detailData into the fields that the header and rows read. initViews must have run
     * first, because receivedList and adapter are used here.
     */
    private void applyDetailData() {
        rpmType = detailData.getRPMType();
        senderId = detailData.getFromUid();
        receivedRecords = detailData.getToUids();
        currency = detailData.getSymbol();
        // The rate is looked up from the red packet controller for this currency against USD.
        legalRate = new BigDecimal(getRedpacketController().getRateOrDefault(currency, "USD"));
        totalCount = detailData.getTotalNumber();

        // The amounts are summed as BigDecimal values built from their strings, so records of 1.5
        // and 2.25 give exactly 3.75 before formatting. With null records the total stays 0.
        BigDecimal totalValue = BigDecimal.ZERO;
        if (receivedRecords != null) {
            receivedCount = receivedRecords.size();
            for (int i = 0; i < receivedRecords.size(); i++) {
                RedPacketReceivedRecord record = receivedRecords.get(i);
                totalValue = totalValue.add(new BigDecimal(record.getAmount()));
            }
        }
        totalText = getRedpacketController().formatAmount(currency, totalValue.toString());
        message = detailData.getTotalAmount();

        // Setting the adapter again makes the list recount items from the new receivedRecords and
        // rebind the header with the new values.
        receivedList.setAdapter(adapter);
    }

    /**
     * Sets the title and back icon and adds the record item only when hasHistory is true. Menu
     * clicks are routed so that id -1 closes the fragment and RECORD_BUTTON_ID pushes a new
     * RedpacketHistoryFragment2.
     */
    private void setupActionBar() {
        actionBar.setTitle(LocaleController.getString("RpmDetailActionBar", R.string.RpmDetailActionBar));
        actionBar.setBackTitle(LocaleController.getString("Back", R.string.Back));
        actionBar.setBackIcon(R.drawable.ic_ab_back);

        ActionBarMenu actionBarMenu = actionBar.getActionBarMenu();

        if (hasHistory) {
            actionBarRecordItem = actionBarMenu.addTextItem(RECORD_BUTTON_ID, LocaleController.getString("RpmRecord", R.string.RpmRecord));
            // The text size of 16 and the icon colour make the text item match the action bar
            // icons.
            actionBarRecordItem.setTextSize(16);
            actionBarRecordItem.setTextColor(Theme2.getColor("actionBarDefaultIcon"));
        }


        actionBar.setActionBarMenuListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == BACK_BUTTON_ID) {
                    finishFragment();
                }
                if (id == RECORD_BUTTON_ID) {
                    RedpacketHistoryFragment2 redpacketHistoryFragment = new RedpacketHistoryFragment2();
                    presentFragment(redpacketHistoryFragment);
                }
            }
        });

    }

    /**
     * Shows the loading view, queries the packet for the id in data, and handles the reply on the
     * UI thread, since views may only change there. An empty reply or a String reply shows an
     * error dialog whose dismissal closes the fragment. An RpmInfoJsonData reply is stored and
     * applied.
     */
    private void loadDetail() {
        QueryRpmJsonData request = new QueryRpmJsonData();
        loadingView.setVisibility(View.VISIBLE);
        request.setRpmId(data);
        getRedpacketController().queryRpm(request, new RequestDelegate() {
            @Override
            public void run(final Object... args) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hidden before the reply is inspected, so it disappears on every outcome,
                        // including reply types that match no branch.
                        loadingView.setVisibility(View.GONE);
                        if (args == null || args.length <= 0 || args[0] == null) {
                            showErrorDialog(LocaleController.getString("InternalError", R.string.InternalError), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finishFragment();
                                }
                            });
                            return;
                        }
                        if (args[0] instanceof RpmInfoJsonData) {
                            detailData = (RpmInfoJsonData) args[0];
                            applyDetailData();
                        } else if (args[0] instanceof String) {
                            showErrorDialog(String.valueOf(args[0]), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finishFragment();
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    /**
     * Called from the header bind, after the header views have been looked up. A null
     * receivedRecords is treated as having no records.
     */
    private void updateStatusViews() {
        // Both layouts are first made visible and then hidden case by case; a resultCode of 1
        // hides the value layout. The status texts use message, currency, receivedCount,
        // totalCount and totalText, so applyDetailData must have run first.
        int myID = getUserConfig().getClientUserId();

        if (detailData == null) {
            return;
        }
        getValueLayout.setVisibility(View.VISIBLE);
        rpmStatusLayout.setVisibility(View.VISIBLE);
        if (detailData.getResultCode() == 1) {
            getValueLayout.setVisibility(View.GONE);
        }
        // In type 1, the sender with no receipts sees singleRpmStatusText: SingleRpmStatus3 when
        // the packet is invalid, otherwise SingleRpmStatus2. After a receipt, or for any other
        // viewer, groupRpmStatusText shows SingleRpmStatus1.
        if (rpmType == 1) {
            if (myID == senderId) {
                getValueLayout.setVisibility(View.GONE);
                if (receivedRecords == null || receivedRecords.size() == 0) {
                    groupRpmStatusText.setVisibility(View.GONE);
                    if (detailData.isInvalid()) {
                        singleRpmStatusText.setText(String.format(LocaleController.getString("SingleRpmStatus3", R.string.SingleRpmStatus3), message, currency));
                    } else {
                        singleRpmStatusText.setText(String.format(LocaleController.getString("SingleRpmStatus2", R.string.SingleRpmStatus2), message, currency));
                    }
                } else {
                    singleRpmStatusText.setVisibility(View.GONE);
                    groupRpmStatusText.setText(String.format(LocaleController.getString("SingleRpmStatus1", R.string.SingleRpmStatus1), message, currency));
                }
            } else {
                singleRpmStatusText.setVisibility(View.GONE);
                groupRpmStatusText.setText(String.format(LocaleController.getString("SingleRpmStatus1", R.string.SingleRpmStatus1), message, currency));
            }
        }
        // Types above 1 always use groupRpmStatusText. For the sender, GroupRpmStatus2 is chosen
        // when the record count equals the total number (for example 3 of 3); otherwise
        // GroupRpmStatus1 is chosen, which also shows totalText.
        if (rpmType > 1) {
            singleRpmStatusText.setVisibility(View.GONE);
            if (myID == senderId) {
                getValueLayout.setVisibility(View.GONE);
                if (detailData.getTotalNumber() == (receivedRecords == null ? 0 : receivedRecords.size())) {
                    groupRpmStatusText.setText(String.format(LocaleController.getString("GroupRpmStatus2", R.string.GroupRpmStatus2), receivedCount, totalCount, message, currency));
                } else {
                    groupRpmStatusText.setText(String.format(LocaleController.getString("GroupRpmStatus1", R.string.GroupRpmStatus1), receivedCount, totalCount, totalText, message, currency));
                }

                // The sender's value layout is shown again if the sender's own id appears among
                // the receivers.
                if (receivedRecords != null && receivedRecords.size() > 0) {
                    for (int i = 0; i < receivedRecords.size(); i++) {
                        int uid = receivedRecords.get(i).getUserId();
                        if (myID == uid) {
                            getValueLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

            } else {
                // Other viewers lose the value layout when the controller reports detailData's
                // amount as zero. Type 2 shows that amount formatted, and higher types show the
                // received and total counts.
                if (getRedpacketController().isZeroAmount(detailData.getAmount())) {
                    getValueLayout.setVisibility(View.GONE);
                }
                if (rpmType == 2) {
                    String mAmount = getRedpacketController().formatAmount(currency, detailData.getAmount());
                    groupRpmStatusText.setText(String.format(LocaleController.getString("SingleRpmStatus1", R.string.SingleRpmStatus1), mAmount, currency));
                } else {
                    groupRpmStatusText.setText(String.format(LocaleController.getString("GroupRpmStatus3", R.string.GroupRpmStatus3), receivedCount, totalCount));
                }
            }
        }
    }


    /**
     * The order matters: initViews creates the loadingView, receivedList and adapter that
     * loadDetail and applyDetailData both use. When detailData came with the arguments, no request
     * is sent.
     */
    @Override
    public View createView(Context context) {
        setupActionBar();
        initViews(context);
        if (detailData == null) {
            loadDetail();
        } else {
            applyDetailData();
        }

        return fragmentView;
    }


    private void initViews(Context context) {
        // The layout is inflated without a parent, and the result becomes fragmentView, which
        // createView returns.
        fragmentView = LayoutInflater.from(context).inflate(R.layout.activity_rpm_detail, null, false);

        loadingView = fragmentView.findViewById(R.id.loadingView);
        receivedList = fragmentView.findViewById(R.id.receivedList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        receivedList.setLayoutManager(layoutManager);
        adapter = new ReceivedListAdapter(context);
        // At this point receivedRecords is usually null, so the list shows only the header until
        // data is applied.
        receivedList.setAdapter(adapter);
        if (detailData != null) {
            receivedList.setAdapter(adapter);
        }
        Theme2.createChatResources(context);
    }

    @Override
    public boolean onFragmentCreate() {
        if (arguments != null) {
            data = arguments.getString("data");
            if (data == null) {
                return false;
            }
            detailData = (RpmInfoJsonData) arguments.getSerializable("detailData");
            // senderId from the "from" argument drives the header avatar until applyDetailData
            // replaces it with fromUid.
            senderId = arguments.getInt("from");
            about = arguments.getString("about");
            hasHistory = arguments.getBoolean("hasHistory", true);
        }
        // Paired with removeObserver in onFragmentDestroy.
        getNotificationCenter().addObserver(this, NotificationCenter.CONNECTION_STATE_CHANGED);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getRedpacketController().cancelPendingRequest();
        getNotificationCenter().removeObserver(this, NotificationCenter.CONNECTION_STATE_CHANGED);
        if (arguments != null) {
            arguments.clear();
        }
    }

    @Override
    public void didReceivedNotification(int id, final int account, Object... args) {
        // Only connection state 2 shows the InternetError dialog, and dismissing it closes the
        // fragment; other states and other notifications are ignored.
        if (id == NotificationCenter.CONNECTION_STATE_CHANGED) {
            if (getConnectionsManager().getConnectionState() == 2) {
                showErrorDialog(LocaleController.getString("InternetError", R.string.InternetError), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishFragment();
                    }
                });
            }
        }
    }

    /**
     * Position 0 is the header (type 0), and positions 1 to n map to receivedRecords index
     * position - 1, so 3 records give 4 items.
     */
    class ReceivedListAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        public ReceivedListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return false;
        }

        @Override
        public int getItemCount() {
            if (receivedRecords == null) {
                return 1;
            }
            return receivedRecords.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }

            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            int type = viewHolder.getItemViewType();

            // Header views are looked up on every bind and stored in outer fields, because
            // updateStatusViews reads them. Both layouts start hidden and stay that way until
            // detailData exists.
            if (type == 0) {
                View view = viewHolder.itemView;
                headView = view.findViewById(R.id.headView);
                nameView = view.findViewById(R.id.nameView);
                aboutView = view.findViewById(R.id.aboutView);
                valueText = view.findViewById(R.id.valueText);
                valueType = view.findViewById(R.id.valueType);
                legalText = view.findViewById(R.id.legalText);
                receivedHintText = view.findViewById(R.id.receivedHintText);
                singleRpmStatusText = view.findViewById(R.id.singleRpmStatusText);
                groupRpmStatusText = view.findViewById(R.id.groupRpmStatusText);
                divider1 = view.findViewById(R.id.divider_1);
                divider2 = view.findViewById(R.id.divider_2);
                getValueLayout = view.findViewById(R.id.getValueLayout);
                rpmStatusLayout = view.findViewById(R.id.rpmStatusLayout);
                headerBackground = view.findViewById(R.id.rpmDetailHeaderBg);
                TextView hasNotBeenReceivedHint = view.findViewById(R.id.hasNotBeenReceivedHint);

                nameView.setSingleLine();
                // Long names are shortened in the middle on a single line.
                nameView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));

                nameView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
                aboutView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));

                valueText.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
                valueType.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
                legalText.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
                singleRpmStatusText.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
                groupRpmStatusText.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));


                receivedHintText.setTextColor(Theme2.getColor("key_chat_potato_rpm_received_hint"));
                headerBackground.setBackground(Theme2.rpmDetailHeaderDrawable);

                divider1.setBackgroundColor(Theme2.getColor("key_global_divider"));
                divider2.setBackgroundColor(Theme2.getColor("key_global_divider"));
                hasNotBeenReceivedHint.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));

                getValueLayout.setVisibility(View.GONE);
                rpmStatusLayout.setVisibility(View.GONE);


                // The avatar and name come from the cached user for senderId. When the user is
                // missing, null is passed on, photo stays null and the drawable is used instead.
                TLRPC.User tmpUser = getMessagesController().getUser(senderId);

                AvatarDrawable avatarDrawable = new AvatarDrawable(tmpUser, true, true);
                TLRPC.FileLocation photo = null;
                if (tmpUser != null && tmpUser.photo != null && tmpUser.photo.photo_small != null) {
                    photo = tmpUser.photo.photo_small;
                }

                headView.setRoundRadius(AndroidUtilities.dp(22.0f));
                headView.setImage(photo, "44_44", avatarDrawable);
                nameView.setText(String.format(LocaleController.getString("RpmDetailName", R.string.RpmDetailName), UserObject.getFullName(tmpUser)));
                // The "about" argument is shown first and is replaced by detailData's message once
                // data exists.
                aboutView.setText(about);
                if (detailData != null) {
                    aboutView.setText(detailData.getMessage());
                    valueText.setText(detailData.getAmount());
                    valueType.setText(currency);
                    // The USD value for the legal line is converted by the controller from the
                    // packet's symbol and amount.
                    String convertedAmount = getRedpacketController().convertToLegal("USD", detailData.getSymbol(), detailData.getAmount());
                    DebugLog2.log("--amount-", convertedAmount);
                    legalText.setText(String.format(LocaleController.getString("LegalValue", R.string.LegalValue), convertedAmount));

                    // For the sender of a packet that is not fully received, is invalid and does
                    // not have bit one set, the header shows the expired hint. When bit one is
                    // set, it shows ReceivedHintText. In all other cases it hides the hint.
                    if (detailData.getFromUid() == getUserConfig().getClientUserId() && !detailData.isAllReceived()
                            && detailData.isInvalid() && !detailData.isBitOneSet()) {
                        receivedHintText.setVisibility(View.VISIBLE);
                        receivedHintText.setText(LocaleController.getString("expiredHint", R.string.expiredHint));
                    } else if (detailData.isBitOneSet()) {
                        receivedHintText.setVisibility(View.VISIBLE);
                        receivedHintText.setText(LocaleController.getString("ReceivedHintText", R.string.ReceivedHintText));
                    } else {
                        receivedHintText.setVisibility(View.GONE);
                    }
                    // Runs only after all header views are assigned above, because it changes
                    // their visibility and text.
                    updateStatusViews();
                    // The ReturnText hint appears only for the sender, and only while not every
                    // share has been received.
                    if (detailData.getFromUid() == getUserConfig().getClientUserId()) {
                        if (!detailData.isAllReceived()) {
                            hasNotBeenReceivedHint.setVisibility(View.VISIBLE);
                            hasNotBeenReceivedHint.setText(LocaleController.getString("ReturnText", R.string.ReturnText));
                        } else {
                            hasNotBeenReceivedHint.setVisibility(View.GONE);
                        }
                    } else {
                        hasNotBeenReceivedHint.setVisibility(View.GONE);
                    }
                }

            } else if (viewHolder.getItemViewType() == 1) {
                // Rows stay unbound until detailData exists, because the currency symbol and
                // best-luck id come from it.
                if (detailData == null) {
                    return;
                }
                boundCellCount++;
                View view = viewHolder.itemView;
                // position - 1 skips the header, so position 1 reads record 0.
                RedPacketReceivedRecord record = receivedRecords.get(position - 1);

                // These are shared adapter fields that each bind overwrites, so they refer to the
                // most recently bound row.
                userId = record.getUserId();
                listHeadView = view.findViewById(R.id.listHeadView);
                listName = view.findViewById(R.id.listName);
                listValue = view.findViewById(R.id.listValue);
                listTime = view.findViewById(R.id.listTime);
                listLegalValue = view.findViewById(R.id.listLegalValue);
                bestLuckLayout = view.findViewById(R.id.bestLuckLayout);
                bestLuckIcon = view.findViewById(R.id.bestLuckIcon);
                bestLuckText = view.findViewById(R.id.bestLuckText);

                view.findViewById(R.id.divider).setBackgroundColor(Theme2.getColor("key_global_divider"));
                listName.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
                listValue.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
                listName.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                listName.setSingleLine();
                listHeadView.setRoundRadius(AndroidUtilities.dp(20.0F));

                AvatarDrawable avatarDrawable = new AvatarDrawable();
                TLRPC.User user = getMessagesController().getUser(userId);

                // Rows for unknown users show the blank avatar drawable.
                // getFullName is still called with the null user.
                if (user != null) {
                    avatarDrawable.setInfo(user);
                    TLRPC.FileLocation photo = null;
                    if (user != null && user.photo != null && user.photo.photo_small != null) {
                        photo = user.photo.photo_small;
                    }
                    listHeadView.setImage(photo, "37_37", avatarDrawable);
                } else {
                    listHeadView.setImage((TLRPC.FileLocation) null, "37_37", avatarDrawable);
                }

                listName.setText(UserObject.getFullName(user));

                // Shows the raw amount string followed by the currency, for example "2.5" with
                // currency set gives "2.5 " plus that symbol.
                listValue.setText(String.format("%s %s", record.getAmount(), currency));

                // The record time is turned into a string and read as seconds; an unparseable
                // value leaves the time text empty.
                String timeStamp = formatReceivedTime(String.valueOf(record.getTime()));
                listTime.setText(timeStamp);

                // Each row's amount is converted to USD the same way as the header's, and the unit
                // is appended as the literal "USD".
                String convertedAmount = getRedpacketController().convertToLegal("USD", detailData.getSymbol(), record.getAmount());
                listLegalValue.setText(String.format("%s %s", convertedAmount, "USD"));

                int bestLuck = userId;
                // The best-luck badge shows only on the row whose user id equals detailData's
                // best-luck uid, and it is hidden on all others.
                if (bestLuck == detailData.getBestLuckUid()) {
                    bestLuckLayout.setVisibility(View.VISIBLE);
                    bestLuckText.setText(LocaleController.getString("BestLuckText", R.string.BestLuckText));
                    bestLuckIcon.setImageDrawable(Theme2.bestLuckDrawable);
                } else {
                    bestLuckLayout.setVisibility(View.GONE);
                }


            }
        }

        /**
         * Row views from the latest bind; they are reassigned on each call and are not kept per
         * holder.
         */
        private int userId;// id
        private BackupImageView listHeadView;
        private TextView listName;
        private TextView listValue;
        private TextView listTime;
        private TextView listLegalValue;
        private LinearLayout bestLuckLayout;
        /**
         * The header's background layout, the best-luck views and the dividers are likewise
         * refreshed on each header or row bind.
         */
        private LinearLayout headerBackground;
        private ImageView bestLuckIcon;
        private TextView bestLuckText;
        private View divider1;
        private View divider2;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
            View view;

            if (type == 0) {
                view = LayoutInflater.from(context).inflate(R.layout.rpm_detail_header_cell, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.rpm_detail_list_cell, viewGroup, false);
                createdCellCount++;
            }

            return new RecyclerListView.Holder(view);
        }
    }


}
