/*
 * Renders one row of a file or music list: an icon or thumbnail, a name, a size/date or artist
 * line, an optional check box and a play/download button. One of the bind, setMessage or
 * setFileInfo entry points fills the views. For a MessageObject, updateDownloadState then decides
 * whether the file still has to be fetched. While the file is missing, the cell registers with
 * FileLoader2 as a load observer. Its progress, completion and failure callbacks rewrite the info
 * line and call updateDownloadState again. NotificationCenter observers, added on attach and
 * removed on detach, track file loads and player events so the music button shows play or pause.
 */
package org.welnovel.ui.Cells;

import android.content.Context;
import android.content.res.Resources;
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

import potato.messenger.app.R;

import java.io.File;
import java.util.Date;

import android.annotation.SuppressLint;
import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.FileLoader2;
import org.welnovel.messenger.ImageReceiver;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.SyncManager;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.audioinfo.AudioInfo;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.GeneralCheckBox;
import org.welnovel.ui.components.LayoutHelper;

/**
 * 文档类cell
 */
public class SharedDocumentCell extends FrameLayout implements FileLoader2.FileDidLoadObserver, NotificationCenter.NotificationCenterDelegate {

	/**
	 * Values for iconType. ICON_MUSIC and ICON_OTHER make getIconResource return one fixed
	 * drawable; ICON_DEFAULT picks an icon from the file name.
	 */
	public static final int ICON_DEFAULT = 0;
	public static final int ICON_MUSIC = 1;
	public static final int ICON_OTHER = 2;

	/**
	 * Holds the file name, or the music title or "author - title" for music messages.
	 */
	private TextView nameTextView;
	/**
	 * The size-and-date line, the download progress line, or the artist in a music list.
	 */
	private TextView infoTextView;
	private TextView extraTextView;
	/**
	 * Created only when musicList is true; it then carries the size, which infoTextView would
	 * otherwise show.
	 */
	private TextView sizeTextView;
	/**
	 * Created in both layouts. In a music list it sits over the icon; otherwise it sits in front
	 * of the info text as a download/pause indicator.
	 */
	private ImageView playButton;
	/**
	 * Created only in a music list; a rounded overlay on the icon, shown while the track still has
	 * to be downloaded.
	 */
	private View selectionHighlight;
	private ImageView iconView;
	public BackupImageView thumbView;
	/** The same thumbnail under the name the shared media picker reads. */
	public BackupImageView thumbImageView;
	/**
	 * Lower-case extension text drawn over a colored document icon. Hidden when a dedicated
	 * file-type icon is used or when iconType is not ICON_DEFAULT.
	 */
	private TextView extensionView;
	/**
	 * Starts fully transparent; setBackgroundAlpha is the only later change to it.
	 */
	private ColorDrawable backgroundDrawable;
	private GeneralCheckBox checkBox;
	private FrameLayout checkBoxContainer;
	/**
	 * Type 1 puts a small check box on the icon's corner; type 2 puts a 60dp check box container
	 * in front of the icon. Any other value creates no check box.
	 */
	private int checkBoxType;
	/**
	 * Tag from FileLoader2.generateObserverTag; getAccountId returns it.
	 */
	private int loaderId;
	private boolean showDivider;
	/**
	 * Written by getIconResource and read right after it to decide whether the extension label is
	 * shown.
	 */
	private boolean extensionChecked;
	private boolean musicList;
	private boolean loaded;
	/**
	 * True while updateDownloadState found the file missing and FileLoader reported it as loading.
	 */
	private boolean downloading;
	private int iconType;

	float drawAlpha = 1f;

	private MessageObject messageObject;

	/**
	 * 0 means idle, 1 playing, 2 paused. It only selects the play or pause image in
	 * updateDownloadState.
	 */
	private int musicPlayState;
	/**
	 * Read once, when the cell is created, so the cell keeps this account for all loader and
	 * notification calls.
	 */
	private int currentAccount = UserConfig.selectedAccount;

	/**
	 * Four colored document backgrounds; getIconResource picks one by index 0 to 3.
	 */
	private int[] docIcons = new int[] {
			R.drawable.media_doc_blue,
			R.drawable.media_doc_green,
			R.drawable.media_doc_red,
			R.drawable.media_doc_yellow
	};

	public SharedDocumentCell(Context context) {
		// Defaults to check box type 1 (corner check box), ICON_DEFAULT and the non-music layout.
		this(context, 1, ICON_DEFAULT, false);
	}

	public SharedDocumentCell(Context context, int type) {
		this(context, type, ICON_DEFAULT, false);
	}

