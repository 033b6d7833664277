package org.welnovel.ui.wallet;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.ResultCallback;
import org.welnovel.ui.components.qrCode.QrCodeLogoUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import hppz.izmzo.tezssysh.R;
import ic.PayOrderInfo;

/**
 * The user's collection code: a "PotatoPay:" QR code that another user scans to pay him. It
 * carries a PayOrderInfo (his user id and access hash, no amount), sealed the way the scanner
 * (WalletUtilsKt.handlePayQrResult) opens it.
 */
public class CollectQrCodeActivity extends BaseFragment {

    private static final String PAY_KEY = "AES_KEY_16_CHARS";
    /** The prefix the scanner looks for (WalletUtilsKt.getPayPrefix). */
    private static final String PAY_PREFIX = "PotatoPay:";

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("CollectionCode", R.string.CollectionCode));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        fragmentView = layout;

        TLRPC.User user = getUserConfig().getCurrentUser();
        TextView nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        nameView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        nameView.setGravity(Gravity.CENTER);
        nameView.setText(UserObject.getUserName(user));
        layout.addView(nameView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 32, 0, 16));

        ImageView codeView = new ImageView(context);
        int size = AndroidUtilities.dp(240);
        QrCodeLogoUtils.createQrCode(context, collectLink(user), 1, size, null, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap code) {
                codeView.setImageBitmap(code);
            }
        });
        layout.addView(codeView, LayoutHelper.createLinear(240, 240, Gravity.CENTER_HORIZONTAL));
        return fragmentView;
    }

    /** The code's text: the pay prefix and the sealed order, or null without a user. */
    private String collectLink(TLRPC.User user) {
        if (user == null) {
            return null;
        }
        PayOrderInfo info = new PayOrderInfo();
        info.userId = user.id;
        info.phoneNumberHash = user.access_hash;
        byte[] json = AndroidUtilities.toJson(info).getBytes(StandardCharsets.UTF_8);
        // no padding: the order is filled up with zero bytes to whole blocks, which the scanner drops
        byte[] data = new byte[(json.length + 15) / 16 * 16];
        System.arraycopy(json, 0, data, 0, json.length);
        try {
            byte[] key = PAY_KEY.getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
            return PAY_PREFIX + Base64.encodeToString(cipher.doFinal(data), Base64.NO_WRAP);
        } catch (Exception e) {
            FileLog.e(e);
            return null;
        }
    }
}
