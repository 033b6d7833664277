/*
 * Shows a list of dialogs taken from the messages controller's list 0, filtered into `shown`, and
 * sends a tap either to a delegate or to a new ChatActivity. onFragmentCreate reads the arguments,
 * registers for two notifications and asks for a load when the list is empty. onFragmentDestroy
 * removes the same observers. updateDialogs rebuilds `shown`, which both the click listener and
 * the adapter index into. It notifies the adapter only once createView has built it.
 */
package org.welnovel.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.UserCell;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.common.RecyclerListView;

import java.util.ArrayList;

import hppz.izmzo.tezssysh.R;

/**
 * The list of chats. With "onlySelect" it picks a chat for the caller (forwarding, sharing): the
 * chosen dialog id goes to the delegate. Otherwise a tap opens the chat; opened with "user_id" or
 * "chat_id" it goes straight to that chat. "dialogsType" 3 leaves out chats one cannot write to.
 */
public class ChatFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * In select mode the chosen dialog arrives as a one-element list, with a null message and
     * false as the last argument.
     */
    public interface ChatFragmentDelegate {
        void didSelectDialogs(ChatFragment fragment, ArrayList<Long> dids, CharSequence message, boolean param);
    }

    private RecyclerListView listView;
    private ListAdapter adapter;
    private ChatFragmentDelegate delegate;
    private boolean onlySelect;
    /**
     * Only the value 3 changes anything here: it turns on the canWriteTo filter in updateDialogs.
     */
    private int dialogsType;
    /**
     * Makes the direct jump in onResume happen at most once, even when this screen is resumed
     * again.
     */
    private boolean openedChat;
    /**
     * Positions in the list view are positions in this list, so it must only change together with
     * a notifyDataSetChanged call.
     */
    private final ArrayList<TLRPC.Dialog2> shown = new ArrayList<>();

    public ChatFragment(Bundle args) {
        super(args);
    }

    public void setDelegate(ChatFragmentDelegate delegate) {
        this.delegate = delegate;
    }

    public boolean isOnlySelect() {
        return onlySelect;
    }

    @Override
    public boolean onFragmentCreate() {
        if (arguments != null) {
            onlySelect = arguments.getBoolean("onlySelect", false);
            dialogsType = arguments.getInt("dialogsType", 0);
        }
        // Each observer added here has a matching removal in onFragmentDestroy with the same id.
        getNotificationCenter().addObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().addObserver(this, NotificationCenter.updateInterfaces);
        // A load is requested only when the list is empty; a later dialogsNeedReload notification
        // rebuilds `shown` through updateDialogs.
        if (getMessagesController().getDialogs(0).isEmpty()) {
            getMessagesController().loadDialogs(0);
        }
        // This runs before createView, so the adapter is still null and only `shown` is filled.
        updateDialogs();
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        getNotificationCenter().removeObserver(this, NotificationCenter.dialogsNeedReload);
        getNotificationCenter().removeObserver(this, NotificationCenter.updateInterfaces);
        super.onFragmentDestroy();
    }

    /**
     * Ids of zero or above pass at once. A negative id looks up the chat with the negated number,
     * so -42 checks chat 42. The chat passes only if it is known, not left and not kicked, and is
     * either not a broadcast or the user is its creator or holds admin rights.
     */
    private boolean canWriteTo(long did) {
        if (did >= 0) {
            return true;
        }
        TLRPC.Chat chat = getMessagesController().getChat((int) -did);
        return chat != null && !chat.left && !chat.kicked && (!chat.broadcast || chat.creator || chat.admin_rights != null);
    }

    private void updateDialogs() {
        // Cleared and refilled in place, so the adapter keeps reading the same list object.
        shown.clear();
        ArrayList<TLRPC.Dialog2> all = getMessagesController().getDialogs(0);
        for (int a = 0; a < all.size(); a++) {
            TLRPC.Dialog2 dialog = all.get(a);
            // Every other dialogsType keeps every dialog.
            if (dialogsType == 3 && !canWriteTo(dialog.id)) {
                continue;
            }
            shown.add(dialog);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(onlySelect ? LocaleController.getString("SelectChat", R.string.SelectChat) : LocaleController.getString("Chats", R.string.Chats));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        fragmentView = frameLayout;

        listView = new RecyclerListView(context);
        listView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        listView.setAdapter(adapter = new ListAdapter(context));
        listView.setOnItemClickListener((view, position) -> {
            // Drops taps whose position falls outside the current list, such as ones outside the
            // range of a freshly filtered list.
            if (position < 0 || position >= shown.size()) {
                return;
            }
            onDialogClick(shown.get(position).id);
        });
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
        return fragmentView;
    }

    private void onDialogClick(long did) {
        // When a delegate is set, it decides what happens next and this screen does not close
        // itself; without one, a tap just closes the screen.
        if (onlySelect) {
            if (delegate != null) {
                ArrayList<Long> dids = new ArrayList<>();
                dids.add(did);
                delegate.didSelectDialogs(this, dids, null, false);
            } else {
                finishFragment();
            }
            return;
        }
        Bundle args = new Bundle();
        // The sign picks the key: 7 gives user_id 7 and -42 gives chat_id 42. An id of 0 falls to
        // chat_id 0.
        if (did > 0) {
            args.putInt("user_id", (int) did);
        } else {
            args.putInt("chat_id", (int) -did);
        }
        presentFragment(new ChatActivity(args));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opened for one chat: that chat takes this screen's place.
        if (!onlySelect && !openedChat && arguments != null && (arguments.getInt("user_id", 0) != 0 || arguments.getInt("chat_id", 0) != 0)) {
            // Set before presenting, so a resume during the transition cannot open the chat a
            // second time.
            openedChat = true;
            presentFragment(new ChatActivity(arguments), true);
        }
        // Redraws on every resume so the rows show data that changed while another screen was on
        // top.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        // dialogsNeedReload filters the list again, while updateInterfaces only redraws the rows,
        // because the set of dialogs stays the same.
        if (id == NotificationCenter.dialogsNeedReload) {
            updateDialogs();
        } else if (id == NotificationCenter.updateInterfaces) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private class ListAdapter extends RecyclerListView.SelectionAdapter {
        private final Context context;

        ListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            return true;
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same UserCell type, so viewType is ignored.
            UserCell cell = new UserCell(context);
            cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new RecyclerListView.Holder(cell);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            TLRPC.Dialog2 dialog = shown.get(position);
            // The same sign rule as in onDialogClick picks a user lookup or a chat lookup for the
            // row's object.
            TLObject object = dialog.id > 0 ? getMessagesController().getUser((int) dialog.id) : getMessagesController().getChat((int) -dialog.id);
            MessageObject last = getMessagesController().dialogMessage.get(dialog.id);
            // The status line is the text of the dialog's last message, or null when there is
            // none. The final setData argument is true for every row except the last.
            CharSequence status = last != null ? last.messageText : null;
            ((UserCell) holder.itemView).setData(object, null, null, status, true, position != shown.size() - 1);
        }
    }
}
