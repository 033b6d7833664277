/*
 * Builds a screen of four intro cards (group, super group, game group and anonymous group), and
 * tapping a card opens the matching creation screen. createView sets up the action bar and wraps
 * an IntroView in a FrameLayout. IntroView inflates the card layout and fills the outer fragment's
 * view fields, so createView attaches click listeners only after that constructor has run. The
 * game-group card is shown or hidden from the user config gameGroupEnabled flag, both when the
 * view is built and on each userConfigUpdated notification. The observer registered in createView
 * is removed in onFragmentDestroy.
 */
package org.welnovel.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;


import app.potato.android.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;

public class CreateGroupFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
    /**
     * This view field and all of the card fields below are assigned inside IntroView.initViews, so
     * they stay null until createView has constructed the IntroView.
     */
    private ImageView groupImage;
    private ImageView groupTitleImage;
    private LinearLayout groupIntroLayout;
    private TextView groupTitle;
    private TextView groupIntro1;
    private TextView groupIntro2;
    private TextView groupIntro3;
    private TextView groupIntro4;
    private TextView groupIntroCreate;

    private ImageView superGroupImage;
    private LinearLayout superGroupIntroLayout;
    private TextView superGroupTitle;
    private ImageView superGroupTitleImage;
    private TextView superGroupIntro1;
    private TextView superGroupIntro2;
    private TextView superGroupIntro3;
    private TextView superGroupIntro4;
    private TextView superGroupIntro5;
    private TextView superGroupIntroCreate;

    private ImageView gameGroupImage;
    private LinearLayout gameGroupIntroLayout;
    private TextView gameGroupTitle;
    private ImageView gameGroupTitleImage;
    private TextView gameGroupIntro1;
    private TextView gameGroupIntro2;
    private TextView gameGroupIntro3;
    private TextView gameGroupIntro4;
    private TextView gameGroupIntro5;
    private TextView gameGroupIntroCreate;

    private ImageView anonymousGroupImage;
    private LinearLayout anonymousGroupIntroLayout;
    private TextView anonymousGroupTitle;
    private ImageView anonymousGroupTitleImage;
    private TextView anonymousGroupIntro1;
    private TextView anonymousGroupIntro2;
    private TextView anonymousGroupIntro3;
    private TextView anonymousGroupIntro4;
    private TextView anonymousGroupIntro5;
    private TextView anonymousGroupIntroCreate;

    /**
     * Root view returned from createView, which holds the single IntroView filling it.
     */
    private FrameLayout container;
    private CreateGroupFragment.IntroView introView;

    public CreateGroupFragment( ) {
        super();
    }

    /**
     * The clicked view is ignored; the keyboard is hidden first, then a GroupCreateActivity with
     * no arguments is pushed.
     */
    private void openCreateGroup(View v) {
        AndroidUtilities.hideKeyboard(getParentActivity());
        presentFragment(new GroupCreateActivity());
    }
    private void openCreateSuperGroup(View v) {
        AndroidUtilities.hideKeyboard(getParentActivity());
        Bundle bundle = new Bundle();
        // The receiving screen must read this exact key, spelling included, for the flag to take
        // effect.
        bundle.putBoolean("IsSupperGroup", true);
        presentFragment(new GroupCreateActivity(bundle));
    }
    private void openCreateGameGroup(View v) {
        AndroidUtilities.hideKeyboard(getParentActivity());
        Bundle bundle = new Bundle();
        // Same target screen as the super-group card, told apart only by which boolean key the
        // bundle carries.
        bundle.putBoolean("IsGameGroup", true);
        presentFragment(new GroupCreateActivity(bundle));
    }
  private void openCreateAnonymousGroup(View v) {
        AndroidUtilities.hideKeyboard(getParentActivity());
        Bundle bundle = new Bundle();
        // The key starts with a lower-case letter, unlike the other two, and the bundle goes to a
        // different screen class.
        bundle.putBoolean("isAnonymousGroup", true);

        presentFragment(new AnonymousGroupCreateActivity(bundle));
    }

    /**
     * Inner (non-static) view, so it can write the fragment's fields directly while inflating.
     */
    private class IntroView extends FrameLayout{

        public IntroView(@NonNull Context context) {
            super(context);
            // A clickable frame consumes touches that no card handles, so they do not fall through
            // to views behind it.
            setClickable(true);
            initViews(context);
        }

        private void initViews(Context context){
            // With a non-null root and no attach flag, inflate attaches the layout to this
            // IntroView and returns the root itself, which is why view can be cast to ViewGroup
            // for setDotIcons at the end.
            View view = LayoutInflater.from(context).inflate(R.layout.group_intro_layout, this);

            // Colours come from Theme2 keys, while the night-only drawables are swapped in further
            // down.
            setBackgroundColor(Theme2.getColor("key_group_intro_layout"));

            groupTitle = view.findViewById(R.id.tv_group_title);
            groupTitle.setText(LocaleController.getString("GroupIntroTitle", R.string.GroupIntroTitle));
            groupTitle.setTextColor(Theme2.getColor("key_group_intro_title"));
            groupTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            groupIntroLayout = view.findViewById(R.id.tv_group_intro_layout);

            groupImage = view.findViewById(R.id.tv_group_image);
            groupTitleImage = view.findViewById(R.id.tv_group_title_image);
            groupTitleImage.setColorFilter(Theme2.getColor("key_group_image_title"), PorterDuff.Mode.SRC_IN);
            // One Drawable instance is shared by every dot icon found later, so the tint set on it
            // applies to all of them at once.
            Drawable dot = context.getDrawable(R.drawable.slide_dot_small);
            dot.setColorFilter(Theme2.getColor("key_global_light_color"), PorterDuff.Mode.SRC_IN);
            dot.setBounds(0, 0, AndroidUtilities.dp(7), AndroidUtilities.dp(7));;
            groupIntro1 = view.findViewById(R.id.tv_group_intro1);
            groupIntro1.setText(LocaleController.getString("GroupIntroText1", R.string.GroupIntroText1));
            groupIntro1.setTextColor(Theme2.getColor("key_group_intro_text"));
            groupIntro2 = view.findViewById(R.id.tv_group_intro2);
            groupIntro2.setText(LocaleController.getString("GroupIntroText2", R.string.GroupIntroText2));
            groupIntro2.setTextColor(Theme2.getColor("key_group_intro_text"));
            groupIntro3 = view.findViewById(R.id.tv_group_intro3);
            groupIntro3.setText(LocaleController.getString("GroupIntroText3", R.string.GroupIntroText3));
            groupIntro3.setTextColor(Theme2.getColor("key_group_intro_text"));
            groupIntro4 = view.findViewById(R.id.tv_group_intro4);
            groupIntro4.setText(LocaleController.getString("GroupIntroText4", R.string.GroupIntroText4));
            groupIntro4.setTextColor(Theme2.getColor("key_group_intro_text"));

            // The plain group button reads its text colour from the channel key, whereas the other
            // three create buttons use key_group_intro_create.
            groupIntroCreate = view.findViewById(R.id.tv_group_intro_create);
            groupIntroCreate.setText(LocaleController.getString("GroupIntroCreate", R.string.GroupIntroCreate));
            groupIntroCreate.setTextColor(Theme2.getColor("key_channel_intro_create"));

            superGroupImage = view.findViewById(R.id.tv_super_group_image);
            superGroupIntroLayout = view.findViewById(R.id.tv_super_group_intro_layout);
            superGroupTitle = view.findViewById(R.id.tv_super_group_title);
            superGroupTitle.setText(LocaleController.getString("SuperGroupIntroTitle", R.string.SuperGroupIntroTitle));
            superGroupTitle.setTextColor(Theme2.getColor("key_group_intro_title"));
            superGroupTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            superGroupTitleImage = view.findViewById(R.id.tv_super_group_title_image);
            superGroupTitleImage.setColorFilter(Theme2.getColor("key_group_image_title"), PorterDuff.Mode.SRC_IN);
            superGroupIntro1 = view.findViewById(R.id.tv_super_group_intro1);
            superGroupIntro1.setText(LocaleController.getString("SuperGroupIntroText1", R.string.SuperGroupIntroText1));
            superGroupIntro1.setTextColor(Theme2.getColor("key_group_intro_text"));
            superGroupIntro2 = view.findViewById(R.id.tv_super_group_intro2);
            superGroupIntro2.setText(LocaleController.getString("SuperGroupIntroText2", R.string.SuperGroupIntroText2));
            superGroupIntro2.setTextColor(Theme2.getColor("key_group_intro_text"));
            superGroupIntro3 = view.findViewById(R.id.tv_super_group_intro3);
            superGroupIntro3.setText(LocaleController.getString("SuperGroupIntroText3", R.string.SuperGroupIntroText3));
            superGroupIntro3.setTextColor(Theme2.getColor("key_group_intro_text"));
            superGroupIntro4 = view.findViewById(R.id.tv_super_group_intro4);
            superGroupIntro4.setText(LocaleController.getString("SuperGroupIntroText4", R.string.SuperGroupIntroText4));
            superGroupIntro4.setTextColor(Theme2.getColor("key_group_intro_text"));
            superGroupIntro5 = view.findViewById(R.id.tv_super_group_intro5);
            superGroupIntro5.setText(LocaleController.getString("SuperGroupIntroText5", R.string.SuperGroupIntroText5));
            superGroupIntro5.setTextColor(Theme2.getColor("key_group_intro_text"));
            superGroupIntroCreate = view.findViewById(R.id.tv_super_group_intro_create);
            superGroupIntroCreate.setText(LocaleController.getString("SuperGroupIntroCreate", R.string.SuperGroupIntroCreate));
            superGroupIntroCreate.setTextColor(Theme2.getColor("key_group_intro_create"));

            gameGroupImage = view.findViewById(R.id.tv_game_group_image);
            gameGroupIntroLayout = view.findViewById(R.id.tv_game_group_intro_layout);
            gameGroupTitle = view.findViewById(R.id.tv_game_group_title);
            gameGroupTitle.setText(LocaleController.getString("GameGroupIntroTitle", R.string.GameGroupIntroTitle));
            gameGroupTitle.setTextColor(Theme2.getColor("key_group_intro_title"));
            gameGroupTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            gameGroupTitleImage = view.findViewById(R.id.tv_game_group_title_image);
            gameGroupTitleImage.setColorFilter(Theme2.getColor("key_group_image_title"), PorterDuff.Mode.SRC_IN);
            // Tints the anonymous card's title image early; the same view is looked up and tinted
            // again in the anonymous block below.
            ImageView anonymousTitleImage = view.findViewById(R.id.tv_anonymous_group_title_image);
            anonymousTitleImage.setColorFilter(Theme2.getColor("key_group_image_title"), PorterDuff.Mode.SRC_IN);
            gameGroupIntro1 = view.findViewById(R.id.tv_game_group_intro1);
            gameGroupIntro1.setText(LocaleController.getString("GameGroupIntroText1", R.string.GameGroupIntroText1));
            gameGroupIntro1.setTextColor(Theme2.getColor("key_group_intro_text"));
            gameGroupIntro2 = view.findViewById(R.id.tv_game_group_intro2);
            // Items 2, 3 and 4 and the create button of the game card show the super-group
            // strings, so editing those strings changes both cards.
            gameGroupIntro2.setText(LocaleController.getString("SuperGroupIntroText2", R.string.SuperGroupIntroText2));
            gameGroupIntro2.setTextColor(Theme2.getColor("key_group_intro_text"));
            gameGroupIntro3 = view.findViewById(R.id.tv_game_group_intro3);
            gameGroupIntro3.setText(LocaleController.getString("SuperGroupIntroText4", R.string.SuperGroupIntroText4));
            gameGroupIntro3.setTextColor(Theme2.getColor("key_group_intro_text"));
            gameGroupIntro4 = view.findViewById(R.id.tv_game_group_intro4);
            gameGroupIntro4.setText(LocaleController.getString("SuperGroupIntroText5", R.string.SuperGroupIntroText5));
            gameGroupIntro4.setTextColor(Theme2.getColor("key_group_intro_text"));
            gameGroupIntro5 = view.findViewById(R.id.tv_game_group_intro5);
            // Only the title and item 5 of the game card have game-specific strings.
            gameGroupIntro5.setText(LocaleController.getString("GameGroupIntroText5", R.string.GameGroupIntroText5));
            gameGroupIntro5.setTextColor(Theme2.getColor("key_group_intro_text"));
            gameGroupIntroCreate = view.findViewById(R.id.tv_game_group_intro_create);
            gameGroupIntroCreate.setText(LocaleController.getString("SuperGroupIntroCreate", R.string.SuperGroupIntroCreate));
            gameGroupIntroCreate.setTextColor(Theme2.getColor("key_group_intro_create"));

             anonymousGroupImage = view.findViewById(R.id.tv_anonymous_group_image);
             anonymousGroupIntroLayout = view.findViewById(R.id.tv_anonymous_group_intro_layout);
             anonymousGroupTitle = view.findViewById(R.id.tv_anonymous_group_title);
             anonymousGroupTitle.setText(LocaleController.getString("AnonymousGroupIntroTitle", R.string.AnonymousGroupIntroTitle));
             anonymousGroupTitle.setTextColor(Theme2.getColor("key_group_intro_title"));
             anonymousGroupTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
             anonymousGroupTitleImage = view.findViewById(R.id.tv_anonymous_group_title_image);
             anonymousGroupTitleImage.setColorFilter(Theme2.getColor("key_group_image_title"), PorterDuff.Mode.SRC_IN);
             anonymousGroupIntro1 = view.findViewById(R.id.tv_anonymous_group_intro1);
             anonymousGroupIntro1.setText(LocaleController.getString("AnonymousGroupIntroText1", R.string.AnonymousGroupIntroText1));
             anonymousGroupIntro1.setTextColor(Theme2.getColor("key_group_intro_text"));
             anonymousGroupIntro2 = view.findViewById(R.id.tv_anonymous_group_intro2);
             anonymousGroupIntro2.setText(LocaleController.getString("AnonymousGroupIntroText2", R.string.AnonymousGroupIntroText2));
             anonymousGroupIntro2.setTextColor(Theme2.getColor("key_group_intro_text"));
             anonymousGroupIntro3 = view.findViewById(R.id.tv_anonymous_group_intro3);
             anonymousGroupIntro3.setText(LocaleController.getString("AnonymousGroupIntroText3", R.string.AnonymousGroupIntroText3));
             anonymousGroupIntro3.setTextColor(Theme2.getColor("key_group_intro_text"));
             anonymousGroupIntro4 = view.findViewById(R.id.tv_anonymous_group_intro4);
             anonymousGroupIntro4.setText(LocaleController.getString("AnonymousGroupIntroText4", R.string.AnonymousGroupIntroText4));
             anonymousGroupIntro4.setTextColor(Theme2.getColor("key_group_intro_text"));
             anonymousGroupIntro5 = view.findViewById(R.id.tv_anonymous_group_intro5);
             anonymousGroupIntro5.setText(LocaleController.getString("AnonymousGroupIntroText5", R.string.AnonymousGroupIntroText5));
             anonymousGroupIntro5.setTextColor(Theme2.getColor("key_group_intro_text"));
             anonymousGroupIntroCreate = view.findViewById(R.id.tv_anonymous_group_intro_create);
             // The anonymous card's button also reuses the super-group create text.
             anonymousGroupIntroCreate.setText(LocaleController.getString("SuperGroupIntroCreate", R.string.SuperGroupIntroCreate));
             anonymousGroupIntroCreate.setTextColor(Theme2.getColor("key_group_intro_create"));
            // Only night themes change anything here. Otherwise the images and backgrounds defined
            // in the layout stay as they are, so a light variant must live in the XML.
            if(Theme2.isCurrentThemeNight()){
                groupImage.setImageResource(R.drawable.img_newgroup_group_night);
                groupIntroLayout.setBackgroundResource(R.drawable.create_group_intro_dark_bg);
                groupIntroCreate.setBackgroundResource(R.drawable.channel_intro_create_btn_dark_bg);
                superGroupImage.setImageResource(R.drawable.img_newgroup_supergroup_night);
                superGroupIntroLayout.setBackgroundResource(R.drawable.create_group_intro_dark_bg);
                superGroupIntroCreate.setBackgroundResource(R.drawable.channel_intro_create_btn_dark_bg);
                gameGroupImage.setImageResource(R.drawable.img_newgroup_gamegroup_night);
                gameGroupIntroLayout.setBackgroundResource(R.drawable.create_group_intro_dark_bg);
                gameGroupIntroCreate.setBackgroundResource(R.drawable.channel_intro_create_btn_dark_bg);
                 anonymousGroupImage.setImageResource(R.drawable.img_newgroup_anonymous_night);
                 anonymousGroupIntroLayout.setBackgroundResource(R.drawable.create_group_intro_dark_bg);
                 anonymousGroupIntroCreate.setBackgroundResource(R.drawable.channel_intro_create_btn_dark_bg);
            }

            // Runs after all cards are set up and walks the whole inflated tree, since dot icons
            // can sit at any depth inside the cards.
            setDotIcons((ViewGroup)view, dot);

        }
    }

    // Applies the dot drawable to every ImageView tagged "dot_icon" in the hierarchy.
    private void setDotIcons(ViewGroup vg, Drawable dot) {
        // The walk is depth-first and recursive, and it only recurses into children that are
        // ViewGroups.
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            // Matching uses String.equals on the tag, so views with a null tag or a non-String tag
            // are skipped without error.
            if (v instanceof ImageView && "dot_icon".equals(v.getTag())) {
                ((ImageView) v).setImageDrawable(dot);
            } else if (v instanceof ViewGroup) {
                setDotIcons((ViewGroup) v, dot);
            }
        }
    }

    /**
     * Reports to the fragment base that the swipe-back gesture is allowed on this screen.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Pairs with the addObserver call in createView, so that a destroyed fragment gets no more
        // userConfigUpdated callbacks touching its views.
        getNotificationCenter().removeObserver(this, NotificationCenter.userConfigUpdated);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the screen is paused, matching the hide done before each
        // card opens a new screen.
        AndroidUtilities.hideKeyboard(getParentActivity());
    }

    @Override
    public View createView(Context context) {
        // The menu is created empty, so the back button is the only item the listener below can
        // receive.
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("CreateGroupTitle", R.string.CreateGroupTitle));
        actionBar.createMenu();
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, and it closes this fragment; every other id is ignored.
                if (id == -1) {
                    finishFragment();
                }
            }
        });


        // fragmentView and container refer to the same FrameLayout.
        fragmentView = container = new FrameLayout(context);
        // Constructing IntroView runs initViews, which fills every card field used on the
        // following lines; setting listeners before this point would dereference null fields.
        introView = new CreateGroupFragment.IntroView(context);
        container.addView(introView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        groupIntroLayout.setOnClickListener(this::openCreateGroup );
        superGroupIntroLayout.setOnClickListener(this::openCreateSuperGroup);
        gameGroupIntroLayout.setOnClickListener(this::openCreateGameGroup);
        // GONE removes the game card from layout entirely, so the cards after it move up instead
        // of leaving a gap.
        gameGroupIntroLayout.setVisibility(getUserConfig().gameGroupEnabled ? View.VISIBLE : View.GONE);
        // Registration happens after the views exist, so a notification can safely change
        // gameGroupIntroLayout.
        getNotificationCenter().addObserver(this, NotificationCenter.userConfigUpdated);
       // The anonymous card is wired last, but like the others it depends on IntroView having been
       // built above.
       anonymousGroupIntroLayout.setOnClickListener(this::openCreateAnonymousGroup);
        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // Only userConfigUpdated is acted on; the account and args are not read, and the flag is
        // simply re-read from getUserConfig().
        if (id==NotificationCenter.userConfigUpdated){
            gameGroupIntroLayout.setVisibility(getUserConfig().gameGroupEnabled ? View.VISIBLE : View.GONE);
            }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resize mode is reapplied on each resume, so this screen sets its own keyboard behaviour
        // even if another screen changed it.
        AndroidUtilities.setAdjustResize(getParentActivity());
        // Locks the host activity to portrait every time this fragment resumes; nothing in this
        // class restores the previous orientation.
        getParentActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
}
