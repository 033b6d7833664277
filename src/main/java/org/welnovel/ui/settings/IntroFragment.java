/*
 * Shows a settings screen that lists eight introduction topics under a blank header, and each
 * topic opens a web page inside the app. computePositions assigns the row indices, the adapter
 * maps each index to a view type and a label, and the click listener maps the same index to a URL
 * from the MomentLinks store loaded in createView. A tap wraps that URL in a Bundle with hideTitle
 * set and presents an InnerBrowseActivity with it. The position fields are the only link between
 * the adapter and the listener, so both must read them after computePositions has run.
 */
package org.welnovel.ui.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.MomentLinks;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.Cells.HeaderCell;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.ActivityHelper;
import org.welnovel.ui.moment.UrlConfig;
import org.welnovel.ui.ptactivities.InnerBrowseActivity;

public class IntroFragment extends BaseFragment {

    private RecyclerListView listView;
    private IntroAdapter adapter;

    /**
     * Row indices, which stay -1 until computePositions assigns them; itemCount is -1 before then
     * too.
     */
    private int headerPosition = -1;
    private int itemCount = -1;
    private int addFriendPosition = -1;
    private int privateChatPosition = -1;
    private int groupCreatePosition = -1;
    private int groupAddPosition = -1;
    private int momentPosition = -1;
    private int redPacketPosition = -1;
    private int botUsagePosition = -1;
    private int editInfoPosition = -1;

    /**
     * The context is stored by createView. momentLinks is set by loadMomentLinks at the end of
     * createView and is dereferenced on every tap.
     */
    private Context context;
    private MomentLinks momentLinks;

    /**
     * Copies the link store from the UrlConfig singleton into momentLinks. It must run before any
     * row can be tapped, because the click listener calls getters on it without a null check.
     */
    private void loadMomentLinks() {
        momentLinks = UrlConfig.getInstance().getStore();
    }

    /**
     * Assigns consecutive indices in display order: header 0, addFriend 1, privateChat 2,
     * groupCreate 3, groupAdd 4, moment 5, redPacket 6, botUsage 7, editInfo 8, which gives
     * itemCount 9. Adding a row needs a field, a line here, and matching branches in both the
     * click listener and onBindViewHolder, because all three compare against these fields.
     */
    private void computePositions() {
        int itemCounter = 0;
        headerPosition      = itemCounter++;
        addFriendPosition   = itemCounter++;
        privateChatPosition = itemCounter++;
        groupCreatePosition = itemCounter++;
        groupAddPosition    = itemCounter++;
        momentPosition      = itemCounter++;
        redPacketPosition   = itemCounter++;
        botUsagePosition    = itemCounter++;
        editInfoPosition    = itemCounter++;
        itemCount = itemCounter;
    }

