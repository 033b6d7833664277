/*
 * Confirmation screen for sending a red packet: it shows the recipient and the amount, takes a
 * six-digit pay password, and then sends the packet. When the password is complete, exchangePubkey
 * makes a fresh key pair and sends its compressed public key to the wallet service.
 * onPubkeyExchanged turns the reply into a shared key, and deriveKeyAndSend hashes and encrypts
 * the password with it before sendRedpacket hands everything to RedPacketManager. Each network
 * callback is posted to the UI thread, and the result or error becomes an alert whose dismissal
 * closes the stack back to layer 1. The sending flag links the request in flight to the
 * connection-state notifications, and the nested views draw coin rows and a list of currency
 * balances.
 */
package org.welnovel.ui.redpacket;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

import hppz.izmzo.tezssysh.R;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.welnovel.logstatistic.StatLogger;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.Utilities;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.ExchgPubKey;
import org.welnovel.messenger.wallet.WalletUtilsKt;
import org.welnovel.messenger.LocaleController;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBarLayout;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Adapters.ThemeTextStyler;
import org.welnovel.ui.Cells.CellFactory;
import org.welnovel.ui.components.GeneralCheckBox;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.myviews.PayPasswordView;
import org.welnovel.ui.ptactivities.RedPacketSendActivity;
import org.welnovel.ui.redpacket.jsondata.RedPacketJsonModels;
import org.welnovel.ui.redpacket.jsondata.SendRpmResultJsonData;
import org.welnovel.ui.walletactivities.EmailVerificationFragment;
import org.welnovel.ui.walletactivities.WalletFragment;
import org.spongycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;

/**
 * Listens only for connectionStateChanged; the observer is added in onFragmentCreate and removed
 * in onFragmentDestroy.
 */
