/*
 * Shows and edits the auto-download settings for one media category on one network type.
 * onFragmentCreate picks the current and editable presets and the preference key from netType,
 * then lays out the row indices. createView builds the action bar and the list, and the adapter's
 * constructor turns fileType into the bit that every switch row tests and flips. Switch rows read
 * their state from currentPreset's mask, write changes into editedPreset, store editedPreset's
 * string form under presetKey and call applyPresets. The slider row does the same for the size
 * limit. onFragmentCreate has to run before createView, because the adapter reads the row indices
 * and presets it sets.
 */
package org.welnovel.ui.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.potato.messenger.R;

import org.welnovel.messenger.DownloadController;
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

public class AutoDownloadSettingsFragment extends BaseFragment {

    private AutoDownloadAdapter adapter;
    private RecyclerListView listView;
    private LinearLayoutManager layoutManager;

    /**
     * Row indices start at -1 so that a row that is not laid out never equals a real adapter
     * position; sizeRowPosition and sliderRowPosition stay -1 for images.
     */
    private int headerPosition = -1;
    private int contactRowPosition = -1;
    private int privateRowPosition = -1;
    private int groupRowPosition = -1;
    private int channelRowPosition = -1;
    private int sizeRowPosition = -1;
    private int sliderRowPosition = -1;
    private int rowCount = -1;

    /**
     * fileType picks the category: 0 images, 1 videos, 2 documents, as the title and header texts
     * show. Any other value gets bit 8 but an empty title.
     */
    private int fileType;
    /**
     * netType 0 selects the mobile preset, 1 the Wi-Fi preset, and any other value the roaming
     * preset.
     */
    private int netType;
    private String presetKey;
    private String currentPresetKey;
    /**
     * currentPreset supplies what the rows display; editedPreset is the one the click and slider
     * handlers change and persist.
     */
    private DownloadController.Preset currentPreset;
    private DownloadController.Preset editedPreset;
    /**
     * Single-bit flag for the category, set in the adapter constructor to 1, 4 or 8; the mask
     * slots are tested through it and the sizes index is derived from it.
     */
    private int autoDownloadMask;
    /**
     * Last bound slider cell, read back by the slider's onSizeChanged; it stays null until the
     * slider row has been bound.
     */
    SizeSliderCell sizeSliderCell;

    private static final int VIEW_TYPE_SWITCH = 1;

    public AutoDownloadSettingsFragment(int net, int type) {
        super();
        netType = net;
        fileType = type;
    }

    /**
     * Hands out consecutive indices in display order. For videos (fileType 1) the rows are header
     * 0, contact 1, private 2, group 3, channel 4, size label 5 and slider 6, so rowCount is 7.
     * For images the two size rows are skipped and rowCount is 5.
     */
    private void assignRowPositions() {
        rowCount = 0;
        headerPosition = rowCount++;
        contactRowPosition = rowCount++;
        privateRowPosition = rowCount++;
        groupRowPosition = rowCount++;
        channelRowPosition = rowCount++;
        if (fileType != 0) {
            sizeRowPosition = rowCount++;
            sliderRowPosition = rowCount++;
        }
    }

