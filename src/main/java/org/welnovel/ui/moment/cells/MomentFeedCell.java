/*
 * Renders one row of a moments feed. It has an optional year header, a left column with a date and
 * location, and a content area. setContentType switches that area among plain text, a URL preview,
 * media with a short caption and count, and a status detail with a thumbnail. setContentType only
 * toggles visibility while the setters (setContentText, setPhotos, setUrlPreview, bindMoment and
 * others) fill in data, so a row needs both. Taps on the content area and on media go to a
 * MomentCellDelegate; the Delegate overload of setDelegate builds one over the album callbacks.
 * Images download through MomentsProtoController for the selected account, and stored keys let
 * late results be ignored.
 */
package org.welnovel.ui.moment.cells;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.blankj.utilcode.util.StringUtils;

import app.potato.messenger.R;

import java.io.File;
import java.util.List;

import kotlin.Unit;

import org.welnovel.messenger.EmojiUtils;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.messenger.ImageReceiver;
import androidx.annotation.Nullable;
import java.util.ArrayList;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.componets.EmojiTextView;
import org.welnovel.ui.moment.view.MomentTextView;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;
import org.welnovel.ui.moment.view.likeView.MomentMediaLayout;

public class MomentFeedCell extends LinearLayout {

    private Context context;
    private final TextView yearView;
    private final MomentTextView dateView;
    private final EmojiTextView contentText;
    private final ConstraintLayout urlLayout;
    private final FrameLayout photoContainer;
    private final MomentMediaLayout likeView;
    private final TextView photoCountText;
    private final EmojiTextView shortContentText;
    private final FrameLayout contentContainer;
    private final LinearLayout detailLayout;
    private final TextView statusLabel;
    private final BackupImageView thumbnailImage;
    private final TextView detailText;
    private TextView locationView;
    private TextView timeText;
    /**
     * Set only through setTag(String) and returned by the getTag override. It is kept apart from
     * View's own Object tag.
     */
    private String tag;
    /** Key of the URL preview image last requested, so a late download for an earlier bind is dropped. */
    private String urlPreviewKey;

    private MomentCellDelegate delegate;
    /** The files setPhotos last showed, for the album's picture taps. */
    private List<MomentFileDM> photos = new ArrayList<>();

    public MomentFeedCell(@NonNull Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);

