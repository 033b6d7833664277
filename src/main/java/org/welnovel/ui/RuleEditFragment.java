/*
 * Edits one of two user id lists in a moments privacy setting: the notView list for NoWath, or the
 * invisible list for NoAllowWath. The screen shows the locally known users from the chosen list as
 * swipeable rows. A swipe action removes a row, and the plus menu item opens GroupCreateActivity,
 * whose selection replaces the whole list. Every edit goes through saveSettings, which writes both
 * lists into the shared builder and into setting, then rebuilds the rows through updateList.
 * loadSettings refreshes setting at creation and on each momentSettingChanged notification, and
 * once an edit has been saved, destroying the fragment reports the builder and setting to the
 * callback.
 */
package org.welnovel.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.messenger.client.R;

import java.util.ArrayList;
import java.util.HashSet;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.ThemeDescription;
import org.welnovel.ui.Cells.UserCell;
import org.welnovel.ui.Cells.UserInfoCell;
import org.welnovel.ui.Cells.HeaderCell;
import org.welnovel.ui.chat.ProfileActivityLauncher;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.EmptyStateView;
import org.welnovel.ui.moment.db.dbmodel.SettingDM;
import org.welnovel.ui.myviews.slidelayout.SlideGroupHelper;
import org.welnovel.ui.myviews.slidelayout.SlideLayout;

import org.jetbrains.annotations.NotNull;

import srv.contact.ContactService;

public class RuleEditFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate{

    private RecyclerListView listView;
    private WatchListAdapter adapter;
    private EmptyStateView emptyView;
    /**
     * Set to true when a load is requested and back to false on the next list rebuild; an error
     * callback leaves it true.
     */
    boolean loading;
    /**
     * Row source for the adapter and the list that is saved. It holds only ids whose users are
     * known locally; withUncachedIds merges the others back in when saving.
     */
    private ArrayList<Integer> userIds = new ArrayList<>();
    /**
     * One builder is reused across saves, so it always carries the values of the last save;
     * onFragmentDestroy passes this builder to the callback.
     */
    ContactService.PrivacyRules.PrivacyRulesBuilder privacySettings = ContactService.PrivacyRules.newBuilder();
    private SettingDM setting;
    private PrivacySettingsFragment.RuleChangeCallback callback;
    /**
     * Set by the first save and never cleared. After that, a reload keeps the edited list instead
     * of taking the loaded one, and destroying the fragment fires the callback.
     */
    private boolean settingsChanged;
    private RuleEditType watchType;
    /**
     * Used as the visible range only while no setting exists.
     */
    private static final int DEFAULT_VISIBLE_RANGE = 1;

    /**
     * Selects which list the fragment edits and which action bar title it shows; every branch in
     * this class compares against these two values.
     */
    public enum RuleEditType{
        NoAllowWath,
        NoWath
    }

    /**
     * setting may be null. Then the lists start from an empty source string, and saveSettings
     * creates a SettingDM on the first save.
     */
    public RuleEditFragment(RuleEditType actType, SettingDM setting, PrivacySettingsFragment.RuleChangeCallback callback) {
        this.callback = callback;
        this.setting = setting;
        this.watchType =actType;
    }

