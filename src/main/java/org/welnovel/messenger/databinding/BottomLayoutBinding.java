/*
 * Gives callers typed, final references to the child views of a layout whose root is a FrameLayout
 * holding relative layouts, Lottie animation views, text views and dot counter views. An instance
 * comes only from inflate, which builds the view tree and hands its root to bind, or from bind
 * called on an existing tree. bind finds each child by id and passes them all to the private
 * constructor, so a binding stays tied to the one tree it was built from. If any expected child is
 * absent, bind throws instead of returning a partly filled binding.
 */
package org.welnovel.messenger.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;

import hppz.izmzo.tezssysh.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.welnovel.ui.myviews.DotCounterView;

public final class BottomLayoutBinding implements ViewBinding {

    /**
     * Kept private and exposed through both getRootLayout and getRoot, which return this same
     * object under two different static types.
     */
    @NonNull
    private final FrameLayout rootView;
    @NonNull
    public final RelativeLayout bottomLayoutChat;
    @NonNull
    public final RelativeLayout bottomLayoutGame;
    @NonNull
    public final View bottomLine;
    /**
     * Filled from id dot_chat; the three dot counter fields put the section name before Dot while
     * their ids start with dot_, which matters when tracing a field back to the layout.
     */
    @NonNull
    public final DotCounterView chatDot;
    @NonNull
    public final DotCounterView digitalWalletDot;
    @NonNull
    public final DotCounterView gameDot;
    @NonNull
    public final LottieAnimationView imageChat;
    @NonNull
    public final LottieAnimationView imageContact;
    @NonNull
    public final LottieAnimationView imageDigitalWallet;
    @NonNull
    public final LottieAnimationView imageDiscovery;
    @NonNull
    public final LottieAnimationView imageGame;
    @NonNull
    public final RelativeLayout layoutContact;
    /**
     * Spelled as the id layout_dicovery it is bound from; renaming only the field keeps bind
     * working, but renaming the id also requires changing the lookup in bind.
     */
    @NonNull
    public final RelativeLayout layoutDicovery;
    @NonNull
    public final RelativeLayout layoutDigitalWallet;
    @NonNull
    public final TextView textChat;
    @NonNull
    public final TextView textContact;
    @NonNull
    public final TextView textDigitalWallet;
    @NonNull
    public final TextView textDiscovery;
    @NonNull
    public final TextView textGame;
    /**
     * Bound from id unReadCount, and the next field from unReadCount_moment; these two ids use
     * camel case, unlike the other ids in this layout.
     */
    @NonNull
    public final DotCounterView unReadCount;
    @NonNull
    public final DotCounterView unReadCountMoment;

    /**
     * Private, so instances come only from bind, which reaches this call only after checking that
     * each argument is a non-null view found under the root.
     */
    private BottomLayoutBinding(@NonNull FrameLayout rootView, @NonNull RelativeLayout bottomLayoutChat,
                                @NonNull RelativeLayout bottomLayoutGame, @NonNull View bottomLine, @NonNull DotCounterView chatDot,
                                @NonNull DotCounterView digitalWalletDot, @NonNull DotCounterView gameDot,
                                @NonNull LottieAnimationView imageChat, @NonNull LottieAnimationView imageContact,
                                @NonNull LottieAnimationView imageDigitalWallet, @NonNull LottieAnimationView imageDiscovery,
                                @NonNull LottieAnimationView imageGame, @NonNull RelativeLayout layoutContact,
                                @NonNull RelativeLayout layoutDicovery, @NonNull RelativeLayout layoutDigitalWallet,
                                @NonNull TextView textChat, @NonNull TextView textContact, @NonNull TextView textDigitalWallet,
                                @NonNull TextView textDiscovery, @NonNull TextView textGame, @NonNull DotCounterView unReadCount,
                                @NonNull DotCounterView unReadCountMoment) {
        this.rootView = rootView;
        this.bottomLayoutChat = bottomLayoutChat;
        this.bottomLayoutGame = bottomLayoutGame;
        this.bottomLine = bottomLine;
        this.chatDot = chatDot;
        this.digitalWalletDot = digitalWalletDot;
        this.gameDot = gameDot;
        this.imageChat = imageChat;
        this.imageContact = imageContact;
        this.imageDigitalWallet = imageDigitalWallet;
        this.imageDiscovery = imageDiscovery;
        this.imageGame = imageGame;
        this.layoutContact = layoutContact;
        this.layoutDicovery = layoutDicovery;
        this.layoutDigitalWallet = layoutDigitalWallet;
        this.textChat = textChat;
        this.textContact = textContact;
        this.textDigitalWallet = textDigitalWallet;
        this.textDiscovery = textDiscovery;
        this.textGame = textGame;
        this.unReadCount = unReadCount;
        this.unReadCountMoment = unReadCountMoment;
    }