public class RedPacketConfirmFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
	private TextView sendToView;
	private TextView amountView;
	private PayPasswordView passwordView;
	/**
	 * Set from outside through setRedRpmActivity; closeRedActivity removes it from the stack when
	 * it is not null.
	 */
	private RedPacketSendActivity redPacketActivity;

	/**
	 * Read from the "getData" argument; supplies the session id for sendRedpacket and the balance
	 * list for CoinListAdapter.
	 */
	private RedPacketJsonModels.RpmConfig coinListData;
	/**
	 * Read from the "sendData" argument with peer, type, amount and symbol; sendRedpacket writes
	 * the password, session id, key id and timestamp into this same object before sending.
	 */
	private RedPacketJsonModels.SendData sendData;
	/**
	 * Replaced on every exchangePubkey call; its private half is combined with the server's public
	 * key in onPubkeyExchanged.
	 */
	private KeyPair keyPair;
	/**
	 * Null until an exchange succeeds, and must be at least 16 bytes, because deriveKeyAndSend
	 * copies 16 bytes from each end of it.
	 */
	private byte[] sharedKey = null;
	/**
	 * Server-side id of the public key it returned; copied into sendData so the request names the
	 * key that was used.
	 */
	private int pubKeyId;

	private LoadingView loadingView;
	/**
	 * True from exchangePubkey until a result or error arrives; didReceivedNotification reacts to
	 * a lost connection only while it is set.
	 */
	private boolean sending = false;

	/**
	 * Taken from the arguments, or the creation time if absent, and passed to StatLogger when any
	 * send result is handled.
	 */
	private long statisticStartTime;

	/** The legal-currency ("CNY") red packets of this account. */
	private org.welnovel.messenger.redpacket.RedPacketManager getRedPacketController() {
		return org.welnovel.messenger.redpacket.RedPacketManager.getInstance(currentAccount);
	}

	/**
	 * Posts instead of calling directly, so it can be used from callback code; showInternalError
	 * also clears sending.
	 */
	private void postInternalError() {
		AndroidUtilities.runOnUIThread(this::showInternalError);
	}

	/**
	 * Static adapter for dismiss listeners: the dialog is ignored and the fragment simply
	 * finishes.
	 */
	public static void finishOnDismiss(RedPacketConfirmFragment fragment, DialogInterface dialog) {
		fragment.finishFragment();
	}

	@NonNull
	private DialogInterface.OnDismissListener createErrorDismissListener() {
		return this::onErrorDismiss;
	}

	/**
	 * Example: setLayerState(2) calls closeFragmentsToLayer(1); nothing happens when the fragment
	 * has no parentLayout.
	 */
	private void setLayerState(int state) {
		ActionBarLayout layout = parentLayout;
		if (layout != null) {
			// state: how many screens stay (the chat's, below the send screen).
			layout.closeFragmentsToLayer(state - 1);
		}
	}

	@NonNull
	private DialogInterface.OnDismissListener createFinishDismissListener() {
		return dialog -> finishOnDismiss(this, dialog);
	}

	/**
	 * Runs on the UI thread through postPubkeyResult. args[0] must be an ExchgPubKey; on "ERR_OK"
	 * the local private key and the server's public key give sharedKey, and the server key id is
	 * stored. Any other errno resets sending and shows the mapped message, and empty args give an
	 * internal error.
	 */
	private void onPubkeyExchanged(Object[] args) {
		if (args != null && args.length > 0) {
			ExchgPubKey pubkey = (ExchgPubKey) args[0];
			if (pubkey.getErrno().equals("ERR_OK")) {
				sharedKey = Utilities.computeSharedKey(keyPair.getPrivate(), pubkey.getData().getPublickey());
				pubKeyId = pubkey.getData().getPubkeyid();
				// Checked here because deriveKeyAndSend reads 16 bytes from the start and 16 from
				// the end without further checks.
				if (sharedKey == null || sharedKey.length < 16) {
					postInternalError();
					return;
				}
				deriveKeyAndSend();
			} else {
				sending = false;
				showErrorAlert(WalletUtilsKt.getErrorMessage(pubkey.getErrno()), this::onErrorDismiss);
			}
		} else {
			postInternalError();
			FileLog.e("RPM_v2-> exchange pubkey error");
		}
	}

	/**
	 * Hides the loader and clears sending before dispatching, so a retry from any alert can start
	 * a new exchange.
	 */
	private void onSendResult(Object[] args) {
		loadingView.setVisibility(View.GONE);
		sending = false;
		handleSendResult(args);
	}

	/**
	 * args[0] can be a RedPacketRpmData with a status, an Integer result code, or a String
	 * message; null, empty args or any other type fall through to the generic failure alert. The
	 * duration is logged first, for every outcome.
	 */
	private void handleSendResult(Object[] args) {
		StatLogger.logSendDuration(statisticStartTime, System.currentTimeMillis());
		if (args != null && args.length > 0 && args[0] != null) {
			Object result = args[0];
			if (result instanceof RedPacketJsonModels.RedPacketRpmData) {
				RedPacketJsonModels.RedPacketRpmData sendResult = (RedPacketJsonModels.RedPacketRpmData) result;

				switch (sendResult.getStatus()) {
				case 0: // 正常
					// Closing to layer 1 removes this confirm screen and the send screen above the
					// chat.
					setLayerState(2);
					break;
				// Status 27 falls through and is handled exactly like 17.
				case 27:
				case 17: // 支付密码错误
					passwordView.clear();
					// At the lock count the choices are waiting (dismiss only) or openWallet; the
					// format receives the error count and the wait time.
					if (sendResult.getErrorCount() == 5) { // 5次被锁
						showChoiceAlert(String.format(
								LocaleController.getString("CantEnterPasswordHint", R.string.CantEnterPasswordHint), sendResult.getErrorCount(), sendResult.getWaitTime()),
								LocaleController.getString("RetryLater", R.string.RetryLater), this::dismissDialog,
								LocaleController.getString("ForgotPassword", R.string.ForgotPassword), this::openWallet);
					} else {
						// Below the lock count the alert shows the count and offers password
						// recovery or another try.
						showChoiceAlert(String.format(LocaleController.getString("PayPasswordError", R.string.PayPasswordError), sendResult.getErrorCount()),
								LocaleController.getString("ForgotPassword", R.string.ForgotPassword), this::openForgotPassword,
								LocaleController.getString("Retry", R.string.Retry), this::retryPassword);
					}
					break;
				case 5: // 余额不足
					// Cancel clears the entered digits; Recharge opens WalletFragment.
					showChoiceAlert(LocaleController.getString("BalanceLow", R.string.BalanceLow), LocaleController.getString("Cancel", R.string.Cancel),
							this::clearPasswordAndDismiss, LocaleController.getString("Recharge", R.string.Recharge), this::openRecharge);
					break;
				default:
					// Every other status is turned into text by the manager under the "sendrpm_v2"
					// key.
					showErrorAlert(getRedPacketController().translateResultCode("sendrpm_v2", sendResult.getStatus()), this::onErrorDismiss);
				}
				return;
			} else if (result instanceof Integer) {
				int error = (int) result;
				showErrorAlert(getRedPacketController().translateResultCode("sendrpm_v2", error), this::onErrorDismiss);
				return;
			} else if (result instanceof String) {
				String errMsg = (String) result;
				showErrorAlert(errMsg, this::onErrorDismiss);
				return;
			}
		}
		// Reached for null or empty args and for any result type not handled above.
		showMessageAlert(LocaleController.getString("RedpacketSendFailed", R.string.RedpacketInvalid), LocaleController.getString("OK", R.string.OK),
				this::onErrorDismiss);
	}

	/**
	 * Dismisses visibleDialog rather than the dialog argument, leaving the cleared password view
	 * ready for new input.
	 */
	private void retryPassword(DialogInterface dialog, int which) {
		passwordView.clear();
		visibleDialog.dismiss();
	}

	private void openForgotPassword(DialogInterface dialog, int which) {
		presentFragment(new EmailVerificationFragment(), true);
	}

	private void openRecharge(DialogInterface dialog, int which) {
		presentFragment(new WalletFragment(), true);
	}

	private void clearPasswordAndDismiss(DialogInterface dialog, int which) {
		passwordView.clear();
		visibleDialog.dismiss();
	}

	/**
	 * Opens the same EmailVerificationFragment as openForgotPassword; used by the password-locked
	 * alert.
	 */
	private void openWallet(DialogInterface dialog, int which) {
		presentFragment(new EmailVerificationFragment(), true);
	}

	private void dismissDialog(DialogInterface dialog, int which) {
		visibleDialog.dismiss();
	}

	private void closeRedActivity() {
		BaseFragment activity = redPacketActivity;
		if (activity != null) {
			activity.removeSelfFromStack();
		}
	}

	public void setRedRpmActivity(RedPacketSendActivity redPacketRmpActivity) {
		this.redPacketActivity = redPacketRmpActivity;
	}

	/**
	 * Dismiss listener for error alerts; closes back to layer 1 through setLayerState(2), and does
	 * nothing once detached.
	 */
	private void onErrorDismiss(DialogInterface dialog) {
		if (parentLayout != null) {
			setLayerState(2);
		}
	}

	private void dismissAndFinish(DialogInterface dialog) {
		finishFragment();
	}

	/**
	 * Clears sending before the alert, so a later password entry can start again.
	 */
	private void showInternalError() {
		sending = false;
		showErrorAlert(LocaleController.getString("InternalError", R.string.InternalError), this::onErrorDismiss);
	}

	/**
	 * Callback given to sendRpm; moves to the UI thread before touching views.
	 */
	private void postSendResult(Object[] args) {
		AndroidUtilities.runOnUIThread(() -> onSendResult(args));
	}

	/**
	 * Password string → Utilities.hashBytes → SHA-256 of that hash followed by "PCPAY" → encrypted
	 * with iv and tag cut from sharedKey → hex string for sendRedpacket. It needs sharedKey set
	 * and at least 16 bytes long.
	 */
	private void deriveKeyAndSend() {
		byte[] pwdHash = Utilities.hashBytes(passwordView.getPassword().getBytes());
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			digest.update(pwdHash);
			// digest(input) feeds these bytes after the hash and then finishes, giving a 32-byte
			// result.
			pwdHash = digest.digest("PCPAY".getBytes());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			FileLog.e("RPM-> SHA256 error");
			postInternalError();
		}

		// Example: with a 32-byte sharedKey, iv gets bytes 0–15 and tag gets bytes 16–31; with
		// exactly 16 bytes, both get the same bytes.
		byte[] iv = new byte[16];
		byte[] tag = new byte[16];
		System.arraycopy(sharedKey, 0, iv, 0, 16);
		System.arraycopy(sharedKey, sharedKey.length - 16, tag, 0, 16);
		byte[] passwd = Utilities.encrypt(pwdHash, iv, tag);
		sendRedpacket(Utilities.bytesToHex(passwd));
	}

	private void postPubkeyResult(Object[] args) {
		AndroidUtilities.runOnUIThread(() -> onPubkeyExchanged(args));
	}

	/**
	 * Called when the password view reports six digits. Any connection state other than 3 only
	 * shows a network error. Otherwise it shows the loader, sets sending and builds a new key pair
	 * each time, and any failure there ends with an internal error.
	 */
	private void exchangePubkey() {
		if (getConnectionsManager().getConnectionState() != 3) {
			AndroidUtilities.runOnUIThread(this::showNetworkError);
			return;
		}
		loadingView.setVisibility(View.VISIBLE);
		sending = true;
		try {
			keyPair = Utilities.generateKeyPair();
			if (keyPair == null) {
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

		// The cast needs the key pair to hold a SpongyCastle EC public key; getEncoded(true) gives
		// the compressed point, a 02/03 prefix byte and then the X coordinate.
		String clientPub = Utilities.bytesToHex(((BCECPublicKey) keyPair.getPublic()).getQ().getEncoded(true));

		getWalletRequestManager().sendPublicKey(clientPub, this::postPubkeyResult);
	}

	/**
	 * Reached from didReceivedNotification through runOnUIThread.
	 */
	private void postNetworkError() {
		showErrorAlert(LocaleController.getString("InternetError", R.string.InternetError), this::onErrorDismiss);
	}

	private void showNetworkError() {
		showErrorAlert(LocaleController.getString("InternetError", R.string.InternetError), this::onErrorDismiss);
	}

	/**
	 * Rejects creation when arguments, either serialized model or the peer id is missing; the
	 * observer is registered only after all checks pass.
	 */
	@Override
	public boolean onFragmentCreate() {
		if (arguments == null) {
			return false;
		}
		statisticStartTime = arguments.getLong("logStatisticStartTimestamp", System.currentTimeMillis());
		sendData = (RedPacketJsonModels.SendData) arguments.getSerializable("sendData");
		coinListData = (RedPacketJsonModels.RpmConfig) arguments.getSerializable("getData");
		if (coinListData == null || sendData == null || sendData.getPeerId() == 0) {
			return false;
		}
		getNotificationCenter().addObserver(this, NotificationCenter.connectionStateChanged);
		return true;
	}

	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
		getNotificationCenter().removeObserver(this, NotificationCenter.connectionStateChanged);
		getRedPacketController().cancelPendingRequest();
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

		FrameLayout containerView = new FrameLayout(context);
		containerView.setBackgroundColor(Theme2.getColor("key_global_divider"));
		fragmentView = containerView;

		ScrollView scrollView = new ScrollView(context);
		scrollView.setScrollBarSize(0);
		containerView.addView(scrollView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(linearLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		sendToView = new TextView(context);
		sendToView.setLineSpacing(AndroidUtilities.dp(2.0f), 1.0f);
		sendToView.setTextColor(Theme2.getColor("key_global_general_text_color"));
		sendToView.setGravity(Gravity.CENTER_HORIZONTAL);
		sendToView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// CellFactory.addAndCreateTextView is given the column and the view built so far; its
		// return value becomes the next view configured.
		amountView = CellFactory.addAndCreateTextView(linearLayout, sendToView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 20, 20, 0), context);
		amountView.setLineSpacing(AndroidUtilities.dp(10.0f), 1.0f);
		amountView.setGravity(Gravity.CENTER_HORIZONTAL);
		amountView.setTextColor(Theme2.getColor("key_global_general_text_color"));
		TextView labelView = CellFactory.addAndCreateTextView(linearLayout, amountView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 20, 13, 20, 0), context);
		labelView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
		labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		labelView.setGravity(Gravity.CENTER_VERTICAL);
		labelView.setText(LocaleController.getString("PaymentWay", R.string.PaymentWay));
		linearLayout
				.addView(labelView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 35, 20.0f, 10.0f, 20.0f, 0.0f));

		// Shows only the chosen coin and its balance, with no balance icon and no arrow; it is
		// bound at the end of onCreateView.
		CoinRowView coinRowView = new CoinRowView(context, false, false);

		linearLayout.addView(coinRowView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

		passwordView = new PayPasswordView(context);
		// The length is set before init; the listener ignores the string it receives, because
		// deriveKeyAndSend reads getPassword() again.
		passwordView.setPasswordLength(6);
		passwordView.init();

		linearLayout.addView(passwordView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0.0f, 25.0f, 0.0f, 0.0f));
		passwordView.setListener(new PayPasswordView.PayPasswordListener() {
			@Override
			public void onInputComplete(String str) {
				exchangePubkey();
			}
		});
		loadingView = new LoadingView(context);
		loadingView.setVisibility(View.GONE);
		containerView.addView(loadingView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));
		// Called after every view exists, because these methods write into sendToView, amountView
		// and the coin row.
		showRecipient();
		showAmount();
		coinRowView.bindCoin(sendData.getSymbol());

		return fragmentView;
	}

	/**
	 * Example: if formatCents gives "12.34" and the symbol is "CNY", the text is "12.34 CNY"; 0–5
	 * is bold at 40dp, and 5–9 (space and symbol) is 20dp. Sizes go through dp(), so the spans
	 * hold pixels.
	 */
	private void showAmount() {
		if (amountView == null) {
			return;
		}
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		ssb.append(getRedPacketController().formatCents(sendData.getAmount()));

		ssb.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(40.0f)), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		int offset = ssb.length();
		ssb.append(" ").append(sendData.getSymbol());
		ssb.setSpan(new AbsoluteSizeSpan(AndroidUtilities.dp(20.0f)), offset, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		amountView.setText(ssb);
	}

	/**
	 * Peer type 1 is looked up as a user and any other type as a chat. When the peer is not
	 * cached, the method returns and the text stays empty. The bold range comes from indexOf on
	 * the formatted text, so it covers the first place the name appears.
	 */
	private void showRecipient() {
		StringBuilder recipientName = new StringBuilder();

		if (sendData.getPeerType() == 1) {
			TLRPC.User user = getMessagesController().getUser(sendData.getPeerId());
			if (user == null) {
				return;
			}
			recipientName.append(UserObject.getUserName(user));
			if (!TextUtils.isEmpty(user.username)) {
				recipientName.append(" (").append(user.username).append(")");
			}
		} else {
			TLRPC.Chat chat = getMessagesController().getChat(sendData.getPeerId());
			if (chat == null) {
				return;
			}
			recipientName.append(chat.title);
		}
		String text = String.format(LocaleController.getString("SendRedpacketTo", R.string.SendRedpacketTo), recipientName);
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		int position = text.indexOf(recipientName.toString());
		ssb.setSpan(new StyleSpan(Typeface.BOLD), position, position + recipientName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sendToView.setText(ssb);
	}

	/**
	 * During a send, connection state 2 hides the loader, cancels the pending request, clears
	 * sending and posts a network error; the account argument is not checked.
	 */
	@Override
	public void didReceivedNotification(int id, final int account, Object... args) {
		if (id == NotificationCenter.connectionStateChanged) {
			if (getConnectionsManager().getConnectionState() == 2 && sending) {
				loadingView.setVisibility(View.GONE);
				getRedPacketController().cancelPendingRequest();
				sending = false;
				AndroidUtilities.runOnUIThread(this::postNetworkError);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		passwordView.resume();
	}

	/**
	 * Users take the positive peer id and chats the negated id for getInputPeer. The send fields
	 * are written into sendData, and the result comes back through postSendResult.
	 */
	private void sendRedpacket(String encryptedPassword) {
		TLRPC.InputPeer inputPeer;
		if (sendData.getPeerType() == 1) {
			inputPeer = getMessagesController().getInputPeer(sendData.getPeerId());
		} else {
			inputPeer = getMessagesController().getInputPeer(-sendData.getPeerId());
		}
		sendData.setPassword(encryptedPassword);
		sendData.setSessionId(coinListData.getSessionId());
		sendData.setPubKeyId(pubKeyId);
		sendData.setTimestamp(System.currentTimeMillis());
		getRedPacketController().sendRpm(inputPeer, sendData, this::postSendResult);
	}

	/**
	 * Horizontal row with a fixed 44dp height; the constructor flags decide whether a balance icon
	 * and an arrow are created and added. Balances are shown either as a hint (bindCoin) or as
	 * text (bindBalance).
	 */
	private class CoinRowView extends LinearLayout {
		private ImageView iconView;
		private TextView nameView;
		private TextView balanceView;
		private ImageView balanceIconView;
		private ImageView arrowView;
		private boolean needArrow;
		private boolean needBalanceIcon;

		CoinRowView(@NonNull Context context, boolean needBalanceIcon, boolean needArrow) {
			super(context);
			this.needArrow = needArrow;
			this.needBalanceIcon = needBalanceIcon;
			setupViews(context);
		}

		private void setupViews(Context context) {
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER_VERTICAL);
			int horizontalPadding = AndroidUtilities.dp(20.0f);
			setPadding(horizontalPadding, 0, horizontalPadding, 0);
			setBackgroundColor(Theme2.getColor("key_global_item_bg"));

			iconView = new ImageView(context);
			nameView = new TextView(context);
			nameView.setTextColor(Theme2.getColor("key_global_general_text_color"));
			nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			if (needBalanceIcon) {
				balanceIconView = new ImageView(context);
				balanceIconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				// Tints the drawable object held by Theme2, so the filter applies wherever that
				// same drawable is shown.
				Theme2.balanceIconDrawable.setColorFilter(Theme2.getColor("key_global_hint_text_color"), PorterDuff.Mode.MULTIPLY);
				balanceIconView.setImageDrawable(Theme2.balanceIconDrawable);
			}
			balanceView = new TextView(context);
			balanceView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			balanceView.setHintTextColor(Theme2.getColor("key_redpacket_coin_label_balance_color"));
			balanceView.setTextColor(Theme2.getColor("key_global_general_text_color"));
			if (needArrow) {
				arrowView = new ImageView(context);
				arrowView.setImageResource(R.drawable.icon_arrow_right);
			}

			addView(iconView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
			// Zero width with weight 1 lets the name take all free space, pushing the balance to
			// the right edge.
			addView(nameView, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, 5, 0, 0, 0));
			if (needBalanceIcon) {
				addView(balanceIconView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 16, 0, 0, 10, 0));
			}
			addView(balanceView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
			if (needArrow) {
				addView(arrowView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));
			}
		}

		/**
		 * The balance is set as a hint, so it appears in key_redpacket_coin_label_balance_color
		 * and only while the view has no text.
		 */
		private void setIconNameHint(Drawable icon, String name, String balance) {
			iconView.setImageDrawable(icon);
			nameView.setText(name);
			balanceView.setHint(balance);
		}

		private void setIconNameBalance(Drawable icon, String name, String balance) {
			iconView.setImageDrawable(icon);
			nameView.setText(name);
			balanceView.setText(balance);
		}

		/**
		 * A null symbol leaves the row empty. The name is the CNY label with the symbol in
		 * full-width brackets. The balance comes from the manager's currencies map, and when the
		 * symbol is absent the amount is an empty string between "Balance: " and the symbol.
		 */
		void bindCoin(String symbol) {
			if (symbol == null)
				return;
			StringBuilder sb = new StringBuilder();
			sb.append(LocaleController.getString("CNYName", R.string.CNYName)).append("（").append(symbol).append("）");

			Drawable icon = Theme2.coinDrawable;
			SendRpmResultJsonData.CurrencyBalance balance = getRedPacketController().currencies.get(symbol);
			String result = "";
			if (balance != null) {
				String strBalance = getRedPacketController().formatCents(balance.getBalance());
				result = getRedPacketController().formatAmountOrZero(symbol, strBalance);
			}
			setIconNameHint(icon, sb.toString(), LocaleController.getString("Balance", R.string.Balance) + ": " + result + " " + symbol);
		}

		/**
		 * Shows the already formatted balance as normal text, followed by the symbol.
		 */
		void bindBalance(String symbol, String balance) {
			String result = balance + " " + symbol;
			Drawable icon = Theme2.coinDrawable;
			setIconNameBalance(icon, LocaleController.getString("CNYName", R.string.CNYName) + "", result);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(44.0f), MeasureSpec.EXACTLY));
		}
	}
	/**
	 * Cell with a top divider, a column of coin row, middle divider and 40dp price row, an
	 * optional bottom divider, and a 22dp check box on the right that shows only when selected.
	 * The column's right margin of 40 keeps its content clear of the check box.
	 */
	private class CoinCellView extends FrameLayout {

		private final View topDivider;
		private final View middleDivider;
		private final View bottomDivider;
		private final LinearLayout contentLayout;
		private final CoinRowView coinItem;
		private final TextView trendView, priceView;
		private final GeneralCheckBox checkBox;

		CoinCellView(@NonNull Context context, boolean bottomLine) {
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
			// The 1dp bottom margin is added only with bottomLine, leaving room for the bottom
			// divider.
			addView(contentLayout,
					LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -2.0f, Gravity.LEFT, 0.0f, 1.0f, 40.0f, bottomLine ? 1.0f : 0.0f));
			if (bottomLine) {
				addView(bottomDivider, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 1, Gravity.BOTTOM));
			}

			coinItem = new CoinRowView(context, true, false);
			coinItem.setBackground(null);
			contentLayout.addView(coinItem);
			contentLayout.addView(middleDivider, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1, Gravity.TOP, 20, 0, 20, 0));
			FrameLayout priceRow = new FrameLayout(context);
			int horizontalPadding = AndroidUtilities.dp(20.0f);
			priceRow.setPadding(horizontalPadding, 0, horizontalPadding, 0);
			contentLayout.addView(priceRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40));
			trendView = new TextView(context);
			ThemeTextStyler.style(trendView, 1, 12.0f, "key_global_hint_label_text_color");
			// Tints the shared Theme2.trendDrawable before it is placed right of the trend text.
			Theme2.trendDrawable.setColorFilter(Theme2.getColor("key_redpacket_coin_trend_color"), PorterDuff.Mode.MULTIPLY);
			trendView.setCompoundDrawables(null, null, Theme2.trendDrawable, null);
			priceRow.addView(trendView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL));
			priceView = new TextView(context);
			ThemeTextStyler.style(priceView, 1, 12.0f, "key_global_general_text_color");
			priceRow.addView(priceView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL));
			checkBox = new GeneralCheckBox(context);
			checkBox.setVisibility(View.GONE);
			addView(checkBox, LayoutHelper.createFrame(22, 22.0f, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0.0f, 0.0f, 20.0f, 0.0f));
		}

		/**
		 * Selection shows the check box and the highlight background; deselection hides the box
		 * and removes the background.
		 */
		void setChecked(boolean checked) {
			checkBox.setChecked(checked, true);
			checkBox.setVisibility(checked ? VISIBLE : GONE);
			if (checked) {
				setBackgroundColor(Theme2.getColor("key_redpacket_coin_list_unselect_bg_color"));
			} else {
				setBackground(null);
			}
		}

		/**
		 * The coin row shows the balance or zero; the trend line shows the symbol's USD rate as
		 * "$rate/symbol", and the price line shows the balance converted to USD.
		 */
		void bind(final String symbol, String CNYBalance) {
			coinItem.bindBalance(symbol, getRedPacketController().formatAmountOrZero(symbol, CNYBalance));

			trendView.setText(String.format("$%s/%s", getRedPacketController().getExchangeRate(symbol, "USD"), symbol));
			priceView.setText(String.format("%s %s", getRedPacketController().convertToLegalOrZero("USD", symbol, CNYBalance), "USD"));
		}
	}

	/**
	 * One cell per entry in coinListData's currency balances, or none when the data or the list is
	 * null.
	 */
	private class CoinListAdapter extends RecyclerView.Adapter {
		@Override
		public int getItemCount() {
			return coinListData != null && coinListData.getCurrencyBalances() != null ? coinListData.getCurrencyBalances().size() : 0;
		}

		@Override
		public int getItemViewType(int position) {
			// Example: with 3 balances, positions 0 and 1 get type 1 and position 2 gets type 3,
			// whose cell draws a bottom divider.
			return position == getItemCount() - 1 ? 3 : 1;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int type) {
			View view;
			switch (type) {
			// default sits above case 0, so an unknown type also gets a plain empty View.
			default:
			case 0:
				view = new View(parent.getContext());
				break;
			case 1:
				view = new CoinCellView(parent.getContext(), false);
				break;
			case 3:
				view = new CoinCellView(parent.getContext(), true);
			}
			return new RecyclerListView.Holder(view);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// Cents are formatted before binding, and a cell is checked only when its symbol
			// equals sendData's symbol. A null item leaves the recycled cell showing its old
			// content.
			int viewType = getItemViewType(position);
			if (viewType == 1 || viewType == 3) {
				CoinCellView cell = (CoinCellView) holder.itemView;
				SendRpmResultJsonData.CurrencyBalance item = coinListData.getCurrencyBalances().get(position);
				if (item != null) {
					String cnyBalance = getRedPacketController().formatCents(item.getBalance());
					cell.bind(item.getSymbol(), String.valueOf(cnyBalance));
					if (sendData.getSymbol() != null) {
						cell.setChecked(sendData.getSymbol().equals(item.getSymbol()));
					} else {
						cell.setChecked(false);
					}
				}
			}
		}
	}
}
