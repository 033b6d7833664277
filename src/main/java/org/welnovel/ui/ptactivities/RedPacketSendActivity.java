/*
 * Composes and pays for a red packet in a single chat or a group, in the legal "CNY" currency or
 * in a wallet coin. createView builds the views and loads the wallet config (queryWalletInfo) or
 * the legal config (queryRpmList). Both loaders check for a pay password and an email, fill
 * coinList in initCoinList and set the limits in initCurrency. Two text watchers recheck amount
 * and count against those limits on each edit. A "CNY" send opens RedPacketConfirmFragment; any
 * other currency loads the pay config, opens the pay sheet, pays by fingerprint signature or by an
 * encrypted password, and handleSendResult turns the reply into a dialog or closes the screen.
 */
package org.welnovel.ui.ptactivities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;


import java.math.BigDecimal;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.util.ArrayList;

import kotlin.Unit;

import app.potato.messenger.R;

import org.welnovel.logstatistic.StatLogger;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.CryptoSigner;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.Utilities;
import org.welnovel.messenger.RedpacketManager;
import org.welnovel.messenger.redpacket.RedPacketManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.BottomSheet;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.FraudFloatView;
import org.welnovel.ui.chat.GroupMembersFragment;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.components.WalletSheetDialog;
import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.redpacket.RedpacketHistoryFragment2;
import org.welnovel.ui.redpacket.RedPacketConfirmFragment;
import org.welnovel.ui.redpacket.RedpacketHistoryFragment;
import org.welnovel.ui.redpacket.RedPacketThemeFragment;
import org.welnovel.ui.redpacket.RedPacketTypeDialog;
import org.welnovel.ui.redpacket.RedpacketTheme;
import org.welnovel.ui.redpacket.jsondata.CoinInfo;
import org.welnovel.ui.redpacket.jsondata.ExchangeKeyJsonData;
import org.welnovel.ui.redpacket.jsondata.ExchangeKeyResult;
import org.welnovel.ui.redpacket.jsondata.RedPacketJsonModels;
import org.welnovel.ui.redpacket.jsondata.RpmResultData;
import org.welnovel.ui.redpacket.jsondata.SendRpmJsonData;
import org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData;
import org.welnovel.ui.transfer.PayView;
import org.welnovel.ui.transfer.SelectCoinTypeView;
import org.welnovel.ui.wallet.ChargeActivity;
import org.welnovel.ui.wallet.model.PayConfigRes;
import org.welnovel.ui.wallet.model.TransferConfigRes;
import org.welnovel.ui.wallet.model.WalletManager;
import org.welnovel.ui.walletactivities.EmailVerificationFragment;
import org.welnovel.ui.walletactivities.SetPasswordActivity;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RedPacketSendActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Peer id from the "id" argument. submitPay negates it when the send data's chat type is not
     * 1, loadFraudAlert negates it for groups, and the member picker gets it unchanged as
     * "chat_id".
     */
    private int chatId;
    /**
     * Most integer digits the money watcher keeps; initCurrency sets it to 8 for every currency.
     */
    private int maxInputLength;
    private EditText aboutField;
    private TextView payTypeTextView;
    /**
     * Most fraction digits the money watcher keeps, and the scale of the limit texts. It comes
     * from the legal manager for "CNY" and from the controller's decimals limit for other
     * currencies.
     */
    private int decimalPlaces;
    /**
     * Feature switches set by initRpmSwitches from the main settings. rpmEnabled picks
     * loadRpmConfig over loadLegalRpmConfig at start and in showCoinPicker. Both together decide
     * whether the record menu offers one entry or two.
     */
    private boolean rpmEnabled;
    private boolean rpmV2Enabled;
    private SharedPreferences prefs;
    private TextView recordMenuLabel;
    private EditText moneyField;
    private TextView promptView;
    private TextView countUnitView;
    private TextView legalTextView;
    private KeyPair keyPair;
    private TextView cnyTagView;
    private TextView hintTextView;
    private ImageView iconRightView;
    /**
     * Wallet config, taken from the "data" argument or replaced by queryWalletInfo. It supplies
     * the non-"CNY" limits, the coin list, the packet types for the type picker and the service id
     * that submitPay reads, so a payment needs it loaded.
     */
    RpmResultData rpmResult;
    private ImageView iconCnyView;
    /**
     * Legal config from queryRpmList. initCurrency reads the "CNY" limits from it and
     * sendRedPacket hands it to the confirm screen as "getData".
     */
    RedPacketJsonModels.RpmConfig rpmConfig;
    private ImageView iconBtcView;
    private FrameLayout themeLayout;
    private TextView themeTitleView;
    private TLRPC.ChatFull chatInfo;
    private TextView moneyHintView;
    private TextView themeTextView;
    private String minSingleText;
    private ImageView themeArrowView;
    private String maxSingleText;
    private FrameLayout rootLayout;
    private String totalMaxText;
    private WalletSheetDialog walletSheetDialog;
    private String maxGroupText;
    private LinearLayout exclusiveLayout;
    private ActionBarMenuItem actionMenuItem;
    private TextView countMoneyText;
    private TextView exclusiveTextView;
    private ScrollView scrollView;
    private TextView countHintView;
    private TextView exclusiveUserNameView;
    private TextView redPacketsLabelView;
    private LoadingView loadingView;
    private TextView sendButton;
    private BackupImageView avatarView;
    private RelativeLayout moneyFieldLayout;
    private TextView countLabelView;
    private String pendingTitle;
    private LinearLayout sendPacketLayout;
    private BigDecimal balanceLimit;
    /**
     * Code of the currency being sent. initCoinList seeds it from the controller's current
     * currency, and the coin picker replaces it. The value "CNY" sends both initCurrency and
     * sendRedPacket down the legal path.
     */
    private String currencyCode;
    /**
     * Raw coin list from rpmResult. While rpmEnabled is on and this is null or empty, the money
     * watcher neither trims nor checks input.
     */
    private ArrayList<CoinInfo> coinInfoList;
    private RelativeLayout redPacketsTypeLayout;
    private TextView typeTextView;
    /**
     * Raw balances from rpmConfig. While rpmV2Enabled is on and this is null or empty, the money
     * watcher does nothing.
     */
    private ArrayList<SendRpmResultJsonData.CurrencyBalance> currencyBalances;
    private View contentView;
    private RedpacketTheme redpacketTheme;
    private Context context;
    private TextView totalMoneyView;
    /**
     * Told once a send reply carries result code 0, before the screen closes.
     */
    private RedPacketSendDelegate delegate;
    //红包类型: 1 单发, 2 普通, 3 拼手气, 4 专属
    private int rpmType;
    /**
     * Set at the end of createView; handleSendResult logs the time from here to each send reply.
     */
    private long startTimeMillis;
    private int exclusiveUserId; //专属红包用户Id
    private LinearLayout countLayout;
    private TextView groupCountView;
    private FraudFloatView fraudView;
    /**
     * From the "isChat" argument. When true, initViews shows the count and type rows and starts at
     * type 3. When false, type 1 is used and the packet count is fixed at 1.
     */
    private boolean isChat;
    private TLRPC2.FraudAlert fraudAlert;
    /**
     * Passed to RedPacketTypeDialog with the packet types.
     */
    private boolean canPrivateChat;
    private FrameLayout aboutLayout;
    private LinearLayout changeCoinLayout;
    private SelectCoinTypeView coinSelectView;
    /**
     * Member count shown in the GroupCountText line under the count field.
     */
    private int groupCount;
    private EditText countField;
    private TextView payTypeView;
    private int chatType; //聊天的类型
    /**
     * Coin marked in the picker. While it is null or coinList is empty, showCoinPicker reloads the
     * config instead of opening.
     */
    private TransferConfigRes.Coin selectedCoin;
    private int lastErrorCode = -1;
    /**
     * Set by the pay sheet. After a successful password payment it makes handleSendResult store
     * the fingerprint pay way's token, and is then cleared.
     */
    private boolean modifyFingerprint = false;
    /**
     * Set when sendRedPacket requests the pay config and cleared when the rpmPayConfigDidLoad
     * notification is handled. While it is false, that notification is ignored, so one tap opens
     * the pay sheet at most once.
     */
    private boolean waitingSend = false;

    /**
     * Pay-type strings shared with the pay sheet and matched against the pay ways in PayConfigRes.
     * onPay acts only on the password and fingerprint types.
     */
    private final String payPwdType = "pwdpay";
    private final String payFingerType = "fingerpay";
    private final String payNoSecretType = "nosecrectpay";
    private final String payFaceType = "facepay";

    //支付密码
    private byte[] encryptedKey = null;
    private boolean payStarted = false;
    /**
     * Pay config delivered by rpmPayConfigDidLoad. submitPay and getFingerprintToken search its
     * pay ways for the nonce and token of the chosen type, so it must arrive before either runs.
     */
    private PayConfigRes payWayInfo = null;
    /**
     * Request for the non-"CNY" path. sendRedPacket builds it and submitPay adds the service id,
     * pay type, nonce, token and password or signature. openRecharge reads its coin type.
     */
    private SendRpmJsonData sendData = null;
    /**
     * Pay type last chosen in the sheet. After a successful send it is saved with setLastPayType.
     */
    private String payType = payPwdType;

    /**
     * Starting limits only. initCurrency replaces all of them, together with exchangeRate and
     * maxCount, from the loaded config.
     */
    private BigDecimal minSingleAmount = new BigDecimal(0.00001);
    private BigDecimal maxSingleAmount = new BigDecimal(100);
    private BigDecimal maxGroupAmount = new BigDecimal(30000);
    private BigDecimal dayMaxAmount = new BigDecimal(1000);
    private BigDecimal totalMaxAmount = new BigDecimal(3000);
    /**
     * Multiplier from an entered amount to the unit the limits use. It is 100 for "CNY" and the
     * controller's rate against "USD" otherwise. Example: 1.50 CNY × 100 = 150, which the watchers
     * compare with maxSingleAmount and the other limits.
     */
    private BigDecimal exchangeRate = new BigDecimal(500);
    private BigDecimal maxCount = new BigDecimal(200);

    /**
     * Signature object handed over by the pay sheet; signWithFingerprint signs with it.
     */
    private Signature paySignature = null;
    /**
     * Coins offered in the picker. initCoinList clears and refills this same instance, and the
     * SelectCoinTypeView made from it is reused.
     */
    private ArrayList<TransferConfigRes.Coin> coinList = new ArrayList<>();

    public RedPacketSendActivity() {
    }

    /** The legal-currency ("CNY") red packets of this account. */
    private RedPacketManager getLegalRedpacketManager() {
        return RedPacketManager.getInstance(currentAccount);
    }

    /**
     * Wires every click and text listener. It reads view fields, so it must run after initViews,
     * as createView does.
     */
    private void bindListeners() {
        // Tapping the empty form area hides the keyboard.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtilities.hideKeyboard(contentView);
            }
        });

        exclusiveLayout.setOnClickListener(view -> openMemberPicker(view));

        typeTextView.setOnClickListener(view -> showTypePicker(view));

        changeCoinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes focus away from the edit fields and hides the keyboard before the coin
                // sheet opens.
                changeCoinLayout.requestFocus();
                AndroidUtilities.hideKeyboard(changeCoinLayout);
                RedPacketSendActivity.this.showCoinPicker();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty money field, or in a group an empty count for any type but 4, shakes
                // and vibrates instead of sending. Type 4 needs a picked user instead; without one
                // the tap returns with no feedback.
                if (moneyField.getText().toString().isEmpty()) {
                    vibrateField(moneyField);
                    return;
                }
                if (isChat) {
                    if (countField.getText().toString().isEmpty() && RedPacketSendActivity.this.rpmType != 4) {
                        vibrateField(countField);
                        return;
                    }
                    if (RedPacketSendActivity.this.rpmType == 4 && exclusiveUserId == 0) {
                        return;
                    }
                }
                // sendRedPacket reads the shown total in countMoneyText, not the raw field.
                RedPacketSendActivity.this.sendRedPacket();
            }
        });

        // Count watcher. It toggles the hint, strips a doubled leading zero, then rechecks the
        // limits for types 2 and 3. Other types leave the prompt and button as they are.
        countField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    countHintView.setVisibility(View.VISIBLE);
                } else {
                    countHintView.setVisibility(View.GONE);
                }

                if (TextUtils.isEmpty(countField.getText())) {
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.rpm_button_disable);
                } else if (new BigDecimal(s.toString()).compareTo(BigDecimal.ZERO) == 0) {
                    RedPacketSendActivity.this.showPrompt(LocaleController.getString("PromptZeroCount", R.string.PromptZeroCount));
                    setNoticeColor(1, true);
                }
                // Drops the first of two leading zeros, so "00" becomes "0". The delete re-runs
                // the watcher on the shorter text.
                if (s.toString().length() > 1 && s.toString().startsWith("0") && s.toString().substring(1, 2).equals("0")) {
                    s.delete(0, 1);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trims the field itself the same way: "005" becomes "05", with the cursor after
                // the first digit. "05" stays, because only a second "0" triggers the trim.
                if (s.toString().startsWith("0") && s.toString().trim().length() > 1
                        && !s.toString().substring(1, 2).equals(".") && s.toString().substring(1, 2).equals("0")) {
                    countField.setText(s.subSequence(1, s.length()));
                    countField.setSelection(1);
                }

                // An empty count is taken as zero and disables sending. A typed 0 is treated as 1
                // so the products and divisions below never use zero as a count.
                BigDecimal packetCount;
                if (TextUtils.isEmpty(countField.getText())) {
                    promptView.setVisibility(View.GONE);
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.rpm_button_disable);
                    setNoticeColor(1, false);
                    packetCount = BigDecimal.ZERO;
                } else {
                    packetCount = new BigDecimal(countField.getText().toString());
                    if (packetCount.compareTo(new BigDecimal(0)) == 0) {
                        packetCount = new BigDecimal(1);
                    }
                }

                BigDecimal amount;
                if (TextUtils.isEmpty(moneyField.getText())) {
                    amount = new BigDecimal(0);
                } else {
                    amount = new BigDecimal(moneyField.getText().toString());
                }

                // Amount in limit units. For type 2 the amount is per packet, so total checks
                // multiply by the count. Example: rate 100, amount 2, count 5 gives dayTotal 200
                // and a total of 1000, compared with dayMaxAmount and totalMaxAmount.
                BigDecimal dayTotal = amount.multiply(exchangeRate);
                // Type 2 checks run in order: day max, count max, per-packet max, total max, then
                // per-packet min, and the first failure wins. With a zero amount only the count
                // limit is checked.
                if (rpmType == 2) {
                    if (amount.equals(BigDecimal.ZERO)) {
                        if (packetCount.compareTo(maxCount) > 0) {
                            showPrompt(String.format(LocaleController.getString("PromptMaxCount",
                                    R.string.PromptMaxCount), maxCount.toBigInteger(), currencyCode));
                            setNoticeColor(1, true);
                        }
                    } else if (dayTotal.multiply(packetCount).compareTo(dayMaxAmount) > 0) {
                        showPrompt(LocaleController.getString("PromptDayMax", R.string.PromptDayMax));
                        setNoticeColor(0, true);
                    } else if (packetCount.compareTo(maxCount) > 0) {
                        showPrompt(String.format(LocaleController.getString("PromptMaxCount",
                                R.string.PromptMaxCount), maxCount.toBigInteger(), currencyCode));
                        setNoticeColor(1, true);
                    } else if (dayTotal.compareTo(maxSingleAmount) > 0) {
                        showPrompt(String.format(LocaleController.getString("PromptMaxSingle",
                                R.string.PromptMaxSingle), maxSingleText, currencyCode));
                        setNoticeColor(0, true);
                    } else if (dayTotal.multiply(packetCount).compareTo(totalMaxAmount) > 0) {
                        showPrompt(String.format(LocaleController.getString("PromptMaxTotal",
                                R.string.PromptMaxTotal), totalMaxText, currencyCode));
                        setNoticeColor(0, true);
                    } else if (amount.compareTo(minSingleAmount) < 0) {
                        showPrompt(String.format(LocaleController.getString("PromptMinSingle",
                                R.string.PromptMinSingle), minSingleText, currencyCode));
                        setNoticeColor(0, true);
                    } else {
                        promptView.setVisibility(View.GONE);
                        sendButton.setEnabled(true);
                        sendButton.setBackgroundResource(R.drawable.rpm_button_default);
                        setNoticeColor(0, false);
                        setNoticeColor(1, false);
                    }
                    // For type 2 the shown total is amount × count.
                    String countFormatAmount = getRedpacketController()
                            .formatAmount(currencyCode, amount.multiply(packetCount).toString());
                    countMoneyText.setText(countFormatAmount);
                    updateLegalValue(countFormatAmount);
                } else if (rpmType == 3) {
                    if (amount.equals(BigDecimal.ZERO)) {
                        if (packetCount.compareTo(maxCount) > 0) {
                            showPrompt(String.format(LocaleController.getString("PromptMaxCount",
                                    R.string.PromptMaxCount), maxCount.toBigInteger(), currencyCode));
                            setNoticeColor(1, true);
                        } else {
                            promptView.setVisibility(View.GONE);
                            setNoticeColor(1, false);
                        }
                    } else if (dayTotal.compareTo(dayMaxAmount) > 0) {
                        showPrompt(LocaleController.getString("PromptDayMax", R.string.PromptDayMax));
                        setNoticeColor(0, true);
                    } else if (packetCount.compareTo(maxCount) > 0) {
                        showPrompt(String.format(LocaleController.getString("PromptMaxCount",
                                R.string.PromptMaxCount), maxCount.toBigInteger(), currencyCode));
                        setNoticeColor(1, true);
                    } else if (dayTotal.compareTo(totalMaxAmount) > 0) {
                        showPrompt(String.format(LocaleController.getString("PromptMaxTotal",
                                R.string.PromptMaxTotal), totalMaxText, currencyCode));
                        setNoticeColor(0, true);
                    } else if (!TextUtils.isEmpty(countField.getText()) && dayTotal.divide(packetCount,
                            3, BigDecimal.ROUND_DOWN).compareTo(maxSingleAmount) > 0) {
                        showPrompt(String.format(LocaleController.getString("PromptMaxSingle",
                                R.string.PromptMaxSingle), maxSingleText, currencyCode));
                        setNoticeColor(0, true);
                    } else if (!TextUtils.isEmpty(countField.getText()) && amount.divide(packetCount,
                            decimalPlaces + 1, BigDecimal.ROUND_DOWN).compareTo(minSingleAmount) < 0) {
                        showPrompt(String.format(LocaleController.getString("PromptMinSingle",
                                R.string.PromptMinSingle), minSingleText, currencyCode));
                        setNoticeColor(0, true);
                    } else {
                        promptView.setVisibility(View.GONE);
                        sendButton.setEnabled(true);
                        sendButton.setBackgroundResource(R.drawable.rpm_button_default);
                        setNoticeColor(0, false);
                        setNoticeColor(1, false);
                    }
                    // For type 3 the shown total is the amount itself.
                    String countFormatAmount = getRedpacketController()
                            .formatAmount(currencyCode, amount.toString());
                    countMoneyText.setText(countFormatAmount);
                    updateLegalValue(countFormatAmount);
                }
            }
        });

        //listen for money value change
        moneyField.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    moneyHintView.setVisibility(View.VISIBLE);
                } else {
                    moneyHintView.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs only once the coin list of each enabled mode is loaded: the rpmResult coins
                // when rpmEnabled is on, the rpmConfig balances when rpmV2Enabled is on.
                if (coinInfoList != null && coinInfoList.size() != 0 || !rpmEnabled) {
                    if (currencyBalances != null && currencyBalances.size() != 0 || !rpmV2Enabled) {
                        EditText editText = moneyField;
                        String moneyFlag = s.toString();
                        // formatAmount is called only to test the text. If it throws
                        // NumberFormatException, the last typed character is removed and the
                        // cursor goes to the end.
                        try {
                            if (TextUtils.isEmpty(moneyFlag)) {
                                getRedpacketController().formatAmount(currencyCode, "0");
                            } else {
                                getRedpacketController().formatAmount(currencyCode, moneyFlag);
                            }
                        } catch (NumberFormatException e) {
                            moneyField.setText(moneyFlag.substring(0, moneyFlag.length() - 1));
                            moneyField.setSelection(moneyField.length());
                        }

                        // 限制整数位和小数位长度
                        CharSequence sequence;
                        // Keeps at most maxInputLength integer digits. With 8, "123456789.5"
                        // becomes "12345678.5" and "123456789" becomes "12345678", with the cursor
                        // after the eighth digit. Each setText re-enters this watcher, so the
                        // nested call checks the corrected text as well.
                        if (s.toString().contains(".")) {
                            if (s.toString().indexOf(".") > maxInputLength) {
                                sequence = s.toString().subSequence(0, maxInputLength)
                                        + s.toString().substring(s.toString().indexOf("."));
                                editText.setText(sequence);
                                editText.setSelection(maxInputLength);
                            } else {
                                sequence = s;
                            }
                        } else if (s.toString().length() > maxInputLength) {
                            sequence = s.toString().subSequence(0, maxInputLength);
                            editText.setText(sequence);
                            editText.setSelection(maxInputLength);
                        } else {
                            sequence = s;
                        }
                        // Cuts extra fraction digits: with decimalPlaces 2, "1.234" becomes "1.23"
                        // and the cursor moves to the end.
                        if (sequence.toString().contains(".")
                                && sequence.length() - 1 - sequence.toString().indexOf(".") > decimalPlaces) {
                            sequence = sequence.toString().subSequence(0, sequence.toString().indexOf(".") + decimalPlaces + 1);
                            editText.setText(sequence);
                            editText.setSelection(sequence.length());
                        }

                        // "00" becomes "0", while "0.5" and "05" are kept. A leading point is
                        // completed, so ".5" becomes "0.5" with the cursor after "0.".
                        if (sequence.toString().startsWith("0") && sequence.toString().trim().length() > 1
                                && !sequence.toString().substring(1, 2).equals(".")
                                && sequence.toString().substring(1, 2).equals("0")) {
                            editText.setText(sequence.subSequence(1, sequence.length()));
                            editText.setSelection(1);
                        }
                        if (sequence.toString().startsWith(".")) {
                            editText.setText(String.format("0.%s", sequence.subSequence(1, sequence.length())));
                            editText.setSelection(2);
                        }
                        // An emptied field resets the shown total and legal value to a formatted
                        // zero and disables sending without a prompt.
                        if (TextUtils.isEmpty(moneyField.getText())) {
                            promptView.setVisibility(View.GONE);
                            sendButton.setEnabled(false);
                            sendButton.setBackgroundResource(R.drawable.rpm_button_disable);
                            setNoticeColor(0, false);
                            String countFormatAmount = getRedpacketController().formatAmount(currencyCode, "0");
                            countMoneyText.setText(countFormatAmount);
                            updateLegalValue(countFormatAmount);
                            return;
                        }
                        BigDecimal amount;
                        // A lone "." counts as zero. An empty count counts as 1 here, unlike in
                        // the count watcher, and a typed 0 also becomes 1.
                        if (sequence.toString().equals(".")) {
                            amount = new BigDecimal(0);
                        } else {
                            amount = new BigDecimal(sequence.toString());
                        }
                        BigDecimal dayTotal = amount.multiply(exchangeRate);
                        BigDecimal packetCount;
                        if (TextUtils.isEmpty(countField.getText())) {
                            packetCount = new BigDecimal(1);
                        } else {
                            packetCount = new BigDecimal(countField.getText().toString());
                            if (packetCount.compareTo(new BigDecimal(0)) == 0) {
                                packetCount = new BigDecimal(1);
                            }
                        }
                        // A zero amount shows a zero total and disables sending, but shows no
                        // prompt.
                        if (amount.compareTo(BigDecimal.ZERO) == 0) {
                            String countFormatAmount = getRedpacketController()
                                    .formatAmount(currencyCode, amount.toString());
                            countMoneyText.setText(countFormatAmount);
                            updateLegalValue(countFormatAmount);
                            sendButton.setEnabled(false);
                            sendButton.setBackgroundResource(R.drawable.rpm_button_disable);
                            setNoticeColor(0, false);
                            promptView.setVisibility(View.GONE);
                            return;
                        }

                        if (isChat) { //群
                            if (TextUtils.isEmpty(moneyField.getText())) {
                                promptView.setVisibility(View.GONE);
                                sendButton.setEnabled(false);
                                sendButton.setBackgroundResource(R.drawable.rpm_button_disable);
                                setNoticeColor(0, false);
                            }
                            // Type 2 in a group checks, in order: day max and total max against
                            // amount × count × rate, per-packet max and min, count max, a literal
                            // "0" count, and an empty count. Sending is enabled only when every
                            // check passes and a count is present. Example: rate 100, amount 3,
                            // count 4 gives totalLegal 1200.
                            if (rpmType == 2) {
                                BigDecimal totalAmount = amount.multiply(packetCount);
                                BigDecimal totalLegal = totalAmount.multiply(exchangeRate);
                                if (totalLegal.compareTo(dayMaxAmount) > 0) {
                                    showPrompt(LocaleController.getString("PromptDayMax", R.string.PromptDayMax));
                                    setNoticeColor(0, true);
                                } else if (totalLegal.compareTo(totalMaxAmount) > 0) {
                                    showPrompt(String.format(LocaleController.getString("PromptMaxTotal", R.string.PromptMaxTotal),
                                            totalMaxText, currencyCode));
                                    setNoticeColor(0, true);
                                } else if (dayTotal.compareTo(maxSingleAmount) > 0) {
                                    showPrompt(String.format(LocaleController.getString("PromptMaxSingle", R.string.PromptMaxSingle),
                                            maxSingleText, currencyCode));
                                    setNoticeColor(0, true);
                                } else if (amount.compareTo(minSingleAmount) < 0) {
                                    showPrompt(String.format(LocaleController.getString("PromptMinSingle", R.string.PromptMinSingle),
                                            minSingleText, currencyCode));
                                    setNoticeColor(0, true);
                                } else if (packetCount.compareTo(maxCount) > 0) {
                                    showPrompt(String.format(LocaleController.getString("PromptMaxCount", R.string.PromptMaxCount),
                                            maxCount.toBigInteger(), currencyCode));
                                    setNoticeColor(1, true);
                                } else if (countField.getText().toString().equals("0")) {
                                    showPrompt(LocaleController.getString("PromptZeroCount", R.string.PromptZeroCount));
                                    setNoticeColor(1, true);
                                } else if (TextUtils.isEmpty(countField.getText())) {
                                    promptView.setVisibility(View.GONE);
                                    sendButton.setEnabled(false);
                                } else {
                                    promptView.setVisibility(View.GONE);
                                    sendButton.setEnabled(true);
                                    sendButton.setBackgroundResource(R.drawable.rpm_button_default);
                                    setNoticeColor(0, false);
                                }
                                String countFormatAmount = getRedpacketController()
                                        .formatAmount(currencyCode, totalAmount.toString());
                                countMoneyText.setText(countFormatAmount);
                                updateLegalValue(countFormatAmount);
                            } else if (rpmType == 3) {
                                String countFormatAmount = getRedpacketController()
                                        .formatAmount(currencyCode, amount.toString());
                                countMoneyText.setText(countFormatAmount);
                                updateLegalValue(countFormatAmount);
                                if (dayTotal.compareTo(dayMaxAmount) > 0) {
                                    showPrompt(LocaleController.getString("PromptDayMax", R.string.PromptDayMax));
                                    setNoticeColor(0, true);
                                } else if (dayTotal.compareTo(totalMaxAmount) > 0) {
                                    showPrompt(String.format(LocaleController.getString("PromptMaxTotal", R.string.PromptMaxTotal),
                                            totalMaxText, currencyCode));
                                    setNoticeColor(0, true);
                                } else if (!TextUtils.isEmpty(countField.getText())
                                        && amount.divide(packetCount, decimalPlaces + 1, BigDecimal.ROUND_DOWN).compareTo(minSingleAmount) < 0) {
                                    showPrompt(String.format(LocaleController.getString("PromptMinSingle", R.string.PromptMinSingle),
                                            minSingleText, currencyCode));
                                    setNoticeColor(0, true);
                                } else if (packetCount.compareTo(maxCount) > 0) {
                                    showPrompt(String.format(LocaleController.getString("PromptMaxCount", R.string.PromptMaxCount),
                                            maxCount.toBigInteger(), currencyCode));
                                    setNoticeColor(1, true);
                                } else if (countField.getText().toString().equals("0")) {
                                    showPrompt(LocaleController.getString("PromptZeroCount", R.string.PromptZeroCount));
                                    setNoticeColor(1, true);
                                } else if (!TextUtils.isEmpty(countField.getText())
                                        && dayTotal.divide(packetCount, 3, BigDecimal.ROUND_DOWN).compareTo(maxSingleAmount) > 0) {
                                    showPrompt(String.format(LocaleController.getString("PromptMaxSingle", R.string.PromptMaxSingle),
                                            maxSingleText, currencyCode));
                                    setNoticeColor(0, true);
                                } else if (TextUtils.isEmpty(countField.getText())) {
                                    promptView.setVisibility(View.GONE);
                                    setNoticeColor(0, false);
                                    sendButton.setEnabled(false);
                                } else {
                                    promptView.setVisibility(View.GONE);
                                    sendButton.setEnabled(true);
                                    sendButton.setBackgroundResource(R.drawable.rpm_button_default);
                                    setNoticeColor(0, false);
                                }
                            } else if (rpmType == 4) {
                                BigDecimal totalAmount = amount.multiply(packetCount);
                                BigDecimal totalLegal = totalAmount.multiply(exchangeRate);
                                if (totalLegal.compareTo(dayMaxAmount) > 0) {
                                    showPrompt(LocaleController.getString("PromptDayMax", R.string.PromptDayMax));
                                    setNoticeColor(0, true);
                                } else if (totalLegal.compareTo(totalMaxAmount) > 0) {
                                    showPrompt(String.format(LocaleController.getString("PromptMaxTotal", R.string.PromptMaxTotal),
                                            totalMaxText, currencyCode));
                                    setNoticeColor(0, true);
                                } else if (dayTotal.compareTo(maxSingleAmount) > 0) {
                                    showPrompt(String.format(LocaleController.getString("PromptMaxSingle", R.string.PromptMaxSingle),
                                            maxSingleText, currencyCode));
                                    setNoticeColor(0, true);
                                } else if (amount.compareTo(minSingleAmount) < 0) {
                                    showPrompt(String.format(LocaleController.getString("PromptMinSingle", R.string.PromptMinSingle),
                                            minSingleText, currencyCode));
                                    setNoticeColor(0, true);
                                } else if (exclusiveUserId == 0) {
                                    promptView.setVisibility(View.GONE);
                                    setNoticeColor(0, false);
                                    sendButton.setEnabled(false);
                                } else {
                                    promptView.setVisibility(View.GONE);
                                    sendButton.setEnabled(true);
                                    sendButton.setBackgroundResource(R.drawable.rpm_button_default);
                                    setNoticeColor(0, false);
                                }
                                String countFormatAmount = getRedpacketController()
                                        .formatAmount(currencyCode, totalAmount.toString());
                                countMoneyText.setText(countFormatAmount);
                                updateLegalValue(countFormatAmount);
                            }
                        } else {
                            //private chat
                            if (dayTotal.compareTo(maxSingleAmount) > 0) {
                                showPrompt(String.format(LocaleController.getString("PromptMaxSingle", R.string.PromptMaxSingle),
                                        maxSingleText, currencyCode));
                                setNoticeColor(0, true);
                            } else if (amount.compareTo(minSingleAmount) < 0) {
                                showPrompt(String.format(LocaleController.getString("PromptMinSingle", R.string.PromptMinSingle),
                                        minSingleText, currencyCode));
                                setNoticeColor(0, true);
                            } else if (dayTotal.compareTo(dayMaxAmount) > 0) {
                                showPrompt(LocaleController.getString("PromptDayMax", R.string.PromptDayMax));
                                setNoticeColor(0, true);
                            } else {
                                promptView.setVisibility(View.GONE);
                                sendButton.setEnabled(true);
                                sendButton.setBackgroundResource(R.drawable.rpm_button_default);
                                setNoticeColor(0, false);
                            }
                            String countFormatAmount = getRedpacketController()
                                    .formatAmount(currencyCode, amount.toString());
                            countMoneyText.setText(countFormatAmount);
                            updateLegalValue(countFormatAmount);
                        }
                    }
                }
            }
        });

        // The chosen theme changes the shown name and the about-field hint. sendRedPacket uses
        // that hint as the wish when the about field is left empty.
        themeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RedPacketThemeFragment rpmThemeFragment = new RedPacketThemeFragment();
                rpmThemeFragment.setDelegate(new RedPacketThemeFragment.ThemeSelectListener() {
                    @Override
                    public void onThemeSelected(RedpacketTheme rpmTheme) {
                        redpacketTheme = rpmTheme;
                        updateTheme();
                    }
                });
                presentFragment(rpmThemeFragment);
            }
        });

        // The fraud view reports a changed alert, for example a closed one, and the alert is
        // stored and redrawn.
        fraudView.setOnAlertChanged(alert -> onFraudAlertChanged(alert));
    }

    /**
     * Creates the pay sheet; onPause and every pay path assume it exists. onPay stores the chosen
     * type, the fingerprint flag and the signature. A password starts the key exchange, and a
     * fingerprint submits at once with an empty password. Any other type is stored but starts no
     * payment.
     */
    private void initPayDialog(Context context) {
        (walletSheetDialog = new WalletSheetDialog(context, this)).setDelegate(new PayView.PayListener() {
            @Override
            public void onPay(@NotNull String payType, @Nullable Signature signature, boolean modifyFingerprint) {
                RedPacketSendActivity.this.payType = payType;
                RedPacketSendActivity.this.modifyFingerprint = modifyFingerprint;
                RedPacketSendActivity.this.paySignature = signature;
                if (!payType.equals(payPwdType)) {
                    if (payType.equals(payFingerType)) {
                        submitPay("");
                    }
                } else {
                    startPasswordPay();
                }
            }

            @Override
            public void onDismiss() {
                walletSheetDialog.dismiss();
            }
        });
    }

    /**
     * Clears both fields and the shown total, then loads decimals, rate and limits for the
     * currency. "CNY" reads them from the legal manager and rpmConfig, and any other code from the
     * controller and rpmResult, so the matching config must already be loaded. The limit texts are
     * the limits divided back by the rate and rounded down: maxSingleAmount 20000, rate 100 and
     * decimalPlaces 2 give "200.00".
     */
    private void initCurrency(String currentCurrency) {
        if (currentCurrency.equals("CNY")) {
            FileLog.d("rpm_v2---initrpm");
            legalTextView.setVisibility(View.GONE);
            moneyHintView.setText("0.00");
            moneyField.getText().clear();
            countField.getText().clear();
            countMoneyText.setText(getRedpacketController().formatAmount(currentCurrency, "0"));
            decimalPlaces = getLegalRedpacketManager().getDecimalPlaces(currentCurrency);
            maxInputLength = 8;
            exchangeRate = new BigDecimal(100);
            minSingleAmount = new BigDecimal(getLegalRedpacketManager().getLimit(currentCurrency));
            balanceLimit = new BigDecimal(getLegalRedpacketManager().getBalance(currentCurrency));
            maxSingleAmount = new BigDecimal(rpmConfig.getSingleMax());
            totalMaxAmount = new BigDecimal(rpmConfig.getTotalMax());
            maxGroupAmount = new BigDecimal(rpmConfig.getGroupMax());
            dayMaxAmount = new BigDecimal(rpmConfig.getDayMax());
            maxCount = new BigDecimal(rpmConfig.getCountMax());
            minSingleText = minSingleAmount.toString();
            // A zero rate would make the division throw, so the three texts fall back to
            // RedpacketManager.MAX_AMOUNT.
            if (BigDecimal.ZERO.compareTo(exchangeRate) == 0) {
                BigDecimal defaultAmount = RedpacketManager.MAX_AMOUNT;
                maxSingleText = defaultAmount.toString();
                totalMaxText = defaultAmount.toString();
                maxGroupText = defaultAmount.toString();
            } else {
                maxSingleText = maxSingleAmount.divide(exchangeRate, decimalPlaces, BigDecimal.ROUND_DOWN).toString();
                totalMaxText = totalMaxAmount.divide(exchangeRate, decimalPlaces, BigDecimal.ROUND_DOWN).toString();
                maxGroupText = maxGroupAmount.divide(exchangeRate, decimalPlaces, BigDecimal.ROUND_DOWN).toString();
            }
        } else {
            FileLog.d("rpm---initrpm");
            legalTextView.setVisibility(View.VISIBLE);
            moneyField.getText().clear();
            countField.getText().clear();
            countMoneyText.setText(getRedpacketController().formatAmount(currentCurrency, "0"));
            updateLegalValue(getRedpacketController().formatAmount(currentCurrency, "0"));
            // The hint shows zero at the coin's scale, so 4 decimals give "0.0000".
            int decimals = decimalPlaces = getRedpacketController().getDecimalsLimit(currentCurrency);
            maxInputLength = 8;
            moneyHintView.setText(BigDecimal.ZERO.setScale(decimals).toPlainString());
            exchangeRate = new BigDecimal(getRedpacketController().getRate(currentCurrency, "USD"));
            minSingleAmount = new BigDecimal(getRedpacketController().getLimit(currentCurrency));
            balanceLimit = new BigDecimal(getRedpacketController().getBalance(currentCurrency));
            maxSingleAmount = new BigDecimal(rpmResult.getSingleMax());
            totalMaxAmount = new BigDecimal(rpmResult.getTotalMax());
            maxGroupAmount = new BigDecimal(rpmResult.getGroupMax());
            dayMaxAmount = new BigDecimal(rpmResult.getDayMax());
            maxCount = new BigDecimal(rpmResult.getCountMax());
            minSingleText = minSingleAmount.toString();
            if (BigDecimal.ZERO.compareTo(exchangeRate) == 0) {
                BigDecimal defaultAmount = RedpacketManager.MAX_AMOUNT;
                maxSingleText = defaultAmount.toString();
                totalMaxText = defaultAmount.toString();
                maxGroupText = defaultAmount.toString();
            } else {
                maxSingleText = maxSingleAmount.divide(exchangeRate, decimalPlaces, BigDecimal.ROUND_DOWN).toString();
                totalMaxText = totalMaxAmount.divide(exchangeRate, decimalPlaces, BigDecimal.ROUND_DOWN).toString();
                maxGroupText = maxGroupAmount.divide(exchangeRate, decimalPlaces, BigDecimal.ROUND_DOWN).toString();
            }
        }
        payTypeView.setText(currentCurrency);
        payTypeTextView.setText(currentCurrency);
    }

    /**
     * When chatType is 3, rpmEnabled also needs "chan_rpm_enabled", and rpmV2Enabled comes only
     * from "chan_rpm_enabled_v2". For any other chat type the two plain switches are used as they
     * are. Both missing keys default to false.
     */
    private void initRpmSwitches() {
        SharedPreferences preferences = prefs;
        boolean rpm = preferences.getBoolean("rpm_enabled", false);
        boolean chanRpm = prefs.getBoolean("chan_rpm_enabled", false);
        boolean rpmV2 = prefs.getBoolean("rpm_enabled_v2", false);
        boolean chanRpmV2 = prefs.getBoolean("chan_rpm_enabled_v2", false);
        if (chatType != 3) {
            rpmEnabled = rpm;
            rpmV2Enabled = rpmV2;
        } else {
            rpmEnabled = rpm && chanRpm;
            rpmV2Enabled = chanRpmV2;
        }
    }

    /**
     * Must run before initViews, which reads redpacketTheme's name for the theme row.
     */
    private void initTheme() {
        getRedpacketController().initThemes();
        redpacketTheme = getRedpacketController().getCurrentTheme();
        getRedpacketController().setCurrentTheme(redpacketTheme);
    }

    /**
     * Inflates the layout inside a FrameLayout that becomes fragmentView, binds each view and
     * colors it from Theme2. It then sets the group or single layout and creates the pay sheet.
     * updateFraudView runs at the end to show an alert that arrived before the views existed.
     */
    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_rpm_layout, null, false);
        // One rounded drawable, dark or white by theme, is used as the background of several rows.
        Drawable drawable = context.getResources()
                .getDrawable(Theme2.isDark() ? R.drawable.round_color_1c1c1e : R.drawable.round_color_white);
        (rootLayout = new FrameLayout(context)).addView(view);
        fragmentView = rootLayout;
        scrollView = view.findViewById(R.id.redLayout);
        contentView = view.findViewById(R.id.rpm_content);
        moneyFieldLayout = view.findViewById(R.id.moneyFieldLayout);
        sendPacketLayout = view.findViewById(R.id.sendRekpkgLayout);
        totalMoneyView = view.findViewById(R.id.redTotalMoney);
        (countLayout = (LinearLayout) view.findViewById(R.id.redCountLayout)).setBackground(drawable);
        countField = view.findViewById(R.id.redCountField);
        countHintView = view.findViewById(R.id.redCountHint);
        aboutField = view.findViewById(R.id.redAboutField);
        moneyField = view.findViewById(R.id.redMoneyField);
        moneyHintView = view.findViewById(R.id.redMoneyHint);
        countMoneyText = view.findViewById(R.id.countMoney);
        cnyTagView = view.findViewById(R.id.cnyTag);
        sendButton = view.findViewById(R.id.btnRedSend);
        countLabelView = view.findViewById(R.id.redCountText);
        typeTextView = view.findViewById(R.id.tvRedPacketsType);
        groupCountView = view.findViewById(R.id.groupCount);
        (redPacketsTypeLayout = (RelativeLayout) view.findViewById(R.id.layoutRedPacketsType)).setBackground(drawable);
        (exclusiveLayout = (LinearLayout) view.findViewById(R.id.exclusiveLayout)).setBackground(drawable);
        avatarView = view.findViewById(R.id.avatarImage);
        exclusiveTextView = view.findViewById(R.id.exclusiveText);
        exclusiveUserNameView = view.findViewById(R.id.exclusiveUserName);
        redPacketsLabelView = view.findViewById(R.id.tvRedPackets);
        changeCoinLayout = view.findViewById(R.id.changeBtcType);
        payTypeView = view.findViewById(R.id.rpmPayType);
        payTypeTextView = view.findViewById(R.id.rpmPayTypeText);
        promptView = view.findViewById(R.id.rpmPrompt);
        fraudView = view.findViewById(R.id.fraudView);
        countUnitView = view.findViewById(R.id.countUnit);
        aboutLayout = view.findViewById(R.id.rpmAboutLayout);
        legalTextView = view.findViewById(R.id.legalText);
        hintTextView = view.findViewById(R.id.rpmHintText);
        iconRightView = view.findViewById(R.id.iconRight);
        loadingView = view.findViewById(R.id.loadingView);
        iconCnyView = view.findViewById(R.id.iconCny);
        iconBtcView = view.findViewById(R.id.iconBtc);
        themeLayout = view.findViewById(R.id.themeLayout);
        themeTitleView = view.findViewById(R.id.themeTitle);
        themeTextView = view.findViewById(R.id.themeText);
        themeArrowView = view.findViewById(R.id.themeArrow);
        scrollView.setBackgroundColor(Theme2.getColor("key_chat_potato_rpm_bg_color"));
        moneyFieldLayout.setBackground(drawable);
        totalMoneyView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        moneyHintView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_hint_color"));
        payTypeView.setTextColor(Theme2.getColor("key_chat_potato_rpm_event_text_color"));
        typeTextView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        countLabelView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        countUnitView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        countField.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        countHintView.setHintTextColor(Theme2.getColor("key_chat_potato_rpm_default_hint_color"));
        groupCountView.setTextColor(Theme2.getColor("key_chat_potato_rpm_event_hint_color"));
        aboutLayout.setBackground(drawable);
        aboutField.setHintTextColor(Theme2.getColor("key_chat_potato_rpm_default_hint_color"));
        aboutField.setTextColor(Theme2.getColor("key_global_general_text_color"));
        aboutField.setSingleLine();
        countMoneyText.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        payTypeTextView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        legalTextView.setTextColor(Theme2.getColor("key_chat_potato_rpm_event_hint_color"));
        sendButton.setBackgroundResource(R.drawable.rpm_button_disable);
        sendButton.setTextColor(Theme2.getColor("key_chat_potato_rpm_white_color"));
        hintTextView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_hint_color"));
        promptView.setBackgroundColor(Theme2.getColor("key_chat_potato_rpm_prompt_color"));
        promptView.setTextColor(Theme2.getColor("key_chat_potato_rpm_button_default_color"));
        fraudView.setBackgroundColor(Theme2.getColor("key_chat_potato_rpm_prompt_color"));
        fraudView.setAlertTextColor(Theme2.getColor("key_chat_potato_rpm_button_default_color"));
        fraudView.setAlertTextSize(14.0F);
        fraudView.initViews();
        iconRightView.setImageDrawable(Theme2.rpmArrowRightDrawable);
        iconCnyView.setImageDrawable(Theme2.rpmLegalDrawable);
        iconBtcView.setImageDrawable(Theme2.rpmDigitalDrawable);
        themeLayout.setBackground(drawable);
        themeTitleView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        themeTextView.setTextColor(Theme2.getColor("key_rpm_theme_color"));
        themeArrowView.setImageResource(R.drawable.btn_redpack_back);
        themeArrowView.setColorFilter(Theme2.getColor("key_rpm_theme_color"));
        exclusiveTextView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        exclusiveUserNameView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        redPacketsLabelView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        avatarView.setRoundRadius(AndroidUtilities.dp(12.0F));
        exclusiveUserNameView.setEllipsize(TextUtils.TruncateAt.END);
        // Groups start at type 3 with the count and type rows visible. Single chats use type 1 and
        // hide both rows, so sendRedPacket sends a count of 1.
        if (isChat) {
            //group chat rp
            rpmType = 3;
            countLayout.setVisibility(View.VISIBLE);
            groupCountView.setVisibility(View.VISIBLE);
            redPacketsTypeLayout.setVisibility(View.VISIBLE);
            totalMoneyView.setText(LocaleController.getString("RpmTotalValue", R.string.RpmTotalValue));
            typeTextView.setText(LocaleController.getString("CurrentLuckyType", R.string.CurrentLuckyType));
            countLabelView.setText(LocaleController.getString("RpmCount", R.string.RpmCount));
            countHintView.setHint(LocaleController.getString("EditCount", R.string.EditCount));
            countUnitView.setText(LocaleController.getString("CountUnit", R.string.CountUnit));
        } else {
            rpmType = 1;
            totalMoneyView.setText(LocaleController.getString("RpmValue", R.string.RpmValue));
            countLayout.setVisibility(View.GONE);
            redPacketsTypeLayout.setVisibility(View.GONE);
            groupCountView.setVisibility(View.GONE);
            totalMoneyView.setText(LocaleController.getString("RpmValue", R.string.RpmValue));
        }
        moneyField.requestFocus();
        sendButton.setText(LocaleController.getString("SendRpmButton", R.string.SendRpmButton));
        moneyHintView.setText("0.00");
        aboutField.setHint(LocaleController.getString("RpmAboutHint", R.string.RpmAboutHint));
        hintTextView.setText(LocaleController.getString("ReturnText", R.string.ReturnText));
        groupCountView.setText(String.format(LocaleController.getString("GroupCountText", R.string.GroupCountText),
                groupCount));
        sendButton.setBackgroundResource(R.drawable.rpm_button_disable);
        themeTitleView.setText(LocaleController.getString("RpmThemeTitle", R.string.RpmThemeTitle));
        themeTextView.setText(redpacketTheme.getName());
        redPacketsLabelView.setText(LocaleController.getString("Redpacket", R.string.Redpacket));
        exclusiveTextView.setText(LocaleController.getString("RpmSendTo", R.string.RpmSendTo));
        initPayDialog(context);
        Theme2.createRpmResources(context);
        updateFraudView();
    }

    /**
     * Closes only the pay sheet, keeping the form so the amount can be changed. It skips this once
     * the fragment is detached, when parentLayout is null.
     */
    private void onPromptDialogDismissed(DialogInterface dialog) {
        if (parentLayout != null) {
            dismissPayDialog();
        }
    }

    /**
     * Closes the pay sheet and the whole screen.
     */
    private void onErrorDialogDismissed(DialogInterface dialog) {
        walletSheetDialog.dismiss();
        finishFragment();
    }

    /**
     * Used on a lost connection: closes the screen when the dialog is dismissed, but does not
     * dismiss the pay sheet itself.
     */
    private void showConnectionError() {
        showErrorDialog(LocaleController.getString("InternetError", R.string.InternetError), dialog -> closeOnDismiss(dialog));
    }

    private void closeOnDismiss(DialogInterface dialog) {
        finishFragment();
    }

    /**
     * Used when a password payment starts without the connected state: closes both the sheet and
     * the screen.
     */
    private void showInternetErrorAndClose() {
        showErrorDialog(LocaleController.getString("InternetError", R.string.InternetError), dialog -> onErrorDialogDismissed(dialog));
    }

    /**
     * Handles the key-exchange reply. An ExchangeKeyResult is decrypted with the private key from
     * startPasswordPay into encryptedKey, which must hold at least 16 bytes before payWithPassword
     * slices it. A String reply is shown and closes the screen. Anything else posts the internal
     * error.
     */
    private void onKeyExchanged(Object[] args) {
        if (args != null && args.length > 0) {
            Object result = args[0];
            if (result instanceof ExchangeKeyResult) {
                ExchangeKeyResult keyResult = (ExchangeKeyResult) result;
                byte[] key = Utilities.decryptKey(keyPair.getPrivate(), keyResult.getPublicKey());
                encryptedKey = key;
                if (key != null && key.length >= 16) {
                    payWithPassword();
                    return;
                }
                postInternalError();
                return;
            }
            if (result instanceof String) {
                showErrorDialog((String) result, dialog -> onErrorDialogDismissed(dialog));
                return;
            }
        }
        postInternalError();
        FileLog.e("RPM-> exchange pubkey error");
    }

    private void postKeyExchangeResult(Object[] args) {
        // Moves the reply onto the UI thread before any view or dialog is touched.
        AndroidUtilities.runOnUIThread(() -> onKeyExchanged(args));
    }

    private void onFraudAlertLoaded(Object[] args) {
        // The first argument is cast directly to TLRPC2.FraudAlert; updateFraudView hides the
        // banner for an empty or closed alert.
        fraudAlert = (TLRPC2.FraudAlert) args[0];
        updateFraudView();
    }

    /**
     * Shows the picked user's avatar and name and stores the id that type 4 needs.
     */
    private void onExclusiveUserSelected(TLRPC.User user) {
        AvatarDrawable avatarDrawable = new AvatarDrawable();
        avatarDrawable.setTextSize(AndroidUtilities.dp(9.0F));
        avatarDrawable.setInfo(user);
        TLRPC.FileLocation photo = UserObject.getPhotoLocation(user, false);
        avatarView.setImage(photo, "50_50", avatarDrawable);
        exclusiveUserNameView.setText(UserObject.getUserName(user, true));
        exclusiveUserId = user.id;
        // 重新触发金额校验
        EditText editText = moneyField;
        // Setting the same text re-runs the money watcher, so the type 4 branch sees the new user
        // id and can enable sending.
        editText.setText(editText.getText());
    }

    /**
     * Opens the group member list, built from chatInfo as given to setChatInfo. The picked user
     * comes back through onExclusiveUserSelected.
     */
    private void openMemberPicker(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("chat_id", chatId);
        bundle.putInt("type", 3);
        GroupMembersFragment fragment = new GroupMembersFragment(bundle);
        fragment.setChatInfo(chatInfo);
        fragment.setDelegate(user -> onExclusiveUserSelected(user));
        presentFragment(fragment);
    }

    private void onTypeSelected(RedPacketTypeDialog dialog, int type) {
        setRpmType(type);
        dialog.dismiss();
    }

    /**
     * Offers the packet types from rpmResult, or an empty list if none is loaded. The choice goes
     * through setRpmType.
     */
    private void showTypePicker(View view) {
        RedPacketTypeDialog dialog = new RedPacketTypeDialog(context, R.style.BottomDialogStyle,
                rpmResult != null ? rpmResult.getRedPacketTypes() : new java.util.ArrayList<>(), canPrivateChat);
        dialog.setDelegate(type -> onTypeSelected(dialog, type));
        dialog.show();
    }

    /**
     * Returns null where the callback expects Unit.
     */
    private Unit onFraudAlertChanged(TLRPC2.FraudAlert fraudAlert) {
        this.fraudAlert = fraudAlert;
        updateFraudView();
        return null;
    }

    /**
     * Runs 50 ms after the open transition ends, so the keyboard shows over the finished screen.
     */
    private void focusMoneyField() {
        moneyField.requestFocus();
        AndroidUtilities.showKeyboard(moneyField);
    }

    private void onRechargeClick(DialogInterface dialog, int which) {
        openRecharge();
    }

    /**
     * Declining a recharge closes the pay sheet and the screen.
     */
    private void onCancelRecharge(DialogInterface dialog, int which) {
        walletSheetDialog.dismiss();
        finishFragment();
    }

    /**
     * Each forgot-password path closes the pay sheet and opens EmailVerificationFragment.
     */
    private void openForgotPassword(DialogInterface dialog, int which) {
        walletSheetDialog.dismiss();
        presentFragment(new EmailVerificationFragment());
    }

    /**
     * Each retry path clears the typed password and closes only the alert, so the pay sheet stays
     * open for another try.
     */
    private void retryPassword(DialogInterface dialog, int which) {
        walletSheetDialog.getInputView().clearPassword();
        dialog.dismiss();
    }

    private void retryPasswordLater(DialogInterface dialog, int which) {
        walletSheetDialog.getInputView().clearPassword();
        dialog.dismiss();
    }

    private void openForgotPasswordAfterLimit(DialogInterface dialog, int which) {
        walletSheetDialog.dismiss();
        presentFragment(new EmailVerificationFragment());
    }

    private void retryLaterWhenLocked(DialogInterface dialog, int which) {
        walletSheetDialog.getInputView().clearPassword();
        dialog.dismiss();
    }

    private void openForgotPasswordWhenLocked(DialogInterface dialog, int which) {
        walletSheetDialog.dismiss();
        presentFragment(new EmailVerificationFragment());
    }

    /**
     * Hides the spinner before the result dialogs appear.
     */
    private void onSendResult(Object[] args) {
        loadingView.setVisibility(View.GONE);
        handleSendResult(args);
    }

    private void postSendResult(Object[] args) {
        AndroidUtilities.runOnUIThread(() -> onSendResult(args));
    }

    private void showInternalError() {
        showErrorDialog(LocaleController.getString("InternalError", R.string.InternalError), dialog -> onErrorDialogDismissed(dialog));
    }

    /**
     * Loads the wallet config and handles it on the UI thread. Without a pay password or email, it
     * offers SetPasswordActivity with type 0 or 2 and stops, and Cancel closes the screen.
     * Otherwise it loads the legal config when v2 is on, or builds the coins. A reply that is not
     * RpmResultData shows an error that closes the screen and cannot be dismissed by an outside
     * touch.
     */
    private void loadRpmConfig() {
        loadingView.setVisibility(View.VISIBLE);
        getRedpacketController().queryWalletInfo(new RequestDelegate() {
            @Override
            public void run(final Object... args) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        if (args != null && args.length > 0 && args[0] instanceof RpmResultData) {
                            if (!(rpmResult = (RpmResultData) args[0]).hasPayPassword()) {
                                showConfirmDialog(LocaleController.getString("NoPasswordGuide", R.string.NoPasswordGuide),
                                        LocaleController.getString("Set", R.string.Set),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("type", 0);
                                                bundle.putBoolean("isfromsend", true);
                                                presentFragment(new SetPasswordActivity(bundle), true);
                                            }
                                        }, LocaleController.getString("Cancel", R.string.Cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finishFragment();
                                            }
                                        });
                                return;
                            }
                            if (!rpmResult.hasEmail()) {
                                showConfirmDialog(LocaleController.getString("NoEmailGuide", R.string.NoEmailGuide),
                                        LocaleController.getString("Set", R.string.Set),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("type", 2);
                                                bundle.putBoolean("isfromsend", true);
                                                presentFragment(new SetPasswordActivity(bundle), true);
                                            }
                                        }, LocaleController.getString("Cancel", R.string.Cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finishFragment();
                                            }
                                        });
                                return;
                            }
                            // With v2 on, loadLegalRpmConfig ends in initCoinList, so coins from
                            // both configs can appear together.
                            if (rpmV2Enabled) {
                                loadLegalRpmConfig();
                            } else {
                                initCoinList();
                            }
                        } else {
                            AlertDialog2.Builder builder = new AlertDialog2.Builder(getParentActivity());
                            builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                            builder.setMessage(LocaleController.getString("InternetError", R.string.InternetError));
                            builder.setPositiveButton(LocaleController.getString("OK", R.string.OK),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finishFragment();
                                        }
                                    });
                            AlertDialog2 alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                        FileLog.d("rpmLog---rpmArgs: " + rpmResult);
                    }
                });
            }
        });
    }

    /**
     * Same password and email checks for the legal config. An Integer reply still goes on to
     * initCoinList with rpmConfig unchanged. A String reply is shown as the error text, and any
     * other reply shows InternetError. Null arguments leave the screen as it is.
     */
    private void loadLegalRpmConfig() {
        loadingView.setVisibility(View.VISIBLE);
        getLegalRedpacketManager().queryRpmList(new RequestDelegate() {
            @Override
            public void run(final Object... args) {
                AndroidUtilities.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        if (args != null && args.length > 0 && args[0] instanceof RedPacketJsonModels.RpmConfig) {
                            if (!(rpmConfig = (RedPacketJsonModels.RpmConfig) args[0]).hasPayPassword()) {
                                showConfirmDialog(LocaleController.getString("NoPasswordGuide", R.string.NoPasswordGuide),
                                        LocaleController.getString("Set", R.string.Set),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("type", 0);
                                                bundle.putBoolean("isfromsend", true);
                                                presentFragment(new SetPasswordActivity(bundle), true);
                                            }
                                        }, LocaleController.getString("Cancel", R.string.Cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finishFragment();
                                            }
                                        });
                                return;
                            } else if (!rpmConfig.hasEmail()) {
                                showConfirmDialog(LocaleController.getString("NoEmailGuide", R.string.NoEmailGuide),
                                        LocaleController.getString("Set", R.string.Set),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Bundle bundle = new Bundle();
                                                bundle.putInt("type", 2);
                                                bundle.putBoolean("isfromsend", true);
                                                presentFragment(new SetPasswordActivity(bundle), true);
                                            }
                                        }, LocaleController.getString("Cancel", R.string.Cancel),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                finishFragment();
                                            }
                                        });
                                return;
                            }
                            initCoinList();
                        } else {
                            if (args == null) {
                                return;
                            }
                            Object result = args[0];
                            if (result instanceof Integer) {
                                initCoinList();
                                return;
                            }
                            String message = result instanceof String ? (String) result
                                    : LocaleController.getString("InternetError", R.string.InternetError);
                            AlertDialog2.Builder builder = new AlertDialog2.Builder(getParentActivity());
                            builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
                            builder.setMessage(message);
                            builder.setPositiveButton(LocaleController.getString("OK", R.string.OK),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            finishFragment();
                                        }
                                    });
                            AlertDialog2 alertDialog = builder.create();
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                        FileLog.d("rpmLog_v2---rpmArgs: " + rpmConfig);
                    }
                });
            }
        });
    }

    // index 0: 金额, 1: 个数
    private void setNoticeColor(int index, boolean notice) {
        // true paints the money or count row in the alert color; false restores the default color.
        if (notice) {
            if (index == 0) {
                totalMoneyView.setTextColor(Theme2.getColor("key_chat_potato_rpm_button_default_color"));
                moneyField.setTextColor(Theme2.getColor("key_chat_potato_rpm_button_default_color"));
            } else {
                countLabelView.setTextColor(Theme2.getColor("key_chat_potato_rpm_button_default_color"));
                countUnitView.setTextColor(Theme2.getColor("key_chat_potato_rpm_button_default_color"));
                countField.setTextColor(Theme2.getColor("key_chat_potato_rpm_button_default_color"));
            }
        } else if (index == 0) {
            totalMoneyView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
            totalMoneyView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
            moneyField.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        } else {
            countLabelView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
            countUnitView.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
            countField.setTextColor(Theme2.getColor("key_chat_potato_rpm_default_text_color"));
        }
    }

    /**
     * Also changes the about-field hint, which becomes the default wish.
     */
    private void updateTheme() {
        themeTextView.setText(redpacketTheme.getName());
        aboutField.setHint(redpacketTheme.getHint());
    }

    /**
     * Closes the pay sheet and opens ChargeActivity for sendData's coin. The coin type is
     * upper-cased before comparing with the fixed literal, so any case of it opens the same charge
     * screen. sendData is set only on the non-"CNY" path.
     */
    private void openRecharge() {
        walletSheetDialog.dismiss();
        if ("TATO".equals(sendData.getCoinType().toUpperCase())) {
            openTatoRecharge();
        } else {
            openCoinRecharge();
        }
    }

    private void openTatoRecharge() {
        BaseFragment fragment = new ChargeActivity();
        Bundle bundle = new Bundle();
        bundle.putString("coinType", "TATO");
        fragment.setArguments(bundle);
        presentFragment(fragment);
    }

    /**
     * Sends from the shown total. For type 2 that total is amount × count, and for other types it
     * is the entered amount.
     */
    private void sendRedPacket() {
        String amountText = countMoneyText.getText().toString();
        String firstName = getUserConfig().getCurrentUser().first_name;
        if (currencyCode.equals("CNY")) {
            getRedpacketController().setCurrentCurrency(currencyCode);
            // The total is turned into cents by × 100 and truncated by longValue: "12.34" becomes
            // 1234.
            long amountInCents = new BigDecimal(amountText).multiply(new BigDecimal("100")).longValue();
            getLegalRedpacketManager().setSelectedCurrency(currencyCode);
            int packetCount;
            // Only group packets of types 2 and 3 read the count field; a text that does not parse
            // as int shows a toast and stops. Every other case sends a count of 1.
            if (isChat && rpmType != 4) {
                try {
                    packetCount = Integer.parseInt(countField.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidUtilities.showToast(LocaleController.getString("RedpacketCountError", R.string.RedpacketCountError));
                    return;
                }
            } else {
                packetCount = 1;
            }
            // An empty or blank about field falls back to the theme hint as the wish.
            String wish = TextUtils.isEmpty(aboutField.getText()) ? redpacketTheme.getHint()
                    : TextUtils.isEmpty(aboutField.getText().toString().trim()) ? redpacketTheme.getHint() : aboutField.getText().toString();
            RedPacketJsonModels.SendData legalSendData = new RedPacketJsonModels.SendData("", wish, chatId, chatType, amountInCents,
                    packetCount, rpmType, currencyCode, firstName, 0, redpacketTheme.getId());
            Bundle bundle = new Bundle();
            bundle.putSerializable("sendData", legalSendData);
            bundle.putSerializable("getData", rpmConfig);
            BaseFragment fragment = new RedPacketConfirmFragment();
            fragment.setArguments(bundle);
            presentFragment(fragment);
        } else {
            getRedpacketController().setCurrentCurrency(currencyCode);
            int packetCount;
            if (isChat && rpmType != 4) {
                try {
                    packetCount = Integer.parseInt(countField.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    AndroidUtilities.showToast(LocaleController.getString("RedpacketCountError", R.string.RedpacketCountError));
                    return;
                }
            } else {
                packetCount = 1;
            }
            // Here an empty field uses the theme hint, but a whitespace-only field uses the
            // RpmAboutHint string.
            String wish = TextUtils.isEmpty(aboutField.getText()) ? redpacketTheme.getHint()
                    : TextUtils.isEmpty(aboutField.getText().toString().trim())
                    ? LocaleController.getString("RpmAboutHint", R.string.RpmAboutHint) : aboutField.getText().toString();
            sendData = new SendRpmJsonData("", wish, chatId, chatType, amountText, packetCount, rpmType, currencyCode,
                    firstName, redpacketTheme.getId(), exclusiveUserId);
            // The pay config arrives later through rpmPayConfigDidLoad, which opens the pay sheet
            // only while waitingSend is set.
            getWalletRequestManager().loadPayConfig(false, currencyCode, amountText);
            waitingSend = true;
            loadingView.showLoading();
        }
    }

    /**
     * Fills LegalValue with what the controller returns for the value, using the fixed "USD" code
     * and the current currency.
     */
    private void updateLegalValue(String value) {
        if (exchangeRate == null) {
            return;
        }
        String legalValue = getRedpacketController().convertToLegal("USD", currencyCode, value);
        legalTextView.setText(String.format(LocaleController.getString("", R.string.LegalValue), legalValue));
    }

    /**
     * Hashes the typed password with Utilities.computeDigest. It then takes SHA-256 over that hash
     * followed by the "PCPAY" bytes, since update then digest(input) hashes the two joined. The
     * 32-byte result is AES-encrypted with the session key and sent as hex through submitPay.
     */
    private void payWithPassword() {
        byte[] passwordHash = Utilities.computeDigest(walletSheetDialog.getInputText().getBytes());
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(passwordHash);
            passwordHash = digest.digest("PCPAY".getBytes());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            FileLog.e("RPM-> SHA256 error");
            postInternalError();
        }
        // 前16字节为密钥, 后16字节为向量
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        // With a 32-byte session key, bytes 0 to 15 become the key and bytes 16 to 31 the IV.
        System.arraycopy(encryptedKey, 0, key, 0, 16);
        byte[] sessionKey = encryptedKey;
        System.arraycopy(sessionKey, sessionKey.length - 16, iv, 0, 16);
        submitPay(Utilities.bytesToHex(Utilities.aesEncrypt(passwordHash, key, iv)));
    }

    /**
     * Changes labels and visible rows for types 2, 3 and 4. Types 2 and 3 drop any picked user,
     * and type 4 shows the user row and hides the count rows. Any other value only stores the
     * type. Every call then runs initCurrency, which clears both fields so all checks start over.
     */
    private void setRpmType(int type) {
        rpmType = type;
        if (type == 2) {
            typeTextView.setText(LocaleController.getString("CurrentCommonType", R.string.CurrentCommonType));
            totalMoneyView.setText(LocaleController.getString("RpmSingleValue", R.string.RpmSingleValue));
            exclusiveLayout.setVisibility(View.GONE);
            countLayout.setVisibility(View.VISIBLE);
            groupCountView.setVisibility(View.VISIBLE);
            clearExclusiveUser();
        } else if (type == 3) {
            typeTextView.setText(LocaleController.getString("CurrentLuckyType", R.string.CurrentLuckyType));
            totalMoneyView.setText(LocaleController.getString("RpmTotalValue", R.string.RpmTotalValue));
            exclusiveLayout.setVisibility(View.GONE);
            countLayout.setVisibility(View.VISIBLE);
            groupCountView.setVisibility(View.VISIBLE);
            clearExclusiveUser();
        } else if (type == 4) {
            typeTextView.setText(LocaleController.getString("CurrentExclusiveType", R.string.CurrentExclusiveType));
            totalMoneyView.setText(LocaleController.getString("RpmExclusiveValue", R.string.RpmExclusiveValue));
            exclusiveLayout.setVisibility(View.VISIBLE);
            countLayout.setVisibility(View.GONE);
            groupCountView.setVisibility(View.GONE);
        }
        setNoticeColor(0, false);
        initCurrency(currencyCode);
    }

    private void handleSendResult(Object[] args) {
        // Logs the time from screen creation to this reply before the code is examined.
        StatLogger.logRpmSendTime(startTimeMillis, System.currentTimeMillis());
        if (args != null && args.length > 0) {
            Object result = args[0];
            if (result != null) {
                if (result instanceof SendRpmResultJsonData) {
                    SendRpmResultJsonData resultData = (SendRpmResultJsonData) result;
                    int code = resultData.getResultCode();
                    // Codes -100, -9 and unknown codes close the screen after the alert. Codes -7
                    // to -4 close only the pay sheet, so the amount can be edited. Code -8 offers
                    // a later retry or the forgot-password path.
                    switch (code) {
                        case -100:
                            showAlertDialog(LocaleController.getString("RedpacketCountError", R.string.InternalError),
                                    LocaleController.getString("OK", R.string.OK), dialog -> onErrorDialogDismissed(dialog));
                            return;
                        case -9:
                            showAlertDialog(LocaleController.getString("AccountBeLocked", R.string.AccountBeLocked),
                                    LocaleController.getString("OK", R.string.OK), dialog -> onErrorDialogDismissed(dialog));
                            return;
                        case -8:
                            showConfirmDialog(String.format(LocaleController.getString("CantEnterPasswordHint",
                                    R.string.CantEnterPasswordHint), resultData.getErrorTimes(), resultData.getFreezeTime()),
                                    LocaleController.getString("RetryLater", R.string.RetryLater),
                                    (dialog, which) -> retryLaterWhenLocked(dialog, which),
                                    LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                                    (dialog, which) -> openForgotPasswordWhenLocked(dialog, which));
                            return;
                        case -7:
                            showAlertDialog(LocaleController.getString("RedpacketCountError", R.string.RedpacketCountError),
                                    LocaleController.getString("OK", R.string.OK), dialog -> onPromptDialogDismissed(dialog));
                            return;
                        case -6:
                            showAlertDialog(LocaleController.getString("OverSingleLowerLimit", R.string.OverSingleLowerLimit),
                                    LocaleController.getString("OK", R.string.OK), dialog -> onPromptDialogDismissed(dialog));
                            return;
                        case -5:
                            showAlertDialog(LocaleController.getString("OverDayUpperLimit", R.string.OverDayUpperLimit),
                                    LocaleController.getString("OK", R.string.OK), dialog -> onPromptDialogDismissed(dialog));
                            return;
                        case -4:
                            showAlertDialog(LocaleController.getString("OverAmountUpperLimit", R.string.OverAmountUpperLimit),
                                    LocaleController.getString("OK", R.string.OK), dialog -> onPromptDialogDismissed(dialog));
                            return;
                        case -2:
                            // With attempts left, the alert shows the count and offers a retry. At
                            // zero it shows the lock text with a fixed count of 5 and the freeze
                            // time.
                            if (resultData.getErrorTimes() > 0) {
                                showConfirmDialog(String.format(LocaleController.getString("PayPasswordError", R.string.PayPasswordError),
                                        resultData.getErrorTimes()),
                                        LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                                        (dialog, which) -> openForgotPassword(dialog, which),
                                        LocaleController.getString("Retry", R.string.Retry),
                                        (dialog, which) -> retryPassword(dialog, which));
                            } else {
                                showConfirmDialog(String.format(LocaleController.getString("CantEnterPasswordHint",
                                        R.string.CantEnterPasswordHint), 5, resultData.getFreezeTime()),
                                        LocaleController.getString("RetryLater", R.string.RetryLater),
                                        (dialog, which) -> retryPasswordLater(dialog, which),
                                        LocaleController.getString("ForgotPassword", R.string.ForgotPassword),
                                        (dialog, which) -> openForgotPasswordAfterLimit(dialog, which));
                            }
                            return;
                        case -1:
                            // Low balance offers a recharge for the packet's coin; Cancel closes
                            // the sheet and the screen.
                            showConfirmDialog(LocaleController.getString("BalanceLow", R.string.BalanceLow),
                                    LocaleController.getString("Recharge", R.string.Recharge), (dialog, which) -> openRecharge(),
                                    LocaleController.getString("Cancel", R.string.Cancel),
                                    (dialog, which) -> onCancelRecharge(dialog, which));
                            return;
                        case 0:
                            // Success: tells the delegate and stores the fingerprint token if
                            // requested. It saves the pay type as the last used one, then closes
                            // the sheet and the screen.
                            RedPacketSendDelegate sendDelegate = this.delegate;
                            if (sendDelegate != null) {
                                sendDelegate.onRedPacketSent();
                            }
                            if (payType.equals(payPwdType) && modifyFingerprint) {
                                modifyFingerprint = false;
                                WalletManager.getWalletConfig().saveFingerprintToken(getFingerprintToken());
                            }
                            getAccountConfig().setLastPayType(payType);
                            walletSheetDialog.dismiss();
                            finishFragment();
                            return;
                        default:
                            showAlertDialog(LocaleController.getString("RedpacketSendFailed", R.string.RedpacketInvalid),
                                    LocaleController.getString("OK", R.string.OK), dialog -> onErrorDialogDismissed(dialog));
                            return;
                    }
                }
                // A String reply is shown as the error text and closes the screen; a null or
                // unknown reply falls through to the generic failure.
                if (result instanceof String) {
                    showErrorDialog(String.valueOf(result), dialog -> onErrorDialogDismissed(dialog));
                    return;
                }
            }
        }
        showAlertDialog(LocaleController.getString("RedpacketSendFailed", R.string.RedpacketInvalid),
                LocaleController.getString("OK", R.string.OK), dialog -> onErrorDialogDismissed(dialog));
    }

    private void openCoinRecharge() {
        Bundle bundle = new Bundle();
        // Opens ChargeActivity for the exact coin type of the packet.
        bundle.putString("coinType", sendData.getCoinType());
        BaseFragment fragment = new ChargeActivity();
        fragment.setArguments(bundle);
        presentFragment(fragment);
    }

    /**
     * Builds the peer from the chat type: 1 uses the id as is, and any other type negates it. It
     * needs rpmResult for the service id and payWayInfo for the pay ways. Each pay way matching
     * the chosen type adds its nonce and token: the password path adds the hex password, and the
     * fingerprint path adds a signature. The reply comes back through postSendResult.
     */
    private void submitPay(String password) {
        TLRPC.InputPeer peer = sendData.getChatType() == 1 ? getMessagesController().getInputPeer(sendData.getChatId())
                : getMessagesController().getInputPeer(-sendData.getChatId());
        sendData.setServiceId(rpmResult.getServiceId());
        sendData.setPayType(payType);
        for (PayConfigRes.PayWay payWay : payWayInfo.getPayway_get()) {
            if (payType.equals(payPwdType) && payWay.getType().equals(payPwdType)) {
                sendData.setPassword(password);
                sendData.setNonce(payWay.getNonce());
                sendData.setToken(payWay.getToken());
            } else if (payType.equals(payFingerType) && payWay.getType().equals(payFingerType)) {
                sendData.setToken(payWay.getToken());
                sendData.setNonce(payWay.getNonce());
                String signature = signWithFingerprint();
                sendData.setSignature(signature);
            }
        }
        getRedpacketController().sendRpm(peer, sendData, args -> postSendResult(args));
    }

    /**
     * Resets the picked user, which disables type 4 sending until a new one is chosen.
     */
    private void clearExclusiveUser() {
        avatarView.setImageDrawable(null);
        exclusiveUserNameView.setText("");
        exclusiveUserId = 0;
    }

    @NonNull
    private DialogInterface.OnDismissListener getPromptDismissListener() {
        return dialog -> onPromptDialogDismissed(dialog);
    }

    @NonNull
    private DialogInterface.OnDismissListener getErrorDismissListener() {
        return dialog -> onErrorDialogDismissed(dialog);
    }

    /**
     * Vibrates for 200 ms and shakes the empty field.
     */
    private void vibrateField(EditText editText) {
        ((Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200L);
        AndroidUtilities.shakeView(editText, 2.0F, 0);
    }

    /**
     * Goes on only when the connection state is 3; otherwise it shows an error that closes the
     * sheet and the screen. It generates a fresh EC key pair for each attempt, and a null pair or
     * an exception posts the internal error. The public point goes out compressed, via
     * getEncoded(true), as hex. The reply goes to onKeyExchanged, which needs this keyPair's
     * private key.
     */
    private void startPasswordPay() {
        if (getConnectionsManager().getConnectionState() != 3) {
            AndroidUtilities.runOnUIThread(() -> showInternetErrorAndClose());
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        payStarted = true;
        try {
            if ((keyPair = Utilities.generateEcKeyPair()) == null) {
                FileLog.e("RPM-> generate pubkey error 01");
                postInternalError();
                return;
            }
        } catch (Exception e) {
            FileLog.e("RPM-> generate pubkey error 02" + e);
            e.printStackTrace();
            postInternalError();
            return;
        }
        ExchangeKeyJsonData keyData = new ExchangeKeyJsonData();
        keyData.setPublicKey(Utilities.bytesToHex(((BCECPublicKey) keyPair.getPublic()).getQ().getEncoded(true)));
        getRedpacketController().exchangePublicKey(keyData, args -> postKeyExchangeResult(args));
    }

    /**
     * Can be called from any thread; the dialog is shown on the UI thread.
     */
    private void postInternalError() {
        AndroidUtilities.runOnUIThread(() -> showInternalError());
    }

    /**
     * Returns the token of the first fingerprint pay way, or "" if there is none.
     */
    private String getFingerprintToken() {
        for (PayConfigRes.PayWay payWay : payWayInfo.getPayway_get()) {
            if (payWay.getType().equals(payFingerType)) {
                return payWay.getToken();
            }
        }
        return "";
    }

    private void showPayDialog(SendRpmJsonData sendData) {
        // Shows the sheet, then fills it with the packet and the pay ways.
        walletSheetDialog.show();
        walletSheetDialog.showRedPacket(sendData, payWayInfo);
    }

    private void loadFraudAlert() {
        // Groups use the negated id. The reply is stored in onFraudAlertLoaded and may come before
        // the views exist.
        getMessagesController().loadFraudAlert(3, getMessagesController().getInputPeer(isChat ? -chatId : chatId),
                args -> onFraudAlertLoaded(args));
    }

    /**
     * Every failed limit check goes through here, so showing a prompt also disables sending.
     */
    private void showPrompt(String text) {
        promptView.setVisibility(View.VISIBLE);
        promptView.setText(text);
        sendButton.setEnabled(false);
        sendButton.setBackgroundResource(R.drawable.rpm_button_disable);
    }

    private String signWithFingerprint() {
        // Signs the string form of the hash of sendData's sign content with the signature from the
        // pay sheet.
        String content = Utilities.bytesToString(Utilities.computeHash(sendData.getSignContent()));
        return CryptoSigner.getInstance().sign(content.getBytes(), paySignature);
    }

    /**
     * Creates the picker view once and reuses it; coinList is the same instance refilled by
     * initCoinList. If no coin is loaded yet, it shows a toast and reloads the config that
     * rpmEnabled selects, instead of opening.
     */
    private void showCoinPicker() {
        if (coinSelectView == null) {
            if (selectedCoin == null || coinList.size() <= 0) {
                AndroidUtilities.showToast(LocaleController.getString("INTERNAL", R.string.INTERNAL));
                if (rpmEnabled) {
                    loadRpmConfig();
                } else {
                    loadLegalRpmConfig();
                }
                return;
            }
            (coinSelectView = new SelectCoinTypeView(context, coinList, selectedCoin)).setListener(new SelectCoinTypeView.OnCoinSelectListener() {
                @Override
                public void onCoinSelected(int position) {
                    // A pick sets currencyCode and selectedCoin, then reruns initCurrency, which
                    // clears both fields, and closes the sheet.
                    if (coinList != null && position < coinList.size()) {
                        currencyCode = coinList.get(position).getCOIN_TYPE();
                        selectedCoin = coinList.get(position);
                        coinSelectView.setCurrentSelectCoin(selectedCoin);
                        initCurrency(selectedCoin.getCOIN_TYPE());
                        dismissCurrentDialog();
                    }
                }
            });
        }
        BottomSheet.Builder builder = new BottomSheet.Builder(getParentActivity(), false);
        BottomSheet sheet = builder.create();
        builder.setCustomView(coinSelectView);
        builder.setApplyTopPadding(false);
        builder.setApplyBottomPadding(false);
        sheet.setAllowNestedScroll(false);
        sheet.setFocusable(true);
        showDialog(sheet);
    }

    private void dismissPayDialog() {
        walletSheetDialog.dismiss();
    }

    /**
     * Returns early while fraudView is null, since the alert can load before initViews. The banner
     * shows only for an alert that is neither FraudAlertEmpty nor closed.
     */
    private void updateFraudView() {
        FraudFloatView view = this.fraudView;
        if (view == null) {
            return;
        }
        TLRPC2.FraudAlert alert = this.fraudAlert;
        if (alert != null && !(alert instanceof TLRPC2.FraudAlertEmpty) && !alert.closed) {
            view.setAlert(alert);
            this.fraudView.show(false, () -> null);
        } else {
            view.hide(false, () -> null);
        }
    }

    /**
     * Sets the title for group or single. With both switches on, the menu offers two record
     * entries: 10 opens RedpacketHistoryFragment2 and 11 opens RedpacketHistoryFragment. Otherwise
     * a single text item uses 11 when rpmEnabled is off and 10 when it is on.
     */
    private void initActionBar() {
        if (isChat) {
            actionBar.setTitle(LocaleController.getString("SendGroupRpm", R.string.SendGroupRpm));
        } else {
            actionBar.setTitle(LocaleController.getString("SendRpm", R.string.SendRpm));
        }
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        ActionBarMenu menu = actionBar.createMenu();
        // 10: 数字货币红包记录, 11: 法币红包记录
        if (rpmEnabled && rpmV2Enabled) {
            (actionMenuItem = menu.addItem(0, LocaleController.getString("RpmRecord", R.string.RpmRecord)))
                    .addSubItem(10, Theme2.rpmDigitalDrawable, LocaleController.getString("DigitalRpm", R.string.DigitalRpm));
            actionMenuItem.addSubItem(11, Theme2.rpmLegalDrawable, LocaleController.getString("LegalRpm", R.string.LegalRpm));
        } else {
            (recordMenuLabel = menu.addTextItem(!rpmEnabled ? 11 : 10, LocaleController.getString("RpmRecord", R.string.RpmRecord)))
                    .setTextSize(16.0F);
            recordMenuLabel.setTextColor(Theme2.getColor("actionBarDefaultIcon"));
        }
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button.
                if (id == -1) {
                    finishFragment();
                }
                if (id == 10) {
                    presentFragment(new RedpacketHistoryFragment2());
                } else if (id == 11) {
                    presentFragment(new RedpacketHistoryFragment());
                }
            }
        });
    }

    /**
     * Rebuilds coinList from the rpmConfig balances, then from the rpmResult coins, and runs
     * initCurrency for the resulting code. If the current currency is empty, the first entry of a
     * list becomes the currency and is saved to the controller. A loaded config whose list is null
     * or empty makes the method return without running initCurrency.
     */
    private void initCoinList() {
        coinList.clear();
        currencyCode = getRedpacketController().getCurrentCurrency();
        RedPacketJsonModels.RpmConfig config = rpmConfig;
        if (config != null) {
            ArrayList<SendRpmResultJsonData.CurrencyBalance> balances = config.getCurrencyBalances();
            currencyBalances = balances;
            if (balances == null || balances.size() <= 0) {
                return;
            }
            for (SendRpmResultJsonData.CurrencyBalance currencyBalance : currencyBalances) {
                String symbol = currencyBalance.getSymbol();
                String iconUrl = getRedpacketController().getIconUrl(symbol);
                String balance = getRedpacketController().getBalance(symbol);
                TransferConfigRes.Coin.FeeConfig feeConfig = new TransferConfigRes.Coin.FeeConfig(0, 2, new String[]{"cny"},
                        new TransferConfigRes.Coin.FeeConfig.FeeLevel[0]);
                TransferConfigRes.Coin coin = new TransferConfigRes.Coin(symbol, iconUrl, feeConfig, "", "", "", balance);
                coinList.add(coin);
                if (TextUtils.isEmpty(currencyCode)) {
                    currencyCode = currencyBalances.get(0).getSymbol();
                    selectedCoin = coin;
                    getRedpacketController().setCurrentCurrency(currencyCode);
                    continue;
                }
                // When both lists hold the current code, the later match from rpmResult becomes
                // selectedCoin.
                if (currencyCode.equals(symbol)) {
                    selectedCoin = coin;
                }
            }
        }
        RpmResultData result = rpmResult;
        if (result != null) {
            ArrayList<CoinInfo> coins = result.getCoinList();
            coinInfoList = coins;
            if (coins == null || coins.size() <= 0) {
                return;
            }
            for (CoinInfo coinInfo : coinInfoList) {
                String symbol = coinInfo.getSymbol();
                String iconUrl = coinInfo.getIconurl();
                String balance = coinInfo.getBalance();
                TransferConfigRes.Coin.FeeConfig feeConfig = new TransferConfigRes.Coin.FeeConfig(0, 2, new String[]{"cny"},
                        new TransferConfigRes.Coin.FeeConfig.FeeLevel[0]);
                TransferConfigRes.Coin coin = new TransferConfigRes.Coin(symbol, iconUrl, feeConfig, "", "", "", balance);
                coinList.add(coin);
                if (TextUtils.isEmpty(currencyCode)) {
                    currencyCode = coinInfoList.get(0).getSymbol();
                    selectedCoin = coin;
                    getRedpacketController().setCurrentCurrency(currencyCode);
                    continue;
                }
                if (currencyCode.equals(symbol)) {
                    selectedCoin = coin;
                }
            }
        }
        initCurrency(currencyCode);
    }

    /**
     * Reads the chat arguments, loads prefs before initRpmSwitches, and loads the theme before the
     * views need it. The three observers added here are removed in onFragmentDestroy.
     */
    @Override
    public boolean onFragmentCreate() {
        BaseBundle args = this.arguments;
        if (args != null) {
            isChat = args.getBoolean("isChat", false);
            canPrivateChat = this.arguments.getBoolean("canPrivateChat", false);
            groupCount = this.arguments.getInt("count", 0);
            chatType = this.arguments.getInt("chatType", 0);
            chatId = this.arguments.getInt("id", 0);
            rpmResult = (RpmResultData) this.arguments.getSerializable("data");
        }
        prefs = getMessagesController().getMainSettings();
        initRpmSwitches();
        initTheme();
        loadFraudAlert();
        getNotificationCenter().addObserver(this, NotificationCenter.didUpdateConnectionState);
        getNotificationCenter().addObserver(this, NotificationCenter.walletPasswordDidChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.rpmPayConfigDidLoad);
        return true;
    }

    /**
     * Cancels any pending request and lifts the portrait lock set in createView.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.didUpdateConnectionState);
        getNotificationCenter().removeObserver(this, NotificationCenter.walletPasswordDidChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.rpmPayConfigDidLoad);
        getRedpacketController().cancelPendingRequest();
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Locks portrait, then builds the action bar, views and listeners in that order, since each
     * step uses fields the one before set. It then starts the config load that rpmEnabled selects.
     */
    @Override
    @SuppressLint("SourceLockedOrientationActivity")
    public View createView(Context context) {
        this.context = context;
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        initActionBar();
        initViews(context);
        bindListeners();
        if (rpmEnabled) {
            loadRpmConfig();
        } else {
            loadLegalRpmConfig();
        }
        startTimeMillis = System.currentTimeMillis();
        return fragmentView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the pay sheet's password input; walletSheetDialog exists once
        // createView has run.
        walletSheetDialog.getInputView().onPause();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.didUpdateConnectionState) {
            // Connection state 2 cancels the pending request and shows an error that closes the
            // screen.
            if (getConnectionsManager().getConnectionState() == 2) {
                getRedpacketController().cancelPendingRequest();
                AndroidUtilities.runOnUIThread(() -> showConnectionError());
            }
        } else if (id == NotificationCenter.walletPasswordDidChanged) {
            // Reloads the wallet config after a pay password change, which reruns the password and
            // email checks.
            loadRpmConfig();
        } else if (id == NotificationCenter.rpmPayConfigDidLoad && waitingSend) {
            loadingView.hideLoading();
            waitingSend = false;
            payWayInfo = (PayConfigRes) args[0];
            showPayDialog(sendData);
        }
    }

    @Override
    protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
        AndroidUtilities.runOnUIThread(() -> focusMoneyField(), 50L);
    }

    /**
     * Must be set before the member picker opens, since openMemberPicker passes chatInfo to
     * GroupMembersFragment.
     */
    public void setChatInfo(TLRPC.ChatFull chatInfo) {
        this.chatInfo = chatInfo;
        FileLog.d("GroupMembers info = " + this.chatInfo);
    }

    public void setDelegate(RedPacketSendDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Callback to the screen that opened this one, called after a successful send.
     */
    public interface RedPacketSendDelegate {
        void onRedPacketSent();
    }
}
