/*
 * Lets the user switch automatic photo saving on or off for contacts, private chats, groups and
 * channels. createView fetches the settings object from MediaController before building the
 * adapter, so binding can read its four flags. The list's item click listener flips the tapped
 * switch, copies its state into the matching flag and hands the whole object back through
 * setAutoSaveSettings. Rows are laid out in onFragmentCreate and then stay fixed: a header
 * followed by the four switches.
 */
package org.welnovel.ui.settings;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.potato.messenger.R;

import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.TextCheckCell;
import org.welnovel.ui.Cells.SizeSliderCell;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.Cells.TextCell;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;

public class AutoSavePhotosFragment extends BaseFragment {

    private AutoSavePhotosAdapter adapter;
    private RecyclerListView listView;
    private LinearLayoutManager layoutManager;

    /**
     * These hold fixed indices 0 to 4 once onFragmentCreate has run, and -1 before that.
     */
    private int headerPosition = -1;
    private int contactRowPosition = -1;
    private int privateRowPosition = -1;
    private int groupRowPosition = -1;
    private int channelRowPosition = -1;
    private int rowCount = -1;

    /**
     * Shared between the click listener, which changes it, and the adapter, which reads it when
     * binding; it is null until createView runs.
     */
    private MediaController.AutoSaveSettings autoSaveSettings;

    /**
     * Header 0, contact 1, private 2, group 3, channel 4, giving rowCount 5.
     */
    private void assignRowPositions() {
        rowCount = 0;
        headerPosition = rowCount++;
        contactRowPosition = rowCount++;
        privateRowPosition = rowCount++;
        groupRowPosition = rowCount++;
        channelRowPosition = rowCount++;
    }

    @Override
    public boolean onFragmentCreate() {
        assignRowPositions();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("AutoSavePhotos", R.string.AutoSavePhotos));
        actionBar.setAllowOverlayTitle(true);
        actionBar.applyDefaultStyle();
        actionBar.setActionBarMenuListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        // Fetched before the adapter is attached, because onBindViewHolder reads its flags.
        autoSaveSettings = MediaController.getInstance().getAutoSaveSettings();
        adapter = new AutoSavePhotosAdapter(context);

        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme2.getColor("fragmentBackground"));
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        listView = new RecyclerListView(context, null, null);
        listView.setVerticalScrollBarEnabled(false);
        listView.setLayoutManager(layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        frameLayout.addView(listView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new RecyclerListView.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Switch toggles are handled here rather than in the cells: flip the cell, then
                // store its new state in the flag for that row. The instanceof check skips views
                // that are not switch cells.
                if (position == contactRowPosition) {
                    if (view instanceof TextCheckCell) {
                        TextCheckCell textCell = ((TextCheckCell) view);
                        textCell.setChecked(!textCell.isChecked());
                        autoSaveSettings.contacts = textCell.isChecked();
                    }
                } else if (position == privateRowPosition) {
                    if (view instanceof TextCheckCell) {
                        TextCheckCell textCell = ((TextCheckCell) view);
                        textCell.setChecked(!textCell.isChecked());
                        autoSaveSettings.privateChats = textCell.isChecked();
                    }
                } else if (position == groupRowPosition) {
                    if (view instanceof TextCheckCell) {
                        TextCheckCell textCell = ((TextCheckCell) view);
                        textCell.setChecked(!textCell.isChecked());
                        autoSaveSettings.groups = textCell.isChecked();
                    }
                } else if (position == channelRowPosition) {
                    if (view instanceof TextCheckCell) {
                        TextCheckCell textCell = ((TextCheckCell) view);
                        textCell.setChecked(!textCell.isChecked());
                        autoSaveSettings.channels = textCell.isChecked();
                    }
                }
                // Runs after every click this listener receives, so the settings are pushed back
                // even when the position matched no switch.
                MediaController.getInstance().setAutoSaveSettings(autoSaveSettings);
            }
        });
        return fragmentView;
    }

    /**
     * Binds the header as a TextCell (type 0) and each chat-kind switch as a TextCheckCell (type
     * 1).
     */
    private class AutoSavePhotosAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;

        public AutoSavePhotosAdapter(Context context) {
            this.context = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int pos = holder.getAdapterPosition();
            // The header is excluded, so only the switch rows take clicks.
            return pos == contactRowPosition || pos == privateRowPosition ||
                    pos == groupRowPosition || pos == channelRowPosition;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 for the switch rows; the header and any other position map to type 0.
            if (position == headerPosition) {
                return 0;
            } else if (position == contactRowPosition || position == privateRowPosition ||
                    position == groupRowPosition || position == channelRowPosition) {
                return 1;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0: {
                    TextCell textCell = (TextCell) holder.itemView;
                    if (position == headerPosition) {
                        textCell.setText(LocaleController.getString("AutoSavePhotos", R.string.AutoSavePhotos));
                    }
                    break;
                }
                case 1: {
                    // The checked state comes straight from the settings object; the channel row
                    // passes false as the last argument, unlike the others.
                    TextCheckCell checkCell = (TextCheckCell) holder.itemView;
                    if (position == contactRowPosition) {
                        checkCell.setTextAndCheck(LocaleController.getString("AutoDownloadContact", R.string.AutoDownloadContact), autoSaveSettings.contacts, true);
                    } else if (position == privateRowPosition) {
                        checkCell.setTextAndCheck(LocaleController.getString("AutoDownloadPrivate", R.string.AutoDownloadPrivate), autoSaveSettings.privateChats, true);
                    } else if (position == groupRowPosition) {
                        checkCell.setTextAndCheck(LocaleController.getString("AutoDownloadGroup", R.string.AutoDownloadGroup), autoSaveSettings.groups, true);
                    } else if (position == channelRowPosition) {
                        checkCell.setTextAndCheck(LocaleController.getString("AutoDownloadChannel", R.string.AutoDownloadChannel), autoSaveSettings.channels, false);
                    }
                    break;
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = new TextCell(context);
                    break;
                case 1:
                    // Switch cells get the white window background, while text cells keep their
                    // default.
                    view = new TextCheckCell(context);
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    break;
                case 2:
                    view = new SizeSliderCell(context);
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    break;
                default:
                    view = new EmptyCell(context);
                    break;
            }
            return new RecyclerListView.Holder(view);
        }
    }
}