    @Override
    public boolean onFragmentCreate() {
        // Each branch pairs the preset in force for that network with the controller's editable
        // preset field and the preference key its edits are saved under.
        if (netType == 0) {
            currentPreset = getDownloadController().getCurrentMobilePreset();
            editedPreset = getDownloadController().mobilePreset;
            presetKey = "mobilePreset";
            currentPresetKey = "currentMobilePreset";
        } else if (netType == 1) {
            currentPreset = getDownloadController().getCurrentWiFiPreset();
            editedPreset = getDownloadController().wifiPreset;
            presetKey = "wifiPreset";
            currentPresetKey = "currentWifiPreset";
        } else {
            currentPreset = getDownloadController().getCurrentRoamingPreset();
            editedPreset = getDownloadController().roamingPreset;
            presetKey = "roamingPreset";
            currentPresetKey = "currentRoamingPreset";
        }
        // Row indices must exist before createView builds the adapter, since getItemCount returns
        // rowCount.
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
        String type = null;
        // The title follows fileType; an unknown type leaves the title empty.
        switch (fileType) {
            case 0:
                type = LocaleController.getString("Images", R.string.Images);
                break;
            case 1:
                type = LocaleController.getString("Videos", R.string.Videos);
                break;
            case 2:
                type = LocaleController.getString("MediaDocument", R.string.MediaDocument);
                break;
            default:
                type = "";
        }
        actionBar.setTitle(type);
        actionBar.setAllowOverlayTitle(true);
        actionBar.applyDefaultStyle();
        actionBar.setActionBarMenuListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is handled as the back press and closes the fragment.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        // Built before the list so it can be attached below; its constructor also sets
        // autoDownloadMask, which every bind relies on.
        adapter = new AutoDownloadAdapter(context);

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
                // Switch rows handle clicks through their own listeners set in onBindViewHolder.
            }
        });
        return fragmentView;
    }

    /**
     * Maps row indices to cells: type 0 is plain text for the header and size label,
     * VIEW_TYPE_SWITCH is used for the four chat-kind switches, and 2 for the size slider.
     */
    private class AutoDownloadAdapter extends RecyclerListView.SelectionAdapter {
        private Context context;
        private SharedPreferences.Editor editor;

        public AutoDownloadAdapter(Context ctx) {
            // One editor is taken from the account's main settings and reused by every handler;
            // each change ends in apply(), which writes asynchronously.
            editor = getAccountInstance().getMainSettings().edit();
            context = ctx;
            // Images use bit 1, videos bit 4, and anything else bit 8.
            if (fileType == 0) {
                autoDownloadMask = 1;
            } else if (fileType == 1) {
                autoDownloadMask = 4;
            } else {
                autoDownloadMask = 8;
            }
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int pos = holder.getAdapterPosition();
            // Only the switches and the slider react to touch; for images sliderRowPosition is -1
            // and matches no position.
            return pos == contactRowPosition || pos == privateRowPosition || pos == groupRowPosition ||
                    pos == channelRowPosition || pos == sliderRowPosition;
        }

        @Override
        public int getItemCount() {
            return rowCount;
        }

        @Override
        public int getItemViewType(int position) {
            // The header and the size label share type 0, so both bind as TextCell; unmatched
            // positions also fall back to 0.
            if (position == headerPosition || position == sizeRowPosition) {
                return 0;
            } else if (position == contactRowPosition || position == privateRowPosition || position == groupRowPosition || position == channelRowPosition) {
                return VIEW_TYPE_SWITCH;
            } else if (position == sliderRowPosition) {
                return 2;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0: {
                    TextCell textCell = (TextCell) holder.itemView;
                    if (position == headerPosition) {
                        // Header text follows fileType; no branch sets it for other values.
                        if (fileType == 0) {
                            textCell.setText(LocaleController.getString("AutoDownImage", R.string.AutoDownImage));
                        } else if (fileType == 1) {
                            textCell.setText(LocaleController.getString("AutoDownGifVideo", R.string.AutoDownGifVideo));
                        } else if (fileType == 2) {
                            textCell.setText(LocaleController.getString("AutoDownFile", R.string.AutoDownFile));
                        }
                    } else if (position == sizeRowPosition) {
                        textCell.setText(LocaleController.getString("AutoDownSize", R.string.AutoDownSize));
                    }
                    break;
                }
                case VIEW_TYPE_SWITCH: {
                    final TextCheckCell checkCell = (TextCheckCell) holder.itemView;
                    if (position == contactRowPosition) {
                        // Mask slot 0 holds the contact bits, 1 private chats, 2 groups and 3
                        // channels. A row shows as checked when its slot has autoDownloadMask set.
                        checkCell.setTextAndCheck(LocaleController.getString("AutoDownloadContact", R.string.AutoDownloadContact), (currentPreset.mask[0] & autoDownloadMask) != 0, true);
                        checkCell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The cell is flipped first, and its new state decides whether the
                                // bit is set or cleared. For videos with mask[0] = 5, unchecking
                                // gives 5 & ~4 = 1 and checking again gives 1 | 4 = 5. The whole
                                // edited preset is then serialised under presetKey, and the
                                // controller re-applies its presets.
                                checkCell.setChecked(!checkCell.isChecked());
                                if (checkCell.isChecked()) {
                                    editedPreset.mask[0] |= autoDownloadMask;
                                } else {
                                    editedPreset.mask[0] &= ~autoDownloadMask;
                                }
                                editor.putString(presetKey, editedPreset.toString());
                                editor.apply();
                                getDownloadController().applyPresets();
                            }
                        });
                    } else if (position == privateRowPosition) {
                        checkCell.setTextAndCheck(LocaleController.getString("AutoDownloadPrivate", R.string.AutoDownloadPrivate), (currentPreset.mask[1] & autoDownloadMask) != 0, true);
                        // Same flow as the contact row, on slot 1.
                        checkCell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkCell.setChecked(!checkCell.isChecked());
                                if (checkCell.isChecked()) {
                                    editedPreset.mask[1] |= autoDownloadMask;
                                } else {
                                    editedPreset.mask[1] &= ~autoDownloadMask;
                                }
                                editor.putString(presetKey, editedPreset.toString());
                                editor.apply();
                                getDownloadController().applyPresets();
                            }
                        });
                    } else if (position == groupRowPosition) {
                        checkCell.setTextAndCheck(LocaleController.getString("AutoDownloadGroup", R.string.AutoDownloadGroup), (currentPreset.mask[2] & autoDownloadMask) != 0, true);
                        // Same flow on slot 2.
                        checkCell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkCell.setChecked(!checkCell.isChecked());
                                if (checkCell.isChecked()) {
                                    editedPreset.mask[2] |= autoDownloadMask;
                                } else {
                                    editedPreset.mask[2] &= ~autoDownloadMask;
                                }
                                editor.putString(presetKey, editedPreset.toString());
                                editor.apply();
                                getDownloadController().applyPresets();
                            }
                        });
                    } else if (position == channelRowPosition) {
                        checkCell.setTextAndCheck(LocaleController.getString("AutoDownloadChannel", R.string.AutoDownloadChannel), (currentPreset.mask[3] & autoDownloadMask) != 0, false);
                        // Same flow on slot 3; this row passes false as the last setTextAndCheck
                        // argument, unlike the three above.
                        checkCell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                checkCell.setChecked(!checkCell.isChecked());
                                if (checkCell.isChecked()) {
                                    editedPreset.mask[3] |= autoDownloadMask;
                                } else {
                                    editedPreset.mask[3] &= ~autoDownloadMask;
                                }
                                editor.putString(presetKey, editedPreset.toString());
                                editor.apply();
                                getDownloadController().applyPresets();
                            }
                        });
                    }
                    break;
                }
                case 2:
                    // The cell is kept in the field so onSizeChanged can read the value back. The
                    // size shown comes from currentPreset at the index that typeToIndex derives
                    // from the category bit.
                    sizeSliderCell = (SizeSliderCell) holder.itemView;
                    int typeIndex = DownloadController.typeToIndex(autoDownloadMask);
                    sizeSliderCell.setSize(currentPreset.sizes[typeIndex]);
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case 0:
                    view = new TextCell(context);
                    break;
                case VIEW_TYPE_SWITCH:
                    view = new TextCheckCell(context);
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    break;
                case 2:
                    // Anonymous slider subclass. Each size change writes the slider's value, cast
                    // to int, into editedPreset.sizes at the category's index, saves the preset
                    // and re-applies presets. The null check skips changes that arrive before the
                    // row has been bound.
                    view = new SizeSliderCell(context) {
                        @Override
                        protected void onSizeChanged(int i) {
                            if (sizeSliderCell != null) {
                                int typeIndex = DownloadController.typeToIndex(autoDownloadMask);
                                editedPreset.sizes[typeIndex] = (int) sizeSliderCell.getSize();
                                editor.putString(presetKey, editedPreset.toString());
                                editor.apply();
                                getDownloadController().applyPresets();
                            }
                        }
                    };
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