    /**
     * Same object as getRoot, typed as FrameLayout so callers can use FrameLayout methods without
     * a cast.
     */
    @NonNull
    public FrameLayout getRootLayout() {
        return rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the inflater has no container to build the root's layout parameters
     * against; use the three-argument form when the target container is known.
     */
    @NonNull
    public static BottomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                              boolean attachToParent) {
        // Always inflates unattached, even when attachToParent is true, so the returned view is
        // the inflated root itself rather than the parent; passing parent still lets the inflater
        // create layout parameters suited to it.
        View root = inflater.inflate(R.layout.module_bottom_layout, parent, false);
        // attachToParent true with a null parent calls addView on null and throws
        // NullPointerException, so that combination needs a real parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomLayoutBinding bind(@NonNull View rootView) {
        // Looks up every required child view; the first one missing breaks out and is reported by its id.
        int id;
        // id is set before each lookup and read only after a break, so an early exit leaves it
        // holding the id that was not found; a full pass returns from inside the block and never
        // reaches the throw.
        missingId: {
            id = R.id.bottom_layout_chat;
            // findChildViewById is generic, so its result is cast to the declared local type on
            // assignment; a view with the right id but another class throws ClassCastException
            // here instead of being reported as missing.
            RelativeLayout bottomLayoutChat = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayoutChat == null) {
                break missingId;
            }

            // Lookups follow the alphabetical order of the id names, and the first absent id ends
            // the scan; if dot_game and text_game were both missing, only dot_game would be named
            // in the message.
            id = R.id.bottom_layout_game;
            RelativeLayout bottomLayoutGame = ViewBindings.findChildViewById(rootView, id);
            if (bottomLayoutGame == null) {
                break missingId;
            }

            id = R.id.bottom_line;
            View bottomLine = ViewBindings.findChildViewById(rootView, id);
            if (bottomLine == null) {
                break missingId;
            }

            id = R.id.dot_chat;
            DotCounterView chatDot = ViewBindings.findChildViewById(rootView, id);
            if (chatDot == null) {
                break missingId;
            }

            id = R.id.dot_digital_wallet;
            DotCounterView digitalWalletDot = ViewBindings.findChildViewById(rootView, id);
            if (digitalWalletDot == null) {
                break missingId;
            }

            id = R.id.dot_game;
            DotCounterView gameDot = ViewBindings.findChildViewById(rootView, id);
            if (gameDot == null) {
                break missingId;
            }

            id = R.id.image_chat;
            LottieAnimationView imageChat = ViewBindings.findChildViewById(rootView, id);
            if (imageChat == null) {
                break missingId;
            }

            id = R.id.image_contact;
            LottieAnimationView imageContact = ViewBindings.findChildViewById(rootView, id);
            if (imageContact == null) {
                break missingId;
            }

            id = R.id.image_digital_wallet;
            LottieAnimationView imageDigitalWallet = ViewBindings.findChildViewById(rootView, id);
            if (imageDigitalWallet == null) {
                break missingId;
            }

            id = R.id.image_discovery;
            LottieAnimationView imageDiscovery = ViewBindings.findChildViewById(rootView, id);
            if (imageDiscovery == null) {
                break missingId;
            }

            id = R.id.image_game;
            LottieAnimationView imageGame = ViewBindings.findChildViewById(rootView, id);
            if (imageGame == null) {
                break missingId;
            }

            id = R.id.layout_contact;
            RelativeLayout layoutContact = ViewBindings.findChildViewById(rootView, id);
            if (layoutContact == null) {
                break missingId;
            }

            id = R.id.layout_dicovery;
            RelativeLayout layoutDicovery = ViewBindings.findChildViewById(rootView, id);
            if (layoutDicovery == null) {
                break missingId;
            }

            id = R.id.layout_digital_wallet;
            RelativeLayout layoutDigitalWallet = ViewBindings.findChildViewById(rootView, id);
            if (layoutDigitalWallet == null) {
                break missingId;
            }

            id = R.id.text_chat;
            TextView textChat = ViewBindings.findChildViewById(rootView, id);
            if (textChat == null) {
                break missingId;
            }

            id = R.id.text_contact;
            TextView textContact = ViewBindings.findChildViewById(rootView, id);
            if (textContact == null) {
                break missingId;
            }

            id = R.id.text_digital_wallet;
            TextView textDigitalWallet = ViewBindings.findChildViewById(rootView, id);
            if (textDigitalWallet == null) {
                break missingId;
            }

            id = R.id.text_discovery;
            TextView textDiscovery = ViewBindings.findChildViewById(rootView, id);
            if (textDiscovery == null) {
                break missingId;
            }

            id = R.id.text_game;
            TextView textGame = ViewBindings.findChildViewById(rootView, id);
            if (textGame == null) {
                break missingId;
            }

            id = R.id.unReadCount;
            DotCounterView unReadCount = ViewBindings.findChildViewById(rootView, id);
            if (unReadCount == null) {
                break missingId;
            }

            id = R.id.unReadCount_moment;
            DotCounterView unReadCountMoment = ViewBindings.findChildViewById(rootView, id);
            if (unReadCountMoment == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the cast assumes the layout's root element
            // is a FrameLayout and throws ClassCastException otherwise, after all the children
            // were already found.
            return new BottomLayoutBinding((FrameLayout) rootView, bottomLayoutChat, bottomLayoutGame,
                    bottomLine, chatDot, digitalWalletDot, gameDot, imageChat, imageContact,
                    imageDigitalWallet, imageDiscovery, imageGame, layoutContact, layoutDicovery,
                    layoutDigitalWallet, textChat, textContact, textDigitalWallet, textDiscovery,
                    textGame, unReadCount, unReadCountMoment);
        }
        // getResourceName turns the numeric id held from the failed lookup into its
        // package:type/entry form, so the message names the missing view instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
