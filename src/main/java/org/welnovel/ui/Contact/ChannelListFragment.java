/*
 * Shows the account's broadcast channels in three tabs (all, created by me, joined), with a search
 * mode and swipe-to-leave rows. Chats come first from a local cache read on a background thread
 * and then from a server request; both paths pass through updateChatLists on the UI thread, and
 * filterByTab copies the checked tab's list into the adapter. The adapter has two modes: the tab
 * list with a trailing count footer, or search results filtered off the UI thread from a copy of
 * allChats. Leaving or disbanding a channel goes through a confirm dialog and then removes the
 * chat from every list the fragment and adapter hold.
 */
package org.welnovel.ui.Contact;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.ChatAvatarUtils;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.Utilities;
import org.welnovel.tgnet.RequestDelegate;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.BroadcastCreateFragment;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.T9Matcher;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.SearchView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.myviews.slidelayout.SlideActionView;
import org.welnovel.ui.myviews.slidelayout.SlideGroupHelper;
import org.welnovel.ui.myviews.slidelayout.SlideLayout;

/**
 * Registers for channelsNeedReload while alive. It owns the three tab lists that the adapter
 * copies from.
 */
public class ChannelListFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
	
	private TextView emptyView;
	private ChannelAdapter adapter;
	private RadioGroup tabGroup;
	private RelativeLayout contentLayout;
	private RelativeLayout tabLayout;
	private View blackLine;
	private RecyclerListView listView;
	private SearchView searchView;
	private LoadingDialog progressDialog;
	/**
	 * Every broadcast chat from the last load, newest first; myChats and joinedChats split it by
	 * the creator flag, so each chat is in exactly one of them.
	 */
	private ArrayList<TLRPC.Chat> allChats = new ArrayList<>();
	private ArrayList<TLRPC.Chat> myChats = new ArrayList<>();
	private ArrayList<TLRPC.Chat> joinedChats = new ArrayList<>();
	/**
	 * True while a server request for chats is pending, so a reload notification that arrives
	 * mid-request starts no second request.
	 */
	private boolean loadingChats;
	/**
	 * Shared by all rows so that changing tabs or publishing search results can close any row left
	 * swiped open.
	 */
	private SlideGroupHelper slideStateManager;
	
	/**
	 * Rows are recycled, so the swipe is closed first; otherwise a reused row could show a stale
	 * open action. The delete action is 68dp wide and fills the row height.
	 */
	private void setupSwipeActions(final SlideLayout slideLayout, final TLRPC.Chat chat) {
		slideLayout.setSwipeEnabled(true);
		slideLayout.closeSwipe();
		SlideActionView action = new SlideActionView(slideLayout.getContext());
		action.setup(Theme2.ACTION_DELETE_ICON, LocaleController.getString("DeleteAndExit", R.string.DeleteAndExit));
		action.setLayoutParams(new LinearLayout.LayoutParams(AndroidUtilities.dp(68), -1));
		action.setBackgroundColor(Theme2.getColor("key_global_slide_item_delete_bg"));
		slideLayout.setActionView(action);
		// Registering with the shared helper is what lets closeOpenItems reach this row later.
		slideLayout.setSlideGroupHelper(slideStateManager);
	}
	
	/**
	 * Called on the UI thread, for both cached and server data. It rebuilds all three lists
	 * from scratch, and a null input leaves them as they are.
	 */
	private void updateChatLists(ArrayList<TLRPC.Chat> chats) {
		if(chats != null) {
			allChats.clear();
			myChats.clear();
			joinedChats.clear();
			// Sorts by date descending: a chat dated 200 comes before one dated 100. The sort
			// reorders the caller's list in place.
			Collections.sort(chats, new Comparator<TLRPC.Chat>() {
				@Override
				public int compare(TLRPC.Chat th1, TLRPC.Chat th2) {
					return th2.date - th1.date;
				}
			});
			for(TLRPC.Chat chat : chats) {
				// Non-broadcast chats (for example groups in the same cached payload) and null
				// entries are skipped.
				if(chat == null || !chat.broadcast) {
					continue;
				}
				allChats.add(chat);
				if(chat.creator) {
					myChats.add(chat);
				} else {
					joinedChats.add(chat);
				}

				// Only chats the messages controller does not yet know are stored, so existing
				// entries are kept.
				TLRPC.Chat localChat = getMessagesController().getChat(chat.id);
				if(localChat == null) {
					getMessagesController().putChat(chat, false);
				}
			}
		}
	}
	
	/**
	 * Inflates the tab and list layout, styles it for the current theme, wires up the list and
	 * tabs, and starts the local load. It needs searchView and progressDialog to exist already,
	 * because the scroll listener and the load callback use them.
	 */
	private void initTabView(FrameLayout frameLayout, Context context) {
		View view = View.inflate(context, R.layout.view_tap_layout, null);
		tabLayout = view.findViewById(R.id.rl_tap);
		contentLayout = view.findViewById(R.id.rl_content);
		tabGroup = view.findViewById(R.id.rg_tap);
		RadioButton allButton = view.findViewById(R.id.rb_all);
		RadioButton myButton = view.findViewById(R.id.rb_my);
		RadioButton joinedButton = view.findViewById(R.id.rb_joined);
		RadioButton manageButton = view.findViewById(R.id.rb_myManage);
		blackLine = view.findViewById(R.id.black_line);
		listView = view.findViewById(R.id.rv_list_data);
		emptyView = view.findViewById(R.id.tv_show_none);
		view.setBackgroundColor(Theme2.isDark() ? Color.parseColor("#ff1c1c1e") : Color.parseColor("#fff7f7f7"));
		contentLayout.setBackgroundColor(Color.parseColor(Theme2.isDark() ? "#ff000000" : "#fff7f7f7"));
		listView.setLayoutManager(new ChannelLayoutManager(context));
		adapter = new ChannelAdapter(currentAccount);
		// Must be created before any row is bound, because setupSwipeActions hands it to each row.
		slideStateManager = new SlideGroupHelper();
		// Channels have no manage tab (it has no title and no list here).
		manageButton.setVisibility(View.GONE);
		// With the fourth tab hidden, the joined tab becomes the last visible one and takes the
		// selected background.
		if(manageButton.getVisibility() == View.GONE) {
			joinedButton.setBackground(Theme2.SELECTED_BACKGROUND);
		}
		allButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		myButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		joinedButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		allButton.setText(LocaleController.getString("allChannel", R.string.allChannel));
		myButton.setText(LocaleController.getString("myChannel", R.string.myChannel));
		joinedButton.setText(LocaleController.getString("joinedChannel", R.string.joinedChannel));
		// The 58dp top margin matches the 58dp height of the search view that createView adds
		// first, so the tabs sit right below it.
		frameLayout.addView(view, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 0, 58, 0, 0));
		listView.setAdapter(adapter);
		loadLocalChats();
		listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				// Any scroll of the list hides the soft keyboard that the search field may have
				// opened.
				searchView.hideKeyboard();
			}
		});
		listView.setOnItemClickListener((itemView, position) -> onItemClick(itemView, position));
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Open swipe rows are closed before the list is replaced, so no action stays open
				// on a row that now shows another chat.
				slideStateManager.closeOpenItems();
				filterByTab(checkedId);
			}
		});
	}
	
	/**
	 * Enters search mode only once: tabs, divider and empty text are hidden and the result list is
	 * emptied, so the list shows nothing until a query arrives.
	 */
	private void onSearchViewClicked(View view) {
		if(!searchView.isSearchMode()) {
			emptyView.setVisibility(View.GONE);
			tabLayout.setVisibility(View.GONE);
			blackLine.setVisibility(View.GONE);
			adapter.searching = true;
			searchView.showSearchAnimated();
			adapter.publishResults(new ArrayList<>(), new ArrayList<CharSequence>());
		}
	}
	
	private void onItemClick(View view, int position) {
		// getChatAt returns null for the footer row, and openChat ignores null, so tapping the
		// footer does nothing.
		TLRPC.Chat chat = adapter.getChatAt(position);
		openChat(chat);
	}
	
	/**
	 * Someone who is not the creator leaves the chat; the creator disbands it (every member taken
	 * out). Either way the chat is dropped from the visible list right away. For the creator, the
	 * chatUpdated observer is removed before the update notifications are posted.
	 */
	private void confirmLeaveChat(TLRPC.Chat chat, TLRPC.ChatFull info, DialogInterface dialogInterface, int i) {
		if(!chat.creator) {
			getMessagesController().deleteUserFromChat(chat.id, getUserConfig().getClientUserId(), null);
			if(AndroidUtilities.canDeleteChats()) {
				getNotificationCenter().postNotification(NotificationCenter.chatUpdated, (long)-chat.id);
			}
			// The same chat is removed from the fragment lists and the adapter lists, so it cannot
			// come back at the next tab switch.
			allChats.remove(chat);
			joinedChats.remove(chat);
			adapter.chats.remove(chat);
			// searchResults and highlightedNames are parallel lists, so the same index is removed
			// from both to keep each name paired with its chat.
			int index = adapter.searchResults.indexOf(chat);
			if(index >= 0) {
				adapter.searchResults.remove(index);
				adapter.highlightedNames.remove(index);
			}
			adapter.notifyDataSetChanged();
		} else {
			getMessagesController().deleteChat(-chat.id, true);
			getNotificationCenter().removeObserver(this, NotificationCenter.chatUpdated);
			if(AndroidUtilities.canDeleteChats()) {
				getNotificationCenter().postNotification(NotificationCenter.chatUpdated, -(long)chat.id);
			} else {
				getNotificationCenter().postNotification(NotificationCenter.chatUpdated);
			}
			getNotificationCenter().postNotification(NotificationCenter.chatInfoUpdated, -(long)chat.id, false, info, true);
			allChats.remove(chat);
			myChats.remove(chat);
			adapter.chats.remove(chat);
			int index = adapter.searchResults.indexOf(chat);
			if(index >= 0) {
				adapter.searchResults.remove(index);
				adapter.highlightedNames.remove(index);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Ids other than the three listed tabs leave the adapter list as it is.
	 */
	private void filterByTab(int checkId) {
		switch(checkId) {
			case R.id.rb_all:
				adapter.setChatList(allChats);
				break;
			case R.id.rb_joined:
				adapter.setChatList(joinedChats);
				break;
			case R.id.rb_my:
				adapter.setChatList(myChats);
				break;
		}
	}
	
	private void openChat(TLRPC.Chat chat) {
		if(chat == null) {
			return;
		}
		Bundle args = new Bundle();
		args.putInt("chat_id", chat.id);
		// The chat opens only if checkCanOpenChat allows it for these arguments.
		if(getMessagesController().checkCanOpenChat(args, ChannelListFragment.this)) {
			presentFragment(new ChatActivity(args));
		}
	}
	
	private void showLeaveDialog(final TLRPC.Chat chat) {
		// An empty full-info object, passed on unchanged to the chatInfoUpdated post if the user
		// confirms as creator.
		final TLRPC.ChatFull info = new TLRPC.ChatFullEmpty();
		if(chat == null) {
			return;
		}
		AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
		// The message is picked from two flags: megagroup or channel, and creator or not, giving
		// four texts. The positive label is DisbandGroup for the creator and OK otherwise.
		if(chat.megagroup) {
			if(!chat.creator) {
				builder.setMessage(LocaleController.getString("MegaLeaveAlert", R.string.MegaLeaveAlert));
			} else {
				builder.setMessage(LocaleController.getString("MegaDeleteAlert", R.string.MegaDeleteAlert));
			}
		} else {
			if(!chat.creator) {
				builder.setMessage(LocaleController.getString("ChannelLeaveAlert", R.string.ChannelLeaveAlert));
			} else {
				builder.setMessage(LocaleController.getString("ChannelDeleteAlert", R.string.ChannelDeleteAlert));
			}
		}
		String string = chat.creator ? LocaleController.getString("DisbandGroup", R.string.DisbandGroup) : LocaleController.getString("OK", R.string.OK);
		builder.setPositiveButton(string, (dialogInterface, i) -> confirmLeaveChat(chat, info, dialogInterface, i));
		builder.setButtonColors(Theme2.getColor("text_important"), Theme2.getColor("dialogButton"));
		builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
		showDialog(builder.create());
	}
	
	/**
	 * Leaves search mode and restores the tab view. searching is cleared before the divider check,
	 * so getItemCount there counts the tab list: more than 1 means at least one chat plus the
	 * footer.
	 */
	private void resetSearch() {
		searchView.showLabelAnimated();
		adapter.searching = false;
		tabLayout.setVisibility(View.VISIBLE);
		if(Theme2.isDark() && adapter.searching == false && adapter.getItemCount() > 1) {
			blackLine.setVisibility(View.VISIBLE);
		} else {
			blackLine.setVisibility(View.GONE);
		}
		emptyView.setVisibility(View.GONE);
		// Clearing the field and publishing empty results drops the old results, so the next
		// search starts from an empty list.
		searchView.getSearchField().setText("");
		adapter.publishResults(new ArrayList<>(), new ArrayList<CharSequence>());
	}
	
	/**
	 * Reads the cache on a new thread and applies it on the UI thread. With cached chats the
	 * loading dialog is dropped and the list shown at once; with none the loading dialog stays up.
	 * Either way a server load follows.
	 */
	private void loadLocalChats() {
		new Thread(new Runnable() {
			public void run() {
				// "GroupAndChannel" is the same cache key that loadRemoteChats writes to.
				final ArrayList<TLRPC.Chat> chats = ChatCacheStore.getInstance(currentAccount).load("GroupAndChannel");
				AndroidUtilities.runOnUIThread(new Runnable() {
					public void run() {
						updateChatLists(chats);
						if(chats != null && chats.size() > 0) {
							if(progressDialog != null) {
								if(progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								progressDialog = null;
							}
							// Setting progressDialog to null first matters: updateEmptyView hides
							// the empty text while a loading dialog exists.
							filterByTab(tabGroup.getCheckedRadioButtonId());
						} else {
							if(progressDialog == null) {
								progressDialog = new LoadingDialog(getParentActivity());
								progressDialog.setCancelOnBackPressed(false);
							}
							showDialog(progressDialog);
							progressDialog.setCanceledOnTouchOutside(false);
						}
						loadRemoteChats();
					}
				});
			}
		}).start();
	}
	
	/**
	 * loadingChats stops a second request from starting while one is in flight. It is set and
	 * cleared on the UI thread.
	 */
	private void loadRemoteChats() {
		if(loadingChats) {
			return;
		}
		loadingChats = true;
		new Thread(new Runnable() {
			public void run() {
				TLRPC2.GetChatsRequest req = new TLRPC2.GetChatsRequest();
				// Type 0 is sent as given; the response is filtered to broadcast chats later, in
				// updateChatLists.
				req.type = 0;
				getConnectionsManager().sendRequest(req, new RequestDelegate() {
					@Override
					public void onComplete(TLObject response, TLRPC.RpcError error) {
						// Anything other than a ChatsResponse, including a null response on error,
						// yields null chats. updateChatLists then keeps the current lists, but the
						// dialog is still dismissed and the tab reapplied.
						final ArrayList<TLRPC.Chat> chats = response instanceof TLRPC.ChatsResponse ? ((TLRPC.ChatsResponse)response).chats : null;
						if(response != null && response instanceof TLRPC.ChatsResponse) {
							// The cache is written on the network callback thread, before the UI
							// update is posted.
							ChatCacheStore.getInstance(currentAccount).save("GroupAndChannel", chats);
						}
						AndroidUtilities.runOnUIThread(new Runnable() {
							public void run() {
								if(progressDialog != null) {
									progressDialog.dismiss();
									progressDialog = null;
								}
								updateChatLists(chats);
								// Cleared only after the lists are rebuilt, so a reload that
								// arrives meanwhile is still skipped rather than racing this
								// result.
								loadingChats = false;
								filterByTab(tabGroup.getCheckedRadioButtonId());
							}
						});
					}
				});
			}
		}).start();
	}
	
	/**
	 * While searching, Back only leaves search mode and returns false so the fragment stays open;
	 * otherwise the base class handles it.
	 */
	@Override
	public boolean onBackPressed() {
		if(adapter.searching) {
			resetSearch();
			return false;
		}
		return super.onBackPressed();
	}
	
	@Override
	public boolean onFragmentCreate() {
		// This observer is removed again in onFragmentDestroy.
		getNotificationCenter().addObserver(this, NotificationCenter.channelsNeedReload);
		getMessagesController().setLoadingState(2, true);
		return true;
	}
	
	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
		getNotificationCenter().removeObserver(this, NotificationCenter.channelsNeedReload);
	}
	
	/**
	 * Builds the search bar (58dp), the action bar with a create item (id 1), and a loading
	 * dialog, then the tab view. The dialog must exist before initTabView, which starts the local
	 * load whose callback uses it.
	 */
	@Override
	public View createView(Context context) {
		FrameLayout baseLayout = new FrameLayout(context);
		actionBar.setTitle(LocaleController.getString("AutodownloadChannels", R.string.AutodownloadChannels));
		actionBar.setActionBarColor(Theme2.ACTION_BAR_COLOR);
		actionBar.showBackButton();
		actionBar.getActionMenu().addItem(1, Theme2.MENU_ICON);
		actionBar.setActionBarMenuListener(new ActionBar.ActionBarMenuListener() {
			@Override
			public void onMenuItemClick(int position) {
				// -1 is the back button: it leaves search mode if active, otherwise closes the
				// fragment.
				if(position == -1) {
					if(adapter.searching) {
						resetSearch();
					} else {
						finishFragment();
					}
				} else if(position == 1) {
					presentFragment(new BroadcastCreateFragment());
				}
			}
		});
		searchView = new SearchView(context);
		searchView.setHint(LocaleController.getString("SearchChannel", R.string.SearchChannel));
		searchView.setQueryTextSize(13f);
		searchView.setBackgroundColor(Color.parseColor(Theme2.isDark() ? "#ff1c1c1e" : "#fff7f7f7"));
		baseLayout.addView(searchView, new FrameLayout.LayoutParams(-1, AndroidUtilities.dp(58)));
		
		progressDialog = new LoadingDialog(getParentActivity());
		progressDialog.setCancelOnBackPressed(false);
		
		initTabView(baseLayout, context);
		searchView.setCallback(new SearchView.SearchCallback() {
			@Override
			public void onCancelled() {
				// Cancel with text only clears the field; a second cancel on the now empty field
				// exits search mode.
				if(TextUtils.isEmpty(searchView.getSearchField().getText().toString())) {
					resetSearch();
				} else {
					searchView.getSearchField().setText("");
				}
			}
			
			@Override
			public void onQueryChanged(String text) {
				// Each keystroke restarts the adapter's debounce timer rather than filtering at
				// once.
				adapter.search(text);
			}
		});
		searchView.setOnClickListener(view -> onSearchViewClicked(view));
		fragmentView = baseLayout;
		return baseLayout;
	}
	
	@Override
	public void didReceivedNotification(int id, int account, Object... args) {
		// Dialogs of type 2 are reset and reloaded, then the channel list is fetched again unless
		// a fetch is already in flight.
		if(id == NotificationCenter.channelsNeedReload) {
			getMessagesController().resetDialogs(2);
			getMessagesController().loadDialogs(2);
			loadRemoteChats();
		}
	}
	
	/**
	 * Shows either the current tab's chats plus one footer row, or the search results without a
	 * footer, depending on searching. searchResults and highlightedNames are always changed
	 * together and kept at equal length.
	 */
	private class ChannelAdapter extends RecyclerView.Adapter {
		private ArrayList<TLRPC.Chat> searchResults = new ArrayList<>();
		private ArrayList<TLRPC.Chat> chats = new ArrayList<>();
		private ArrayList<CharSequence> highlightedNames = new ArrayList<>();
		// 是否正在搜索
		boolean searching;
		private int accountId;
		/**
		 * Set while a delayed refresh is queued, so that repeated calls while scrolling queue only
		 * one retry.
		 */
		private boolean refreshPending;
		/**
		 * The pending debounce timer for the latest query, or null once it has fired.
		 */
		private Timer searchTimer;
		
		class ChannelViewHolder extends RecyclerView.ViewHolder {
			public BackupImageView avatar;
			public ImageView typeIcon;
			public TextView titleView;
			public TextView membersView;
			public View divider;
			
			public ChannelViewHolder(View itemView) {
				super(itemView);
				avatar = itemView.findViewById(R.id.iv_head_photo);
				typeIcon = itemView.findViewById(R.id.iv_type);
				titleView = itemView.findViewById(R.id.tv_name);
				membersView = itemView.findViewById(R.id.tv_member_number);
				divider = itemView.findViewById(R.id.line);
			}
		}
		
		public ChannelAdapter(int account) {
			super();
			accountId = account;
		}
		
		/**
		 * Action 0 is the only action the swipe row offers (delete and exit), and it opens the
		 * confirm dialog.
		 */
		private void onChatAction(TLRPC.Chat chat, int action) {
			if(action == 0) {
				showLeaveDialog(chat);
			}
		}
		
		/**
		 * Runs on the search queue over a snapshot. The query is trimmed and lowercased, and its
		 * transliteration is added as a second query only if it differs and is not empty, so one
		 * or two queries are tried. A title that matches any query by prefix or by T9Matcher gets
		 * a prefix-style highlight. Failing that, a substring match in the title or its
		 * transliteration gets a containing-style highlight. The break ensures each chat is added
		 * at most once.
		 */
		private void filterChats(String query, ArrayList array) {
			String str = query.trim().toLowerCase();
			// A query of only spaces trims to empty and publishes an empty result.
			if(str.length() == 0) {
				publishResults(new ArrayList<>(), new ArrayList<CharSequence>());
				return;
			}
			String transStr = LocaleController.getInstance().transliterate(str);
			if(str.equals(transStr) || transStr.length() == 0) {
				transStr = null;
			}
			
			int length = (transStr != null ? 1 : 0) + 1;
			String[] searchArrays = new String[length];
			searchArrays[0] = str;
			if(transStr != null) {
				searchArrays[1] = transStr;
			}
			ArrayList<TLRPC.Chat> results = new ArrayList<>();
			ArrayList<CharSequence> names = new ArrayList<>();
			for(int a = 0; a < array.size(); a++) {
				TLRPC.Chat chat = (TLRPC.Chat)array.get(a);
				String chatNameTranslated;
				final String chatName = chat.title.toLowerCase();
				chatNameTranslated = LocaleController.getInstance().transliterate(chatName);
				if(chatName.equals(chatNameTranslated)) {
					chatNameTranslated = null;
				}
				
				String q;
				boolean found = false;
				for(int i = 0; i < searchArrays.length; ++i) {
					q = searchArrays[i];
					if(chatName.startsWith(q) || T9Matcher.matches(" ", q, chatName)
							|| chatNameTranslated != null && (chatNameTranslated.startsWith(q) || T9Matcher.matches(" ", q, chatNameTranslated))) {
						found = true;
					}
					if(found) {
						names.add(AndroidUtilities.generateSearchName(chat.title, null, q));
						results.add(chat);
						break;
					} else if(chatName.contains(q) || (chatNameTranslated != null && chatNameTranslated.contains(q))) {
						names.add(AndroidUtilities.generateContainingSearchName(chat.title, chatNameTranslated, q));
						results.add(chat);
						break;
					}
				}
			}
			publishResults(results, names);
		}
		
		private void searchAsync(String query) {
			// allChats is copied on the UI thread so the background filter never reads a list that
			// updateChatLists or a leave action may be changing. Search always covers every
			// channel, whatever tab is checked.
			final ArrayList chatCopy = new ArrayList<>();
			chatCopy.addAll(allChats);
			final String queryString = query;
			Utilities.searchQueue.postRunnable(() -> filterChats(queryString, chatCopy));
		}
		
		/**
		 * While a loading dialog exists the empty text stays hidden, so "no channels" is never
		 * shown before the first load ends. With zero items the text depends on search mode or the
		 * checked tab.
		 */
		private void updateEmptyView(int len) {
			if(emptyView != null) {
				if(progressDialog != null) {
					emptyView.setVisibility(View.GONE);
				} else if(len == 0) {
					if(searching) {
						emptyView.setText(LocaleController.getString("NoChannelForSearchResult", R.string.NoChannelForSearchResult));
					} else {
						switch(tabGroup.getCheckedRadioButtonId()) {
							case R.id.rb_all:
								emptyView.setText(LocaleController.getString("NoChannels", R.string.NoChannels));
								break;
							case R.id.rb_joined:
								emptyView.setText(LocaleController.getString("NoChannelsJoined", R.string.NoChannelsJoined));
								break;
							case R.id.rb_my:
								emptyView.setText(LocaleController.getString("NoChannelsICreated", R.string.NoChannelsICreated));
								break;
						}
					}
					emptyView.setVisibility(View.VISIBLE);
				} else {
					emptyView.setVisibility(View.GONE);
				}
			}
		}
		
		/**
		 * Runs on the UI thread and replaces both parallel lists together before notifying.
		 */
		private void applyFilterResult(ArrayList arrayList, ArrayList arrayList1) {
			searchResults.clear();
			highlightedNames.clear();
			searchResults.addAll(arrayList);
			highlightedNames.addAll(arrayList1);
			slideStateManager.closeOpenItems();
			notifyDataSetChanged();
		}
		
		/**
		 * Notifies right away only when the list is idle and not in layout. Otherwise it retries
		 * once after 1000ms, and while that retry is pending further calls do nothing.
		 */
		private void scheduleRefresh() {
			if(listView.getScrollState() == RecyclerListView.SCROLL_STATE_IDLE && !listView.isComputingLayout()) {
				refreshPending = false;
				notifyDataSetChanged();
			} else if(!refreshPending) {
				refreshPending = true;
				AndroidUtilities.runOnUIThreadDelayed(new Runnable() {
					@Override
					public void run() {
						refreshPending = false;
						scheduleRefresh();
					}
				}, 1000);
			}
		}
		
		/**
		 * The timer thread hops to the UI thread first, so allChats is copied there.
		 */
		private void runSearch(final String query) {
			AndroidUtilities.runOnUIThread(() -> searchAsync(query));
		}
		
		/**
		 * getItemCount runs during layout, so the empty text change is posted instead of done in
		 * place.
		 */
		private void updateEmptyViewLater(final int length) {
			AndroidUtilities.runOnUIThread(() -> updateEmptyView(length));
		}
		
		/**
		 * Binds one chat row: type badge, avatar, title, member count, divider and theme colors.
		 */
		private void bindChatItem(ChannelViewHolder chatViewHolder, TLRPC.Chat chat, int position) {
			chatViewHolder.typeIcon.setElevation(getParentActivity().getResources().getDimension(R.dimen.groupIconElevation));
			chatViewHolder.typeIcon.setTranslationZ(getParentActivity().getResources().getDimension(R.dimen.groupIconZ));
			chatViewHolder.typeIcon.setBackground(getParentActivity().getResources().getDrawable(R.drawable.dialog_list_group_circle_bg));
			final int dp = AndroidUtilities.dp(3);
			chatViewHolder.typeIcon.setPadding(dp, dp, dp, dp);
			chatViewHolder.typeIcon.setVisibility(View.GONE);
			if(chat != null) {
				chatViewHolder.typeIcon.setVisibility(View.VISIBLE);
				chatViewHolder.typeIcon.setImageDrawable(Theme2.groupIcon);
			}
			final AvatarDrawable avatarDrawable = new AvatarDrawable();
			avatarDrawable.setType(0);
			TLRPC.FileLocation avatar = null;
			// The chat id is looked up as a user id. When a user is found, its photo and avatar
			// info are used instead of the chat's, and the own user gets the self avatar with no
			// photo.
			final TLRPC.User user = MessagesController2.getInstance(accountId).getUser(chat.id);
			chatViewHolder.avatar.setRoundRadius(AndroidUtilities.dp(25));
			if(user != null) {
				avatarDrawable.setInfo(user);
				if(UserObject.isSelfUser(user)) {
					avatarDrawable.setSelfType(1);
					avatar = null;
				} else {
					avatar = user.photo != null ? user.photo.photo_small : null;
				}
			} else {
				avatar = chat.photo != null ? chat.photo.photo_small : null;
				avatarDrawable.setInfo(chat);
			}
			// When the chat photo carries a user list, a 52dp composite bitmap made from those
			// users replaces the normal image load.
			if(chat.photo != null && chat.photo.users != null) {
				Bitmap bitmap = ChatAvatarUtils.createAvatar(chat.photo.users, AndroidUtilities.dp(52), AndroidUtilities.dp(52));
				chatViewHolder.avatar.setImageBitmap(bitmap);
			} else {
				chatViewHolder.avatar.setImage(avatar, "50_50", avatarDrawable);
			}
			//设置名字
			chatViewHolder.titleView.setText(chat.title);
			//用户数量
			chatViewHolder.membersView.setText(chat.participants_count + LocaleController.getString("ChannelMemberCount", R.string.ChannelMemberCount));
			//最后一条分割线隐藏
			if(searching) {
				if(searchResults.size() > 0 && searchResults.size() - 1 == position) {
					chatViewHolder.divider.setVisibility(View.INVISIBLE);
				} else {
					chatViewHolder.divider.setVisibility(View.VISIBLE);
				}
			} else {
				// In tab mode the last chat is at chats.size()-1, one row before the footer; with
				// 3 chats, row 2 hides its divider and row 3 is the footer.
				if(chats.size() > 0 && chats.size() - 1 == position) {
					chatViewHolder.divider.setVisibility(View.INVISIBLE);
				} else {
					chatViewHolder.divider.setVisibility(View.VISIBLE);
				}
			}
			//夜间模式
			if(Theme2.isDark()) {
				chatViewHolder.itemView.setBackgroundColor(getParentActivity().getResources().getColor(R.color.color1c1c1e));
				chatViewHolder.divider.setBackgroundColor(getParentActivity().getResources().getColor(R.color.color414141));
				chatViewHolder.titleView.setTextColor(getParentActivity().getResources().getColor(R.color.colorffffff));
				chatViewHolder.membersView.setTextColor(getParentActivity().getResources().getColor(R.color.color979799));
			} else {
				chatViewHolder.itemView.setBackgroundColor(getParentActivity().getResources().getColor(R.color.itemColor));
				chatViewHolder.divider.setBackgroundColor(getParentActivity().getResources().getColor(R.color.colorededed));
				chatViewHolder.titleView.setTextColor(getParentActivity().getResources().getColor(R.color.color323232));
				chatViewHolder.membersView.setTextColor(getParentActivity().getResources().getColor(R.color.color979799));
			}
		}
		
		/**
		 * Returns null for positions out of range and for the footer row. With 3 chats,
		 * getItemCount is 4, so positions 0 to 2 give chats and position 3 gives null.
		 */
		public TLRPC.Chat getChatAt(int i) {
			if(i < 0 || i >= getItemCount()) {
				return null;
			}
			if(searching) {
				return searchResults.get(i);
			}
			if(i < getItemCount() - 1) {
				return chats.get(i);
			}
			return null;
		}
		// 搜索功能
		public void search(final String query) {
			// Any earlier timer is cancelled, so only the last query typed within 200ms is
			// searched.
			try {
				if(searchTimer != null) {
					searchTimer.cancel();
				}
			} catch(Exception e) {
				FileLog.e(e);
			}
			// An empty query clears the results directly on this thread, without the debounce.
			if(TextUtils.isEmpty(query)) {
				searchResults.clear();
				highlightedNames.clear();
				notifyDataSetChanged();
			} else {
				final String q = query;
				final Timer timer = new Timer();
				searchTimer = timer;
				// The task cancels its own timer on the first run, so despite the 300ms period the
				// search runs only once, 200ms after the last change.
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						try {
							timer.cancel();
							// The field is cleared only if no newer timer has replaced this one.
							if(searchTimer == timer) {
								searchTimer = null;
							}
						} catch(Exception e) {
							FileLog.e(e);
						}
						runSearch(q);
					}
				}, 200, 300);
			}
		}
		
		/**
		 * A null list keeps the current chats but still updates the divider and refreshes. The
		 * list is copied, so later edits to the fragment lists do not show up until the next call.
		 */
		public void setChatList(ArrayList<TLRPC.Chat> arrayList) {
			if(arrayList != null) {
				chats.clear();
				chats.addAll(arrayList);
			}
			// The dark-theme divider is shown only outside search and when the tab has chats.
			if(Theme2.isDark() && searching == false && chats.size() > 0) {
				blackLine.setVisibility(View.VISIBLE);
			} else {
				blackLine.setVisibility(View.GONE);
			}
			scheduleRefresh();
		}
		
		public void publishResults(final ArrayList<TLRPC.Chat> arrayList, final ArrayList<CharSequence> charSequences) {
			AndroidUtilities.runOnUIThread(() -> applyFilterResult(arrayList, charSequences));
		}
		
		@Override
		public int getItemCount() {
			// In tab mode one footer row is added only when there are chats: 3 chats give 4 items,
			// and 0 chats give 0, which brings up the empty text.
			int len = 0;
			if(searching) {
				len = searchResults.size();
			} else {
				len = chats.size();
				if(len > 0) {
					len++;
				}
			}
			updateEmptyViewLater(len);
			return len;
		}
		
		@Override
		public int getItemViewType(int i) {
			if(searching) {
				return 0;
			}
			// The last position is the footer (type 1) only in tab mode; search results never have
			// one.
			if(i == getItemCount() - 1) {
				return 1;
			}
			return 0;
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			int type = getItemViewType(position);
			if(type == 0) {
				final TLRPC.Chat chat;
				final CharSequence query;
				// In search mode the row shows a result; in tab mode position matches the index
				// into chats, since the footer is last.
				if(searching) {
					chat = searchResults.get(position);
					query = highlightedNames.get(position);
				} else {
					chat = chats.get(position);
				}
				ChannelViewHolder chatViewHolder = (ChannelViewHolder)viewHolder;
				bindChatItem(chatViewHolder, chat, position);
				final SlideLayout chatCell = (SlideLayout)chatViewHolder.itemView;
				setupSwipeActions(chatCell, chat);
				// The listener captures this chat, so a recycled row always acts on the chat it
				// was last bound to.
				chatCell.setOnActionClickListener(action -> onChatAction(chat, action));
			} else if(type == 1) {
				TextView textView = (TextView)viewHolder.itemView;
				// The footer shows the count of the current tab's chats, with a created or joined
				// suffix on those tabs and an empty suffix on the all tab.
				switch(tabGroup.getCheckedRadioButtonId()) {
					case R.id.rb_my:
						String create = String.format(LocaleController.getString("Created", R.string.Created));
						textView.setText(String.format(LocaleController.getString("SaveChannelCount", R.string.SaveChannelCount), chats.size(), create));
						break;
					case R.id.rb_joined:
						String join = String.format(LocaleController.getString("Joined", R.string.Joined));
						textView.setText(String.format(LocaleController.getString("SaveChannelCount1", R.string.SaveChannelCount1), chats.size(), join));
						break;
					default:
						textView.setText(String.format(LocaleController.getString("SaveChannelCount", R.string.SaveChannelCount), chats.size(), ""));
						break;
				}
			}
		}
		
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
			// Type 0 wraps the chat item layout in a SlideLayout so it can be swiped; type 1 is
			// the centered footer text.
			if(i == 0) {
				SlideLayout chatLayout = new SlideLayout(viewGroup.getContext());
				chatLayout.setContentView(View.inflate(viewGroup.getContext(), R.layout.item_group_channel, null));
				chatLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				return new ChannelViewHolder(chatLayout);
			} else if(i == 1) {
				TextView textView = new TextView(viewGroup.getContext());
				textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				textView.setPadding(0, AndroidUtilities.dp(13), 0, AndroidUtilities.dp(13));
				textView.setGravity(Gravity.CENTER);
				textView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				textView.setTextColor(Theme2.getColor(Theme2.TEXT_COLOR_KEY));
				return new RecyclerView.ViewHolder(textView) {
				};
			}
			
			// Any other view type gets a blank view.
			View view = new View(viewGroup.getContext());
			return new RecyclerView.ViewHolder(view) {
			};
		}
	}
}
