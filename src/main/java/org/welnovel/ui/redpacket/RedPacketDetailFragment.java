/*
 * Shows the details of one red packet: a header row with the sender's avatar, name, message,
 * amount and status, followed by one row per receiver with amount, claim time and a best-luck
 * mark. The packet either arrives ready-made in the "detailData" argument or, when that is absent,
 * is queried by the id in "data", with the answer handed to the UI thread. updateViews copies the
 * packet's fields into fragment state and resets the adapter. The header bind then stores the
 * header views in fragment fields and calls updateStatus, which reads those fields to choose the
 * status texts. onFragmentCreate must run before createView, and createView must set up the views
 * before any data is applied.
 */
package org.welnovel.ui.redpacket;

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
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.redpacket.jsondata.RedPacketJsonModels;
import org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData;

/**
 * As a notification delegate it reacts only to connection-state updates, where state 2 ends the
 * screen with a network error.
 */
public class RedPacketDetailFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate{

    /**
     * Packet id from the "data" argument; a value of zero makes onFragmentCreate refuse the
     * fragment.
     */
    private long rpmId;
    /**
     * Packet being shown; null until it is supplied by the arguments or by a successful query.
     */
    private SendRpmResultJsonData.RpmInfoData detailData;
    private RedPacketDetailAdapter adapter;
    /**
     * Message from the "about" argument, shown in the header only until detailData supplies its
     * own message.
     */
    private String about;
    /**
     * Total amount formatted from cents by updateViews and used in the status texts.
     */
    private String amountText ;
    /**
     * Sum of all receivers' amounts, formatted from cents; shown only in the sender's view of a
     * multi-receiver packet that is not fully claimed.
     */
    private String receivedAmountText ;
    /**
     * Currency symbol from getSymbol2, appended after every amount.
     */
    private String currency ;
    /**
     * Header-row views, assigned on each bind of the header cell and read by updateStatus; they
     * stay null before the first header bind.
     */
    private BackupImageView headView;
    private TextView nameText;
    private TextView valueText;
    private TextView valueTypeText;// 货币
    private TextView aboutText;
    private TextView legalText;
    private TextView receivedHintText;
    private TextView singleRpmStatusText;
    private TextView groupRpmStatusText;
    private LinearLayout getValueLayout;
    private LinearLayout rpmStatusLayout;
    private LoadingView loadingView;
    private RecyclerListView listView;

    /**
     * rpmType 1 is a one-to-one packet; updateStatus treats every type above 1 as multi-receiver,
     * and type 2 gets its own status text there.
     */
    private static final int SINGLE_TYPE = 1;
    /**
     * Marks rpmType and fromId as unknown until updateViews reads the packet.
     */
    private static final int NONE_TYPE = -1;

    /**
     * Count of receiver cells inflated by onCreateViewHolder; the header is not counted.
     */
    private int listCellCount = 0;
    /**
     * Count of receiver-row binds; the header is excluded.
     */
    private int boundCount = 0;
    private int rpmType = NONE_TYPE;
    private int fromId = NONE_TYPE;
    /**
     * Receiver list size, left at 0 when the list is null.
     */
    private int receiverCount = 0;// 已领取数
    /**
     * Number of shares; starts at 1 and is replaced by getTotalNumber.
     */
    private int totalCount = 1;// 总数
    private int state;
    /**
     * Holds the exchange rate from the packet currency to USD, as set in updateViews.
     */
    private BigDecimal totalAmountText ;
    /**
     * Receivers in list order; list row i + 1 shows receivers.get(i). Null when the packet lists
     * none.
     */
    private ArrayList<SendRpmResultJsonData.RpmUserInfo> receivers;
    /**
     * Whether the action bar gets the record item; defaults to true when the argument is missing.
     */
    private boolean hasHistory;
    private TextView recordButton;

