/*
 * Builds a screen with two pages, switched by a segmented control in the action bar. The user page
 * has a username or phone search, three entry rows and a QR code row; the group page has a group
 * ID search and Nearby/Recommend sort tabs over two lists that slide past each other. Results come
 * in through NotificationCenter observers, controller callbacks and network callbacks posted to
 * the UI thread, and they feed ContactAdapter or GroupListAdapter. The shared field sort picks the
 * group list: 0 is nearby, 1 is recommended, and a negative value marks search mode, stored as
 * -sort-1 so the old sort can be restored. currentList, hiddenList and sortTabs only exist once
 * createView has run, so the methods that touch them depend on that order.
 */
package org.welnovel.ui.Contact;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ChatObject;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.EmojiUtils;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.LocationController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.TermsHelper;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.CreateLocationGroupCell;
import org.welnovel.ui.Cells.SearchGroupResultCell;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.GroupCreateActivity;
import org.welnovel.ui.UsernameSetupActivity;
import org.welnovel.ui.chat.GroupProfile_V2;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.components.ResultCallback;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.components.dialog.qrcodeDialog.QrCodeDialog;
import org.welnovel.ui.components.qrCode.QrCodeLogoUtils;
import org.welnovel.ui.moment.ui.MomentLocationActivity;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.myviews.SimpleDialogBuilder;
import org.welnovel.ui.myviews.TabStrip;
import org.welnovel.ui.nearby.NearbyController2;
import org.welnovel.ui.ptactivities.QrScanActivity;
import org.welnovel.ui.userguidance.GuidanceHelper;

/**
 * setCurrentTab is the TabSelectionListener override. The segmented control in the action bar
 * calls it with 0 for the user page and 1 for the group page, and tabIndex records the result.
 */
public class AddContactActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate, TabStrip.TabSelectionListener {
	private static final String TAG = "AddContactActivity";

	private LinearLayout userPage;
	private LinearLayout groupPage;

	private EmptyView groupEmptyView;
	private EmptyView contactEmptyView;
	private SearchView groupSearchView;
	private SearchView userSearchView;
	private TabStrip sortTabs;

	private AnimatorSet tabAnimator;
	private LoadingDialog locationDialog;

	/**
	 * currentList is the group list on screen and hiddenList the one parked off screen.
	 * animateListSwap exchanges the two references, so each RecyclerView takes turns in each role,
	 * and each keeps its own GroupListAdapter and its own cache of groups per sort.
	 */
	private RecyclerView currentList;
	private RecyclerView hiddenList;
	private AnimatorSet listSwapAnimator;

	/**
	 * Set by searchUsers from the first character of the query. openChatWithUser and addContact
	 * use it to choose what they record: the phone number or the username.
	 */
	private boolean isPhoneSearch;
	private List<TLRPC.User> users = new ArrayList<>();

	/**
	 * 0 while the user page is shown, 1 while the group page is shown. Only setCurrentTab changes
	 * it.
	 */
	private int tabIndex = 0;
	private int sort = 0;

	/**
	 * Once a nearby result has been delivered, loadLocationGroups stops asking for location and
	 * re-shows the cached list under sort 0 through setSortKey.
	 */
	private boolean peersLoaded = false;
	/**
	 * Limits the system location permission request to one per fragment instance, even though
	 * loadLocationGroups may run on every resume.
	 */
	private boolean locationPermissionRequested = false;
	/**
	 * Stops the GPS-disabled dialog from being shown more than once. onLocationSettingsResult
	 * clears it, so the dialog can appear again after the user comes back from settings.
	 */
	private boolean gpsDialogShown = false;

	/**
	 * Filled by loadGroupQrCode, drawn by the QR row of ContactAdapter, and recycled and cleared
	 * in onFragmentDestroy.
	 */
	private Bitmap qrCodeBitmap;
	private ContactAdapter contactAdapter;

	/**
	 * Registers the five observers before any request starts, so no notification is missed.
	 * loadMore(false) starts the recommended-group load early; its callback checks for a null
	 * sortTabs and for the active tab, so it works before createView. Returning true lets creation
	 * go on.
	 */
	@Override public boolean onFragmentCreate() {
		getNotificationCenter().addObserver(this, NotificationCenter.contactAdded);
		getNotificationCenter().addObserver(this, NotificationCenter.nearbyGroupsLoaded);
		getNotificationCenter().addObserver(this, NotificationCenter.chatInfoUpdated);
		getNotificationCenter().addObserver(this, NotificationCenter.groupsUpdated);
		getNotificationCenter().addObserver(this, NotificationCenter.userInfoUpdated);
		loadMore(false);
		return true;
	}

