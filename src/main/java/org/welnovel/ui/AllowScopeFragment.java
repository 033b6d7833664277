/*
 * Lets the user pick one of three viewing-scope options, either for friends or for strangers, and
 * passes the choice back through a callback. onFragmentCreate calls resetRows to assign row
 * positions, and createView then builds a list whose adapter and click listener both compare
 * positions against those row fields. Tapping a row only changes scopeType and reveals the done
 * button. Only the done button calls applySettings, which turns scopeType into a numeric range
 * code, fills settingsBuilder and updates setting before both go to the callback and the fragment
 * closes.
 */
package org.welnovel.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.ThemeDescription;
import org.welnovel.ui.Cells.HeaderCell2;
import org.welnovel.ui.Cells.RadioCell;
import org.welnovel.ui.Cells.ShadowCell;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.db.dbmodel.SettingDM;

import srv.contact.ContactService;

//允许浏览朋友圈的范围
public class AllowScopeFragment extends BaseFragment {

	/**
	 * Number of rows shown, three in either mode, returned by the adapter as its item count.
	 */
	private int rowCount;
	/**
	 * Row positions for the friend options; -1 means the row is not shown, and bind and click code
	 * match positions against these values.
	 */
	private int oneMonRow = -1;
	private int halfYearRow = -1;
	private int allRow = -1;

	/**
	 * Row positions for the stranger options, filled instead of the friend rows when isFriend is
	 * false.
	 */
	private int sevenDayRow = -1;
	private int halfMonRow = -1;
	private int allNotRow = -1;

	private int spareRowA = -1;
	private int spareRowB = -1;
	/**
	 * Menu id of the done button, matched in the action bar listener next to the back button's id
	 * of -1.
	 */
	private static final int DONE_ID = 1;
	private ScopeAdapter adapter;
	private RecyclerListView listView;
	private View doneView;
	/**
	 * Created once in the constructor, filled by applySettings and handed to the callback.
	 */
	ContactService.PrivacyRules.PrivacyRulesBuilder settingsBuilder;
	PrivacySettingsFragment.RuleChangeCallback callback;
	/**
	 * Currently checked option: starts from the constructor argument, is changed by row taps, and
	 * is read both when binding rows and when applying.
	 */
	ScopeType scopeType;
	/**
	 * May be null; when present, applySettings writes the new range into it and reads both ranges
	 * back from it.
	 */
	private SettingDM setting;
	/**
	 * Chooses the row set, the title and which range field of setting receives the choice.
	 */
	private boolean isFriend;

	/**
	 * The first three values are the friend options and the last three are the stranger options.
	 */
	public enum ScopeType {
		oneMon, halfYear, all, sevenDay, halfMon, allNot;
	}

	public AllowScopeFragment(ScopeType scopeType, boolean isFriend, SettingDM setting, PrivacySettingsFragment.RuleChangeCallback callback) {
		settingsBuilder = ContactService.PrivacyRules.newBuilder();
		this.callback = callback;
		this.setting = setting;
		this.scopeType = scopeType;
		this.isFriend = isFriend;
	}

	/**
	 * Maps the option to a code and fills the builder. For example, with a friend, a setting whose
	 * strangerView is 11, and all picked, visibleRange becomes 1 and the builder gets visibleRange
	 * 1 and strangerView 11.
	 */
	private void applySettings(ScopeType type, boolean isFriend) {
		int range = 0;
		// Friend options map to codes 1 to 3 and stranger options to codes 10 to 12.
		switch (type) {
		case oneMon:
			range = 3;
			break;
		case halfYear:
			range = 2;
			break;
		case all:
			range = 1;
			break;
		case sevenDay:
			range = 10;
			break;
		case halfMon:
			range = 11;
			break;
		case allNot:
			range = 12;
			break;
		}
		settingsBuilder.setUserId(getUserConfig().getClientUserId());
		// The notView and invisible values are copied unchanged from setting, or sent as empty
		// strings when there is none.
		settingsBuilder.setNotView(setting == null ?  "" : setting.getNotView());
		settingsBuilder.setInvisible(setting == null ? "" : setting.getInvisible());
		// Setting is updated before the builder reads from it, so the builder carries the new
		// range plus the other, untouched range.
		if (setting != null) {
			if (isFriend)
				setting.setVisibleRange(range);
			else
				setting.setStrangerView(range);
		}
		// Without a setting, the picked range is sent and the other field gets its default, 1 or
		// 10 (the codes that all and sevenDay map to above). For example, a friend picking
		// halfYear with a null setting sends visibleRange 2 and strangerView 10.
		settingsBuilder.setVisibleRange(setting == null ? (isFriend ? range : 1) : setting.getVisibleRange());
		settingsBuilder.setStrangerView(setting == null ? (isFriend ? 10 : range) : setting.getStrangerView());
	}

