/*
 * Lets the user pick chats, users and contacts to share to, then hands the distinct selected
 * dialog ids to a SelectionCallback. One selection list, owned by the dialogs adapter, is shared
 * by every path: the dialogs list, the contacts tab, the select-all action and the search adapters
 * all read and write it. The recycler swaps between the dialogs, contacts and two search adapters
 * depending on the tab and search state. Ids picked from search that are not yet in the loaded
 * dialogs map are kept in pendingDialogIds, shown first in the dialogs list and pruned as dialog
 * updates arrive. onFragmentCreate must run before onCreateView, which builds every view and
 * adapter the other methods use.
 */
package org.welnovel.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.welnovel.app.R;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.ChatAvatarUtils;
import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Adapters.ContactsSearchAdapter;
import org.welnovel.ui.Adapters.DialogsBaseAdapter;
import org.welnovel.ui.Adapters.DialogsSearchAdapter;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.CheckBox;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.miniProgram.MiniProgramUtils;
import org.welnovel.ui.myviews.DotCounterView;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.ptcells.ContactCell;

import org.jetbrains.annotations.NotNull;

public class ShareDialogFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
	
	/**
	 * Argument key; when true, back and close also finish the parent activity, and finishing after
	 * send is delayed by 500 ms.
	 */
	public static final String KEY_FROM_MINI_PROGRAM = "isFromMiniProgram";
	
	private RecyclerListView recyclerView;
	private LinearLayoutManager layoutManager;
	private SelectableDialogsAdapter dialogsAdapter;
	private DialogsSearchAdapter dialogsSearchAdapter;
	private ContactsSearchAdapter contactsSearchAdapter;
	private EmptyView emptyView;
	private SearchView searchView;
	private DotCounterView counterView;
	private FrameLayout selectionBar;
	private ContactsAdapter contactsAdapter;
	private ShareTabsView tabsView;
	private ValueAnimator collapseAnimator;
	private ValueAnimator expandAnimator;
	/**
	 * Shared by both animators and set by whichever is created first; both update methods write
	 * the animated value into the selection bar height, so either one works for both directions.
	 */
	private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;
	private TextView sendButton;
	private TextView selectAllButton;
	private SelectionCallback callback;
	/**
	 * Read from the arguments with default 3; the value 4 switches the empty-list text to
	 * NoGroupToAdd and changes the search adapter's constructor arguments.
	 */
	private int dialogsType;
	private boolean fromMiniProgram;
	/**
	 * When both this and searchHasText are true, the scroll listener pages search results instead
	 * of dialogs.
	 */
	private boolean searchActive;
	private boolean searchHasText;
	private boolean ignoreAnonymousGroup;
	/**
	 * Decides which adapter updateListState restores and which search adapter receives queries.
	 */
	private boolean chatsTabSelected = true;
	private boolean showTabs;
	/**
	 * 0 while the menu offers select-all, 1 while it offers cancel.
	 */
	private int selectMode = 0;
	/**
	 * Ids picked from search that are missing from dialogsDict; SelectableDialogsAdapter lists
	 * them ahead of the loaded dialogs, and DIALOGS_UPDATED removes each one once the map contains
	 * it.
	 */
	private List<Long> pendingDialogIds = new ArrayList<>();
	/**
	 * A dialog id matches when the int cast of the id or of its negation is in this list; matching
	 * rows are dimmed and cannot be toggled or added from search.
	 */
	private ArrayList<Integer> ignoreChats = new ArrayList<>();
	
	/**
	 * Returns from the search or no-results state to the plain list: label mode, full-height
	 * selection bar, visible title, default empty text, and the adapter for the current tab. Used
	 * after cancel, after back in search mode and after a search pick.
	 */
	private void updateListState() {
		searchView.showLabel(true);
		expandSelectionBar();
		actionBar.setTitleVisible(true);
		if (this.dialogsType == 4) {
			this.emptyView.setText(LocaleController.getString("NoGroupToAdd", R.string.NoGroupToAdd));
		} else {
			this.emptyView.setText(LocaleController.getString("NoData", R.string.NoData));
		}

		if (showTabs) {
			tabsView.setVisibility(View.VISIBLE);
			if (chatsTabSelected) {
				this.recyclerView.setAdapter(dialogsAdapter);
			} else {
				this.recyclerView.setAdapter(contactsAdapter);
			}
		} else {
			this.recyclerView.setAdapter(dialogsAdapter);
		}
	}

	/**
	 * Shrinks the selection bar from 44dp to 0 over 200 ms. A running expand is cancelled first so
	 * two animators do not write the height at once; a running collapse is left alone so it is not
	 * restarted from 44dp.
	 */
	private void collapseSelectionBar() {
		if(expandAnimator != null && expandAnimator.isRunning()) {
			expandAnimator.cancel();
		}
		if (collapseAnimator == null) {
			collapseAnimator = ValueAnimator.ofInt(AndroidUtilities.dp(44), 0).setDuration(200);
			if (animatorUpdateListener == null) {
				animatorUpdateListener = this::onCollapseUpdate;
			}
			collapseAnimator.addUpdateListener(animatorUpdateListener);
		} else if(collapseAnimator.isRunning()) {
			return;
		}
		collapseAnimator.start();
	}

	/**
	 * Enters the search state only once; clicks while already in search mode do nothing.
	 */
	private void onSearchClick(View view) {
		if(!this.searchView.isSearchMode()) {
			showNoResults();
		}
	}
	
	/**
	 * Dispatches by the adapter currently shown: the dialogs and contacts adapters toggle the row,
	 * while any other adapter is a search adapter whose result is only ever added to the
	 * selection, never removed.
	 */
	private void onItemClick(View view, int position) {
		if(this.recyclerView.getAdapter() == dialogsAdapter) {
			dialogsAdapter.toggleSelection(view, position);
		} else if(this.recyclerView.getAdapter() == contactsAdapter) {
			contactsAdapter.onContactClick(view, position);
		} else {
			// Derived dialog id: a user uses its id, a positive chat id is negated, other chats go
			// through makeChannelId, and an encrypted chat id moves to the upper 32 bits, so id 5
			// becomes 5 << 32 = 21474836480, which ShareDialogCell.bind reads back as lowerId 0
			// and type 5.
			long did;
			if (this.chatsTabSelected) {
				boolean isUser = false;
				Object object = dialogsSearchAdapter.getItem(position);
				if (object instanceof TLRPC.User) {
					isUser = true;
					TLRPC.User user = (TLRPC.User)object;
					did = user.id;
					// For a result the adapter reports as selectable, the user is first passed to
					// the messages controller's sendToUsers, then marked selected in the search
					// adapter.
					if (dialogsSearchAdapter.isSelectable(position)) {
						ArrayList<TLRPC.User> sendToUsers = new ArrayList<>();
						sendToUsers.add(user);
						getMessagesController().sendToUsers(sendToUsers, false);
					}
					this.dialogsSearchAdapter.markSelected(did, user);
				} else if (object instanceof TLRPC.Chat) {
					if (dialogsSearchAdapter.isSelectable(position)) {
						ArrayList<TLRPC.Chat> sendToChats = new ArrayList<>();
						sendToChats.add((TLRPC.Chat)object);
						getMessagesController().sendToChats(sendToChats, false);
					}
					TLRPC.Chat chat = (TLRPC.Chat)object;
					if (chat.id > 0) {
						did = -chat.id;
					} else {
						did = AndroidUtilities.makeChannelId(chat.id);
					}
					this.dialogsSearchAdapter.markSelected(did, object);
				} else if (object instanceof TLRPC.EncryptedChat) {
					did = (long)((TLRPC.EncryptedChat)object).id << 32;
					this.dialogsSearchAdapter.markSelected(did, object);
				} else if (object instanceof MessageObject) {
					did = ((MessageObject) object).getDialogId();
					dialogsSearchAdapter.setQuery(dialogsSearchAdapter.getCurrentQuery());
				} else {
					// Unrecognized items leave did at 0, which skips every selection step below.
					did = 0;
				}

				if (did != 0) {
					// A picked result that is not yet in the loaded dialogs is queued as pending
					// so it appears at the top of the list; the self user is left out of this
					// queue.
					// Ignored chats can still be found through search but are never added to the
					// selection.
					if(ignoreChats.contains((int) did) || ignoreChats.contains((int) -did)) {
						return;
					}
					if (!getMessagesController().dialogsDict.containsKey(did) && !this.pendingDialogIds.contains(did)) {
						if(!isUser || !UserObject.isSelfUser((TLRPC.User) object)) {
							this.pendingDialogIds.add(did);
						}
					}
					if (dialogsAdapter.getSelectedDialogs() != null && !dialogsAdapter.getSelectedDialogs().contains(did)) {
						dialogsAdapter.getSelectedDialogs().add(did);
					}
				}
			} else {
				// On the contacts tab the result is cast to a user; a null result is ignored and
				// the user id is added as a long so it matches ids stored elsewhere.
				TLRPC.User user = (TLRPC.User) contactsSearchAdapter.getResultItem(position);
				if(user == null) {
					return;
				}
				if (dialogsAdapter.getSelectedDialogs() != null && !dialogsAdapter.getSelectedDialogs().contains((long) user.id)) {
					dialogsAdapter.getSelectedDialogs().add((long) user.id);
				}
			}
			// A search pick leaves search at once, so the user sees the list with the new
			// selection.
			updateListState();

		}
		updateSendButton();
	}
	
	/**
	 * An empty selection does nothing. Duplicates are dropped through a HashSet, so the callback
	 * gets each id once but in no set order; without a callback the fragment stays open.
	 */
	private void onSendClick(View view) {
		if(this.dialogsAdapter.getSelectedDialogs() != null && this.dialogsAdapter.getSelectedDialogs().size() == 0) {
			return;
		}
		ArrayList allIds = dialogsAdapter.getSelectedDialogs();
		Set uniqueIds = new HashSet(allIds);
		if (this.callback != null) {
			this.callback.onSelected(new ArrayList<>(uniqueIds));
			// Posted even with a 0 delay, so finishing runs after the callback returns.
			ApplicationLoader.applicationHandler.postDelayed(this::finishFragment,(fromMiniProgram?500L:0));
		}
	}

	/**
	 * Called each frame; setLayoutParams requests a relayout so the new height takes effect.
	 */
	private void onCollapseUpdate(ValueAnimator animator) {
		int value = (int)animator.getAnimatedValue();
		ViewGroup.LayoutParams layoutParams = selectionBar.getLayoutParams();
		layoutParams.height = value;
		selectionBar.setLayoutParams(layoutParams);
	}

	private void onExpandUpdate(ValueAnimator animator) {
		int value = (int)animator.getAnimatedValue();
		ViewGroup.LayoutParams layoutParams = selectionBar.getLayoutParams();
		layoutParams.height = value;
		selectionBar.setLayoutParams(layoutParams);
	}

	/**
	 * Switches into the search state: shows the search field, collapses the selection bar, tells
	 * the action bar to show no-results, sets the NoResult text, hides the tabs and clears any old
	 * query.
	 */
	private void showNoResults() {
		searchView.showSearch(true);
		collapseSelectionBar();
		actionBar.setNoResultsShown(true);
		this.emptyView.setText(LocaleController.getString("NoResult", R.string.NoResult));
		if(showTabs){
			tabsView.setVisibility(View.GONE);
		}
		searchView.getSearchField().setText("");
	}

	/**
	 * Mirror of collapseSelectionBar: grows the bar from 0 to 44dp over 200 ms, cancelling a
	 * running collapse and ignoring a repeated expand.
	 */
	private void expandSelectionBar() {
		if(collapseAnimator != null && collapseAnimator.isRunning()) {
			collapseAnimator.cancel();
		}
		if (expandAnimator == null) {
			expandAnimator = ValueAnimator.ofInt(0, AndroidUtilities.dp(44)).setDuration(200);
			if (animatorUpdateListener == null) {
				animatorUpdateListener = this::onExpandUpdate;
			}
			expandAnimator.addUpdateListener(animatorUpdateListener);
		} else if(expandAnimator.isRunning()) {
			return;
		}
		expandAnimator.start();
	}

	/**
	 * The counter shows distinct ids, so a selection of [5, 5, 7] shows 2; the button color and
	 * weight follow the raw list, gray and normal only when it is empty.
	 */
	private void updateSendButton() {
		ArrayList allIds = dialogsAdapter.getSelectedDialogs();
		Set uniqueIds = new HashSet(allIds);
		this.counterView.setCount(uniqueIds.size());
		if(dialogsAdapter.getSelectedDialogs().size() == 0) {
			this.sendButton.setTextColor(Color.GRAY);
			sendButton.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
		} else {
			this.sendButton.setTextColor(Theme2.getColor("key_global_light_color"));
			sendButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		}
	}

	/**
	 * In search mode, back only leaves the search. From a mini program it finishes the parent
	 * activity and this fragment itself. Otherwise the base class decides.
	 */
	@Override
	public boolean onBackPressed() {
		if(searchView.isSearchMode()) {
			updateListState();
			return false;
		}
		if (fromMiniProgram) {
			MiniProgramUtils.finishActivity(getParentActivity());
			finishFragment();
			return false;
		}
		return super.onBackPressed();
	}

	/**
	 * The two observers registered here are removed in onFragmentDestroy. ignoreAnonymousGroup is
	 * read here because onCreateView passes it to both dialog adapters, and the arguments bundle
	 * must be present.
	 */
	@Override
	public boolean onFragmentCreate() {
		getNotificationCenter().addObserver(this, NotificationCenter.DIALOGS_UPDATED);
		getNotificationCenter().addObserver(this, NotificationCenter.CONTACTS_UPDATED);
		getMessagesController().loadDialogs(0, 100, true);
		ignoreAnonymousGroup = getArguments().getBoolean("ignoreAnonymousGroup", false);
		return true;
	}

	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
		getNotificationCenter().removeObserver(this, NotificationCenter.DIALOGS_UPDATED);
		getNotificationCenter().removeObserver(this, NotificationCenter.CONTACTS_UPDATED);
	}

	/**
	 * Builds a vertical column: optional tabs, a 58dp search view, the list with the empty view
	 * stacked over it, and the 44dp selection bar that doubles as the send button.
	 */
	@Override
	public View onCreateView(Context context) {
		actionBar.setBarBackgroundColor(Theme2.ACTION_BAR_COLOR);
		actionBar.setBackButtonEnabled(true);
		actionBar.setTitle(getArguments().getString("title", LocaleController.getString("ShareTo_", R.string.ShareTo_)));
		actionBar.commit();
		actionBar.setActionBarMenuListener(new ActionBar.ActionBarMenuListener() {
			@Override
			public void onItemClick(int id) {
				// Menu id -1 is the back arrow; menu id 1 is the select-all text item added below.
				if (id == -1) {
					finishFragment();
					if (fromMiniProgram) {
						MiniProgramUtils.finishActivity(getParentActivity());
					}
				} else if (id == 1) {
					// Select-all fills the selection with every loaded dialog id, but not pending
					// ids; the same item then clears it, and its label swaps between SelectAll and
					// Cancel.
					if (selectMode == 0) {
						selectMode = 1;
						dialogsAdapter.selectAll();
						selectAllButton.setText(LocaleController.getString("Cancel", R.string.Cancel));
					} else {
						selectMode = 0;
						dialogsAdapter.clearSelection();
						selectAllButton.setText(LocaleController.getString("SelectAll", R.string.SelectAll));
					}
					updateSendButton();
				}
			}
		});

		// The select-all item starts hidden.
		selectAllButton = actionBar.getActionMenu().addTextItem(1, LocaleController.getString("SelectAll", R.string.SelectAll));
		selectAllButton.setTextColor(Theme2.getColor("key_global_light_color"));
		selectAllButton.setTextSize(15);
		selectAllButton.setVisibility(View.GONE);

		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setClickable(true);

		// The chats/contacts tabs appear only when the IsMoments argument is true.
		showTabs =  this.getArguments().getBoolean("IsMoments", false);
		if (showTabs) {
			LinearLayout topLayout = androidx.appcompat.widget.e1_2.a(context, 1);
			tabsView = new ShareTabsView(context);
			topLayout.setBackgroundColor(Theme2.getColor("key_share_select_bg"));
			topLayout.addView(tabsView, LayoutHelper.createLinearWithMargins(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 8, 0, 8));
			ll.addView(topLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
		}

		searchView = new SearchView(context);
		searchView.setBackgroundColor(Theme2.getColor("key_share_select_bg"));
		searchView.setNeedCancelButton(true);
		searchView.setHint(this.getArguments().getString("searchHint", LocaleController.getString("SearchDialog", R.string.SearchDialog)));
		searchView.setOnClickListener(this::onSearchClick);
		// Label mode clears both search flags, so scrolling pages dialogs again; cancel restores
		// the list view.
		searchView.setCallback(new SearchView.SearchCallback() {
			@Override
			public void onLabelMode() {
				searchActive = false;
				searchHasText = false;
			}
			@Override
			public void onCancelled() {
				updateListState();
			}
			@Override
			public void onQueryChanged(final String query) {
				// Each query goes to the search adapter for the current tab. The adapter is
				// swapped in on first use and notified so rows from the previous adapter are not
				// reused.
				if (chatsTabSelected) {
					if (query.length() != 0 || dialogsSearchAdapter != null) {
						searchHasText = true;
						if (dialogsSearchAdapter != null && recyclerView.getAdapter() != dialogsSearchAdapter) {
							recyclerView.setAdapter(dialogsSearchAdapter);
							dialogsSearchAdapter.notifyDataSetChanged();
						}
					}
					if (dialogsSearchAdapter != null) {
						dialogsSearchAdapter.search(query);
					}
				} else {
					if (query.length() != 0 || contactsSearchAdapter != null) {
						if (recyclerView.getAdapter() != contactsSearchAdapter) {
							recyclerView.setAdapter(contactsSearchAdapter);
							contactsSearchAdapter.notifyDataSetChanged();
						}
					}
					if (contactsSearchAdapter != null) {
						contactsSearchAdapter.search(query);
					}
				}
			}

			@Override
			public void onSearchMode() {
				searchActive = true;
			}
		});
		ll.addView(searchView, LayoutHelper.createLinearGravity(LayoutHelper.MATCH_PARENT, 58, Gravity.CENTER_HORIZONTAL));

		this.recyclerView = new RecyclerListView(context, null, null);
		this.layoutManager = new LinearLayoutManager(context);
		this.recyclerView.setLayoutManager(this.layoutManager);
		FrameLayout recyclerWrapper = new FrameLayout(context);
		recyclerWrapper.addView(this.recyclerView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

		// Read before the adapters and empty text are created, because both depend on it.
		this.dialogsType = this.getArguments().getInt("dialogsType", 3);
		fromMiniProgram = getArguments().getBoolean(KEY_FROM_MINI_PROGRAM,false);

		// This adapter owns the selection list that the contacts adapter, search handlers, counter
		// and send action all share.
		this.dialogsAdapter = new SelectableDialogsAdapter(currentAccount,context, this.dialogsType, true);
		this.dialogsAdapter.setHideAnonymous(this.ignoreAnonymousGroup);
		this.emptyView = new EmptyView(context);
		if (this.dialogsType == 4) {
			this.emptyView.setText(LocaleController.getString("NoGroupToAdd", R.string.NoGroupToAdd));
		} else {
			this.emptyView.setText(LocaleController.getString("NoData", R.string.NoData));
		}
		recyclerWrapper.addView(this.emptyView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

		this.dialogsAdapter.setEmptyView(this.emptyView);
		this.recyclerView.setAdapter(this.dialogsAdapter);

		contactsAdapter = new ContactsAdapter();
		contactsAdapter.loadContacts();
		// Weight 1 lets the list take all height between the search view and the selection bar.
		ll.addView(recyclerWrapper, LayoutHelper.createLinearWeight(LayoutHelper.MATCH_PARENT,0,1f,80));
		contactsAdapter.setEmptyView(this.emptyView);

		this.recyclerView.setOnItemClickListener(this::onItemClick);
		// Paging: with an active search that has text, reaching the last row loads more results
		// unless a load is running. Otherwise, when the last visible row is within 10 of the
		// dialogs count, 120 items and row 110 for instance, the next 100 dialogs load from cache
		// until its end is reached, then from the server until that end is reached.
		this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(RecyclerView rv, int dx, int dy) {
				int firstVisItemPos = layoutManager.findFirstVisibleItemPosition();
				int visibleItemCount = Math.abs(layoutManager.findLastVisibleItemPosition() - firstVisItemPos) + 1;
				int totalItemCount = rv.getAdapter().getItemCount();
				if (searchActive && searchHasText) {
					if (visibleItemCount > 0 && layoutManager.findLastVisibleItemPosition() == totalItemCount - 1 && !dialogsSearchAdapter.isLoading()) {
						dialogsSearchAdapter.loadMore();
					}
				} else {
					if (visibleItemCount > 0 && layoutManager.findLastVisibleItemPosition() >= dialogsAdapter.getItemCount() - 10) {
						boolean fromCache = !getMessagesController().getDialogsEndReached().get(0);
						if (fromCache || !getMessagesController().getServerDialogsEndReached().get(0)) {
							getMessagesController().loadDialogs(-1, 100, fromCache);
						}
					}
				}
			}
			@Override
			public void onScrollStateChanged(RecyclerView rv, int state) {
				// Hides the keyboard as soon as the user starts dragging the list.
				if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
					AndroidUtilities.hideKeyboard(getParentActivity().getCurrentFocus());
				}
			}
		});

		dialogsSearchAdapter = new DialogsSearchAdapter(
				context,
				this.dialogsType == 4 ? 10 : 0,
				this.dialogsType == 4 ? 4 : 3,
				false,
				this.ignoreAnonymousGroup
		);
		// The search adapter gets the same ignore list; setIgnoreChats keeps it in step if the
		// list is replaced later.
		this.dialogsSearchAdapter.setIgnoreChats(ignoreChats);
		this.dialogsSearchAdapter.setDelegate(new DialogsSearchAdapter.SearchAdapterDelegate() {
			@Override
			public void onListCleared() {
			}

			@Override
			public void onResultsUpdated() {
			}

			@Override
			public void onPositionSelected(int x, int y) {
			}

			@Override
			public void onRecentChanged() {
			}

			@Override
			public void onItemLongPressed(boolean canDelete, int adapterPosition) {
			}

			@Override
			public void onAvatarPressed(BackupImageView view) {
			}

			// Same handling as a search click: an unloaded id is queued as pending and the id is
			// appended to the selection. Duplicates can enter here, which the counter and send
			// action fold away. Then the list is restored and the counter refreshed.
			@Override
			public void onDialogPicked(long did) {
				if (!ShareDialogFragment.this.getMessagesController().dialogsDict.containsKey(did) && !ShareDialogFragment.this.pendingDialogIds.contains(did)) {
					ShareDialogFragment.this.pendingDialogIds.add(did);
				}
				ArrayList ids = ShareDialogFragment.this.dialogsAdapter.getSelectedDialogs();
				if (ids != null) {
					ids.add(did);
				}
				updateListState();
				updateSendButton();
			}

			@Override
			public void onDialogRemoved(int did) {
			}

			@Override
			public void onSearchStateChanged(boolean searching) {
			}

		});
		this.dialogsSearchAdapter.setEmptyView(this.emptyView);
		contactsSearchAdapter = new ContactsSearchAdapter(getCurrentAccount(), context, null, false, false, false, true, 0);
		this.contactsSearchAdapter.setEmptyView(this.emptyView);

		// 44dp matches the full height used by both animators; the 1dp top padding sits under the
		// 1dp divider added below. The whole bar is the click target for send.
		selectionBar = new FrameLayout(context);
		selectionBar.setBackgroundColor(Theme2.getColor("key_share_select_bg"));
		selectionBar.setPadding(0, AndroidUtilities.dp(1), 0, 0);
		LinearLayout.LayoutParams layoutParams;
		layoutParams = LayoutHelper.createLinearGravity(LayoutHelper.MATCH_PARENT,44,Gravity.BOTTOM);
		ll.addView(this.selectionBar,layoutParams);
		View divider = new View(context);
		divider.setBackgroundColor(Theme2.getColor("key_global_divider"));
		selectionBar.addView(divider, LayoutHelper.createFrameGravity(LayoutHelper.MATCH_PARENT, 1, Gravity.TOP));

		LinearLayout btnLayout = new LinearLayout(context);
		btnLayout.setOrientation(LinearLayout.HORIZONTAL);
		selectionBar.addView(btnLayout, LayoutHelper.createFrameGravity(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

		counterView = new DotCounterView(context);
		counterView.setTextSize2(AndroidUtilities.dp(12));
		counterView.setBackgroundColor(Theme2.getColor("key_global_light_color"));
		btnLayout.addView(counterView);

		sendButton = new TextView(context);
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		sendButton.setTextColor(Color.GRAY);
		TextView textView = sendButton;
		// The sendText argument overrides the default Send label.
		String text = getArguments().getString("sendText", LocaleController.getString("Send", R.string.Send));
		textView.setText(text);
		btnLayout.addView(sendButton, LayoutHelper.createLinearOffset(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 6, 0, 0, 0));
		selectionBar.setOnClickListener(this::onSendClick);

		this.fragmentView = ll;
		return ll;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * DIALOGS_UPDATED drops pending ids that have appeared in dialogsDict. Passing a Long selects
	 * remove(Object), and the index steps back so the element shifted into the freed slot is
	 * checked too: with [A, B] and A loaded, A is removed, a goes to -1 and then 0, and B is
	 * checked.
	 */
	@Override
	public void didReceivedNotification(int id, int account, Object... args) {
		if (id == NotificationCenter.DIALOGS_UPDATED) {
			if (this.recyclerView != null) {
				for (int a = 0; a < pendingDialogIds.size(); a++) {
					Long dialogID = pendingDialogIds.get(a);
					if (getMessagesController().dialogsDict.containsKey(dialogID)) {
						pendingDialogIds.remove(dialogID);
						a--;
					}
				}
				// Refreshes only while the dialogs adapter is shown and RecyclerView is not
				// computing a layout, since notifying during layout throws an
				// IllegalStateException.
				if (this.recyclerView.getAdapter() == this.dialogsAdapter && !this.recyclerView.isComputingLayout()) {
					this.dialogsAdapter.notifyDataSetChanged();
				}
			}
		} else if (id == NotificationCenter.CONTACTS_UPDATED && this.recyclerView.getAdapter() == this.dialogsAdapter && !this.recyclerView.isComputingLayout()) {
			this.dialogsAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The callback receives the distinct selected ids when the selection bar is tapped.
	 */
	public void setCallback(SelectionCallback callback) {
		this.callback = callback;
	}

	/**
	 * Can be called before or after onCreateView: the list is forwarded to an existing search
	 * adapter now, or passed to it when onCreateView creates it.
	 */
	public void setIgnoreChats(ArrayList<Integer> ignoreChats) {
		this.ignoreChats = ignoreChats;
		if (dialogsSearchAdapter != null) {
			dialogsSearchAdapter.setIgnoreChats(ignoreChats);
		}
	}

	/**
	 * Two-segment toggle between the chats and contacts lists. A click on the unselected segment
	 * flips chatsTabSelected, restyles both segments, swaps the adapter and changes the search
	 * hint.
	 */
	public class ShareTabsView extends LinearLayout {

		private TextView chatsTab, contactsTab;
		private Paint paint = new Paint();
		private final GradientDrawable chatsBackground = new GradientDrawable();
		private final GradientDrawable contactsBackground = new GradientDrawable();

		public ShareTabsView(Context context) {
			super(context);
			initViews(context);
		}

		private void initViews(Context context) {
			// ViewGroups skip onDraw by default; this enables the outline drawn in onDraw, and the
			// 0.5dp padding leaves room for it to show around the tabs.
			setWillNotDraw(false);
			setPadding(AndroidUtilities.dp(0.5F), AndroidUtilities.dp(0.5F), AndroidUtilities.dp(0.5F), AndroidUtilities.dp(0.5F));
			setOrientation(HORIZONTAL);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.parseColor("#ffb2b2b2"));
			paint.setAntiAlias(true);
			paint.setStrokeWidth(1);

			chatsTab = new TextView(context);
			chatsTab.setGravity(Gravity.CENTER);
			chatsTab.setText(LocaleController.getString("ShareToChats", R.string.ShareToChats));
			chatsTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			chatsTab.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(5), AndroidUtilities.dp(10), AndroidUtilities.dp(5));
			chatsTab.setTextColor(Theme2.getColor("key_shareToChatSelectText"));
			chatsTab.setMaxLines(1);
			chatsTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledSize(26));
			// Corner radii come in pairs for top-left, top-right, bottom-right and bottom-left, so
			// the chats tab rounds its left corners and the contacts tab its right ones.
			int radius = AndroidUtilities.dp(AndroidUtilities.scaledSize(10));
			chatsBackground.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
			chatsBackground.setColor(Theme2.getColor("key_shareToChatSelect"));
			chatsTab.setBackground(chatsBackground);
			addView(chatsTab, LayoutHelper.createLinearMargins(90, LayoutHelper.WRAP_CONTENT, 1, 16, 0, 0, 0, 0));

			chatsTab.setOnClickListener(this::onChatsTabClick);

			contactsTab = new TextView(context);
			contactsTab.setGravity(Gravity.CENTER);
			contactsTab.setText(LocaleController.getString("ShareToContacts", R.string.ShareToContacts));
			contactsTab.setPadding(AndroidUtilities.dp(10), AndroidUtilities.dp(5), AndroidUtilities.dp(10), AndroidUtilities.dp(5));
			contactsTab.setTextColor(Theme2.getColor("key_shareToContactsSelectText"));
			contactsTab.setMaxLines(1);
			contactsTab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaledSize(26));
			contactsBackground.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
			contactsBackground.setColor(Theme2.getColor("key_shareToContactsSelect"));
			contactsTab.setBackground(contactsBackground);
			addView(contactsTab, LayoutHelper.createLinearMargins(90, LayoutHelper.WRAP_CONTENT, 1, 16, 0.5f, 0, 0, 0));

			contactsTab.setOnClickListener(this::onContactsTabClick);
		}

		/**
		 * Does nothing when chats is already selected; the selection is kept across tab switches.
		 */
		private void onChatsTabClick(View view) {
			if(!chatsTabSelected) {
				chatsTabSelected = true;
				updateTabStyles(true);
				updateSendButton();
				recyclerView.setAdapter(dialogsAdapter);
				searchView.setHint(ShareDialogFragment.this.getArguments().getString("searchHint", LocaleController.getString("SearchDialog", R.string.SearchDialog)));
			}
		}

		private void onContactsTabClick(View view) {
			if(chatsTabSelected) {
				chatsTabSelected = false;
				updateTabStyles(false);
				updateSendButton();
				recyclerView.setAdapter(contactsAdapter);
				// Uses the same searchHint argument as the chats tab but a contacts-specific
				// default.
				searchView.setHint(ShareDialogFragment.this.getArguments().getString("searchHint", LocaleController.getString("SearchContactOrUserName", R.string.SearchContactOrUserName)));
			}
		}

		/**
		 * The selected segment gets the chat-select text and background colors in bold and the
		 * other segment the contacts-select colors, so the two color sets swap with the selection.
		 * The parameter shadows the outer field.
		 */
		private void updateTabStyles(Boolean chatsTabSelected) {
			if (chatsTabSelected) {
				chatsTab.setTextColor(Theme2.getColor("key_shareToChatSelectText"));
				chatsTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				contactsTab.setTextColor(Theme2.getColor("key_shareToContactsSelectText"));
				contactsTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				chatsBackground.setColor(Theme2.getColor("key_shareToChatSelect"));
				contactsBackground.setColor(Theme2.getColor("key_shareToContactsSelect"));
			} else {
				chatsTab.setTextColor(Theme2.getColor("key_shareToContactsSelectText"));
				chatsTab.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				contactsTab.setTextColor(Theme2.getColor("key_shareToChatSelectText"));
				contactsTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
				chatsBackground.setColor(Theme2.getColor("key_shareToContactsSelect"));
				contactsBackground.setColor(Theme2.getColor("key_shareToChatSelect"));
			}
		}

		/**
		 * Fills a gray rounded rectangle and a vertical center line; the children draw after
		 * onDraw, so the gray shows only in the padding and between segments.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			int radius = AndroidUtilities.dp(AndroidUtilities.scaledSize(10));
			canvas.drawRoundRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), radius, radius, paint);
			canvas.drawLine(getMeasuredWidth()/2f, 0f, getMeasuredWidth()/2f, getMeasuredHeight(), paint);
		}

	}

	/**
	 * Lists the account's contacts, without the current user, as checkable rows; checks reflect
	 * the shared selection and clicks toggle user ids in it.
	 */
	public class ContactsAdapter extends RecyclerListView.SelectionAdapter {
		private View emptyView;
		private ArrayList<TLRPC.Contact> contacts = new ArrayList<>();
		/**
		 * Size snapshot taken in loadContacts; getItemCount returns it, so the row count only
		 * changes when loadContacts runs again.
		 */
		private int contactCount = 0;
		private int currentAccount = UserConfig.selectedAccount;

		public static void refresh(ContactsAdapter contactsAdapter) {
			contactsAdapter.notifyDataSetChanged();
		}

		private void reloadData() {
			notifyDataSetChanged();
		}

		/**
		 * The refresh is posted to the UI thread before the adapter is notified.
		 */
		private void onContactsLoaded(Object[] args) {
			AndroidUtilities.runOnUiThread(this::notifyDataSetChanged);
		}

		/**
		 * Posted rather than applied directly because getItemCount calls this; the empty view
		 * shows only when the count is 0.
		 */
		private void updateEmptyView(final int contactCount) {
			AndroidUtilities.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(emptyView != null){
						if(contactCount == 0){
							emptyView.setVisibility(View.VISIBLE);
						} else {
							emptyView.setVisibility(View.GONE);
						}
					}
				}
			});
		}

		@Override
		public boolean isEnabled(RecyclerView.ViewHolder holder) {
			return true;
		}

		public void setEmptyView(View emptyView){
			this.emptyView = emptyView;
		}

		/**
		 * The row position indexes contacts directly. A selected user id is removed by its first
		 * index; an unselected one is appended. The cell's check animates either way and the
		 * counter is refreshed.
		 */
		void onContactClick(View view, int position) {
			ContactCell contactCell = (ContactCell) view;
			Long uid = (long) contacts.get(position).user_id;
			if (dialogsAdapter.getSelectedDialogs() != null && dialogsAdapter.getSelectedDialogs().contains(uid)) {
				dialogsAdapter.getSelectedDialogs().remove(dialogsAdapter.getSelectedDialogs().indexOf(uid));
				contactCell.setChecked(false, true);
			} else {
				if (dialogsAdapter.getSelectedDialogs() != null) {
					dialogsAdapter.getSelectedDialogs().add(uid);
				}
				contactCell.setChecked(true, true);
			}
			updateSendButton();
		}

		/**
		 * Copies the controller's contacts, removes the first entry whose user_id is the current
		 * user, records the count, then requests contacts with a callback that refreshes this
		 * adapter.
		 */
		public void loadContacts() {
			contacts.clear();
			contacts.addAll(ContactsController.getInstance(currentAccount).contacts);
			for (int i = 0; i < contacts.size(); i++) {
				int uid = contacts.get(i).user_id;
				if (UserConfig.getInstance(currentAccount).getClientUserId() == uid) {
					contacts.remove(i);
					break;
				}
			}

			contactCount = contacts.size();

			ContactsController.getInstance(currentAccount).requestContacts(contacts, this::onContactsLoaded);
		}

		/**
		 * Each call also schedules an empty-view update for the recorded count.
		 */
		@Override
		public int getItemCount() {
			updateEmptyView(contactCount);
			return contactCount;
		}

		@Override
		public int getItemViewType(int i) {
			return 0;
		}

		/**
		 * A recycled cell keeps its last check state, so it is cleared first and set again only
		 * when this contact's user id is in the shared selection; the status line is hidden.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
			ContactCell contactCell = (ContactCell) holder.itemView;
			contactCell.setUser(MessagesController2.getInstance(currentAccount).getUser(contacts.get(i).user_id), null, null, 0);
			contactCell.setChecked(false, true);
			contactCell.setCellType(0);
			if (contactCell.statusView.getVisibility() == View.VISIBLE) {
				contactCell.statusView.setVisibility(View.GONE);
			}
			if (dialogsAdapter.getSelectedDialogs().contains((long) contacts.get(i).user_id)) {
				contactCell.setChecked(true, true);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			View view = new ContactCell(viewGroup.getContext());
			view.setBackground(Theme2.createSelectorDrawable(false));
			view.setBackgroundColor(Theme2.getColor("key_share_list_bg"));
			view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
			return new RecyclerView.ViewHolder(view) {
			};
		}
	}

	/**
	 * Dialog list whose rows are pending ids followed by the loaded dialogs; selection state lives
	 * in the base adapter's selected-dialogs list.
	 */
	private class SelectableDialogsAdapter extends DialogsBaseAdapter {

		SelectableDialogsAdapter(int currentAccount,Context context, int dialogsType, boolean needEmpty) {
			super(currentAccount,context, dialogsType, needEmpty);
		}

		void clearSelection() {
			if (getSelectedDialogs() != null) {
				getSelectedDialogs().clear();
			}
			notifyDataSetChanged();
		}

		/**
		 * An out-of-range position or a missing dialogs list yields a plain Object, which
		 * onBindViewHolder ignores because it is neither a Long nor a dialog.
		 */
		Object getItemAt(int position) {
			Object object = null;
			if (position >= 0 && position < getItemCount()) {
				// Pending dialog ids are listed first, ahead of the loaded dialogs, so every
				// dialog position is offset by pendingDialogIds.size(). With 2 pending and 5
				// dialogs, position 3 maps to getDialogsList().get(1).
				if (position < pendingDialogIds.size()) {
					object = pendingDialogIds.get(position);
				} else {
					if (getDialogsList() != null) {
						object = getDialogsList().get(position - pendingDialogIds.size());
					} else {
						object = new Object();
					}
				}
			} else {
				object = new Object();
			}
			return object;
		}

		/**
		 * Returns without change when either list is null; otherwise it replaces the selection
		 * with every loaded dialog id, leaving pending ids out.
		 */
		void selectAll() {
			if (getDialogsList() == null || getSelectedDialogs() == null) {
				return;
			}
			getSelectedDialogs().clear();
			for (TLRPC.Dialog2 dialog : getDialogsList()) {
				getSelectedDialogs().add(dialog.id);
			}
			notifyDataSetChanged();
		}

		/**
		 * Resolves the id the same way getItemAt does; a position past both lists leaves did at 0.
		 * Ignored chats return before any change. The long argument to remove is boxed to Long, so
		 * remove(Object) drops the first equal entry instead of treating it as an index.
		 */
		void toggleSelection(View view, int position) {
			ShareDialogCell shareDialogCell = (ShareDialogCell) view;
			long did = 0;

			if (position < pendingDialogIds.size()) {
				did = pendingDialogIds.get(position);
			} else {
				if (getDialogsList() != null && (position < pendingDialogIds.size() + getDialogsList().size())) {
					did = getDialogsList().get(position - pendingDialogIds.size()).id;
				}
			}
			if(ignoreChats.contains((int) did) || ignoreChats.contains((int) -did)) {
				return;
			}
			if (getSelectedDialogs() != null && getSelectedDialogs().contains(did)) {
				getSelectedDialogs().remove(did);
				shareDialogCell.setChecked(false);
			} else {
				if (getSelectedDialogs() != null) {
					getSelectedDialogs().add(did);
				}
				shareDialogCell.setChecked(true);
			}

		}

		@Override
		public int getItemCount() {
			return pendingDialogIds.size() + (getDialogsList() == null ? 0 : getDialogsList().size());
		}

		/**
		 * Alpha is reset first because a recycled cell may still be dimmed from an ignored chat.
		 */
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ShareDialogCell cell = (ShareDialogCell) holder.itemView;
			Object object = getItemAt(position);
			cell.setNormal();
			// A bare Long is a pending id that is not yet in the dialogs map; it is shown as
			// checked while its id is in the selection.
			if (object instanceof Long) {
				cell.bind((Long) object);
				cell.setChecked(getSelectedDialogs() != null && getSelectedDialogs().contains(object));
			} else if (object instanceof TLRPC.Dialog2) {
				long did = ((TLRPC.Dialog2) object).id;
				cell.bind(did);
				if(ignoreChats.contains((int) did) || ignoreChats.contains((int) -did)) {
					cell.setDimmed();
				}
				if (getSelectedDialogs() != null && getSelectedDialogs().contains(did)) {
					cell.setChecked(true);
				} else {
					cell.setChecked(false);
				}
			}
		}

		@Override
		@NotNull
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = new ShareDialogCell(parent.getContext());
			view.setBackgroundColor(Theme2.getColor("key_share_list_bg"));
			view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
			return new RecyclerListView.Holder(view);
		}
	}

	/**
	 * One share row: an avatar, the name, a chat-type badge and a checkbox. It decodes a dialog id
	 * into a user, chat or encrypted chat, draws a divider, a selection tint and a verified badge,
	 * and always measures 58dp high.
	 */
	private class ShareDialogCell extends FrameLayout {

		private BackupImageView avatar;
		private TextView nameView;
		private ImageView typeIcon;
		private CheckBox checkBox;
		private FrameLayout selectCircle;

		private AvatarDrawable avatarDrawable;
		private int iconSize;
		private boolean verified;

		TLRPC.Chat chat = null;
		TLRPC.User user = null;

		public ShareDialogCell(@NonNull Context context) {
			super(context);

			setupViews();
		}

		private void setupViews() {
			setWillNotDraw(false);
			LinearLayout ll = new LinearLayout(getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_VERTICAL);
			this.addView(ll, LayoutHelper.createFrameGravity(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER_VERTICAL));

			avatar = new BackupImageView(getContext());
			avatar.setRoundRadius(AndroidUtilities.dp(19));
			ll.addView(avatar, LayoutHelper.createLinearOffset(37, 37, 45, 0, 10, 0));

			// The select circle and the checkbox are stacked on the start side, which flips to the
			// right in RTL locales.
			checkBox = new CheckBox(getContext(), null);

			selectCircle = new FrameLayout(getContext());
			selectCircle.setBackground(getContext().getDrawable(R.drawable.select_contacts_circle_bg));
			selectCircle.setVisibility(VISIBLE);
			checkBox.setVisibility(VISIBLE);
			checkBox.setSize(AndroidUtilities.dpCorner(10));

			addView(selectCircle, LayoutHelper.createFrameMargin(20, 20, (LocaleController.isRTL ? Gravity.RIGHT:Gravity.LEFT)| Gravity.CENTER_VERTICAL,16,0,0,0));
			addView(checkBox, LayoutHelper.createFrameMarginFloat(17.5f, 17.5f, (!LocaleController.isRTL ? Gravity.LEFT:Gravity.RIGHT) | Gravity.CENTER_VERTICAL,17.5f,0,0,0));

			this.nameView = new TextView(getContext());
			this.nameView.setTextSize(15.0f);
			this.nameView.setMaxLines(1);
			this.nameView.setEllipsize(TextUtils.TruncateAt.END);
			this.nameView.setPadding(AndroidUtilities.dp(3), 0, AndroidUtilities.dp(3), 0);
			this.nameView.setTextColor(Theme2.getColor("key_global_general_text_color"));
			this.nameView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			this.nameView.setCompoundDrawablePadding(AndroidUtilities.dp(2));
			ll.addView(this.nameView, LayoutHelper.createLinearWithMargins(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 0, 0, 15, 0));

			this.typeIcon = new ImageView(getContext());
			this.typeIcon.setBackgroundResource(R.drawable.dialog_list_group_circle_bg);
			this.typeIcon.setElevation(AndroidUtilities.dp(1.5f));
			this.typeIcon.setTranslationZ(getContext().getResources().getDimension(R.dimen.groupIconZ));

			// The type badge stays hidden until bind finds a chat type.
			this.addView(this.typeIcon, LayoutHelper.createFrameMargin(14, 14.0F, 16, 69.0F, 11.5F, 0.0F, 0.0F));
			final int p = AndroidUtilities.dp(2.5f);
			this.typeIcon.setPadding(p, p, p, p);
			this.typeIcon.setVisibility(View.GONE);

			this.avatarDrawable = new AvatarDrawable();
			// 14dp sets the bounds of both the type badge drawable and the verified badge.
			this.iconSize = AndroidUtilities.dp(14);
		}

		public void setDimmed() {
			setAlpha(0.5f);
		}
		public void setNormal() {
			setAlpha(1.0f);
		}

		public void setChecked(boolean checked) {
			checkBox.setChecked(checked, true);
			invalidate();
		}

		/**
		 * The low 32 bits give lowerId and the high 32 bits give type. Type 1 means a chat of
		 * lowerId, a negative lowerId a chat of -lowerId, a positive one a user, and lowerId 0 an
		 * encrypted chat of id type shown as its user. For example, -42 gives lowerId -42 and type
		 * -1, so chat 42 is loaded.
		 */
		public void bind(long did) {

			Drawable typeIcon = null;

			// Cleared first so a recycled cell does not keep the previous row's chat, user or
			// verified flag.
			chat = null;
			user = null;
			int lowerId = (int)did;
			int type = (int)(did >> 32);
			verified = false;
			TLRPC.EncryptedChat encryptedChat = null;
			if (lowerId != 0) {
				if (type == 1) {
					chat = getMessagesController().getChat(lowerId);
					if (chat != null) {
						verified = chat.verified;
					}
				} else {
					if (lowerId < 0) {
						chat = getMessagesController().getChat(-lowerId);
						if (chat != null) {
							verified = chat.verified;
						}
					} else {
						user = getMessagesController().getUser(lowerId);
						if (user != null) {
							verified = user.verified;
						}
					}
				}
			} else {
				encryptedChat = getMessagesController().getEncryptedChat(type);
				if (encryptedChat != null) {
					user = getMessagesController().getUser(encryptedChat.user_id);
				}
			}

			TLRPC.FileLocation photoPath = null;
			String namePart = null;

			// The current user is shown with the SavedMessages label and avatar type 1 instead of
			// a photo; a user reached through an encrypted chat gets the secret name color.
			if (user != null) {

				avatarDrawable.setInfo(user);
				if(UserObject.isSelfUser(user)){
					avatarDrawable.setAvatarType(1);
					namePart = LocaleController.getString("SavedMessages", R.string.SavedMessages);
				} else {
					if(user.photo != null) photoPath = user.photo.photo_small;
					namePart =  UserObject.getFormattedName(user,true);
				}
				if(encryptedChat != null){
					nameView.setTextColor(Theme2.getColor("chats_secretName1"));
				} else {
					nameView.setTextColor(Theme2.getColor("chats_name1"));
				}
			} else if(chat!= null){
				nameView.setTextColor(Theme2.getColor("chats_name1"));
				namePart = chat.title;
				if(chat.photo != null) photoPath = chat.photo.photo_small;
				avatarDrawable.setInfo(chat);
			}

			if (namePart != null) {
				nameView.setText(namePart);
			}
			// A chat photo that carries a member list is drawn as a 37dp bitmap composed from
			// those members; otherwise the small photo loads with the avatar drawable as
			// placeholder.
			if(chat!= null && chat.photo != null && chat.photo.users != null){
				Bitmap bitmapTmp = ChatAvatarUtils.createAvatar(chat.photo.users,AndroidUtilities.dp(37),AndroidUtilities.dp(37));
				avatar.setImageBitmap(bitmapTmp);
			} else {
				avatar.setImage(photoPath, "50_50", avatarDrawable);
			}

			// Badge order: secret chat, then anonymous, megagroup, broadcast and plain group;
			// plain users get no badge.
			if (encryptedChat != null) {
				typeIcon =  Theme2.secretIcon;
			} else if(chat != null) {
				if (chat.anonymous) {
					typeIcon =  Theme2.anonymousIcon;
				} else if (chat.megagroup) {
					typeIcon =  Theme2.megagroupIcon;
				} else if (chat.broadcast) {
					typeIcon =  Theme2.broadcastIcon;
				} else {
					typeIcon =  Theme2.groupIcon;
				}
			}

			if (typeIcon != null) {
				typeIcon.setBounds(0, 0, this.iconSize, this.iconSize);
				this.typeIcon.setVisibility(View.VISIBLE);
				this.typeIcon.setImageDrawable(typeIcon);
			} else {
				this.typeIcon.setVisibility(View.GONE);
			}
		}

		/**
		 * The divider is inset 61dp on the start side; a checked row is tinted over its whole
		 * area, and a verified row gets its badge just after the name, centered vertically.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawLine(LocaleController.isRTL ? 0 : AndroidUtilities.dp(61), getMeasuredHeight() - AndroidUtilities.dp(0.5f), getMeasuredWidth() - (LocaleController.isRTL ? AndroidUtilities.dp(61) : 0), getMeasuredHeight() - AndroidUtilities.dp(0.5f), Theme2.getDividerPaint(0.5F));
			if(checkBox != null && checkBox.isChecked()){
				canvas.drawRect(0, 0, getMeasuredWidth(), getMeasuredHeight(), Theme2.selectedPaint);
			}

			if (verified) {
				int top = getMeasuredHeight() / 2;
				Drawable drawable = Theme2.verifiedIcon;
				drawable.setBounds(this.nameView.getRight(), top - this.iconSize / 2,this.nameView.getRight()+ this.iconSize, top + this.iconSize / 2);
				drawable.draw(canvas);
			}

		}

		/**
		 * The height is forced to 58dp whatever the children measured.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			setMeasuredDimension(getMeasuredWidth(), AndroidUtilities.dp(58));
		}
	}


	/**
	 * Receives the distinct selected dialog ids in no set order, built from a HashSet.
	 */
	public interface SelectionCallback {
		void onSelected(ArrayList<Long> dialogIds);
	}

}
