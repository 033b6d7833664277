/*
 * Maps each data-binding layout resource id to its binding class, and maps the tag a layout's root
 * view carries back to the id. The static block fills both tables once, when the class loads, and
 * does it through add, so the two tables agree entry for entry. getDataBinder first rejects ids it
 * does not know. It then checks that the view's tag belongs to the requested layout, and only
 * after that builds the binding by reflection from the class name. getLayoutId does the reverse
 * lookup, from a tag to a layout id.
 */
package org.welnovel.messenger;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import hppz.izmzo.tezssysh.R;

/**
 * The project's map from a data-binding layout to the binding class made for it, which DataBindingUtil inflates
 * and binds through. A binding class is looked up by name, so a layout whose class is not built yet gives an
 * IllegalStateException that names it instead of a missing class at compile time.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout resource id to the fully qualified name of its binding class; only
     * getDataBinder reads it.
     */
    private static final Map<Integer, String> BINDING_CLASSES = new HashMap<>();
    /**
     * The reverse table, from root-view tag to layout id. getDataBinder uses it to check a view
     * and getLayoutId uses it to answer; a tag reads like "layout/activity_transfer_0".
     */
    private static final Map<String, Integer> LAYOUTS_BY_TAG = new HashMap<>();

    static {
        // Each entry pairs a layout with the class getDataBinder loads by name. The name string
        // given here must match the resource's own name, because only that string forms the tag
        // that is expected. A second add for the same id replaces its class name.
        add(R.layout.actionbar_dialog_select_layout, "actionbar_dialog_select_layout", "org.welnovel.messenger.databinding.DeleteBarBinding");
        add(R.layout.activity_add_focus, "activity_add_focus", "org.welnovel.messenger.databinding.ActivityAddFocusBindingImpl");
        add(R.layout.activity_asset_detail, "activity_asset_detail", "org.welnovel.messenger.databinding.ActivityAssetDetailBindingImpl");
        add(R.layout.activity_buy_coin, "activity_buy_coin", "org.welnovel.messenger.databinding.WalletOrderBinding");
        add(R.layout.activity_charge, "activity_charge", "org.welnovel.messenger.databinding.WalletChargeBinding");
        add(R.layout.activity_coin_k_line, "activity_coin_k_line", "org.welnovel.messenger.databinding.WalletAssetDetailBinding");
        add(R.layout.activity_confirm_payment_buy_coin, "activity_confirm_payment_buy_coin", "org.welnovel.messenger.databinding.OrderDetailBinding");
        add(R.layout.activity_edit_online_status_layout, "activity_edit_online_status_layout", "org.welnovel.messenger.databinding.NameEditBinding");
        add(R.layout.activity_match, "activity_match", "org.welnovel.messenger.databinding.DoorViewBinding");
        add(R.layout.activity_my_asset, "activity_my_asset", "org.welnovel.messenger.databinding.WalletAssetsBinding");
        add(R.layout.activity_nearby_complete_profile, "activity_nearby_complete_profile", "org.welnovel.messenger.databinding.ActivityNearbyCompleteProfileBindingImpl");
        add(R.layout.activity_wallet_main, "activity_wallet_main", "org.welnovel.messenger.databinding.WalletMainBinding2");
        add(R.layout.activity_withdraw, "activity_withdraw", "org.welnovel.messenger.databinding.WalletWithdrawBinding");
        add(R.layout.backup_mnemonic_activity, "backup_mnemonic_activity", "org.welnovel.messenger.databinding.ActivityBackupMnemonicBindingImpl");
        add(R.layout.bottom_sheet_list_select, "bottom_sheet_list_select", "org.welnovel.messenger.databinding.WalletDoneBinding");
        add(R.layout.item_add_focus, "item_add_focus", "org.welnovel.messenger.databinding.ItemAddFocusBindingImpl");
        add(R.layout.item_buy_coin_rate_text, "item_buy_coin_rate_text", "org.welnovel.messenger.databinding.BuyCoinRateTextBindingImpl");
        add(R.layout.buy_coin_asset, "buy_coin_asset", "org.welnovel.messenger.databinding.CoinBinding");
        add(R.layout.currency_picker_layout, "currency_picker_layout", "org.welnovel.messenger.databinding.WalletListBinding");
        add(R.layout.dialog_pay_type_select, "dialog_pay_type_select", "org.welnovel.messenger.databinding.PayTypeListBinding");
        add(R.layout.fast_buy_coin, "fast_buy_coin", "org.welnovel.messenger.databinding.BuyCoinPayBinding");
        add(R.layout.item_currency_picker, "item_currency_picker", "org.welnovel.messenger.databinding.ItemCurrencyPickerBindingImpl");
        add(R.layout.item_dialog_pay_type_select, "item_dialog_pay_type_select", "org.welnovel.messenger.databinding.ItemDialogPayTypeSelectBindingImpl");
        add(R.layout.item_select_address, "item_select_address", "org.welnovel.messenger.databinding.WalletItemBinding");
        add(R.layout.item_select_buy_coin_pay_type, "item_select_buy_coin_pay_type", "org.welnovel.messenger.databinding.ItemSelectBuyCoinPayTypeBindingImpl");
        add(R.layout.new_wallet_asset, "new_wallet_asset", "org.welnovel.messenger.databinding.WalletAssetBinding2");
        add(R.layout.quote_item_layout, "quote_item_layout", "org.welnovel.messenger.databinding.QuoteItemBindingImpl");
        add(R.layout.quotes_activity_layout, "quotes_activity_layout", "org.welnovel.messenger.databinding.WalletFilterBinding");
        add(R.layout.wallet_ad_banner_asset, "wallet_ad_banner_asset", "org.welnovel.messenger.databinding.AdBannerBinding");
        add(R.layout.wallet_asset, "wallet_asset", "org.welnovel.messenger.databinding.WalletAssetBindingImpl");
        add(R.layout.wallet_asset_bak, "wallet_asset_bak", "org.welnovel.messenger.databinding.WalletHomeBinding");
        add(R.layout.wallet_focus_main, "wallet_focus_main", "org.welnovel.messenger.databinding.WalletProfileBinding");
        add(R.layout.activity_wallet_setting, "activity_wallet_setting", "org.welnovel.messenger.databinding.WalletSettingBindingImpl");
        add(R.layout.activity_wallet_password_setting, "activity_wallet_password_setting", "org.welnovel.messenger.databinding.WalletPasswordSettingBindingImpl");
        add(R.layout.item_asset, "item_asset", "org.welnovel.messenger.databinding.AssetItemBindingImpl");
        add(R.layout.buy_coin_asset_container, "buy_coin_asset_container", "org.welnovel.messenger.databinding.BuyCoinAssetContainerBindingImpl");
        add(R.layout.item_wallet_focus_main, "item_wallet_focus_main", "org.welnovel.messenger.databinding.ItemWalletFocusMainBindingImpl");
        add(R.layout.wallet_assets_list, "wallet_assets_list", "org.welnovel.messenger.databinding.WalletAssetsListBindingImpl");
        add(R.layout.wallet_function_main, "wallet_function_main", "org.welnovel.messenger.databinding.WalletFunctionMainBindingImpl");
        add(R.layout.activity_wallet_address, "activity_wallet_address", "org.welnovel.messenger.databinding.WalletAddressBindingImpl");
        add(R.layout.wallet_login_activity, "wallet_login_activity", "org.welnovel.messenger.databinding.WalletLoginActivityBindingImpl");
        add(R.layout.item_buyable_coin_type, "item_buyable_coin_type", "org.welnovel.messenger.databinding.ItemBuyableCoinTypeBindingImpl");
        add(R.layout.bank_info_item, "bank_info_item", "org.welnovel.messenger.databinding.BankInfoItemBindingImpl");
        add(R.layout.item_fast_coin_select, "item_fast_coin_select", "org.welnovel.messenger.databinding.ItemFastCoinSelectBindingImpl");
        add(R.layout.item_pay_type_icon, "item_pay_type_icon", "org.welnovel.messenger.databinding.PayTypeIconBindingImpl");
        add(R.layout.activity_transfer, "activity_transfer", "org.welnovel.messenger.databinding.TransferActivityBindingImpl");
    }

    /**
     * Records both directions for one layout: for the name "wallet_asset" the tag key becomes
     * "layout/wallet_asset_0", which maps back to the same id.
     */
    private static void add(int layoutId, String layoutName, String bindingClass) {
        BINDING_CLASSES.put(layoutId, bindingClass);
        LAYOUTS_BY_TAG.put("layout/" + layoutName + "_0", layoutId);
    }

    /**
     * Returns null for a layout id that has no class in the table; for a known id it either
     * returns a new binding or throws, and never returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        String className = BINDING_CLASSES.get(layoutId);
        if (className == null) {
            return null;
        }
        // A known layout needs its root view tagged; an untagged view stops here with a
        // RuntimeException before any class is loaded.
        Object tag = view.getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        // The tag must be a key of the table and must point to this very id, so a view inflated
        // from one layout cannot be bound with another layout's class; a tag that is not a String
        // never matches a key. containsKey runs first, so the Integer from get is never null when
        // it is unboxed for the comparison with the int id.
        if (!LAYOUTS_BY_TAG.containsKey(tag) || LAYOUTS_BY_TAG.get(tag) != layoutId) {
            throw new IllegalArgumentException("The tag for " + view.getResources().getResourceEntryName(layoutId) + " is invalid. Received: " + tag);
        }
        try {
            // The class needs a public constructor that takes exactly a DataBindingComponent and a
            // View, and they are passed in that order.
            Constructor<?> constructor = Class.forName(className).getConstructor(DataBindingComponent.class, View.class);
            return (ViewDataBinding) constructor.newInstance(bindingComponent, view);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Binding class " + className + " cannot be made", e);
        }
    }

    /**
     * Gives 0 for a null tag or one not in the table: "layout/unknown_0" gives 0, while
     * "layout/activity_transfer_0" gives the id of R.layout.activity_transfer.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Looked up as an Integer so that a tag that is absent turns into 0 instead of unboxing
        // null.
        Integer layoutId = LAYOUTS_BY_TAG.get(tag);
        return layoutId == null ? 0 : layoutId;
    }
}
