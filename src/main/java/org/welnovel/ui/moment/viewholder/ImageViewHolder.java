/*
 * Shows a moment's attached images in a MultiImageView inside a list row. inflateBody must run
 * first to create the grid. bind then compares a key string stored on the grid with one built from
 * the moment's files, and reloads the images, visibility and tap handler only when they differ.
 * Taps pass a copy of the file list to the shared listener.
 */
package org.welnovel.ui.moment.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.List;

import org.welnovel.ui.moment.componets.MultiImageView;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;

public class ImageViewHolder extends MomentViewHolder {
    public MultiImageView imageGrid;
    private String imageTag;

    public ImageViewHolder(View itemView) {
        super(itemView, 1);
    }

    // Updates the grid's tag from the file keys (or file names); returns whether the images must be rebound.
    private boolean updatePhotos(String imageTag, List<MomentFileDM> imageList, MultiImageView view) {
        // With no stored tag the images are always rebound. Each file adds its key, or the last
        // path segment of its name if the key is empty; for example, key "a" plus name "x/b.jpg"
        // with no key gives "ab.jpg".
        if (TextUtils.isEmpty(imageTag)) {
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < imageList.size(); i++) {
                String itemTag = imageList.get(i).getFileKey();
                if (TextUtils.isEmpty(itemTag)) {
                    itemTag = imageList.get(i).getFileName();
                    if (itemTag.contains("/")) {
                        itemTag = itemTag.substring(itemTag.lastIndexOf("/") + 1);
                    }
                }
                key.append(itemTag);
            }
            view.setTagValue(key.toString());
            return true;
        } else {
            StringBuilder keyKey = new StringBuilder();
            StringBuilder keyUrl = new StringBuilder();
            for (int i = 0; i < imageList.size(); i++) {
                String keyItemKey = imageList.get(i).getFileKey();
                String keyItemUrl = imageList.get(i).getFileName();
                if (keyItemUrl.contains("/")) {
                    keyItemUrl = keyItemUrl.substring(keyItemUrl.lastIndexOf("/") + 1);
                }
                keyKey.append(keyItemKey == null ? "" : keyItemKey);
                keyUrl.append(keyItemUrl);
            }
            // No file has a key, so the name-based string alone decides: an equal tag means the
            // same images are shown and nothing reloads.
            if (TextUtils.isEmpty(keyKey.toString())) {
                if (imageTag.equals(keyUrl.toString())) {
                    return false;
                } else {
                    view.setTagValue(keyUrl.toString());
                    return true;
                }
            }
            // A tag equal to the name form means the shown images have since gained keys, so only
            // the tag switches to the key form. A tag already equal to the key form falls through
            // to false.
            if (imageTag.equals(keyUrl.toString())) {
                view.setTagValue(keyKey.toString());
                return false;
            } else if (!imageTag.equals(keyKey.toString())) {
                view.setTagValue(keyKey.toString());
                return true;
            }
        }
        return false;
    }

    private void onPhotoClick(List<MomentFileDM> imageList, View view, int index) {
        if (listener != null) {
            // The view argument is unused; the grid's own image views go to the listener with the
            // copied list.
            ArrayList<MomentFileDM> photos = new ArrayList<>(imageList);
            listener.onImagesClicked(imageGrid.getImageViews(), photos, index);
        }
    }

    @Override
    public void inflateBody(int viewType, ViewStub stub) {
        if (stub != null) {
            stub.setLayoutResource(R.layout.viewstub_imgbody);
            View view = stub.inflate();
            this.imageGrid = view.findViewById(R.id.multiImageView);
        } else {
            throw new IllegalArgumentException("viewStub is null...");
        }
    }

    @Override
    public void bind(MomentDM moment) {
        // The tag lives on the grid, so it survives rebinding this holder and lets an unchanged
        // image set skip reloading. An empty file list yields an empty key, which hides the grid.
        String imageTag = this.imageGrid.getTagValue();
        List<MomentFileDM> imageList = moment.getFiles();
        if (updatePhotos(imageTag, imageList, this.imageGrid)) {
            boolean hasImages = imageList.size() > 0;
            this.imageGrid.setVisibility(hasImages ? View.VISIBLE : View.GONE);
            if (hasImages) {
                this.imageGrid.setImageList(imageList);
                // This handler is replaced only on a rebind; when updatePhotos returns false, the
                // earlier handler, holding a list with the same key, stays.
                this.imageGrid.setOnItemClickListener((view, index) -> onPhotoClick(imageList, view, index));
            }
        }
    }

    public String getImageTag() {
        return imageTag;
    }

    public void setImageTag(String imageTag) {
        this.imageTag = imageTag;
    }
}
