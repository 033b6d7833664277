/*
 * Lays out shared documents or music as sections, one per key in MediaLoadState.sectionKeys. Each
 * section is a header row with a date and item count, followed by one row per message. A one-row
 * loading section trails them while either endReachedByType flag is false. getCountForSection,
 * getSectionForPosition and getPositionInSection translate between flat adapter positions and
 * section-relative ones, and onBindViewHolder routes each row to bindRow. The row count is cached
 * in itemCount, so update must run after each load-state change, and setSharedMediaData must come
 * before any layout call; clicks go to hooks that do nothing unless overridden.
 */
package org.welnovel.ui.Adapters;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;

import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaLoadState;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.query.MediaDataController2;
import org.welnovel.ui.Cells.GraySectionCell;
import org.welnovel.ui.Cells.SharedDocumentCell;
import org.welnovel.ui.Cells.SharedLoadingCell;
import org.welnovel.ui.myviews.SectionedAdapterApi;

public class SharedDocumentsAdapter extends RecyclerView.Adapter implements SectionedAdapterApi {

    private Context context;
    private int mediaType;
    /**
     * Cached total, read by getItemCount and recomputed only in update.
     */
    private int itemCount;
    private MediaLoadState sharedMediaData;
    /**
     * Two maps of selected messages keyed by message id: index 0 for the current dialogId, index 1
     * for any other dialog.
     */
    private SparseArray<SparseArray<MessageObject>> selectedFiles;
    private boolean selectMode;
    private long dialogId;

