/*
 * Composes and sends a moment: text plus at most one kind of attachment (up to nine photos, one
 * video, one voice recording, a parsed link or a shared game card), with a visibility scope and an
 * optional location. Boolean content flags feed computeSendType, and its result enables the send
 * button, decides whether leaving asks to keep a draft, and picks the request that submitMoment
 * builds. Media arrive from the picker fragment, the camera alert, and NotificationCenter events
 * that onFragmentCreate registers and onFragmentDestroy removes. Drafts are stored as Gson JSON
 * and restored in createView unless the screen was opened to share something. Send outcomes funnel
 * into handleSendResult, which reposts them as notifications.
 */
package org.welnovel.ui.moment.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.blankj.utilcode.util.FileUtils;
import com.google.gson.Gson;

import io.reactivex.Observable;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import io.reactivex.functions.Consumer;

import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.BuildVars2;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.MediaController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.R;
import org.welnovel.messenger.SyncManager;
import org.welnovel.messenger.ToastHelper;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.VideoEditedInfo;
import org.welnovel.messenger.browser.BrowserUtils;
import org.welnovel.messenger.qrcode.util.BitmapUtils;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.BottomSheet;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.ThemeDescription;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.GameWebView;
import org.welnovel.ui.MomentMediaViewer;
import org.welnovel.ui.PhotoViewer;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.ChatAttachView.CameraAlert;
import org.welnovel.ui.components.CursorEditText;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.ScrollableContentLayout;
import org.welnovel.ui.floating.FloatWindowManager;
import org.welnovel.ui.moment.view.AudioPlayView_V2;
import org.welnovel.ui.moment.componets.CommentInputView;
import org.welnovel.ui.moment.componets.PhotoGridLayout;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;
import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.messenger.MomentTextParser;
import org.welnovel.ui.moment.messenger.video.VideoOverlayManager;
import org.welnovel.ui.moment.model.ResponseModel;
import org.welnovel.ui.moment.model.VideoModel;
import org.welnovel.ui.moment.util.WalletRequestTransformers;
import org.welnovel.ui.userguidance.GuidanceHelper;

import srv.operating.OperatingProto;
import srv.schema.MomentProto;

/**
 * Lifecycle order matters. onFragmentCreate reads the arguments and registers observers.
 * createView builds every view that the other methods touch, so those methods assume it has
 * already run. onFragmentDestroy undoes the registrations and cancels pending thumbnail work.
 */
