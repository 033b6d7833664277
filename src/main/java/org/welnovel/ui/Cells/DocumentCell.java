/*
 * Renders one row of a file, media or music list: an icon frame (icon, extension label, progress
 * ring, optional play control and checkbox), a title line and a subtitle line. bind picks a binder
 * from the runtime type of the item; messages go through bindMessageInSelectMode to bindMessage,
 * which stores the message, resets the load flags and finishes in updateFileState. Download
 * callbacks from FileLoader2 and fileDidLoad and playback notifications from NotificationCenter
 * match their path or message id against the bound message before touching the views. The fromName
 * flag is written by getFileIconRes and read by the binders right after it, so the icon must be
 * resolved before the extension label is decided.
 */
package org.welnovel.ui.Cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.e1_2;

import hppz.izmzo.tezssysh.R;

import java.io.File;
import java.util.Date;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.FileLoader2;
import org.welnovel.messenger.ImageReceiver;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.audioinfo.AudioInfo;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.GeneralCheckBox;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.RadialProgressView;

/**
 * The cell acts as its own download observer and notification delegate, so the same instance
 * receives progress, completion and playback events for whatever message is bound at the time.
 */
public class DocumentCell extends FrameLayout implements FileLoader2.FileDidLoadObserver, NotificationCenter.NotificationCenterDelegate {

    private ImageView iconView;
    private TextView extensionView;
    public BackupImageView thumbView;
    private ImageView controlIcon;
    private TextView titleView;
    private TextView subtitleView;
    private TextView sizeView;
    private GeneralCheckBox checkBox;
    private FrameLayout checkBoxFrame;
    /**
     * Backing of the whole row; setBackgroundAlpha changes its alpha and bindMessageInSelectMode
     * sets it to 0 on every message bind.
     */
    private ColorDrawable backgroundDrawable = new ColorDrawable(0xAA0000FF);

    private RadialProgressView progressView;
    private View highlightView;

    private TextView durationView;

    /**
     * Set by each binder; onMeasure adds one pixel of height for it and onDraw paints the line in
     * that pixel.
     */
    private boolean showDivider;
    private boolean fromName;
    /**
     * Fixed at construction; it decides where controlIcon goes, whether sizeView and highlightView
     * exist, and whether subtitles show size and date or the artist.
     */
    private boolean musicList;
    private int checkBoxType;
    /**
     * 1 forces the music icon, 2 the generic file icon, and 0 lets getFileIconRes choose from the
     * file name; only with 0 can the extension label appear.
     */
    private int iconType;
    /**
     * Taken once from FileLoader2 in the constructor and handed back unchanged through
     * getDownloadSlots.
     */
    private int downloadSlots;

    /**
     * Reset to false by bindMessage; updateFileState sets loaded to true and loading to false when
     * there is no message or no media, and onDownloadProgress sets loading to true.
     */
    private boolean loaded;
    private boolean loading;
    private MessageObject message;
    /**
     * Row index into Theme2.playPauseDrawables chosen by getPlayIcon: 0 for paused or not the
     * playing message, 1 while that message is playing.
     */
    private int stateIndex;
    private int fileSize;
    private int currentAccount = UserConfig.selectedAccount;
    /**
     * Four coloured document icons; getFileIconRes indexes them with a value reduced modulo their
     * length, so the index stays in 0..3.
     */
    private int[] fileIcons = new int[]{
            R.drawable.media_doc_blue,
            R.drawable.media_doc_green,
            R.drawable.media_doc_red,
            R.drawable.media_doc_yellow,
    };

    float cellAlpha = 1.0f;

    /**
     * One-argument form uses MODE_CHECKBOX, icon type 0 and a non-music layout.
     */
    public DocumentCell(Context context) {
        this(context, 1, 0, false);
    }

    public final static int MODE_NONE = 0;
    public final static int MODE_CHECKBOX = 1;
    public final static int MODE_CHECKBOX_FRAME = 2;

    public DocumentCell(Context context, int checkboxType) {
        this(context, checkboxType, 0, false);
    }

