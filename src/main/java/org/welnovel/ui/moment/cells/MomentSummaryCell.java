/*
 * Shows a summary of a status moment: a one-line title above a row holding a 60dp thumbnail and
 * one line of text. bindMoment fills both texts for flags 4 and 8 and picks the thumbnail. Flag 4
 * uses an emoji image found in the text. Flag 8 uses the first file's thumbnail, which loadPhoto
 * downloads and applyLoadedPhoto applies only if the view's image key still matches the file.
 */
package org.welnovel.ui.moment.cells;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;

import app.potato.messenger.R;

import java.io.File;

import kotlin.Unit;

import org.welnovel.messenger.EmojiUtils;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Adapters.ThemeTextStyler;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;

public class MomentSummaryCell extends LinearLayout {

    private final TextView titleText;
    private final BackupImageView thumbnailImage;
    private final TextView contentText;

    public MomentSummaryCell(Context context) {
        super(context);

        setOrientation(VERTICAL);
        titleText = new TextView(context);
        addView(titleText, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT, 0, 0, 0, 7));
        titleText.setMaxLines(1);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px26));
        titleText.setTextColor(Theme2.getColor("moment_contentTextColor"));

        LinearLayout holderLayout = new LinearLayout(context);
        holderLayout.setOrientation(HORIZONTAL);
        addView(holderLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        thumbnailImage = new BackupImageView(context);
        holderLayout.addView(thumbnailImage, LayoutHelper.createFrame(60, 60, Gravity.LEFT, 0, 0, 10, 0));

        contentText = new TextView(context);
        holderLayout.addView(contentText, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentText.setMaxLines(1);
        // Style is 0, the size is the px26 dimension, and the color comes from the
        // moment_contentTextColor theme key.
        ThemeTextStyler.applyTextStyle(contentText,
                0,
                context.getResources().getDimension(R.dimen.px26),
                "moment_contentTextColor");
    }

    /**
     * Title and text are shown only when the trimmed text is non-empty. For flags other than 4 and
     * 8 the texts keep their earlier values, and only the thumbnail is hidden.
     */
    public void bindMoment(MomentDM moment) {
        String content = moment.getText().trim();
        if(!TextUtils.isEmpty(content)){
            contentText.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
        }else{
            contentText.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
        }
        if(moment.getFlags()==4||moment.getFlags()==8){
            // For example, "Status:happy" gives the title "Status:", and the title keeps its
            // colon. With no colon, the title is hidden.
            if(content.contains(":")){
                String customContent = content.substring(0, content.indexOf(":")+1);
                titleText.setText(customContent);
            }else{
                titleText.setVisibility(View.GONE);
            }
            // Flag 4 keeps only the last space-separated word. For example, "feeling so happy"
            // becomes "happy".
            if (content.contains(" ")&&moment.getFlags()==4) {
                content = content.substring(content.lastIndexOf(" ") + 1);
            }
            // Flag 8 shows only what follows the first colon. For example, "Status:happy" shows
            // "happy" under the title "Status:".
            if(moment.getFlags()==8){
                if (content.contains(":")) {
                    content = content.substring(content.indexOf(":") + 1);
                }
            }
            contentText.setText(content);
        }
        // Hidden first, so each branch below shows it only when it finds an image.
        this.thumbnailImage.setVisibility(View.GONE);
        // This condition reduces to flags == 4. The emoji is taken from the full trimmed text.
        if(moment.getFlags() == 4 && moment.getFlags() != 8){
            EmojiUtils.ImageLocation location = EmojiUtils.getEmojiImageLocation(
                    EmojiUtils.extractEmoji(moment.getText().trim()));
            if(location!=null){
                this.thumbnailImage.setVisibility(View.VISIBLE);
                this.thumbnailImage.setImageLocation(location);
            }else{
                this.thumbnailImage.setVisibility(View.GONE);
            }
        }
        if(moment.getFlags() == 8 && moment.getFlags() != 4){
            if(moment.getFiles().size()>0&&moment.getFiles().get(0)!=null){
                MomentFileDM file = moment.getFiles().get(0);
                BackupImageView imageView = thumbnailImage;
                if(!TextUtils.isEmpty(file.getThumbnailFileKey())){
                    // If the view already holds this thumbnail key, it is shown without a
                    // download. Otherwise the key is stored before loadPhoto, so the result can be
                    // matched against it.
                    if (!TextUtils.isEmpty(imageView.getImageKey()) && StringUtils.equals(imageView.getImageKey(), file.getThumbnailFileKey())) {
                        thumbnailImage.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setImageKey(file.getThumbnailFileKey());
                        loadPhoto(file, imageView);
                    }
                }else{
                    thumbnailImage.setVisibility(View.GONE);
                }
            }else{
                thumbnailImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Downloads through the selected account's controller. Errors and progress are ignored.
     */
    private void loadPhoto(MomentFileDM file, BackupImageView imageView) {
        MomentsProtoController controller = MomentsProtoController.Companion.getInstance(UserConfig.selectedAccount);
        controller.downloadFile(file, file2 -> {
            return applyLoadedPhoto(imageView, file2);
        }, throwable -> null, progress -> null, 1);
    }

    /**
     * The file name up to its first dot must equal the view's current image key. For example,
     * "k42.jpg" matches "k42". A download for an earlier key is dropped. The image mode comes from
     * AppConfig's compact setting, and null is returned as the Unit result the callback expects.
     */
    private Unit applyLoadedPhoto(BackupImageView imageView, File file) {
        if (file.getName().substring(0, file.getName().indexOf(".")).equals(imageView.getImageKey())) {
            if (AppConfig.instance.isCompactMode()) {
                imageView.getImageReceiver().setImageMode(1);
            } else {
                imageView.getImageReceiver().setImageMode(3);
            }
            imageView.setImage(file.getPath(), "", null);
            thumbnailImage.setVisibility(View.VISIBLE);
        }
        return null;
    }
}
