/*
 * Shows a five-row list of moment privacy settings for the current user and lets each of four rows
 * open an editor. The settings object is fetched through the moments controller; both of its
 * result callbacks store it and refresh the adapter on the UI thread, and the momentSettingChanged
 * and privacySettingChanged notifications trigger the same fetch again. Editors receive
 * ruleCallback, which stores the edited setting, rebinds the rows and, when given a builder, sends
 * the change through updateSetting, whose result replaces the setting again. onFragmentCreate
 * assigns the row indices before createView builds the adapter and starts the first fetch.
 */
package org.welnovel.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.BuildVars2;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.ThemeDescription;
import org.welnovel.ui.Cells.HeaderCell2;
import org.welnovel.ui.Cells.RadioCell;
import org.welnovel.ui.Cells.ShadowCell;
import org.welnovel.ui.Cells.TextCell;
import org.welnovel.ui.Cells.TextCell2;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.moment.db.dbmodel.SettingDM;

import srv.contact.ContactService;

public class PrivacySettingsFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    private RecyclerListView listView;
    private View rootLayout;
    private PrivacyRowAdapter adapter;

	/**
	 * Row indices stay -1 until updateRowPositions runs, so no adapter position matches them
	 * before then.
	 */
	private int watchRuleRow = -1 ;
	private int noAllowWatchRow = -1;
    private int noWatchRow = -1;
    private int friendScopeRow = -1;
    private int strangerScopeRow = -1;

    /**
     * Stays 0 until updateRowPositions runs, which keeps the adapter empty.
     */
    private int rowCount;

	/**
	 * Null until the first load finishes; the click handler and the binding fall back to default
	 * scopes while it is null.
	 */
	private SettingDM settings ;

	public static void ignoreError(Throwable throwable) {

	}

	private void scheduleAdapterRefresh() {
		// Posted to the UI thread because the load callbacks that call this are not assumed to run
		// there.
		AndroidUtilities.runOnUIThread(this::refreshAdapter);
	}

    /**
     * Maps the visible-range code 1, 2 or 3 to its label; any other code yields an empty string,
     * so the row shows no value.
     */
    private String getFriendScopeText(int range){
        switch (range){
            case 1:
                return  LocaleController.getString("FriendSettingAll", R.string.FriendSettingAll);
            case 2:
                return  LocaleController.getString("FriendSettingHalfYear", R.string.FriendSettingHalfYear);
            case 3:
                return  LocaleController.getString("FriendSettingOneMon",R.string.FriendSettingOneMon);
        }
        return "";
    }

    /**
     * Maps the stranger-view code 10, 11 or 12 to its label; any other code yields an empty
     * string.
     */
    private String getStrangerScopeText(int range){
        switch (range){
            case 10:
                return  LocaleController.getString("StrangerSettingSevenDay",R.string.StrangerSettingSevenDay);
            case 11:
                return  LocaleController.getString("StrangerSettingHalfMon",R.string.StrangerSettingHalfMon);
            case 12:
                return  LocaleController.getString("StrangerSettingAllNot",R.string.StrangerSettingAllNot);
            default:
                return "";
        }
    }

	private void loadSettings() {

        // Both success callbacks store the received setting and refresh the list; errors are only
        // logged, and only when logging is enabled.
        getMomentsController().loadSetting(getUserConfig().getClientUserId(), PrivacySettingsFragment.this::onSettingLoaded, PrivacySettingsFragment.this::onSettingUpdated, PrivacySettingsFragment::logError);
    }

	private void refreshAdapter() {
		RecyclerView.Adapter adapter = this.adapter;

		// The adapter is null until createView runs; the guard skips the refresh in that case.
		if (adapter != null) {
			this.adapter.notifyDataSetChanged();
		}
	}

    /**
     * Clicks on the watch-rule row match no branch and do nothing.
     */
    private void onRowClick(View view,int position){
        if(position == noAllowWatchRow){
            // Each editor gets the current settings, which may still be null, and ruleCallback for
            // reporting its result.
            presentFragment(new RuleEditFragment(RuleEditFragment.RuleEditType.NoAllowWath,settings,ruleCallback));
        }else if(position == noWatchRow){
            presentFragment(new RuleEditFragment(RuleEditFragment.RuleEditType.NoWath,settings,ruleCallback));
        }else if(position == friendScopeRow){
            AllowScopeFragment.ScopeType type = AllowScopeFragment.ScopeType.all;
            if (settings == null) {
                type = AllowScopeFragment.ScopeType.all;
            } else {
                int range = settings.getVisibleRange();
                // Code 1 maps to all and 2 to halfYear; any other code, for example 0 or 3, maps
                // to oneMon.
                if (range == 1) {
                    type = AllowScopeFragment.ScopeType.all;
                } else if (range == 2) {
                    type = AllowScopeFragment.ScopeType.halfYear;
                } else {
                    type = AllowScopeFragment.ScopeType.oneMon;
                }
            }
            // The boolean is true here for the friend scope and false in the stranger branch
            // below.
            presentFragment(new AllowScopeFragment(type,true,settings,ruleCallback));
        }else if(position == strangerScopeRow){
            AllowScopeFragment.ScopeType type = AllowScopeFragment.ScopeType.all;
            if (settings == null) {
                type = AllowScopeFragment.ScopeType.all;
            } else {
                int strangerView = settings.getStrangerView();
                // Code 10 maps to sevenDay and 11 to halfMon; any other value maps to allNot.
                if (strangerView == 10) {
                    type = AllowScopeFragment.ScopeType.sevenDay;
                } else if (strangerView == 11) {
                    type = AllowScopeFragment.ScopeType.halfMon;
                } else{
                    type = AllowScopeFragment.ScopeType.allNot;
                }
            }
            presentFragment(new AllowScopeFragment(type,false,settings,ruleCallback));
        }
    }

    private void onSettingLoaded(SettingDM settingDM) {

        this.settings = settingDM;
		this.scheduleAdapterRefresh();
    }

	private void onSettingUpdated(SettingDM settingDM) {
		this.settings = settingDM;
		this.scheduleAdapterRefresh();
	}

	private static void logError(Throwable throwable) {

		if (BuildVars2.LOGS_ENABLED) {

			FileLog.error(throwable);
		}
	}

	/**
	 * The new setting is applied locally and the rows are rebound first; a null builder means
	 * there is nothing to send, so no update request is made.
	 */
	private void onRuleApplied(final ContactService.PrivacyRules.PrivacyRulesBuilder builder, final SettingDM setting) {
        this.settings = setting;
        this.updateRowPositions();
		if (builder != null) {

			this.saveRule(builder);
		}
	}

	/**
	 * Replaces the local setting with the one returned by the save and rebinds the list.
	 */
	private void onSettingSaved(SettingDM settingDM) {

		this.settings = settingDM;

		this.updateRowPositions();
	}

	private static void ignoreSaveError(Throwable throwable) {
	}

	private void saveRule(final ContactService.PrivacyRules.PrivacyRulesBuilder builder) {

        // Success returns the stored setting to onSettingSaved; failures go to a separate
        // SaveRuleErrorHandler.
        getMomentsController().updateSetting(builder, PrivacySettingsFragment.this::onSettingSaved, new SaveRuleErrorHandler());
    }

	/**
	 * Assigns fixed indices in display order: watchRuleRow 0, noAllowWatchRow 1, noWatchRow 2,
	 * friendScopeRow 3, strangerScopeRow 4, and rowCount takes the value 5 before the final
	 * increment.
	 */
	private void updateRowPositions() {
		int position = 0;
		watchRuleRow = position++;
        noAllowWatchRow = position++;
        noWatchRow = position++;
        friendScopeRow = position++;
        strangerScopeRow = position++;
        rowCount = position++;
		final RecyclerView.Adapter adapter = this.adapter;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

    @Override
    public ThemeDescription[] getThemeDescriptions() {
        // Binds list cells, the root layout and the action bar to theme color keys so they are
        // recolored when the theme changes.
        return new ThemeDescription[]{
                new ThemeDescription(listView, ThemeDescription.FLAG_CELLBACKGROUNDCOLOR, new Class[]{TextSettingsCell.class, HeaderCell2.class, RadioCell.class}, null, null, null, "windowBackgroundWhite"),
                new ThemeDescription(rootLayout, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundGray"),

                new ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(listView, ThemeDescription.FLAG_LISTGLOWCOLOR, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_ITEMSCOLOR, null, null, null, null, "actionBarDefaultIcon"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_TITLECOLOR, null, null, null, null, "actionBarDefaultTitle"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SELECTORCOLOR, null, null, null, null, "actionBarDefaultSelector"),

                new ThemeDescription(listView, ThemeDescription.FLAG_SELECTOR, null, null, null, null, "listSelectorSDK21"),
                new ThemeDescription(listView, 0, new Class[]{View.class}, Theme2.dividerPaint, null, null, "divider"),

                new ThemeDescription(listView, ThemeDescription.FLAG_BACKGROUNDFILTER, new Class[]{ShadowCell.class}, null, null, null, "windowBackgroundGrayShadow"),
                new ThemeDescription(listView, 0, new Class[]{TextSettingsCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteBlackText"),
				new ThemeDescription(listView, 0, new Class[]{TextSettingsCell.class}, new String[]{"valueTextView"}, null, null, null, "windowBackgroundWhiteValueText"),
                new ThemeDescription(listView, 0, new Class[]{ShadowCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteGrayText4"),
                new ThemeDescription(listView, 0, new Class[]{HeaderCell2.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteBlueHeader"),

                new ThemeDescription(listView, 0, new Class[]{RadioCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteBlackText"),
                new ThemeDescription(listView, ThemeDescription.FLAG_CHECKBOX, new Class[]{RadioCell.class}, new String[]{"radioButton"}, null, null, null, "radioBackground"),
                new ThemeDescription(listView, ThemeDescription.FLAG_CHECKBOXCHECK, new Class[]{RadioCell.class}, new String[]{"radioButton"}, null, null, null, "radioBackgroundChecked"),
        };
    }

    @Override
    public boolean onFragmentCreate() {

        // Registered here and removed in onFragmentDestroy, so both settings notifications trigger
        // a reload while the fragment exists.
        getNotificationCenter().addObserver(this, NotificationCenter.momentSettingChanged);
		getNotificationCenter().addObserver(this, NotificationCenter.privacySettingChanged);
		// Indices are assigned now so that the adapter created later in createView already reports
		// five rows.
		this.updateRowPositions();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        getNotificationCenter().removeObserver(this, NotificationCenter.momentSettingChanged);
		getNotificationCenter().removeObserver(this, NotificationCenter.privacySettingChanged);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("Moments", R.string.Moments));

        adapter = new PrivacyRowAdapter(context);

        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener(){
            @Override
            public void onItemClick(int id) {
                // Id -1 is the back button set above; it closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        actionBar.createMenu();

        FrameLayout frameLayout = new FrameLayout(context);
        rootLayout = frameLayout;
        // The list sits 15 units below the top of this frame, so this background shows above it.
        frameLayout.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"));

        listView = new RecyclerListView(context,null,null);
        ActivityHelper.setupLayoutManager(context,1,false,listView);

        listView.setVerticalScrollBarEnabled(false);
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,-1.0F, Gravity.CENTER,0.0F,15.0F,0.0F,0.0F));
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((view, position) -> PrivacySettingsFragment.this.onRowClick(view,position));

		// Started after the adapter is attached so that the asynchronous result refreshes a list
		// that already exists.
		loadSettings();

        return rootLayout;
    }

    @Override
    public void didReceivedNotification(int id, int account, final Object... args) {
        // Both notification types lead to the same full reload of the setting.
        if (id == NotificationCenter.momentSettingChanged) {

            loadSettings();
        }else if(id == NotificationCenter.privacySettingChanged){
			loadSettings();
		}
    }

    /**
     * an observer who will be notified ,when the privacy rule is set
     */
    public interface RuleChangeCallback {
        void onRuleChanged(ContactService.PrivacyRules.PrivacyRulesBuilder build,SettingDM setting);
    }

    /**
     * Passed to every editor opened from onRowClick, so their results all arrive in onRuleApplied.
     */
    RuleChangeCallback ruleCallback = this::onRuleApplied;

    private class PrivacyRowAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        public PrivacyRowAdapter(Context context) {
            this.context = context;
        }

        /**
         * Only the four value rows are clickable; the watch-rule row is displayed but not
         * selectable.
         */
        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int position  = holder.getAdapterPosition();
            return position == friendScopeRow || position == noAllowWatchRow  || position == noWatchRow|| position==strangerScopeRow;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the text-and-value cell used by the four editable rows, type 2 is the
            // plain text cell for the watch-rule row, and 0 is returned for any other position.
            if (position == noAllowWatchRow  ||  position == noWatchRow || position == friendScopeRow || position==strangerScopeRow){
                return 1;
            }else if (position==watchRuleRow){
                return 2;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int type = holder.getItemViewType();
            switch (type) {
                case 1:
                    TextCell2 textCell2 =  (TextCell2)holder.itemView;
                    if(position == noAllowWatchRow){
                        ArrayList<Integer> not15day = null;
                        if(settings!=null && !settings.getInvisible().isEmpty()){
                            // The stored ids are turned into an integer list so that the ids with
                            // no locally known user can be removed before counting.
                            not15day = AndroidUtilities.toIntegerList(settings.getInvisible());
                            // drop ids whose user is not known locally
                            for (int i = 0; i < not15day.size(); i++) {
                                if(getMessagesController().getUser(not15day.get(i))==null){
                                    not15day.remove(i);
                                    // Stepping i back after a removal keeps the element that moved
                                    // into slot i from being skipped; for example ids [5, 7, 9]
                                    // with 7 unknown become [5, 9] and the row shows 2.
                                    i--;
                                }
                            }
                        }
                        textCell2.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                        // An empty or fully filtered list shows no value rather than 0.
                        textCell2.setTextAndValue(LocaleController.getString("FriendSettingNoAllowWhoWatch", R.string.FriendSettingNoAllowWhoWatch)
                                , not15day!=null && not15day.size() !=0 ? "" + not15day.size() : "", true);
                    }else if(position == noWatchRow){
                        ArrayList<Integer> notWath = null;
                        if(settings!=null && !settings.getNotView().isEmpty()){
                            notWath = AndroidUtilities.toIntegerList(settings.getNotView());
                            // Same filtering as the row above, applied to the not-view ids.
                            for (int i = 0; i < notWath.size(); i++) {
                               if(getMessagesController().getUser(notWath.get(i))==null){
                                   notWath.remove(i);
                                   i--;
                               }
                            }
                        }

                        textCell2.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                        textCell2.setTextAndValue(LocaleController.getString("FriendSettingNoAWatchWho", R.string.FriendSettingNoAWatchWho)
                                , notWath!=null && notWath.size() !=0 ? "" + notWath.size() : "" , true);
                    }else if (position == friendScopeRow){
                        textCell2.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                        textCell2.setTextAndValue(LocaleController.getString("FriendSettingAllowScope", R.string.FriendSettingAllowScope)
                                , settings==null ? getFriendScopeText(1):getFriendScopeText(settings.getVisibleRange()), true);

                    }else if(position == strangerScopeRow){
                        textCell2.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                        textCell2.setTextAndValue(LocaleController.getString("StrangerSettingAllowScope", R.string.StrangerSettingAllowScope)
                                , settings == null ? getStrangerScopeText(10) : getStrangerScopeText(settings.getStrangerView()), true);
                    }
                    break;
                case 2:
                    TextCell textCell = (TextCell)holder.itemView;
                    // RecyclerView reuses holders, so the cell is reset before its text is set.
                    textCell.reset();
                    if(position == watchRuleRow){
                        textCell.setText(LocaleController.getString("FriendSettingWatchRule", R.string.FriendSettingWatchRule));
                    }
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 1:
                    TextCell2 settingsCell2 = new TextCell2(context);
                    view = settingsCell2;
                    // Style and text color are applied once when the cell is created; binding only
                    // sets the background and the text again.
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    ((TextCell2)view).setTextColor(Theme2.getColor("key_section_text_color2"));
                    ((TextCell2)view).applyStyle();
                    break;
                case 2:
                    TextCell settingsCell = new TextCell(context);
                    view = settingsCell;
                    break;

            }
            return new RecyclerListView.Holder(view);
        }
    }
}