	/**
	 * Numbers the visible rows from 0 in order; friend mode gives oneMonRow 0, halfYearRow 1 and
	 * allRow 2. On the first call from onFragmentCreate the adapter does not exist yet, so there
	 * is nothing to notify.
	 */
	private void resetRows() {
		oneMonRow = -1;
		halfYearRow = -1;
		allRow = -1;
		spareRowA = -1;
		spareRowB = -1;
		rowCount = 0;

		if (isFriend) {
			oneMonRow = rowCount++;
			halfYearRow = rowCount++;
			allRow = rowCount++;
		} else {
			sevenDayRow = rowCount++;
			halfMonRow = rowCount++;
			allNotRow = rowCount++;
		}
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onFragmentCreate() {
		// Row positions must be set before createView attaches the adapter, because getItemCount
		// and binding read them.
		resetRows();
		return true;
	}

	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
	}

	@Override
	public View createView(Context context) {
		actionBar.setBackButtonImage(R.drawable.ic_ab_back);
		actionBar.setAllowOverlayTitle(true);
		if (isFriend) {
			actionBar.setTitle(LocaleController.getString("FriendSettingAllowScope", R.string.FriendSettingAllowScope));
		} else {
			actionBar.setTitle(LocaleController.getString("StrangerSettingAllowScope", R.string.StrangerSettingAllowScope));
		}
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
			@Override
			public void onItemClick(int id) {
				// Back closes without applying, so neither setting nor the callback sees the
				// selection.
				if (id == -1) {
					finishFragment();
				} else if (id == DONE_ID) {
					if (getParentActivity() == null) {
						return;
					}
					// Without a callback nothing is applied: setting keeps its old values and the
					// fragment simply closes.
					if(callback != null){
						applySettings(scopeType, isFriend);
						callback.onRuleChanged(settingsBuilder, setting);
					}
					finishFragment();
				}
			}
		});

		// The done button stays hidden until a tap picks a different option, so leaving without a
		// change can only go through back.
		doneView = actionBar.createMenu().addItemWithWidth(DONE_ID, R.drawable.ic_done, AndroidUtilities.dp(56.0F));
		doneView.setVisibility(View.GONE);

		actionBar.applyDefaultStyle();

		adapter = new ScopeAdapter(context);

		FrameLayout contentView = new FrameLayout(context);
		fragmentView = contentView;
		contentView.setBackgroundColor(Theme2.getColor("key_contacts_fragment_section_bg"));
		listView = new RecyclerListView(context, null, null);

		ActivityHelper.setupLayoutManager(context, 1, false,listView);
		listView.setVerticalScrollBarEnabled(false);
		contentView.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, -1.0F, 17, 0.0F, 0.0F, 0.0F, 0.0F));
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
			@Override
			public void onItemClick(View view, final int position) {
				// Tapping the option that is already checked returns early, leaving done hidden
				// and skipping the rebind. A new choice updates scopeType, shows done and rebinds
				// every row so the check mark moves.
				if (isFriend) {
					if (position == oneMonRow) {
						if (scopeType == ScopeType.oneMon)
							return;
						scopeType = ScopeType.oneMon;
					}else if (position == halfYearRow) {
						if (scopeType == ScopeType.halfYear)
							return;
						scopeType = ScopeType.halfYear;

					}else if (position == allRow) {
						if (scopeType == ScopeType.all)
							return;
						scopeType = ScopeType.all;
					}
				} else {
					if (position == sevenDayRow) {
						if (scopeType == ScopeType.sevenDay)
							return;
						scopeType = ScopeType.sevenDay;
					} else if (position == halfMonRow) {
						if (scopeType == ScopeType.halfMon)
							return;
						scopeType = ScopeType.halfMon;
					} else if (position == allNotRow) {
						if (scopeType == ScopeType.allNot)
							return;
						scopeType = ScopeType.allNot;
					}
				}
				doneView.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
			}
		});

		return fragmentView;
	}

	@Override
	public ThemeDescription[] getThemeDescriptions() {
		// Maps list cells, background, action bar, dividers and radio buttons to theme color keys
		// so they are recolored when the theme changes.
		return new ThemeDescription[] { new ThemeDescription(listView, ThemeDescription.FLAG_CELLBACKGROUNDCOLOR, new Class[] { TextSettingsCell.class, HeaderCell2.class, RadioCell.class }, null, null, null, "windowBackgroundWhite"),

		new ThemeDescription(fragmentView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundGray"),

		new ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "actionBarDefault"),
		new ThemeDescription(listView, ThemeDescription.FLAG_LISTGLOWCOLOR, null, null, null, null, "actionBarDefault"),

		new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_ITEMSCOLOR, null, null, null, null, "actionBarDefaultIcon"), new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_TITLECOLOR, null, null, null, null, "actionBarDefaultTitle"), new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SELECTORCOLOR, null, null, null, null, "actionBarDefaultSelector"),

		new ThemeDescription(listView, ThemeDescription.FLAG_SELECTOR, null, null, null, null, "listSelectorSDK21"),

		new ThemeDescription(listView, 0, new Class[] { View.class }, Theme2.dividerPaint, null, null, "divider"),

		// section
		new ThemeDescription(listView, ThemeDescription.FLAG_BACKGROUNDFILTER, new Class[] { ShadowCell.class }, null, null, null, "windowBackgroundGrayShadow"),

		new ThemeDescription(listView, 0, new Class[] { TextSettingsCell.class }, new String[] { "textView" }, null, null, null, "windowBackgroundWhiteBlackText"),
		new ThemeDescription(listView, 0, new Class[] { TextSettingsCell.class }, new String[] { "valueTextView" }, null, null, null, "windowBackgroundWhiteValueText"),
		new ThemeDescription(listView, 0, new Class[] { ShadowCell.class }, new String[] { "textView" }, null, null, null, "windowBackgroundWhiteGrayText4"),
		new ThemeDescription(listView, 0, new Class[] { HeaderCell2.class }, new String[] { "textView" }, null, null, null, "windowBackgroundWhiteBlueHeader"),

		new ThemeDescription(listView, 0, new Class[] { RadioCell.class }, new String[] { "textView" }, null, null, null, "windowBackgroundWhiteBlackText"),

		new ThemeDescription(listView, ThemeDescription.FLAG_CHECKBOX, new Class[] { RadioCell.class }, new String[] { "radioButton" }, null, null, null, "radioBackground"), new ThemeDescription(listView, ThemeDescription.FLAG_CHECKBOXCHECK, new Class[] { RadioCell.class }, new String[] { "radioButton" }, null, null, null, "radioBackgroundChecked") };
	}

	/**
	 * Every row is a RadioCell whose label and checked state come from the outer fragment's row
	 * fields, isFriend and scopeType.
	 */
	private class ScopeAdapter extends RecyclerListView.SelectionAdapter {
		private Context context;

		public ScopeAdapter(Context context) {
			this.context = context;
		}

		@Override
		public boolean isEnabled(RecyclerView.ViewHolder holder) {
			// Enables taps by comparing the holder's position with the outer row fields, so only
			// rows listed here react to clicks.
			int position = holder.getAdapterPosition();
			return position == allRow || position == oneMonRow || position == halfYearRow || position == spareRowB || position == spareRowA
					|| position == sevenDayRow || position == halfMonRow || position == allNotRow;
		}

		@Override
		public int getItemCount() {
			return rowCount;
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The cast holds because onCreateViewHolder only ever builds RadioCells. The checked
			// state is recomputed from scopeType on each bind, which is how notifyDataSetChanged
			// moves the check.
			RadioCell radioCell = (RadioCell) holder.itemView;
			if (isFriend) {
				if (position == oneMonRow) {
					radioCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
					radioCell.setText(LocaleController.getString("FriendSettingOneMon", R.string.FriendSettingOneMon), scopeType == ScopeType.oneMon, true);
				} else if (position == halfYearRow) {
					radioCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
					radioCell.setText(LocaleController.getString("FriendSettingHalfYear", R.string.FriendSettingHalfYear), scopeType == ScopeType.halfYear, true);
				} else if (position == allRow) {
					radioCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
					radioCell.setText(LocaleController.getString("FriendSettingAll", R.string.FriendSettingAll), scopeType == ScopeType.all, true);
				}
			} else {
				if (position == sevenDayRow) {
					radioCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
					radioCell.setText(LocaleController.getString("StrangerSettingSevenDay", R.string.StrangerSettingSevenDay), scopeType == ScopeType.sevenDay, true);
				} else if (position == halfMonRow) {
					radioCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
					radioCell.setText(LocaleController.getString("StrangerSettingHalfMon", R.string.StrangerSettingHalfMon), scopeType == ScopeType.halfMon, true);
				} else if (position == allNotRow) {
					radioCell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
					radioCell.setText(LocaleController.getString("StrangerSettingAllNot", R.string.StrangerSettingAllNot), scopeType == ScopeType.allNot, true);
				}
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// There is a single view type, so viewType is ignored and every holder gets a new
			// RadioCell with the white background.
			View view = new RadioCell(context, RadioCell.RadioCellStyle.CheckImage);
			view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
			return new RecyclerListView.Holder(view);
		}
	}
}