    /**
     * Needs listView from setupViews and a non-null detailData. Amounts are whole cents held as
     * strings, so receivers with "150" and "250" sum to 400 before formatCents renders them; a
     * non-numeric amount string throws NumberFormatException here.
     */
    private  void updateViews(){
        fromId = detailData.getFromUid();
        rpmType = detailData.getRPMType();
        receivers = detailData.getToUids();
        currency = detailData.getSymbol2();
        totalAmountText = new BigDecimal(getRedPacketService().getExchangeRate(currency, "USD"));
        totalCount = detailData.getTotalNumber();
        BigDecimal receivedAmount = BigDecimal.ZERO;
        if (receivers != null) {
            receiverCount = receivers.size();
            for (int i = 0; i < receivers.size(); i++) {
                SendRpmResultJsonData.RpmUserInfo info = receivers.get(i);
                BigDecimal money = new BigDecimal(info.getNumber());
                receivedAmount = receivedAmount.add(money);
            }
        }
        // longValue drops any fraction of the sum, so the amounts must stay whole cents.
        receivedAmountText = getRedPacketService().formatCents(receivedAmount.longValue());
        // A missing total counts as "0" cents instead of failing the Long parse.
        String amount = detailData.getTotalAmount() == null ? "0": detailData.getTotalAmount();

        this.amountText = getRedPacketService().formatCents(Long.valueOf(amount));
        // Setting the adapter again makes the RecyclerView drop its current rows and bind them
        // anew, so the header and receiver rows pick up the new state; updateStatus then runs from
        // that header bind.
        listView.setAdapter(adapter);
    }

    /**
     * Reads the input as seconds since the epoch, fractions allowed: "1.5" becomes 1500 ms, and
     * the cast drops anything below a millisecond. The result is formatted with the pattern held
     * in the ReceivedTime resource. A null input yields a single space, and a non-numeric one
     * yields an empty string after its stack trace is printed.
     */
    public static String formatTime( String time) {
        if(time == null) return " ";
        Date date = new Date();
        try {
            double mins = Double.parseDouble(time);
            long timeStamp = (long) (mins * 1000);
            date.setTime(timeStamp);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return "";
        }
        // A new SimpleDateFormat is built on each call, using the device's default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat(LocaleController.getString("ReceivedTime",hppz.izmzo.tezssysh.R.string.ReceivedTime));
        return sdf.format(date);
    }

