package org.welnovel.ui.wallet;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Base64;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.messenger.databinding.ActivityCreateQrcodeToReceiveBinding;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.walletactivities.ReceiveMoneySettingFragment;
import org.welnovel.ui.components.ResultCallback;
import org.welnovel.ui.components.qrCode.QrCodeLogoUtils;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import hppz.izmzo.tezssysh.R;
import org.welnovel.messenger.wallet.PayOrderInfo;

/**
 * The user's collection code: a "PotatoPay:" QR code that another user scans to pay him. It
 * carries a PayOrderInfo (his user id and access hash, the amount and remark set with its amount
 * setting link, ReceiveMoneySettingFragment), sealed the way the scanner
 * (WalletUtilsKt.handlePayQrResult) opens it.
 */
public class CollectQrCodeActivity extends BaseFragment {

    private static final String PAY_KEY = "AES_KEY_16_CHARS";
    /** The prefix the scanner looks for (WalletUtilsKt.getPayPrefix). */
    private static final String PAY_PREFIX = "PotatoPay:";

    private ActivityCreateQrcodeToReceiveBinding binding;
    /** What the amount setting writes back: "amount" and "remark". */
    private Bundle amountArgs;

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

        binding = ActivityCreateQrcodeToReceiveBinding.inflate(LayoutInflater.from(context));
        binding.getRoot().setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        fragmentView = binding.getRoot();

        TLRPC.User user = getUserConfig().getCurrentUser();
        AvatarDrawable avatarDrawable = new AvatarDrawable();
        avatarDrawable.setInfo(user);
        binding.avatar.setRoundRadius(AndroidUtilities.dp(24));
        binding.avatar.setImageDrawable(avatarDrawable);
        binding.tvTitle.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        binding.tvTitle.setText(UserObject.getUserName(user));
        binding.tvMoney.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        binding.tvRemark.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText"));
        // The amount setting link: the amount (and a remark) the code then asks for.
        binding.tvAmountSetting.setTextColor(Theme2.getColor("windowBackgroundWhiteBlueText"));
        binding.tvAmountSetting.setText(LocaleController.getString("AmountSetting", R.string.AmountSetting));
        binding.tvAmountSetting.setOnClickListener(v -> {
            amountArgs = new Bundle();
            presentFragment(new ReceiveMoneySettingFragment(amountArgs));
        });
        showCode(user, 0, "");
        return fragmentView;
    }

    /** Back from the amount setting: the code asks for the amount set there. */
    @Override
    public void onResume() {
        super.onResume();
        if (binding != null && amountArgs != null && amountArgs.containsKey("amount")) {
            float amount = amountArgs.getFloat("amount");
            String remark = amountArgs.getString("remark", "");
            binding.tvMoney.setVisibility(View.VISIBLE);
            binding.tvMoney.setText(String.format(java.util.Locale.ROOT, "%.2f", amount));
            binding.tvRemark.setVisibility(remark.isEmpty() ? View.GONE : View.VISIBLE);
            binding.tvRemark.setText(remark);
            showCode(getUserConfig().getCurrentUser(), amount, remark);
        }
    }

    private void showCode(TLRPC.User user, float amount, String remark) {
        QrCodeLogoUtils.createQrCode(getParentActivity(), collectLink(user, amount, remark), 1, AndroidUtilities.dp(240), null, new ResultCallback<Bitmap>() {
            @Override
            public void onResult(Bitmap code) {
                binding.qrCode.setImageBitmap(code);
            }
        });
    }

    /** The code's text: the pay prefix and the sealed order, or null without a user. */
    private String collectLink(TLRPC.User user, float amount, String remark) {
        if (user == null) {
            return null;
        }
        PayOrderInfo info = new PayOrderInfo();
        info.userId = user.id;
        info.phoneNumberHash = user.access_hash;
        info.amount = amount;
        info.tips = remark;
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
