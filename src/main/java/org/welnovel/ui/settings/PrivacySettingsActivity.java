/*
 * Builds the screen that shows and edits the account's privacy and moments-visibility settings as
 * one scrolling list. onFragmentCreate loads the stored preferences, asks the contacts controller
 * for the privacy rules, gives each visible row an index in order, and registers for
 * notifications. createView then attaches PrivacyAdapter, which maps each index to a cell type and
 * binds its text from the contacts controller, the privacy preferences or the loaded SettingDM.
 * Taps either open a child screen, which reports edits back through settingChangeListener, or flip
 * a switch whose new state is saved at once. Notifications and onResume refresh the rows, and
 * onFragmentDestroy removes the same observers that onFragmentCreate added.
 */
package org.welnovel.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.AppConfig;
import org.welnovel.messenger.BuildVars2;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.ToastHelper;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.AccountInfoActivity;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.ThemeDescription;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.Cells.HeaderCell2;
import org.welnovel.ui.Cells.ShadowCell;
import org.welnovel.ui.Cells.TextCell;
import org.welnovel.ui.Cells.TextCell2;
import org.welnovel.ui.Cells.TextCheckCell;
import org.welnovel.ui.Cells.TextInfoPrivacyCell;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.UsernameSetupActivity;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.PrivacyUserSelectActivity;
import org.welnovel.ui.ActivityHelper;
import org.welnovel.ui.BlockedUsersActivity;
import org.welnovel.ui.RuleEditFragment;
import org.welnovel.ui.ErrorHandler;
import org.welnovel.ui.PrivacySettingsFragment;
import org.welnovel.ui.AllowScopeFragment;
import org.welnovel.ui.moment.db.dbmodel.SettingDM;

import srv.contact.ContactService;

/**
 * A fragment that is also a NotificationCenter delegate, so didReceivedNotification gets the
 * events registered in onFragmentCreate until onFragmentDestroy removes them.
 */