public class MomentsSendActivity extends BaseFragment implements
		NotificationCenter.NotificationCenterDelegate {
	/**
	 * Request code sent with the system chooser intent that pickVideo builds.
	 */
	private static final int REQUEST_PICK_MEDIA = 1;
	private static final String TAG = "MomentsSendActivity";
	/**
	 * Cap on the input height in portrait, in dp; onConfigurationChanged swaps it for 110 dp in
	 * landscape and back again.
	 */
	private static final int MAX_INPUT_HEIGHT_DP = 250;
	private static final int VIBRATE_DURATION_MS = 200;

	/**
	 * Send type codes, which are also sent as the request type. A value of -1 in sendType means
	 * nothing can be sent. computeSendType picks a type by a fixed priority, not by numeric order.
	 */
	public static final int SEND_TYPE_TEXT = 0;
	public static final int SEND_TYPE_PHOTO = 4;
	public static final int SEND_TYPE_VIDEO = 3;
	public static final int SEND_TYPE_RECORD = 5;
	public static final int SEND_TYPE_URL = 6;
	public static final int SEND_TYPE_SHARE_GAME = 7;
	public static final int SEND_TYPE_EXTRA = 9;
	
	/**
	 * Bundle key read in onFragmentCreate. When it is true, closing posts miniProgramMomentClosed,
	 * each send result also posts miniProgramMomentSendFinished, destroy does not show the
	 * floating window again, and a shared send finishes 500 ms later instead of on the next loop.
	 */
	public static final String EXTRA_IS_FROM_MINI_PROGRAM = "isFromMiniProgram";
	
	/**
	 * Created lazily by initCameraAlert and released in onFragmentDestroy; createView discards any
	 * instance left from an earlier view.
	 */
	private CameraAlert cameraAlert;
	CursorEditText contentInput;
	private CommentInputView keyboardPanel;
	private TextView sendButton;
	private FrameLayout addMediaLayout;
	private View mediaTypeView;
	FrameLayout addMediaButton;
	private LinearLayout mediaContainer;
	PhotoGridLayout mediaGrid;
	private TextView locationText;
	/**
	 * Display text for a custom visibility list: the chosen users' names joined by ", ". It is
	 * shown in the status row and kept in drafts.
	 */
	private String permissionText = "";

	/**
	 * File key and name of the link preview image from the URL parse response. They stay empty
	 * when the page has no usable image, and they are passed as they are to sendUrlMoment.
	 */
	private String fileKey = "";
	private String fileName = "";
	private String shareUrl = "";
	private BackupImageView urlImageView;
	private String shareDescription = "";
	private TextView urlContentText;
	private LottieAnimationView urlLoadingView;
	private View recordContainer;
	private LinearLayout shareRow;
	private ImageView shareIcon;
	private TextView shareStatus;
	TextView mediaLabel;

	private TextView shareLabelView;
	/**
	 * Cached result of computeSendType. saveDraft and the draft prompt read it, so they rely on
	 * computeSendType having run just before.
	 */
	private int sendType = -1;
	private boolean isShared;
	private NotificationCenter notificationCenter;
	private FrameLayout urlLayout;
	private String audioPath;
	private AudioPlayView_V2 audioView;
	private FrameLayout audioLayout;
	private Bitmap videoThumbnail;
	/**
	 * Index of the media item shown in the viewer. onPageChanged keeps it current, viewer deletes
	 * use it to pick the entry, and the video preview fixes it at 0.
	 */
	private int selectedPosition = 0;
	/**
	 * Set when audio playback finishes, so the next progress event first resets the time display
	 * to 0.
	 */
	private boolean isAudioPaused;
	/**
	 * Media length. For a video it may be read from file metadata as milliseconds divided by 1000;
	 * the audio send passes it multiplied by 1000.
	 */
	private int duration;
	private String referrerHost;
	private String shareText;
	private MomentLocationActivity.LocationInfo location;
	/**
	 * The content flags below are the inputs of computeSendType, which reads every flag except
	 * isTextType.
	 */
	private boolean isTextType;
	boolean isVideoType;
	private boolean isRecordType;
	private MediaController2 audioRecorderView;
	private boolean isUrlType;
	private boolean isPhotoType;
	/**
	 * Waveform bytes computed from the recorded samples. They go Base64-encoded into the audio
	 * request and are kept raw in drafts.
	 */
	private byte[] waveform;
	/**
	 * Set when a photo is deleted inside the viewer; when the viewer closes, the grid is rebuilt
	 * only if this is true.
	 */
	private boolean mediaChanged = false;
	/**
	 * Visibility scope: 1 public, 2 private, 3 visible only to allowList, 4 hidden from
	 * excludeList. ShareScopeFragment uses the same values minus one. The request carries it as a
	 * decimal string.
	 */
	private int privacyState = 1;
	private ArrayList<Integer> visibleUserIds;
	private AlertDialog2 loadingDialog;
	private String shareTitle = "";
	private AnimationDrawable sendingAnimation;
	protected TextView useImageView;
	/**
	 * Opaque user-list strings from ShareScopeFragment. Only the one that matches privacyState (3
	 * for allow, 4 for exclude) is put into the request.
	 */
	private String allowList;
	private String excludeList;
	private GameWebView.ShareGameData gameData;
	private boolean isShareType;
	private int fromSource;
	private boolean hasPendingUpload;
	/**
	 * Viewer entries rebuilt from selectedPaths each time the photo viewer opens. A delete in the
	 * viewer removes the same index from both lists, so they stay aligned until the grid is
	 * rebuilt.
	 */
	private ArrayList<MomentFileDM> mediaFiles = new ArrayList<MomentFileDM>();
	/**
	 * Paths of the chosen photos in grid order, held to nine by hiding the add tile. While this
	 * list is non-empty, camera video is disallowed and the record option is hidden.
	 */
	private ArrayList<String> selectedPaths= new ArrayList<String>();
	/**
	 * Set when a picked video has no thumbnail path. loadVideoThumbnail then reads the duration
	 * from the file's metadata and clears the flag.
	 */
	private boolean needsDurationRead;
	private ResponseModel.UrlInfo urlInfo;

	private Context context;
	String mediaPath;

	/**
	 * Holds the thumbnail decode subscriptions from addPhotos. onFragmentDestroy disposes them, so
	 * late results never reach released views.
	 */
	io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
	private boolean fromMiniProgram = false;

	/**
	 * Called only when a send ends in failure, after the 200 ms delay in handleSendResult.
	 */
	private SendDelegate sendDelegate;

	/**
	 * Keeps the picker tile tagged "addView" as the last grid child while fewer than nine photos
	 * are selected, and removes it otherwise. It does nothing while the grid is hidden. During the
	 * scan, each untagged child before the tile has its click listener rebound to its current
	 * index, so viewer positions stay right after removals. Example: with three photos and the
	 * tile present, show=true rebinds photos 0 to 2 and returns at the tile, while show=false
	 * removes the tile.
	 */
	private void toggleAddMediaButton(boolean show) {
		if (selectedPaths == null || mediaGrid.getVisibility() != View.VISIBLE) {
			return;
		}
		if (selectedPaths != null) {
			// Nine is the photo limit; at nine or more the tile is taken out whatever show says.
			if (selectedPaths.size() < 9) {
				int i = 0;
				while (i < mediaGrid.getChildCount()) {
					View child = mediaGrid.getChildAt(i);

					// Only the add tile carries a tag, so a tagged child is treated as the tile
					// and untagged children as photo cells.
					if (child != null && child.getTag() != null) {
						try {
							final String tag = (String) child.getTag();
							if (tag.equals("addView") && show) {
								return;
							}
							if (tag.equals("addView") && !show) {
								addMediaLayout.setVisibility(View.GONE);
								mediaGrid.removeView(addMediaLayout);
								return;
							}
						} catch (Exception e) {
							FileLog.e(e);
						}
					} else if (child != null) {
						BackupImageView photoView = child
								.findViewById(R.id.photo);
						final int position = i;
						photoView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(android.view.View v) {
								openPhotoViewer(photoView, position);

							}
						});
					}
					i++;
				}
				// Reached only when the scan found no tile, so the tile is appended after the last
				// photo cell.
				if (show) {
					addMediaLayout.setVisibility(View.VISIBLE);
					mediaGrid.addView(addMediaLayout);
					return;
				}
			} else {
				addMediaLayout.setVisibility(View.GONE);
				mediaGrid.removeView(addMediaLayout);
			}
		}
	}

	/**
	 * Errors from dismiss are logged and swallowed. The field is cleared either way, so the next
	 * showLoading can create a new dialog.
	 */
	public void dismissLoading() {
		if (loadingDialog == null) {
			return;
		}

		try {
			loadingDialog.dismiss();
		} catch (Exception e) {
			FileLog.e(e);
		}
		loadingDialog = null;
	}

	/**
	 * Shows at most one non-cancellable loading dialog, and only while the host activity is alive;
	 * dismissLoading must run before another can appear.
	 */
	private void showLoading() {
		if (getParentActivity() != null && !getParentActivity().isFinishing() && loadingDialog == null) {
			loadingDialog = new AlertDialog2(getParentActivity(), 1);
			loadingDialog.setMessage(LocaleController.getString("Loading", R.string.Loading));
			loadingDialog.setCanceledOnTouchOutside(false);
			loadingDialog.setCancelable(false);
			loadingDialog.show();
		}
	}

	/**
	 * Switches to photo mode, appends a grid cell for each readable path, then adds those paths to
	 * selectedPaths. Paths that are empty or not files are removed from the caller's list in
	 * place, so restoreDraft sees the filtered list afterwards. The label shows GIF or Images
	 * depending on the path just processed. After the loop, if the last path examined was a GIF,
	 * the add tile is hidden, so no more photos can be picked.
	 */
	public void addPhotos(final ArrayList<String> photos) {
		isPhotoType = true;
		updateSendButton();
		boolean isGif = false;
		this.addMediaButton.setVisibility(View.GONE);
		this.mediaGrid.setVisibility(View.VISIBLE);
		for (int i = 0; i < photos.size(); i++) {
			final String path = photos.get(i);
			isGif = AndroidUtilities.isGif(path);
			
			// Decrementing i after the removal keeps the next element, which has shifted into slot
			// i, from being skipped.
			if (TextUtils.isEmpty(path) || !FileUtils.isFile(path)) {
				photos.remove(path);
				i--;
				continue;
			}
			
			final View view = LayoutInflater.from(context).inflate(
					R.layout.friendcircle_photos, null);
			final BackupImageView photoView = view.findViewById(R.id.photo);
      // loadBitmap runs in the map step under the schedulers that WalletRequestTransformers
      // applies, and the bitmap is set on the cell when it arrives. The subscription goes into
      // disposables so onFragmentDestroy can cancel it.
      io.reactivex.disposables.Disposable disposable = Observable.just(new File(path)).map(file -> {
          return loadBitmap(file);
      }).compose(WalletRequestTransformers.applySchedulers()).subscribe(bm -> photoView.setImageBitmap(bm) );
      disposables.add(disposable);

			int index = selectedPaths.size();
			final int startIndex = index
					+ selectedPaths.size();
			photoView.setOnClickListener(v->{
                openPhotoViewer(photoView, startIndex);
			});
			final ImageView closeView = view.findViewById(R.id.close);
			closeView.setOnClickListener(v->{
                removePhoto(path, view);
			});
			if (isGif) {
				mediaLabel.setText("GIF");
			} else {
				mediaLabel.setText(LocaleController.getString("Images", R.string.Images));
			}
			addPhotoView(view);
		}
		// The paths are appended only after the loop, once invalid entries are gone, so each cell
		// in the grid lines up with one path.
		selectedPaths.addAll(photos);
		if (isGif) {
			toggleAddMediaButton(false);
		}
		return;

	}

	/**
	 * Decodes the grid thumbnail through the moments controller; an exception here reaches the
	 * subscriber in addPhotos as an error.
	 */
	private Bitmap loadBitmap(final File file) throws Exception {
		return getMomentsController().decodeThumbnail(file, true);
	}

	/**
	 * Taking the tile out first and adding it back afterwards keeps it after the new cell, or
	 * leaves it out once nine photos are selected.
	 */
	private void addPhotoView(View sendPhotoView) {
		toggleAddMediaButton(false);
		mediaGrid.addView(sendPhotoView);
		toggleAddMediaButton(true);
	}

	/**
	 * Uses only the first entry, so any other selected videos are dropped. An empty path shows a
	 * NoFiles toast and leaves the screen unchanged. When the entry has no thumbnail path,
	 * needsDurationRead makes loadVideoThumbnail replace the entry's duration with the one read
	 * from the file.
	 */
	public void addVideos(final ArrayList<MediaController.MediaEntry> videos) {
		ArrayList<MediaController.MediaEntry> selectedEntries = videos;// 获取已选视频
		MediaController.MediaEntry vItem = selectedEntries.get(0);
		mediaPath = vItem.path;
		if (TextUtils.isEmpty(mediaPath)) {
			ToastHelper.show("NoFiles", R.string.NoFiles, context,Toast.LENGTH_SHORT);
			return;
		}
		duration = vItem.duration;
		VideoModel model = new VideoModel();
		if(vItem.thumbPath == null){
		    needsDurationRead = true;
		} else{
		  model.thumbPath = vItem.thumbPath;
		}
		model.path = vItem.path;
		showVideoPreview();
	}

	/**
	 * Changes the button's enabled state and colour only when sendability actually flips, so the
	 * frequent calls from the text watcher cost little. The enabled colour is the accent key, and
	 * the disabled colour is the hint key.
	 */
	final void updateSendButton() {
		computeSendType();
		
		if (sendType == -1 && sendButton.isEnabled()) {
			sendButton.setEnabled(false);
			sendButton.setTextColor(Theme2.getColor("moment_sendHintTextColor"));
		} else if (sendType != -1 && !sendButton.isEnabled()) {
			sendButton.setEnabled(true);
			sendButton.setTextColor(Theme2.getColor("location_momentLocationCancle"));
		}
	}

	/**
	 * Fixed priority: photo, record, video, URL, game, then trimmed non-empty text; the first flag
	 * that is set wins regardless of the text. Example: a shown video with an empty input gives 3;
	 * removing the video and typing "hi" gives 0; only spaces gives -1.
	 */
	private int computeSendType() {
		if (isPhotoType) {
			sendType = SEND_TYPE_PHOTO;
		} else if (isRecordType) {
			sendType = SEND_TYPE_RECORD;
		} else if (isVideoType) {
			sendType = SEND_TYPE_VIDEO;
		} else if (isUrlType) {
			sendType = SEND_TYPE_URL;
		} else if (isShareType) {
			sendType = SEND_TYPE_SHARE_GAME;
		} else if (contentInput.getText().toString().trim().length() > 0) {
			sendType = SEND_TYPE_TEXT;
		} else {
			sendType = -1;
		}
		return sendType;
	}

	/**
	 * Returns true when a keep-or-discard dialog was shown, and the caller must then leave closing
	 * to that dialog. Returns false after clearing any stored draft when nothing can be sent. Keep
	 * runs saveDraft; Not keep clears storage. Both buttons close the screen and notify a mini
	 * program host.
	 */
	private boolean confirmSaveDraft(){
		if (!isPhotoType && !isVideoType && !isRecordType && !isUrlType && !isShareType && !isShared) {
			isTextType = contentInput.getText().toString().trim().length() >0;
		}
		computeSendType();
		if (sendType != -1) {
			AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
			builder.setMessage(LocaleController.getString("savemomentdraft", R.string.savemomentdraft));
			builder.setPositiveButton(LocaleController.getString("Keep", R.string.Keep), this::saveDraft );
			builder.setNegativeButton(LocaleController.getString("Notkeep", R.string.Notkeep), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					getDraftStorage().clearMomentDraft();
					finishFragment();

					if (fromMiniProgram){
						getNotificationCenter().postNotificationName(NotificationCenter.miniProgramMomentClosed);
					}
				}
			});
			showDialog(builder.create());
			return true;
		}else {
            getDraftStorage().clearMomentDraft();
            return false;
        }
	}

	/**
	 * Serializes the current content into a MomentDraft and stores its JSON, replacing any earlier
	 * draft. Media are stored as paths, which is why restoreDraft checks that the files still
	 * exist. Scope fields are written only for a non-public scope, so a restored draft otherwise
	 * keeps the default 1. For the private scope the localized Private label is stored as the
	 * text. sendType decides which fields are filled, so computeSendType must run first, as
	 * confirmSaveDraft does.
	 */
	private void saveDraft(DialogInterface dialog, int which) {
		MomentDraft draft = new MomentDraft();
		draft.sendType = sendType;
		draft.content = contentInput.getText().toString().trim();
		if (sendType != SEND_TYPE_TEXT){
			ArrayList<String> files = new ArrayList<String>();
			if (sendType == SEND_TYPE_PHOTO){
				files.addAll(selectedPaths);
			}else if (sendType == SEND_TYPE_VIDEO){
				draft.duration = duration;
				files.add(mediaPath);
			}else if (sendType == SEND_TYPE_RECORD){
				files.add(audioPath);
				draft.waveByte = waveform;
				draft.duration = duration;
			}else if (sendType == SEND_TYPE_URL){
				draft.url = shareUrl;
			}else if (sendType == SEND_TYPE_SHARE_GAME){
				draft.gameData = gameData;
			}
			draft.files = files;
		}
		if (privacyState != 1){
			draft.ids = visibleUserIds;
			draft.statePrivacy = privacyState;
			draft.permissionText = privacyState == 2 ? LocaleController.getString("Private", R.string.privateState) : permissionText;
			draft.alList = allowList;
			draft.notList = excludeList;
		}
		if (location != null){
			draft.location = location;
		}
		getDraftStorage().setMomentDraft(new Gson().toJson(draft));
		finishFragment();
		if (fromMiniProgram){
			getNotificationCenter().postNotificationName(NotificationCenter.miniProgramMomentClosed);
		}
	}

	/**
	 * During a video or voice call, a centered toast is shown for each active call type and the
	 * camera is not opened.
	 */
	private void launchCameraOrCheckPermission() {
		if (AndroidUtilities.isInVideoCall() || AndroidUtilities.isInVoiceCall()) {
			if (AndroidUtilities.isInVideoCall()) {
				AndroidUtilities.showCenterToast(LocaleController.getString("VoIPOnVideoCall",
								R.string.VoIPOnVideoCall));
			}
			if (AndroidUtilities.isInVoiceCall()) {
				AndroidUtilities.showCenterToast(LocaleController.getString("VoIPOnVoiceCall",
								R.string.VoIPOnVoiceCall));
			}
			return;
		}
		showCameraAlert();
	}

	/**
	 * Video recording is offered only while no photos are selected, in line with the
	 * one-kind-of-attachment rule; 60 is passed as the maximum duration.
	 */
	private void showCameraAlert() {
		if (getParentActivity() == null) {
			return;
		}
		initCameraAlert();
		cameraAlert.setShowVideoButton(true);
		cameraAlert.setMaxDuration(60);
		cameraAlert.setAllowVideo(selectedPaths.size() == 0);
		cameraAlert.show();
		cameraAlert.openCamera();
	}

	/**
	 * Builds the alert once and routes its captures into the same addVideos and addPhotos paths
	 * the picker uses. A capture counts as a video when edit info is present or the entry is
	 * marked as a video. The loading state set here stays on until onCameraOpened shows the camera
	 * controls.
	 */
	private void initCameraAlert() {
		if (getParentActivity() == null) {
			return;
		}
		if (cameraAlert == null) {
			cameraAlert = new CameraAlert(getParentActivity(), this);
			cameraAlert
					.setDelegate(new CameraAlert.CameraAlertDelegate() {
						@Override
						public void onMediaCaptured(
								final MediaController.MediaEntry photoEntry,
								VideoEditedInfo videoEditedInfo) {
							final ArrayList<MediaController.MediaEntry> videos = new ArrayList<>();
							ArrayList<String>  images =new ArrayList<>();
							if (videoEditedInfo != null
									|| photoEntry.isVideo) {
							  videos.add(photoEntry);
                                addVideos(videos);
							}else {
								images.add(photoEntry.path);
								addPhotos(images);
								if (selectedPaths.size() >= 9){
									toggleAddMediaButton(false);
								}
							}

						}
						@Override
						public void onClosed() {
						}

						@Override
						public void onCameraOpened() {
							cameraAlert.setCameraLoading(false);
							cameraAlert.showCameraUi();
						}
					});
			cameraAlert.setCameraLoading(true);
		}
	}

	@SuppressLint("UseSparseArrays")
	HashMap selectedPhotos = new HashMap<Integer, MediaController.MediaEntry>();

	@SuppressLint("UseSparseArrays")
	public MomentsSendActivity() {
		super();
	}

	public MomentsSendActivity(final Bundle args) {
		super(args);
	}

	/**
	 * "shared" makes createView prefill from "text", "url" or "game" instead of restoring a draft.
	 * Each observer registered here has a matching removal in onFragmentDestroy, and the two lists
	 * must stay in step. Moment mode on PhotoViewer is turned off again on destroy.
	 */
	@Override
	public boolean onFragmentCreate() {
		if (arguments != null) {
			isShared = arguments.getBoolean("shared", false);
			shareUrl = arguments.getString("url", "");
			shareText = arguments.getString("text", "");
			referrerHost = arguments.getString("referrerHost", "");
			gameData = (GameWebView.ShareGameData) arguments.getSerializable("game");
			fromMiniProgram = getArguments().getBoolean(EXTRA_IS_FROM_MINI_PROGRAM,false);
		}
		PhotoViewer.getInstance().setMomentMode(true);
		notificationCenter = getNotificationCenter();
		notificationCenter.addObserver(this, NotificationCenter.momentAudioRecorded);
		notificationCenter.addObserver(this, NotificationCenter.momentAudioProgress);
		notificationCenter.addObserver(this, NotificationCenter.momentAudioPlayFinished);
		notificationCenter.addObserver(this, NotificationCenter.momentPhotoTaken);
		notificationCenter.addObserver(this, NotificationCenter.momentVideoRecorded);
    notificationCenter.addObserver(this, NotificationCenter.momentSendStatusChanged);
		return true;
	}

	/**
	 * At exactly nine photos the add tile is hidden again on return, for example after the picker
	 * or camera added the ninth.
	 */
	@Override
	public void onResume() {
		super.onResume();
		AndroidUtilities.requestAdjustResize(getParentActivity(), classGuid);
		if (selectedPaths.size() == 9) {
			toggleAddMediaButton(false);
		}
		if (keyboardPanel != null) {
			keyboardPanel.onResume();
		}
		if (cameraAlert != null) {
			cameraAlert.onResume();
		}
	}

	/**
	 * Gson uses these field names as the JSON keys of stored drafts, so renaming a field drops its
	 * value from drafts already saved. Keep stops code shrinking from renaming them. statePrivacy
	 * defaults to 1, so a draft without a scope reads back as public.
	 */
	@Keep
	private class MomentDraft{
		String content;
		int sendType;
		ArrayList<String> files;
		GameWebView.ShareGameData gameData;
		String url;
		String permissionText;
		MomentLocationActivity.LocationInfo location;
		int duration;
		byte[] waveByte;
		String alList;
		String notList;
		int statePrivacy = 1;
		ArrayList<Integer> ids;
	}

	/**
	 * Rebuilds the screen from the stored draft, using the same show methods as new content. A
	 * video or recording draft whose file is gone returns early, with only the text restored and
	 * scope and location skipped. A photo draft with no surviving files does the same. The saved
	 * type is copied into sendType only after the content is shown.
	 */
	private void restoreDraft(){
		String momentDraft = getDraftStorage().getMomentDraft();
		if (!TextUtils.isEmpty(momentDraft)){
			MomentDraft draft = new Gson().fromJson(momentDraft, MomentDraft.class);
			contentInput.setText(draft.content);
			if (draft.sendType == SEND_TYPE_TEXT) {
				isTextType = true;
			}else if (draft.sendType == SEND_TYPE_URL){
				shareUrl = draft.url;
				showShareLink();
			}else if (draft.sendType == SEND_TYPE_SHARE_GAME){
				gameData = draft.gameData;
				showGameShare();
			}else if (draft.sendType == SEND_TYPE_VIDEO){
				String path = draft.files.get(0);
				if (!FileUtils.isFile(path)){
					return;
				}

				duration = draft.duration;
				mediaPath = path;
				showVideoDraft();
			}else if (draft.sendType == SEND_TYPE_PHOTO){
				addPhotos(draft.files);
				// addPhotos removed missing paths from draft.files, so an empty selectedPaths
				// means none of the saved photos still exist.
				if (selectedPaths.size() == 0) return ;

			}else if (draft.sendType == SEND_TYPE_RECORD){
			    String path = draft.files.get(0);
				if (!FileUtils.isFile(path)) return;
				duration = draft.duration;
				audioPath = path;
				waveform = draft.waveByte;
				// Setting the shared player instance lets a tap on the audio row play the restored
				// file; the row's click handler does nothing while this field is null.
				audioRecorderView = MediaController2.getInstance();
				showAudioRecord();
			}
			sendType = draft.sendType;
			if (draft.statePrivacy != 1){
  			  visibleUserIds = draft.ids;
  			  privacyState = draft.statePrivacy;
  			  permissionText = draft.permissionText;
  			  allowList = draft.alList;
  			  excludeList = draft.notList;
  			  // Uses the same styled Except prefix that the scope picker builds for state 3, so a
  			  // restored exclude scope looks as it did when chosen.
  			  if (draft.statePrivacy == 4){
                  String str = LocaleController.getString("Except", R.string.ExceptWho);
                  SpannableStringBuilder spannable = new SpannableStringBuilder(str);
                  spannable.append("  " + draft.permissionText);
                  spannable.setSpan(new TextAppearanceSpan(null,0,AndroidUtilities.sp(15), ColorStateList.valueOf(-50384),null),0,str.length(),34);
                  shareStatus.setText(spannable);
  			  }else {
  				  shareStatus.setText(permissionText);
  			  }
            }

			if (draft.location != null){
				location = draft.location;
				locationText.setText(location.name + " • " + location.address);
			}
		}
	}

	/**
	 * 限制内容为3000字节（UTF-8），大概1000个字
	 */
	private static CharSequence limitTextLength(CharSequence charSequence, int start, int end, Spanned dest, int dstart, int dend) {
		// Follows the InputFilter contract: returning null accepts the input as typed, and a
		// returned string replaces it. The size check joins the whole current text with the new
		// input, whatever range is being replaced. When that is too long, it walks the emoji-aware
		// ranges of the input and cuts before the first range whose end takes the total past 3000
		// bytes. Example: with 2999 bytes already present and a first range that is a 4-byte emoji
		// at 0, the total is 3003, so "" is returned and nothing is inserted.
		String DestString = charSequence.toString();
		String sourceString = dest.toString();
		DestString = sourceString+DestString;
		try {
			if (DestString.getBytes("utf-8").length<=3000)
				return null;
			List<MomentHelper.EmojiRange> emojiRanges = MomentHelper.splitEmojiRanges(charSequence);
			for (int j = 0;j<emojiRanges.size();j++) {
				MomentHelper.EmojiRange range = emojiRanges.get(j);
				String destString = sourceString+ charSequence.toString().substring(0, range.start + range.length);
				if (destString.getBytes("utf-8").length>3000) {
					return charSequence.toString().substring(0, range.start);
				}
			}
		}catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		// If no range crosses the limit, or the encoding is missing, null lets the whole input
		// through.
		return null;
	}

	/**
	 * Posts refreshMomentTimeline on every exit, whether or not anything was sent. It then stops
	 * any audio, turns off the moment mode set in onFragmentCreate, hides the guidance shown in
	 * createView, and shows the floating window again unless a mini program opened the screen; the
	 * open transition had hidden it. Disposing last cancels pending thumbnail decodes.
	 */
	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
		if(cameraAlert != null){
			cameraAlert.clearResources();
		}
		getNotificationCenter().postNotificationName(NotificationCenter.refreshMomentTimeline);
        Log.d(TAG, "onFragmentDestroy: ");
		notificationCenter.removeObserver(this, NotificationCenter.momentAudioRecorded);
		notificationCenter.removeObserver(this, NotificationCenter.momentAudioProgress);
		notificationCenter.removeObserver(this, NotificationCenter.momentAudioPlayFinished);
		notificationCenter.removeObserver(this, NotificationCenter.momentPhotoTaken);
		notificationCenter.removeObserver(this, NotificationCenter.momentVideoRecorded);
    notificationCenter.removeObserver(this, NotificationCenter.momentSendStatusChanged);
		MediaController2.getInstance().stopAudio();
		PhotoViewer.getInstance().setMomentMode(false);
		AndroidUtilities.removeAdjustResize(getParentActivity(), classGuid);
		if (cameraAlert != null) {
			cameraAlert.destroy();
		}
		gameData = null;
		GuidanceHelper.hide(4);
		if(!fromMiniProgram) {
            FloatWindowManager.showFloatingWindow();
        }
		disposables.dispose();
	}

	/**
	 * On a backward transition in landscape the keyboard panel is made visible again. On opening,
	 * the floating window is hidden, and onFragmentDestroy shows it again.
	 */
	@Override
	protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
		if (backward && getParentActivity()!=null) {
			final boolean isRotation = getParentActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
			if (isRotation) {
				keyboardPanel.setVisibility(View.VISIBLE);
			}
		} else if (isOpen) {
		    getNotificationCenter().postNotificationName(NotificationCenter.floatingWindowVisibility, Boolean.FALSE);
		}
	}

	/**
	 * Builds the whole screen; handlers elsewhere assume its views exist. Inside a scroll view,
	 * from top to bottom: the text input, the link card, the media section (add button, audio row,
	 * photo or video grid), the visibility row and the location row. The emoji keyboard panel is
	 * pinned to the bottom of the root. It ends by prefilling shared content or restoring a draft,
	 * then syncs the send button.
	 */
	@SuppressLint({ "SetTextI18n", "ClickableViewAccessibility",
			"InflateParams" })
	@Override
	public View createView(final Context context) {
		this.context = context;
		actionBar.setAllowOverlayTitle(true);
		actionBar.setTitle(LocaleController.getString("Moments", R.string.Moments));
		actionBar.setTitleColor(Theme2.getColor(Theme2.key_actionBarTitle));
		actionBar.setBackButtonImage(R.drawable.ic_ab_back);
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
			@Override
			public void onItemClick(int id) {
				// -1 is the back arrow; the screen closes here only when no draft dialog took
				// over.
				if (id == -1) {
					if (!confirmSaveDraft()) {
						finishFragment();
					}
				}else if (id == 1) {
					if (!isPhotoType && !isVideoType && !isRecordType && !isShared) {
						isTextType = contentInput.getText().toString().trim().length() >0;
					}
					computeSendType();
					if(sendType==-1){
						vibrateWarning();
						return;
					}
					// momentSendStarted is posted before submitMoment, whose outcome arrives later
					// through handleSendResult.
					getNotificationCenter().postNotificationName(
							NotificationCenter.momentSendStarted);
					submitMoment();

					 // A shared send returns to the referring app. The finish is posted 500 ms
					 // later for a mini program host and on the next loop otherwise.
					 if (isShared){
						openReferrerApp();
						ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								finishFragment();
							}
						}, fromMiniProgram ? 500 : 0);

					}else {
					  // "from" defaults to 0. A value of 1 closes without animation and asks for a
					  // timeline refresh; any other value leaves the screen open.
					  if (arguments!= null){
						  fromSource = arguments.getInt("from", 0);
					  }
					  if (fromSource == 1) {
						  finishFragment(false);
						  getNotificationCenter().postNotificationName(NotificationCenter.refreshMomentTimeline);
					  }else if(fromSource == 0){
						  finishFragment();
					  }
					}
				}
			}
		});
		final ActionBarMenu actionMenu = actionBar.createMenu();

		// A plain text view serves as the send menu item so that its colour can show whether
		// sending is possible.
		sendButton = new TextView(context);
		sendButton.setText(LocaleController.getString("SendMoment", R.string.SendMoment));
		sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
		sendButton.setTextColor(Theme2.getColor("location_momentLocationCancle"));
		sendButton.setGravity(Gravity.CENTER_VERTICAL);
		actionMenu.addItemView(1, sendButton);
		LinearLayout.LayoutParams linearLayout = (LinearLayout.LayoutParams)sendButton.getLayoutParams();
		linearLayout.height = LinearLayout.LayoutParams.WRAP_CONTENT;
		linearLayout.gravity = Gravity.CENTER_VERTICAL;

		buildMediaTypeDialog();

		// Any alert left from an earlier view is dismissed and destroyed; initCameraAlert builds a
		// new one the next time the camera is requested. Dismiss errors are ignored because the
		// alert is thrown away anyway.
		if (cameraAlert != null) {
			try {
				if (cameraAlert.isShowing()) {
					cameraAlert.dismiss();
				}
			} catch (Exception e) {

			}
			cameraAlert.destroy();
			cameraAlert = null;
		}

		GuidanceHelper.show(parentLayout, context, 4, 2);

		// Root layout that keeps room for the emoji panel while the soft keyboard is closed.
		// Children are placed by their gravity, except the panel's popup, which sits just below
		// the panel, or just above it with a hardware keyboard.
		ScrollableContentLayout contentlayout = new ScrollableContentLayout(context) {
			int commentHeight = 0;

			@SuppressLint("RtlHardcoded")
			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {
				int count = getChildCount();
				int actionPaddingBar=0;
				// A keyboard height of 20 dp or less counts as closed. The emoji padding is then
				// reserved at the bottom, so bottom-gravity children sit above the popup. Example:
				// with t=0, b=2000, padding 300 and a 100 px bottom child, its top is 2000-300-100
				// = 1600, minus its bottom margin.
				int keyboardSize = getKeyboardHeight();
				if (keyboardSize <= AndroidUtilities.dp(20)
						&& !AndroidUtilities.usingHardwareInput) {
					actionPaddingBar = keyboardPanel.getEmojiPadding();
				}
				setBottomClip(actionPaddingBar);
				for (int i = 0; i < count; i++) {
					final View child = getChildAt(i);
					if (child.getVisibility() == GONE) {
						continue;
					}
					final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child
							.getLayoutParams();

					final int width = child.getMeasuredWidth();
					final int height = child.getMeasuredHeight();
					int childLeft;
					int childTop;

					int gravity = lp.gravity;
					if (gravity == -1) {
						gravity = Gravity.TOP | Gravity.LEFT;
					}

					final int absoluteGravity = gravity
							& Gravity.HORIZONTAL_GRAVITY_MASK;
					final int verticalGravity = gravity
							& Gravity.VERTICAL_GRAVITY_MASK;

					switch (absoluteGravity) {
					case Gravity.CENTER_HORIZONTAL:
						childLeft = (r - l - width) / 2 + lp.leftMargin
								- lp.rightMargin;
						break;
					case Gravity.RIGHT:
						childLeft = r - width - lp.rightMargin;
						break;
					case Gravity.LEFT:
					default:
						childLeft = lp.leftMargin;
					}
					switch (verticalGravity) {
					case Gravity.CENTER_VERTICAL:
						childTop = (b - actionPaddingBar - t - height)
								/ 2 + lp.topMargin - lp.bottomMargin;
						break;
					case Gravity.TOP:
						childTop = lp.topMargin + getPaddingTop();
						break;
					case Gravity.BOTTOM:
						childTop = b - actionPaddingBar - t - height
								- lp.bottomMargin;
						break;
					default:
						childTop = lp.topMargin;
					}
					// The popup ignores gravity. With a hardware keyboard it is lifted to end 1 dp
					// below the panel's top; otherwise it starts at the panel's bottom.
					if (keyboardPanel.isPopupView(child)) {
						if (AndroidUtilities.usingHardwareInput) {
							childTop = keyboardPanel.getTop()
									- child.getMeasuredHeight() + AndroidUtilities.dp(1);
						} else {
							childTop = keyboardPanel.getBottom();
						}
					} else if (child == actionBar) {
						childTop -= getPaddingTop();
					}
					child.layout(childLeft, childTop, childLeft + width,
							childTop + height);
				}

				notifyHeightChanged();
			}
			// Measures the action bar and the panel first, since their heights feed the popup's
			// size; other children get the parent spec. With a hardware keyboard the popup height
			// is remaining height - panel height + action bar height - status bar height + top
			// padding, capped at 320 dp on tablets. With the soft keyboard it uses the fixed
			// height from its layout params.
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				int widthSize = MeasureSpec.getSize(widthMeasureSpec);
				int heightSize = MeasureSpec.getSize(heightMeasureSpec);
				setMeasuredDimension(widthSize, heightSize);
				heightSize = heightSize - getPaddingTop();

				measureChildWithMargins(actionBar, widthMeasureSpec, 0,
						heightMeasureSpec, 0);
				int actionBarHeight = actionBar.getMeasuredHeight();
				if (actionBar.getVisibility() == VISIBLE) {
					heightSize -= actionBarHeight;
				}
				int keyboardSize = getKeyboardHeight();
				if (keyboardSize <= AndroidUtilities.dp(20)
						&& !AndroidUtilities.usingHardwareInput) {
					heightSize -= keyboardPanel.getEmojiPadding();
				}

				final int count = getChildCount();
				measureChildWithMargins(keyboardPanel, widthMeasureSpec, 0,
						heightMeasureSpec, 0);
				commentHeight = keyboardPanel.getMeasuredHeight();
				for (int i = 0; i < count; i++) {
					final View child = getChildAt(i);
					if (child == null || child.getVisibility() == GONE
							|| child == keyboardPanel || child == actionBar) {
						continue;
					}

					if (keyboardPanel.isPopupView(child)) {
						if (AndroidUtilities.usingHardwareInput) {
							if (AndroidUtilities.isTablet()) {
								final int width = MeasureSpec
										.makeMeasureSpec(widthSize,
												MeasureSpec.EXACTLY);
								final int hight = MeasureSpec.makeMeasureSpec(
										Math.min(
												AndroidUtilities.dp(320),
												heightSize - commentHeight + actionBarHeight
														-  AndroidUtilities.statusBarHeight
														+ getPaddingTop()),
										MeasureSpec.EXACTLY);
								child.measure(width, hight);
							} else {
								final int width = MeasureSpec
										.makeMeasureSpec(widthSize,
												MeasureSpec.EXACTLY);
								final int hight = MeasureSpec.makeMeasureSpec(
										heightSize
												- commentHeight
												+ actionBarHeight
												- AndroidUtilities.statusBarHeight
												+ getPaddingTop(),
										MeasureSpec.EXACTLY);
								child.measure(width, hight);
							}
						} else {
							child.measure(MeasureSpec.makeMeasureSpec(
									widthSize, MeasureSpec.EXACTLY), MeasureSpec
									.makeMeasureSpec(child.getLayoutParams().height,
											MeasureSpec.EXACTLY));
						}
					} else {
						measureChildWithMargins(child, widthMeasureSpec, 0,
								heightMeasureSpec, 0);
					}

				}
			}

			@Override
			public boolean dispatchTouchEvent(MotionEvent ev) {
				// Stops ancestors from intercepting touches, so this layout's children get
				// gestures before any outer container.
				getParent().requestDisallowInterceptTouchEvent(true);
				return super.dispatchTouchEvent(ev);
			}
		};

		fragmentView = contentlayout;

		contentlayout.setBackgroundColor(Theme2
								.getColor("actionBarDefault"));

		final NestedScrollView scrollView = new NestedScrollView(context, null);
		contentlayout.addView(scrollView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
								-1.0F, 53, 0, 0, 0, 44));

		LinearLayout layer = new LinearLayout(context);
		layer.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(layer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

		FrameLayout description = new FrameLayout(this.context);
		description
				.setBackgroundColor(Theme2
						.getColor("windowBackgroundWhite"));
		layer.addView(description, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));

		// Disallowing interception lets the input's own scrolling take touches before the
		// enclosing NestedScrollView.
		contentInput = new CursorEditText(context) {

			@Override
			public boolean dispatchTouchEvent(MotionEvent event) {
				getParent().requestDisallowInterceptTouchEvent(true);
				return super.dispatchTouchEvent(event);
			}
		};
		// Every edit passes through limitTextLength, which keeps the content at no more than 3000
		// UTF-8 bytes.
		contentInput.setFilters(new InputFilter[] {(charSequence, start, end, dest, i2, i3) -> {
                    return limitTextLength(charSequence, start, end, dest, i2, i3);
                }
		});
		contentInput.setHint(LocaleController.getString("WriteSomething", R.string.WriteSomething));
		contentInput.setGravity(Gravity.TOP| (LocaleController.isRTL ? Gravity.RIGHT: Gravity.LEFT));
		contentInput.setHintTextColor(Theme2
				.getColor("moment_sendHintTextColor"));
		contentInput.setTextColor(Theme2
				.getColor("moment_sendTextColor"));
		contentInput.setMinHeight(AndroidUtilities.dpToPx(110));
		contentInput.setMaxHeight(AndroidUtilities.dpToPx(MAX_INPUT_HEIGHT_DP));
		contentInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentInput.setBackgroundDrawable(null);
		contentInput.setCursorColor(Theme2.getColor("location_momentLocationCancle"));
		contentInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@RequiresApi(api = 19)
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			// Each edit checks sendability again, so typing into an empty post enables send and
			// clearing it disables send.
			@Override
			public void afterTextChanged(Editable s) {
				updateSendButton();
			}
		});

		description.addView(contentInput, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT, 19, 10, 19, 10));

		View view = new EmptyCell(this.context, AndroidUtilities.dp(20));
		layer.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 20, 51, 0, 0, 0, 0));
		view.setBackgroundColor(Theme2
				.getColor("actionBarDefault"));

		final LinearLayout wrap = new LinearLayout(context);
		wrap.setOrientation(LinearLayout.VERTICAL);
		layer.addView(wrap, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
								LayoutHelper.WRAP_CONTENT, 0, 0, 0, 0));

		urlLayout = new FrameLayout(this.context);
		wrap.addView(urlLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
		urlLayout.setBackgroundColor(Theme2
				.getColor("windowBackgroundWhite"));
		urlLayout.setVisibility(View.GONE);

		View viewstubUrl = LayoutInflater.from(this.context).inflate(
				R.layout.viewstub_urlbody, null);
		urlLayout.addView(viewstubUrl, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 1));

		urlImageView = viewstubUrl.findViewById(R.id.urlImageIv);
		urlContentText = viewstubUrl
				.findViewById(R.id.urlContentTv);
		urlLoadingView = viewstubUrl
				.findViewById(R.id.urlAnimationView);
		// Loops until bindShareData cancels and hides it. If the asset fails to load, this is only
		// logged and the view stays without an animation.
		urlLoadingView.setRepeatMode(LottieDrawable.RESTART);
		urlLoadingView.setRepeatCount(LottieDrawable.INFINITE);
		try {
			LottieComposition value = LottieCompositionFactory
					.fromAssetSync(context,
							"json/anim/url_parse_loading.json").getValue();
			if (value != null) {
				urlLoadingView.setComposition(value);
			}

		} catch (Exception e) {
			FileLog.w("Animation load failed");
		}

		mediaContainer = new LinearLayout(context);
		mediaContainer.setOrientation(LinearLayout.VERTICAL);
		mediaContainer.setBackgroundColor(Theme2
				.getColor("windowBackgroundWhite"));
		wrap.addView(mediaContainer, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 0, 0));

		mediaLabel = new TextView(context);
		mediaLabel.setText(LocaleController.getString("Medias", R.string.Medias));
		mediaLabel.setTextColor(Theme2.getColor(Theme2.key_moment_labelText));
		mediaContainer.addView(mediaLabel, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, LocaleController.isRTL ? Gravity.RIGHT: Gravity.LEFT, LocaleController.isRTL ? 0: 15, 5, LocaleController.isRTL ? 15: 0, 0));

		// Large add button shown while no media is attached. addMediaLayout is the smaller tile
		// used inside the grid once photos exist. Both open the same picker sheet.
		addMediaButton = new FrameLayout(context);
		addMediaButton.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_select_media));
		ImageView addMediaImg = new ImageView(context);
		addMediaImg.setImageDrawable(Theme2.getTintedDrawable(this.context, R.drawable.btn_addpictrue,  Theme2.getColor("location_momentLocationCancle")));
		addMediaButton.addView(addMediaImg, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
		addMediaButton.setOnClickListener(v->{
			showPickerSheet();
		});
		mediaContainer.addView(addMediaButton, 1,LayoutHelper.createLinear(100, 100, LocaleController.isRTL ? Gravity.RIGHT: Gravity.LEFT, LocaleController.isRTL ? 0: 15, 5, LocaleController.isRTL ? 15: 0, 15));

		addMediaLayout = new FrameLayout(context);
		addMediaLayout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_select_media));
		addMediaLayout.setOnClickListener(v->{
			showPickerSheet();
		});
		ImageView imageView = new ImageView(context);
		imageView.setImageDrawable(Theme2.getTintedDrawable(this.context, R.drawable.btn_addpictrue,  Theme2.getColor("location_momentLocationCancle")));
		addMediaLayout.addView(imageView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));
		// This tag is how toggleAddMediaButton tells the tile apart from photo cells.
		addMediaLayout.setTag("addView");
		addMediaLayout.setVisibility(View.GONE);

		audioLayout = (FrameLayout)LayoutInflater.from(this.context).inflate(R.layout.friend_circle_audio,null);
		audioView = audioLayout.findViewById(R.id.momentsend_audioView);
		ImageView deleteAudio = audioLayout.findViewById(R.id.deleteAudio);
		// Discards the recording: stops playback, hides the row, leaves record mode and deletes
		// the file from disk, so a draft kept afterwards cannot point to it.
		deleteAudio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (audioRecorderView != null) {
					audioRecorderView.stopAudio();
				}
				audioLayout.setVisibility(View.GONE);
				addMediaButton.setVisibility(View.VISIBLE);
				isRecordType = false;

				updateSendButton();

				mediaLabel.setText(LocaleController.getString("Image/Video", R.string.Medias));
				if (audioPath != null) {
					File audioFile = new File(audioPath);
					if (audioFile.exists()) {
						audioFile.delete();
					}
					audioPath = null;
				}
			}
		});
		audioLayout.setVisibility(View.GONE);
		// Resumes when the player holds this very file and is paused; otherwise plays from the
		// start with the stored duration. Does nothing until a recording arrives or a draft sets
		// the player instance.
		audioLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				if (audioRecorderView != null) {
					File file = new File(audioPath);
					boolean playerStatus = MediaController2.getInstance().isPlaying();
					File playingFile = MediaController2.getInstance().getPlayingFile();
					if (playingFile != null && playingFile.getAbsolutePath().equals(file.getAbsolutePath()) && !playerStatus){
						MediaController2.getInstance().resumeAudio(file);
					}else {
						MediaController2.getInstance().playAudio(UserConfig.selectedAccount, file, audioView,duration);
					}
				}
			}
		});
		mediaContainer.addView(audioLayout,1,LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, LocaleController.isRTL ? Gravity.RIGHT: Gravity.LEFT, LocaleController.isRTL ? 0: 15, 5, LocaleController.isRTL ? 15: 0, 15));

		// Holds either photo cells followed by the add tile, or one video cell; hidden while
		// empty.
		mediaGrid = new PhotoGridLayout(context, 10, 10,0,0);
		mediaGrid.setVisibility(View.GONE);

		mediaContainer.addView(mediaGrid, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 10, 0, 10, 15));

		view = new EmptyCell(this.context, AndroidUtilities.dp(20));
		wrap.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 20, 0, 0, 0, 0));
		view.setBackgroundColor(Theme2
				.getColor("actionBarDefault"));


		shareRow = new LinearLayout(context);
		shareRow.setOrientation(LinearLayout.HORIZONTAL);
		wrap.addView(shareRow, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 0, 0, 0, 0));
		shareRow.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));

		shareIcon = new ImageView(context);
		shareRow.addView(shareIcon, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 19, 0, 0, 0));
		shareIcon.setScaleType(ImageView.ScaleType.CENTER);
		shareIcon.setImageDrawable(Theme2.getTintedDrawable(this.context, R.drawable.icon_whocansee, Theme2.getColor(Theme2.key_moment_itemIcon)));

		shareLabelView = new TextView(context);
		shareRow.addView(shareLabelView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 10, 0, 0, 0));
		shareLabelView.setText(LocaleController.getString("Share To", R.string.ShareTo));
		shareLabelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		shareLabelView.setTextColor(Theme2
				.getColor("moment_sendItemTextColor"));

		shareStatus = new TextView(context);
		shareStatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		shareRow.addView(shareStatus, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 50, 0, 17, 0));
		shareStatus.setText(LocaleController.getString("Public",R.string.PublicState));
		shareStatus.setGravity(Gravity.RIGHT);
		shareStatus.setEllipsize(TextUtils.TruncateAt.END);
		shareStatus.setMaxLines(1);
		Drawable rightDrawable = ContextCompat.getDrawable(context, R.drawable.icon_right);
		rightDrawable.setBounds(0,0,rightDrawable.getIntrinsicWidth(),rightDrawable.getIntrinsicHeight());
		shareStatus.setCompoundDrawables(null,null,rightDrawable,null);
		shareStatus.setTextColor(Theme2.getColor(Theme2.key_moment_labelText));

		// Opens the scope picker preloaded with the current state (privacyState - 1) and the
		// chosen users; the callback maps states 0 to 3 back to 1 to 4. Names are built as first
		// name plus a non-empty last name and joined by ", ". Example: users "X Y" and "Z" give "X
		// Y, Z".
		shareRow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				Bundle args = new Bundle();
				args.putInt("state",privacyState -1);
				args.putIntegerArrayList("list", visibleUserIds);
				ShareScopeFragment shareScopeFragment = new ShareScopeFragment(args);
				shareScopeFragment.setDelegate(new ShareScopeFragment.ShareSelectionListener(){

					@Override
					public void onShareSettingsChosen(int state, ArrayList<Integer> list, String allStr, String notStr) {
						StringBuilder permission = new StringBuilder();
						// The list is stored and turned into names for every state, including
						// public and private, where that text is not shown.
						visibleUserIds = list;
						for (int i = 0; i < list.size(); i++) {
						    int u = list.get(i);
							permission.append(getMessagesController().getUser(u).first_name);
							String lastName = getMessagesController().getUser(u).last_name;
							if (!TextUtils.isEmpty(lastName)){
								permission.append(" ");
								permission.append(lastName);
							}
							if (i < list.size() - 1){
								permission.append(", ");
							}
						}
						permissionText = permission.toString();

						if (state == 0 ){
							shareStatus.setText(LocaleController.getString("Public", R.string.PublicState));
							privacyState = 1;
						}else if (state == 1){
							shareStatus.setText(LocaleController.getString("Private", R.string.privateState));
							privacyState = 2;
						}else if (state == 2){
							shareStatus.setText(permissionText);
							// Only the list for the chosen state is updated; the other keeps its
							// earlier value, but submitMoment sends only the one that matches
							// privacyState.
							allowList = allStr;
							privacyState = 3;
						}else if (state == 3){
							String str = LocaleController.getString("Except", R.string.ExceptWho);
							SpannableStringBuilder spannable = new SpannableStringBuilder(str);
							spannable.append("  " + permissionText);
							spannable.setSpan(new TextAppearanceSpan(null,0,AndroidUtilities.sp(15), ColorStateList.valueOf(-50384),null),0,str.length(),34);
							shareStatus.setText(spannable);
							excludeList = notStr;
							privacyState = 4;
						}
					}
				});
				presentFragment(shareScopeFragment);
			}

		});

		view = new EmptyCell(this.context, AndroidUtilities.dp(1));
		wrap.addView(view, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1, 0, 0, 0, 0));
		view.setBackgroundColor(Theme2
				.getColor("actionBarDefault"));

		LinearLayout row = new LinearLayout(this.context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		wrap.addView(row, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 40, 0, 0, 0, 0));
		row.setBackgroundColor(Theme2
				.getColor("windowBackgroundWhite"));

		ImageView imageView1 = new ImageView(context);
		row.addView(imageView1,LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 19, 0, 0, 0));
		imageView1.setScaleType(ImageView.ScaleType.CENTER);
		imageView1.setImageDrawable(Theme2.getTintedDrawable(this.context, R.drawable.icon_location, Theme2.getColor(Theme2.key_moment_itemIcon)));

		final TextView peroidLabel = new TextView(context);
		row.addView(peroidLabel, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 10, 0, 0, 0));
		peroidLabel.setText(LocaleController.getString("location", R.string.location));
		peroidLabel.setTextSize(15);
		peroidLabel.setTextColor(Theme2.getColor("moment_sendItemTextColor"));

		locationText = new TextView(context);
		row.addView(locationText, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 10, 0, 17, 0));
		locationText.setMaxLines(1);
		locationText.setEllipsize(TextUtils.TruncateAt.END);
		locationText.setGravity(Gravity.RIGHT);
		locationText.setTextSize(15);
		Drawable rightDrawable1 = ContextCompat.getDrawable(context, R.drawable.icon_right);
		rightDrawable1.setBounds(0,0, rightDrawable1.getIntrinsicWidth(),rightDrawable1.getIntrinsicHeight());
		locationText.setCompoundDrawables(null, null, rightDrawable1,null);
		locationText.setTextColor(Theme2.getColor("moment_sendItemTextColor"));

		// A null result from the location picker clears both the stored location and the row text.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				MomentLocationActivity locationActivity = new MomentLocationActivity(null);
				locationActivity.delegate = info -> {
					if (info != null) {
						location = info;
						locationText.setText(info.name + " • " + info.address);
					}else {
						location = null;
						locationText.setText("");
					}
				};
				presentFragment(locationActivity);
			}
		});

		// The panel is bound to contentInput for emoji entry. In portrait it starts invisible; in
		// landscape it is switched to landscape mode at once.
		contentlayout.addView(keyboardPanel = new CommentInputView(getParentActivity(), contentlayout, null, false, contentInput,null), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
		keyboardPanel.initialize();
		if (context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
			keyboardPanel.setVisibility(View.INVISIBLE);
		} else {
			keyboardPanel.onOrientationChanged(Configuration.ORIENTATION_LANDSCAPE);

		}

		// Shared content is prefilled in priority text, then link, then game. No draft is restored
		// in that case, so a stored draft stays untouched.
		if (isShared){
			if (!TextUtils.isEmpty(shareText)){
				contentInput.setText(shareText);
			}else if (!TextUtils.isEmpty(shareUrl)){
				showShareLink();
			}else if (gameData != null){
				showGameShare();
			}
		}else {
			restoreDraft();
		}
		updateSendButton();
		return fragmentView;
	}


	/**
	 * Launches the app whose package name arrived as referrerHost, skipping this app itself and
	 * any package without a launch intent.
	 */
	private void openReferrerApp() {
		if (!TextUtils.isEmpty(referrerHost)) {
			final Intent intent = getParentActivity().getPackageManager()
					.getLaunchIntentForPackage(referrerHost);
			if (!referrerHost.equals(getParentActivity().getPackageName())
					&& intent != null) {
				getParentActivity().startActivity(intent);
			}
		}

	}

	/**
	 * Builds a SendMomentRequest for the current type with the text, scope, location and current
	 * server time, and hands it to the matching moments controller call. Scope 3 sends allowList,
	 * scope 4 sends excludeList, and scopes 1 and 2 send no list. Photo, video and audio requests
	 * set the user id; text, link and game requests do not. The stored draft is cleared after the
	 * switch, so the early return for a video with no path leaves it in place.
	 */
	@SuppressLint("CheckResult")
	private void submitMoment() {
		int type = computeSendType();
		switch (type){
			case SEND_TYPE_TEXT :
        MomentProto.SendMomentRequest.Builder textRequest = MomentProto.SendMomentRequest.newBuilder();
				textRequest.setContent(contentInput.getText().toString());
				textRequest.setType(type);
				textRequest.setPrivacy(privacyState + "");
				if (location != null){
					// The double coordinates are narrowed to float for the request.
					MomentProto.Location.Builder momentLocation = MomentProto.Location.newBuilder();
					momentLocation.setAddress(location.address);
					momentLocation.setName(location.name);
					momentLocation.setLatitude((float) location.lat);
					momentLocation.setLongitude((float) location.lng);
					textRequest.setLocation(momentLocation.build());
				}
				if (privacyState == 3){
					textRequest.setUserList(allowList);
				}
				if (privacyState == 4){
					textRequest.setUserList(excludeList);
				}
				textRequest.setTimestamp(getConnectionsManager().getCurrentTime());

        getMomentsController().sendTextMoment(textRequest, this::onSendSuccess, this::onSendFailure, MomentsSendActivity::ignoreError, false);
				break;
			case SEND_TYPE_PHOTO:
				MomentProto.SendMomentRequest.Builder request = MomentProto.SendMomentRequest.newBuilder();
				request.setUserId(getUserConfig().getClientUserId());
				request.setContent(contentInput.getText().toString());
				request.setType(type);
				request.setPrivacy(privacyState + "");
				if (location != null){
					MomentProto.Location.Builder momentLocation = MomentProto.Location.newBuilder();
					momentLocation.setAddress(location.address);
					momentLocation.setName(location.name);
					momentLocation.setLatitude((float) location.lat);
					momentLocation.setLongitude((float) location.lng);
					request.setLocation(momentLocation.build());
				}
				if (privacyState == 3){
					request.setUserList(allowList);
				}
				if (privacyState == 4){
					request.setUserList(excludeList);
				}
				request.setTimestamp(getConnectionsManager().getCurrentTime());
                // Image compression runs through compressImages on a background scheduler, and the
                // upload starts from the subscriber once the compressed file list is ready. A
                // failure in compression ends the send as failed, as a failed upload does.
                Observable.fromCallable(this::compressImages).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(files -> {
                    uploadImages(request, files);
                }, this::onCompressFailure);
				break;
			case SEND_TYPE_VIDEO:
				// Without a video path nothing is sent and the draft is kept.
				if (TextUtils.isEmpty(mediaPath)) return ;
				MomentProto.SendMomentRequest.Builder builder = MomentProto.SendMomentRequest.newBuilder();
				builder.setUserId(getUserConfig().getClientUserId());
				builder.setContent(contentInput.getText().toString());
				builder.setType(type);
				builder.setPrivacy(privacyState + "");
				builder.setTimestamp(getConnectionsManager().getCurrentTime());
				if (location != null){
					MomentProto.Location.Builder momentLocation = MomentProto.Location.newBuilder();
					momentLocation.setAddress(location.address);
					momentLocation.setName(location.name);
					momentLocation.setLatitude((float) location.lat);
					momentLocation.setLongitude((float) location.lng);
					builder.setLocation(momentLocation.build());
				}
				if (privacyState == 3){
					builder.setUserList(allowList);
				}
				if (privacyState == 4) {
                    builder.setUserList(excludeList);
				}
				File file = new File(mediaPath);
                // Video results reach handleSendResult as 0 for success and 1 for failure; the
                // error callback does nothing.
                getMomentsController().sendVideoMoment(builder, file,  new Function1<MomentDM, Unit>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public Unit invoke(final MomentDM momentDM) {
                       handleSendResult(0,momentDM);
                        return null;
                    }
                } ,new Function1<MomentDM, Unit>() {
                    @SuppressLint("CheckResult")
                    @Override
                    public Unit invoke(final MomentDM momentDM) {
                       handleSendResult(1,momentDM);
                        return null;
                    }
                }, new Function1<Throwable, Unit>() {
                    @Override
                    public Unit invoke(Throwable throwable) {
                        return null;
                    }
                }
                ,false );
				break;
			case SEND_TYPE_RECORD:
        MomentProto.SendMomentRequest.Builder audioRequest = MomentProto.SendMomentRequest.newBuilder();
				audioRequest.setUserId(getUserConfig().getClientUserId());
				audioRequest.setContent(contentInput.getText().toString());
				audioRequest.setType(type);
				audioRequest.setPrivacy(privacyState + "");
				if (location != null){
					MomentProto.Location.Builder momentLocation = MomentProto.Location.newBuilder();
					momentLocation.setAddress(location.address);
					momentLocation.setName(location.name);
					momentLocation.setLatitude((float) location.lat);
					momentLocation.setLongitude((float) location.lng);
					audioRequest.setLocation(momentLocation.build());
				}
				if (privacyState == 3){
					audioRequest.setUserList(allowList);
				}
				if (privacyState == 4){
					audioRequest.setUserList(excludeList);
				}
				audioRequest.setTimestamp(getConnectionsManager().getCurrentTime());
				// The waveform is sent as Base64 text with default flags, or as "" when there is
				// none. Duration is multiplied by 1000 for the call, so 12 becomes 12000.
				String bytes ="";
				if (waveform != null){
					bytes = Base64.encodeToString(waveform,0);
				}
				File audio = new File(audioPath);
                getMomentsController().sendAudioMoment(audioRequest, audio, this::onSendSuccess, this::onSendFailure, MomentsSendActivity::ignoreError, false,bytes,duration * 1000);
				break;
			case SEND_TYPE_URL:
        MomentProto.SendMomentRequest.Builder urlBuilder = MomentProto.SendMomentRequest.newBuilder();
				urlBuilder.setContent(contentInput.getText().toString());
				urlBuilder.setType(type);
				urlBuilder.setPrivacy(privacyState + "");
				if (location != null){
					MomentProto.Location.Builder momentLocation = MomentProto.Location.newBuilder();
					momentLocation.setAddress(location.address);
					momentLocation.setName(location.name);
					momentLocation.setLatitude((float) location.lat);
					momentLocation.setLongitude((float) location.lng);
					urlBuilder.setLocation(momentLocation.build());
				}
				if (privacyState == 3){
					urlBuilder.setUserList(allowList);
				}
				if (privacyState == 4){
					urlBuilder.setUserList(excludeList);
				}
				urlBuilder.setTimestamp(getConnectionsManager().getCurrentTime());
                getMomentsController().sendUrlMoment(urlBuilder, shareUrl, shareDescription, fileKey, fileName, shareTitle, this::onSendSuccess, this::onSendFailure, MomentsSendActivity::ignoreError ,false);
				break;
			case SEND_TYPE_SHARE_GAME:
        MomentProto.SendMomentRequest.Builder gameBuilder = MomentProto.SendMomentRequest.newBuilder();
				gameBuilder.setContent(contentInput.getText().toString());
				gameBuilder.setType(7);
				// 7 equals SEND_TYPE_SHARE_GAME.
				gameBuilder.setPrivacy(privacyState + "");
				if (location != null){
					MomentProto.Location.Builder momentLocation = MomentProto.Location.newBuilder();
					momentLocation.setAddress(location.address);
					momentLocation.setName(location.name);
					momentLocation.setLatitude((float) location.lat);
					momentLocation.setLongitude((float) location.lng);
					gameBuilder.setLocation(momentLocation.build());
				}
				if (privacyState == 3){
					gameBuilder.setUserList(allowList);
				}
				if (privacyState == 4){
					gameBuilder.setUserList(excludeList);
				}
				gameBuilder.setTimestamp(getConnectionsManager().getCurrentTime());
        // gameData comes from the share arguments or a restored draft; game mode is set only by
        // showGameShare, which reads it, so it is non-null here.
        MomentProto.GameInfo gameContent = MomentProto.GameInfo.newBuilder().setGameId(gameData.getGameId())
            .setIcon(gameData.getIconKey())
            .setUrl(gameData.getUrl())
            .build();
        gameBuilder.setGame(gameContent);
        getMomentsController().sendGameMoment(gameBuilder, this::onSendSuccess, this::onSendFailure, MomentsSendActivity::ignoreError, false);
				break;
		}

		// Cleared for every type as soon as the send starts, not when it succeeds.
		getDraftStorage().setMomentDraft("");
	}

	public void setSendDelegate( SendDelegate sendDelegate) {
		this.sendDelegate = sendDelegate;
	}

	@SuppressLint("UseSparseArrays")
	private void showVideoPreview() {
		addMediaButton.setVisibility(View.GONE);
		mediaGrid.setVisibility(View.VISIBLE);
		final View view = LayoutInflater.from(context).inflate(
				R.layout.friend_videos, null);
		mediaGrid.addView(view);
		final BackupImageView photoView = (BackupImageView) view
				.findViewById(R.id.photo);
		final ImageView play = (ImageView) view
				.findViewById(R.id.play_video);
		final ImageView close = (ImageView) view
				.findViewById(R.id.close);
		photoView.setImageResource(R.drawable.nophotos);
		play.setOnClickListener(v->{
                openVideoPreview(view, photoView, v);
		});
		close.setOnClickListener(v->{
                removeVideo(view, v);
		});
		play.setVisibility(View.VISIBLE);
		new Thread(()->{
                loadVideoThumbnail(photoView);
		}).start();
		isVideoType = true;
		updateSendButton();
		mediaLabel.setText(LocaleController.getString("Videos", R.string.Videos));
		mediaGrid.requestLayout();
	}

	/**
	 * Runs on the worker thread started by showVideoPreview. When needsDurationRead is set, the
	 * metadata duration in milliseconds is divided by 1000; for example "65432" gives 65. A failed
	 * read logs and keeps the earlier duration, and the retriever is released either way. The
	 * bitmap is posted to the cell only if it is not null; otherwise the placeholder stays.
	 */
	private void loadVideoThumbnail(final BackupImageView photoView) {
		Bitmap bitmap = BitmapUtils.createVideoThumbnail(mediaPath);
		this.videoThumbnail = bitmap;
		if (needsDurationRead) {
		  final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		  try {
		    retriever.setDataSource(mediaPath);
		    String d = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
		    duration = Integer.valueOf(d) / 1000;
		  } catch (Exception e) {
		    FileLog.e(e);
		  } finally {
		    try {
		      retriever.release();
		    } catch (Exception e) {
		      FileLog.e(e);
		    }
		  }

		  needsDurationRead = false;
    }
		if (this.videoThumbnail != null) {
			AndroidUtilities.runOnUIThread(()->{
                showVideoThumbnail(photoView);
			});
		}
	}

	private void showVideoThumbnail(final BackupImageView photoView) {
		photoView.setImageBitmap(videoThumbnail);
	}
	
	/**
	 * Clears the other content flags so that video mode holds even if photos or a recording were
	 * active. Used for restored drafts and for momentVideoRecorded.
	 */
	private void showVideoDraft(){
		showVideoPreview();
		mediaLabel.setText(LocaleController.getString("Videos", R.string.Videos));
		isVideoType = true;
		isRecordType = false;
		isTextType = false;
		isPhotoType = false;
		updateSendButton();
	}


	@SuppressLint("DefaultLocale")
	private void showAudioRecord(){
		addMediaButton.setVisibility(View.GONE);
		audioLayout.setVisibility(View.VISIBLE);
		audioView.updateTime(duration);
		mediaLabel.setText(LocaleController.getString("Record", R.string.Record));
		isRecordType = true;
		isTextType = false;
		isVideoType = false;
		isPhotoType = false;
		updateSendButton();
	}


	/**
	 * Opens the media viewer on one entry of type 2, where photos use 1, with autoplay and a
	 * delete item with id 1. An empty or missing file returns silently. selectedPosition is set to
	 * 0 because VideoPreviewProvider matches thumbnails against it.
	 */
	private void openVideoPreview(final View videoView, final BackupImageView photoView, View clickView) {
		AndroidUtilities.hideKeyboard(clickView);
		if (TextUtils.isEmpty(mediaPath)) {
			return;
		}
		if (!new File(mediaPath).exists()) return;
		selectedPosition = 0;
		final MomentFileDM fileDM = new MomentFileDM();
		fileDM.setFileName(mediaPath);
		fileDM.setType(2);
		ArrayList<MomentFileDM> momentFileDMS  = new ArrayList<>();
		momentFileDMS.add(fileDM);

		MomentMediaViewer.getInstance().setParentActivity(getParentActivity());
		MomentMediaViewer.getInstance().setVideoMode(true);
		MomentMediaViewer.getInstance().setAutoPlay(true);
		MomentMediaViewer.getInstance().getActionBar().setItemsColor(Theme2.mediaViewerItemsColor);
		ActionBarMenu menu = MomentMediaViewer.getInstance().getActionBarMenu();
		menu.clearItems();
		menu.addItem(1, R.drawable.btn_chatfiles_dele);
		View deleteView = MomentMediaViewer.getInstance().getActionBar().getBackButton();
		if (deleteView != null) {
			deleteView.setVisibility(View.VISIBLE);
		}
		MomentMediaViewer.getInstance().getActionBar().setActionBarMenuOnItemClick(new VideoPreviewMenuListener(videoView));
		MomentMediaViewer.getInstance().openMedia(momentFileDMS, 0, new VideoPreviewProvider(photoView));
	}

	/**
	 * Id 1 removes the video cell and closes the viewer; other ids are ignored.
	 */
	private class VideoPreviewMenuListener extends ActionBar.ActionBarMenuListener {

		private final View videoView;

		public VideoPreviewMenuListener(View videoView) {
			this.videoView = videoView;
		}

		@Override
		public void onItemClick(int id) {
			if (id == 1){
				removeVideo(videoView, videoView);
				MomentMediaViewer.getInstance().closeViewer(true);
			}
		}
	}


	/**
	 * Supplies the thumbnail and window position the viewer uses for the single video cell; the
	 * other callbacks do nothing.
	 */
	final class VideoPreviewProvider implements MomentMediaViewer.MediaViewerListener {
		private final BackupImageView photoView;

		public VideoPreviewProvider(BackupImageView photoView) {
			this.photoView = photoView;
		}

		@Override
		public void onViewerClosed() {

		}

		@Override
		public boolean isSinglePreview() {
			return false;
		}

		@Override
		public void onPageChanged(int index) {

		}

		@Override
		public Bitmap getThumbBitmap(int index) {

			// The video preview grid holds a single cell. openVideoPreview sets selectedPosition to
			// 0, so it indexes that cell.
			final BackupImageView photoView = mediaGrid.getChildAt(selectedPosition).findViewById(R.id.photo);
			return photoView.getImageReceiver().getBitmap();
		}

		@Override
		public MomentMediaViewer.ThumbInfo getThumbInfo(int index) {

			// Only the grid cell has a place on screen, so any other index yields null.
			if(index != selectedPosition){
				return null;
			}
			final int[] coordinates = new int[2];
			photoView.getLocationInWindow(coordinates);
			final MomentMediaViewer.ThumbInfo thumbInfo = new MomentMediaViewer.ThumbInfo();
			thumbInfo.viewX = coordinates[0];
			thumbInfo.viewY = coordinates[1] - 0;
			thumbInfo.parentView = photoView;
			thumbInfo.imageReceiver = photoView.getImageReceiver();
			thumbInfo.thumb = photoView.getImageReceiver().getBitmap();
			thumbInfo.size = -1;
			thumbInfo.radius = photoView.getRoundRadius();
			thumbInfo.scale = photoView.getScaleX();
			return thumbInfo;
		}

		@Override
		public void onPageLoaded(int index) {

		}
	}

	/**
	 * Opens the media viewer on all selected photos, starting at position. Delete asks for
	 * confirmation in a bottom sheet, removes the current entry from selectedPaths and mediaFiles
	 * at the same index, and refreshes the viewer; the grid itself is rebuilt only when the viewer
	 * closes. Any other action bar id, such as back, closes the viewer.
	 */
	private void openPhotoViewer(final BackupImageView photoView, final int position) {
		AndroidUtilities.hideKeyboard(photoView);
		mediaChanged = false;
		mediaFiles.clear();
		for (int i = 0; i < selectedPaths.size(); i++) {
			MomentFileDM fileDM = new MomentFileDM();
			fileDM.setFileName(selectedPaths.get(i));
			fileDM.setType(1);
			mediaFiles.add(fileDM);
		}
		selectedPosition = position;
		MomentMediaViewer.getInstance().setParentActivity(getParentActivity());
		MomentMediaViewer.getInstance().getActionBar().setBackgroundColor(Color.parseColor("#66000000"));
		MomentMediaViewer.getInstance().getActionBar().setItemsColor(Theme2.mediaViewerItemsColor);
		View backButton = MomentMediaViewer.getInstance().getActionBar().getBackButton();
		if (backButton != null) {
			backButton.setVisibility(View.VISIBLE);
		}
		ActionBarMenu menu = MomentMediaViewer.getInstance().getActionBarMenu();
		menu.clearItems();
		menu.addItem(1, R.drawable.btn_chatfiles_dele);
		MomentMediaViewer.getInstance().getActionBar().setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
			private void onCancelClick(View view) {
				dismissCurrentDialog();
			}

			private void onDeleteClick(View view) {
				// The bounds check keeps a stale index from throwing after photos were removed.
				if (selectedPosition < selectedPaths.size()) {
					selectedPaths.remove(selectedPosition);
					mediaFiles.remove(selectedPosition);
					MomentMediaViewer.getInstance().updateMedia(mediaFiles, selectedPosition);
					mediaChanged = true;
					dismissCurrentDialog();
				}
			}

			@Override
			public void onItemClick(int id) {
				if (id == 1) {
					BottomSheet.ActionSheetBuilder builder = new BottomSheet.ActionSheetBuilder(getParentActivity(), false);
					LinearLayout layout = new LinearLayout(getParentActivity());
					layout.setOrientation(LinearLayout.VERTICAL);
					TextView cancelView = new TextView(getParentActivity());
					cancelView.setTextSize(AndroidUtilities.dp(5));
					cancelView.setGravity(Gravity.CENTER);
					cancelView.setTextColor(Theme2.getColor("moment_itemContentText"));
					cancelView.setText(LocaleController.getString("Cancel", R.string.Cancel));
					cancelView.setOnClickListener(v -> onCancelClick(v));
					layout.addView(cancelView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
					TextView deleteView = new TextView(getParentActivity());
					deleteView.setTextSize(AndroidUtilities.dp(5));
					deleteView.setGravity(Gravity.CENTER);
					deleteView.setText(LocaleController.getString("Delete", R.string.Delete));
					deleteView.setTextColor(Theme2.getColor("key_personalinfo_icon_red_delete_color"));
					deleteView.setOnClickListener(v -> onDeleteClick(v));
					layout.addView(deleteView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 50));
					builder.setCustomView(layout);
					showDialog(builder.create());
				} else {
					MomentMediaViewer.getInstance().closeViewer(true);
				}
			}
		});
		MomentMediaViewer.getInstance().openMedia(mediaFiles, position, new MomentMediaViewer.MediaViewerListener() {
			@Override
			public void onViewerClosed() {
				// Rebuilds the grid: the remaining paths are collected, selectedPaths is cleared
				// because addPhotos appends to it, and removeAllViews also drops the add tile,
				// which toggleAddMediaButton(true) then puts back. Example: deleting the second of
				// three photos leaves two cells bound to indices 0 and 1.
				if (mediaChanged) {
					selectedPaths.clear();
					ArrayList<String> paths = new ArrayList<>();
					for (MomentFileDM fileDM : mediaFiles) {
						paths.add(fileDM.getFileName());
					}
					mediaGrid.removeAllViews();
					addPhotos(paths);
					if (selectedPaths.size() == 0) {
						toggleAddMediaButton(false);
						isPhotoType = false;
						updateSendButton();
						mediaGrid.setVisibility(View.GONE);
						addMediaButton.setVisibility(View.VISIBLE);
						mediaLabel.setText(LocaleController.getString("Medias", R.string.Medias));
					} else {
						toggleAddMediaButton(true);
					}
				}
			}

			@Override
			public boolean isSinglePreview() {
				return false;
			}

			@Override
			public MomentMediaViewer.ThumbInfo getThumbInfo(int index) {
				// Only the cell that was tapped gives the viewer an on-screen origin; other pages
				// get null.
				if (index != position) {
					return null;
				}
				final int[] coordinates = new int[2];
				photoView.getLocationInWindow(coordinates);
				final MomentMediaViewer.ThumbInfo thumbInfo = new MomentMediaViewer.ThumbInfo();
				thumbInfo.viewX = coordinates[0];
				thumbInfo.viewY = coordinates[1] - 0;
				thumbInfo.parentView = photoView;
				thumbInfo.imageReceiver = photoView.getImageReceiver();
				thumbInfo.thumb = thumbInfo.imageReceiver.getBitmap();
				thumbInfo.size = -1;
				thumbInfo.radius = photoView.getRoundRadius();
				thumbInfo.scale = photoView.getScaleX();
				return thumbInfo;
			}

			@Override
			public void onPageChanged(int index) {
				selectedPosition = index;
			}

			@Override
			public Bitmap getThumbBitmap(int index) {
				// Assumes grid children are photo cells in selection order from index 0, which
				// holds because the add tile is kept last.
				return ((BackupImageView) mediaGrid.getChildAt(index)
						.findViewById(R.id.photo)).getImageReceiver().getBitmap();
			}

			@Override
			public void onPageLoaded(int index) {

			}
		});
	}

	/**
	 * Returns to the empty media state: grid hidden, add button back, video mode off, path
	 * cleared. The video file itself stays on disk.
	 */
	private void removeVideo(View videoView, View clickView) {
		mediaGrid.removeView(videoView);
		mediaGrid.setVisibility(View.GONE);
		addMediaButton.setVisibility(View.VISIBLE);
		isVideoType = false;
		updateSendButton();
		mediaLabel.setText(LocaleController.getString("Medias", R.string.Medias));
		mediaPath = null;
		selectedPhotos = new HashMap<Integer, MediaController.MediaEntry>();
	}

	/**
	 * Removes by path, so with duplicate paths only the first match leaves the list. When the last
	 * photo goes, the screen returns to the empty media state; otherwise the add tile goes back
	 * in, since there is room again.
	 */
	private void removePhoto(String path, View view){
		selectedPaths.remove(path);
		mediaGrid.removeView(view);
		if (selectedPaths.size() ==0) {
			toggleAddMediaButton(false);
			isPhotoType = false;
			updateSendButton();
			mediaGrid.setVisibility(View.GONE);
			addMediaButton.setVisibility(View.VISIBLE);
			mediaLabel.setText(LocaleController.getString("Medias", R.string.Medias));

		}else {
			toggleAddMediaButton(true);
		}
	}

	/**
	 * Shows the link card with a loading animation and asks the controller to parse shareUrl. Link
	 * mode is set only in bindShareData, so send stays disabled until the parse returns.
	 */
	private void showShareLink(){
		urlLayout.setVisibility(View.VISIBLE);
		mediaContainer.setVisibility(View.GONE);
		urlContentText.setTextColor(Theme2.getColor("moment_contentTextColor"));
		urlLoadingView.playAnimation();
		getMomentsController().parseUrl(shareUrl, (m0) -> bindShareData(m0));
	}

	@SuppressLint("SetTextI18n")
	private void showGameShare(){
		urlLayout.setVisibility(View.VISIBLE);
		mediaContainer.setVisibility(View.GONE);
		urlContentText.setTextColor(Theme2.getColor("moment_contentTextColor"));
		urlLoadingView.setVisibility(View.GONE);
		isShareType = true;
		urlContentText.setText(gameData.getTitle());
		urlImageView.setRoundRadius(AndroidUtilities.dp(6));
		MomentFileDM momentFileDM = new MomentFileDM();
		momentFileDM.setFileKey(gameData.getIconKey());
		momentFileDM.setFileName(gameData.getIconKey() + ".png");
		getMomentsController().loadFile(momentFileDM, file -> showThumbnail(file), e -> showThumbnailError(e), MomentsSendActivity::ignoreFloat , 0 , true);
	}

	private Unit showThumbnail(File file) {
    urlImageView.setImage(file.getPath(), "100_100", null);
    return null;
  }

	private Unit showThumbnailError(final Throwable e) {
    urlImageView.setImageResource(R.drawable.img_url_empty);
    return null;
  }

	/**
	 * Fills the link card from the parse response. The title comes from the label; the text is the
	 * description, or the title when the description is empty, or the site name when both are
	 * empty. The URL is normalized before it is sent or opened. The preview image is downloaded
	 * only when the response image has data and both key and name are non-empty; otherwise the
	 * empty image is shown. Tapping the card opens the URL in the browser.
	 */
	private Unit bindShareData(final OperatingProto.UrlParseResponse m0) {
		urlLoadingView.cancelAnimation();
		urlLoadingView.setVisibility(View.GONE);
		isUrlType = true;
		shareTitle = m0.getLabel();
		shareUrl = MomentTextParser.normalizeUrl(shareUrl);
		urlLayout.setOnClickListener(view->{
			openShareUrl(view);
		});
		String urlContent = m0.getMeta().getDescription();
        String title = m0.getMeta().getTitle();
        String siteName = m0.getMeta().getSiteName();
        if (TextUtils.isEmpty(urlContent)){
            if (TextUtils.isEmpty(title)){
                urlContent = siteName;
            }else {
                urlContent = title;
            }
        }
		shareDescription = urlContent;
		urlContentText.setText(urlContent);
		if (!m0.getImage().getData().isEmpty()) {
			fileKey = m0.getImage().getFileKey();
			fileName = m0.getImage().getFileName();
			urlImageView.setRoundRadius(AndroidUtilities.dp(6));
			MomentFileDM momentFileDM = new MomentFileDM();
			momentFileDM.setFileKey(fileKey);
			momentFileDM.setFileName(fileName);
			if (!TextUtils.isEmpty(momentFileDM.getFileKey()) && !TextUtils.isEmpty(momentFileDM.getFileName())) {
        getMomentsController().downloadFile(momentFileDM, file -> showUrlThumbnail(file), MomentsSendActivity::logError, MomentsSendActivity::ignoreFloat, 0);
			}else {
			  urlImageView.setImageResource(R.drawable.img_url_empty);
      }
			
		} else {
			urlImageView.setImageResource(R.drawable.img_url_empty);
		}
		// Called only now, because isUrlType became true above; this is what enables send for a
		// link.
		updateSendButton();
		return null;
	}

  private Unit showUrlThumbnail(File file) {
    urlImageView.setImage(file.getPath(), "100_100", null);
    return null;
  }

	private void openShareUrl(android.view.View v){
		BrowserUtils.openUrl(getParentActivity(),shareUrl);
	}



	/**
	 * Receives events from the recorder, player and camera screens. For momentAudioRecorded, args
	 * are the recorder, the duration and the samples, and null samples means the recording was too
	 * short. The waveform is computed on a worker thread behind the loading dialog, then the audio
	 * row is shown on the UI thread.
	 */
	@Override
	public void didReceivedNotification(final int id, final int account, final Object... args) {
		if (id == NotificationCenter.momentAudioRecorded) {
			if (args[2] == null) {
				AndroidUtilities.showToast(LocaleController.getString("RecordTimeTooShort", R.string.RecordTimeTooShort));
				return;
			}
			audioRecorderView = (MediaController2) args[0];
			duration = (int)args[1];
			showLoading();
			new Thread() {
				@Override
				public void run() {
					audioPath = audioRecorderView.getRecordPath();
					short[] samples = (short[]) args[2];
					waveform = MediaController.getInstance().getWaveform2(samples, samples.length);
					AndroidUtilities.runOnUIThread(new Runnable() {
						@Override
						public void run() {
							dismissLoading();
							showAudioRecord();
						}
					});
				}
			}.start();
		} else if (id == NotificationCenter.momentAudioProgress) {
			// args[1] is a float truncated to int for the time label. After playback has finished,
			// the first progress event resets the label to 0.
			float amp = (float) args[1];
			if (audioView != null) {
				audioView.updateTime((int) amp);
			}
			if (isAudioPaused) {
				if (audioView != null) {
					audioView.updateTime(0);
				}
				isAudioPaused = false;
			}
		} else if (id == NotificationCenter.momentAudioPlayFinished) {
			if (audioView != null) {
				audioView.updateTime(0);
			}
			// Requires audioRecorderView, which is set when a recording arrives or a draft
			// restores one.
			audioRecorderView.stopRecording(false, true);
			isAudioPaused = true;
		}  else if (id == NotificationCenter.momentPhotoTaken) {
			final String path = (String) args[0];
			if (TextUtils.isEmpty(path)){
				return ;
			}
			isPhotoType = true;
			isRecordType = false;
			isVideoType = false;
			isTextType = false;
			selectedPaths.add(path);
			updateSendButton();
			// The path is already in selectedPaths, so the new cell's index is size - 1.
			// toggleAddMediaButton rebinds the listener later if cells shift.
			int index = selectedPaths.size() -1;
			addMediaButton.setVisibility(View.GONE);
			mediaGrid.setVisibility(View.VISIBLE);
			final View view = LayoutInflater.from(context).inflate(
					R.layout.friendcircle_photos, null);
			final BackupImageView photoView = (BackupImageView) view
					.findViewById(R.id.photo);
			photoView.setImageBitmap(SyncManager
					.loadBitmap(path, null, 400, 400, true));
			photoView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					openPhotoViewer(photoView, index);
				}
			});
            final ImageView close = (ImageView) view
                .findViewById(R.id.close);
			close.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(android.view.View v) {
					removePhoto(path, view);
				}
			});
			addPhotoView(view);
			mediaLabel.setText(LocaleController.getString("Images", R.string.Images));
		} else if (id == NotificationCenter.momentVideoRecorded){
			// The video recorder sends the path in args[1] and the duration in args[2]; the
			// duration is used as it comes.
			mediaPath = (String) args[1];
			duration = (int) args[2];
			showVideoDraft();
		}else if( id == NotificationCenter.momentSendStatusChanged ){
		}
	}

	/**
	 * Clears input focus and pauses the panel and the camera; onResume resumes both.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (keyboardPanel != null) {
			keyboardPanel.onPause();
			keyboardPanel.setInputFocused(false);
		}
		if(cameraAlert != null){
			cameraAlert.onPause();
		}
	}

	@Override
	public ThemeDescription[] getThemeDescriptions() {

		new ThemeDescription.ThemeDescriptionDelegate() {

			@Override
			public void didSetColor(final String operation, final int num) {

				contentInput.setHintTextColor(num);

			}
		};

		return new ThemeDescription[] {
				new ThemeDescription(fragmentView,
						ThemeDescription.FLAG_BACKGROUND, null, null, null, null,
						"moment_windowBackgroundColor"),
				new ThemeDescription(actionBar,
						ThemeDescription.FLAG_BACKGROUND, null, null, null, null,
						"momentLocaionActionBar"),
				new ThemeDescription(actionBar,
						ThemeDescription.FLAG_AB_ITEMSCOLOR, null, null, null, null,
						"actionBarDefaultIcon"),
				new ThemeDescription(actionBar,
						ThemeDescription.FLAG_AB_TITLECOLOR, null, null, null, null,
						"actionBarDefaultTitle"),
				new ThemeDescription(actionBar,
						ThemeDescription.FLAG_AB_SELECTORCOLOR, null, null, null, null,
						"actionBarDefaultSelector"),
				new ThemeDescription(sendButton,
						ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null,
						"actionBarDefaultTitle"),
				new ThemeDescription(contentInput,
						ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null,
						"moment_sendTextColor"),
				new ThemeDescription(contentInput,
						ThemeDescription.FLAG_HINTTEXTCOLOR, null, null, null, null,
						"moment_sendHintTextColor"),
            new ThemeDescription(contentInput,
						ThemeDescription.FLAG_INPUT_BACKGROUND, null, null, null, null,
						"moment_sendInputBackgroundColor"),
				new ThemeDescription(mediaContainer,
						ThemeDescription.FLAG_BACKGROUND, null, null, null, null,
						"moment_sendItemBackgroundColor"),
				new ThemeDescription(shareRow,
						ThemeDescription.FLAG_BACKGROUND, null, null, null, null,
						"moment_sendItemBackgroundColor"),
				new ThemeDescription(mediaLabel,
						ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null,
						"moment_sendItemTextColor"),
				new ThemeDescription(shareStatus,
			ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null,
			"moment_sendItemTextColor"),
				new ThemeDescription(shareLabelView,
			ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null,
			"moment_sendItemTextColor"),
			new ThemeDescription(shareIcon,
			ThemeDescription.FLAG_IMAGECOLOR, null, null, null, null,
			"moment_sendItemTextColor"), };
	}

	/**
	 * Feedback for an empty send: a 200 ms vibration when a vibrator exists, plus a shake of the
	 * input.
	 */
	private void vibrateWarning() {
		if (getParentActivity() == null) {
			return;
		}
		final Vibrator v = (Vibrator) getParentActivity().getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null) {
			v.vibrate(VIBRATE_DURATION_MS);
		}
		AndroidUtilities.shakeView(contentInput, 2, 0);
	}

	/**
	 * Reuses the single sheet view built by buildMediaTypeDialog, so createView must have run. The
	 * record option is hidden while photos are selected.
	 */
	private void showPickerSheet(){
		BottomSheet.ActionSheetBuilder builder = new BottomSheet.ActionSheetBuilder(getParentActivity(), false);
		builder.setApplyTopPadding(true);
		if (selectedPaths.size() >0){
			recordContainer.setVisibility(View.GONE);
		}else {
			recordContainer.setVisibility(View.VISIBLE);
		}
		builder.setApplyBottomPadding(false);
		builder.setUseFullWidth(false);
		builder.setCustomView(mediaTypeView);
		final BottomSheet d = builder.create();
		d.setAllowDrawContent(true);
		showDialog(d);
	}

	/**
	 * Inflates the media type sheet once and wires its options: camera (permissions, then the
	 * camera), choose image or video (storage check, then the picker), record (the voice record
	 * screen) and cancel. Each option first dismisses visibleDialog, so they assume the sheet is
	 * the dialog being shown.
	 */
	@SuppressLint("InflateParams")
	private void buildMediaTypeDialog() {
		mediaTypeView = LayoutInflater.from(context).inflate(R.layout.choise_send_media_type,null);
		View divider1 = mediaTypeView.findViewById(R.id.divider1);
		View divider2 = mediaTypeView.findViewById(R.id.divider2);
		View divider3 = mediaTypeView.findViewById(R.id.divider3);
		divider1.setBackgroundColor(Theme2.getColor("key_global_divider"));
		divider2.setBackgroundColor(Theme2.getColor("key_global_divider"));
		divider3.setBackgroundColor(Theme2.getColor("key_global_divider"));
		LinearLayout cameraLayout = mediaTypeView.findViewById(R.id.layoutCamera);
		final TextView userCamera = mediaTypeView.findViewById(R.id.useCamera);
		userCamera.setTextColor(Theme2.getColor("moment_sendItemTextColor"));
		userCamera.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
		userCamera.setText(LocaleController.getString("camera", R.string.camera));
		TextView tvImageOrVideo = mediaTypeView.findViewById(R.id.tvImageOrVideo);
		tvImageOrVideo.setTextColor(Theme2.getColor(Theme2.key_moment_labelText));
		tvImageOrVideo.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
		tvImageOrVideo.setText(LocaleController.getString("ImageOrVideo", R.string.ImageOrVideo));
		useImageView = mediaTypeView.findViewById(R.id.useImage);
		useImageView.setTextColor(Theme2.getColor("moment_sendItemTextColor"));
		useImageView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
		useImageView.setText(LocaleController.getString("ChooseImage", R.string.ChooseImage));
		final TextView useRecord = mediaTypeView.findViewById(R.id.useRecord);
		useRecord.setTextColor(Theme2.getColor("moment_sendItemTextColor"));
		useRecord.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
		useRecord.setText(LocaleController.getString("Record", R.string.Record));
		recordContainer = mediaTypeView.findViewById(R.id.userRecordContainer);
		TextView cancel = mediaTypeView.findViewById(R.id.cancle);
		cancel.setTextColor(Theme2.getColor("moment_sendItemTextColor"));
		cancel.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
		cancel.setText(LocaleController.getString("Cancel", R.string.Cancel));
		mediaTypeView.findViewById(R.id.cancle).setOnClickListener(this::dismissDialog);
		useRecord.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				visibleDialog.dismiss();
				VoiceRecordFragment fragment = new VoiceRecordFragment();
				presentFragment(fragment);
			}
		});
		cameraLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				visibleDialog.dismiss();
				// Camera permission is added only when it is missing, but the storage permissions
				// from getStoragePermissions are always added, so the request goes out whenever
				// that array is non-empty. Request code 19 continues in onRequestPermissionsResult
				// with launchCameraOrCheckPermission.
				ArrayList<String> permissions = new ArrayList<String>();
				permissions.clear();
				if (getParentActivity().checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					permissions.add(Manifest.permission.CAMERA);
				}
				String[] p = AndroidUtilities.getStoragePermissions(getParentActivity());
				for (int i = 0; i < p.length; i++) {
					permissions.add(p[i]);
				}
				if (permissions.size() > 0) {
					getParentActivity().requestPermissions(permissions.toArray(new String[permissions
							.size()]), 19);
				} else {
					launchCameraOrCheckPermission();
				}
			}
		});
		useImageView.setOnClickListener(this::onPickVideoClick);
	}

	private void dismissDialog(View view) {
		visibleDialog.dismiss();
	}

	private void onPickVideoClick(View view) {
		visibleDialog.dismiss();
		// Request code 20 matches the branch in onRequestPermissionsResult that calls pickVideo
		// once permission is granted.
		if (!AndroidUtilities.checkStoragePermission(getParentActivity(), 20)) {
			return;
		}
		pickVideo();
	}

	/**
	 * Opens the picker screen with the current photo count under "currentSize". Its system picker
	 * fallback is a chooser for images, with a video GET_CONTENT intent as an extra option and a
	 * size limit of 1024*1024*1536 = 1,610,612,736 bytes. A selection that contains videos goes to
	 * addVideos, and photos are used only when there are none.
	 */
	private void pickVideo() {
		final MediaPickerFragment picker = new MediaPickerFragment(false, false, true, null);
		Bundle bundle = new Bundle();
		bundle.putInt("currentSize", selectedPaths.size());
		picker.setArguments(bundle);
		picker.setDelegate(new MediaPickerFragment.PickerDelegate() {
			@Override
			public void openSystemPicker() {
				try {
					final Intent videoPickerIntent = new Intent();
					videoPickerIntent.setType("video/*");
					videoPickerIntent.setAction(Intent.ACTION_GET_CONTENT);
					videoPickerIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,
							1024 * 1024 * 1536L);
					final Intent photoPickerInent = new Intent(
							Intent.ACTION_PICK);
					photoPickerInent.setType("image/*");
					final Intent chooserIntent = Intent.createChooser(
							photoPickerInent, null);
					chooserIntent
							.putExtra(Intent.EXTRA_INITIAL_INTENTS,
									new Intent[] { videoPickerIntent });
					startActivityForResult(chooserIntent, REQUEST_PICK_MEDIA);
				} catch (final Exception e) {
					FileLog.e(e);
				}
			}

			@Override
			public void didSelectMedia(
					final ArrayList<String> photos,
					final ArrayList<String> captions,
					ArrayList<Integer> ttls,
					final ArrayList<MediaController.MediaEntry> videos,
							ArrayList<ArrayList<TLRPC.InputDocument>> masks,
							ArrayList<MediaController.WebImage> webPhotos,
					final HashMap<Integer, MediaController.MediaEntry> selected) {
				selectedPhotos = selected;
				if (videos != null	&& videos.size() > 0 ) {

					addVideos(videos);
				} else if (photos != null && photos.size() > 0) {
					addPhotos(photos);
				}

			}
		});

		presentFragment(picker);
	}

	/**
	 * Callback adapters for the Kotlin-typed controller calls: each takes one argument and returns
	 * null where a Unit is expected. This one prints the stack trace.
	 */
	public static Unit logError(Throwable e) {
    e.printStackTrace();
    return null;
  }

	public static void ignoreSendError(final Throwable e) {

	}

  /**
   * Discards the error it receives.
   */
  public static Unit ignoreError(Throwable e) {
    return null;
  }

  /**
   * Maps controller callbacks onto the result codes of handleSendResult: 1 for failure, 0 for
   * success.
   */
  private Unit onSendFailure(MomentDM momentDM) {
    handleSendResult(1, momentDM);
    return null;
  }

  private Unit onSendSuccess(MomentDM momentDM) {
    handleSendResult(0, momentDM);
    return null;
  }

  /**
   * Posts momentSendFinished with the code and the moment 200 ms later on the main thread, and a
   * timer error posts the same thing. On failure sendDelegate is also told. A mini program host
   * gets miniProgramMomentSendFinished through a second timer. The timers are not tied to this
   * fragment's disposables, so they still fire after the screen closes, which matters because send
   * finishes the screen right after submitMoment.
   */
  @SuppressLint("CheckResult")
  private void handleSendResult(int type, MomentDM momentDM) {
      Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
          .subscribe(new Consumer<Long>() {
              @Override
              public void accept(Long aLong) throws Exception {
                  getNotificationCenter().postNotificationName(NotificationCenter.momentSendFinished, type, momentDM);
                  if (type == 1&&MomentsSendActivity.this.sendDelegate != null) {
                      sendDelegate.onSendFinished();
                  }
              }
          },err->onRecordError(type,momentDM,err));

      if (fromMiniProgram){
          Observable.timer(200, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
              .subscribe(l->notifyProgress(type,momentDM,l) ,err->onProgressError(type,momentDM,err));
      }
  }

  /**
   * Error path of the main timer; reports the same result, so listeners hear about it either way.
   */
  private void onRecordError(int type, MomentDM momentDM, Throwable err) throws Exception {
    getNotificationCenter().postNotificationName(NotificationCenter.momentSendFinished, type, momentDM);
  }

  private void notifyProgress(int type, MomentDM momentDM, Long aLong) throws Exception {
    getNotificationCenter().postNotificationName(NotificationCenter.miniProgramMomentSendFinished, type, momentDM);
  }

  private void onProgressError(int type, MomentDM momentDM, Throwable err) throws Exception {
    getNotificationCenter().postNotificationName(NotificationCenter.miniProgramMomentSendFinished, type, momentDM);
  }

  /**
   * Progress callback that ignores the value.
   */
  public static Unit ignoreFloat(Float it) {
    return null;
  }

  public static Unit ignoreFloatValue(Float it) {
    return null;
  }

  public static Unit ignoreException2(Exception e) {
    return null;
  }

	/**
	 * Used as Luban's compression filter: GIFs, and images whose long side is at least three times
	 * the short side by integer division, return false and are passed through uncompressed. Only
	 * the bounds are decoded. Example: 1200x400 gives 3, so false; 1000x400 gives 2, so true. A
	 * file that cannot be decoded reports no positive size and counts as valid.
	 */
	private static boolean isImageValid(String path) {
		if (AndroidUtilities.isGif(path))
			return false;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        final int actualWidth = options.outWidth;
        final int actualHeight = options.outHeight;
        if (actualWidth > 0 && actualHeight > 0) {
          final int ratio = actualHeight > actualWidth ? actualHeight
              / actualWidth : actualWidth / actualHeight;
          if (ratio >= 3) {
            return false;
          }
        }
     return true;

	}

  /**
   * Luban's get() runs synchronously, which is why submitMoment calls this on the io scheduler. It
   * returns one file per selected path, in order. Files that fail isImageValid, or are under the
   * ignoreBy threshold (520, which Luban treats as kilobytes), come back as the original files.
   */
  private List compressImages() throws Exception {
    List<File> newfile = top.zibin.luban.Luban.with(ApplicationLoader.applicationContext).load(selectedPaths).filter(
        (filepath) -> {
          return isImageValid(filepath);
        }
    ).ignoreBy(520).get();
    return newfile;
  }

  /**
   * Logs the upload error through FileLog only when logging is enabled, then prints the stack
   * trace.
   */
  private static Unit logUploadError(Throwable e) {
        if (BuildVars2.LOGS_ENABLED) {
            FileLog.d("momentUploadImage " + e.getMessage());
        }
        e.printStackTrace();
    return null;
  }

  /**
   * Reports failure with a null moment, so listeners of momentSendFinished must accept null.
   */
  private void onCompressFailure(Throwable e) throws Exception {
    handleSendResult(1, null);
  }

  /**
   * Passes the compressed files, in selection order, to the image upload; its results map to
   * handleSendResult codes.
   */
  private void uploadImages(MomentProto.SendMomentRequest.Builder imagesRequest, List imagesFiles) throws Exception {
    getMomentsController().sendImageMoment(imagesRequest, imagesFiles, this::onUploadSuccess, this::onUploadFailure, MomentsSendActivity::logUploadError, false);
  }

  private Unit onUploadFailure(MomentDM momentDM) {
    handleSendResult(1, momentDM);
    return null;
  }

  private Unit onUploadSuccess(MomentDM momentDM) {
    handleSendResult(0, momentDM);
    return null;
  }

  public static Unit ignoreError2(Exception e) {
    return null;
  }

  public static Unit ignoreError3(Exception e) {
    return null;
  }

  /**
   * Closes layers one at a time: the video overlay, then the emoji popup, then the draft prompt,
   * and returning false keeps the fragment. Default back handling runs only when there is nothing
   * to send.
   */
  @Override
	public boolean handleBack() {
		if (VideoOverlayManager.getInstance().isShowing()) {
			VideoOverlayManager.getInstance().hide();
			return false;
		}
		if (keyboardPanel != null) {
			if (keyboardPanel.isPopupShowing()) {
				keyboardPanel.hidePopup(true);
				return false;
			}
		}
    if (confirmSaveDraft()) {
      return false;
    } else {
      return super.handleBack();
    }

	}

	/**
	 * Keeps the panel in step with orientation and limits the input to 110 dp in landscape,
	 * returning to MAX_INPUT_HEIGHT_DP otherwise.
	 */
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		if (keyboardPanel != null) {
			keyboardPanel.onOrientationChanged(newConfig.orientation);
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (contentInput != null) {
				contentInput.setMaxHeight(AndroidUtilities.dpToPx(110));
			}
		} else {
			if (contentInput != null) {
				contentInput.setMaxHeight(AndroidUtilities.dpToPx(MAX_INPUT_HEIGHT_DP));
			}
		}
	}

	/**
	 * Any denied permission returns silently. Request code 19 retries the camera and 20 retries
	 * the picker.
	 */
	@Override
	public void onRequestPermissionsResult(final int requestCode,final String[] permissions, final int[] grantResults) {
		if (grantResults == null || grantResults.length <= 0){
			return;
		}
		for(int i = 0 ; i<grantResults.length;i++){
			if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
				return;
			}
		}
		if (requestCode == 19) {
			launchCameraOrCheckPermission();
		} else if (requestCode == 20) {
			pickVideo();
		}
	}

	/**
	 * Set by the opener through setSendDelegate; called only after a send fails.
	 */
	public interface SendDelegate {
		void onSendFinished();
	}

}