    @Override
    public boolean onFragmentCreate() {
        // Positions are fixed here, once per fragment, before the adapter that reads them is built
        // in createView.
        computePositions();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("Introduction", R.string.Introduction));
        actionBar.setAllowOverlayTitle(true);
        actionBar.applyDefaultStyle();
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only id -1 is handled, and it closes this fragment. This comes from the back
                // button image set above.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        adapter = new IntroAdapter(context);

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme2.getColor("fragmentBackground"));
        FrameLayout frameLayout = (FrameLayout) fragmentView;
        listView = new RecyclerListView(context, null, null);
        listView.setVerticalScrollBarEnabled(false);
        ActivityHelper.setupLayoutManager(context, 1, false, listView);
        frameLayout.addView(listView, LayoutHelper.createFrameWithGravity(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Each tap gets a fresh Bundle. hideTitle is set for every row, but url is added
                // only when the position matches one of the eight link rows.
                Bundle bundle = new Bundle();
                bundle.putBoolean("hideTitle", true);

                if (position == addFriendPosition) {
                    bundle.putString("url", momentLinks.getAddFriendUrl());
                } else if (position == privateChatPosition) {
                    bundle.putString("url", momentLinks.getPrivateChatUrl());
                } else if (position == groupCreatePosition) {
                    bundle.putString("url", momentLinks.getGroupCreateUrl());
                } else if (position == groupAddPosition) {
                    bundle.putString("url", momentLinks.getGroupAddUrl());
                } else if (position == momentPosition) {
                    bundle.putString("url", momentLinks.getMomentUrl());
                } else if (position == redPacketPosition) {
                    bundle.putString("url", momentLinks.getRedPacketUrl());
                } else if (position == botUsagePosition) {
                    bundle.putString("url", momentLinks.getBotUsageUrl());
                } else if (position == editInfoPosition) {
                    bundle.putString("url", momentLinks.getEditInfoUrl());
                }

                // The browser fragment is presented for any position that reaches this line,
                // including one that matched no branch above.
                presentFragment(new InnerBrowseActivity(bundle));
            }
        });
        // Links are loaded after the listener is attached but before the view is returned, so
        // momentLinks is set before the user can tap anything.
        loadMomentLinks();
        return fragmentView;
    }

    @Override
    public void onResume() {
        // Rebinds every row with the current strings whenever the fragment resumes. adapter is
        // null if createView has not run yet, hence the check.
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Uses two view types. Type 0 is the header row, an EmptyCell 20dp tall. Type 1 is every link
     * row, a TextSettingsCell with an arrow.
     */
    private class IntroAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        public IntroAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // The header row is excluded from selection; every other row can be tapped.
            return holder.getAdapterPosition() != headerPosition;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == headerPosition) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    EmptyCell emptyCell = (EmptyCell) holder.itemView;
                    emptyCell.setHeight(AndroidUtilities.dp(20));
                    break;
                case 1:
                    TextSettingsCell textSettingsCell = (TextSettingsCell) holder.itemView;
                    // Starts empty, so a type-1 position outside the eight link rows is bound with
                    // blank text.
                    String textMessage = "";

                    if (position == addFriendPosition) {
                        textMessage = LocaleController.getString("IntroAddFriend", R.string.IntroAddFriend);
                    } else if (position == privateChatPosition) {
                        textMessage = LocaleController.getString("IntroPrivateChat", R.string.IntroPrivateChat);
                    } else if (position == groupCreatePosition) {
                        textMessage = LocaleController.getString("IntroGroupCreate", R.string.IntroGroupCreate);
                    } else if (position == groupAddPosition) {
                        textMessage = LocaleController.getString("IntroGroupAdd", R.string.IntroGroupAdd);
                    } else if (position == momentPosition) {
                        textMessage = LocaleController.getString("IntroMoment", R.string.IntroMoment);
                    } else if (position == redPacketPosition) {
                        textMessage = LocaleController.getString("IntroRedPacket", R.string.IntroRedPacket);
                    } else if (position == botUsagePosition) {
                        textMessage = LocaleController.getString("IntroBotUsage", R.string.IntroBotUsage);
                    } else if (position == editInfoPosition) {
                        textMessage = LocaleController.getString("IntroEditInfo", R.string.IntroEditInfo);
                    }

                    textSettingsCell.setShowArrow(true);
                    // The second argument is false only for editInfoPosition, which is the last
                    // row, and true for all the others.
                    textSettingsCell.setText(textMessage, position != editInfoPosition);
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case 0:
                    view = new EmptyCell(context);
                    break;
                case 1:
                    view = new TextSettingsCell(context);
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    break;
                case 2:
                    view = new HeaderCell(context);
                    break;
                // Unknown view types fall back to a blank EmptyCell instead of failing.
                default:
                    view = new EmptyCell(context);
                    break;
            }
            return new RecyclerListView.Holder(view);
        }
    }

    /**
     * A LinkMovementMethod that catches any exception thrown while a link touch is handled. It
     * logs the exception through FileLog and returns false, reporting the event as not handled
     * instead of letting it propagate.
     */
    private static class SafeLinkMovementMethod extends LinkMovementMethod {

        @Override
        public boolean onTouchEvent(@NonNull TextView textView, @NonNull Spannable spannable, @NonNull MotionEvent event) {
            try {
                return super.onTouchEvent(textView, spannable, event);
            } catch (Exception ex) {
                FileLog.error(ex);
                return false;
            }
        }
    }
}
