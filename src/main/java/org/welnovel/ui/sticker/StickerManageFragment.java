/*
 * Shows the account's installed sticker sets in a list. The user can reorder the sets by dragging,
 * open one, forward or share its link, or remove it; removal shows a snack view whose two
 * callbacks can reinstall the set or put it back. onFragmentCreate registers for sticker and usage
 * notifications, and each one reloads the adapter from the messages controller. createView builds
 * the list, the drag helper, the shared popup menu, the loading dialog and the snack view, and
 * later callbacks use all of these. The adapter puts two header rows and one footer row around the
 * sets, so list positions and set indices differ by headerCount.
 */
package org.welnovel.ui.sticker;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.e1_2;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import kotlin.Unit;

import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.SendMessagesHelper;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenuSubItem;
import org.welnovel.ui.ActionBar.ActionBarPopupWindow;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.StickerSetCell;
import org.welnovel.ui.components.SnackView;
import org.welnovel.ui.components.Switch;
import org.welnovel.ui.components.LinkSpan;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.ChatFragment;

/**
 * Screen fragment that also listens for notifications; the observers added in onFragmentCreate are
 * removed in onFragmentDestroy, so the two must stay paired.
 */
public class StickerManageFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

	private RecyclerView recyclerView;
	private StickerAdapter adapter;
	private ActionBarPopupWindow popupWindow;
	/**
	 * Set whose options button opened the popup, written by showPopupMenu and read by every menu
	 * action, so those actions act on the last set the menu was shown for.
	 */
	private TLRPC.StickerSet selectedSet;
	private int selectedPosition;
	/**
	 * Created in createView; sendStickerLink shows and dismisses it, so that path needs the view
	 * to have been built.
	 */
	private org.welnovel.ui.components.dialog.LoadingDialog progressDialog;

	/**
	 * Usage data keyed by Long id, passed to every bound set cell; it stays null until the first
	 * stickerUsageDidLoad notification arrives.
	 */
	private HashMap<Long, TLRPC2.StickerUsage> users;

	/**
	 * Read from the "did" argument (0 when absent) and passed unchanged to the detail screen of
	 * any set opened from this list.
	 */
	private long dialogId;

	@Override
	public boolean onFragmentCreate() {
		// getArguments() must not be null here, or this line throws before the observers are
		// registered.
		dialogId = getArguments().getLong("did", 0);
		getMessagesController().setStickerMode(0);
		getNotificationCenter().addObserver(this, NotificationCenter.stickersDidLoad);
		getNotificationCenter().addObserver(this, NotificationCenter.stickerUsageDidLoad);
		// The mode calls run on the shared controller before any view exists, so the first
		// reloadSets in createView reads sets under these modes.
		getMessagesController().setStickerSetsMode(1);
		return true;
	}

	@Override
	public void onFragmentDestroy() {
		// Observers are removed after the base cleanup; both notification ids must match those
		// added in onFragmentCreate.
		super.onFragmentDestroy();
		getNotificationCenter().removeObserver(this, NotificationCenter.stickersDidLoad);
		getNotificationCenter().removeObserver(this, NotificationCenter.stickerUsageDidLoad);
	}

	@Override
	public View createView(Context context) {
		actionBar.setBackButtonImage(R.drawable.ic_ab_back);
		actionBar.setAllowOverlayTitle(true);
		actionBar.setTitle(LocaleController.getString("StickerSet", R.string.StickerSet));
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
			@Override
			public void onItemClick(int id) {
				// The back button reports id -1, which closes this screen.
				if (id == -1) {
					finishFragment();
				}
			}
		});

		FrameLayout frameLayout = new FrameLayout(context);
		frameLayout.setBackgroundColor(Theme2.getColor("key_sticker_window_bg_color"));

		recyclerView = new RecyclerView(context);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		adapter = new StickerAdapter();
		recyclerView.setAdapter(adapter);
		frameLayout.addView(recyclerView, -1, -1);
        // Fills the adapter at once from the controller; later refreshes come from notifications.
        adapter.reloadSets();

		contentView = frameLayout;

        // Drag-to-reorder of the installed sets; the order is saved when a drag ends
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

			@Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                // Both positions are list positions, so the set index is the position minus the
                // two header rows.
                int from = viewHolder.getAdapterPosition();
                int to = target.getAdapterPosition();
                // Refuses drops onto the header rows (0 and 1) or the footer (last row). Example:
                // with 3 sets the count is 6, so only targets 2, 3 and 4 are accepted.
                if(to < 2 || to >= adapter.getItemCount() - 1){
                    return false;
                }
                // Moves the set one step at a time with adjacent swaps so that the other sets keep
                // their order. Example: from 2 to 4 swaps indices (0,1) then (1,2), so the first
                // set ends at index 2.
                if(from<to){
					for (int i =from;i<to;i++){
                        Collections.swap(adapter.sets,i - 2,i-1);
                    }
				}else{
					for (int i =from;i>to;i--){
						// Moving up swaps each index with the one above it. Example: from 4 to 2
						// swaps (2,1) then (1,0), so the last of three sets ends at index 0.
						Collections.swap(adapter.sets,i - 2,i-3);
					}
				}
              // Only animates the move; the data list was already reordered above, and the adapter
              // must not be reloaded mid-drag or the swaps would be lost.
              adapter.notifyItemMoved(from,to);
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Runs when the dragged row is released, so the order is saved once per drag
                // rather than once per step in onMove.
                super.clearView(recyclerView, viewHolder);

                ArrayList<Long> setIds = new ArrayList<>();
                for(int i = 0; i < adapter.sets.size(); i++){
                    setIds.add(adapter.sets.get(i).set.id);
                }

                // Saves the full list of set ids in their current adapter order, not just the
                // moved set.
                getMessagesController().saveStickerOrder(setIds);
            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                // Only set rows (view type 2) can be dragged, and only up or down; headers and
                // footer get no flags, and swiping is disabled for all rows.
                int dragFlags = ItemTouchHelper.Callback.makeMovementFlags(viewHolder.getItemViewType() == 2 && recyclerView.getLayoutManager() instanceof LinearLayoutManager ? ItemTouchHelper.UP | ItemTouchHelper.DOWN : 0, 0);

                return dragFlags;
            }
        });

        itemTouchHelper.attachToRecyclerView(recyclerView);

		// Builds the popup once; showPopupMenu only repositions and shows this same window.
		createPopupMenu(context);

		progressDialog = new org.welnovel.ui.components.dialog.LoadingDialog(context);
		snackView = new SnackView(context);
		// Added after the list so the snack view draws above it, pinned to the bottom.
		frameLayout.addView(snackView, LayoutHelper.createFrame(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		return contentView;
	}

	@Override
	public void didReceivedNotification(int id, int account, Object... args) {
		if (id == NotificationCenter.stickersDidLoad) {
			// This branch calls the adapter without a null check, so it relies on createView
			// having run before this notification arrives.
			adapter.reloadSets();
			// After the local list is rebuilt, posts stickersNeedReload so other observers refresh
			// too.
			getNotificationCenter().postNotificationName(NotificationCenter.stickersNeedReload);
		} else if (id == NotificationCenter.stickerUsageDidLoad) {
			// Unchecked cast; the first argument must be a map of Long to StickerUsage. Cells only
			// see it after the rebind that follows.
			this.users = (HashMap<Long, TLRPC2.StickerUsage>) args[0];
			if (adapter != null) {
				adapter.reloadSets();
			}
		}
	}

	private class StickerAdapter extends RecyclerView.Adapter {

		/**
		 * Local copy of the controller's sets in display order. Drags, removals and undo inserts
		 * edit it directly, until the next reloadSets replaces it.
		 */
		private ArrayList<TLRPC.StickerSet> sets = new ArrayList<>();

		// Rows before the sets: loop switch header and section title
		private int headerCount = 2;

		/**
		 * position is a set index; 0 to sets.size() inclusive is accepted, so a set can be
		 * appended. Any other value, including -1 from a failed removeSet, is ignored.
		 */
		private void insertSet(TLRPC.StickerSet set, int position) {
			if (position < 0 || position > sets.size()) {
				return;
			}
			sets.add(position, set);
			notifyItemInserted(position + headerCount);
		}

		private void onSetClicked(TLRPC.StickerSet set, View view) {
			openStickerSet(set);
		}

		/**
		 * Returns the set's index before removal, or -1 if it was not in the list; the list row
		 * removed is that index plus the header rows.
		 */
		private int removeSet(TLRPC.StickerSet set) {
			int index = sets.indexOf(set);
			if (index >= 0) {
				sets.remove(set);
				notifyItemRemoved(index + headerCount);
			}
			return index;
		}

		/**
		 * Takes a list position rather than a set index, and converts it by subtracting
		 * headerCount before touching the data.
		 */
		private void removeSetAt(int index) {
			if (index - headerCount >= 0 && index - headerCount < sets.size()) {
				sets.remove(index - headerCount);
			}
			if (index >= 0 && index < getItemCount()) {
				notifyItemRemoved(index);
			}
		}

		/**
		 * Replaces the whole list with the controller's current sets and redraws every row, which
		 * drops any local order not yet saved.
		 */
		public void reloadSets() {
			ArrayList<TLRPC.StickerSet> list = getMessagesController().getStickerSets(0);
			sets.clear();
			sets.addAll(list);
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// Two header rows plus one footer row. With no sets the count is 3 and position 2 is
			// the footer.
			return sets.size() + headerCount + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// Types: 0 loop header, 1 section title, 3 footer (last row), 2 set row. The footer
			// check comes before the default, so with zero sets no row is type 2.
			if (position == 0) {
				return 0;
			} else if (position == 1) {
				return 1;
			} else if (position == getItemCount() - 1) {
				return 3;
			}
			return 2;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			int type = getItemViewType(position);
			if (type == 1) {
				((TextView) holder.itemView).setText(LocaleController.getString("AddedStickers", R.string.AddedStickers));
			} else if (type == 2) {
				StickerSetCell cell = (StickerSetCell) holder.itemView;
				TLRPC.StickerSet set = sets.get(position - headerCount);
				// The second argument is false only for the last set. Example: with 3 sets,
				// position 4 gives index 2, which is >= 2, so that row gets false.
				cell.setStickersSet(set, position - headerCount >= sets.size() - 1 ? false : true, users);
				cell.setOnClickListener((view) -> onSetClicked(set, view));
				cell.setOnOptionsClick(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The index is captured at bind time; rows moved by a drag are not
						// rebound, so the index passed here can lag behind the row's current
						// place.
						showPopupMenu(position - headerCount, set, v);
					}
				});
			}
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			View view;
			if (viewType == 0) {
				// The layout params set here replace those createLoopHeaderView put on its root
				// view.
				view = createLoopHeaderView(parent.getContext());
				view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
			} else if (viewType == 1) {
				view = new TextView(parent.getContext());
				((TextView) view).setGravity(Gravity.BOTTOM | Gravity.LEFT);
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				((TextView) view).setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(5));
				view.setBackgroundColor(Theme2.getColor("key_sticker_window_bg_color"));
				((TextView) view).setTextColor(Theme2.getColor("key_sticker_section_title_text_color"));
				view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
			} else if (viewType == 2) {
				view = new StickerSetCell(parent.getContext(), 1);
				view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				view.setBackground(Theme2.getSelectorDrawable(true));
			} else if (viewType == 3) {
				view = new TextView(parent.getContext());
				((TextView) view).setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
				((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
				((TextView) view).setGravity(Gravity.CENTER);
				((TextView) view).setPadding(AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15), AndroidUtilities.dp(15));
				((TextView) view).setMovementMethod(LinkMovementMethod.getInstance());
				view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

				String text = LocaleController.getString("StickerHint", R.string.StickerHint);
				// The link span covers the 9 characters of "@stickers" from its first occurrence.
				// If the localized text lacks it, the text is shown plain.
				int index = text.indexOf("@stickers");
				if (index != -1) {
					try {
						SpannableStringBuilder builder = new SpannableStringBuilder(text);
						builder.setSpan(new LinkSpan("@stickers") {
							@Override
							public void onClick(View widget) {
								// Tapping the link opens a fragment named "stickers" through the
								// parent layout, with this fragment and 1 as extra arguments.
								getParentLayout().presentFragment("stickers", StickerManageFragment.this, 1);
							}
						}, index, index + 9, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						((TextView) view).setText(builder);
					} catch (Exception e) {
						// If building the span throws, the error is logged and the plain text is
						// shown.
						FileLog.error(e);
						((TextView) view).setText(text);
					}
				} else {
					((TextView) view).setText(text);
				}
			} else {
				// Any unknown view type falls back to the same set cell as type 2.
				view = new StickerSetCell(parent.getContext(), 1);
				view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				view.setBackground(Theme2.getSelectorDrawable(true));
			}
			return new RecyclerView.ViewHolder(view) {
			};
		}

	}

	private void openStickerSet(TLRPC.StickerSet set) {
		// A set without its inner set record cannot be opened, because its id comes from that
		// record.
		if (set == null || set.set == null) {
			return;
		}
		Bundle args = new Bundle();
		args.putLong("stickerSetId", set.set.id);
		args.putLong("did", dialogId);
		StickerDetailFragment dialogFragment = new StickerDetailFragment();
		dialogFragment.setArguments(args);
		presentFragment(dialogFragment);
	}

	private void showPopupMenu(int postion, TLRPC.StickerSet set, View v) {
		selectedSet = set;
		selectedPosition = postion;

		int[] location = new int[2];
		// Uses screen coordinates, so the popup's top is the options view's top edge plus 20dp,
		// measured from the top of the screen and 8dp from its right.
		v.getLocationOnScreen(location);
		int y = location[1];

		popupWindow.showAtLocation(contentView, Gravity.TOP | Gravity.RIGHT, AndroidUtilities.dp(8), AndroidUtilities.dp(20) + y);
	}

	private void createPopupMenu(Context ctx) {
		// The popup's buttons stack inside this layout in the order they are added below.
		LinearLayout popupLayout = e1_2.a(ctx, 1);
		popupLayout.setMinimumWidth(AndroidUtilities.dp(150));
		// mutate() gives this drawable its own state, so the colour filter below does not tint
		// other users of the same resource.
		Drawable drawable = ctx.getResources().getDrawable(R.drawable.menu_bg).mutate();

		drawable.setColorFilter(new PorterDuffColorFilter(Theme2.getColor("actionBarDefaultSubmenuBackground"), PorterDuff.Mode.MULTIPLY));

		popupLayout.setBackground(drawable);

		ActionBarMenuSubItem forwardItem = new ActionBarMenuSubItem(ctx, false, false, false);
		forwardItem.setTextAndIcon(LocaleController.getString("Forward", R.string.Forward),R.drawable.icon_sticker_more_transpond,null);
		forwardItem.setTextColor(Theme2.getColor("key_global_light_color"));
		popupLayout.addView(forwardItem);

		ActionBarMenuSubItem shareItem = new ActionBarMenuSubItem(ctx, false, false, false);
		shareItem.setTextAndIcon(LocaleController.getString("ShareFile", R.string.Share),R.drawable.icon_sticker_more_share,null);
		shareItem.setTextColor(Theme2.getColor("key_global_light_color"));
		popupLayout.addView(shareItem);

		ActionBarMenuSubItem removeItem = new ActionBarMenuSubItem(ctx, false, false, false);
		removeItem.setTextAndIcon(LocaleController.getString("Delete", R.string.Delete),R.drawable.icon_sticker_more_delete,null);
		removeItem.setTextColor(0xFFFF3B30);
		removeItem.setIconColor(0xFFFF3B30);
		popupLayout.addView(removeItem);

		popupWindow = new ActionBarPopupWindow(popupLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) {
			@Override
			public void dismiss() {
				super.dismiss();
			}
		};
		popupWindow.setOutsideTouchable(true);
		popupWindow.setClippingEnabled(true);
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setFocusable(true);

		forwardItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each menu action first dismisses the popup and then uses selectedSet.
				popupWindow.dismiss();
				forwardStickerLink();
			}
		});

		shareItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				shareStickerLink();
			}
		});

		removeItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// Passes the set chosen when the menu opened, not a list position.
				uninstallSticker(selectedSet);
			}
		});
	}

	private void forwardStickerLink(){
        MessagesController2.getInstance(UserConfig.selectedAccount);
        String url = "https://";
        url += MessagesController2.linkBaseUrl;
        url += "/addstickers/" + selectedSet.set.short_name;
        final String shareText = url;

        Bundle args = new Bundle();
        // Opens the chat picker in select-only mode; the chosen dialogs and message go to
        // sendStickerLink through the delegate.
        args.putBoolean("onlySelect", true);
        args.putInt("dialogsType", 0);
        ChatFragment fragment = new ChatFragment(args);
        fragment.setDelegate((selectFragment, dids, message, param) -> sendStickerLink(shareText, selectFragment, dids, message, param));

        presentFragment(fragment);
    }

    private void sendStickerLink(String url,ChatFragment fragment,ArrayList dids, CharSequence message, boolean param) {
        progressDialog.show();
        progressDialog.startAnimation();
        // The picker is closed before sending; its selection is already in dids.
        fragment.finishFragment();
        String shareText = url;
        for (int a = 0; a < dids.size(); a++) {
            // Each element is cast to long, so the list must hold Long values.
            long did = (long) dids.get(a);
            if (shareText.length() != 0) {
                // Send the link in chunks of at most 4096 characters
                int count = (int) Math.ceil(shareText.length() / 4096.0f);
                for (int b = 0; b < count; b++) {
                    CharSequence text = shareText.substring(b * 4096, Math.min((b + 1) * 4096, shareText.length()));
                    SendMessagesHelper.getInstance(currentAccount).sendMessage(text.toString(), did,
                            null, null, true, null,
                            null, null);
                }
            }
        }
        // Dismissed once the send calls for every dialog have been made.
        progressDialog.dismiss();
    }

    private void shareStickerLink() {
        MessagesController2.getInstance(UserConfig.selectedAccount);
        String url = "https://";
        url += MessagesController2.linkBaseUrl;
        url += "/addstickers/" + selectedSet.set.short_name;
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);
        // Started from the parent activity through a chooser with the localized title, so the user
        // picks the receiving app.
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getParentActivity().startActivity(Intent.createChooser(shareIntent, LocaleController.getString("ShareFile", R.string.ShareFile)));
    }

    private View createLoopHeaderView(Context context) {
        FrameLayout view = new FrameLayout(context);
        FrameLayout frameLayout = new FrameLayout(context);
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setPadding(AndroidUtilities.dp(15), 0, AndroidUtilities.dp(15), 0);
        textView.setBackgroundColor(Theme2.getColor("key_sticker_list_bg_color"));
        textView.setTextColor(Theme2.getColor("key_global_general_text_color"));
        textView.setText(LocaleController.getString("LoopForStickers", R.string.LoopForStickers));
        frameLayout.addView(textView);

        TextView divisumeView = new TextView(context);
        divisumeView.setBackgroundColor(Theme2.getColor("key_sticker_window_bg_color"));
        LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A 1dp line placed 43dp down inside the 44dp row, inset 15dp from the left, so it sits at
        // the row's bottom edge.
        layoutParams11.height = AndroidUtilities.dp(1);
        layoutParams11.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams11.setMargins(AndroidUtilities.dp(15), AndroidUtilities.dp(43), 0, 0);
        divisumeView.setLayoutParams(layoutParams11);
        frameLayout.addView(divisumeView);

        Switch loopSwitch = new Switch(context);
        loopSwitch.setDuplicateParentStateEnabled(false);
        loopSwitch.setFocusable(false);
        loopSwitch.setFocusableInTouchMode(false);
        loopSwitch.setClickable(true);
        // The switch reads the stored setting only when the view is created; afterwards its clicks
        // keep the switch and the stored value in step.
        if (AppConfig.shared.isLoopForStickers()) {
            loopSwitch.setChecked(true);
        } else {
            loopSwitch.setChecked(false);
        }
        loopSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips both the switch and the stored setting, then posts the on or off
                // notification that matches the new state.
                if (loopSwitch.isChecked()) {
                    loopSwitch.setChecked(false);
                    AppConfig.shared.setLoopForStickers(false);
                    getNotificationCenter().postNotificationName(NotificationCenter.stickersLoopOff);
                } else {
                    AppConfig.shared.setLoopForStickers(true);
                    loopSwitch.setChecked(true);
                    getNotificationCenter().postNotificationName(NotificationCenter.stickersLoopOn);
                }
                // Rebinds every row after the toggle; the header's switch keeps the state set
                // above.
                adapter.notifyDataSetChanged();
            }
        });
        frameLayout.addView(loopSwitch, LayoutHelper.createFrame(34, 17, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 22, 0, 22, 0));
        frameLayout.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(44)));
        view.addView(frameLayout);
        view.setLayoutParams(new RecyclerView.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void uninstallSticker(TLRPC.StickerSet set){
	    FileLog.debug("uninstallsticker id="+set.set.id);
        ArrayList<TLRPC.Document> documents = set.documents;
	    // Sets with no documents are not removed, because the snack view needs the first document.
	    if(documents == null || documents.isEmpty()){
	    	return;
		}
		TLRPC.Document document = set.documents.get(0);
		// Removes the set only from the local list and keeps its index, so restoreSticker can put
		// it back in the same place.
		int index = adapter.removeSet(set);
		// Shows the localized removal hint with the set's title. The first callback reinstalls the
		// set through the controller; the second puts it back in the local list.
		SnackView.Companion.showOnViewWithCallbacks(snackView, LocaleController.formatString("stickerRemovedHint", R.string.stickerRemovedHint,set.set.title), null, document, true,
                () -> reinstallSticker(set),
                () -> restoreSticker(set,index));

    }

	/**
	 * Returns Unit so it can be passed as a Kotlin function-typed callback from Java; the null
	 * result takes the place of a Unit value.
	 */
	private Unit reinstallSticker(TLRPC.StickerSet set) {
        getMessagesController().installStickerSet(set.set, 0, null, true);
        return null;
    }

    private Unit restoreSticker(TLRPC.StickerSet set,int index) {
	    // An index of -1 from removeSet is ignored by insertSet, so nothing is put back in that
	    // case.
	    adapter.insertSet(set,index);
        return null;
    }

}