    /**
     * Reads hasHistory, so it must run after onFragmentCreate. Item id -1 is the back button and 1
     * is the record entry; the two checks are independent, so each id reaches only its own branch.
     */
    private void setupActionBar() {
        actionBar.setTitle(LocaleController.getString("RpmDetailActionBar", hppz.izmzo.tezssysh.R.string.RpmDetailActionBar));
        actionBar.setBackText(LocaleController.getString("Back", hppz.izmzo.tezssysh.R.string.Back));
        actionBar.setBackIcon(hppz.izmzo.tezssysh.R.drawable.ic_ab_back);
        ActionBarMenu actionBarMenu = actionBar.getActionBarMenu();
        // Without history the record item is never added, so id 1 cannot arrive.
        if (hasHistory) {
            this.recordButton = actionBarMenu.addTextItem(1, LocaleController.getString("RpmRecord", hppz.izmzo.tezssysh.R.string.RpmRecord));
            this.recordButton.setTextSize(16f);
            this.recordButton.setTextColor(Theme2.getColor( "actionBarDefaultIcon"));
        }
        actionBar.setActionBarMenuListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
                if(id == 1){
                    presentFragment(new RedpacketHistoryFragment());
                }
            }
        });
    }

    /**
     * 加载用户红包领取状况
     */
    private void loadDetail() {
        RedPacketJsonModels.GetRedPacketDetailRequest request = new RedPacketJsonModels.GetRedPacketDetailRequest();
        // The loading view is shown before the request so it covers the wait; every callback
        // outcome hides it again.
        loadingView.setVisibility(View.VISIBLE);
        request.setRpmId(rpmId);
        getRedPacketService().queryRpm(request, new RequestDelegate() {
            @Override
            public void run(final Object... args) {
                // View work is posted to the UI thread because the callback is not assumed to run
                // there.
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        // The first argument decides the outcome. Packet data is shown, a String
                        // is shown as an error message, and a missing result is an internal error;
                        // both error paths close the fragment when the alert is dismissed. Any
                        // other type only hides the loading view.
                        if (args != null  && args.length > 0 && args[0] != null) {
                            if (args[0] instanceof SendRpmResultJsonData.RpmInfoData) {
                                detailData = (SendRpmResultJsonData.RpmInfoData) args[0];
                                updateViews();
                            } else if (args[0] instanceof String) {
                                final String msg = String.valueOf(args[0]);
                                showErrorAlert(msg, new  DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        finishFragment();
                                    }
                                });
                            }
                        } else {
                            showErrorAlert( LocaleController.getString("InternalError", hppz.izmzo.tezssysh.R.string.InternalError),new  DialogInterface.OnDismissListener() {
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
     * Plain alert with a single OK button and no action; does nothing without a message or an
     * attached activity.
     */
    private void showAlert(String msg) {
        if (msg == null || getParentActivity() == null) {
            return;
        }
        AlertDialog2.Builder bulider = new AlertDialog2.Builder(getParentActivity());
        bulider.setTitle(LocaleController.getString("AppName", hppz.izmzo.tezssysh.R.string.AppName));
        bulider.setMessage(msg);
        bulider.setPositiveButton(LocaleController.getString("OK", hppz.izmzo.tezssysh.R.string.OK), null);
        showDialog(bulider.create());
    }

    /**
     * 这里是用来更新页面变化后状态的
     */
    private void updateStatus() {
        // Compared below with fromId and with receiver ids to tell the sender's view from anyone
        // else's.
        int clientUserId = getUserConfig().getClientUserId();
        if (detailData == null) {
            return;
        }

        // Both layouts are reset to visible first, because the header bind hid them and each rule
        // below only hides or reveals from this starting state.
        getValueLayout.setVisibility(View.VISIBLE);
        rpmStatusLayout.setVisibility(View.VISIBLE);

        // A result code of 1 hides the claimed-amount area, whatever the packet type.
        if(detailData.getResultCode() == 1){
            getValueLayout.setVisibility(View.GONE);
        }

        // One-to-one packet: the sender sees the packet's state, and anyone else sees the amount
        // in the group status line.
        if (rpmType == SINGLE_TYPE) {// 单聊
            if (clientUserId == fromId) {// 自己的单聊红包
                getValueLayout.setVisibility(View.GONE);

                // Unclaimed: the single status line shows either the expired or the pending text,
                // chosen by isInvalid.
                if (receivers == null || receivers.size() == 0) {// 尚未领取
                    groupRpmStatusText.setVisibility(View.GONE);
                    if (detailData.isInvalid()) {// 红包已过领取期限
                        singleRpmStatusText.setText(String.format(LocaleController.getString("SingleRpmStatus3", hppz.izmzo.tezssysh.R.string.SingleRpmStatus3), amountText,currency));
                    } else {// 尚未领取
                        singleRpmStatusText.setText(String.format(LocaleController.getString("SingleRpmStatus2", hppz.izmzo.tezssysh.R.string.SingleRpmStatus2), amountText,currency));
                    }
                } else {// 已经领取了
                    singleRpmStatusText.setVisibility(View.GONE);
                    groupRpmStatusText.setText(String.format(LocaleController.getString("SingleRpmStatus1", hppz.izmzo.tezssysh.R.string.SingleRpmStatus1), amountText,currency));
                }

            } else {
                singleRpmStatusText.setVisibility(View.GONE);

                groupRpmStatusText.setText(String.format(LocaleController.getString("SingleRpmStatus1", hppz.izmzo.tezssysh.R.string.SingleRpmStatus1), amountText,currency));
            }

        }

        // Multi-receiver types only; a type below 1, such as NONE_TYPE, matches neither branch and
        // leaves both layouts visible.
        if (rpmType > SINGLE_TYPE) {// 多人
            singleRpmStatusText.setVisibility(View.GONE);

            if (clientUserId == fromId) {// 自己的红包
                getValueLayout.setVisibility(View.GONE);
                // Fully claimed when the receiver count equals the share count, for example 5 of
                // 5, and then only the total is shown. At 3 of 5 the text also carries
                // receivedAmountText beside amountText.
                if (receivers != null && detailData.getTotalNumber() == receivers.size()) {// 已领完
                    groupRpmStatusText.setText( String.format(LocaleController.getString("GroupRpmStatus2", hppz.izmzo.tezssysh.R.string.GroupRpmStatus2), receiverCount,totalCount, amountText,currency));
                } else {// 其他情况
                    groupRpmStatusText.setText( String.format(LocaleController.getString("GroupRpmStatus1", hppz.izmzo.tezssysh.R.string.GroupRpmStatus1), receiverCount,totalCount, receivedAmountText, amountText,currency));
                }
                // A sender who also claimed a share gets the amount area back.
                if (receivers != null && receivers.size() > 0) {
                    // 领取了红包
                    for (int i = 0; i < receivers.size(); i++) {
                        if (clientUserId == receivers.get(i).getUid()) {// 当前用户也领取过
                            getValueLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {// 别人的红包
                // For someone else's packet, an own amount of zero keeps the amount area hidden.
                if (detailData.getAmount() == 0) {
                    getValueLayout.setVisibility(View.GONE);
                }
                // Type 2 shows the amount from getAmount in the one-to-one wording; other
                // multi-receiver types show only the claimed and total counts.
                if (rpmType == 2) {
                    final String amountString = getRedPacketService().formatCents(detailData.getAmount());
                    groupRpmStatusText.setText(String.format(LocaleController.getString("SingleRpmStatus1", hppz.izmzo.tezssysh.R.string.SingleRpmStatus1), amountString,currency));
                } else {
                    groupRpmStatusText.setText(String.format(LocaleController.getString("GroupRpmStatus3", hppz.izmzo.tezssysh.R.string.GroupRpmStatus3), receiverCount,totalCount));
                }
            }
        }
    }

    /**
     * Inflates the fragment layout without a parent and keeps it as fragmentView. The list gets a
     * vertical LinearLayoutManager and the adapter, and the adapter's header row holds every
     * packet view.
     */
    private void setupViews(Context context) {
        View view = LayoutInflater.from(context).inflate(hppz.izmzo.tezssysh.R.layout.activity_rpm_detail, null,false);
        fragmentView = view;

        loadingView = view.findViewById(hppz.izmzo.tezssysh.R.id.loadingView);

        listView = view.findViewById(hppz.izmzo.tezssysh.R.id.receivedList);
        LinearLayoutManager group = new LinearLayoutManager(context);
        listView.setLayoutManager(group);
        adapter = new RedPacketDetailAdapter(context);
        listView.setAdapter(adapter);

        if (detailData != null) {
            listView.setAdapter(adapter);
        }

    }

    /** The legal-currency ("CNY") red packets of this account. */
    private org.welnovel.messenger.redpacket.RedPacketManager getRedPacketService() {
        // One manager per account, picked by currentAccount.
        return org.welnovel.messenger.redpacket.RedPacketManager.getInstance(currentAccount);
    }

    @Override
    public boolean onFragmentCreate() {
        // Without arguments the fragment still opens, with rpmId 0; with arguments, an id of 0
        // makes this return false and the fragment is refused.
        if (arguments != null) {
            rpmId = this.arguments.getLong("data");
            if (rpmId == 0) {
                return false;
            }
            // Optional pre-loaded packet; when it is present, createView skips the query.
            detailData = (SendRpmResultJsonData.RpmInfoData) this.arguments.getSerializable("detailData");
            // Replaced by the packet's sender once updateViews runs, but the header avatar uses
            // whatever value this field holds at bind time.
            fromId = this.arguments.getInt("from");
            about = this.arguments.getString("about");
            hasHistory = this.arguments.getBoolean("hasHistory", true);
        }
        return true;
    }

    @Override
    public void onFragmentDestroy() {// 这在fragment销毁时调用
        super.onFragmentDestroy();
        // Cancels the service's pending request when the fragment is destroyed.
        getRedPacketService().cancelPendingRequest();
    }

    @Override
    public View createView(Context context) {
        // Order matters: the action bar reads hasHistory, and both updateViews and loadDetail use
        // listView and loadingView created by setupViews.
        setupActionBar();
        setupViews(context);
        if (detailData == null) {
            loadDetail();
        } else {
            updateViews();
        }
        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Only connection-state updates are handled; state 2 shows a network error that closes the
        // fragment when dismissed.
        if (id == NotificationCenter.didUpdateConnectionState) {
            if (getConnectionsManager().getConnectionState() == 2) {
                showErrorAlert( LocaleController.getString("InternetError", hppz.izmzo.tezssysh.R.string.InternetError),new  DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finishFragment();
                    }
                });
            }
        }
    }

    /**
     * Row 0 is the header cell and row i shows receivers.get(i - 1). Each bind writes its views
     * into fields of the fragment or the adapter, so those fields point at the most recently bound
     * cell of that kind.
     */
    class RedPacketDetailAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        public RedPacketDetailAdapter(Context ctx) {
            this.context = ctx;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // No row reacts to taps.
            return false;
        }

        @Override
        public int getItemCount() {
            // The header is always present, even with no receivers or before data arrives.
            if (receivers == null)
                return 1;
            return receivers.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            if (holder.getItemViewType() == 0) {
                View view = holder.itemView;
                // The found views are stored in fragment fields because updateStatus reads them
                // later in this same bind.
                headView = view.findViewById(hppz.izmzo.tezssysh.R.id.headView);
                nameText = view.findViewById(hppz.izmzo.tezssysh.R.id.nameView);
                aboutText = view.findViewById(hppz.izmzo.tezssysh.R.id.aboutView);
                valueText = view.findViewById(hppz.izmzo.tezssysh.R.id.valueText);
                valueTypeText = view.findViewById(hppz.izmzo.tezssysh.R.id.valueType);
                legalText = view.findViewById(hppz.izmzo.tezssysh.R.id.legalText);
                receivedHintText = view.findViewById(hppz.izmzo.tezssysh.R.id.receivedHintText);
                singleRpmStatusText = view.findViewById(hppz.izmzo.tezssysh.R.id.singleRpmStatusText);
                groupRpmStatusText = view.findViewById(hppz.izmzo.tezssysh.R.id.groupRpmStatusText);
                divider1 = view.findViewById(hppz.izmzo.tezssysh.R.id.divider_1);
                divider2 = view.findViewById(hppz.izmzo.tezssysh.R.id.divider_2);
                getValueLayout = view.findViewById(hppz.izmzo.tezssysh.R.id.getValueLayout);
                rpmStatusLayout = view.findViewById(hppz.izmzo.tezssysh.R.id.rpmStatusLayout);

                headerBgLayout = view.findViewById(hppz.izmzo.tezssysh.R.id.rpmDetailHeaderBg);

                TextView hintText = view.findViewById(hppz.izmzo.tezssysh.R.id.hasNotBeenReceivedHint);

                // The legal-currency line starts hidden and nothing in this bind reveals it,
                // although its text is still set below.
                legalText.setVisibility(View.GONE);
                nameText.setSingleLine();
                // TruncateAt.valueOf resolves the enum constant by its name.
                nameText.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));

                nameText.setTextColor(Theme2.getColor( "key_chat_potato_rpm_default_text_color"));
                aboutText.setTextColor(Theme2.getColor( "key_chat_potato_rpm_default_text_color"));
                valueText.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
                valueTypeText.setTextColor(Theme2.getColor( "key_chat_potato_rpm_default_text_color"));
                legalText.setTextColor(Theme2.getColor( "key_chat_potato_rpm_default_text_color"));
                singleRpmStatusText.setTextColor(Theme2.getColor( "key_chat_potato_rpm_default_text_color"));
                groupRpmStatusText.setTextColor(Theme2.getColor( "key_chat_potato_rpm_default_text_color"));
                receivedHintText.setTextColor(Theme2.getColor( "key_chat_potato_rpm_received_hint"));

                headerBgLayout.setBackground(Theme2.rpmHeaderBackgroundDrawable);


                divider1.setBackgroundColor(Theme2.getColor( "key_global_divider"));
                divider2.setBackgroundColor(Theme2.getColor( "key_global_divider"));
                hintText.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));

                // Both status layouts stay hidden until updateStatus decides, so a header bound
                // before data arrives shows neither.
                getValueLayout.setVisibility(View.GONE);
                rpmStatusLayout.setVisibility(View.GONE);

                // The sender lookup uses fromId; an unknown user leaves avatar null, so only the
                // placeholder drawable is drawn.
                final TLRPC.User user = getMessagesController().getUser(fromId);
                AvatarDrawable avatarDrawable = new AvatarDrawable(user, true, true);

                TLRPC.FileLocation avatar = null;
                if (user != null) {
                    if (user.photo != null) {
                        if (user.photo != null && user.photo.photo_small != null) {
                            avatar = user.photo.photo_small;
                        }
                    }
                }

                headView.setRoundRadius(AndroidUtilities.dp(22));
                headView.setImage(avatar, "44_44", avatarDrawable);

                nameText.setText(String.format(LocaleController.getString("RpmDetailName", hppz.izmzo.tezssysh.R.string.RpmDetailName), UserObject.getFullName(user)));
                // The argument message is shown first and replaced by the packet's own message
                // when detailData is present.
                aboutText.setText(about);

                if (detailData != null) {
                    aboutText.setText(detailData.getMessage());
                    valueText.setText(getRedPacketService().formatCents(detailData.getAmount()));
                    valueTypeText.setText(currency);

                    // Converts the raw cent amount from the packet currency into USD; the result
                    // only feeds the hidden legal line.
                    final String legalString = getRedPacketService().convertToLegalOrZero("USD", detailData.getSymbol2(), String.valueOf(detailData.getAmount()));
                    DebugLog2.debug("--amount-", legalString);
                    legalText.setText(String.format(LocaleController.getString("LegalValue", hppz.izmzo.tezssysh.R.string.LegalValue), legalString));

                    // The expired hint appears only for the sender's own packet that is expired,
                    // not fully claimed and without bit one set. Bit one set alone shows the
                    // received hint instead, and that case takes precedence.
                    if (detailData.getFromUid() == getUserConfig().getClientUserId() && !detailData.isAllReceived() && detailData.isInvalid() && !detailData.isBitOneSet()) {
                        receivedHintText.setVisibility(View.VISIBLE);
                        receivedHintText.setText(LocaleController.getString("expiredHint",hppz.izmzo.tezssysh.R.string.expiredHint));
                    } else if (detailData.isBitOneSet()) {
                        receivedHintText.setVisibility(View.VISIBLE);
                        receivedHintText.setText(LocaleController.getString("ReceivedHintText_v2", hppz.izmzo.tezssysh.R.string.ReceivedHintText_v2));
                    } else {
                        receivedHintText.setVisibility(View.GONE);
                    }
                    // Runs after the header views are assigned above, since it reads them.
                    updateStatus();
                    // The return hint shows for the sender's own packet until all shares are
                    // claimed.
                    if (detailData.getFromUid() == getUserConfig().getClientUserId() && !detailData.isAllReceived()) {
                        hintText.setVisibility(View.VISIBLE);
                        hintText.setText(LocaleController.getString("ReturnText", hppz.izmzo.tezssysh.R.string.ReturnText));
                    } else {
                        hintText.setVisibility(View.GONE);
                    }
                }
            } else if (holder.getItemViewType() == 1) {

                // Receiver rows stay empty until the packet arrives.
                if (detailData == null)
                    return;

                boundCount++;

                View view = holder.itemView;
                // Offset by one because position 0 is the header.
                SendRpmResultJsonData.RpmUserInfo info = receivers.get(position - 1);
                receiverId = info.getUid();

                listHeadView = view.findViewById(hppz.izmzo.tezssysh.R.id.listHeadView);
                listNameText = view.findViewById(hppz.izmzo.tezssysh.R.id.listName);
                listValueText = view.findViewById(hppz.izmzo.tezssysh.R.id.listValue);
                timeText = view.findViewById(hppz.izmzo.tezssysh.R.id.listTime);
                listLegalText = view.findViewById(hppz.izmzo.tezssysh.R.id.listLegalValue);
                bestLuckLayout = view.findViewById(hppz.izmzo.tezssysh.R.id.bestLuckLayout);
                bestLuckIcon = view.findViewById(hppz.izmzo.tezssysh.R.id.bestLuckIcon);
                bestLuckText = view.findViewById(hppz.izmzo.tezssysh.R.id.bestLuckText);

                View divider = view.findViewById(hppz.izmzo.tezssysh.R.id.divider);
                divider.setBackgroundColor(Theme2.getColor( "key_global_divider"));

                listLegalText.setVisibility(View.GONE);

                listNameText.setTextColor(Theme2.getColor( "key_chat_potato_rpm_default_text_color"));
                listValueText.setTextColor(Theme2.getColor( "key_chat_potato_rpm_default_text_color"));

                listNameText.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                listNameText.setSingleLine();

                listHeadView.setRoundRadius(AndroidUtilities.dp(20));

                AvatarDrawable avatarDrawable = new AvatarDrawable();

                TLRPC.FileLocation avatar = null;
                TLRPC.User user = getMessagesController().getUser(receiverId);
                // The avatar photo is used only when the user is known locally. An unknown user
                // gets the empty placeholder drawable.
                if (user != null) {
                    avatarDrawable.setInfo(user);

                    if (user.photo != null) {
                        if (user.photo != null && user.photo.photo_small != null) {
                            avatar = user.photo.photo_small;
                        }
                    }

                }
                listHeadView.setImage(avatar, "37_37", avatarDrawable);
                listNameText.setText(UserObject.getFullName(user));

                // The amount string is parsed as cents and shown with the packet currency
                // appended.
                String valueString = getRedPacketService().formatCents(Long.valueOf(info.getNumber()));

                listValueText.setText(String.format("%s %s", valueString, currency));

                // Claim time in seconds from getDate, formatted by formatTime.
                String time = formatTime(info.getDate());
                timeText.setText(time);

                String legalString = getRedPacketService().convertToLegalOrZero("USD", detailData.getSymbol2(), info.getNumber());
                listLegalText.setText(String.format("%s %s", legalString, "USD"));

                // Recycled cells can carry a previous row's best-luck mark, so the else branch
                // hides it explicitly.
                if (receiverId == detailData.getBestLuckUid()) {
                    bestLuckLayout.setVisibility(View.VISIBLE);
                    bestLuckText.setText(LocaleController.getString("BestLuckText", hppz.izmzo.tezssysh.R.string.BestLuckText));
                    bestLuckIcon.setImageDrawable(Theme2.rpmBestLuckDrawable);
                } else {
                    bestLuckLayout.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            View view;
            // View type 0 gets the header layout; every other type gets the receiver cell and
            // counts toward listCellCount.
            if (viewType == 0) {
                view = LayoutInflater.from(context).inflate(hppz.izmzo.tezssysh.R.layout.rpm_detail_header_cell, viewGroup, false);
            } else {
                view = LayoutInflater.from(context).inflate(hppz.izmzo.tezssysh.R.layout.rpm_detail_list_cell, viewGroup, false);
                listCellCount++;
            }
            return new RecyclerListView.Holder(view);
        }

        /**
         * Views of the most recently bound receiver row; each bind replaces them.
         */
        private BackupImageView listHeadView;
        private TextView listNameText;

        private TextView listValueText;// 数量

        private TextView timeText;
        private TextView listLegalText;

        private View divider1;
        private View divider2;
        private LinearLayout headerBgLayout;

        private ImageView bestLuckIcon;
        private LinearLayout bestLuckLayout;
        private TextView bestLuckText;
        /**
         * Uid of the receiver in the most recently bound row, compared with the best-luck uid.
         */
        private int receiverId;
    }
}
