/*
 * Lays out up to four moment images as thumbnails inside a 71 by 71 cell and loads each one
 * through Glide. setImages is the entry point: it stores the list, clears any earlier image views
 * and calls layoutImages, which picks an arrangement by list size and hands each new ImageView to
 * loadImage. Each image uses its primary URL, or its fallback URL when the primary is empty.
 * Layout reads the images field by index, so that field must hold the list being laid out, which
 * setImages ensures by assigning it first.
 */
package org.welnovel.ui.moment.componets;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import hppz.izmzo.tezssysh.R;

import java.util.ArrayList;
import java.util.List;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.model.MomentImage;

public class ImageGridLayout extends FrameLayout {

    /**
     * Read by index during layout, so it must have at least as many entries as the branch chosen
     * for the list passed in.
     */
    public List<MomentImage> images;

    public ImageGridLayout(@NonNull Context context) {
        super(context);
        if (null == images) {
            images = new ArrayList<>();
        }
    }

    private void layoutImages(List<MomentImage> imgUrls) {

        if (null == imgUrls && (imgUrls.size() == 0)) {
            return;
        }

        // A single image fills the whole 71 by 71 cell.
        if (imgUrls.size() == 1) {
            ImageView imageView = new ImageView(getContext());
            addView(imageView, LayoutHelper.createFrame(71, 71));
            loadImage(imageView,
                    TextUtils.isEmpty(images.get(0).getPrimaryUrl()) ? images.get(0).getFallbackUrl() : images.get(0).getPrimaryUrl(),
                    71,
                    71);
        } else if (imgUrls.size() == 2) {
            for (int i = 0; i < imgUrls.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                // Two half-width images 35 wide sit at offsets 0 and 36 (36 * i), leaving a 1-unit
                // gap and ending at 71.
                addView(imageView, LayoutHelper.createFrame(35, 71, Gravity.LEFT, 36 * i, 0, 0, 0));
                loadImage(imageView,
                        TextUtils.isEmpty(images.get(i).getPrimaryUrl()) ? images.get(i).getFallbackUrl() : images.get(i).getPrimaryUrl(),
                        35,
                        71);
            }
        } else if (imgUrls.size() == 3) {
            for (int i = 0; i < imgUrls.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                String imgUrl = TextUtils.isEmpty(images.get(i).getPrimaryUrl()) ? images.get(i).getFallbackUrl() : images.get(i).getPrimaryUrl();
                // The first image takes the left column at full height, and the next two are
                // stacked squares in the right column.
                if (i == 0) {
                    this.addView(imageView, LayoutHelper.createFrame(35, 71));
                    loadImage(imageView, imgUrl, 35, 71);
                } else if (i == 1) {
                    this.addView(imageView, LayoutHelper.createFrame(35,
                            35,
                            Gravity.LEFT,
                            36,
                            0,
                            0,
                            0));
                    loadImage(imageView, imgUrl, 35, 35);
                } else if (i == 2) {
                    // Top offset 36 puts the third image under the second, so 35 + 1 + 35 fills
                    // the 71 height.
                    this.addView(imageView, LayoutHelper.createFrame(35,
                            35,
                            Gravity.LEFT,
                            36,
                            36,
                            0,
                            0));
                    loadImage(imageView, imgUrl, 35, 35);
                }
            }
        } else if (imgUrls.size() >= 4) {
            // Only the first four images are shown, however many the list holds; i % 2 picks the
            // column and i / 2 the row, so i = 0..3 land at (0,0), (36,0), (0,36) and (36,36).
            for (int i = 0; i < 4; i++) {
                ImageView imageView = new ImageView(getContext());
                addView(imageView,
                        LayoutHelper.createFrame(35,
                                35,
                                Gravity.LEFT,
                                36 * (i % 2),
                                36 * (i / 2),
                                0,
                                0));
                loadImage(imageView,
                        TextUtils.isEmpty(images.get(i).getPrimaryUrl()) ? images.get(i).getFallbackUrl() : images.get(i).getPrimaryUrl(),
                        35,
                        35);
            }
        }
    }

    /**
     * Center-crops into a request sized from the same width and height as the view's frame, shows
     * the nophotos drawable until the image arrives, and caches with DiskCacheStrategy.ALL.
     */
    private void loadImage(ImageView imageView, String imgUrl, int width, int height) {
        Glide.with(getContext()).load(imgUrl)
                .apply(new RequestOptions().centerCrop()
                        .placeholder(R.drawable.nophotos)
                        .override(AndroidUtilities.dp(width), AndroidUtilities.dp(height))
                        .diskCacheStrategy(DiskCacheStrategy.ALL))
                .into(imageView);
    }

    /**
     * Throws on null. The old image views are removed first, so a grid given a new list (a reused
     * row) shows only the new images.
     */
    public void setImages(List<MomentImage> imgUrls) throws IllegalArgumentException {
        if (null == imgUrls) {
            throw new IllegalArgumentException("image url list is null...");
        }
        // Assigned before layout because layoutImages reads the images field rather than its
        // argument when it builds each URL.
        images = imgUrls;
        removeAllViews();
        layoutImages(imgUrls);
    }
}