	/**
	 * Removes the same five observers that onFragmentCreate added, then releases the nearby
	 * controller. The QR bitmap is recycled and the field set to null, so a late bind cannot draw
	 * a recycled bitmap.
	 */
	@Override public void onFragmentDestroy() {
		super.onFragmentDestroy();
		getNotificationCenter().removeObserver(this, NotificationCenter.contactAdded);
		getNotificationCenter().removeObserver(this, NotificationCenter.nearbyGroupsLoaded);
		getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoUpdated);
		getNotificationCenter().removeObserver(this, NotificationCenter.groupsUpdated);
		getNotificationCenter().removeObserver(this, NotificationCenter.userInfoUpdated);
		getNearbyController().release();
		if (qrCodeBitmap != null) {
			qrCodeBitmap.recycle();
			qrCodeBitmap = null;
		}
	}

	/**
	 * The user page is added before the group page, so the group page lies on top in the
	 * FrameLayout. The group page is made INVISIBLE rather than GONE so it is still measured;
	 * animateTabSwitch needs its getMeasuredWidth on the first switch.
	 */
	@Override public View createView(Context context) {
		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setClickable(true);
		fragmentView = frameLayout;

		createTabOverlay(context);
		frameLayout.addView(userPage = createUserPage(context), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
		frameLayout.addView(groupPage = createGroupPage(context), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
		// The guide is only shown when the user search field exists. onGuideShown then changes
		// that field's padding, so the field must not be null when the guide calls back.
		if (userSearchView != null && (userSearchView.getSearchField() != null)) {
			GuidanceHelper.show(parentLayout, context, null, this::onGuideShown, 1, 3);
		}

		groupPage.setVisibility(View.INVISIBLE);

		// Called with false, loadLocationGroups shows cached or last-known-location groups but
		// returns without a permission prompt when no location is known. loadMore(true) asks for
		// the next page of recommendations, and the QR code request runs alongside.
		loadLocationGroups(false);
		loadMore(true);
		loadGroupQrCode();

		return fragmentView;
	}

	private void onGuideShown(Object[] args) {
		// Runs after the guide has been shown and changes the search field's padding to fit it. The top is
		// the 28 px of the 3x screen it was set for: as 28 px at 1x it left the 24 dp field no room for its hint.
		userSearchView.getSearchField().setPadding(10, AndroidUtilities.dp2(28 / 3f), 0, 0);
	}

	/**
	 * Runs after any permission result. With no location permission, it offers the app settings
	 * page; otherwise it retries the nearby load without prompting again.
	 */
	@Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (!TermsHelper.INSTANCE.hasLocationPermission(getParentActivity())) {
			showLocationServiceDialog();
		} else {
			loadLocationGroups(false);
		}
	}

	@Override public void didReceivedNotification(int id, int account, Object... args) {
		// The cell whose Add button started addContact is switched to "Added" and then cleared, so
		// a later contactAdded event cannot mark a cell that has since been reused for another
		// user.
		if (id == NotificationCenter.contactAdded) {
			if (currentUserCell != null) {
				currentUserCell.markAdded();
				currentUserCell = null;
			}
		} else if (id == NotificationCenter.nearbyGroupsLoaded) {
			// 更新组
			dismissCurrentDialog();
			// The groups are the peers of the first update when the payload is a
			// SendMessageResponse holding a NearbyGroupsUpdate. Any other payload gives an empty
			// list, so setGroupPeers still runs, shows the "no nearby groups" row and sets
			// peersLoaded. dismissCurrentDialog closes the loading dialog opened by
			// showLocationDialog.
			ArrayList<TLRPC2.NearbyGroup> groups = null;
			if (args.length > 0 && args[0] instanceof TLRPC.SendMessageResponse) {
				TLRPC.SendMessageResponse response = (TLRPC.SendMessageResponse) args[0];
				if (response.updates != null && response.updates.size() > 0 && response.updates.get(0) instanceof TLRPC2.NearbyGroupsUpdate) {
					groups = ((TLRPC2.NearbyGroupsUpdate) response.updates.get(0)).peers;
				}
			}
			if (groups == null) {
				groups = new ArrayList<>();
			}
			setGroupPeers(groups);
		} else if (id == NotificationCenter.chatInfoUpdated) {
			// Rebinds the visible group list so changed chat info, such as membership, shows in
			// its cells.
			if (currentList.getAdapter() != null) {
				currentList.getAdapter().notifyDataSetChanged();
			}
		} else if (id == NotificationCenter.groupsUpdated) {
			// Only acted on while tabIndex is 0. The refresh is posted to the UI thread, so
			// whichever thread sends the notification, notifyDataSetChanged runs on the main
			// thread.
			if (tabIndex == 0) {
				AndroidUtilities.runOnUIThread(new Runnable() {
					@Override public void run() {
						currentList.getAdapter().notifyDataSetChanged();
					}
				});
			}
		} else if (id == NotificationCenter.userInfoUpdated) {
			if (contactAdapter != null) {
				// Position 3 is the QR row in non-search mode, so only that row is rebound to pick
				// up a changed username.
				contactAdapter.notifyItemChanged(3);
			}
		}
	}

	/**
	 * Clears the action bar and fills it with a frame as tall as the bar. The height is divided by
	 * density because LayoutHelper.createFrame takes dp, not pixels. The segment listener sends
	 * both segments to setCurrentTab.
	 */
	private void createTabOverlay(Context context) {
		actionBar.clearContent();
		ViewGroup toolbar = new FrameLayout(context);
		actionBar.addView(toolbar, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, ActionBar.getCurrentActionBarHeight() / AndroidUtilities.density, Gravity.BOTTOM));
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
			@Override public void onItemClick(int id) {
				// Menu item id -1 finishes the fragment; no other id is handled.
				if (id == -1) {
					finishFragment();
				}
			}
		});

		SegmentTabsView tabs = new SegmentTabsView(context);
		toolbar.addView(tabs, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
		tabs.listener = this::setCurrentTab;
	}

	@Override public void setCurrentTab(int segment) {
		// Selecting the tab that is already active does nothing, so no search is cleared and no
		// animation restarts.
		if (tabIndex == segment) {
			return;
		}
		// Any search is cleared before tabIndex changes, so the group page leaves search mode
		// (negative sort) before the pages move.
		clearSearch();
		tabIndex = segment;
		animateTabSwitch(segment, true);
	}

	/**
	 * For the group page, clearing also brings back the sort tabs and decodes a negative sort back
	 * to its old value. For the user page, only the query text is reset.
	 */
	private void clearSearch() {
		if (groupSearchView != null) {
			groupSearchView.clearQuery();
			sortTabs.setVisibility(View.VISIBLE);
			setSearchMode(false);
		}
		if (userSearchView != null) {
			userSearchView.clearQuery();
		}
	}

	/**
	 * The sort tabs are built first because the layout adds them below the search field. The
	 * onMeasure override fixes page and list positions whenever the size changes.
	 */
	private LinearLayout createGroupPage(Context context) {
		createSortTabs(context);

		sortTabs.setCurrentPosition(0);

		LinearLayout layout = new LinearLayout(context) {
			@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				// After a new measure the old translations can be a stale width. For example,
				// after a width change from 1080 to 1920, a page parked at 1080 would be partly on
				// screen until snapped to the new width.
				resetTranslation(this);
				snapListPosition();
			}
		};
		layout.setOrientation(LinearLayout.VERTICAL);

		groupSearchView = createSearchView(context, LocaleController.getString("PleaseEnterGroupID", R.string.PleaseEnterGroupID));
		groupSearchView.setCancelHidden(true);
		layout.addView(groupSearchView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0.5f, 0, 0.5f, 0));

		layout.addView(sortTabs, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 44));

		ViewGroup bar = new FrameLayout(context);
		layout.addView(bar, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

		RequestDelegate searchGroupResult = this::onGroupSearchResult;
		// One detector is shared by both group lists. It only watches gestures to trigger paging
		// and never consumes them.
		GestureDetector scrollDetector = new GestureDetector(getParentActivity(), new GestureDetector.SimpleOnGestureListener() {

			// Pages in more recommended groups only on the group page with the Recommend sort.
			// With 20 cached groups, a last visible position of 18 (more than 17) calls
			// loadMore(true); position 17 does not.
			private void loadMoreIfNeeded() {
				if (tabIndex == 1) {
					if (sort == 1) {
						int saveCount = getNearbyController().getRecommendGroups().size();
						LinearLayoutManager layoutManager = (LinearLayoutManager) currentList.getLayoutManager();
						int find = layoutManager.findLastVisibleItemPosition();
						if (find > saveCount - 3) {
							loadMore(true);
						}
					}
				}
			}

			@Override public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// A negative velocityY is a fling with the finger moving up, which scrolls toward
				// the end of the list.
				if (velocityY < 0) {
					loadMoreIfNeeded();
				}
				return super.onFling(e1, e2, velocityX, velocityY);
			}

			@Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// GestureDetector reports distanceY as the previous y minus the current y; this
				// branch runs when that value is negative.
				if (distanceY < 0) {
					loadMoreIfNeeded();
				}
				return super.onScroll(e1, e2, distanceX, distanceY);
			}
		});

		// hiddenList is added first, so currentList draws above it. The hidden list starts
		// INVISIBLE and only becomes visible on the first animateListSwap.
		hiddenList = createGroupList(context, scrollDetector);
		hiddenList.setVisibility(View.INVISIBLE);
		bar.addView(hiddenList, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
		bar.addView(currentList = createGroupList(context, scrollDetector), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

		// The empty view covers the lists. Only GroupListAdapter in search mode makes it visible,
		// and only for the adapter that currently owns currentList.
		groupEmptyView = createEmptyView(context, LocaleController.getString("NoGroupForSearchResult", R.string.NoGroupForSearchResult));
		bar.addView(groupEmptyView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));

		groupSearchView.setCallback(new SearchView.SearchCallback() {
			// While the field has focus, cancel resets the search, leaves search mode and reloads
			// the list for the restored sort. Without focus, cancel closes the whole fragment.
			@Override public void onCancelled() {
				if (groupSearchView.hasFocus()) {
					// cancel current search
					groupSearchView.clearQuery();
					sortTabs.setVisibility(View.VISIBLE);
					setSearchMode(false);
					refreshCurrentList();
				} else {
					finishFragment();
				}

			}

			@Override public void onQueryChanged(String query) {
			}

			@Override public void onSearchSubmitted(CharSequence text) {
				// Queries shorter than five characters are ignored. "abcd" does nothing; "abcde"
				// hides the sort tabs, switches sort to its negative encoding and sends the first
				// search page.
				if (text.length() >= 5) {
					sortTabs.setVisibility(View.GONE);
					setSearchMode(true);
					searchGroups(searchGroupResult);
				}
			}
		});
		return layout;
	}

	/**
	 * Builds a search field above one list backed by ContactAdapter, with an empty view laid over
	 * it. The onMeasure override only fixes the page's own translation.
	 */
	private LinearLayout createUserPage(Context context) {
		LinearLayout layout = new LinearLayout(context) {
			@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				resetTranslation(this);
			}
		};
		layout.setOrientation(LinearLayout.VERTICAL);

		userSearchView = createSearchView(context, LocaleController.getString("SearchUserHint", R.string.SearchUserHint));
		userSearchView.setCancelHidden(true);
		layout.addView(userSearchView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48, 0.5f, 0, 0.5f, 0));

		ViewGroup view = new FrameLayout(context);
		layout.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
		// This plain RecyclerView gets no gesture detector, so the user page never pages in more
		// rows while scrolling.
		RecyclerView listView = new RecyclerView(context);
		view.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
		listView.setLayoutManager(new LinearLayoutManager(context));
		listView.setBackgroundColor(Theme2.getColor("key_global_item_bg"));
		listView.setAdapter(contactAdapter = new ContactAdapter());
		contactEmptyView = createEmptyView(context, LocaleController.getString("NoContactForSearchResult", R.string.NoContactForSearchResult));
		view.addView(contactEmptyView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
		userSearchView.setCallback(new SearchView.SearchCallback() {
			@Override public void onCancelled() {
				if (userSearchView.hasFocus()) {
					// cancel current search
					userSearchView.clearQuery();
				} else {
					finishFragment();
				}
			}

			@Override public void onQueryChanged(String query) {
				// An empty query takes the adapter back to its four fixed rows and hides the empty
				// view. A non-empty query does nothing until it is submitted.
				if (TextUtils.isEmpty(query)) {
					contactAdapter.setSearchMode(false);
					contactEmptyView.setVisibility(View.GONE);
					contactAdapter.notifyDataSetChanged();
				}
			}

			@Override public void onSearchSubmitted(CharSequence text) {
				if (TextUtils.isEmpty(text)) {
					contactAdapter.setSearchMode(false);
					contactEmptyView.setVisibility(View.GONE);
					contactAdapter.notifyDataSetChanged();
				} else {
					// Search mode and search text are set before the request. getItemCount then
					// reads the old users list until onUserSearchResult replaces it, and the cells
					// use the text to choose which matching field to show.
					contactAdapter.setSearchMode(true);
					contactAdapter.setSearchText(text.toString());
					searchUsers(text.toString());
				}
			}
		});
		return layout;
	}

	/**
	 * Every touch goes to the detector first. SimpleOnGestureListener's handlers return false by
	 * default and the overrides return those results, so touches normally fall through to the
	 * list's own scrolling.
	 */
	private RecyclerView createGroupList(Context context, GestureDetector detector) {
		RecyclerView listView = new RecyclerView(context) {
			@Override public boolean onTouchEvent(MotionEvent e) {
				if (detector.onTouchEvent(e)) {
					return true;
				}
				return super.onTouchEvent(e);
			}
		};
		listView.setLayoutManager(new LinearLayoutManager(context));
		listView.setAdapter(new GroupListAdapter());
		listView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
		return listView;
	}

	@Override public void onResume() {
		super.onResume();
		// Coming back to the group page with the Nearby sort (for example from system settings)
		// reloads nearby groups, and this time a permission prompt is allowed.
		if (tabIndex == 1 && sort == 0) {
			loadLocationGroups(true);
		}
	}

	private void loadMore(boolean next) {
		// next is passed straight to the controller. refreshInBackground is the completion
		// callback and moves the result handling onto the UI thread.
		getNearbyController().loadRecommendGroups(next, this::refreshInBackground);
	}

	/**
	 * Only the first character is checked. "8abc" counts as numeric, "+861" does not, and null or
	 * empty gives false.
	 */
	private boolean isNumeric(String str) {
		if (TextUtils.isEmpty(str)) return false;
		char first = str.charAt(0);
		return first >= '0' && first <= '9';
	}

	/**
	 * Positive button of the GPS dialog. Clearing gpsDialogShown first lets the dialog appear
	 * again later. The launch is wrapped because startActivity throws when no activity handles the
	 * location settings intent.
	 */
	private void onLocationSettingsResult(DialogInterface dialogInterface, int i) {
		if (getParentActivity() == null) {
			return;
		}
		try {
			gpsDialogShown = false;
			getParentActivity().startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		} catch (Exception e) {
		}
	}

	/**
	 * Requests the group QR link and style. A null reply is ignored. Otherwise a 160 dp bitmap is
	 * drawn and stored, and the adapter is rebound so the QR row picks it up; if the adapter does
	 * not exist yet, the bitmap is dropped.
	 */
	private void loadGroupQrCode() {
		TLRPC.ExportGroupQrCode req = new TLRPC.ExportGroupQrCode();
		MessagesController2.getInstance(UserConfig.selectedAccount).sendRequest(req, new ResultCallback<TLRPC2.GroupQrCode>() {
			@Override public void onResult(TLRPC2.GroupQrCode result) {
				if (result == null) {
					return;
				}

				QrCodeLogoUtils.createQrCode(AddContactActivity.this.getParentActivity(), result.link, result.styleId, AndroidUtilities.dp(160), null, new ResultCallback<Bitmap>() {
					@Override public void onResult(Bitmap bitmap) {
						if (bitmap != null) {
							if (contactAdapter != null) {
								qrCodeBitmap = bitmap;
								contactAdapter.notifyDataSetChanged();
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Two pill tabs on a rounded background drawn in onDraw. isAddUserSelected makes a click on
	 * the tab that is already selected do nothing. listener is assigned by createTabOverlay right
	 * after construction and is called without a null check.
	 */
	private class SegmentTabsView extends LinearLayout {

		Paint selectPaint = new Paint();
		TextView addUserTab = null;
		TextView addGroupTab = null;

		OnSegmentSelectedListener listener = null;

		boolean isAddUserSelected = true;

		public SegmentTabsView(Context context) {
			super(context);
			initViews(context);
		}

		private void initViews(Context context) {
			// LinearLayout skips onDraw unless this flag is cleared, and the background pill is
			// drawn there. The 1 dp padding lets that pill show as a rim around the two tabs.
			setWillNotDraw(false);
			setPadding(AndroidUtilities.dp(1), AndroidUtilities.dp(1), AndroidUtilities.dp(1), AndroidUtilities.dp(1));
			setOrientation(HORIZONTAL);
			selectPaint.setStyle(Paint.Style.FILL);
			if (Theme2.isDarkTheme()) {
				selectPaint.setColor(Color.parseColor("#010101"));
			} else {
				selectPaint.setColor(Color.parseColor("#E2E2E2"));
			}
			selectPaint.setAntiAlias(true);
			selectPaint.setStrokeWidth(1);

			addUserTab = new TextView(context);
			addUserTab.setGravity(Gravity.CENTER);
			addUserTab.setText(LocaleController.getString("AddUser", R.string.AddUser));
			addUserTab.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(4), AndroidUtilities.dp(20), AndroidUtilities.dp(4));
			addUserTab.setTextColor(Color.parseColor("#000000"));
			addUserTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

			GradientDrawable gradientUser = new GradientDrawable();
			int radius = AndroidUtilities.dp(17);
			// GradientDrawable takes eight radii, an x and y pair for each of the four corners, so
			// this rounds every corner by 17 dp.
			gradientUser.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
			gradientUser.setColor(Theme2.getColor("key_nearbyTopSelect"));
			addUserTab.setBackground(gradientUser);
			this.addView(addUserTab, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 1, 1, 0, 1));
			addUserTab.setOnClickListener(this::onAddUserClick);

			addGroupTab = new TextView(context);
			addGroupTab.setGravity(Gravity.CENTER);
			addGroupTab.setText(LocaleController.getString("AddGroup", R.string.AddGroup));
			addGroupTab.setPadding(AndroidUtilities.dp(20), AndroidUtilities.dp(4), AndroidUtilities.dp(20), AndroidUtilities.dp(4));
			addGroupTab.setTextColor(Color.parseColor("#777777"));
			addGroupTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			GradientDrawable gradientGroup = new GradientDrawable();
			gradientGroup.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
			gradientGroup.setColor(Theme2.getColor(Theme2.key_nearbyTopUnselect));
			addGroupTab.setBackground(gradientGroup);
			this.addView(addGroupTab, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 1, 1, 1, 1));
			addGroupTab.setOnClickListener(new OnClickListener() {
				@Override public void onClick(View view) {
					if (isAddUserSelected) {
						isAddUserSelected = false;
						setSelectedTab(false);
						listener.onSegmentSelected(1);
					}
				}
			});
		}

		private void onAddUserClick(View view) {
			if (!isAddUserSelected) {
				isAddUserSelected = true;
				setSelectedTab(true);
				listener.onSegmentSelected(0);
			}
		}

		/**
		 * Swaps text and fill colors between the tabs. The casts rely on initViews having set
		 * GradientDrawable backgrounds, which are changed in place.
		 */
		private void setSelectedTab(Boolean isAddUserSelected) {
			GradientDrawable userDrawable = (GradientDrawable) addUserTab.getBackground();
			GradientDrawable groupDrawable = (GradientDrawable) addGroupTab.getBackground();

			if (isAddUserSelected) {
				addUserTab.setTextColor(Color.parseColor("#000000"));
				addGroupTab.setTextColor(Color.parseColor("#777777"));
				userDrawable.setColor(Theme2.getColor("key_nearbyTopSelect"));
				groupDrawable.setColor(Theme2.getColor(Theme2.key_nearbyTopUnselect));
			} else {
				addUserTab.setTextColor(Color.parseColor("#777777"));
				addGroupTab.setTextColor(Color.parseColor("#000000"));
				userDrawable.setColor(Theme2.getColor(Theme2.key_nearbyTopUnselect));
				groupDrawable.setColor(Theme2.getColor("key_nearbyTopSelect"));
			}
		}

		/**
		 * onDraw runs before the children are dispatched, so the rounded background is painted
		 * under both tab views.
		 */
		@Override protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int radius = AndroidUtilities.dp(17);
			canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), radius, radius, selectPaint);
		}
	}

	private interface OnSegmentSelectedListener {
		void onSegmentSelected(int index);
	}

	/**
	 * Search views start in search state with a cancel button, and the page callbacks treat cancel
	 * as either clearing the query or closing the fragment.
	 */
	private SearchView createSearchView(Context context, String hint) {
		SearchView view = new SearchView(context);
		view.setNeedCancelButton(true);
		view.switchToSearchImmediately();
		view.setHint(hint);
		return view;
	}

	/**
	 * Empty views start GONE; the adapters' getItemCount decides when one is shown.
	 */
	private EmptyView createEmptyView(Context context, String message) {
		EmptyView empty = new EmptyView(context);
		empty.setText(message);
		empty.setText(message);
		empty.setVisibility(View.GONE);
		return empty;
	}

	/**
	 * Tab index 0 is Nearby and 1 is Recommend, the same values as sort, so a click passes the
	 * index to setSort as is. onRecommendGroupsLoaded hides tab 1 when no recommendations exist.
	 */
	private TabStrip createSortTabs(Context context) {
		sortTabs = new TabStrip(context, false);
		sortTabs.setIndicatorHeight(0);
		sortTabs.setTabPadding(AndroidUtilities.dp(12));
		sortTabs.setTabHeight(AndroidUtilities.dp(23.5f));
		sortTabs.setTextSize(14);
		sortTabs.setBorderEnabled(true);
		sortTabs.setFillEqually(true);
		sortTabs.setBorderColor(Theme2.getColor("key_search_group_sort_border_color"));
		sortTabs.setTabMargins(0, 0);
		sortTabs.setTextColors(Theme2.getColor("key_search_group_sorts_tab_text_unselect_color"), Theme2.getColor("key_global_general_text_color"));

		sortTabs.addTab(LocaleController.getString("Nearby", R.string.Nearby));
		sortTabs.addTab(LocaleController.getString("Recommend", R.string.Recommend));

		sortTabs.setOnTabClickListener(index -> setSort(index, true));
		return sortTabs;
	}

	private void selectSort(int index) {
		setSort(index, true);
	}

	/**
	 * Returns when the index is unchanged, or before the group page exists (hiddenList has no
	 * adapter). With switchList true the lists slide and the new current list is filled; false
	 * refreshes in place, which setSearchMode uses. For example, entering search from sort 1 calls
	 * setSort(-2, false).
	 */
	private void setSort(int index, boolean switchList) {
		if (index == sort) {
			return;
		}
		if (hiddenList.getAdapter() == null) {
			return;
		}
		sort = index;
		if (switchList) {
			animateListSwap();
		} else {
			refreshCurrentList();
		}
	}

	private void selectTab(int index) {
		setCurrentTab(index);
	}

	/**
	 * Sort 0 loads nearby groups and sort 1 shows the cached recommendations. Any negative
	 * (search) sort empties the shared search list under key -1 and waits for results.
	 */
	private void refreshCurrentList() {
		switch (sort) {
		case 0:
			loadLocationGroups(true);
			break;
		case 1:
			refreshGroupAdapter();
			break;
		default:
			((GroupListAdapter) currentList.getAdapter()).setGroups(sort, new ArrayList<>());
			break;
		}
	}

	/**
	 * If nearby groups were already delivered, the cached list is shown again. Otherwise, a last
	 * known location starts a request, with the loading dialog only when the Nearby list is
	 * visible. With no location, the permission path runs, and it returns at once unless
	 * obtainPermissions is true.
	 */
	private void loadLocationGroups(boolean obtainPermissions) {
		if (peersLoaded) {
			setGroupPeers(null);
		} else {
			Location lastLocation = LocationController.getLastKnownLocation();
			if (lastLocation != null) {
				if (tabIndex == 1 && sort == 0) {
					showLocationDialog();
				}
				getNearbyController().loadNearbyGroups(lastLocation);
			} else {
				requestLocationPermission(obtainPermissions);
			}
		}
	}

	/**
	 * Results are dropped unless sort is 0, so a late nearby reply cannot overwrite recommended or
	 * search results. A null list re-shows the cache; a real list replaces it and marks peers as
	 * loaded.
	 */
	private void setGroupPeers(ArrayList<TLRPC2.NearbyGroup> peers) {
		if (sort != 0) {
			return;
		}
		if (currentList != null) {
			RecyclerView.Adapter adapter = currentList.getAdapter();
			if (adapter instanceof GroupListAdapter) {
				if (peers == null) {
					((GroupListAdapter) adapter).setSortKey(sort);
				} else {
					((GroupListAdapter) adapter).setGroups(sort, peers);
					peersLoaded = true;
				}
			}
		}
	}

	/**
	 * Copies the controller's cached recommendations into the current list under the current sort.
	 */
	private void refreshGroupAdapter() {
		if (currentList.getAdapter() != null) {
			((GroupListAdapter) currentList.getAdapter()).setGroups(sort, getNearbyController().getRecommendGroups());
		}
	}

	/**
	 * Shows the Recommend tab only when the controller holds at least one recommended group. The
	 * list is updated only while the group page shows the Recommend sort; otherwise
	 * refreshCurrentList picks the data up later.
	 */
	private void onRecommendGroupsLoaded() {
		ArrayList<TLRPC2.RecommendGroup> groups = getNearbyController().getRecommendGroups();
		if (sortTabs != null) {
			sortTabs.setTabVisibility(1, groups != null && !groups.isEmpty() ? View.VISIBLE : View.GONE);
		}
		if (tabIndex == 1 && sort == 1) {
			RecyclerView.Adapter adapter = currentList.getAdapter();
			if (adapter instanceof GroupListAdapter) {
				((GroupListAdapter) adapter).setGroups(sort, groups);
			}
		}
	}

	/**
	 * Its signature fits the controller's Kotlin callback. Posting to the UI thread keeps view and
	 * adapter changes on the main thread, whichever thread calls it.
	 */
	private Unit refreshInBackground() {
		AndroidUtilities.runOnUIThread(this::onRecommendGroupsLoaded);
		return null;
	}

	/**
	 * Replaces the whole result list. A null first argument leaves it empty, so getItemCount shows
	 * the empty view. A non-null argument must be a list of users.
	 */
	private void onUserSearchResult(Object[] args) {
		users.clear();
		if (args[0] != null) {
			ArrayList<TLRPC.User> list = (ArrayList) args[0];
			users.addAll(list);
		} else {
			users.addAll(new ArrayList<TLRPC.User>());
		}
		contactAdapter.notifyDataSetChanged();
	}

	/**
	 * The search callback can arrive off the main thread, so the update is posted to the UI
	 * thread.
	 */
	private void postUserSearchResult(Object[] args) {
		AndroidUtilities.runOnUIThread(() -> onUserSearchResult(args));
	}

	/**
	 * Only handles results while the group page is in search mode (tabIndex 1, negative sort). The
	 * arguments are the searched text, the offset id used (0 for the first page) and the groups.
	 */
	private void onGroupSearchResult(Object[] args) {
		if (tabIndex != 1) {
			return;
		}
		if (sort >= 0) {
			return;
		}

		String searchText = (String) args[0];
		int lastSortId = (int) args[1];
		// Replies for an older query are dropped by comparing their text with the current query
		// after extractUsername. An offset id of 0 replaces the results; any other value appends
		// them.
		if (searchText != null && searchText.equals(extractUsername(groupSearchView.getQuery().toString()))) {
			ArrayList groups = (ArrayList) args[2];
			((GroupListAdapter) currentList.getAdapter()).currentGroups();
			((GroupListAdapter) currentList.getAdapter()).updateSearchResults(searchText, lastSortId == 0, groups);
			// An empty page sets searchEmpty, which stops searchGroupsFrom from asking for more
			// until searchGroups starts again.
			if (groups.isEmpty()) {
				searchEmpty = true;
			}
		}
	}

	private String extractUsername(String query) {
		String newQuery = query;
		if (query.contains("https://" + getMessagesController().linkPrefix + "/")) {

			String newQueryString = query.substring(query.lastIndexOf("/") + 1);
			if (newQueryString.length() != 0) {
				newQuery = newQueryString;
			}
		}
		return newQuery;
	}

	/**
	 * Encodes the sort as -sort-1 on entry and decodes it as -(sort+1) on exit: 0 becomes -1 and
	 * back, 1 becomes -2 and back. The sign checks keep a sort from being encoded or decoded
	 * twice.
	 */
	private void setSearchMode(boolean mode) {
		if (mode) {
			if (sort >= 0) {
				setSort(-sort - 1, false);
			}
		} else {
			if (sort < 0) {
				setSort(-(sort + 1), false);
			}
		}
	}

	/**
	 * Negative button of the location service dialog; it only closes the dialog.
	 */
	private void onBack(View view) {
		dismissCurrentDialog();
	}

	/**
	 * Opens the location picker so a location group can be created. The chosen place is passed to
	 * onLocationPicked, and the create-group tip is turned off once the picker is shown.
	 */
	private void openLocationPicker() {
		MomentLocationActivity activity = new MomentLocationActivity(null);
		Bundle args = new Bundle();
		args.putBoolean("finishAfterSelect", false);
		args.putBoolean("finishedAfterChatCreated", true);
		activity.setArguments(args);
		activity.delegate = this::onLocationPicked;
		presentFragment(activity);
		AppConfig.INSTANCE.setShowCreateGroupTip(false);
	}

	/**
	 * A null location creates the group with an empty geo point. Otherwise the picked address,
	 * name and coordinates are copied into a ChannelLocation for GroupCreateActivity.
	 */
	private void onLocationPicked(MomentLocationActivity.LocationInfo location) {
		GroupCreateActivity activity = new GroupCreateActivity();
		TLRPC.ChatGeoPoint point;
		if (location == null) {
			point = new TLRPC.ChatGeoPointEmpty();
		} else {
			point = new TLRPC2.ChannelLocation();
			point.address = location.address;
			point.name = location.name;
			point._long = location.lng;
			point.lat = location.lat;
		}
		activity.setChatLocation(point);
		presentFragment(activity);
	}

	/**
	 * One LoadingDialog is reused and never shown twice. The nearbyGroupsLoaded handler closes it
	 * through dismissCurrentDialog.
	 */
	private void showLocationDialog() {
		if (locationDialog == null) {
			locationDialog = new LoadingDialog(getParentActivity());
		}
		if (!locationDialog.isShowing()) {
			showDialog(locationDialog);
		}
	}

	/**
	 * Custom content with a positive button that opens this app's system settings and a negative
	 * button that only closes the dialog; the dialog can be cancelled.
	 */
	private void showLocationServiceDialog() {
		AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
		Dialog dialog = builder.create();

		SimpleDialogBuilder contentBuilder = new SimpleDialogBuilder(getParentActivity());
		contentBuilder.setTitle(LocaleController.getString("NeedLocationService", R.string.NeedLocationService))
					  .setMessage(LocaleController.getString("OpenLocationServiceForNearbyGroup", R.string.OpenLocationServiceForNearbyGroup), false)
					  .setPositiveButton(LocaleController.getString("OpenLocationService", R.string.OpenLocationService), this::onOpenSettingsClick)
					  .setNegativeButton(LocaleController.getString("OK", R.string.OK), this::onBack);

		builder.setView(contentBuilder);
		dialog.setCancelable(true);

		showDialog(dialog);
	}

	/**
	 * Opens the app details screen for this package, where location permission can be granted,
	 * then closes the dialog.
	 */
	private void onOpenSettingsClick(View view) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.fromParts("package", getParentActivity().getPackageName(), null));
		getParentActivity().startActivity(intent);
		dismissCurrentDialog();
	}

	/**
	 * Any running tab animation is cancelled first, so it does not fight the new one. With pages
	 * 1080 px wide, switching to groups moves the user page from 0 to -1080 and the group page
	 * from 1080 to 0; switching to users moves the user page from 1080 to 0 and the group page
	 * from 0 to -1080.
	 */
	private void animateTabSwitch(int segment, boolean animation) {
		if (tabAnimator != null) {
			tabAnimator.cancel();
		}
		boolean showUserPage = segment == 0;
		if (animation) {
			tabAnimator = new AnimatorSet();
			if (showUserPage) {
				userPage.setTranslationX(userPage.getMeasuredWidth());
				groupPage.setTranslationX(0);
			} else {
				userPage.setTranslationX(0);
				groupPage.setTranslationX(groupPage.getMeasuredWidth());
			}
			// The group page starts INVISIBLE, and the first switch makes it visible. From then on
			// it is hidden by translation alone.
			if (groupPage.getVisibility() != View.VISIBLE) {
				groupPage.setVisibility(View.VISIBLE);
			}

			tabAnimator.playTogether(ObjectAnimator.ofFloat(userPage, "translationX", showUserPage ? userPage.getMeasuredWidth() : 0, showUserPage ? 0 : -userPage.getMeasuredWidth()), ObjectAnimator.ofFloat(groupPage, "translationX", showUserPage ? 0 : groupPage.getMeasuredWidth(), showUserPage ? -groupPage.getMeasuredWidth() : 0));
			tabAnimator.setInterpolator(new AccelerateInterpolator());
			tabAnimator.setDuration(150);
			tabAnimator.addListener(new AnimatorListenerAdapter() {
				// The list for the current sort is reloaded only after the slide ends.
				@Override public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					refreshCurrentList();
				}
			});
			tabAnimator.start();
		} else {
			// Without animation the pages are placed at once: the shown page at 0 and the other
			// one a full width to the left.
			if (showUserPage) {
				userPage.setTranslationX(0);
				groupPage.setTranslationX(-groupPage.getMeasuredWidth());
			} else {
				userPage.setTranslationX(-userPage.getMeasuredWidth());
				groupPage.setTranslationX(0);
			}
		}
	}

	private void animateListSwap() {
		// The references are swapped before refreshCurrentList, so the incoming list is the one
		// filled for the new sort.
		RecyclerView list = currentList;
		currentList = hiddenList;
		hiddenList = list;
		refreshCurrentList();
		// The incoming list starts one width to the right and slides to 0 while the outgoing list
		// slides to minus its width, both over 150 ms. A swap still running is cancelled, so the
		// new one starts from the present positions.
		currentList.setTranslationX(currentList.getMeasuredWidth());
		if (listSwapAnimator != null) {
			listSwapAnimator.cancel();
		} else if (currentList.getVisibility() != View.VISIBLE) {
			currentList.setTranslationX(currentList.getMeasuredWidth());
			currentList.setVisibility(View.VISIBLE);
		}
		listSwapAnimator = new AnimatorSet();
		listSwapAnimator.playTogether(ObjectAnimator.ofFloat(currentList, "translationX", 0), ObjectAnimator.ofFloat(hiddenList, "translationX", -hiddenList.getMeasuredWidth()));
		listSwapAnimator.setInterpolator(new AccelerateInterpolator());
		listSwapAnimator.setDuration(150);
		listSwapAnimator.start();
	}

	// Keeps the hidden list fully off screen after a re-measure
	private void snapListPosition() {
		// Skipped while a swap runs. With width 1080, a hidden list left at -300 snaps to -1080
		// and one at 300 snaps to 1080; a translation of exactly 0 is left alone.
		if (listSwapAnimator != null && listSwapAnimator.isRunning()) {
			return;
		}
		float translationX = hiddenList.getTranslationX();
		int width = hiddenList.getMeasuredWidth();
		if (Math.abs(translationX) < width) {
			if (translationX < 0) {
				hiddenList.setTranslationX(-width);
			} else if (translationX > 0) {
				hiddenList.setTranslationX(width);
			}
		}
	}

	/**
	 * Skipped during a tab animation or when the page is at 0. For example, a page at 1000 after
	 * its width grew to 1080 snaps to 1080, and one at -1000 snaps to -1080.
	 */
	private void resetTranslation(View view) {
		if (tabAnimator != null && tabAnimator.isRunning()) {
			return;
		}
		if (view.getTranslationX() == 0) {
			return;
		}
		if (view.getTranslationX() > 0 && view.getTranslationX() != view.getMeasuredWidth()) {
			view.setTranslationX(view.getMeasuredWidth());
		} else if (view.getTranslationX() < 0 && view.getTranslationX() != -view.getMeasuredWidth()) {
			view.setTranslationX(-view.getMeasuredWidth());
		}
	}

	/**
	 * One entry row: an icon, a title with a one-line hint, a right arrow, and a thin divider
	 * below. ContactAdapter fills it per position through bind.
	 */
	private class ActionItemView extends LinearLayout {
		private final TextView titleView;
		private final TextView hintView;
		private final ImageView iconView;

		public ActionItemView(@NonNull Context context) {
			super(context);
			setBackgroundColor(Theme2.getColor("key_global_item_bg"));
			setOrientation(LinearLayout.VERTICAL);

			LinearLayout linearLayout;
			LinearLayout.LayoutParams params;

			params = LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linearLayout = new LinearLayout(context);
			{
				linearLayout.setOrientation(LinearLayout.HORIZONTAL);
				linearLayout.setGravity(Gravity.CENTER_VERTICAL);
			}
			addView(linearLayout, params);

			// 0.1 left icon
			iconView = new ImageView(context);
			{
				iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			}
			linearLayout.addView(iconView, LayoutHelper.createLinear(40, 40, 20, 14.5f, 20, 14.5f));

			// 0.2 center vertical .1 title .2 detail
			LinearLayout textGroup = new LinearLayout(context);
			textGroup.setOrientation(LinearLayout.VERTICAL);
			linearLayout.addView(textGroup, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1f));

			titleView = new TextView(context);
			{
				titleView.setMaxLines(1);
				titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				titleView.setTextColor(Theme2.getColor("key_global_general_text_color"));
			}
			textGroup.addView(titleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

			hintView = new TextView(context);
			{
				hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				hintView.setMaxLines(1);
				hintView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
			}
			textGroup.addView(hintView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

			// 0.3 arrow right
			ImageView rightArrow = new ImageView(context);
			rightArrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			rightArrow.setImageResource(R.drawable.icon_arrow_right);
			linearLayout.addView(rightArrow, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 20, 0, 23.05f, 0));

			// 1.0 separate line
			View separateLine = new View(context);
			separateLine.setLayoutParams(new LinearLayout.LayoutParams(-1, AndroidUtilities.dp(1), 80));
			separateLine.setBackgroundColor(Theme2.getColor("key_global_divider"));
			// The divider is added with its own params, full width and 0.5 dp high.
			params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtilities.dp(0.5f));
			addView(separateLine, params);
		}

		/**
		 * Sets the icon, title and hint in one call. setTitleColor is kept apart because
		 * ContactAdapter changes the title color for only one row.
		 */
		public void bind(int leftDrawable, String title, String hint) {
			iconView.setImageResource(leftDrawable);
			titleView.setText(title);
			hintView.setText(hint);
		}

		public void setTitleColor(int color) {
			titleView.setTextColor(color);
		}
	}

	/**
	 * Runs in two modes. Normal mode has four fixed rows: positions 0 to 2 are entry rows and
	 * position 3 is the QR code row. Search mode has a header at position 0 followed by one row
	 * per found user.
	 */
	private class ContactAdapter extends RecyclerView.Adapter {

		/**
		 * These constants are the view types: d marks entry rows, e the search header, f user
		 * rows, g the QR row, and c any other position, which gets a plain divider view.
		 */
		private final int c = 0;
		private final int d = 1;
		private final int e = 2;
		private final int f = 3;
		private final int g = 4;

		private String searchText;
		private boolean isSearchMode = false;

		@Override public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, final int position) {
			int type = getItemViewType(position);
			// The title color is reset on every bind because a recycled entry row may still carry
			// the phone-contact color from position 0.
			if (type == d) {
				ActionItemView view = (ActionItemView) holder.itemView;
				view.setTitleColor(Theme2.getColor("key_global_general_text_color"));
				// Positions map to entries: 0 is phone contacts, 1 is recommended friends, 2 is
				// scan. onEntryClick uses the same mapping.
				if (position == 2) {
					view.bind(R.drawable.icon_contact_add_scan, LocaleController.getString("Scan", R.string.Scan), LocaleController.getString("AddFriend", R.string.AddFriend));
				} else if (position == 0) {
					view.bind(R.drawable.icon_contact_add_mobilecontact, LocaleController.getString("PhoneContact", R.string.PhoneContact), LocaleController.getString("AddPhoneContactHint", R.string.AddPhoneContactHint));
					view.setTitleColor(Theme2.getColor(Theme2.key_phoneContactTitle));
				} else if (position == 1) {
					view.bind(R.drawable.icon_contact_add_sharefriend, LocaleController.getString("RecommendFriend", R.string.RecommendFriend), LocaleController.getString("AddRecommendFriendHint", R.string.AddRecommendFriendHint));
				}
				holder.itemView.setOnClickListener(v -> onEntryClick(position));
			} else if (type == e) {
				((TextView) holder.itemView).setText(LocaleController.getString("Add_Contact", R.string.Add_Contact));
			} else if (type == f) {
				UserSearchCell cell = (UserSearchCell) holder.itemView;
				// Users start at position 1 because the header takes position 0, so position 3
				// shows the user at index 2.
				TLRPC.User user = users.get(position - 1);
				// If the reused cell was the pending add target, it is cleared, so a later
				// contactAdded event does not mark a different user as added.
				if (currentUserCell == cell) {
					currentUserCell = null;
				}
				cell.bind(user, searchText);
				cell.setCallback(() -> onUserAddClick(cell, user));
				cell.setOnClickListener(v -> onUserClick(user, v));
			} else if (type == g) {
				// The bitmap may arrive after the first bind. loadGroupQrCode then rebinds the
				// adapter, and this check fills the image.
				ImageView qrCodeForDraw = holder.itemView.findViewById(R.id.ivQrCodeForDraw);
				if (qrCodeForDraw != null && qrCodeBitmap != null) {
					qrCodeForDraw.setImageBitmap(qrCodeBitmap);
				}
				TextView hintView = holder.itemView.findViewById(R.id.tv);
				// The hint is only rewritten when a username exists. userInfoUpdated rebinds this
				// row, so a username set later is shown.
				if (hintView != null && getUserConfig().getCurrentUser().username != null) {
					hintView.setText(LocaleController.formatString("MyUserName", R.string.MyUserName, "@" + getUserConfig().getCurrentUser().username));
					hintView.setTextColor(Theme2.getColor(Theme2.key_myUsernameText));
				}
			}
		}

		@NotNull @Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
			View view;
			// Row heights are fixed by type: 56 dp for entries, 20 dp for the header, 58 dp for
			// users, wrap content for the QR row and 13 dp for plain dividers.
			if (viewType == d) {
				view = new ActionItemView(parent.getContext());
				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(56)));
			} else if (viewType == e) {
				TextView textView = new TextView(parent.getContext());
				view = textView;
				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(20)));
				view.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
				textView.setTextColor(Theme2.getColor("key_contacts_fragment_text_color_1"));
				view.setBackgroundColor(Theme2.getColor("key_global_divider"));
			} else if (viewType == f) {
				view = new UserSearchCell(parent.getContext());
				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(58)));
			} else if (viewType == g) {
				LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
				view = layoutInflater.inflate(R.layout.add_user_qrcode_item_layout, parent, false);
				view.setBackgroundColor(Theme2.getColor("key_global_item_bg"));

				TextView textViewHintShowQrCode = view.findViewById(R.id.tv);
				textViewHintShowQrCode.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						// With no username, a tap explains this and opens the username setup
						// screen. Otherwise the username is copied, with a toast only when the
						// copy succeeds.
						if (getUserConfig().getCurrentUser().username == null) {
							AndroidUtilities.showToast(LocaleController.getString("PleaseSetPotatoId", R.string.PleaseSetPotatoId));
							presentFragment(new UsernameSetupActivity());
						} else {
							if (AndroidUtilities.copyToClipboard(getUserConfig().getCurrentUser().username)) {
								AndroidUtilities.showToast(LocaleController.getString("CopySuccess", R.string.CopySuccess));
							}
						}
					}
				});

				// mutate gives this row its own copy of the icon, so the color filter does not
				// change the same icon elsewhere. The copy icon is shown only when a username
				// exists.
				Drawable drawable = parent.getResources().getDrawable(R.drawable.icon_contact_add_copy).mutate();
				drawable.setColorFilter(parent.getContext().getResources().getColor(R.color.colorbbbbbb), PorterDuff.Mode.MULTIPLY);
				textViewHintShowQrCode.setCompoundDrawablesWithIntrinsicBounds(null, null, getUserConfig().getCurrentUser().username == null ? null : drawable, null);


				TextView textViewZoomQrCode = view.findViewById(R.id.tvZoom);

				textViewZoomQrCode.setText(LocaleController.getString("ClickToZoom", R.string.ClickToZoom));
				textViewZoomQrCode.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						// Tapping the zoom hint and tapping the QR image both open the same QR
						// dialog, type 2.
						new QrCodeDialog.Companion.Builder().setBaseFragment(AddContactActivity.this)
															.setType(2)
															.build()
															.show();
					}
				});

				FrameLayout layouQrcodeLayout = view.findViewById(R.id.layoutQrCodeForDraw);
				layouQrcodeLayout.setBackgroundColor(Color.WHITE);

				ImageView ivQrCodeForDraw = view.findViewById(R.id.ivQrCodeForDraw);
				ivQrCodeForDraw.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View view) {
						new QrCodeDialog.Companion.Builder().setBaseFragment(AddContactActivity.this)
															.setType(2)
															.build()
															.show();
					}
				});

				// The QR row is built once per view holder, so this hint text reflects the
				// username as it was when the view was created; a bind updates it once a username is set.
				if (getUserConfig().getCurrentUser().username == null) {
					textViewHintShowQrCode.setText(LocaleController.getString("PleaseSetPotatoId", R.string.PleaseSetPotatoId));
					textViewHintShowQrCode.setTextColor(Color.parseColor("#A1A1A1"));
				} else {
					String myUserId;
					if (getUserConfig().getCurrentUser().username == null) {
						myUserId = LocaleController.getString("PleaseSetPotatoId", R.string.PleaseSetPotatoId);
					} else {
						myUserId = "@" + getUserConfig().getCurrentUser().username;
					}

					textViewHintShowQrCode.setText(TextUtils.isEmpty(myUserId) ? LocaleController.getString("MyQrCode", R.string.MyQrCode) + LocaleController.getString("Colon", R.string.Colon) : LocaleController.formatString("MyUserName", R.string.MyUserName, myUserId));
					textViewHintShowQrCode.setTextColor(Theme2.getColor(Theme2.key_myUsernameText));
				}

				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			} else {
				view = new View(parent.getContext());
				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(13)));
				view.setBackgroundColor(Theme2.getColor("key_global_divider"));
			}
			return new RecyclerView.ViewHolder(view) {
			};
		}

		@Override public int getItemViewType(int position) {
			// In search mode, position 0 is the header and every other position is a user row. In
			// normal mode, 0 to 2 are entries, 3 is the QR row, and any higher position is a plain
			// divider.
			if (isSearchMode) {
				if (position == 0) {
					return e;
				} else {
					return f;
				}
			} else {
				if (position == 0 || position == 1 || position == 2) {
					return d;
				} else if (position == 3) {
					return g;
				} else {
					return c;
				}
			}
		}

		/**
		 * Also switches the empty view on or off. A search with no users gives zero rows, with no
		 * header, and shows the empty view; three users give four rows. Normal mode always has
		 * four.
		 */
		@Override public int getItemCount() {
			if (isSearchMode) {
				if (users.size() == 0) {
					contactEmptyView.setVisibility(View.VISIBLE);
					return 0;
				} else {
					contactEmptyView.setVisibility(View.GONE);
					return users.size() + 1;
				}
			} else {
				return 4;
			}
		}

		/**
		 * These setters do not notify; the callers either call notifyDataSetChanged or wait for
		 * onUserSearchResult to do it.
		 */
		void setSearchMode(boolean isSearchMode) {
			this.isSearchMode = isSearchMode;
		}

		void setSearchText(String searchText) {
			this.searchText = searchText;
		}

		private void onEntryClick(int position) {
			if (position == 2) {
				//添加好友
				presentFragment(new QrScanActivity());
			} else if (position == 0) {
				//手机联系人
				presentFragment(new ContactInviteFragment());
			} else if (position == 1) {
				//推荐
				presentFragment(new RecommendFriendFragment());
			}
		}

		private void onUserClick(TLRPC.User user, View cell) {
			openChatWithUser(user);
		}

		private void onUserAddClick(UserSearchCell cell, TLRPC.User user) {
			currentUserCell = cell;
			addContact(user);
		}
	}

	/**
	 * One search result row: an avatar, a name, a subtitle showing the matched field, and an Add
	 * pill. The adapter sets a new callback on every bind, so a reused cell always acts on its
	 * current user.
	 */
	private static class UserSearchCell extends LinearLayout {

		private AvatarDrawable avatarHelper;
		private BackupImageView avatarView;
		private TextView nameView;
		private TextView subtitleView;
		private TextView addButton;
		private Paint dividerPaint;

		private Paint backgroundPaint;

		private OnAddClickListener callback;

		public UserSearchCell(Context context) {
			super(context);
			setWillNotDraw(false);
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(((LocaleController.isRTL ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL));
			setBackgroundColor(Theme2.getColor("key_global_item_bg"));
			setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);

			avatarHelper = new AvatarDrawable();

			avatarView = new BackupImageView(context);
			avatarView.setRoundRadius(AndroidUtilities.dp(25));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AndroidUtilities.dp(37), AndroidUtilities.dp(37));
			params.setMargins(0, 0, AndroidUtilities.dp(5), 0);
			avatarView.setLayoutParams(params);
			addView(avatarView);

			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			addView(linearLayout, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1, Gravity.CENTER_VERTICAL));

			nameView = new TextView(context);
			nameView.setMaxLines(1);
			nameView.setTextColor(Theme2.getColor("key_global_general_text_color"));
			nameView.setEllipsize(TextUtils.TruncateAt.END);
			nameView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			nameView.setGravity((LocaleController.isRTL ? Gravity.END : Gravity.START));
			nameView.setMaxLines(1);
			linearLayout.addView(nameView);

			subtitleView = new TextView(context);
			subtitleView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			subtitleView.setGravity((LocaleController.isRTL ? Gravity.END : Gravity.START));
			subtitleView.setMaxLines(1);
			linearLayout.addView(subtitleView);

			// The pill is repainted from its clickable state on every draw: clickable uses the
			// "add" colors, not clickable uses the "added" colors. The corner radius is half the
			// height, which gives fully round ends.
			addButton = new AppCompatTextView(context) {
				RectF rect = new RectF();

				@Override protected void onDraw(Canvas canvas) {
					if (isClickable()) {
						// backgroundPaint is created after this view in the constructor, but
						// before anything is drawn, so it exists when onDraw first runs.
						backgroundPaint.setColor(Theme2.getColor("key_add_contact_user_label_status_bg_color_normal"));
						addButton.setTextColor(Theme2.getColor("key_contact_apply_status_text_color"));
					} else {
						backgroundPaint.setColor(Theme2.getColor("key_add_contact_user_label_status_bg_color_added"));
						addButton.setTextColor(Theme2.getColor("key_contacts_fragment_text_color_1"));
					}
					rect.left = 0;
					rect.top = 0;
					rect.right = getMeasuredWidth();
					rect.bottom = getMeasuredHeight();
					canvas.drawRoundRect(rect, getMeasuredHeight() / 2, getMeasuredHeight() / 2, backgroundPaint);
					super.onDraw(canvas);
				}
			};
			addButton.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtilities.dp(57), AndroidUtilities.dp(28)));
			addButton.setGravity(Gravity.CENTER);
			addButton.setOnClickListener(this::onAddClicked);
			addView(addButton);

			dividerPaint = new Paint();
			dividerPaint.setColor(Theme2.getColor("key_global_divider"));

			backgroundPaint = new Paint();
			backgroundPaint.setAntiAlias(true);
		}

		/**
		 * The callback is read into a local first, so a null check and the call use the same
		 * value.
		 */
		private void onAddClicked(View view) {
			OnAddClickListener callback = this.callback;
			if (callback != null) {
				callback.onClick2();
			}
		}

		public interface OnAddClickListener {
			void onClick2();
		}

		public void setCallback(OnAddClickListener callback) {
			this.callback = callback;
		}

		/**
		 * Called from the contactAdded handler. Making the pill unclickable also switches it to
		 * the "added" colors on the next draw.
		 */
		public void markAdded() {
			addButton.setClickable(false);
			addButton.setText(LocaleController.getString("Added", R.string.Added));
		}

		public void bind(TLRPC.User user, String query) {
			if (user == null) {
				return;
			}
			avatarHelper.setInfo(user);

			TLRPC.FileLocation photo = null;
			if (UserObject.isSelfUser(user)) {
				avatarHelper.setAvatarType(1);
			} else if (user.photo != null) {
				photo = user.photo.photo_small;
			}
			avatarView.setImage(photo, "50_50", null, avatarHelper);

			String firstName = ContactsController.formatName(user.first_name, user.last_name);
			if (user.id == UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId()) {
				firstName = LocaleController.getString("MyCloudDisk", R.string.MyCloudDisk);
			}
			nameView.setText(firstName == null ? "" : firstName);

			CharSequence emoji = null;
			StringBuilder sb = new StringBuilder();
			String phone = user.phone;
			// equalsIgnoreCase returns false for a null username, so users without one fall
			// through to the phone check. query must not be null, and it is set before any search
			// row is bound.
			if (query.equalsIgnoreCase(user.username)) {
				sb.append("@");
				sb.append(user.username);
			} else if (phone != null && phone.endsWith(query)) {
				String countryCode = null;
				// A split into exactly two parts gives the country code and the local number. A
				// known country puts its flag emoji before the number; an unknown one puts the raw
				// code in front instead.
				String[] phoneArr = AndroidUtilities.splitPhoneNumber(phone);
				if (phoneArr != null && phoneArr.length == 2) {
					countryCode = phoneArr[0];
					phone = phoneArr[1];
				}
				CountryInfo country = AndroidUtilities.getCountryInfo(countryCode);
				if (country != null) {
					emoji = AndroidUtilities.getFlagEmoji(country.getShortName());
					emoji = EmojiUtils.replaceEmoji(emoji, nameView.getPaint().getFontMetricsInt(), AndroidUtilities.dp(20), false);
				} else {
					sb.append(countryCode == null ? "" : countryCode);
				}
				sb.append(phone);
			}

			SpannableStringBuilder spannable = new SpannableStringBuilder();
			if (emoji != null) {
				spannable.append(emoji);
			}
			spannable.append(sb);
			// The color span starts after the emoji, so the flag keeps its own colors and only the
			// text after it is tinted. With no emoji, the span covers the whole subtitle.
			spannable.setSpan(new ForegroundColorSpan(Theme2.getColor("key_global_user_item_user_name_color")), emoji == null ? 0 : emoji.length(), spannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			subtitleView.setText(spannable);

			// The own account has no button. Existing contacts get an unclickable "Added" pill,
			// and everyone else a clickable "Add".
			if (UserConfig.getInstance(UserConfig.selectedAccount).getClientUserId() != user.id) {
				if (user.contact) {
					addButton.setClickable(false);
					addButton.setText(LocaleController.getString("Added", R.string.Added));
				} else {
					addButton.setClickable(true);
					addButton.setText(LocaleController.getString("Add", R.string.Add));
				}
				addButton.setVisibility(View.VISIBLE);
			} else {
				addButton.setVisibility(View.GONE);
			}
		}

		@Override protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawLine(0, getMeasuredHeight() - AndroidUtilities.dp(1), getMeasuredWidth(), getMeasuredHeight() - AndroidUtilities.dp(1), dividerPaint);
		}
	}

	/**
	 * Keeps one list per sort key in a SparseArray, and currentSort picks which one is shown.
	 * Search results live under -1. A non-search sort with no groups shows a single placeholder
	 * row instead of an empty list.
	 */
	private class GroupListAdapter extends RecyclerView.Adapter {

		private SparseArray<ArrayList<Object>> groupsBySort = new SparseArray<>();
		private int currentSort = 0;
		private String searchKey = "";

		/**
		 * Returns the list for currentSort, creating an empty one the first time a key is read.
		 */
		private ArrayList<Object> currentGroups() {
			return getGroupsBySort(currentSort);
		}

		public ArrayList<Object> getGroupsBySort(int sort) {
			ArrayList<Object> groups = groupsBySort.get(sort);
			if (groups == null) {
				groups = new ArrayList<>();
				groupsBySort.put(currentSort, groups);
			}
			return groups;
		}

		public void setGroups(int sort, ArrayList groups) {
			// Every negative sort becomes -1, so both encoded search states (-1 and -2) share one
			// result list. The list is cleared and then refilled, with a notify after each step.
			currentSort = sort < 0 ? -1 : sort;
			currentGroups().clear();
			GroupListAdapter.this.notifyDataSetChanged();
			if (groups != null) {
				currentGroups().addAll(groups);
			}
			GroupListAdapter.this.notifyDataSetChanged();
		}

		public void updateSearchResults(String key, boolean clear, ArrayList groups) {
			// The list is replaced when asked to clear, when no key is stored, or when the key
			// changed. Otherwise the groups are appended as a further page of the same search.
			boolean refresh = clear || searchKey == null || !searchKey.equals(key);
			if (refresh) {
				// 新的关键字 覆盖结果
				searchKey = key;
				setGroups(-1, groups);
			} else {
				// 追加
				currentSort = -1;
				currentGroups().addAll(groups);
				this.notifyDataSetChanged();
			}
		}

		/**
		 * Switches to the cached list for a sort without loading anything, which is how nearby
		 * groups are shown again without a new request.
		 */
		public void setSortKey(int sort) {
			currentSort = sort;
			this.notifyDataSetChanged();
		}

		/**
		 * In search mode the shared empty view is changed only by the adapter of the visible list,
		 * so the hidden list cannot hide or show it. Outside search the empty view is always
		 * hidden and an empty list counts as one placeholder row.
		 */
		@Override public int getItemCount() {
			if (currentSort < 0) {
				int count = currentGroups().size();
				if (groupEmptyView != null && currentList.getAdapter() == this) {
					groupEmptyView.setVisibility(count > 0 ? View.GONE : View.VISIBLE);
				}
				return count;
			} else {
				if (groupEmptyView != null) {
					groupEmptyView.setVisibility(View.GONE);
				}
				return currentGroups().isEmpty() ? 1 : currentGroups().size();
			}
		}

		@Override public int getItemViewType(int position) {
			// View type 0 is the placeholder and 1 a group row, chosen by whether the current list
			// is empty.
			return currentGroups().size() == 0 ? 0 : 1;
		}

		@Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			View itemView = holder.itemView;
			if (itemView instanceof SearchGroupResultCell) {
				SearchGroupResultCell cell = (SearchGroupResultCell) itemView;
				if (currentSort < 0) {
					cell.setDataWithKey(searchKey, currentGroups().get(position));
				} else {
					cell.setData(currentGroups().get(position));
				}
			} else if (itemView instanceof CreateLocationGroupCell) {
				CreateLocationGroupCell cell = (CreateLocationGroupCell) itemView;
				cell.setMessage(LocaleController.getString("NoNearbyGroups", R.string.NoNearbyGroups));
				// The create-group button in the placeholder only appears on the Nearby list.
				cell.setButtonVisible(currentSort == 0);
			}
		}

		@NonNull @Override public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view;
			if (viewType == 0) {
				view = new CreateLocationGroupCell(parent.getContext()) {
					@Override public void onClick(@NotNull View v) {
						// Tapping the placeholder opens the location picker, which leads to
						// creating a location group.
						openLocationPicker();
					}
				};
			} else {
				view = new SearchGroupResultCell(parent.getContext()) {
					@Override public void onJoinClick(TLRPC.Chat chat) {
						// Joins through the messages controller as the current user, passing this
						// fragment as the context for any follow-up screens.
						getMessagesController().joinChat(chat, chat.id, getUserConfig().getCurrentUser(), null, null, 0, null, true, AddContactActivity.this, 0, 0L, 0L);
					}

					// A chat the user is not in opens its group profile. Otherwise the chat opens
					// only if checkCanOpenChat allows it, after a closeChats notification is sent.
					@Override public void onGroupClick(int chatId) {
						Bundle args = new Bundle();
						TLRPC.Chat chat = getMessagesController().getChat(chatId);
						if (ChatObject.isNotInChat(chat)) {
							args.putInt("chat_id", chatId);
							presentFragment(new GroupProfile_V2(args));
						} else {
							args.putInt("chat_id", chatId);
							if (!getMessagesController().checkCanOpenChat(args, AddContactActivity.this)) {
								return;
							}
							getNotificationCenter().postNotificationName(NotificationCenter.closeChats);
							presentFragment(new ChatActivity(args), false);
						}
					}
				};
			}
			view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			return new RecyclerView.ViewHolder(view) {
			};
		}
	}

	private boolean isGpsEnabled() {
		LocationManager manager = (LocationManager) ApplicationLoader.applicationContext.getSystemService(Context.LOCATION_SERVICE);
		// Only the GPS provider is checked; network location does not count as enabled.
		return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	private void requestLocationPermission(boolean interaction) {
		// Without interaction nothing happens, so silent loads never prompt. With interaction, the
		// cached list for the current sort is shown first.
		if (!interaction) {
			return;
		}
		((GroupListAdapter) currentList.getAdapter()).setSortKey(sort);
		// The system permission dialog is asked for at most once per fragment. Its result comes
		// back through onRequestPermissionsResult.
		if (!TermsHelper.INSTANCE.hasLocationPermission(getParentActivity())) {
			if (!locationPermissionRequested) {
				locationPermissionRequested = true;
				TermsHelper.INSTANCE.requestPermissions(getParentActivity(), TermsHelper.INSTANCE.getLocationPermissions());
			}
			return;
		}
		// With permission but GPS off, the GPS dialog is shown once, until its positive button
		// clears gpsDialogShown.
		if (getParentActivity() != null && !isGpsEnabled()) {// 没开启GPS
			if (gpsDialogShown) {
				return;
			}
			gpsDialogShown = true;
			try {
				if (!isGpsEnabled()) {
					AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
					builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
					builder.setMessage(LocaleController.getString("GpsDisabledAlert", R.string.GpsDisabledAlert));
					builder.setPositiveButton(LocaleController.getString("ConnectingToProxyEnable", R.string.ConnectingToProxyEnable), this::onLocationSettingsResult);
					builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
					showDialog(builder.create());
					return;
				}
			} catch (Exception e) {
				FileLog.e(e);
			}
		}
	}

	/**
	 * Adds the user to the controller's cache if missing, so the chat screen can find them by id.
	 * The chat opens only when checkCanOpenChat allows it, and the phone number or the username is
	 * recorded first, following isPhoneSearch.
	 */
	private void openChatWithUser(TLRPC.User user) {
		if (user == null) return;
		Bundle args = new Bundle();
		if (getMessagesController().getUser(user.id) == null) {
			getMessagesController().putUser(user, false);
		}
		args.putInt("user_id", user.id);
		if (getMessagesController().checkCanOpenChat(args, this)) {
			if (isPhoneSearch) {
				NearbyController2.stats.track(user.id, -4, 0);
				NearbyController2.stats.trackText(user.id, user.phone);
			} else {
				NearbyController2.stats.track(user.id, -5, 0);
				NearbyController2.stats.trackText(user.id, user.username);
			}
			presentFragment(new ChatActivity(args));
		}
	}

	/**
	 * The cell whose Add button was tapped last. The contactAdded handler marks it as added, and a
	 * rebind of that cell clears it.
	 */
	private UserSearchCell currentUserCell;

	/**
	 * The add is recorded before the activity check, so it is counted even when no dialog can be
	 * shown. The Add button itself is updated later by the contactAdded notification.
	 */
	private void addContact(TLRPC.User user) {
		if (isPhoneSearch) {
			NearbyController2.stats.track(user.id, 4, 0);
		} else {
			NearbyController2.stats.track(user.id, 5, 0);
		}
		if (getParentActivity() == null) {
			return;
		}
		final LoadingDialog dialog = new LoadingDialog(getParentActivity());
		showDialog(dialog);
		getContactsController().addContact(user, new ResultCallback<Boolean>() {
			@Override public void onResult(final Object... args) {
				// The loading dialog is closed whatever the result.
				dialog.dismissLoading();
			}
		});
	}

	/**
	 * Set when a group search page comes back empty, and reset by searchGroups when a new search
	 * starts.
	 */
	private boolean searchEmpty = false;

	private void searchUsers(String query) {
		// A query starting with a digit counts as a phone search.
		isPhoneSearch = isNumeric(query);
		getContactsController().searchUser(query, this::postUserSearchResult);
	}

	public void searchGroups(RequestDelegate requestDelegate) {
		searchEmpty = false;
		// The first page uses offset 0, and onGroupSearchResult treats that offset as a signal to
		// replace the results.
		getMessagesController().searchPublicGroups(extractUsername(groupSearchView.getQuery().toString()), 0, requestDelegate);//第一次
	}

	/**
	 * Asks for the next page using the id of the last cached search result as the offset. An empty
	 * list, or a last item that is neither a PeerChannel nor a PeerChat, gives 0.
	 */
	public void searchGroupsFrom(RequestDelegate requestDelegate) {
		if (searchEmpty) {
			return;
		}
		List<Object> searchingGroups = ((GroupListAdapter) currentList.getAdapter()).getGroupsBySort(-1);
		int lastGroupId = 0;
		if (searchingGroups.isEmpty() == false) {
			Object last = searchingGroups.get(searchingGroups.size() - 1);
			if (last instanceof TLRPC.PeerChannel) {
				lastGroupId = ((TLRPC.PeerChannel) last).channel_id;
			} else if (last instanceof TLRPC.PeerChat) {
				lastGroupId = ((TLRPC.PeerChat) last).chat_id;
			}
		}
		getMessagesController().searchPublicGroups(groupSearchView.getQuery().toString(), lastGroupId, requestDelegate);
	}
}
