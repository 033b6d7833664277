/*
 * Shows a confirmation screen for sending a red packet and submits it after the user types a
 * six-digit payment password. The arguments bundle supplies the outgoing request (sendData) and an
 * earlier server reply (receiveData). When the password is complete, the fragment makes a fresh
 * key pair and exchanges public keys through the red-packet controller. It derives a shared
 * secret, hashes and encrypts the password with material cut from that secret, and sends the
 * packet. Network callbacks are moved to the UI thread before any view is touched. Server result
 * codes are mapped to alert dialogs whose buttons close, finish, retry or open wallet and password
 * screens.
 */
package org.welnovel.ui.redpacket;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import messenger.app.main.R;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.welnovel.logstatistic.StatLogger;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.Utilities;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Adapters.ThemeTextStyler;
import org.welnovel.ui.Cells.CellFactory;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.GeneralCheckBox;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.ptactivities.RedPacketSendActivity;
import org.welnovel.ui.redpacket.jsondata.CoinInfo;
import org.welnovel.ui.redpacket.jsondata.ExchangeKeyJsonData;
import org.welnovel.ui.redpacket.jsondata.ExchangeKeyResult;
import org.welnovel.ui.redpacket.jsondata.RpmResultData;
import org.welnovel.ui.redpacket.jsondata.SendRpmJsonData;
import org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData;
import org.welnovel.ui.wallet.BuyCoinFragment2;
import org.welnovel.ui.walletactivities.EmailVerificationFragment;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;