public class PrivacySettingsActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Created in createView and read by getThemeDescriptions, so it is null before the view
     * exists.
     */
    private RecyclerListView listView;
    /**
     * Null until createView runs, which is why every refresh in this class checks it before
     * calling notify methods.
     */
    private PrivacyAdapter adapter;
    /**
     * The "Connecting" dialog shown by didReceivedNotification. It is dismissed and cleared when
     * the connection state leaves 1 and when the fragment is destroyed.
     */
    private AlertDialog2 progressDialog;

    /**
     * Each *Row field holds the list position of one row, set in onFragmentCreate. -1 means the
     * row is not in the list, and no adapter position is ever -1, so comparisons against an absent
     * row never match.
     */
    private int privacyHeaderRow = -1;

    private int blockedUsersRow = -1;
    private int lastSeenRow = -1;
    private int statusRow = -1;
    private int phoneNumberRow = -1;
    private int messageRow = -1;
    private int avatarRow = -1;
    private int callsRow = -1;
    private int groupsRow = -1;

    private int searchedWayHeaderRow = -1;
    private int usernameLookupRow = -1;
    private int phoneLookupRow = -1;
    private int recommendFriendRow = -1;
    private int businessCardRow = -1;
    private int recommendDescRow = -1;
    private int sensitiveHeaderRow = -1;
    private int sensitiveFilterRow = -1;
    private int sensitiveDescRow = -1;

    /**
     * The current user's moments setting. It stays null until loadSetting or a child screen
     * delivers one, so every use checks for null and falls back to a default.
     */
    private SettingDM setting;

    private int momentsHeaderRow = -1;
    private int noAllowWatchRow = -1;
    private int noWatchRow = -1;
    private int allowScopeRow = -1;
    private int strangerScopeRow = -1;

    /**
     * Total rows, counted up while indices are handed out in onFragmentCreate. getItemCount
     * returns it directly.
     */
    private int rowCount = -1;

    /**
     * Passed to RuleEditFragment and AllowScopeFragment. It stores the edited setting and redraws
     * the list at once. When a builder is supplied, it also sends the change through pushSetting,
     * and onSettingUpdated later replaces the local copy with the result that comes back.
     */
    PrivacySettingsFragment.RuleChangeCallback settingChangeListener = (settingBuild, setting) -> {
        this.setting = setting;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (settingBuild != null) {
            pushSetting(settingBuild);
        }
    };

    /**
     * Maps row indices to cells. View types 0, 2, 3 and 6 come from getItemViewType, and the casts
     * in onBindViewHolder depend on onCreateViewHolder building the matching cell class for each
     * type.
     */
    private class PrivacyAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        public PrivacyAdapter(Context context) {
            this.context = context;
        }

        /**
         * Decides which rows respond to taps. Headers and description rows are never enabled.
         */
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            // Privacy rule rows are disabled while their rules are loading, the same state in
            // which onBindViewHolder shows "Loading" as their value. The phone number row also
            // needs AppConfig.phoneFeatureEnabled, so it can be visible but untappable when only a
            // bound phone caused it to be added.
            return position == blockedUsersRow
                    || (position == phoneNumberRow && !getContactsController().isLoadingPhoneNumberPrivacy() && AppConfig.phoneFeatureEnabled)
                    || (position == groupsRow && !getContactsController().isLoadingGroupsPrivacy())
                    || (position == lastSeenRow && !getContactsController().isLoadingLastSeenPrivacy())
                    || (position == statusRow && !getContactsController().isLoadingStatusPrivacy())
                    || (position == messageRow && !getContactsController().isLoadingMessagePrivacy())
                    || (position == avatarRow && !getContactsController().isLoadingAvatarPrivacy())
                    || (position == callsRow && !getContactsController().isLoadingCallsPrivacy())
                    || position == usernameLookupRow
                    || position == noAllowWatchRow
                    || position == noWatchRow
                    || position == allowScopeRow
                    || position == strangerScopeRow
                    || position == phoneLookupRow
                    || position == recommendFriendRow
                    || position == businessCardRow
                    || position == sensitiveFilterRow;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        /**
         * Type 0 is a label-and-value row, 2 a section header, 3 a switch and 6 a description
         * text.
         */
        @Override
        public int getItemViewType(int i) {
            // Rows not named in any branch, such as callsRow, messageRow and avatarRow, reach the
            // final return and also get type 0.
            if (i == lastSeenRow || statusRow == i || i == phoneNumberRow || i == blockedUsersRow ||
                    i == groupsRow || i == noAllowWatchRow || i == noWatchRow || i == allowScopeRow || i == strangerScopeRow) {
                return 0;
            } else if (i == privacyHeaderRow || i == momentsHeaderRow
                    || i == searchedWayHeaderRow || i == sensitiveHeaderRow) {
                return 2;
            } else if (i == usernameLookupRow || i == phoneLookupRow
                    || i == recommendFriendRow || i == businessCardRow || i == sensitiveFilterRow) {
                return 3;
            } else if (i == recommendDescRow || i == sensitiveDescRow) {
                return 6;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Switches on the holder's view type rather than on position. Each case then picks the
            // row by comparing position with the row fields.
            switch (holder.getItemViewType()) {
                case 0: {
                    TextCell2 textCell = (TextCell2) holder.itemView;
                    textCell.setTextColor(Theme2.getColor("key_section_text_color2"));
                    // The blocked users row has only a label. Tapping it opens
                    // BlockedUsersActivity.
                    if (position == blockedUsersRow) {
                        textCell.setText(LocaleController.getString("BlockedUsers", hppz.izmzo.tezssysh.R.string.BlockedUsers), true);
                    } else if (position == lastSeenRow) {
                        String value;
                        if (getContactsController().isLoadingLastSeenPrivacy()) {
                            value = LocaleController.getString("Loading", hppz.izmzo.tezssysh.R.string.Loading);
                        } else {
                            value = getLastSeenText(0);
                        }
                        textCell.setTextAndValue(LocaleController.getString("PrivacyLastSeen", hppz.izmzo.tezssysh.R.string.PrivacyLastSeen), value, true);
                    } else if (position == statusRow) {
                        String value;
                        // The status row checks the status-specific loading flag. That matches
                        // isEnabled, which tests isLoadingStatusPrivacy for this row.
                        if (getContactsController().isLoadingStatusPrivacy()) {
                            value = LocaleController.getString("Loading", hppz.izmzo.tezssysh.R.string.Loading);
                        } else {
                            value = getLastSeenText(5);
                        }
                        textCell.setTextAndValue(LocaleController.getString("Status", hppz.izmzo.tezssysh.R.string.Status), value, true);
                    } else if (position == callsRow) {
                        String value;
                        if (getContactsController().isLoadingCallsPrivacy()) {
                            value = LocaleController.getString("Loading", hppz.izmzo.tezssysh.R.string.Loading);
                        } else {
                            value = getLastSeenText(2);
                        }
                        textCell.setTextAndValue(LocaleController.getString("Calls", hppz.izmzo.tezssysh.R.string.Calls), value, true);
                    } else if (position == groupsRow) {
                        String value;
                        if (getContactsController().isLoadingGroupsPrivacy()) {
                            value = LocaleController.getString("Loading", hppz.izmzo.tezssysh.R.string.Loading);
                        } else {
                            value = getLastSeenText(1);
                        }
                        textCell.setTextAndValue(LocaleController.getString("PrivacyGroupsAndChannels", hppz.izmzo.tezssysh.R.string.PrivacyGroupsAndChannels), value, true);
                    } else if (position == phoneNumberRow) {
                        String value;
                        if (getContactsController().isLoadingPhoneNumberPrivacy()) {
                            value = LocaleController.getString("Loading", hppz.izmzo.tezssysh.R.string.Loading);
                        } else {
                            value = getLastSeenText(4);
                        }
                        textCell.setTextAndValue(LocaleController.getString("PrivacyNumber", hppz.izmzo.tezssysh.R.string.PrivacyNumber), value, true);
                    } else if (position == messageRow) {
                        String value;
                        if (getContactsController().isLoadingMessagePrivacy()) {
                            value = LocaleController.getString("Loading", hppz.izmzo.tezssysh.R.string.Loading);
                        } else {
                            value = getLastSeenText(3);
                        }
                        textCell.setTextAndValue(LocaleController.getString("Message", hppz.izmzo.tezssysh.R.string.Message), value, true);
                    } else if (position == avatarRow) {
                        String value;
                        if (getContactsController().isLoadingAvatarPrivacy()) {
                            value = LocaleController.getString("Loading", hppz.izmzo.tezssysh.R.string.Loading);
                        } else {
                            value = getLastSeenText(6);
                        }
                        textCell.setTextAndValue(LocaleController.getString("Avatar", hppz.izmzo.tezssysh.R.string.Avatar), value, true);
                    } else if (position == noAllowWatchRow) {
                        ArrayList<Integer> uids = null;
                        // Skips parsing when no setting is loaded or the list string is empty, so
                        // uids stays null and the prompt is shown.
                        if (setting != null && !setting.getInvisible().isEmpty()) {
                            uids = AndroidUtilities.parseUserIds(setting.getInvisible());
                            // Drops ids for which the messages controller has no user object. The
                            // count therefore covers only users known locally.
                            for (int ii = 0; ii < uids.size(); ii++) {
                                if (getMessagesController().getUser(uids.get(ii)) == null) {
                                    // Stepping ii back after a removal keeps the loop on the
                                    // element that shifted into this slot. For example, with ids
                                    // [5, 7, 9] where 7 is unknown, index 1 is removed, ii returns
                                    // to 0 and then rises to 1, which now holds 9, and the row
                                    // shows "2".
                                    uids.remove(ii);
                                    ii--;
                                }
                            }
                        }
                        textCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                        String value = LocaleController.getString("AddMomentSettingUser", hppz.izmzo.tezssysh.R.string.AddMomentSettingUser);
                        if (uids != null && uids.size() != 0) {
                            value = "" + uids.size();
                        }
                        textCell.setTextAndValue(LocaleController.getString("FriendSettingNoAllowWhoWatch", hppz.izmzo.tezssysh.R.string.FriendSettingNoAllowWhoWatch), value, true);
                    } else if (position == noWatchRow) {
                        ArrayList<Integer> uids = null;
                        if (setting != null && !setting.getNotView().isEmpty()) {
                            uids = AndroidUtilities.parseUserIds(setting.getNotView());
                            for (int ii = 0; ii < uids.size(); ii++) {
                                if (getMessagesController().getUser(uids.get(ii)) == null) {
                                    uids.remove(ii);
                                    ii--;
                                }
                            }
                        }
                        textCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                        String value = LocaleController.getString("AddMomentSettingUser", hppz.izmzo.tezssysh.R.string.AddMomentSettingUser);
                        if (uids != null && uids.size() != 0) {
                            value = "" + uids.size();
                        }
                        textCell.setTextAndValue(LocaleController.getString("FriendSettingNoAWatchWho", hppz.izmzo.tezssysh.R.string.FriendSettingNoAWatchWho), value, true);
                    } else if (position == allowScopeRow) {
                        textCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                        String value = LocaleController.getString("FriendSettingAllowScope", hppz.izmzo.tezssysh.R.string.FriendSettingAllowScope);
                        String summeryText = setting != null ? getFriendScopeText(setting.getVisibleRange()) : getFriendScopeText(1);
                        textCell.setTextAndValue(value, summeryText, true);
                    } else if (position == strangerScopeRow) {
                        textCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                        String value = LocaleController.getString("StrangerSettingAllowScope", hppz.izmzo.tezssysh.R.string.StrangerSettingAllowScope);
                        String summeryText = setting != null ? getStrangerScopeText(setting.getStrangerView()) : getStrangerScopeText(10);
                        textCell.setTextAndValue(value, summeryText, true);
                    }
                    break;
                }
                // Section headers take only a title string.
                case 2: {
                    TextCell textCell = (TextCell) holder.itemView;
                    if (position == privacyHeaderRow) {
                        textCell.setText(LocaleController.getString("PrivacyTitle", hppz.izmzo.tezssysh.R.string.PrivacyTitle));
                    } else if (position == momentsHeaderRow) {
                        textCell.setText(LocaleController.getString("MomentsPermission", hppz.izmzo.tezssysh.R.string.MomentsPermission));
                    } else if (position == searchedWayHeaderRow) {
                        textCell.setText(LocaleController.getString("searchedWay", hppz.izmzo.tezssysh.R.string.searchedWay));
                    } else if (position == sensitiveHeaderRow) {
                        textCell.setText(LocaleController.getString("SensitiveContentTitle", hppz.izmzo.tezssysh.R.string.SensitiveContentTitle));
                    }
                    break;
                }
                // Switch rows read their checked state from the cached fields of the privacy
                // preferences. The toggle methods update those fields, so a rebind after a tap
                // shows the new state.
                case 3: {
                    TextCheckCell textCell = (TextCheckCell) holder.itemView;
                    if (position == usernameLookupRow) {
                        textCell.setTextAndCheck(LocaleController.getString("lookupByUserNameRow", hppz.izmzo.tezssysh.R.string.LookupByUserName), getPrivacyPreferences().lookupByUsername, true);
                    } else if (position == phoneLookupRow) {
                        textCell.setTextAndCheck(LocaleController.getString("LookupByPhone", hppz.izmzo.tezssysh.R.string.LookupByPhone), getPrivacyPreferences().lookupByPhone, true);
                    } else if (position == recommendFriendRow) {
                        textCell.setTextAndCheck(LocaleController.getString("RecommendFriend", hppz.izmzo.tezssysh.R.string.RecommendFriend), getPrivacyPreferences().recommendFriend, false);
                    } else if (position == businessCardRow) {
                        textCell.setTextAndCheck(LocaleController.getString("ChatBusinessCard", hppz.izmzo.tezssysh.R.string.ChatBusinessCard), getPrivacyPreferences().businessCard, true);
                    } else if (position == sensitiveFilterRow) {
                        textCell.setTextAndCheck(LocaleController.getString("SensitiveCloseFilter", hppz.izmzo.tezssysh.R.string.SensitiveCloseFilter), getPrivacyPreferences().sensitiveFilter, false);
                    }
                    break;
                }
                // Binds nothing, since an EmptyCell only provides vertical spacing.
                case 4: {
                    EmptyCell cell = (EmptyCell) holder.itemView;
                    break;
                }
                case 5: {
                    TextCell2 textCell = (TextCell2) holder.itemView;
                    if (position == noAllowWatchRow) {
                        ArrayList<Integer> uids = null;
                        if (setting != null && !setting.getInvisible().isEmpty()) {
                            uids = AndroidUtilities.parseUserIds(setting.getInvisible());
                            for (int ii = 0; ii < uids.size(); ii++) {
                                if (getMessagesController().getUser(uids.get(ii)) == null) {
                                    uids.remove(ii);
                                    ii--;
                                }
                            }
                        }
                        textCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                        String value = "";
                        if (uids != null && uids.size() != 0) {
                            value = "" + uids.size();
                        }
                        textCell.setTextAndValue(LocaleController.getString("FriendSettingNoAllowWhoWatch", hppz.izmzo.tezssysh.R.string.FriendSettingNoAllowWhoWatch), value, true);
                    } else if (position == noWatchRow) {
                        ArrayList<Integer> uids = null;
                        if (setting != null && !setting.getNotView().isEmpty()) {
                            uids = AndroidUtilities.parseUserIds(setting.getNotView());
                            for (int ii = 0; ii < uids.size(); ii++) {
                                if (getMessagesController().getUser(uids.get(ii)) == null) {
                                    uids.remove(ii);
                                    ii--;
                                }
                            }
                        }
                        textCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                        String value = "";
                        if (uids != null && uids.size() != 0) {
                            value = "" + uids.size();
                        }
                        textCell.setTextAndValue(LocaleController.getString("FriendSettingNoAWatchWho", hppz.izmzo.tezssysh.R.string.FriendSettingNoAWatchWho), value, true);
                    } else if (position == allowScopeRow) {
                        textCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                        String value = LocaleController.getString("FriendSettingAllowScope", hppz.izmzo.tezssysh.R.string.FriendSettingAllowScope);
                        String summeryText = setting != null ? getFriendScopeText(setting.getVisibleRange()) : getFriendScopeText(1);
                        textCell.setTextAndValue(value, summeryText, true);
                    } else if (position == strangerScopeRow) {
                        textCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                        String value = LocaleController.getString("StrangerSettingAllowScope", hppz.izmzo.tezssysh.R.string.StrangerSettingAllowScope);
                        String summeryText = setting != null ? getStrangerScopeText(setting.getStrangerView()) : getStrangerScopeText(10);
                        textCell.setTextAndValue(value, summeryText, true);
                    }
                    break;
                }
                // Description rows shown under the recommend-friend and sensitive-filter switches.
                case 6: {
                    TextInfoPrivacyCell privacyCell = (TextInfoPrivacyCell) holder.itemView;
                    if (position == recommendDescRow) {
                        privacyCell.setText(LocaleController.getString("RecommendFriendDescribe", hppz.izmzo.tezssysh.R.string.RecommendFriendDescribe));
                    } else if (position == sensitiveDescRow) {
                        privacyCell.setText(LocaleController.getString("SensitiveContentDescribe", hppz.izmzo.tezssysh.R.string.SensitiveContentDescribe));
                    }
                    break;
                }

            }
        }


        /**
         * Builds the cell for each view type and gives most of them their background. Any type not
         * listed, including 4, gets a 30dp EmptyCell spacer.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = new TextCell2(context);
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    break;
                case 1:
                    view = new ShadowCell(context);
                    view.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"));
                    break;
                case 2:
                    view = new TextCell(context);
                    break;
                case 3:
                    view = new TextCheckCell(context);
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    break;
                case 6:
                    view = new TextInfoPrivacyCell(context);
                    break;
                case 4:
                default:
                    view = new EmptyCell(context);
                    ((EmptyCell) view).setHeight(AndroidUtilities.dp(30));
                    view.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"));
                    break;
            }
            return new RecyclerListView.Holder(view);
        }

    }


    /**
     * Turns the rule list for one privacy type into a summary string. It walks the rules once,
     * adding user counts from the contact-allow rules to plus_users and from the contact-disallow
     * rules to minus_users. Every other rule sets type, so the last such rule in the list wins. A
     * null or empty list gives the "nobody" text.
     */
    private String getLastSeenText(int privacyType) {
        ArrayList<TLRPC.PrivacyRule> rules = getContactsController().getPrivacyRules(privacyType);
        if (rules == null || rules.size() == 0) {
            return LocaleController.getString("LastSeenNobody", hppz.izmzo.tezssysh.R.string.LastSeenNobody);
        } else {
            int type = -1;
            int plus_users = 0;
            int minus_users = 0;
            for (int a = 0; a < rules.size(); a++) {
                TLRPC.PrivacyRule rule = rules.get(a);
                // AllowContacts adds its users to plus_users and DisallowContacts adds to
                // minus_users. Neither rule changes type.
                if (rule instanceof TLRPC.TL_privacyValueAllowContacts) {
                    plus_users += rule.users.size();
                } else if (rule instanceof TLRPC.TL_privacyValueDisallowContacts) {
                    minus_users += rule.users.size();
                } else if (rule instanceof TLRPC.TL_privacyValueAllowAll) {
                    type = 0;
                } else if (rule instanceof TLRPC.TL_privacyValueAllowUsers) {
                    type = 1;
                } else if (rule instanceof TLRPC.TL_privacyValueDisallowAll) {
                    type = 3;
                } else {
                    // Any other rule class lands here and selects the contacts-style texts below.
                    type = 2;
                }
            }
            // A DisallowAll rule gives the group-and-contact text with the counts in brackets. For
            // example, minus 2 and plus 3 append "(-2, +3)", and zero for both appends nothing.
            if (type == 3) {
                StringBuilder result = new StringBuilder(LocaleController.getString("GroupAndContact", hppz.izmzo.tezssysh.R.string.GroupAndContact));
                if (minus_users > 0 || plus_users > 0) {
                    result.append("(");
                    if (minus_users > 0) {
                        result.append("-").append(minus_users);
                    }
                    if (minus_users > 0 && plus_users > 0) {
                        result.append(", ");
                    }
                    if (plus_users > 0) {
                        result.append("+").append(plus_users);
                    }
                    result.append(")");
                }
                return result.toString();
            } else if (type == 0 || type == 5 || minus_users > 0 && type == -1) {
                if (minus_users == 0) {
                    return LocaleController.getString("LastSeenEverybody", hppz.izmzo.tezssysh.R.string.LastSeenEverybody);
                } else {
                    return LocaleController.formatString("LastSeenEverybodyMinus", hppz.izmzo.tezssysh.R.string.LastSeenEverybodyMinus, minus_users);
                }
            } else if (type == 2 || minus_users != 0 && plus_users != 0 && type == -1) {
                if (plus_users == 0 && minus_users == 0) {
                    return LocaleController.getString("LastSeenContacts", hppz.izmzo.tezssysh.R.string.LastSeenContacts);
                } else if (plus_users != 0 && minus_users != 0) {
                    return LocaleController.formatString("LastSeenContactsMinusPlus", hppz.izmzo.tezssysh.R.string.LastSeenContactsMinusPlus, minus_users, plus_users);
                } else if (minus_users != 0) {
                    return LocaleController.formatString("LastSeenContactsMinus", hppz.izmzo.tezssysh.R.string.LastSeenContactsMinus, minus_users);
                } else {
                    return LocaleController.formatString("LastSeenContactsPlus", hppz.izmzo.tezssysh.R.string.LastSeenContactsPlus, plus_users);
                }
            } else if (type == 1 || plus_users != 0) {
                if (plus_users == 0) {
                    return LocaleController.getString("LastSeenNobody", hppz.izmzo.tezssysh.R.string.LastSeenNobody);
                } else {
                    return LocaleController.formatString("LastSeenNobodyPlus", hppz.izmzo.tezssysh.R.string.LastSeenNobodyPlus, plus_users);
                }
            }
        }
        // Only reached when the list is non-empty, type stayed -1 and both counts are zero, for
        // example when the contact rules list no users.
        return "unknown";
    }

    /**
     * 好友仅可见范围
     * 所有 所有的动态
     * 最近半年 半年之内的动态
     * 最近一个月 一个月之内的动态
     */
    private String getFriendScopeText(int visibleRange) {
        // Maps the friend visible-range codes 1, 2 and 3 to the "all", "half year" and "one month"
        // texts. -1 and any other code give an empty string.
        String value = "";
        switch (visibleRange) {
            case -1:
                value = "";
                break;
            case 1:
                value = LocaleController.getString("FriendSettingAll", hppz.izmzo.tezssysh.R.string.FriendSettingAll);
                break;
            case 2:
                value = LocaleController.getString("FriendSettingHalfYear", hppz.izmzo.tezssysh.R.string.FriendSettingHalfYear);
                break;
            case 3:
                value = LocaleController.getString("FriendSettingOneMon", hppz.izmzo.tezssysh.R.string.FriendSettingOneMon);
                break;

        }
        return value;
    }

    /**
     * 仅可见范围
     * 最近一周 七天之内的动态
     * 最近半个月 半个月之内的动态
     * 所有不可见 所有的动态都不可见
     */
    private String getStrangerScopeText(int visibleRange) {
        // Maps the stranger range codes 10, 11 and 12 to the "seven days", "half month" and "none
        // visible" texts. -1 and any other code give an empty string.
        String value = "";
        switch (visibleRange) {
            case -1:
                value = "";
                break;
            case 10:
                value = LocaleController.getString("StrangerSettingSevenDay", hppz.izmzo.tezssysh.R.string.StrangerSettingSevenDay);
                break;
            case 11:
                value = LocaleController.getString("StrangerSettingHalfMon", hppz.izmzo.tezssysh.R.string.StrangerSettingHalfMon);
                break;
            case 12:
                value = LocaleController.getString("StrangerSettingAllNot", hppz.izmzo.tezssysh.R.string.StrangerSettingAllNot);
                break;

        }
        return value;
    }

    /**
     * Shows the bind-phone guide. Its confirm button opens AccountInfoActivity(0) through
     * onBindPhoneConfirmed, and its cancel button has no handler.
     */
    private void showBindPhoneDialog() {
        showAlert(LocaleController.getString("GuideToBindPhone", hppz.izmzo.tezssysh.R.string.GuideToBindPhone),
                LocaleController.getString("OK", hppz.izmzo.tezssysh.R.string.OK), (dialog, which) -> onBindPhoneConfirmed(dialog, which), LocaleController.getString("", hppz.izmzo.tezssysh.R.string.Cancel), null);
    }

    private void loadSetting() {
        // The current user's setting arrives through either callback. Both store it and refresh
        // the list. Errors are logged only when logging is enabled.
        getMomentsController().loadSetting(getUserConfig().getClientUserId(), this::applySetting, this::replaceSetting, PrivacySettingsActivity::logError);
    }

    /**
     * Ignores the dialog and the button index and always opens the account info screen with
     * argument 0.
     */
    private void onBindPhoneConfirmed(DialogInterface dialog, int which) {
        presentFragment(new AccountInfoActivity(0));
    }


    /**
     * Stores a setting that loadSetting received and rebinds every row, since the four moments
     * rows and both scope texts read from it.
     */
    private void applySetting(SettingDM settingDM) {
        this.setting = settingDM;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Second loadSetting callback. It does the same as applySetting, replacing the stored setting
     * and refreshing the list.
     */
    private void replaceSetting(SettingDM settingDM) {
        this.setting = settingDM;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes the error to FileLog only when BuildVars2.LOGS_ENABLED is set. Otherwise the failure
     * is dropped.
     */
    private static void logError(Throwable throwable) {
        if (BuildVars2.LOGS_ENABLED)
            FileLog.e(throwable);
    }

    /**
     * Confirm action of the "set up username" guide in handleRowTap. It opens
     * UsernameSetupActivity.
     */
    private void onUsernameGuideConfirmed(DialogInterface dialog, int which) {
        presentFragment(new UsernameSetupActivity());
    }

    /**
     * Confirm action of the "bind phone" guide in handleRowTap. It opens the account info screen
     * with argument 0.
     */
    private void onBindPhoneRequested(DialogInterface dialog, int which) {
        presentFragment(new AccountInfoActivity(0));
    }

    /**
     * Success callback of pushSetting. It stores the setting that comes back, invalidates the
     * settings cache so later reads do not return the old value, then rebinds the list.
     */
    private void onSettingUpdated(SettingDM settingDM) {
        this.setting = settingDM;
        getSettingsCache().invalidate();
        RecyclerView.Adapter currentAdapter = adapter;
        if (currentAdapter != null) {
            currentAdapter.notifyDataSetChanged();
        }
    }

    private static void ignoreError(Throwable throwable) {
    }

    /**
     * Handles taps on the two lookup switches. It flips the switch when the needed account data
     * exists, and otherwise shows a guide dialog. Any position other than usernameLookupRow is
     * treated as the phone lookup row, and the click listener only calls this for those two rows.
     */
    private void handleRowTap(View view, int position) {
        SpannableStringBuilder dia = new SpannableStringBuilder();
        // The confirm button reads "to bind" for the phone row and "go to set" for the username
        // row. Both labels are built before the branch so either dialog can use them.
        if (position == phoneLookupRow) {
            dia.append(LocaleController.getString("ToBind", hppz.izmzo.tezssysh.R.string.ToBind));
        } else {
            dia.append(LocaleController.getString("GoToSet", hppz.izmzo.tezssysh.R.string.GoToSet));
        }
        // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE. The theme colour covers the whole label.
        dia.setSpan(new ForegroundColorSpan(Theme2.getColor("key_global_theme_color")), 0, dia.length(), 33);
        SpannableStringBuilder dia1 = new SpannableStringBuilder(LocaleController.getString("Cancel", hppz.izmzo.tezssysh.R.string.Cancel));
        dia1.setSpan(new ForegroundColorSpan(Theme2.getColor("key_global_theme_color")), 0, dia1.length(), 33);

        boolean togglingOn;
        // A username is needed before lookup by username can be switched. Without one, the switch
        // is not flipped and the user is sent to UsernameSetupActivity instead.
        if (position == usernameLookupRow) {
            if (getUserConfig().hasUsername()) {
                // The toggle saves and returns the new state, which is then pushed into the tapped
                // cell so it changes without a rebind.
                togglingOn = toggleLookupByUsername();
                if (view instanceof TextCheckCell) {
                    ((TextCheckCell) view).setChecked(togglingOn);
                }
            } else {
                showAlert(LocaleController.getString("GuideToSetUpUsername", hppz.izmzo.tezssysh.R.string.GuideToSetUpUsername), dia,
                        (dialog, which) -> onUsernameGuideConfirmed(dialog, which), dia1, null);
            }
        } else {
            // A bound phone is needed before lookup by phone can be switched. Without one, the
            // dialog leads to the account info screen.
            if (getUserConfig().isPhoneBound()) {
                togglingOn = toggleLookupByPhone();
                if (view instanceof TextCheckCell) {
                    ((TextCheckCell) view).setChecked(togglingOn);
                }
            } else {
                showAlert(LocaleController.getString("GuideToBindPhone", hppz.izmzo.tezssysh.R.string.GuideToBindPhone), dia,
                        (dialog, which) -> onBindPhoneRequested(dialog, which), dia1, null);
            }
        }
    }

    /**
     * Sends the rule builder through the moments controller. On success onSettingUpdated replaces
     * the local setting and clears the cache. Failures go to a new ErrorHandler.
     */
    private void pushSetting(ContactService.PrivacyRules.PrivacyRulesBuilder settingBuild) {
        getMomentsController().updateSetting(settingBuild, this::onSettingUpdated, new ErrorHandler());
    }

    public static void ignoreError2(Throwable throwable) {
    }

    /**
     * Each toggle reads the cached flag, saves the negated value through the matching save method,
     * then updates the cached field and returns the new value. For example, if lookupByPhone is
     * true, false is saved, the field becomes false and false is returned for the switch.
     */
    private boolean toggleLookupByPhone() {
        boolean currentState = getPrivacyPreferences().lookupByPhone;
        getPrivacyPreferences().saveLookupByPhone(!currentState);
        getPrivacyPreferences().lookupByPhone = !currentState;
        return !currentState;
    }

    /**
     * Same flip-save-update pattern for the recommend-friend flag. It is called from the click
     * listener, not from handleRowTap, so it needs no account check.
     */
    private boolean toggleRecommendFriend() {
        boolean currentState = getPrivacyPreferences().recommendFriend;
        getPrivacyPreferences().saveRecommendFriend(!currentState);
        getPrivacyPreferences().recommendFriend = !currentState;
        return !currentState;
    }

    /**
     * Same pattern for the sensitive-content filter flag.
     */
    private boolean toggleSensitiveFilter() {
        boolean currentState = getPrivacyPreferences().sensitiveFilter;
        getPrivacyPreferences().saveSensitiveFilter(!currentState);
        getPrivacyPreferences().sensitiveFilter = !currentState;
        return !currentState;
    }

    /**
     * Same pattern for lookup by username. handleRowTap only calls it when the user has a
     * username.
     */
    private boolean toggleLookupByUsername() {
        boolean currentState = getPrivacyPreferences().lookupByUsername;
        getPrivacyPreferences().saveLookupByUsername(!currentState);
        getPrivacyPreferences().lookupByUsername = !currentState;
        return !currentState;
    }

    /**
     * Same pattern for the business card flag, called straight from the click listener.
     */
    private boolean toggleBusinessCard() {
        boolean currentState = getPrivacyPreferences().businessCard;
        getPrivacyPreferences().saveBusinessCard(!currentState);
        getPrivacyPreferences().businessCard = !currentState;
        return !currentState;
    }

    /**
     * Lists which views and cell classes take which theme colour keys, so the list, action bar and
     * cells can be recoloured when the theme changes. listView and actionBar are read when this
     * runs, so it is meant for after createView.
     */
    @Override
    public ThemeDescription[] getThemeDescriptions() {
        return new ThemeDescription[]{
                new ThemeDescription(listView, ThemeDescription.FLAG_CELLBACKGROUNDCOLOR, new Class[]{TextSettingsCell.class, HeaderCell2.class, TextCheckCell.class}, null, null, null, "windowBackgroundWhite"),
                new ThemeDescription(fragmentView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundGray"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(listView, ThemeDescription.FLAG_LISTGLOWCOLOR, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_ITEMSCOLOR, null, null, null, null, "actionBarDefaultIcon"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_TITLECOLOR, null, null, null, null, "actionBarDefaultTitle"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SELECTORCOLOR, null, null, null, null, "actionBarDefaultSelector"),
                new ThemeDescription(listView, ThemeDescription.FLAG_SELECTOR, null, null, null, null, "listSelectorSDK21"),
                new ThemeDescription(listView, 0, new Class[]{View.class}, Theme2.dividerPaint, null, null, "divider"),
                new ThemeDescription(listView, 0, new Class[]{TextSettingsCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteBlackText"),
                new ThemeDescription(listView, 0, new Class[]{TextSettingsCell.class}, new String[]{"valueTextView"}, null, null, null, "windowBackgroundWhiteValueText"),
                new ThemeDescription(listView, 0, new Class[]{HeaderCell2.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteBlueHeader"),
                new ThemeDescription(listView, ThemeDescription.FLAG_BACKGROUNDFILTER, new Class[]{ShadowCell.class}, null, null, null, "windowBackgroundGrayShadow"),
                new ThemeDescription(listView, 0, new Class[]{ShadowCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteGrayText4"),
                new ThemeDescription(listView, 0, new Class[]{TextCheckCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteBlackText"),
                new ThemeDescription(listView, 0, new Class[]{TextCheckCell.class}, new String[]{"valueTextView"}, null, null, null, "windowBackgroundWhiteGrayText2"),
                new ThemeDescription(listView, 0, new Class[]{TextCheckCell.class}, new String[]{"checkBox"}, null, null, null, "switchThumb"),
                new ThemeDescription(listView, 0, new Class[]{TextCheckCell.class}, new String[]{"checkBox"}, null, null, null, "switchTrack"),
                new ThemeDescription(listView, 0, new Class[]{TextCheckCell.class}, new String[]{"checkBox"}, null, null, null, "switchThumbChecked"),
                new ThemeDescription(listView, 0, new Class[]{TextCheckCell.class}, new String[]{"checkBox"}, null, null, null, "switchTrackChecked"),
        };
    }

    @Override
    public boolean onFragmentCreate() {
        // Loads the cached switch flags before any row is bound, so the first bind of the switch
        // rows shows stored values.
        getPrivacyPreferences().loadLookupByUsername();
        getPrivacyPreferences().loadLookupByPhone();
        getPrivacyPreferences().loadRecommendFriend();

        // Starts loading the privacy rules. Until they arrive, the rule rows show "Loading" and
        // are disabled, and the privacyRulesUpdated notification triggers the rebind.
        getContactsController().loadPrivacySettings();
        getPrivacyPreferences().loadBusinessCard();
        getPrivacyPreferences().loadSensitiveFilter();

        // Hands out positions in display order. With both phone rows present there are 23 rows, 0
        // to 22. For example, phoneNumberRow is 5 and strangerScopeRow is 22. Without them there
        // are 21 rows, and phoneNumberRow and phoneLookupRow stay -1.
        rowCount = 0;
        privacyHeaderRow = rowCount++;
        blockedUsersRow = rowCount++;
        lastSeenRow = rowCount++;
        statusRow = rowCount++;
        callsRow = rowCount++;
        // The phone number row and the phone lookup row use the same condition, so they are either
        // both present or both absent.
        if (getUserConfig().isPhoneBound() || AppConfig.phoneFeatureEnabled) {
            phoneNumberRow = rowCount++;
        }

        groupsRow = rowCount++;
        messageRow = rowCount++;
        avatarRow = rowCount++;

        // 查找及添加
        searchedWayHeaderRow = rowCount++;
        usernameLookupRow = rowCount++;
        if (getUserConfig().isPhoneBound() || AppConfig.phoneFeatureEnabled) {
            phoneLookupRow = rowCount++;
        }
        businessCardRow = rowCount++;
        recommendFriendRow = rowCount++;
        recommendDescRow = rowCount++;

        // 敏感内容设置
        sensitiveHeaderRow = rowCount++;
        sensitiveFilterRow = rowCount++;
        sensitiveDescRow = rowCount++;

        momentsHeaderRow = rowCount++;
        noAllowWatchRow = rowCount++;
        noWatchRow = rowCount++;
        allowScopeRow = rowCount++;
        strangerScopeRow = rowCount++;
        // Registers ten events. onFragmentDestroy removes the same ten, and any event added here
        // also needs a matching removal there.
        getNotificationCenter().addObserver(this, NotificationCenter.privacyRulesUpdated);
        getNotificationCenter().addObserver(this, NotificationCenter.privacySettingsLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.searchSettingsLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.lookupByUsernameEnabled);
        getNotificationCenter().addObserver(this, NotificationCenter.businessCardSettingLoaded);
        getNotificationCenter().addObserver(this, NotificationCenter.connectionStateChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.activeCodeChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.momentSettingChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.usernameLookupChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.phoneLookupChanged);
        return true;
    }

    /**
     * Dismisses a showing "Connecting" dialog so it does not outlive the fragment, then
     * unregisters every event that onFragmentCreate registered.
     */
    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        getNotificationCenter().removeObserver(this, NotificationCenter.privacySettingsLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.privacyRulesUpdated);
        getNotificationCenter().removeObserver(this, NotificationCenter.searchSettingsLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.lookupByUsernameEnabled);
        getNotificationCenter().removeObserver(this, NotificationCenter.businessCardSettingLoaded);
        getNotificationCenter().removeObserver(this, NotificationCenter.connectionStateChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.activeCodeChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.momentSettingChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.usernameLookupChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.phoneLookupChanged);
    }

    /**
     * Builds the action bar, the full-screen list and its click routing. It then starts the
     * setting loads, whose callbacks can refresh the adapter because it already exists by then.
     */
    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(hppz.izmzo.tezssysh.R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("PrivacyPermission", hppz.izmzo.tezssysh.R.string.PrivacyPermission));
        actionBar.updateStyle();
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button set above, and it closes this fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });


        adapter = new PrivacyAdapter(context);

        FrameLayout frameLayout = new FrameLayout(context);
        fragmentView = frameLayout;
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundGray1"));

        // The list fills the FrameLayout, which becomes the fragment's root view.
        listView = new RecyclerListView(context, null, null);
        ActivityHelper.setLinearLayoutManager(context, 1, false, listView);
        listView.setVerticalScrollBarEnabled(false);
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps on disabled views are ignored, so rule rows that are still loading do
                // nothing.
                if (!view.isEnabled()) {
                    return;
                }
                if (position == blockedUsersRow) {
                    presentFragment(new BlockedUsersActivity());
                } else if (position == lastSeenRow) {
                    presentFragment(new PrivacyUserSelectActivity(0));
                } else if (position == statusRow) {
                    presentFragment(new PrivacyUserSelectActivity(5));
                } else if (position == callsRow) {
                    presentFragment(new PrivacyUserSelectActivity(2));
                } else if (position == groupsRow) {
                    presentFragment(new PrivacyUserSelectActivity(1));
                } else if (position == phoneNumberRow) {
                    if (AppConfig.phoneFeatureEnabled) {
                        if (getUserConfig().isPhoneBound()) {
                            presentFragment(new PrivacyUserSelectActivity(4));
                        } else {
                            AndroidUtilities.showBindPhoneAlert(PrivacySettingsActivity.this, false, true, false, false, false, false, null);
                        }
                    }
                } else if (position == messageRow) {
                    presentFragment(new PrivacyUserSelectActivity(3));
                } else if (position == avatarRow) {
                    presentFragment(new PrivacyUserSelectActivity(6));
                } else if (position == usernameLookupRow) {
                    handleRowTap(view, position);
                } else if (position == phoneLookupRow) {
                    handleRowTap(view, position);
                } else if (position == recommendFriendRow) {
                    if (view instanceof TextCheckCell) {
                        ((TextCheckCell) view).setChecked(toggleRecommendFriend());
                    }
                } else if (position == businessCardRow) {
                    if (view instanceof TextCheckCell) {
                        ((TextCheckCell) view).setChecked(toggleBusinessCard());
                    }
                } else if (position == sensitiveFilterRow) {
                    if (view instanceof TextCheckCell) {
                        ((TextCheckCell) view).setChecked(toggleSensitiveFilter());
                    }
                } else if (position == noAllowWatchRow) {
                    presentFragment(new RuleEditFragment(RuleEditFragment.RuleEditType.NoAllowWath, setting, settingChangeListener));
                } else if (position == noWatchRow) {
                    presentFragment(new RuleEditFragment(RuleEditFragment.RuleEditType.NoWath, setting, settingChangeListener));
                } else if (position == allowScopeRow) {
                    // Preselects the stored friend range. A null setting or code 1 gives "all",
                    // code 2 gives "halfYear", and any other code, including 3 and -1, gives
                    // "oneMon".
                    AllowScopeFragment.ScopeType scopeType;
                    if (setting == null) {
                        scopeType = AllowScopeFragment.ScopeType.all;
                    } else {
                        switch (setting.getVisibleRange()) {
                            case 1:
                                scopeType = AllowScopeFragment.ScopeType.all;
                                break;
                            case 2:
                                scopeType = AllowScopeFragment.ScopeType.halfYear;
                                break;
                            default:
                                scopeType = AllowScopeFragment.ScopeType.oneMon;
                                break;
                        }
                    }
                    // The boolean picks the friend (true) or stranger (false) scope list. Changes
                    // come back through settingChangeListener.
                    presentFragment(new AllowScopeFragment(scopeType, true, setting, settingChangeListener));
                } else if (position == strangerScopeRow) {
                    // Opens with the stored stranger range preselected. A missing setting gives
                    // "sevenDay", and an unknown code gives "allNot".
                    AllowScopeFragment.ScopeType scopeType;
                    if (setting == null) {
                        scopeType = AllowScopeFragment.ScopeType.sevenDay;
                    } else {
                        switch (setting.getStrangerView()) {
                            case 10:
                                scopeType = AllowScopeFragment.ScopeType.sevenDay;
                                break;
                            case 11:
                                scopeType = AllowScopeFragment.ScopeType.halfMon;
                                break;
                            case 12:
                                scopeType = AllowScopeFragment.ScopeType.allNot;
                                break;
                            default:
                                scopeType = AllowScopeFragment.ScopeType.allNot;
                                break;
                        }
                    }
                    presentFragment(new AllowScopeFragment(scopeType, false, setting, settingChangeListener));
                }
            }
        });

        // Syncs the privacy preferences and fetches the moments setting after the adapter exists,
        // so their results can redraw the list.
        getPrivacyPreferences().syncPrivacySettings();
        loadSetting();
        return fragmentView;
    }

    /**
     * Events registered in onFragmentCreate but not matched below lead to no action.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.privacyRulesUpdated) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.lookupByUsernameEnabled) {
            // Shows a toast confirming that lookup by username is enabled, then rebinds so the
            // switch matches.
            ToastHelper.show("EnableLookupByUsername", hppz.izmzo.tezssysh.R.string.EnableLookupByUsername, ApplicationLoader.applicationContext, 0);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.connectionStateChanged) {
            FileLog.d("update ip state " + getConnectionsManager().getConnectionState() + " progressDialog null = " + (progressDialog == null));
            // Closes the "Connecting" dialog once the connection state is anything other than 1.
            if (progressDialog != null && getConnectionsManager().getConnectionState() != 1) {
                FileLog.d("update ip ConnectionStateConnected");
                progressDialog.dismiss();
                progressDialog = null;
            }
        } else if (id == NotificationCenter.activeCodeChanged) {
            // When args[0] is 2 and the connection state is 1, a new "Connecting" dialog replaces
            // any existing one. The connectionStateChanged branch dismisses it later. args[0] is
            // cast to Integer, so the event must post an Integer first.
            if (((Integer) args[0]).intValue() == 2) {
                FileLog.d("update ip activeCodeConnecting");
                if (getConnectionsManager().getConnectionState() != 1) {
                    return;
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                // Type 1 is passed to the AlertDialog2 constructor. The previous dialog was
                // dismissed first, so at most one is held in progressDialog.
                progressDialog = new AlertDialog2(getParentActivity(), 1);
                progressDialog.setMessage(LocaleController.getString("Connecting", hppz.izmzo.tezssysh.R.string.Connecting));
                progressDialog.show();
            }
        } else if (id == NotificationCenter.momentSettingChanged) {
            loadSetting();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (id == NotificationCenter.usernameLookupChanged) {
            // Rebinds only the affected switch row, which rereads the cached flag from the privacy
            // preferences.
            if (adapter != null) {
                adapter.notifyItemChanged(usernameLookupRow);
            }
        } else if (id == NotificationCenter.phoneLookupChanged) {
            if (adapter != null) {
                adapter.notifyItemChanged(phoneLookupRow);
            }
        }
    }

    /**
     * Rebinds all rows when the fragment returns to the foreground, so values changed in child
     * screens such as PrivacyUserSelectActivity are reread from the controllers.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * A callback that receives a rule builder together with a setting, the same pair of arguments
     * that settingChangeListener takes.
     */
    public interface OnSettingLoadedListener {
        void onSettingLoaded(ContactService.PrivacyRules.PrivacyRulesBuilder settingBuild, SettingDM setting);
    }
}