    /**
     * Builds the view tree once: a horizontal row holding the optional checkbox frame, the 40dp
     * icon frame and a weighted text column with a title line and a subtitle line. Which views
     * exist depends on checkboxType and musicList, so later code null-checks checkBox,
     * checkBoxFrame, sizeView and highlightView instead of assuming them.
     */
    public DocumentCell(Context context, int checkboxType, int iconType, boolean musicList) {
        super(context);
        this.checkBoxType = checkboxType;
        this.iconType = iconType;
        this.musicList = musicList;
        // Taken once per cell, so a recycled cell keeps the same slot for every message it later
        // shows.
        downloadSlots = FileLoader2.getInstance(currentAccount).nextDownloadSlot();
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(linearLayout);
        // addView without params gives the child the FrameLayout's default params, which are then
        // widened to fill the cell in both directions.
        LayoutParams layoutParams = (LayoutParams) linearLayout.getLayoutParams();
        layoutParams.width = LayoutParams.MATCH_PARENT;
        layoutParams.height = LayoutParams.MATCH_PARENT;
        linearLayout.setLayoutParams(layoutParams);

        // In frame mode the checkbox sits centred in a 60dp square at the row start and starts
        // GONE; the binders show it and drop the cell's start padding from 20dp to 0, so the 60dp
        // frame takes over that space.
        if (checkboxType == MODE_CHECKBOX_FRAME) {
            checkBoxFrame = new FrameLayout(context);

            checkBox = new GeneralCheckBox(context);
            checkBoxFrame.addView(checkBox, LayoutHelper.createFrame(22, 22, Gravity.CENTER));
            checkBoxFrame.setVisibility(GONE);
            linearLayout.addView(checkBoxFrame, LayoutHelper.createLinear(60, 60));
        }

        FrameLayout frameLayout = new FrameLayout(context);
        // The 20dp start margin is dropped in frame mode because the checkbox frame and the
        // padding toggle already supply the gap.
        linearLayout.addView(frameLayout, LayoutHelper.createFrame(40, 40, (LocaleController.isRTL ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL,
                checkboxType == MODE_CHECKBOX_FRAME ? 0 : 20, 0, 0, 0));

        iconView = new ImageView(context);
        frameLayout.addView(iconView, LayoutHelper.createFrame(40, 40, Gravity.CENTER));

        extensionView = new TextView(context);
        frameLayout.addView(extensionView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

        thumbView = new BackupImageView(context);
        // A loaded image hides both the extension label and the file icon; when the image is
        // cleared or fails they are shown again.
        thumbView.getImageReceiver().setDelegate(new ImageReceiver.ImageLoadCallback() {
            @Override
            public void didSetImage(ImageReceiver imageReceiver, boolean set, boolean thumb) {
                extensionView.setVisibility(set ? View.INVISIBLE : View.VISIBLE);
                iconView.setVisibility(!set ? View.VISIBLE : View.INVISIBLE);
            }
        });

        // Music rows centre the play control over the icon and add a highlight overlay that starts
        // GONE and is hidden again by updateFileState.
        if (musicList) {
            controlIcon = new ImageView(context);
            controlIcon.setColorFilter(Theme2.getColor("key_docoment_cell_music_control_icon_color"));
            frameLayout.addView(controlIcon, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

            // Fills its own measured size with a rounded rectangle of 10dp corner radius in a
            // translucent paint, drawn above the 40dp icon at 44dp.
            highlightView = new View(context) {
                Paint paint = new Paint();
                private RectF rect = new RectF();

                {
                    paint.setColor(0x4C323233);
                    paint.setAntiAlias(true);
                }

                @Override
                protected void onDraw(Canvas canvas) {
                    rect.left = 0;
                    rect.top = 0;
                    rect.right = getMeasuredWidth();
                    rect.bottom = getMeasuredHeight();
                    canvas.drawRoundRect(rect, AndroidUtilities.dp(10), AndroidUtilities.dp(10), paint);
                }
            };
            highlightView.setVisibility(GONE);
            frameLayout.addView(highlightView, LayoutHelper.createFrame(44, 44, Gravity.CENTER));
        }
        // In plain checkbox mode the checkbox overlaps the bottom corner of the icon frame, at the
        // end side in left-to-right layouts and the start side in right-to-left ones, and starts
        // INVISIBLE.
        if (checkboxType == MODE_CHECKBOX) {
            checkBox = new GeneralCheckBox(context);
            checkBox.setVisibility(INVISIBLE);
            frameLayout.addView(checkBox, LayoutHelper.createFrame(22, 22, (LocaleController.isRTL ? Gravity.START : Gravity.END) | Gravity.BOTTOM));
        }

        ViewGroup linearLayout2 = e1_2.a(context, LinearLayout.VERTICAL);
        linearLayout.addView(linearLayout2, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL, 8, 0, 8, 0));

        LinearLayout nameLayout = new LinearLayout(context);
        nameLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout2.addView(nameLayout, LayoutHelper.createLinear(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        titleView = new TextView(context);
        titleView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        titleView.setLines(1);
        titleView.setMaxLines(1);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity((LocaleController.isRTL ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        // Zero width with weight 1 lets the title take the space left after sizeView, which is
        // only added in music lists.
        nameLayout.addView(titleView, LayoutHelper.createLinear(0, LayoutParams.WRAP_CONTENT, 1.0f));

        if (musicList) {
            sizeView = new TextView(context);
            sizeView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
            sizeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            sizeView.setMaxLines(1);
            sizeView.setVisibility(GONE);
            nameLayout.addView(sizeView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 8, 0));
        }

        ViewGroup otherLayout = e1_2.a(context, LinearLayout.HORIZONTAL);
        linearLayout2.addView(otherLayout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 5, 0, 0));

        // Outside music lists the control icon leads the subtitle line, tinted by MULTIPLY, with
        // 8dp end padding, and starts GONE.
        if (!musicList) {
            controlIcon = new ImageView(context);
            controlIcon.setVisibility(GONE);
            controlIcon.setColorFilter(new PorterDuffColorFilter(Theme2.getColor("sharedMedia_startStopLoadIcon"), PorterDuff.Mode.MULTIPLY));
            controlIcon.setPadding(0, 0, AndroidUtilities.dp(8), 0);
            otherLayout.addView(controlIcon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
        }

        subtitleView = new TextView(context);
        subtitleView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText3"));
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        subtitleView.setLines(1);
        subtitleView.setMaxLines(1);
        subtitleView.setSingleLine(true);
        subtitleView.setEllipsize(TextUtils.TruncateAt.END);
        subtitleView.setGravity((LocaleController.isRTL ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
        otherLayout.addView(subtitleView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, (LocaleController.isRTL ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL));

        progressView = new RadialProgressView(context);
        progressView.setVisibility(INVISIBLE);
        frameLayout.addView(progressView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.CENTER));

        // The tinted background goes on the inner row, so checkbox frame, icon and text all sit on
        // it.
        linearLayout.setBackgroundDrawable(backgroundDrawable);
    }

    /**
     * Matches the bound message against MediaController's playing message by id and returns the
     * matching play or pause drawable recoloured. If the message is the playing one but neither
     * paused nor reported playing, stateIndex keeps its previous value. Callers need a non-null
     * message, because its id is read directly.
     */
    private Drawable getPlayIcon() {
        MessageObject playing = MediaController.getInstance().getPlayingMessageObject();
        if (playing != null && playing.getId() == message.getId()) {
            if (MediaController.getInstance().isMessagePaused()) {
                stateIndex = 0;
            } else if (MediaController.getInstance().isPlayingMessage(message))
                stateIndex = 1;
        } else
            stateIndex = 0;
        // Column 0 of the drawable table is always used; only the row changes with playback state.
        Drawable drawable = Theme2.playPauseDrawables[stateIndex][0];
        Theme2.setCombinedDrawableColor(drawable, Theme2.getColor("key_day007ee5_nightd2d2d2"), false);
        return drawable;
    }

    /**
     * Picks a drawable resource for a file name; the mime argument is not read. A hit on one of
     * the txt, pdf, doc, ppt or xls names returns a dedicated icon and leaves fromName true. Every
     * other name falls through to a coloured icon with fromName reset to false. With iconType 1 or
     * 2, or an empty or null name, fromName is left as it was.
     */
    private int getFileIconRes(String fileName, String mime) {
        int icon = -1;
        if (iconType == 1) {
            icon = R.drawable.img_music_default;
            return icon;
        } else if (iconType == 2) {
            icon = R.drawable.icon_file_other;
            return icon;
        }
        // An empty or null name takes the first coloured icon without touching fromName.
        if (fileName == null || fileName.length() == 0) {
            icon = fileIcons[0];
        } else {
            // Set before the tests so the early returns below leave it true; callers read it to
            // hide the extension label, because those icons already show the type.
            fromName = true;
            // contains matches anywhere in the name and the checks run in this order, so "x.docx"
            // takes the .doc branch, "x.aiff" the .ai branch, and "a.zip.txt" the zip branch. The
            // match is case-sensitive, so "X.PDF" goes to the fallback.
            if (fileName.contains(".psd")) {
                icon = 0;
            } else if (fileName.contains(".csv")) {
                icon = 1;
            } else if (fileName.contains(".key")) {
                icon = 2;
            } else if ((fileName.contains(".zip") || fileName.contains(".rar")
                    || fileName.contains(".ai") || fileName.contains(".mp3")
                    || fileName.contains(".mov") || fileName.contains(".avi"))) {
                icon = 3;
            } else if (fileName.contains(".txt")) {
                return R.drawable.icon_group_info_shared_file_txt;
            } else if (fileName.contains(".pdf")) {
                return R.drawable.icon_group_info_shared_file_pdf;
            } else if (fileName.contains(".doc")) {
                return R.drawable.icon_group_info_shared_file_word;
            } else if (fileName.contains(".ppt")) {
                return R.drawable.icon_group_info_shared_file_ppt;
            } else if (fileName.contains(".xls")) {
                return R.drawable.icon_group_info_shared_file_xlxs;
            }
            // Reached for the psd, csv, key and archive/media branches and for unknown names; all
            // of them show the extension label later.
            fromName = false;

            // Unknown names hash the first character of the extension into the icon table.
            // Example: "notes.md" gives ext "md", 'm' is 109, 109 % 4 = 1, so fileIcons[1]. "abc."
            // or "readme" have no extension and use the first character of the whole name instead.
            if (icon == -1) {
                int idx;
                idx = fileName.lastIndexOf(".");
                String ext = (idx == -1 ? "" : fileName.substring(idx + 1));
                if (ext.length() != 0) {
                    icon = ext.charAt(0) % fileIcons.length;
                } else {
                    icon = fileName.charAt(0) % fileIcons.length;
                }
            }
            // Converts the 0..3 index from either path into the drawable resource id.
            icon = fileIcons[icon];
        }
        return icon;
    }

    /**
     * Compares a loader path or name with the attachment name of the bound message's document;
     * with no message bound it always answers false, so events for an unbound cell are ignored.
     */
    private boolean isCurrentFile(String location) {
        if (message != null) {
            return location.equals(FileLoader.getAttachFileName(message.getDocument()));
        }
        return false;
    }

    /**
     * Binds a local file entry: checkbox state first, then title, icon, subtitle and extension
     * label. The extension check must follow getFileIconRes because it reads the fromName value
     * that call just left.
     */
    private void bindFileItem(boolean isSelect, MediaController.FileEntry f, boolean divider) {
        // Showing the selection frame removes the 20dp start padding and hiding it restores it;
        // the same toggle appears in bindEntryItem and bindMessageInSelectMode.
        if (isSelect) {
            if (checkBoxFrame != null) {
                checkBoxFrame.setVisibility(VISIBLE);
                setPadding(AndroidUtilities.dp(0), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            } else if (checkBox != null) {
                // With no checkbox frame this branch uses checkBox directly; a MODE_NONE cell has
                // neither.
                checkBox.setVisibility(VISIBLE);
            }
        } else {
            if (checkBoxFrame != null) {
                checkBoxFrame.setVisibility(GONE);
                setPadding(AndroidUtilities.dp(20), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            } else if (checkBox != null) {
                checkBox.setVisibility(GONE);
            }

        }
        // Skipping onDraw is allowed only when no divider is needed.
        showDivider = divider;
        setWillNotDraw(!divider);

        String titleStr = f.getName();
        titleView.setText(titleStr);
        iconView.setVisibility(View.VISIBLE);

        // Resolves the icon and sets fromName before the extension logic below reads it.
        iconView.setImageResource(getFileIconRes(titleStr, f.mimeType));
        // f.date is taken as seconds and multiplied by 1000 for Date; the subtitle is the
        // formatted size, a comma, then the localized date and time.
        if (!musicList)
            subtitleView.setText(String.format("%s, %s", AndroidUtilities.formatFileSize(f.size), LocaleController.formatString("formatDateAtTime", R.string.formatDateAtTime, LocaleController.getInstance().dateFormatter.format(new Date(f.date * 1000)), LocaleController.getInstance().timeFormatter.format(new Date(f.date * 1000)))));
        else {
            sizeView.setVisibility(VISIBLE);
            sizeView.setText(AndroidUtilities.formatFileSize(f.size));
            // The audio tags are read from the file at bind time. With no artist, the subtitle is
            // cleared.
            AudioInfo audioInfo = AudioInfo.getAudioInfo(new File(f.path));
            if (audioInfo == null || audioInfo.getArtist() == null) {
                subtitleView.setText("");
            } else {
                subtitleView.setText(audioInfo.getArtist());
            }
        }

        // The label shows the lower-cased text after the last dot, for example "Photo.JPG" becomes
        // "jpg"; a name without a dot gets an empty label.
        if (iconType == 0 && !fromName) {
            extensionView.setVisibility(View.VISIBLE);
            int idx = titleStr.lastIndexOf(".");
            String ext = (idx == -1 ? "" : titleStr.substring(idx + 1));
            extensionView.setText(ext.toLowerCase());
        } else {
            extensionView.setVisibility(View.GONE);
        }
    }

    /**
     * Like bindFileItem but for gallery media: the type icon becomes the placeholder while a
     * thumbnail is requested, and the subtitle uses dateTaken.
     */
    private void bindEntryItem(boolean isSelect, MediaController.MediaEntry f, boolean divider) {
        if (isSelect) {
            if (checkBoxFrame != null) {
                checkBoxFrame.setVisibility(VISIBLE);
                setPadding(AndroidUtilities.dp(0), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            } else if (checkBox != null) {
                checkBox.setVisibility(VISIBLE);
            }
        } else {
            if (checkBoxFrame != null) {
                checkBoxFrame.setVisibility(GONE);
                setPadding(AndroidUtilities.dp(20), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            } else if (checkBox != null) {
                checkBox.setVisibility(GONE);
            }
        }
        showDivider = divider;
        setWillNotDraw(!divider);
        String titleStr = f.getName();
        titleView.setText(titleStr);
        iconView.setVisibility(View.VISIBLE);
        // Only the drawable is built here, as a placeholder for the thumbnail request below;
        // getFileIconRes also updates fromName for the check that follows.
        Drawable drawable = thumbView.getResources().getDrawable(getFileIconRes(titleStr, null));
        if (iconType == 0 && !fromName) {
            extensionView.setVisibility(View.VISIBLE);
            int idx = titleStr.lastIndexOf(".");
            String ext = (idx == -1 ? "" : titleStr.substring(idx + 1));
            extensionView.setText(ext.toLowerCase());
        } else {
            extensionView.setVisibility(View.GONE);
        }

        // dateTaken is multiplied by the long 1000L, so the millisecond value is computed in long
        // arithmetic.
        subtitleView.setText(String.format("%s, %s", AndroidUtilities.formatFileSize(f.size), LocaleController.formatString("formatDateAtTime", R.string.formatDateAtTime, LocaleController.getInstance().dateFormatter.format(new Date(f.dateTaken * 1000L)), LocaleController.getInstance().timeFormatter.format(new Date(f.dateTaken * 1000L)))));

        // Videos and images use different thumbnail schemes built from the entry's imageId and
        // path, each requested at 60_60.
        if (f.isVideo) {
            thumbView.setImage("vthumb://" + f.imageId + ":" + f.path, "60_60", drawable);
        } else {
            thumbView.setImage("thumb://" + f.imageId + ":" + f.path, "60_60", drawable);
        }
    }

    /**
     * With no message or no media it resets to a finished, idle state: loaded, progress hidden and
     * zeroed, controls hidden, and the cell unregistered from FileLoader2. Otherwise it only
     * refreshes the play or pause icon. It always invalidates.
     */
    public void updateFileState() {
        // The second test only runs when message is non-null, so messageOwner is dereferenced only
        // for a bound message.
        if (message == null || (message != null && message.messageOwner.media == null)) {
            loading = false;
            loaded = true;
            progressView.setVisibility(INVISIBLE);
            progressView.setProgress(0,false);
            controlIcon.setVisibility(GONE);
            if (musicList && highlightView != null) {
                highlightView.setVisibility(GONE);
            }
            FileLoader2.getInstance(currentAccount).removeLoadingFileObserver(this);
        } else {
            // Needs message non-null, which the else branch guarantees.
            iconView.setImageDrawable(getPlayIcon());
        }
        invalidate();
    }

    @Override
    public void onLoadStart(String fullPath, float loadProgress, boolean streamMedia) {

    }

    /**
     * The first progress event for the bound file runs updateFileState before showing the ring, so
     * the play icon is current when loading becomes visible. Later events only move the ring and
     * subtitle.
     */
    @Override
    public void onDownloadProgress(String fullPath, float uploadedSize) {
        if (isCurrentFile(fullPath)) {
            loading = true;
            if (progressView.getVisibility() != VISIBLE) {
                updateFileState();
                progressView.setVisibility(VISIBLE);
            }
            progressView.setProgress(uploadedSize,true);
            if (!musicList) {
                // Bytes loaded are estimated as size times fraction; for a 2,000,000-byte document
                // at 0.25 the subtitle reads 500,000 bytes formatted, out of the formatted total.
                int fileSize = message.getDocument().size;
                subtitleView.setText(LocaleController.formatString("LoadingOf", R.string.LoadingOf, AndroidUtilities.formatFileSize((long) (fileSize * uploadedSize)), AndroidUtilities.formatFileSize(fileSize, false, false)));
            }
        }
    }

    /**
     * Returns the slot obtained in the constructor; it does not change after that.
     */
    @Override
    public int getDownloadSlots() {
        return downloadSlots;
    }

    public MessageObject getMessage() {
        return message;
    }

    public boolean isChecked() {
        return checkBox != null && checkBox.isChecked();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    protected boolean isSelectable(MessageObject messageObjectToSet) {
        return false;
    }

    /**
     * Notifications carry their subject in args[0]: a path for fileDidLoad and a message id, cast
     * to Integer, for the playback events. Only fileDidLoad, progress and reset change the views.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.fileDidLoad) {
            // String.valueOf turns a null argument into a string instead of throwing, so
            // isCurrentFile still gets a value to compare.
            String path = String.valueOf(args[0]);
            if (isCurrentFile(path)) {
                updateFileState();
                long timeStamp = (long) message.messageOwner.date * 1000;
                if (!musicList) {
                    subtitleView.setText(String.format("%s, %s", AndroidUtilities.formatFileSize(message.getDocument().size), LocaleController.formatString("formatDateAtTime", R.string.formatDateAtTime, LocaleController.getInstance().dateFormatter.format(new Date(timeStamp)), LocaleController.getInstance().timeFormatter.format(new Date(timeStamp)))));
                }
            }
        } else if (id == NotificationCenter.messagePlayingDidStart) {
            MessageObject messageObject = (MessageObject) args[0];
        } else if (id == NotificationCenter.messagePlayingPlayStateChanged) {
            if (message != null) {
                int messageId = message.getId();
                int mid = (Integer) args[0];
            }
        } else if (id == NotificationCenter.messagePlayingProgressDidChanged) {
            // The ring reuses the download progress view to show the playing message's
            // audioProgress, without animation.
            if (message != null && message.getId() == (Integer) args[0]) {
                MessageObject messageObject = MediaController.getInstance().getPlayingMessageObject();
                if (messageObject != null) {
                    progressView.setProgress( messageObject.audioProgress,false);
                }
            }
        } else if (id == NotificationCenter.messagePlayingDidReset) {
            // On reset the cell refreshes its play icon and empties the ring.
            if (message != null && message.getId() == (Integer) args[0]) {
                updateFileState();
                progressView.setProgress(0,false);
            }
        }
    }

    /**
     * On completion of the bound file the cell stops listening for fileDidLoad, since the load it
     * was waiting for is done; onAttachedToWindow registers it again after a reattach. The ring is
     * filled without waiting for another event, and the subtitle returns to size and date.
     */
    @Override
    public void onDownloadComplete(String fullPath) {
        if (isCurrentFile(fullPath)) {
            NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.fileDidLoad);
            progressView.setProgress(1,true);
            updateFileState();
            long timeStamp = (long) message.messageOwner.date * 1000;
            if (!musicList) {
                subtitleView.setText(String.format("%s, %s", AndroidUtilities.formatFileSize(message.getDocument().size), LocaleController.formatString("formatDateAtTime", R.string.formatDateAtTime, LocaleController.getInstance().dateFormatter.format(new Date(timeStamp)), LocaleController.getInstance().timeFormatter.format(new Date(timeStamp)))));
            }
            // For audio, the embedded cover from the saved file becomes the thumbnail, or the
            // thumbnail is cleared when no tags can be read.
            if (message.isAudio()) {
                File file = FileLoader.getPathToMessage(message.messageOwner);
                if (file != null && file.exists()) {
                    AudioInfo audioInfo = AudioInfo.getAudioInfo(file);
                    thumbView.setImageBitmap(audioInfo == null ? null : audioInfo.getCover());
                }
            }
        }
    }

    /**
     * Acts only when a download of the bound file was in progress, then restores the idle subtitle
     * of size and date.
     */
    @Override
    public void onDownloadCanceled(String path, boolean deleteFile) {
        if (isCurrentFile(path) && loading) {
            updateFileState();
            long timeStamp = (long) message.messageOwner.date * 1000;
            if (!musicList) {
                subtitleView.setText(String.format("%s, %s", AndroidUtilities.formatFileSize(message.getDocument().size), LocaleController.formatString("formatDateAtTime", R.string.formatDateAtTime, LocaleController.getInstance().dateFormatter.format(new Date(timeStamp)), LocaleController.getInstance().timeFormatter.format(new Date(timeStamp)))));
            }
        }
    }

    /**
     * Registration is tied to window attachment, so a detached cell gets no fileDidLoad
     * notifications.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.fileDidLoad);
    }

    /**
     * Removes both listeners so a detached cell is not called back by either NotificationCenter or
     * FileLoader2.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.fileDidLoad);
        FileLoader2.getInstance(currentAccount).removeLoadingFileObserver(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The line starts at 72dp, past the icon column, and runs in the bottom pixel row that
        // onMeasure adds when showDivider is set.
        if (showDivider) {
            canvas.drawLine(AndroidUtilities.dp(72), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, Theme2.dividerPaint);
        }
        Drawable drawable = iconView.getDrawable();
        // The icon drawable's bounds, when there is one, are reset to 30dp square on every draw.
        if (drawable != null) {
            drawable.setBounds(0, 0, AndroidUtilities.dp(30), AndroidUtilities.dp(30));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is forced to exactly what the parent offers, whatever its mode.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        // Height is fixed at 60dp, plus one pixel for the divider; for example at density 2 that
        // is 120 or 121 pixels.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(60) + (showDivider ? 1 : 0), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** The shared media screen's names for bindMessageInSelectMode and setItemClickListener. */
    public void setDocument(boolean isSelect, MessageObject messageObject, boolean divider) {
        bindMessageInSelectMode(isSelect, messageObject, divider);
    }

    public void setCheckClickListener(OnClickListener listener) {
        setItemClickListener(listener);
    }

    /**
     * Alpha is 0..255 as for any Drawable; the next message bind resets it to 0.
     */
    public void setBackgroundAlpha(int alpha) {
        backgroundDrawable.setAlpha(alpha);
    }

    /**
     * The listener goes to the checkbox frame when present, else to the checkbox; a MODE_NONE cell
     * has neither and the listener is dropped.
     */
    public void setItemClickListener(OnClickListener listener) {
        if (checkBoxFrame != null) {
            checkBoxFrame.setClickable(true);
            checkBoxFrame.setOnClickListener(listener);
        } else if (checkBox != null) {
            checkBox.setClickable(true);
            checkBox.setOnClickListener(listener);
        }

    }

    /**
     * In MODE_CHECKBOX the checkbox is shown only while checked. checkBox must exist, so callers
     * use this only on cells built with MODE_CHECKBOX or MODE_CHECKBOX_FRAME.
     */
    public void setChecked(boolean value, boolean animated) {
        if (checkBoxType == MODE_CHECKBOX) {
            if (value) {
                checkBox.setVisibility(VISIBLE);
            } else {
                checkBox.setVisibility(GONE);
            }
        }
        // Frame-mode visibility is left to the binders; only the check state changes here.
        checkBox.setChecked(value, animated);
    }

    /**
     * Dispatches on the runtime type. AudioEntry is checked before MessageObject and unwraps to
     * its message. Any other object, including null, binds an empty row through bindMessage(null).
     */
    public void bind(boolean isSelect, Object object, boolean divider) {
        if (object instanceof MediaController.AudioEntry) {
            MediaController.AudioEntry audioEntry = (MediaController.AudioEntry) object;
            MessageObject m = audioEntry.messageObject;
            bindMessageInSelectMode(isSelect, m, divider);
        } else if (object instanceof MediaController.FileEntry) {
            MediaController.FileEntry f = (MediaController.FileEntry) object;
            bindFileItem(isSelect, f, divider);
        } else if (object instanceof MessageObject) {
            MessageObject m = (MessageObject) object;
            bindMessageInSelectMode(isSelect, m, divider);
        } else if (object instanceof MediaController.MediaEntry) {
            MediaController.MediaEntry f = (MediaController.MediaEntry) object;
            bindEntryItem(isSelect, f, divider);
        } else {
            // This path does not touch checkbox visibility or the background alpha, unlike the
            // message path.
            bindMessage(null, divider);
        }
    }

    /**
     * Stores the message and rebuilds every text and image from it, then ends in updateFileState
     * so loaded and loading match the new state. A null message or one without a document gives an
     * empty row. The extension label is decided from the fromName value left by the last
     * getFileIconRes call, because this method does not call it.
     */
    @SuppressLint("SetTextI18n")
    public void bindMessage(MessageObject messageObject, boolean divider) {
        showDivider = divider;
        message = messageObject;
        loaded = false;
        loading = false;
        int duration = 0;
        String name = null;
        // getDocument() being non-null is what decides between filling and clearing the row.
        if (messageObject != null && messageObject.getDocument() != null) {
            if (messageObject.isMusic()) {
                TLRPC.Document document;
                // Type 0 messages carry the music document inside a web page preview; other types
                // carry it as media.
                if (messageObject.type == 0) {
                    document = messageObject.messageOwner.media.webpage.document;
                } else {
                    document = messageObject.messageOwner.media.document;
                }
                // Any audio attribute switches the title to the music title and reads the
                // duration; the attribute's own fields are not used, so the last match wins with
                // the same values.
                for (int b = 0; b < document.attributes.size(); b++) {
                    TLRPC.DocumentAttribute attribute = document.attributes.get(b);
                    if (attribute instanceof TLRPC.DocumentAttributeAudio) {
                        name = messageObject.getMusicTitle();
                        duration = messageObject.getDuration();
                    }
                }
            }
            String fileName = FileLoader.getDocumentFileName(messageObject.getDocument());
            // Without an audio attribute the title falls back to the document file name.
            if (name == null) {
                name = fileName;
            }
            titleView.setText(name);
            iconView.setVisibility(View.VISIBLE);
            // The play or pause drawable replaces the file-type icon for every document message,
            // not only music.
            iconView.setImageDrawable(getPlayIcon());
            thumbView.setVisibility(VISIBLE);
            // Here the extension comes from the document file name even when the title is the
            // music title.
            if (iconType == 0 && !fromName) {
                extensionView.setVisibility(View.VISIBLE);
                int idx = fileName.lastIndexOf(".");
                String ext = (idx == -1 ? "" : fileName.substring(idx + 1));
                extensionView.setText(ext.toLowerCase());
            } else {
                extensionView.setVisibility(View.GONE);
            }

            // Audio reads its cover from the local file when it exists; other documents use the
            // server thumbnail location, or clear the image when there is none or it is empty.
            if (messageObject.isAudio()) {
                File file = FileLoader.getPathToMessage(message.messageOwner, false);
                if (file != null && file.exists()) {
                    AudioInfo audioInfo = AudioInfo.getAudioInfo(file);
                    thumbView.setImageBitmap(audioInfo != null ? audioInfo.getCover() : null);
                }
            } else if (messageObject.getDocument().thumb instanceof TLRPC.TL_photoSizeEmpty || messageObject.getDocument().thumb == null) {
                thumbView.setImageBitmap(null);
            } else {
                thumbView.setImageLocation(messageObject.getDocument().thumb.location, "40_40", null);
            }

            // The message date is in seconds; the int is widened to long before multiplying by
            // 1000 so the result cannot overflow int.
            long timeStamp = (long) messageObject.messageOwner.date * 1000;
            if (!musicList) {
                // Duration is split into minutes and zero-padded seconds; 185 seconds shows
                // "3:05", and non-music documents show "0:00" because duration stays 0.
                subtitleView.setText(String.format("%d:%02d . %s %s", duration / 60, duration % 60, LocaleController.getInstance().monthDayFormatter.format(new Date(timeStamp)), LocaleController.getInstance().timeFormatter.format(new Date(timeStamp))));
            } else {
                sizeView.setVisibility(VISIBLE);
                sizeView.setText(AndroidUtilities.formatFileSize(messageObject.getDocument().size));
                // Music rows show the author in the subtitle and the file size in the separate
                // size label instead.
                subtitleView.setText(messageObject.getMusicAuthor() + "");
            }
        } else {
            // Clears the row but keeps the icon visible; the thumbnail is hidden and emptied so no
            // previous image survives recycling.
            titleView.setText("");
            subtitleView.setText("");
            iconView.setVisibility(View.VISIBLE);
            if (iconType == 0 && !fromName) {
                extensionView.setText("");
                extensionView.setVisibility(View.VISIBLE);
            } else {
                extensionView.setVisibility(View.GONE);
            }
            thumbView.setVisibility(INVISIBLE);
            thumbView.setImageBitmap(null);
        }
        // Drawing stays on regardless of the divider because onDraw also resets the icon's bounds.
        setWillNotDraw(false);
        progressView.setProgress(0,false);
        updateFileState();
    }

    /**
     * Clears the background tint, applies checkbox visibility and the padding toggle, then
     * delegates all content to bindMessage.
     */
    public void bindMessageInSelectMode(boolean isSelect, MessageObject messageObject, boolean divider) {
        // Alpha 0 makes the tinted background fully transparent for every message bind.
        backgroundDrawable.setAlpha(0);
        if (isSelect) {
            if (checkBoxFrame != null) {
                checkBoxFrame.setVisibility(VISIBLE);
                setPadding(AndroidUtilities.dp(0), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            } else if (checkBox != null) {
                checkBox.setVisibility(VISIBLE);
            }
        } else {
            if (checkBoxFrame != null) {
                checkBoxFrame.setVisibility(GONE);
                setPadding(AndroidUtilities.dp(20), getPaddingTop(), getPaddingRight(), getPaddingBottom());
            } else if (checkBox != null) {
                checkBox.setVisibility(GONE);
            }
        }
        bindMessage(messageObject, divider);
    }

    /**
     * Invalidates only when the value changes, so repeated calls with the same alpha cost nothing.
     */
    public void setCellAlpha(float a) {
        if (cellAlpha != a) {
            cellAlpha = a;
            invalidate();
        }
    }

    /**
     * Fills the row from plain strings instead of a model object. A non-zero resId hides the file
     * icon and shows a tinted circle with that icon instead. The extension label depends on
     * fromName, which is only refreshed when resId is 0.
     */
    public void setCustomInfo(String title, String size, String extension, String thumb, int resId) {
        titleView.setText(title);
        subtitleView.setText(size);
        // The extension string is passed as the mime argument, which getFileIconRes does not read,
        // so the icon depends on the title alone.
        if (resId == 0) {
            iconView.setImageResource(getFileIconRes(title, extension));
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.INVISIBLE);
        }
        // The label shows the given extension as passed, without lower-casing, unless the title
        // matched one of the dedicated icons.
        if (extension != null && !fromName) {
            extensionView.setVisibility(View.VISIBLE);
            extensionView.setText(extension);
        } else {
            extensionView.setVisibility(View.INVISIBLE);
        }
        // A thumbnail path takes priority over resId; with neither, the thumbnail is cleared and
        // hidden.
        if (thumb == null && resId == 0) {
            thumbView.setImageBitmap(null);
            thumbView.setVisibility(INVISIBLE);
        } else {
            if (thumb != null) {
                thumbView.setImage(thumb, "40_40", null);
            } else {
                Drawable drawable = Theme2.createCircleDrawableWithIcon(AndroidUtilities.dp(40), resId);
                Theme2.setCombinedDrawableColor(drawable, Theme2.getColor("files_folderIconBackground"), false);
                Theme2.setCombinedDrawableColor(drawable, Theme2.getColor("files_folderIcon"), true);
                thumbView.setImageDrawable(drawable);
            }
            thumbView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Resets the subtitle to zero loaded out of the document size. A message must be bound,
     * because its document is read before the musicList check.
     */
    public void showLoadingSize() {
        int fileSize = message.getDocument().size;
        if (!musicList)
            subtitleView.setText(LocaleController.formatString("LoadingOf", R.string.LoadingOf, "0KB", AndroidUtilities.formatFileSize(fileSize)));
    }

}