public class RedPacketSendFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Adapter that lists the coins in receiveData, one CoinItemView per entry, and marks the entry
     * whose symbol matches sendData's coin type.
     */
    private class CoinListAdapter extends RecyclerView.Adapter {

        @Override
        public int getItemCount() {
            // A null reply or a null coin list both give an empty list, so no view types or
            // bindings are requested.
            return receiveData == null || receiveData.getCoinList() == null ?
                    0 : receiveData.getCoinList().size();
        }

        @Override
        public int getItemViewType(int position) {
            // Only the last row gets type 3, which builds an item with a bottom divider. For
            // example, with 4 coins positions 0–2 are type 1 and position 3 is type 3. With a
            // single coin, position 0 is type 3.
            int currentCount = getItemCount() - 1;
            if (position == currentCount) {
                return 3;
            }
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = null;

            switch (viewType) {
                case 3: {
                    itemView = new CoinItemView(parent.getContext(), true);
                    break;
                }
                case 1: {
                    itemView = new CoinItemView(parent.getContext(), false);
                    break;
                }

                default:
                    // Unreachable with the types returned above; a plain View keeps the holder
                    // non-null.
                    itemView = new View(parent.getContext());
            }


            return new RecyclerListView.Holder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = getItemViewType(position);
            // Both types are CoinItemView, so the cast below holds for each position this adapter
            // produces.
            if (type == 1 || type == 3) {
                RedPacketSendFragment.CoinItemView redCoinCell = (RedPacketSendFragment.CoinItemView) holder.itemView;
                CoinInfo coinInfo = receiveData.getCoinList().get(position);
                if (coinInfo != null) {
                    redCoinCell.bindItem(coinInfo.getSymbol(), coinInfo.getBalance());

                    // The check is redrawn on every bind, so a recycled row never keeps the
                    // checked state of the coin it showed before.
                    if (sendData.getCoinType() != null) {
                        redCoinCell.setChecked(sendData.getCoinType().equals(coinInfo.getSymbol()));
                    } else {
                        redCoinCell.setChecked(false);
                    }

                }
            }
        }
    }

    /**
     * A 44dp-high row with a coin icon, a name and a balance text, plus an optional balance icon
     * and right arrow chosen once in the constructor.
     */
    private class CoinSelectorView extends LinearLayout {
        private BackupImageView icon;
        private TextView nameText;
        private TextView balanceText;
        private ImageView balanceIcon;
        private ImageView arrowIcon;
        private boolean showArrow;
        private boolean showBalanceIcon;

        /**
         * The flags must be stored before setup runs, because setup reads them to decide which
         * optional views to create and add.
         */
        CoinSelectorView(@NonNull Context context, boolean showBalanceIcon, boolean showArrow) {
            super(context);
            this.showArrow = showArrow;
            this.showBalanceIcon = showBalanceIcon;
            setup(context);
        }

        private void setup(Context context) {
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
            setBackgroundColor(Theme2.getColor("key_global_item_bg"));

            icon = new BackupImageView(context);

            nameText = new TextView(context);
            nameText.setTextColor(Theme2.getColor("key_global_general_text_color"));
            nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

            if (showBalanceIcon) {
                balanceIcon = new ImageView(context);
                balanceIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // The color filter is set on the Theme2 drawable object itself, so it also affects
                // every other view showing that same drawable.
                Theme2.balanceIconDrawable.setColorFilter(Theme2.getColor("key_global_hint_text_color"), PorterDuff.Mode.MULTIPLY);
                balanceIcon.setImageDrawable(Theme2.balanceIconDrawable);
            }

            balanceText = new TextView(context);
            balanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            balanceText.setHintTextColor(Theme2.getColor("key_redpacket_coin_label_balance_color"));
            balanceText.setTextColor(Theme2.getColor("key_global_general_text_color"));

            if (showArrow) {
                arrowIcon = new ImageView(context);
                arrowIcon.setImageResource(R.drawable.icon_arrow_right);
            }

            addView(icon, LayoutHelper.createLinear(24, 24));
            // Width 0 with weight 1 lets the name take the remaining space, which pushes the
            // balance (and arrow) to the right edge.
            addView(nameText, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0F, 5, 0, 0, 0));
            if (showBalanceIcon) {
                addView(balanceIcon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, android.view.Gravity.CENTER_VERTICAL, 0, 0, 10, 0));
            }
            addView(balanceText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
            if (showArrow) {
                addView(arrowIcon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
            }
        }

        /**
         * Puts the balance in the hint, so it is drawn in the hint color set in setup, while the
         * text itself stays empty.
         */
        private void setCoinWithHint(String symbol, String name, String balance) {
            icon.setImage(getRedpacketController().getIconUrl(symbol), "", Theme2.coinPlaceholderDrawable);
            nameText.setText(name);
            balanceText.setHint(balance);
        }

        /**
         * Puts the balance in the real text color, unlike setCoinWithHint.
         */
        private void setCoinWithBalance(String symbol, String name, String balance) {
            icon.setImage(getRedpacketController().getIconUrl(symbol), "", Theme2.coinPlaceholderDrawable);
            nameText.setText(name);
            balanceText.setText(balance);
        }

        /**
         * Builds a name such as "Name（SYM）" with full-width parentheses, and a hint of the
         * localized "Balance" label, the formatted balance and the symbol. If currencyMap has no
         * entry for the symbol, the balance part is empty, giving "Balance:  SYM". A null symbol
         * leaves the row unbound.
         */
        void bindCoin(String symbol) {
            if (symbol == null) {
                return;
            }
            String name = getRedpacketController().getCurrencyName(symbol);
            name += "（" + symbol + "）";
            CoinInfo coinInfo = getRedpacketController().currencyMap.get(symbol);
            String balance = "";
            if (coinInfo != null) {
                balance = getRedpacketController().formatBalance(symbol, coinInfo.getBalance());
            }
            setCoinWithHint(symbol, name, LocaleController.getString("Balance", R.string.Balance) + ": " + balance + " " + symbol);
        }


        /**
         * Unlike bindCoin, this shows only the currency name, without the symbol in parentheses,
         * and shows the balance as normal text with the symbol appended.
         */
        void bindCoinWithBalance(String symbol, String balance) {
            balance = balance + " " + symbol;
            String name = getRedpacketController().getCurrencyName(symbol);
            setCoinWithBalance(symbol, "" + name, balance);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The height is forced to exactly 44dp whatever the parent offers; the width spec is
            // passed through unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(44), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A list row that stacks a coin selector, a divider and a line with the USD rate and the USD
     * total, with a check box overlaid at the right that is visible only when selected.
     */
    private class CoinItemView extends FrameLayout {
        private final View topDivider;
        private final View middleDivider;
        private final View bottomDivider;
        private final LinearLayout contentLayout;
        private final CoinSelectorView coinSelector;
        private final TextView trendText;
        private final TextView balanceTotalText;
        private final GeneralCheckBox checkBox;

        /**
         * showDivider is true only for the last adapter row, which is the only one that gets a
         * bottom divider and a 1px bottom margin on the content.
         */
        CoinItemView(@NonNull Context context, boolean showDivider) {
            super(context);

            topDivider = new View(context);
            topDivider.setBackgroundColor(Theme2.getColor("key_global_dark_divider"));

            middleDivider = new View(context);
            middleDivider.setBackgroundColor(Theme2.getColor("key_global_dark_divider"));

            bottomDivider = new View(context);
            bottomDivider.setBackgroundColor(Theme2.getColor("key_global_dark_divider"));

            addView(topDivider, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1, Gravity.TOP));

            contentLayout = new LinearLayout(context);
            contentLayout.setOrientation(LinearLayout.VERTICAL);

            // The 40dp right margin keeps the content clear of the 22dp check box, which sits 20dp
            // from the right edge. The 1px top margin keeps it clear of the top divider.
            addView(contentLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2.0F, Gravity.LEFT, 0, 1, 40, showDivider ? 1 : 0));

            if (showDivider) {
                addView(bottomDivider, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1, Gravity.BOTTOM));
            }

            // Built with the balance icon but without the arrow. Its own background is removed so
            // the row's selected color can show through.
            coinSelector = new CoinSelectorView(context, true, false);
            coinSelector.setBackground(null);
            contentLayout.addView(coinSelector);

            // line

            contentLayout.addView(middleDivider, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1, Gravity.TOP, 20, 0, 20, 0));

            // balance detail
            FrameLayout balanceDetail = new FrameLayout(context);
            balanceDetail.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
            contentLayout.addView(balanceDetail, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40));
            {
                trendText = new TextView(context);
                ThemeTextStyler.applyStyle(trendText, Typeface.BOLD, 12, "key_global_hint_label_text_color");
                Theme2.trendIconDrawable.setColorFilter(Theme2.getColor("key_redpacket_coin_trend_color"), PorterDuff.Mode.MULTIPLY);
                trendText.setCompoundDrawables(null, null, Theme2.trendIconDrawable, null);
                balanceDetail.addView(trendText, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));

                balanceTotalText = new TextView(context);
                ThemeTextStyler.applyStyle(balanceTotalText, Typeface.BOLD, 12, "key_global_general_text_color");
                balanceDetail.addView(balanceTotalText, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
            }

            checkBox = new GeneralCheckBox(context);
            checkBox.setVisibility(View.GONE);

            addView(checkBox, LayoutHelper.createFrame(22, 22, Gravity.CENTER_VERTICAL | Gravity.RIGHT, 0, 0, 20, 0));
        }

        /**
         * Being checked shows the check box and fills the row with a background color. Being
         * unchecked hides the box entirely (GONE) and clears the background.
         */
        void setChecked(boolean checked) {
            checkBox.setChecked(checked, true);
            checkBox.setVisibility(checked ? View.VISIBLE : View.GONE);
            if (checked) {
                setBackgroundColor(Theme2.getColor("key_redpacket_coin_list_unselect_bg_color"));
            } else {
                setBackground(null);
            }
        }


        /**
         * The raw balance is formatted for the coin row, while the unformatted balance is passed
         * to the USD conversion. The trend line reads "$<rate>/<symbol>" and the total reads
         * "<amount> USD".
         */
        void bindItem(String symbol, String balance) {
            String balanceHint = getRedpacketController().formatBalance(symbol, balance);
            coinSelector.bindCoinWithBalance(symbol, balanceHint);
            String trendHint = String.format("$%s/%s", getRedpacketController().getRate(symbol, "USD"), symbol);
            trendText.setText(trendHint);
            String totalBalance = getRedpacketController().convertToLegal("USD", symbol, balance);
            balanceTotalText.setText(String.format("%s %s", totalBalance, "USD"));
        }
    }

    /**
     * Start time for the send-duration statistic. It comes from the arguments bundle, or from
     * creation time when the bundle lacks it, and is logged when the send result arrives.
     */
    private long logStartTimestamp;
    /**
     * Outgoing request from the arguments. The password and order id are filled in just before
     * sending.
     */
    private SendRpmJsonData sendData;
    /**
     * Earlier server reply from the arguments. It provides the order id and the coin list.
     */
    private RpmResultData receiveData;

    /**
     * Recreated on every key exchange. The private half is needed later to derive sharedSecret
     * when the server's public key arrives.
     */
    private KeyPair keyPair;
    private byte[] sharedSecret = null;
    /**
     * True from the start of a key exchange until a send response or failure arrives. It tells the
     * connection-state observer that a request is in flight.
     */
    private boolean waitingKeyExchange = false;

    private TextView sendToText, amountText;
    private org.welnovel.ui.myviews.PayPasswordView pinView;
    private RecyclerListView coinList;
    private RedPacketSendActivity redRpmActivity;
    private LoadingView loadingView;

    /**
     * Runs on the UI thread. It hides the spinner and clears the waiting flag before the result
     * dialogs are shown.
     */
    private void onSendResponse(Object[] response) {
        loadingView.setVisibility(View.GONE);
        waitingKeyExchange = false;
        handleSendResult(response);
    }

    /**
     * The controller callback may run off the main thread, so the handling is posted to the UI
     * thread.
     */
    private void dispatchSendResponse(Object[] response) {
        AndroidUtilities.runOnUIThread(() -> onSendResponse(response));
    }

    private void showInternalError() {
        showAlert(LocaleController.getString("InternalError", R.string.InternalError), this::onDialogDismissed);
    }

    private void openRechargeForCoin() {
        // The coin type is upper-cased before the comparison, so any casing of TATO goes to the
        // buy screen and every other coin goes to the charge screen.
        if ("TATO".equals(sendData.getCoinType().toUpperCase())) {
            openTatoWallet();
        } else {
            openCoinWallet();
        }
    }

    // hashes the entered password and encrypts it with key material taken from the shared secret
    private void encryptPassword() {
        byte[] passwordHash;
        // The password is read from pinView here, not from the completion callback.
        byte[] pw = pinView.getPassword().getBytes();
        passwordHash = Utilities.computeHash(pw);
        try {
            // The final value is SHA-256 over the result of Utilities.computeHash followed by the
            // bytes of the fixed string "PCPAY", since update feeds the hash first and
            // digest(salt) appends the salt.
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(passwordHash);
            byte[] salt = "PCPAY".getBytes();
            passwordHash = messageDigest.digest(salt);

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            FileLog.log("RPM-> SHA256 error");
            onKeyExchangeFailed();
        }

        // Both 16-byte values come from the shared secret, which onKeyExchangeResponse has already
        // checked to be at least 16 bytes long.
        byte[] iv = new byte[16];
        byte[] add = new byte[16];

        // The first 16 bytes become the IV and the last 16 become the extra input. With a 32-byte
        // secret these are bytes 0–15 and 16–31. With exactly 16 bytes, both are the same bytes.
        System.arraycopy(sharedSecret, 0, iv, 0, 16);
        System.arraycopy(sharedSecret, sharedSecret.length - 16, add, 0, 16);

        passwordHash = Utilities.aesEncrypt(passwordHash, iv, add);
        // The encrypted hash is sent as a hex string, which sendRedpacket stores as the request's
        // password.
        String hex = Utilities.bytesToHex(passwordHash);

        sendRedpacket(hex);


    }

    /**
     * Receives the first element of the controller's response array. A result object is dispatched
     * on its result code, a String is shown as the alert text, and anything else (including null
     * or empty) shows the generic failure alert.
     */
    private void handleSendResult(Object[] response) {
        // The send time is logged before any branching, so it is recorded for failures as well as
        // successes.
        StatLogger.logRedpacketSendTime(logStartTimestamp, System.currentTimeMillis());

        Object last = response != null && response.length > 0 ? response[0] : null;
        if (last == null) {
            showAlertWithButton(LocaleController.getString("RedpacketSendFailed",
                    R.string.RedpacketInvalid),
                    LocaleController.getString("OK", R.string.OK),
                    this::onDialogDismissed);

        } else {
            if (last instanceof SendRpmResultJsonData) {
                int errCode = ((SendRpmResultJsonData) last).getResultCode();
                SendRpmResultJsonData result = (SendRpmResultJsonData) last;
                switch (errCode) {
                    case 0: {
                        // On success, fragments are closed down to layer 2.
                        closeToLayer(2);
                    }
                    break;

                    case -100: {
                        showAlertWithButton(LocaleController.getString("RedpacketCountError", R.string.InternalError),
                                LocaleController.getString("OK", R.string.OK),
                                this::onDialogDismissed);
                        break;
                    }
                    case -9: {
                        showAlertWithButton(LocaleController.getString("AccountBeLocked", R.string.AccountBeLocked),
                                LocaleController.getString("OK", R.string.OK),
                                this::onDialogDismissed);
                        break;
                    }

                    // Offers "retry later", which just dismisses, or "forgot password". The
                    // message is formatted with the server's error count and freeze time.
                    case -8: {
                        showChoiceAlert(String.format(LocaleController.getString("CantEnterPasswordHint", R.string.CantEnterPasswordHint), result.getErrorTimes(), result.getFreezeTime()),
                                LocaleController.getString("RetryLater", R.string.RetryLater),
                                this::dismissRetryDialog,
                                LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                                this::openResetPassword);
                        break;
                    }

                    // These limit and count errors finish this fragment when dismissed, instead of
                    // closing down to layer 2.
                    case -7: {
                        showAlertWithButton(LocaleController.getString("RedpacketCountError", R.string.RedpacketCountError),
                                LocaleController.getString("OK", R.string.OK),
                                this::finishActivity);
                        break;
                    }
                    case -6: {
                        showAlertWithButton(LocaleController.getString("OverSingleLowerLimit", R.string.OverSingleLowerLimit),
                                LocaleController.getString("OK", R.string.OK),
                                this::finishActivity);
                        break;
                    }
                    case -5: {
                        showAlertWithButton(LocaleController.getString("OverDayUpperLimit", R.string.OverDayUpperLimit),
                                LocaleController.getString("OK", R.string.OK),
                                this::finishActivity);
                        break;
                    }
                    case -4: {
                        showAlertWithButton(LocaleController.getString("OverAmountUpperLimit", R.string.OverAmountUpperLimit),
                                LocaleController.getString("OK", R.string.OK),
                                this::finishActivity);
                        break;
                    }
                    case -2: {
                        // While errorTimes is positive, the user may retry: retryPayment clears
                        // the entered digits so a new password triggers a new key exchange. At
                        // zero, the freeze message is shown with a fixed count of 5 and the
                        // server's freeze time.
                        if (result.getErrorTimes() > 0) {
                            showChoiceAlert(String.format(LocaleController.getString("PayPasswordError", R.string.PayPasswordError), result.getErrorTimes()),
                                    LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                                    this::openForgotPassword,
                                    LocaleController.getString("Retry", R.string.Retry), this::retryPayment);
                        } else {
                            showChoiceAlert(String.format(LocaleController.getString("CantEnterPasswordHint", R.string.CantEnterPasswordHint), 5, result.getFreezeTime()),
                                    LocaleController.getString("RetryLater", R.string.RetryLater),
                                    this::dismissBalanceDialog,
                                    LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                                    this::openFundsPage);
                        }
                        break;
                    }

                    case -1: {
                        // "Recharge" opens a buy or charge screen for the coin being sent.
                        // "Cancel" finishes this fragment.
                        showChoiceAlert(LocaleController.getString("BalanceLow", R.string.BalanceLow),
                                LocaleController.getString("Recharge", R.string.Recharge),
                                this::onRechargeClick,
                                LocaleController.getString("Cancel", R.string.Cancel),
                                this::closeOnConfirm);
                        break;
                    }

                    default: {
                        showAlertWithButton(LocaleController.getString("RedpacketSendFailed", R.string.RedpacketInvalid),
                                LocaleController.getString("OK", R.string.OK),
                                this::onDialogDismissed);
                    }
                }


            } else if (last instanceof String) {
                showAlert(String.valueOf(last), this::onDialogDismissed);
            } else {
                showAlertWithButton(LocaleController.getString("RedpacketSendFailed",
                        R.string.RedpacketInvalid),
                        LocaleController.getString("OK", R.string.OK),
                        this::onDialogDismissed);
            }
        }
    }

    /**
     * Removes the host activity from the stack. Nothing happens if no activity was set through
     * setRedRpmActivity.
     */
    private void closeRedRpmActivity() {
        if (redRpmActivity != null) {
            redRpmActivity.removeSelfFromStack();
        }
    }


    private void sendRedpacket(String hex) {

        TLRPC.InputPeer peer;

        // Peer type 1 looks up the peer with the stored id as is. Any other type looks it up with
        // the id negated, so id 123 becomes -123.
        if (sendData.getPeerType() == 1) {
            peer = getMessagesController().getInputPeer(sendData.getPeerId());
        } else {
            peer = getMessagesController().getInputPeer(-sendData.getPeerId());
        }

        sendData.setPassword(hex);
        // The order id from the earlier reply travels with the request. The result comes back
        // through dispatchSendResponse.
        sendData.setOrderId(receiveData.getOrderId());

        getRedpacketController().sendRpm(peer, sendData, this::dispatchSendResponse);
    }

    /**
     * Builds three styled parts: the amount at 40dp bold, then " <coin>" at 20dp, then a new line
     * with "≈ <usd>USD" at 15dp. With amount "10" and coin "ETH", the spans cover [0,2), [2,6) and
     * the rest. If the conversion returns null, three spaces stand in for the number.
     */
    private void updateAmountText() {
        // Called from onCreateView after amountText exists. The guard returns early when the view
        // has not been built.
        if (amountText == null) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append(sendData.getAmount());
        builder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(40)), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new StyleSpan(Typeface.BOLD), 0, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int start = builder.length();
        builder.append(" ").append(sendData.getCoinType());
        builder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(20)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        start = builder.length();
        builder.append("\n≈ ");
        String usd = getRedpacketController().convertToLegal("USD", sendData.getCoinType(), sendData.getAmount());
        builder.append(usd != null ? usd : "   ");
        builder.append("USD");
        builder.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(15)), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        amountText.setText(builder);
    }

    /**
     * Writes the localized "send to" line with the recipient's name in bold. For a user, the
     * username is appended in parentheses when it is non-empty. For a chat, the title is used. If
     * the user or chat is not loaded, the text is left unset.
     */
    private void updateSendToText() {
        StringBuilder nameBuilder = new StringBuilder();
        if (sendData.getPeerType() == 1) {
            TLRPC.User user = getMessagesController().getUser(sendData.getPeerId());
            if (user == null) {
                return;
            }
            nameBuilder.append(UserObject.getUserName(user));
            if (!TextUtils.isEmpty(user.username)) {
                nameBuilder.append(" (");
                nameBuilder.append(user.username);
                nameBuilder.append(")");
            }
        } else {
            TLRPC.Chat chat = getMessagesController().getChat(sendData.getPeerId());
            if (chat == null) {
                return;
            }
            nameBuilder.append(chat.title);
        }
        String text = String.format(LocaleController.getString("SendRedpacketTo", R.string.SendRedpacketTo), nameBuilder);
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // indexOf finds the first place the name appears in the formatted text, and the bold span
        // covers exactly that many characters from there.
        int start = text.indexOf(nameBuilder.toString());
        builder.setSpan(new StyleSpan(Typeface.BOLD), start, start + nameBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sendToText.setText(builder);
    }

    /**
     * Clears the waiting flag and posts the generic internal-error alert, which closes to layer 2
     * when dismissed.
     */
    private void onKeyExchangeFailed() {
        waitingKeyExchange = false;
        AndroidUtilities.runOnUIThread(this::showInternalError);
    }


    private void openTatoWallet() {
        Bundle bundle = new Bundle();
        bundle.putString("coinType", "TATO");
        BaseFragment buyCoinFragment = new BuyCoinFragment2();
        buyCoinFragment.setArguments(bundle);
        presentFragment(buyCoinFragment);
    }

    private void openCoinWallet() {
        Bundle bundle = new Bundle();
        bundle.putString("coinType", sendData.getCoinType());
        BaseFragment buyCoinFragment = new org.welnovel.ui.wallet.ChargeActivity();
        buyCoinFragment.setArguments(bundle);
        presentFragment(buyCoinFragment);
    }

    @NonNull
    private DialogInterface.OnDismissListener createDismissListener() {
        return this::onDialogDismissed;
    }

    /**
     * Does nothing when the fragment is not attached to a layout.
     */
    private void closeToLayer(int layer) {
        if (parentLayout != null) {
            parentLayout.closeFragmentsToLayer(layer);
        }
    }

    @NonNull
    private DialogInterface.OnDismissListener createDismissHandler() {
        return this::finishActivity;
    }

    /**
     * Starts the submit flow once the password is complete. A connection state other than 3 shows
     * a connection alert and stops before any key is made. Otherwise the spinner is shown and the
     * waiting flag set before the key pair is generated, so every failure path below goes through
     * onKeyExchangeFailed to clear the flag.
     */
    private void requestKeyExchange() {
        if (getConnectionsManager().getConnectionState() != 3) {
            AndroidUtilities.runOnUIThread(this::showConnectionError);
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        waitingKeyExchange = true;
        try {
            keyPair = Utilities.generateKeyPair();
            if (keyPair == null) {
                FileLog.log("RPM-> generate pubkey error 01");
                onKeyExchangeFailed();
                return;
            }
        } catch (Exception e) {
            FileLog.log("RPM-> generate pubkey error 02" + e);
            e.printStackTrace();
            onKeyExchangeFailed();
            return;
        }
        ExchangeKeyJsonData jsonData = new ExchangeKeyJsonData();
        // The public key is sent as the hex of its compressed EC point encoding. The cast assumes
        // Utilities.generateKeyPair returns a spongycastle EC key.
        String pubKey = Utilities.bytesToHex(((BCECPublicKey) keyPair.getPublic()).getQ().getEncoded(true));
        jsonData.setPublicKey(pubKey);
        getRedpacketController().exchangePublicKey(jsonData, this::dispatchKeyExchangeResponse);
    }

    private void onDialogDismissed(DialogInterface afterSendDialog) {
        if (parentLayout != null) {
            closeToLayer(2);
        }
    }

    private void finishActivity(DialogInterface dialog) {
        finishFragment();
    }

    private void showInternetError() {
        showAlert(LocaleController.getString("InternetError", R.string.InternetError), this::onDialogDismissed);
    }

    private void showConnectionError() {
        showAlert(LocaleController.getString("InternetError", R.string.InternetError), this::onDialogDismissed);
    }

    /**
     * Runs on the UI thread. Only an ExchangeKeyResult with a derived secret of at least 16 bytes
     * leads to encryptPassword and the send. A String reply is shown as the alert text and clears
     * the waiting flag. Anything else, including a null or empty array, fails through
     * onKeyExchangeFailed.
     */
    private void onKeyExchangeResponse(Object[] response) {
        if (response != null && response.length > 0 && response[0] != null) {
            Object res = response[0];

            if (res instanceof ExchangeKeyResult) {
                ExchangeKeyResult keyResult = (ExchangeKeyResult) res;
                sharedSecret = Utilities.computeSharedSecret(keyPair.getPrivate(), keyResult.getPublicKey());

                if (sharedSecret == null || sharedSecret.length < 16) {
                    onKeyExchangeFailed();
                } else {
                    encryptPassword();
                }
            } else {
                if (res instanceof String) {
                    waitingKeyExchange = false;
                    showAlert((String) res, this::onDialogDismissed);
                } else {
                    onKeyExchangeFailed();
                    FileLog.log("RPM-> exchange pubkey error");
                }
            }

        } else {
            onKeyExchangeFailed();
            FileLog.log("RPM-> exchange pubkey error");
        }
    }

    private void dispatchKeyExchangeResponse(Object[] response) {
        AndroidUtilities.runOnUIThread(() -> onKeyExchangeResponse(response));
    }


    /**
     * Dialog button handlers. The unused parameters only match the click-listener signature.
     */
    private void dismissBalanceDialog(DialogInterface d, int w) {
        d.dismiss();
    }

    private void openFundsPage(DialogInterface d, int w) {
        presentFragment(new EmailVerificationFragment());
    }

    private void dismissRetryDialog(DialogInterface d, int w) {
        d.dismiss();
    }

    private void openResetPassword(DialogInterface d, int w) {
        presentFragment(new EmailVerificationFragment());
    }

    private void onRechargeClick(DialogInterface d, int w) {
        openRechargeForCoin();
    }

    private void closeOnConfirm(DialogInterface d, int w) {
        finishFragment();
    }

    private void openForgotPassword(DialogInterface d, int w) {
        presentFragment(new EmailVerificationFragment(), true);
    }

    /**
     * Clears the entered digits so the user can type the password again, which starts a new key
     * exchange and send.
     */
    private void retryPayment(DialogInterface d, int w) {
        pinView.clearPassword();
        d.dismiss();
    }

    public void setRedRpmActivity(RedPacketSendActivity redRpmActivity) {
        this.redRpmActivity = redRpmActivity;
    }

    /**
     * Refuses creation when arguments, sendData or receiveData is missing, or when the peer id is
     * 0. Only after these checks does it subscribe to connection-state updates, which
     * onFragmentDestroy removes.
     */
    @Override
    public boolean onFragmentCreate() {
        if (arguments == null) {
            return false;
        }
        logStartTimestamp = arguments.getLong("logStatisticStartTimestamp", System.currentTimeMillis());
        sendData = (SendRpmJsonData) arguments.getSerializable("sendData");
        receiveData = (RpmResultData) arguments.getSerializable("getData");

        if (receiveData == null || sendData == null) {
            return false;
        }
        if (sendData.getPeerId() == 0) {
            return false;
        }
        getNotificationCenter().addObserver(this, NotificationCenter.didUpdateConnectionState);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.didUpdateConnectionState);
        // Cancels any key-exchange or send request still pending, so no callback is expected after
        // the fragment is gone.
        getRedpacketController().cancelPendingRequest();
    }

    @Override
    public View onCreateView(Context context) {
        actionBar.setTitle(LocaleController.getString("RedpacketConfirmTitle", R.string.RedpacketConfirmTitle));
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        FrameLayout mainLayout = new FrameLayout(context);
        // The FrameLayout holds the scrolling content and, above it, the full-screen loading view
        // that hides the form during the exchange and send.
        fragmentView = mainLayout;
        fragmentView.setBackgroundColor(Theme2.getColor("key_global_divider"));

        ScrollView mainScrollView = new ScrollView(context);
        mainScrollView.setScrollBarSize(0);
        mainLayout.addView(mainScrollView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        mainScrollView.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        sendToText = new TextView(context);
        sendToText.setLineSpacing(AndroidUtilities.dp(2), 1);
        sendToText.setTextColor(Theme2.getColor("key_global_general_text_color"));
        sendToText.setGravity(Gravity.CENTER_HORIZONTAL);
        sendToText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

        // The name suggests the helper adds sendToText to linearLayout and returns a new TextView,
        // which becomes amountText. The paymentWayLabel call below follows the same pattern with
        // amountText.
        amountText = CellFactory.addAndCreateTextView(linearLayout, sendToText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 20, 20, 0), context);

        amountText.setLineSpacing(AndroidUtilities.dp(10), 1);
        amountText.setGravity(Gravity.CENTER_HORIZONTAL);
        amountText.setTextColor(Theme2.getColor("key_global_general_text_color"));

        TextView paymentWayLabel = CellFactory.addAndCreateTextView(linearLayout, amountText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 13, 20, 0), context);
        paymentWayLabel.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
        paymentWayLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        paymentWayLabel.setGravity(Gravity.CENTER_VERTICAL);
        paymentWayLabel.setText(LocaleController.getString("PaymentWay", R.string.PaymentWay));
        linearLayout.addView(paymentWayLabel, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 35, 20.0F, 10.0F, 20.0F, 0.0F));

        CoinSelectorView coinSelector = new CoinSelectorView(context, false, false);
        linearLayout.addView(coinSelector, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

        pinView = new org.welnovel.ui.myviews.PayPasswordView(context);
        // The completion callback fires when the entered password reaches this length. That
        // callback is the only place requestKeyExchange is started.
        pinView.setPasswordLength(6);
        pinView.init();
        linearLayout.addView(pinView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0.0F, 25.0F, 0.0F, 0.0F));
        pinView.setListener(new org.welnovel.ui.myviews.PayPasswordView.PayPasswordListener() {
            @Override
            public void onInputComplete(String hex) {
                requestKeyExchange();
            }
        });


        loadingView = new LoadingView(context);
        loadingView.setVisibility(View.GONE);
        mainLayout.addView(loadingView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));

        // The texts and coin row are filled last, once every view they write to exists.
        updateSendToText();
        updateAmountText();
        coinSelector.bindCoin(sendData.getCoinType());
        return fragmentView;
    }

    /**
     * If the connection state becomes 2 while a key exchange or send is pending, the spinner is
     * hidden, the pending request is cancelled and an internet error alert is shown that closes to
     * layer 2.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.didUpdateConnectionState) {
            if (getConnectionsManager().getConnectionState() == 2 && waitingKeyExchange) {
                loadingView.setVisibility(View.GONE);
                getRedpacketController().cancelPendingRequest();
                AndroidUtilities.runOnUIThread(this::showInternetError);
            }
        }
    }

    /**
     * Forwards the pause to the password view; pinView is set in onCreateView, so the view must
     * have been built before a pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        pinView.onPause();
    }

}