	public SharedDocumentCell(Context context, int type, int icon, boolean list) {
		super(context);

		backgroundDrawable = new ColorDrawable(0xaa0000ff);

		checkBoxType = type;
		iconType = icon;
		musicList = list;
		loaderId = FileLoader2.getInstance(currentAccount).generateObserverTag();

		LinearLayout horizontalLayout = new LinearLayout(context);
		horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
		horizontalLayout.setGravity(Gravity.CENTER_VERTICAL);
		addView(horizontalLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Type 2 adds a leading 60x60 container holding the check box. It stays GONE until a
		// select-mode bind shows it.
		if (type == 2) {
			checkBoxContainer = new FrameLayout(context);

			checkBox = new GeneralCheckBox(context);
			checkBoxContainer.addView(checkBox, LayoutHelper.createFrame(22, 22, Gravity.CENTER));

			checkBoxContainer.setVisibility(GONE);
			horizontalLayout.addView(checkBoxContainer, LayoutHelper.createLinear(60, 60));
		}

		FrameLayout frameLayout = new FrameLayout(context);
		// Without the type 2 container, the 20dp start margin indents the icon. With the
		// container, the container supplies that space.
		horizontalLayout.addView(frameLayout, LayoutHelper.createLinear(40, 40, (LocaleController.isRTL ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL, type == 2 ? 0 : 20, 0, 0, 0));

		iconView = new ImageView(context);
		frameLayout.addView(iconView, LayoutHelper.createFrame(40, 40, Gravity.CENTER));


		extensionView = new TextView(context);
		extensionView.setTextColor(Theme2.getColor("files_iconText"));
		extensionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		extensionView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
		extensionView.setLines(1);
		extensionView.setMaxLines(1);
		extensionView.setSingleLine(true);
		extensionView.setGravity(Gravity.CENTER);
		extensionView.setEllipsize(TextUtils.TruncateAt.END);
		frameLayout.addView(extensionView, LayoutHelper.createFrame(32, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		// Added after iconView and extensionView in the same frame, so a loaded image covers both.
		thumbView = new BackupImageView(context);
		thumbImageView = thumbView;
		thumbView.setRoundRadius(AndroidUtilities.dp(4));
		frameLayout.addView(thumbView, LayoutHelper.createFrame(40, 40, Gravity.CENTER));
		// Whenever the image receiver gets or loses an image, the generic icon and extension text
		// are hidden or shown to match. A cleared thumbnail therefore brings the icon back.
		thumbView.getImageReceiver().setDelegate(new ImageReceiver.ImageLoadCallback() {
			@Override
			public void didSetImage(ImageReceiver imageReceiver, boolean isSet, boolean isThumb) {
				extensionView.setVisibility(isSet ? INVISIBLE : VISIBLE);
				iconView.setVisibility(isSet ? INVISIBLE : VISIBLE);
			}
		});


		// In a music list, the play button is centered on the icon, with the selection highlight
		// overlay above it.
		if (musicList) {
			playButton = new ImageView(context);
			playButton.setColorFilter(Theme2.getColor("key_docoment_cell_music_control_icon_color"));
			frameLayout.addView(playButton, LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
			selectionHighlight = new View(context) {

				Paint paint;
				private RectF rect = new RectF();

				{
					paint = new Paint();
					paint.setColor(0x4c323233);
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

			selectionHighlight.setVisibility(GONE);
			frameLayout.addView(selectionHighlight, LayoutHelper.createFrame(44, 44, Gravity.CENTER));
		}

		// The corner check box starts INVISIBLE. setChecked or a select-mode bind makes it
		// visible.
		if (checkBoxType == 1) {
			checkBox = new GeneralCheckBox(context);
			checkBox.setVisibility(INVISIBLE);
			frameLayout.addView(checkBox, LayoutHelper.createFrame(22, 22, (LocaleController.isRTL ? Gravity.START : Gravity.END) | Gravity.BOTTOM));
		}

		ViewGroup linearLayout = e1_2.a(context, LinearLayout.VERTICAL);
		// Zero width with weight 1 lets the text column take all the width left after the icon.
		horizontalLayout.addView(linearLayout, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f, 16, 8, 0, 8, 0));


		LinearLayout linearLayout22 = new LinearLayout(context);
		linearLayout22.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(linearLayout22, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		nameTextView = new TextView(context);
		nameTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteBlackText"));
		nameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		nameTextView.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
		nameTextView.setLines(1);
		nameTextView.setMaxLines(1);
		nameTextView.setSingleLine(true);
		nameTextView.setEllipsize(TextUtils.TruncateAt.END);
		nameTextView.setGravity((LocaleController.isRTL ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
		// Weight 1 makes the name shrink and ellipsize before the size label next to it.
		linearLayout22.addView(nameTextView, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

		if(musicList){
			sizeTextView = new TextView(context);
			sizeTextView.setTextColor(Theme2.getColor("key_global_hint_label_text_color"));
			sizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			sizeTextView.setMaxLines(1);
			sizeTextView.setVisibility(GONE);

			linearLayout22.addView(sizeTextView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0, 8, 0));
		}

		// Second text row: the optional play button followed by infoTextView.
		ViewGroup linearLayout2 = e1_2.a(context, LinearLayout.HORIZONTAL);
		linearLayout.addView(linearLayout2, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 5, 0, 0));

		if (!musicList) {
			playButton = new ImageView(context);
			playButton.setVisibility(GONE);
			playButton.setColorFilter(new PorterDuffColorFilter(Theme2.getColor("sharedMedia_startStopLoadIcon"), PorterDuff.Mode.MULTIPLY));
			playButton.setPadding(0, 0, AndroidUtilities.dp(8), 0);
			linearLayout2.addView(playButton, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
		}

		infoTextView = new TextView(context);
		infoTextView.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText3"));
		infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		infoTextView.setLines(1);
		infoTextView.setMaxLines(1);
		infoTextView.setSingleLine(true);
		infoTextView.setEllipsize(TextUtils.TruncateAt.END);
		infoTextView.setGravity((LocaleController.isRTL ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL);
		linearLayout2.addView(infoTextView, LayoutHelper.createLinear( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, (LocaleController.isRTL ? Gravity.END : Gravity.START) | Gravity.CENTER_VERTICAL));

		backgroundDrawable.setAlpha(0);
		setBackgroundDrawable(backgroundDrawable);
	}

	/**
	 * Picks the icon by substring search in the name, so "a.docx" matches ".doc" and "x.aif"
	 * matches ".ai". The colored-document cases return docIcons[resId] and leave extensionChecked
	 * false, so the label shows. Unmatched names get a color from the extension's first character:
	 * "notes.md" gives 'm' (109) % 4 = 1, so docIcons[1]. A name without a dot uses its own first
	 * character: "README" gives 'R' (82) % 4 = 2. A null or empty name returns docIcons[0] and
	 * leaves extensionChecked unchanged.
	 */
	private int getIconResource(String fileName, String mimeType) {
		if (iconType == ICON_MUSIC) {
			return R.drawable.img_music_default;
		}
		if (iconType == ICON_OTHER) {
			return R.drawable.icon_file_other;
		}
		int resId = 2;
		if (fileName == null || fileName.length() == 0) {
			return docIcons[0];
		} else {
			// stays set only when a dedicated file-type icon is returned, which hides the extension label
			extensionChecked = true;
			if (fileName.contains(".psd")) {
				resId = 0;
			} else if (fileName.contains(".csv")) {
				resId = 1;
			} else if (!fileName.contains(".key")) {
				if (fileName.contains(".zip") || fileName.contains(".rar") || fileName.contains(".ai") || fileName.contains(".mp3")
						|| fileName.contains(".mov") || fileName.contains(".avi")) {
					resId = 3;
				} else {
					if (fileName.contains(".txt")) {
						return R.drawable.icon_group_info_shared_file_txt;
					}
					if (fileName.contains(".pdf")) {
						return R.drawable.icon_group_info_shared_file_pdf;
					}
					if (fileName.contains(".doc")) {
						return R.drawable.icon_group_info_shared_file_word;
					}
					if (fileName.contains(".ppt")) {
						return R.drawable.icon_group_info_shared_file_ppt;
					}
					if (fileName.contains(".xls")) {
						return R.drawable.icon_group_info_shared_file_xlxs;
					}
					resId = -1;
				}
			}
			extensionChecked = false;
		}
		if (resId == -1) {
			int idx = fileName.lastIndexOf(".");
			String ext = idx == -1 ? "" : fileName.substring(idx + 1);
			if (ext.length() != 0) {
				resId = ext.charAt(0) % docIcons.length;
			} else {
				resId = fileName.charAt(0) % docIcons.length;
			}
		}
		return docIcons[resId];
	}

	/**
	 * Matches a loader path against the attach file name of the bound message's document. With no
	 * message bound, no path matches.
	 */
	private boolean isCurrentFile(String file) {
		if (messageObject != null) {
			String path = FileLoader.getAttachFileName(messageObject.getDocument());
			return file.equals(path);
		}
		return false;
	}

	/**
	 * Binds a local file entry. The check box change and padding are the same as in
	 * setMessageWithSelection: 0dp with the 60dp container shown, 20dp without it. Nothing is
	 * registered for downloads here.
	 */
	private void bindFileEntry(boolean isSelectMode, MediaController.FileEntry entry, boolean needDivider) {
		if (isSelectMode) {
			if (checkBoxContainer != null) {
				checkBoxContainer.setVisibility(VISIBLE);
				setPadding(AndroidUtilities.dp(0), getPaddingTop(), getPaddingRight(), getPaddingBottom());
			} else if (checkBox != null) {
				checkBox.setVisibility(VISIBLE);
			}
		} else {
			if (checkBoxContainer != null) {
				checkBoxContainer.setVisibility(GONE);
				setPadding(AndroidUtilities.dp(20), getPaddingTop(), getPaddingRight(), getPaddingBottom());
			} else if (checkBox != null) {
				checkBox.setVisibility(GONE);
			}
		}
		showDivider = needDivider;
		// onDraw only runs for the divider, so drawing is skipped when the row has none.
		setWillNotDraw(!needDivider);

		String name = entry.getName();
		nameTextView.setText(name);
		thumbView.setImageBitmap(null);
		iconView.setVisibility(VISIBLE);
		// getIconResource must run before the extension check below, because it sets
		// extensionChecked.
		iconView.setImageResource(getIconResource(name, entry.mimeType));

		if (!musicList) {
			// entry.date is in seconds; multiplying by 1000L gives the milliseconds Date expects,
			// in long arithmetic.
			infoTextView.setText(String.format("%s, %s", AndroidUtilities.formatFileSize(entry.size),
					LocaleController.formatString(
							"formatDateAtTime", R.string.formatDateAtTime, LocaleController.getInstance().dateFormatter.format(new Date(entry.date * 1000L)),
							LocaleController.getInstance().timeFormatter.format(new Date(entry.date * 1000L)))));
		} else {
			sizeTextView.setVisibility(VISIBLE);
			sizeTextView.setText(AndroidUtilities.formatFileSize(entry.size));
			AudioInfo audioInfo = AudioInfo.getAudioInfo(new File(entry.path));
			// When no artist is found, infoTextView is cleared.
			if (audioInfo != null && audioInfo.getArtist() != null) {
				infoTextView.setText(audioInfo.getArtist());
			} else {
				infoTextView.setText("");
			}
		}

		if ((iconType == ICON_DEFAULT) && !extensionChecked) {
			extensionView.setVisibility(VISIBLE);
			extensionView.setText((name.lastIndexOf('.') == -1 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase()));
		} else {
			extensionView.setVisibility(GONE);
		}
	}

	/**
	 * The file counts as missing only when attachPath is empty or absent on disk and the cached
	 * message file does not exist. In that case path becomes the attach name to watch. When the
	 * file is missing, the cell registers as an observer and shows a pause icon if loading or a
	 * download icon if not. Otherwise it unregisters, marks loaded and, in a music list, shows
	 * play or pause from musicPlayState.
	 */
	public void updateDownloadState(){
		if (messageObject != null && messageObject.messageOwner.media != null) {
			String path = null;
			if (messageObject.messageOwner.attachPath == null || messageObject.messageOwner.attachPath.length() == 0 || !new File(messageObject.messageOwner.attachPath).exists()) {
				File cacheFile = FileLoader.getPathToMessage(messageObject.messageOwner);
				if (!cacheFile.exists()) {
					path = FileLoader.getAttachFileName(messageObject.getDocument(), null);
				}
			}

			loaded = false;
			if (path != null) {
				FileLoader2.getInstance(currentAccount).addLoadingFileObserver(path, messageObject, this);
				downloading = FileLoader.getInstance(currentAccount).isLoadingFile(path);
				playButton.setVisibility(VISIBLE);
				playButton.setImageResource(downloading ? R.drawable.icon_chatfiles_pause : R.drawable.icon_chatfiles_download);
				if (downloading)
					SyncManager.getInstance().trackDownload(path);
				if (musicList)
					if (selectionHighlight != null)
						selectionHighlight.setVisibility(VISIBLE);
			} else {
				downloading = false;
				loaded = true;
				FileLoader2.getInstance(currentAccount).removeLoadingFileObserver(this);
				if (musicList && selectionHighlight != null) {
					selectionHighlight.setVisibility(GONE);
					playButton.setVisibility(VISIBLE);
					// States 0 and 2 (idle, paused) both show the play image; only 1 shows pause.
					if (musicPlayState == 0) {
						playButton.setImageResource(R.drawable.btn_music_play);
					} else if (musicPlayState == 1) {
						playButton.setImageResource(R.drawable.btn_music_pause);
					} else {
						playButton.setImageResource(R.drawable.btn_music_play);
					}
				} else {
					playButton.setVisibility(GONE);
				}
			}
		} else {

			// With no message or no media, there is nothing to load. The button is hidden and any
			// file observer is dropped.
			downloading = false;
			loaded = true;
			playButton.setVisibility(GONE);
			if (musicList) {
				if (selectionHighlight != null) {
					selectionHighlight.setVisibility(GONE);
				}
			}
			FileLoader2.getInstance(currentAccount).removeLoadingFileObserver(this);
		}
	}

	@Override
	public void onUploadProgress(String location, float progress, boolean isEncrypted) {
	}

	/**
	 * Only rewrites the info line outside music lists. Example: a 2,000,000-byte document at
	 * progress 0.25 shows 500,000 bytes of the total, formatted by formatFileSize.
	 */
	@Override
	public void onDownloadProgress(String location, float progress) {
		if (isCurrentFile(location)) {
			if (!musicList) {
				int size = messageObject.getDocument().size;
				infoTextView.setText(LocaleController.formatString("LoadingOf", R.string.LoadingOf, AndroidUtilities.formatFileSize((long) (size * progress)), AndroidUtilities.formatFileSize(size, false, false)));
			}
		}
	}

	/**
	 * Returns the observer tag from the constructor, not an account index.
	 */
	@Override
	public int getAccountId() {
		return loaderId;
	}

	@Override
	public void didReceivedNotification(int id, int account, Object... args) {
		// args[0] holds the loaded file's name. setMessage rebinds the row, which re-runs
		// updateDownloadState and now finds the file present.
		if (id == NotificationCenter.fileDidLoad) {
			if (isCurrentFile(String.valueOf(args[0]))) {
				setMessage(messageObject, showDivider);
				long date = messageObject.messageOwner.date * 1000L;
				if(!musicList)
					infoTextView.setText(String.format("%s, %s", AndroidUtilities.formatFileSize(messageObject.getDocument().size),
						LocaleController.formatString("formatDateAtTime", R.string.formatDateAtTime, LocaleController.getInstance().dateFormatter.format(new Date(date)),
								LocaleController.getInstance().timeFormatter.format(new Date(date)))));
			}
		} else if (id == NotificationCenter.messagePlayingDidStart) {
			// Any other message starting playback resets this row to idle, but only if it was
			// playing or paused, which avoids needless refreshes.
			MessageObject messageObject = (MessageObject) args[0];
			if (this.messageObject != null && this.messageObject.getId() == messageObject.getId()) {
				musicPlayState = 1;
				updateDownloadState();
			} else if (musicPlayState != 0) {
				musicPlayState = 0;
				updateDownloadState();
			}
		} else if (id == NotificationCenter.messagePlayingPlayStateChanged) {
			if (messageObject != null && messageObject.getId() == (Integer) args[0]) {

				// The paused check comes first, so a paused message shows state 2 even if the
				// player still counts it as the current one.
				if (MediaController.getInstance().isMessagePaused()) {
					musicPlayState = 2;
				} else if (MediaController.getInstance().isPlayingMessage(this.messageObject)) {
					musicPlayState = 1;
				} else {
					musicPlayState = 0;
				}
				updateDownloadState();

			}
		} else if (id == NotificationCenter.messagePlayingProgressDidChanged) {
			if (messageObject != null && messageObject.getId() == (Integer) args[0]) {
				MediaController.getInstance().getPlayingMessageObject();
			}
		} else if (id == NotificationCenter.messagePlayingDidReset) {
			if (messageObject != null && messageObject.getId() == (Integer) args[0]) {
				musicPlayState = 0;
				updateDownloadState();
			}
		}
	}

	@Override
	public void onDownloadComplete(String location) {
		if (isCurrentFile(location)) {
			NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.fileDidLoad);
			updateDownloadState();
			long date = messageObject.messageOwner.date * 1000L;
			if (!musicList)
				infoTextView.setText(String.format("%s, %s", AndroidUtilities.formatFileSize(messageObject.getDocument().size),
						LocaleController.formatString("formatDateAtTime", R.string.formatDateAtTime, LocaleController.getInstance().dateFormatter.format(new Date(date)),
								LocaleController.getInstance().timeFormatter.format(new Date(date)))));
			// For music, the cover art is read from the downloaded file and shown as the
			// thumbnail. With no audio info, the thumbnail is cleared and the icon reappears.
			if (this.messageObject.isMusic()) {
				File f = FileLoader.getPathToMessage(this.messageObject.messageOwner);
				if(f!=null&&f.exists()){
					AudioInfo audioInfo = AudioInfo.getAudioInfo(f);
					thumbView.setImageBitmap(audioInfo == null ? null : audioInfo.getCover());
				}
			}
		}
	}

	public BackupImageView getThumbView() {
		return thumbView;
	}

	@Override
	public void onFileLoadFailed(String location, boolean canceled) {
		if (isCurrentFile(location)) {
			if (downloading) {
				updateDownloadState();
				long date = messageObject.messageOwner.date * 1000L;
				if (!musicList)
					infoTextView.setText(String.format("%s, %s", AndroidUtilities.formatFileSize(messageObject.getDocument().size),
							LocaleController.formatString("formatDateAtTime", R.string.formatDateAtTime, LocaleController.getInstance().dateFormatter.format(new Date(date)),
									LocaleController.getInstance().timeFormatter.format(new Date(date)))));
			}
		}
	}

	public MessageObject getMessageObject() {
		return messageObject;
	}

	public boolean isChecked() {
		return checkBox != null && checkBox.isChecked();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public TextView getNameTextView() {
		return nameTextView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.messagePlayingDidStart);
		NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.messagePlayingPlayStateChanged);
		NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.messagePlayingProgressDidChanged);
		NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.messagePlayingDidReset);
		NotificationCenter.getInstance(currentAccount).addObserver(this, NotificationCenter.fileDidLoad);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.fileDidLoad);
		NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.messagePlayingDidStart);
		NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.messagePlayingPlayStateChanged);
		NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.messagePlayingProgressDidChanged);
		NotificationCenter.getInstance(currentAccount).removeObserver(this, NotificationCenter.messagePlayingDidReset);
		// Also drops the file loader registration made by updateDownloadState, so a detached row
		// gets no load callbacks.
		FileLoader2.getInstance(currentAccount).removeLoadingFileObserver(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (showDivider) {
			// The divider runs from 72dp to the right padding, on the last pixel row, which
			// onMeasure reserves.
			canvas.drawLine(AndroidUtilities.dp(72), getHeight() - 1, getWidth() - getPaddingRight(), getHeight() - 1, Theme2.dividerPaint);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The width comes from the parent. The height is fixed at 60dp, plus one pixel for the
		// divider when shown.
		super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(60) + (showDivider ? 1 : 0), MeasureSpec.EXACTLY));
	}

	public void setBackgroundAlpha(int value) {
		backgroundDrawable.setAlpha(value);
	}

	/**
	 * Attaches the listener to the type 2 container if there is one, else to the corner check box.
	 * Type 0 cells have neither, and nothing happens.
	 */
	public void setOnCheckClickListener(View.OnClickListener listener) {
		if (checkBoxContainer != null) {
			checkBoxContainer.setClickable(true);
			checkBoxContainer.setOnClickListener(listener);
		} else if (checkBox != null) {
			checkBox.setClickable(true);
			checkBox.setOnClickListener(listener);
		}
	}

	public void setChecked(boolean checked, boolean animated) {
		// A type 1 corner check box is visible only while checked. For type 2, visibility comes
		// from select mode instead.
		if (checkBoxType == 1) {
			if (checked) {
				checkBox.setVisibility(VISIBLE);
			} else {
				checkBox.setVisibility(GONE);
			}
		}
		if (checkBox != null) {
			checkBox.setChecked(checked, animated);
		}
	}

	/**
	 * Dispatches on the runtime type: audio entries bind through their messageObject, file and
	 * media entries through their own binders. Any other object, including null, clears the row
	 * through setMessage(null).
	 */
	public void bind(boolean selectMode, Object object, boolean needDivider){
		if(object instanceof MediaController.AudioEntry){
			setMessageWithSelection(selectMode, ((MediaController.AudioEntry) object).messageObject, needDivider);
		}else if(object instanceof MediaController.FileEntry){
			bindFileEntry(selectMode,(MediaController.FileEntry) object, needDivider);
		}else if(object instanceof MessageObject){
			setMessageWithSelection(selectMode,(MessageObject) object, needDivider);
		}else if(object instanceof MediaController.MediaEntry){
			bindSharedEntry(selectMode,(MediaController.MediaEntry)object, needDivider);
		}else {
			setMessage(null,needDivider);
		}
	}

	/**
	 * Binds a media store entry. The else branches touch checkBox directly, so this expects a cell
	 * built with check box type 1 or 2.
	 */
	private void bindSharedEntry(boolean selectMode, MediaController.MediaEntry sharedEntry, boolean needDivider) {
		if (selectMode) {
			if (checkBoxContainer != null) {
				checkBoxContainer.setVisibility(VISIBLE);
				setPadding(AndroidUtilities.dp(0), getPaddingTop(), getPaddingRight(), getPaddingBottom());
			} else {
				checkBox.setVisibility(VISIBLE);
			}
		} else {
			if (checkBoxContainer != null) {
				checkBoxContainer.setVisibility(GONE);
				setPadding(AndroidUtilities.dp(20), getPaddingTop(), getPaddingRight(), getPaddingBottom());
			} else {
				checkBox.setVisibility(GONE);
			}
		}
		showDivider = needDivider;
		setWillNotDraw(!needDivider);

		String name = sharedEntry.getName();
		nameTextView.setText(name);
		iconView.setVisibility(VISIBLE);

		if ((iconType == ICON_DEFAULT) && !extensionChecked) {
			extensionView.setVisibility(VISIBLE);
			extensionView.setText((name.lastIndexOf('.') == -1 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase()));
		} else {
			extensionView.setVisibility(GONE);
		}

		// dateTaken is scaled by 1000L, so it is treated as seconds.
		infoTextView.setText(String.format("%s, %s", AndroidUtilities.formatFileSize(sharedEntry.size),
				LocaleController.formatString(
						"formatDateAtTime", R.string.formatDateAtTime, LocaleController.getInstance().dateFormatter.format(new Date(sharedEntry.dateTaken * 1000L)),
						LocaleController.getInstance().timeFormatter.format(new Date(sharedEntry.dateTaken * 1000L)))));


		Drawable thumb;
		Resources resources = thumbView.getResources();
		thumb = resources.getDrawable(getIconResource(name, null));
		if (thumbView.getVisibility() != VISIBLE)
			thumbView.setVisibility(VISIBLE);
		if (sharedEntry.isVideo)
			thumbView.setImage("vthumb://" + sharedEntry.imageId + ":" + sharedEntry.path, "60_60", thumb);
		else
			thumbView.setImage("thumb://" + sharedEntry.imageId + ":" + sharedEntry.path, "60_60", thumb);
	}

	@SuppressLint("SetTextI18n")
	public void setMessage(MessageObject message, boolean divider) {
		showDivider = divider;
		messageObject = message;

		loaded = false;
		downloading = false;
		String name;
		long date;
		if (messageObject != null && messageObject.getDocument() != null) {
			if (messageObject.isMusic()) {
				TLRPC.Document document;
				// A message of type 0 carries its document inside the web page preview, not
				// directly in the media.
				if (messageObject.type == 0) {
					document = messageObject.messageOwner.media.webpage.document;
				} else {
					document = messageObject.messageOwner.media.document;
				}
				name = null;
				// Audio attributes with neither performer nor title are skipped. If several
				// attributes qualify, the last one sets the name. With no qualifying attribute,
				// the name stays null and the file name is shown.
				for (int a = 0; a < document.attributes.size(); a++) {
					TLRPC.DocumentAttribute attribute = document.attributes.get(a);
					if (attribute instanceof TLRPC.DocumentAttributeAudio) {
						if ((attribute.performer == null || attribute.performer.length() == 0) &&
								(attribute.title == null || attribute.title.length() == 0)) {
							continue;
						}
						if (musicList) {
							name = messageObject.getMusicTitle();
						} else {
							name = messageObject.getMusicAuthor() + " - " + messageObject.getMusicTitle();
						}
					}
				}
			} else {
				name = null;
			}
			String fileName = FileLoader.getDocumentFileName(messageObject.getDocument());
			nameTextView.setText(name == null ? fileName : name);
			iconView.setVisibility(VISIBLE);
			iconView.setImageResource(getIconResource(fileName, messageObject.getDocument().mime_type));
			thumbView.setVisibility(VISIBLE);
			if ((iconType == ICON_DEFAULT) && !extensionChecked) {
				extensionView.setVisibility(VISIBLE);
				extensionView.setText((fileName.lastIndexOf('.') == -1 ? "" : fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase()));
			} else {
				extensionView.setVisibility(GONE);
			}
			// Music thumbnails come from cover art in the local file, if present. Other documents
			// use their server thumbnail unless it is empty; otherwise the image is cleared so the
			// icon shows.
			if (messageObject.isMusic()) {
				File file = FileLoader.getPathToMessage(this.messageObject.messageOwner, false);
				if(file!=null&&file.exists()){
					AudioInfo audioInfo = AudioInfo.getAudioInfo(file);
					thumbView.setImageBitmap(audioInfo != null ? audioInfo.getCover() : null);
				}else {
					thumbView.setImageBitmap(null);
				}
			}else if (!(messageObject.getDocument().thumb instanceof TLRPC.TL_photoSizeEmpty) && messageObject.getDocument().thumb != null) {
				thumbView.setImageLocation(messageObject.getDocument().thumb.location, "40_40", null);
			}else {
				thumbView.setImageBitmap(null);
			}

			date = messageObject.messageOwner.date * 1000L;

			if (!musicList) {
				infoTextView.setText(String.format("%s, %s", AndroidUtilities.formatFileSize(messageObject.getDocument().size),
						LocaleController.formatString(
								"formatDateAtTime", R.string.formatDateAtTime, LocaleController.getInstance().dateFormatter.format(new Date(date)),
								LocaleController.getInstance().timeFormatter.format(new Date(date)))));
			} else {
				sizeTextView.setVisibility(VISIBLE);
				sizeTextView.setText(AndroidUtilities.formatFileSize(messageObject.getDocument().size));
				// The empty-string concatenation turns the author into text, which is what setText
				// receives.
				infoTextView.setText("" + messageObject.getMusicAuthor());
			}

			if (musicList) {
				// Only the message the player reports as current can show playing (1) or paused
				// (2).
				MessageObject playingMessage = MediaController.getInstance().getPlayingMessageObject();
				// musicPlayState is set from the player only when this message is the one playing.
				// Otherwise it is reset to 0.
				musicPlayState = 0;
				if (playingMessage != null && playingMessage.getId() == messageObject.getId()) {
					if (MediaController.getInstance().isMessagePaused()) {
						musicPlayState = 2;
					} else if (MediaController.getInstance().isPlayingMessage(messageObject)) {
						musicPlayState = 1;
					}
				}
			}
		} else {
			nameTextView.setText("");
			infoTextView.setText("");
			iconView.setVisibility(VISIBLE);
			if ((iconType == ICON_DEFAULT) && !extensionChecked) {
				extensionView.setText("");
				extensionView.setVisibility(VISIBLE);
			} else {
				extensionView.setVisibility(GONE);
			}
			// The thumbnail is hidden here. It becomes visible again when a document is bound, or
			// through bindSharedEntry or setFileInfo.
			thumbView.setVisibility(INVISIBLE);
			thumbView.setImageBitmap(null);
		}
		setWillNotDraw(!showDivider);
		updateDownloadState();
	}

	/**
	 * Applies select mode to the check box, with 0dp or 20dp padding as in bindFileEntry, and then
	 * binds the message.
	 */
	public void setMessageWithSelection(boolean isSelectMode, MessageObject message, boolean divider) {
		if (isSelectMode) {
			if (checkBoxContainer != null) {
				checkBoxContainer.setVisibility(VISIBLE);
				setPadding(AndroidUtilities.dp(0), getPaddingTop(), getPaddingRight(), getPaddingBottom());
			} else if (checkBox != null) {
				checkBox.setVisibility(VISIBLE);
			}
		} else {
			if (checkBoxContainer != null) {
				checkBoxContainer.setVisibility(GONE);
				setPadding(AndroidUtilities.dp(20), getPaddingTop(), getPaddingRight(), getPaddingBottom());
			} else if (checkBox != null) {
				checkBox.setVisibility(GONE);
			}
		}

		setMessage(message, divider);
	}

	/** The shared media screen's names for setMessageWithSelection and setMessage. */
	public void setDocument(boolean isSelectMode, MessageObject message, boolean divider) {
		setMessageWithSelection(isSelectMode, message, divider);
	}

	/**
	 * Binds without touching check box visibility or padding, so whatever select mode the row had
	 * stays in effect.
	 */
	public void setSearchDocument(MessageObject message, boolean divider) {
		setMessage(message, divider);
	}

	public void setCheckClickListener(View.OnClickListener listener) {
		setOnCheckClickListener(listener);
	}

	public MessageObject getMessage() {
		return messageObject;
	}

	public boolean isLoading() {
		return downloading;
	}

	/**
	 * updateLoadingState, updateFileState and updateFileExistIcon all run updateDownloadState.
	 */
	public void updateLoadingState() {
		updateDownloadState();
	}

	public void updateFileState() {
		updateDownloadState();
	}

	public void updateFileExistIcon() {
		updateDownloadState();
	}

	/**
	 * Invalidates only when the value actually changes.
	 */
	public void setDrawAlpha(float alpha) {
		if (drawAlpha != alpha) {
			drawAlpha = alpha;
			invalidate();
		}
	}

	/**
	 * Binds plain text without a message and without download tracking. With resId 0, the icon
	 * comes from the name and ext is passed as the MIME argument. With a non-zero resId, the
	 * generic icon is hidden and, if thumb is null, a themed circle with that icon becomes the
	 * thumbnail.
	 */
	public void setFileInfo(String name, String info, String ext, String thumb, int resId) {
		nameTextView.setText(name);
		infoTextView.setText(info);

		if (resId == 0) {
			iconView.setImageResource(getIconResource(name, ext));
			iconView.setVisibility(VISIBLE);
		} else {
			iconView.setVisibility(INVISIBLE);
		}

		// Unlike the message binders, this does not check iconType. With a non-zero resId,
		// extensionChecked keeps the value from the last getIconResource call.
		if (ext != null && !extensionChecked) {
			extensionView.setVisibility(VISIBLE);
			extensionView.setText(ext);
		} else {
			extensionView.setVisibility(INVISIBLE);
		}

		if (thumb != null || resId != 0) {
			if (thumb != null) {
				thumbView.setImage(thumb, "40_40", null);
			} else {
				Drawable drawable = Theme2.createCircleDrawableWithIcon(AndroidUtilities.dp(40), resId);
				Theme2.setCombinedDrawableColor(drawable, Theme2.getColor("files_folderIconBackground"), false);
				Theme2.setCombinedDrawableColor(drawable, Theme2.getColor("files_folderIcon"), true);
				thumbView.setImageDrawable(drawable);
			}

			thumbView.setVisibility(VISIBLE);
		} else {
			thumbView.setImageBitmap(null);
			thumbView.setVisibility(INVISIBLE);
		}
	}

	/**
	 * Shows "0KB" of the full document size before progress callbacks arrive. It reads
	 * messageObject directly, so a message must already be bound.
	 */
	public void showLoadingSize() {
		int size = messageObject.getDocument().size;
		if (!musicList) {
			infoTextView.setText(LocaleController.formatString("LoadingOf", R.string.LoadingOf, "0KB", AndroidUtilities.formatFileSize(size)));
		}
	}
}
