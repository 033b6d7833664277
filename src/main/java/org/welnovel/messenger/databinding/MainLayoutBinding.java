/*
 * Binds the main screen layout, including two embedded welcome panels that each get their own
 * nested binding. bind checks each required view in turn, wraps the two panel roots in their
 * binding types as it reaches them, and constructs the instance only once every lookup has
 * succeeded. Both inflate overloads route through the same bind, so either entry point gets the
 * same checks and the same failure message.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.messenger.R;

import org.welnovel.ui.bottombar.BottomBar;
import org.welnovel.ui.components.SnackView;
import org.welnovel.ui.myviews.MainViewPager;

public final class MainLayoutBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BottomBar bottomBar;

    @NonNull
    public final View divider;

    @NonNull
    public final TextView switchAccountHint;

    @NonNull
    public final SnackView undoView;

    @NonNull
    public final MainViewPager viewPager;

    /**
     * Nested binding for an included panel; the panel's inner views are reached through this
     * object rather than through fields of this class.
     */
    @NonNull
    public final WelcomeWalletBinding welcomePtWalletView;

    @NonNull
    public final WelcomeWeb3Binding welcomeWeb3WalletView;

    @NonNull
    public final View walletBg;

    /**
     * Parameter names differ from the fields they fill: bottomBarLayout goes to bottomBar, and the
     * two welcome parameters go to welcomePtWalletView and welcomeWeb3WalletView.
     */
    private MainLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull BottomBar bottomBarLayout,
                              @NonNull View divider, @NonNull TextView switchAccountHint,
                              @NonNull SnackView undoView, @NonNull MainViewPager viewPager,
                              @NonNull WelcomeWalletBinding viewWelcomePtWallet,
                              @NonNull WelcomeWeb3Binding viewWelcomeWeb3Wallet, @NonNull View walletBg) {
        this.rootView = rootView;
        this.bottomBar = bottomBarLayout;
        this.divider = divider;
        this.switchAccountHint = switchAccountHint;
        this.undoView = undoView;
        this.viewPager = viewPager;
        this.welcomePtWalletView = viewWelcomePtWallet;
        this.welcomeWeb3WalletView = viewWelcomeWeb3Wallet;
        this.walletBg = walletBg;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static MainLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with false so the inflated root, not the parent, reaches bind; parent must be
        // non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.main_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MainLayoutBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // The view with id bottomBarLayout is stored in the field bottomBar.
            id = R.id.bottomBarLayout;
            BottomBar bottomBar = ViewBindings.findChildViewById(rootView, R.id.bottomBarLayout);
            if (bottomBar == null) {
                break missingId;
            }

            id = R.id.divider;
            View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
            if (divider == null) {
                break missingId;
            }

            id = R.id.switchAccountHint;
            TextView switchAccountHint = ViewBindings.findChildViewById(rootView, R.id.switchAccountHint);
            if (switchAccountHint == null) {
                break missingId;
            }

            id = R.id.undoView;
            SnackView undoView = ViewBindings.findChildViewById(rootView, R.id.undoView);
            if (undoView == null) {
                break missingId;
            }

            id = R.id.viewPager;
            MainViewPager viewPager = ViewBindings.findChildViewById(rootView, R.id.viewPager);
            if (viewPager == null) {
                break missingId;
            }

            // The panel root is first found as a plain View by its id in this layout, then handed
            // to WelcomeWalletBinding.bind to resolve the views inside it.
            id = R.id.view_welcome_pt_wallet;
            View viewWelcomePtWallet = ViewBindings.findChildViewById(rootView, R.id.view_welcome_pt_wallet);
            if (viewWelcomePtWallet == null) {
                break missingId;
            }
            // This nested bind runs before the later lookups, so if wallet_bg is missing the
            // exception below is still thrown and this result goes unused.
            WelcomeWalletBinding welcomePtWalletView = WelcomeWalletBinding.bind(viewWelcomePtWallet);

            id = R.id.view_welcome_web3_wallet;
            View viewWelcomeWeb3Wallet = ViewBindings.findChildViewById(rootView, R.id.view_welcome_web3_wallet);
            if (viewWelcomeWeb3Wallet == null) {
                break missingId;
            }
            WelcomeWeb3Binding welcomeWeb3WalletView = WelcomeWeb3Binding.bind(viewWelcomeWeb3Wallet);

            id = R.id.wallet_bg;
            View walletBg = ViewBindings.findChildViewById(rootView, R.id.wallet_bg);
            if (walletBg == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeed; the cast requires the root to be a
            // ConstraintLayout.
            return new MainLayoutBinding((ConstraintLayout) rootView, bottomBar, divider,
                    switchAccountHint, undoView, viewPager, welcomePtWalletView,
                    welcomeWeb3WalletView, walletBg);
        }
        // Reports the first failed lookup by its resource name, such as package:id/wallet_bg.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