    public SharedDocumentsAdapter(Context context, int type) {
        this.context = context;
        mediaType = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = null;
        switch (viewType) {
            case 0:
                view = new GraySectionCell(context);
                break;

            case 1:
                view = new SharedDocumentCell(context, 2, 0, false);
                break;

            // Type 2, the single row of the loading section.
            default:
                view = new SharedLoadingCell(context, null);
                break;
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    /**
     * Always returns null.
     */
    public Object getRowItem(int section, int position) {
        return null;
    }

    /**
     * Returns the date of the section's first message and the count text, or null for a section
     * outside sectionKeys; for a media type other than documents or music, both entries stay null.
     */
    public String[] getHeaderTexts(int section) {
        if (section >= 0 && section < sharedMediaData.sectionKeys.size()) {
            String[] title = new String[2];

            for (int i = 0; i < getSectionCount(); i++) {
                if (section == i) {
                    String key = sharedMediaData.sectionKeys.get(i);
                    ArrayList<MessageObject> arr = sharedMediaData.messagesBySection.get(key);
                    MessageObject messageObject = arr.get(0);
                    int count = sharedMediaData.messagesBySection.get(sharedMediaData.sectionKeys.get(i)).size();
                    if (mediaType == MediaDataController2.MEDIA_DOCUMENT) {
                        // Dates are in seconds and are widened to long before the multiply to
                        // milliseconds, so the product cannot overflow an int.
                        title[0] = LocaleController.getInstance().formatterDay.format((long) messageObject.messageOwner.date * 1000).toUpperCase();
                        // Singular text for exactly one document, plural above that.
                        title[1] = String.format(count > 1 ? LocaleController.getString("CountDocuments", R.string.CountDocuments) : LocaleController.getString("CountDocument", R.string.CountDocument), count);
                    } else if (mediaType == MediaDataController2.MEDIA_MUSIC) {
                        title[0] = LocaleController.getInstance().formatterDay.format((long) messageObject.messageOwner.date * 1000).toUpperCase();
                        title[1] = String.format(LocaleController.getString("CountMusic", R.string.CountMusic), count);
                    }
                    return title;
                }
            }
        }
        return null;
    }

    public boolean isRowSelectable(int section, int position) {
        // Row 0 of each section is its header and cannot be selected.
        return position != 0;
    }

    public void bindRow(int section, int position, RecyclerView.ViewHolder holder) {
        // Loading rows have nothing to bind.
        if (holder.getItemViewType() == 2) {
            return;
        }

        // Scans for the matching index, so a section outside 0..getSectionCount()-1 binds nothing.
        for (int i = 0; i < getSectionCount(); i++) {
            if (section == i) {
                String key = sharedMediaData.sectionKeys.get(i);
                ArrayList<MessageObject> arr = sharedMediaData.messagesBySection.get(key);
                switch (holder.getItemViewType()) {
                    case 0: {
                        MessageObject messageObject = arr.get(0);
                        int count = sharedMediaData.messagesBySection.get(sharedMediaData.sectionKeys.get(i)).size();
                        if (mediaType == MediaDataController2.MEDIA_DOCUMENT) {
                            ((GraySectionCell) holder.itemView).setText(LocaleController.getInstance().formatterDay.format((long) messageObject.messageOwner.date * 1000).toUpperCase(),
                                    String.format(count > 1 ? LocaleController.getString("CountDocuments", R.string.CountDocuments) : LocaleController.getString("CountDocument", R.string.CountDocument), count));
                        } else if (mediaType == MediaDataController2.MEDIA_MUSIC) {
                            ((GraySectionCell) holder.itemView).setText(LocaleController.getInstance().formatterDay.format((long) messageObject.messageOwner.date * 1000).toUpperCase(),
                                    String.format(LocaleController.getString("CountMusic", R.string.CountMusic), count));
                        }
                        break;
                    }

                    case 1:
                        SharedDocumentCell documentCell = (SharedDocumentCell) holder.itemView;
                        // position - 1 because position 0 is the header; position 1 is the
                        // section's first message.
                        MessageObject messageObject = arr.get(position - 1);
                        // The last argument is true for every row but the last in a section, and
                        // for the last row of the final section once endReached[0] is set.
                        documentCell.setMessageWithSelection(selectMode, messageObject, position != arr.size() || i == sharedMediaData.sectionKeys.size() - 1 && sharedMediaData.endReached[0]);
                        if (selectMode) {
                            // Checked when the message id is in the selection map for its dialog
                            // side.
                            documentCell.setChecked(selectedFiles.get(messageObject.getDialogId() == dialogId ? 0 : 1).get(messageObject.getId()) != null, false);
                        } else {
                            documentCell.setChecked(false, false);
                        }
                        // Listeners are replaced on every bind, so a recycled cell reports the
                        // message it now shows.
                        documentCell.setOnCheckClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // A check-box tap reaches onItemClick with index -1 through
                                // onCheckClick.
                                onCheckClick(position, documentCell, messageObject, -1);
                            }
                        });
                        documentCell.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                onItemClickAt(position, documentCell, messageObject, -1);
                            }
                        });
                        // In select mode the long click returns false and is not consumed.
                        documentCell.setOnLongClickListener(view -> {
                            if (!selectMode) {
                                onItemLongClick(messageObject, documentCell, -1);
                                return true;
                            } else {
                                return false;
                            }
                        });
                        break;
                }
            }
        }
    }

    /**
     * Hook with an empty body, called from onCheckClick.
     */
    public void onItemClick(int index, SharedDocumentCell cell, MessageObject message, int side) {

    }

    /** The row's checkbox was tapped; by default the same as onItemClick(-1, ...). */
    public void onCheckClick(int index, SharedDocumentCell cell, MessageObject message, int side) {
        onItemClick(-1, cell, message, side);
    }

    /**
     * Hook for taps on the row itself; empty unless overridden.
     */
    public void onItemClickAt(int index, SharedDocumentCell cell, MessageObject message, int side) {

    }

    public void onItemLongClick(MessageObject message, SharedDocumentCell cell, int side) {

    }

    public void setDialogId(long did) {
        dialogId = did;
    }

    public void setSelectMode(boolean value) {
        selectMode = value;
    }

    public void setSelectedFiles(SparseArray<SparseArray<MessageObject>> files) {
        selectedFiles = files;
    }

    /**
     * Alias of setSelectedFiles.
     */
    public void setSelectedMessages(SparseArray<SparseArray<MessageObject>> files) {
        setSelectedFiles(files);
    }

    /**
     * Alias of setSharedMediaData.
     */
    public void setLoadState(MediaLoadState data) {
        setSharedMediaData(data);
    }

    public void setSharedMediaData(MediaLoadState data) {
        sharedMediaData = data;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    @Override
    public int getItemViewType(int i) {
        // Type 0 is a header, 1 a message, and 2 the loading row past the last key.
        int section = getSectionForPosition(i);
        int position = getPositionInSection(i);

        if (section < sharedMediaData.sectionKeys.size()) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        return 2;
    }

    @Override
    public int getCountForSection(int section) {
        if (section < sharedMediaData.sectionKeys.size()) {
            // Messages plus one header row.
            return sharedMediaData.messagesBySection.get(sharedMediaData.sectionKeys.get(section)).size() + 1;
        }

        // The loading section is a single row.
        return 1;
    }

    @Override
    public int getPositionInSection(int itemPosition) {
        // Example: sections with 3 and 2 messages have 4 and 3 rows; position 5 falls in section
        // 1, and subtracting the 4 rows before it gives 1, that section's first message.
        int section = getSectionForPosition(itemPosition);
        int itemsSoFar = 0;

        for (int i = 0; i < section; i++) {
            itemsSoFar += getCountForSection(i);
        }

        return itemPosition - itemsSoFar;
    }

    @Override
    public int getSectionForPosition(int i) {
        int itemPosition = 0;

        // Returns -1 for positions outside the cached itemCount.
        if (i >= 0 && i < getItemCount()) {
            for (int j = 0; j < getSectionCount(); j++) {
                int itemCount = getCountForSection(j);
                if (i >= itemPosition && i < itemPosition + itemCount) {
                    return j;
                }

                itemPosition += itemCount;
            }
        }

        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {

        try {
            // Exceptions from binding are logged, tagged with the media type, instead of
            // propagating.
            bindRow(getSectionForPosition(i), getPositionInSection(i), viewHolder);
        } catch (Exception e) {
            FileLog.e("medialist->doc->" + mediaType, e);
        }
    }

    @Override
    public int getSectionCount() {
        int count = sharedMediaData.sectionKeys.size();

        // an extra loading section while not everything has been loaded
        if (!sharedMediaData.sectionKeys.isEmpty()) {
            if (!sharedMediaData.endReachedByType[0] || !sharedMediaData.endReachedByType[1]) {
                count += 1;
            }
        }

        return count;
    }

    /**
     * Call after every change to the load state. Example: sections of 3 and 2 messages plus the
     * loading section give 4 + 3 + 1 = 8 rows; onSectionsChanged runs after the refresh.
     */
    public void update() {
        int count = 0;
        for (int i = 0; i < getSectionCount(); i++) {
            count += getCountForSection(i);
        }
        itemCount = count;
        notifyDataSetChanged();
        onSectionsChanged();
    }

    /**
     * Empty hook, run at the end of update.
     */
    @Override
    public void onSectionsChanged() {

    }

    /**
     * Position of a section's header row; example: sections of 4 and 3 rows put the header of
     * section 1 at position 4.
     */
    @Override
    public int getPositionForSection(int section) {
        int itemPosition = 0;

        for (int j = 0; j < section; j++) {
            itemPosition += getCountForSection(j);
        }

        return itemPosition;
    }
}