    /**
     * Rebuilds userIds from the stored string of the edited list, so any change must first be
     * written into setting, as saveSettings does.
     */
    private void updateList() {
        // Posted to the UI thread because load callbacks may arrive on another thread and the
        // adapter and empty view must be touched on the UI thread.
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                loading = false;
                if(watchType == RuleEditType.NoWath){
                    userIds = AndroidUtilities.parseIdList(setting != null ? setting.getNotView() : "");
                    // drop ids whose users are not known locally
                    for (int i = 0; i < userIds.size(); i++) {
                        TLRPC.User u = getMessagesController().getUser(userIds.get(i));
                        if(u == null){
                            // Drops ids with no locally known user. Saving adds these ids back
                            // from setting, so they are kept.
                            userIds.remove(i);
                            // Stepping the index back rechecks the element that shifted into the
                            // removed slot. Without it, for ids 3, 4, 5 where 3 and 4 are unknown,
                            // 4 would be skipped and kept.
                            i--;
                        }
                    }
                }
                if (watchType == RuleEditType.NoAllowWath) {
                    userIds = AndroidUtilities.parseIdList(setting != null ? setting.getInvisible() : "");
                    for (int i = 0; i < userIds.size(); i++) {
                        TLRPC.User u = getMessagesController().getUser(userIds.get(i));
                        if(u == null){
                            // Same pruning as above, applied to the invisible list. remove(i)
                            // takes an int here, so it removes by index, not by value.
                            userIds.remove(i);
                            i--;
                        }
                    }
                }
                // The empty text follows the pruned list, so a stored list made only of unknown
                // users still shows the empty state.
                if (!userIds.isEmpty()) {
                    emptyView.hideEmptyText();
                } else {
                    emptyView.showEmptyText();
                }
                // adapter is assigned in createView; the null check covers a run before the view
                // exists.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }
    /**
     * Builds a full rule from the current rows. The edited list is userIds plus the stored ids
     * that are not known locally. The other list, the visible range and the stranger view are
     * copied from setting, or take defaults when setting is null.
     */
    private void saveSettings() {
        settingsChanged = true;
        privacySettings.setUserId(getUserConfig().getClientUserId());
        if(watchType == RuleEditType.NoWath){
            // Rows may have dropped unknown users, so joining userIds alone would erase those ids
            // from the saved rule.
            privacySettings.setNotView(AndroidUtilities.joinIdList(withUncachedIds(setting != null ? setting.getNotView() : "")));
            privacySettings.setInvisible(setting==null?"":setting.getInvisible());
        }
        if(watchType == RuleEditType.NoAllowWath){
            privacySettings.setNotView(setting != null ? setting.getNotView() : "");
            privacySettings.setInvisible(AndroidUtilities.joinIdList(withUncachedIds(setting != null ? setting.getInvisible() : "")));
        }
        // With no setting, the default range of 1 and a stranger view of 10 are used.
        privacySettings.setVisibleRange(setting != null ? setting.getVisibleRange() : DEFAULT_VISIBLE_RANGE);
        privacySettings.setStrangerView(setting == null ? 10 : setting.getStrangerView());
        // Created here so the copy-back below and the following updateList have an object to read
        // from.
        if(setting == null){
            setting = new SettingDM();
        }
        // Writing the joined strings back into setting makes updateList show exactly what was
        // saved; unknown ids in them are pruned from the rows again.
        setting.setNotView(privacySettings.getNotView());
        setting.setInvisible(privacySettings.getInvisible());
        updateList();
    }

    /**
     * Both success callbacks replace setting, keeping an edited list, and rebuild the list. An
     * error leaves the current list and setting as they are, and loading stays true.
     */
    private void loadSettings() {
        loading = true;
        // The same handler serves both success callbacks, so whichever of them fires, the result
        // goes through applyLoadedSetting.
        getMomentsProtoController().loadSetting(getUserConfig().getClientUserId(), new MomentsProtoController.SettingCallback() {
            @Override
            public void onSettingLoaded(@NotNull SettingDM setting) {
                applyLoadedSetting(setting);
            }
        }, new MomentsProtoController.SettingCallback() {
            @Override
            public void onSettingLoaded(@NotNull SettingDM settingDM) {
                applyLoadedSetting(settingDM);
            }
        }, new MomentsProtoController.ErrorCallback() {
            @Override
            public void onError(@NotNull Throwable throwable) {
            }
        });
    }

    /**
     * Reconciles a loaded setting with local edits. Before any save, the loaded setting replaces
     * the current one as is. After a save, the loaded setting's edited list is overwritten with
     * the builder's value, and saveSettings runs again, so the other list and the range come from
     * the load. Example: notView was saved locally while a reload returns the earlier value. The
     * loaded notView is replaced by the saved string, and the invisible list from the load is
     * kept.
     */
    private void applyLoadedSetting(final SettingDM loaded) {
        AndroidUtilities.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                if (settingsChanged) {
                    if (watchType == RuleEditType.NoWath) {
                        loaded.setNotView(privacySettings.getNotView());
                    } else if (watchType == RuleEditType.NoAllowWath) {
                        loaded.setInvisible(privacySettings.getInvisible());
                    }
                    setting = loaded;
                    saveSettings();
                } else {
                    setting = loaded;
                    updateList();
                }
            }
        });
    }

    /**
     * Returns a new list: userIds in order, then each id parsed from stored that has no local user
     * and is not already present. Example: rows 5 and 7 with a stored list of 5, 7 and 9, where
     * user 9 is unknown, give 5, 7, 9. userIds itself is not changed.
     */
    private ArrayList<Integer> withUncachedIds(String stored) {
        ArrayList<Integer> ids = new ArrayList<>(userIds);
        for (Integer id : AndroidUtilities.parseIdList(stored)) {
            if (getMessagesController().getUser(id) == null && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    @Override
    public ThemeDescription[] getThemeDescriptions() {
        // Called when one of the theme colors below is changed; it refreshes each visible UserCell
        // so it redraws with the new color.
        ThemeDescription.ThemeDescriptionDelegate cellDelegate = new ThemeDescription.ThemeDescriptionDelegate() {
            @Override
            public void didSetColor(String key, int newColor) {
                int count = listView.getChildCount();
                for (int a = 0; a < count; a++) {
                    View child = listView.getChildAt(a);
                    if (child instanceof UserCell) {
                        ((UserCell) child).update(0);
                    }
                }
            }
        };

        return new ThemeDescription[]{
                new ThemeDescription(fragmentView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundWhite"),

                new ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(listView, ThemeDescription.FLAG_LISTGLOWCOLOR, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_ITEMSCOLOR, null, null, null, null, "actionBarDefaultIcon"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_TITLECOLOR, null, null, null, null, "actionBarDefaultTitle"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SELECTORCOLOR, null, null, null, null, "actionBarDefaultSelector"),

                new ThemeDescription(listView, ThemeDescription.FLAG_SELECTOR, null, null, null, null, "listSelectorSDK21"),

                new ThemeDescription(emptyView, ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null, "emptyListPlaceholder"),
                new ThemeDescription(emptyView, ThemeDescription.FLAG_PROGRESSBAR, null, null, null, null, "progressCircle"),

                new ThemeDescription(listView, 0, new Class[]{HeaderCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteGrayText5"),

                new ThemeDescription(listView, 0, new Class[]{UserCell.class}, new String[]{"nameTextView"}, null, null, null, "windowBackgroundWhiteBlackText"),
                new ThemeDescription(listView, 0, new Class[]{UserCell.class}, new String[]{"statusColor"}, null, null, cellDelegate, "windowBackgroundWhiteGrayText"),
                new ThemeDescription(listView, 0, new Class[]{UserCell.class}, null, new Drawable[]{Theme2.avatarBroadcastDrawable, Theme2.avatarSavedDrawable, Theme2.avatarGhostDrawable}, null, "avatar_text"),
                new ThemeDescription(null, 0, null, null, null, cellDelegate, "avatar_backgroundRed"),
                new ThemeDescription(null, 0, null, null, null, cellDelegate, "avatar_backgroundOrange"),
                new ThemeDescription(null, 0, null, null, null, cellDelegate, "avatar_backgroundViolet"),
                new ThemeDescription(null, 0, null, null, null, cellDelegate, "avatar_backgroundGreen"),
                new ThemeDescription(null, 0, null, null, null, cellDelegate, "avatar_backgroundCyan"),
                new ThemeDescription(null, 0, null, null, null, cellDelegate, "avatar_backgroundBlue"),
                new ThemeDescription(null, 0, null, null, null, cellDelegate, "avatar_backgroundPink"),
        };
    }

    @Override
    public boolean onFragmentCreate() {
        // Registered for the fragment's lifetime and removed in onFragmentDestroy; each
        // notification triggers a fresh load.
        getNotificationCenter().addObserver(this, NotificationCenter.momentSettingChanged);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        // The callback only hears about the rule when a save happened during this fragment's life;
        // a fragment only viewed reports nothing.
        if (callback != null && settingsChanged && privacySettings != null) {
            callback.onRuleChanged(privacySettings, setting);
        }
        super.onFragmentDestroy();
        getNotificationCenter().removeObserver(this, NotificationCenter.momentSettingChanged);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        if(watchType == RuleEditType.NoAllowWath){
            actionBar.setTitle(LocaleController.getString("FriendSettingNoAllowWhoWatch",R.string.FriendSettingNoAllowWhoWatch ));
        }else if(watchType == RuleEditType.NoWath){
            actionBar.setTitle(LocaleController.getString("FriendSettingNoAWatchWho",R.string.FriendSettingNoAWatchWho));
        }
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the back button; 1 is the plus item added to the menu below.
                if (id == -1) {
                    finishFragment();
                } else if (id == 1) {
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("isFriend", true);
                    bundle.putString("friendTitle", actionBar.getTitle().toString());
                    bundle.putBoolean("isGroup", false);
                    bundle.putBoolean("isAllowRemove", true);
                    // The current rows are passed as the preselected ids; with no rows the key is
                    // left out.
                    if (userIds != null && !userIds.isEmpty() ) {
                        bundle.putIntegerArrayList("ids", userIds);
                    }
                    GroupCreateActivity activity = new GroupCreateActivity(bundle);
                    activity.setSearchEnabled(false);
                    activity.setOnUsersSelectedListener(new GroupCreateActivity.OnUsersSelectedListener() {
                        @Override
                        public void onUsersSelected(final ArrayList<Integer> selected) {
                            AndroidUtilities.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        if (selected != null && !selected.isEmpty()) {
                                            // Picking exactly the current list, in the same order,
                                            // ends here without a save, so settingsChanged is not
                                            // set.
                                            if (selected.equals(userIds)) {
                                                return;
                                            }
                                            // The client's own id is removed, so the user cannot
                                            // add themselves to their own rule.
                                            selected.remove(Integer.valueOf(getUserConfig().getClientUserId()));
                                        }
                                        userIds = selected;
                                        // Passing through a HashSet removes duplicate ids, which
                                        // is why the single remove of 0 that follows is enough,
                                        // though the order of ids may change. An empty selection
                                        // still reaches saveSettings and clears the list.
                                        HashSet<Integer> set = new HashSet<>(userIds);
                                        userIds = new ArrayList<>(set);
                                        userIds.remove(Integer.valueOf(0));
                                        saveSettings();
                                    } catch (Exception e) {
                                        FileLog.e(e);
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    try {
                        presentFragment(activity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        actionBar.createMenu().addItem(1, R.drawable.plus);

        fragmentView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        emptyView = new EmptyStateView(context);
        emptyView.setText(LocaleController.getString("NoData",R.string.NoData));
        frameLayout.addView(emptyView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        listView = new RecyclerListView(context, null, null);
        // The list shows the empty view itself when it has no rows, in addition to the empty text
        // that updateList toggles.
        listView.setEmptyView(emptyView);
        ActivityHelper.setLinearLayoutManager(context, 1, false, listView);
        listView.setVerticalScrollBarEnabled(false);
        listView.setAdapter(adapter = new WatchListAdapter(context));
        listView.setVerticalScrollbarPosition(LocaleController.isRTL ? RecyclerListView.SCROLLBAR_POSITION_LEFT : RecyclerListView.SCROLLBAR_POSITION_RIGHT);
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a click reaching a position that no longer has an id after the
                // list shrank.
                if (position >= userIds.size()) {
                    return;
                }
                Bundle args = new Bundle();
                args.putInt("user_id", userIds.get(position));
                try {
                    ProfileActivityLauncher.open(getParentActivity(),args);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });

        // Shows the rows from the setting passed in at once; the load that follows replaces them
        // when it returns.
        updateList();
        loadSettings();

        return fragmentView;
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.momentSettingChanged) {
            loadSettings();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds the rows on return, so user data that changed while another screen was open is
        // shown.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private class WatchListAdapter extends RecyclerListView.SelectionAdapter {
        private Context context;
        /**
         * Position of the row whose slide menu is open. Binding closes every other row, and it
         * starts at 0.
         */
        private int openedPosition;

        public WatchListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return holder.getItemViewType() == 0;
        }

        @Override
        public int getItemCount() {
            // One row per id in userIds, with no extra rows, so every position maps to an index in
            // userIds.
            return userIds == null || userIds.isEmpty() ? 0 : userIds.size();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == userIds.size()) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    // A row whose user is not known locally keeps its previous content, because
                    // the whole block is skipped.
                    TLRPC.User user = getMessagesController().getUser(userIds.get(position));
                    if (user != null) {
                        SlideLayout layout = (SlideLayout) holder.itemView;
                        if (position != openedPosition) {
                            layout.close();
                        }
                        layout.setOnSlideStateListener(new SlideLayout.OnSlideStateListener() {
                            @Override
                            public void isClose() {

                            }

                            @Override
                            public void isOpen() {
                                // Recording the open row and rebinding everything closes any other
                                // row that was left open.
                                openedPosition = position;
                                notifyDataSetChanged();
                            }
                        });
                        layout.setOnSlideActionListener(new SlideLayout.OnSlideActionListener() {
                            @Override
                            public void onAction(int direction) {
                                // position is captured at bind time. The bound check and the later
                                // rebind keep it in step after earlier removals.
                                if (position >= userIds.size()) {
                                    return;
                                }
                                if (getParentActivity() == null) {
                                    return;
                                }
                                // Removes by index, because position is an int. saveSettings then
                                // writes the shorter list and rebuilds the rows.
                                userIds.remove(position);
                                saveSettings();
                            }
                        });
                        UserInfoCell cell = (UserInfoCell) layout.getContentView();
                        // The trailing action view is hidden because removal happens through the
                        // slide menu here.
                        cell.setData(user, null, null, 0);
                        cell.getActionView().setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    // Each row is a SlideLayout wrapping a UserInfoCell, with a 120dp remove label
                    // as its slide menu; any other view type gets a HeaderCell.
                    UserInfoCell cell = new UserInfoCell(context, 13, 0, false, true);
                    SlideLayout layout = new SlideLayout(parent.getContext());
                    layout.setContentView(cell);
                    layout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
                    layout.setBackground(Theme2.getSelectorDrawable(false));
                    // Each row gets its own new SlideGroupHelper.
                    layout.setSlideGroupHelper(new SlideGroupHelper());
                    layout.setSlideEnabled(true);
                    TextView textView = new TextView(layout.getContext());
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                    textView.setText(LocaleController.getString("FriendWathingListRemove",R.string.FriendWathingListRemove));
                    textView.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtilities.dp(120), RecyclerView.LayoutParams.MATCH_PARENT));
                    textView.setBackgroundColor(Theme2.getColor("key_global_slide_item_delete_bg"));
                    textView.setTextColor(Theme2.getColor("avatar_text"));
                    layout.addMenuView(textView);
                    view = layout;
                    break;
                default:
                    view = new HeaderCell(context);
                    break;
            }
            return new RecyclerListView.Holder(view);
        }
    }

}