        yearView = new TextView(this.context);
        yearView.setTextSize(24);
        yearView.setTextColor(Theme2.getColor("moment_blackTextColor"));
        addView(yearView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 15, 0, 0, 0));
        // Hidden until setYearVisible(true) is called.
        yearView.setVisibility(View.GONE);

        FrameLayout rootView = new FrameLayout(context);
        addView(rootView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout dateLayout = new FrameLayout(context);
        // The date column fills the row height with 10dp top and bottom margins. contentContainer
        // sits beside it, starting 92dp from the left.
        rootView.addView(dateLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 0, 10, 0, 10));

        dateView = new MomentTextView(context);
        dateLayout.addView(dateView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT, 15, 0, 5, 0));
        dateView.setGravity(Gravity.CENTER);
        dateView.setTextColor(Theme2.getColor("moment_blackTextColor"));
        dateView.setTextSize(12);

        locationView = new TextView(context);
        // The 30dp top margin places the location under the date. Its width is capped at 70dp, and
        // longer text ends in an ellipsis.
        dateLayout.addView(locationView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT, 15, 30, 0, 0));
        locationView.setTextSize(10);
        locationView.setSingleLine();
        locationView.setEllipsize(TextUtils.TruncateAt.END);
        locationView.setMaxWidth(AndroidUtilities.dpToPx(70));
        locationView.setTextColor(Theme2.getColor(Theme2.key_locationText));

        contentContainer = new FrameLayout(context);
        rootView.addView(contentContainer, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT, 92, 10, 11, 10));

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(VERTICAL);
        contentContainer.addView(textLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT, 0, 0, 5, 0));

        contentText = new EmojiTextView(context);
        textLayout.addView(contentText, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT, 0, 0, 5, 0));
        contentText.setGravity(Gravity.CENTER_VERTICAL);
        contentText.setTextColor(Theme2.getColor("moment_contentTextColor"));
        // Limited to two lines, which is why setContentText turns line breaks into spaces before
        // setting text here.
        contentText.setMaxLines(2);
        contentText.setMinHeight(AndroidUtilities.dp(25));
        contentText.setPadding(0, AndroidUtilities.dp(2), 0, AndroidUtilities.dp(2));
        contentText.setTextSize(15);
        contentText.setEllipsize(TextUtils.TruncateAt.END);
        contentText.setMaxEms(50);
        contentText.setBackgroundDrawable(Theme2.createRoundRectDrawable(0, Theme2.getColor("moment_albumBackgroundGray")));

        // Inflated with no parent, so its layout params come only from the addView call below.
        urlLayout = (ConstraintLayout) LayoutInflater.from(context).inflate(R.layout.viewstub_urlbody_list, null);
        urlLayout.setBackgroundColor(Theme2.getColor("moment_albumBackgroundGray"));
        urlLayout.setVisibility(View.GONE);
        textLayout.addView(urlLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT, 0, 0, 5, 0));

        photoContainer = new FrameLayout(context);
        // photoContainer and detailLayout overlap textLayout inside the same FrameLayout.
        // setContentType decides which of them carries visible content for each type.
        contentContainer.addView(photoContainer, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        likeView = new MomentMediaLayout(context);
        photoContainer.addView(likeView, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));

        shortContentText = new EmojiTextView(context);
        // The caption starts 87dp from the left, beside the media view, which is centered
        // vertically at the left edge.
        photoContainer.addView(shortContentText, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.LEFT, 87, 2, 0, 0));
        shortContentText.setMaxLines(3);
        shortContentText.setTextColor(Theme2.getColor("moment_contentTextColor"));
        shortContentText.setEllipsize(TextUtils.TruncateAt.END);
        shortContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px26));

        photoCountText = new TextView(context);
        photoContainer.addView(photoCountText, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT, 87, 0, 0, 2));
        photoCountText.setMaxLines(1);
        photoCountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px22));
        photoCountText.setTextColor(Theme2.getColor("moment_contentTextColorGray"));

        detailLayout = new LinearLayout(context);
        detailLayout.setOrientation(VERTICAL);
        contentContainer.addView(detailLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        statusLabel = new TextView(context);
        detailLayout.addView(statusLabel, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT, 0, 0, 0, 7));
        statusLabel.setMaxLines(1);
        statusLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px26));
        statusLabel.setTextColor(Theme2.getColor("moment_contentTextColor"));

        LinearLayout holderLayout = new LinearLayout(context);
        holderLayout.setOrientation(HORIZONTAL);
        detailLayout.addView(holderLayout, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        thumbnailImage = new BackupImageView(context);
        holderLayout.addView(thumbnailImage, LayoutHelper.createFrame(60, 60, Gravity.LEFT, 0, 0, 10, 0));

        detailText = new TextView(context);
        holderLayout.addView(detailText, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        detailText.setMaxLines(3);
        detailText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.px26));
        detailText.setTextColor(Theme2.getColor("moment_contentTextColor"));

        timeText = new TextView(context);
        // timeText lives in photoContainer at the bottom right and starts hidden.
        photoContainer.addView(timeText, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT, 0, 0, 2, 0));
        timeText.setMaxLines(1);
        timeText.setTextSize(10);
        // Media taps arrive as an index and a string. onLikeReply turns the index into an image
        // view for the delegate.
        likeView.setListener((index, flags) -> onLikeReply(index, flags));
        timeText.setTextColor(0xffa8a8a8);
        timeText.setVisibility(View.GONE);
        contentContainer.setOnClickListener(this::onFrameClick);
    }

    /**
     * The sentinel from getNoIndex means no particular image, so a null view is passed. Any other
     * index picks that image view from likeView. This path reads delegate without checking it, so
     * setDelegate must be called before any media tap can arrive.
     */
    private void onLikeReply(int index, String flags){
        if(index == MomentMediaLayout.getNoIndex()){
            delegate.onReplyClick(null, flags);
        }else{
            delegate.onReplyClick(likeView.getImageViews().get(index), flags);
        }
    }

    private void onFrameClick(View v) {
        if(delegate!=null){
            delegate.onContentClick();
        }
    }

    /**
     * Collapsing and expanding only change the caption's line cap, between 1 and the 3 set at
     * construction.
     */
    public void collapseContent(){
        if(shortContentText!=null){
            shortContentText.setMaxLines(1);
        }
    }

    public void expandContent(){
        if(shortContentText!=null){
            shortContentText.setMaxLines(3);
        }
    }

    /**
     * Shows count exactly as given; the caller supplies the formatted text.
     */
    public void setPhotoCount(String count, int size) {
        photoCountText.setText(count);
    }

    public void setContent(SpannableStringBuilder ssb) {
        // The literal "==" stands for no date, so the date view gets empty text instead. Any other
        // builder is shown as is.
        if(ssb.toString().equals("==")){
            dateView.setSpannedText(new SpannableStringBuilder(""));
        }else{
            dateView.setSpannedText(ssb);
        }
        dateView.refreshText();
    }

    /**
     * setLocation reads this visibility, so call setDateVisible before setLocation for the
     * location to follow it.
     */
    public void setDateVisible(boolean visible) {
        dateView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface MomentCellDelegate {
        void onContentClick();
        void onReplyClick(BackupImageView view, String flags);
    }

    /**
     * Replaces any earlier delegate, including the adapter built by the Delegate overload.
     */
    public void setDelegate(MomentCellDelegate delegate) {
        this.delegate = delegate;
    }

    /** The album's form of the row's callbacks: a tap on the row, or on one of the pictures setPhotos shows. */
    public interface Delegate {
        void onMomentClicked();
        void onAudioClicked();
        void onContentClicked(MomentDM moment);
        void onPhotoClicked(@Nullable List<MomentFileDM> files, MomentFileDM file, ImageReceiver receiver);
        void onMusicClicked(MomentDM moment);
        void onOpenGoogleMap();
    }

    /**
     * Wraps the album Delegate in a MomentCellDelegate. A content tap becomes onMomentClicked, and
     * a media tap is matched to a file in photos and reported through onPhotoClicked. No other
     * Delegate method is called through this adapter.
     */
    public void setDelegate(Delegate albumDelegate) {
        setDelegate(new MomentCellDelegate() {
            @Override
            public void onContentClick() {
                albumDelegate.onMomentClicked();
            }

            @Override
            public void onReplyClick(BackupImageView view, String fileKey) {
                MomentFileDM tapped = null;
                // The loop does not stop at the first match, so with duplicate keys the last match
                // wins. For example, keys [a, b, a] and key "a" pick the third file. With no
                // match, tapped stays null. photos is read at tap time, so the loop sees the
                // latest setPhotos list.
                for (MomentFileDM file : photos) {
                    if (file.getFileKey() != null && file.getFileKey().equals(fileKey)) {
                        tapped = file;
                    }
                }
                // The whole list goes along with the tapped file. A null view, from the no-index
                // sentinel, gives a null receiver.
                albumDelegate.onPhotoClicked(photos, tapped, view != null ? view.getImageReceiver() : null);
            }
        });
    }

    /**
     * Fills the URL preview. The content text is set right away, and the image is fetched through
     * loadFile with the image URL as key and the URL plus ".png" as file name.
     */
    public void setUrlPreview(String title, String content, String urlImage, OnClickListener onClickListener) {

        BackupImageView urlIv = urlLayout.findViewById(R.id.urlImageIv);
        urlIv.setRoundRadius(AndroidUtilities.dp(6));
        TextView contentTv = urlLayout.findViewById(R.id.urlContentTv);
        urlLayout.setOnClickListener(onClickListener);
        // step1 首先下载网络中的图片
        MomentFileDM fileDM = new MomentFileDM();
        fileDM.setFileKey(urlImage);
        fileDM.setFileName(urlImage + ".png");
        // Recorded before loadFile is called, so the check inside its callback compares against
        // the key of the latest call.
        urlPreviewKey = fileDM.getFileKey();

        contentTv.setText(content);
        contentTv.setTextColor(Theme2.getColor("moment_contentTextColor"));
        // The file name always has ".png" appended, so only an empty or null urlImage sends this
        // call to the placeholder branch.
        if(!TextUtils.isEmpty(fileDM.getFileKey()) && !TextUtils.isEmpty(fileDM.getFileName())){
            MomentsProtoController controller = MomentsProtoController.Companion.getInstance(UserConfig.selectedAccount);
            controller.loadFile(fileDM, file -> {
                // Only applied while the cell is still bound to this preview key.
                if (TextUtils.equals(urlPreviewKey, fileDM.getFileKey())) {
                    urlIv.setImage(file.getPath(), "100_100", null);
                }
                return null;
            }, throwable -> {
                throwable.printStackTrace();
                return null;
            }, progress -> null, 0, true);
        }else{
            // urlPreviewKey has already changed to the new empty key, so a pending download for an
            // earlier non-empty key cannot replace this placeholder.
            urlIv.setImageResource(R.drawable.img_url_empty);
        }
    }

    /**
     * The location is shown only when it is non-empty and the date is visible. In every other case
     * it is hidden.
     */
    public void setLocation(String location) {
        if(!TextUtils.isEmpty(location)){
            if(dateView.getVisibility()==View.VISIBLE){
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(location);
            }else{
                locationView.setVisibility(View.GONE);
            }
        }else{
            locationView.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the detail block for status moments with flags 4 and 8. The text and label are shown
     * only when the trimmed text is non-empty. For other flags the texts keep their earlier
     * values, and only the thumbnail is hidden.
     */
    public void bindMoment(MomentDM moment) {
        detailLayout.setVisibility(View.VISIBLE);
        String content = moment.getText().trim();
        if(!TextUtils.isEmpty(content)){
            detailText.setVisibility(View.VISIBLE);
            statusLabel.setVisibility(View.VISIBLE);
        }else{
            detailText.setVisibility(View.GONE);
            statusLabel.setVisibility(View.GONE);
        }
        if(moment.getFlags()==4||moment.getFlags()==8){
            if(content.contains(":")){
                // The label gets the localized postStatu string, unlike MomentSummaryCell, which
                // shows the text before the colon. The label is set only when the content contains
                // a colon.
                String subTitle = LocaleController.getString("postStatu", R.string.postStatu);
                statusLabel.setText(subTitle);
            }
            // Flag 4 keeps only the last space-separated word. For example, "feeling so happy"
            // becomes "happy".
            if (content.contains(" ")&&moment.getFlags()==4) {
                content = content.substring(content.lastIndexOf(" ") + 1);
            }
            if(moment.getFlags()==8){
                // Flag 8 drops everything up to the first colon. For example, "Mood:calm: ok"
                // becomes "calm: ok".
                if (content.contains(":")) {
                    content = content.substring(content.indexOf(":") + 1);
                }
            }
            detailText.setText(content);
        }
        // Hidden first, so each branch below starts from no thumbnail and shows it only when it
        // has an image.
        this.thumbnailImage.setVisibility(View.GONE);
        // This condition reduces to flags == 4. The emoji is taken from the full trimmed text, not
        // from the shortened content.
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
                BackupImageView imageView = this.thumbnailImage;
                // A first file with no thumbnail key gives no thumbnail.
                if(!TextUtils.isEmpty(file.getThumbnailFileKey())){
                    // If the view already holds this thumbnail key, it is shown again without a
                    // download. Otherwise the key is stored first, so applyLoadedPhoto can check
                    // the result against it.
                    if (!TextUtils.isEmpty(imageView.getImageKey()) && StringUtils.equals(imageView.getImageKey(), file.getThumbnailFileKey())) {
                        this.thumbnailImage.setVisibility(View.VISIBLE);
                    } else {
                        imageView.setImageKey(file.getThumbnailFileKey());
                        loadPhoto(file, imageView);
                    }
                }else{
                    this.thumbnailImage.setVisibility(View.GONE);
                }
            }else{
                this.thumbnailImage.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Downloads through the selected account's controller. Only a successful download is acted on;
     * errors and progress are ignored.
     */
    private void loadPhoto(MomentFileDM file, BackupImageView imageView) {
        MomentsProtoController controller = MomentsProtoController.Companion.getInstance(UserConfig.selectedAccount);
        controller.downloadFile(file, file2 -> {
            return applyLoadedPhoto(imageView, file2);
        }, throwable -> null, progress -> null, 1);
    }

    /**
     * The downloaded file name up to its first dot must equal the view's current image key. For
     * example, "k42.jpg" matches the key "k42". A file for an earlier key is dropped, so a reused
     * cell keeps its newest thumbnail. Returns null as the Unit result the Kotlin callback
     * expects.
     */
    private Unit applyLoadedPhoto(BackupImageView imageView, File file) {
        if (file.getName().substring(0, file.getName().indexOf(".")).equals(imageView.getImageKey())) {
            // The image mode is chosen from AppConfig's compact setting before the image is set.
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

    /**
     * files must hold at least one entry, because the first file's type decides the media. Type 1
     * goes to setImages, 2 to setVideo and 3 to setAudio. Any other type leaves likeView and the
     * count untouched but still replaces photos.
     */
    public void setPhotos(List<MomentFileDM> files) {
        photos = files;
        int type = files.get(0).getType();
        boolean hasImageResource = false;

        if (type == 1) {
            likeView.setImages(files);
            if(files.size() == 1){
                MomentFileDM fileDM = files.get(0);
                // A single file counts as video when its name is a video file, or when its
                // duration is set and is neither "0:00" nor "0". In that case no count is shown.
                if(AndroidUtilities.isVideoFile(fileDM.getFileName())||(!TextUtils.isEmpty(fileDM.getVideoDuration()) && !"0:00".equals(fileDM.getVideoDuration()) && !"0".equals(fileDM.getVideoDuration()))){
                    hasImageResource = true;
                }
            }
            if (hasImageResource) {
                photoCountText.setText("");
            } else {
                // Otherwise the count is formatted from Photos_many or Photos_one. For example, 3
                // files use Photos_many with 3, and 1 file uses Photos_one with 1.
                photoCountText.setText(String.format(files.size() > 1 ? LocaleController.getString("Photos_many", R.string.Photos_many): LocaleController.getString("Photos_one", R.string.Photos_one), files.size()));
            }
        } else if (type == 2) {
            likeView.setVideo(files.get(0));
            photoCountText.setText("");
        } else if (type == 3) {
            likeView.setAudio(files.get(0));
            photoCountText.setText("");
        }
    }

    public void setContentText(String message, MomentDM moment) {
        String text = message.trim();
        // For flag 2, a fixed prefix in the text is replaced by the localized postSignatures
        // string.
        if (moment.getFlags() == 2 && text.contains("更新签名:")) {
            text = text.replace("更新签名:", LocaleController.getString("postSignatures", R.string.postSignatures));
        }
        // Line breaks become spaces, so the two-line cap is filled with text rather than with
        // breaks.
        text = text.replace('\n', ' ');
        CharSequence smeiled = EmojiUtils.replaceEmoji(SpannableString.valueOf(text),
                Theme2.messageTextPaint.getFontMetricsInt(), AndroidUtilities.dp(14), false);
        // Read right after replaceEmoji and handed to the view together with that same text.
        boolean isCollecetedEmoji = EmojiUtils.hasCollectedEmoji();
        // An empty result hides the view. A non-empty result leaves visibility to setContentType.
        if (TextUtils.isEmpty(smeiled)) {
            contentText.setVisibility(View.GONE);
        }

        contentText.setText(smeiled);
        contentText.setCollectedEmoji(isCollecetedEmoji);
        contentText.refreshEmoji();
    }

    public void setTime(long time) {
        // time is passed unchanged to the locale's timeFormatter.
        timeText.setText(LocaleController.getInstance().timeFormatter.format(time));
    }

    /**
     * This overloads View.setTag(Object), so only calls whose argument has static type String
     * reach this field.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Works like setUrlPreview, but the cache key and file name are given separately, and the
     * image comes from downloadFile instead of loadFile. Both urlKey and urlImage must be
     * non-empty for a download to start.
     */
    public void setUrlPreviewWithKey(String title, String content, String urlKey, String urlImage, OnClickListener onClickListener) {
        BackupImageView urlIv = urlLayout.findViewById(R.id.urlImageIv);
        urlIv.setRoundRadius(AndroidUtilities.dp(6));
        TextView contentTv = urlLayout.findViewById(R.id.urlContentTv);
        urlLayout.setOnClickListener(onClickListener);
        // step1 首先下载网络中的图片
        MomentFileDM fileDM = new MomentFileDM();
        fileDM.setFileKey(urlKey);
        fileDM.setFileName(urlImage);
        urlPreviewKey = fileDM.getFileKey();
        contentTv.setText(content);
        contentTv.setTextColor(Theme2.getColor("moment_contentTextColor"));
        if(!TextUtils.isEmpty(fileDM.getFileKey()) && !TextUtils.isEmpty(fileDM.getFileName())){
            MomentsProtoController controller = MomentsProtoController.Companion.getInstance(UserConfig.selectedAccount);
            controller.downloadFile(fileDM, file -> {
                if (TextUtils.equals(urlPreviewKey, fileDM.getFileKey())) {
                    urlIv.setImage(file.getPath(), "100_100", null);
                }
                return null;
            }, throwable -> {
                throwable.printStackTrace();
                return null;
            }, progress -> null, 0);
        }else{
            urlIv.setImageResource(R.drawable.img_url_empty);
        }
    }

    public void setYearText(SpannableStringBuilder ssb) {
        yearView.setText(ssb);
    }

    public void setYearVisible(boolean visible) {
        yearView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides all five content parts first, so each type starts from the same state. Type 0 shows
     * text. Type 1 shows media, caption and count. Types 2 and 3 show the caption and count
     * without likeView. Type 4 shows text with the URL preview. Type 5 shows the detail block. Any
     * other type leaves all five hidden.
     */
    public void setContentType(int type) {
        detailLayout.setVisibility(View.GONE);
        shortContentText.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        urlLayout.setVisibility(View.GONE);
        photoContainer.setVisibility(View.GONE);
        if (type == 0) {
            contentText.setVisibility(View.VISIBLE);
            photoContainer.setVisibility(View.GONE);
            urlLayout.setVisibility(View.GONE);
        } else if (type == 1) {
            contentText.setVisibility(View.GONE);
            photoContainer.setVisibility(View.VISIBLE);
            likeView.setVisibility(View.VISIBLE);
            shortContentText.setVisibility(View.VISIBLE);
            photoCountText.setVisibility(View.VISIBLE);
            urlLayout.setVisibility(View.GONE);
        } else if (type == 2 || type == 3) {
            contentText.setVisibility(View.GONE);
            photoContainer.setVisibility(View.VISIBLE);
            likeView.setVisibility(View.GONE);
            shortContentText.setVisibility(View.VISIBLE);
            photoCountText.setVisibility(View.VISIBLE);
            urlLayout.setVisibility(View.GONE);
        } else if (type == 4) {
            contentText.setVisibility(View.VISIBLE);
            urlLayout.setVisibility(View.VISIBLE);
            photoContainer.setVisibility(View.GONE);
        } else if (type == 5) {
            detailLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the String set by setTag(String), not the tag from View.setTag(Object).
     */
    @Override
    public String getTag() {
        return tag;
    }

    /**
     * Works like setContentText, but with no prefix replacement and no change to line breaks, and
     * it never hides the view.
     */
    public void setShortContent(String message, int lineCount) {
        CharSequence smeiled = EmojiUtils.replaceEmoji(SpannableString.valueOf(message.trim().replace('\n', '\n')),
                Theme2.messageTextPaint.getFontMetricsInt(), AndroidUtilities.dp(14), false);
        boolean isCollecetedEmoji = EmojiUtils.hasCollectedEmoji();
        shortContentText.setText(smeiled);
        shortContentText.setCollectedEmoji(isCollecetedEmoji);
        shortContentText.refreshEmoji();
    }
}
