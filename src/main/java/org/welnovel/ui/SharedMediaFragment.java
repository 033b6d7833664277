/*
 * Lets the user pick files to send, from two pages switched by the action-bar tab strip: page 0
 * browses media on the device (gallery photos, videos, documents, music and other files from
 * MediaController), and page 1 browses media already sent in the user's own dialog, loaded 50 at a
 * time through MediaDataController2. Each page has its own row of five MediaTabs over one
 * RecyclerView. Page 0 keeps its picks in selectedItems and page 1 in selectedMessages. A bottom
 * bar with a count and a send button appears with the first pick, and sending hands the picks to a
 * SelectionDelegate. Notification callbacks update the per-type load states and post a refresh of
 * whichever page is showing. setChatInfo has to run before onFragmentCreate for the migrated-chat
 * side to be seeded.
 */
package org.welnovel.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.os.BaseBundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import hppz.izmzo.tezssysh.R;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.FileLoader;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController;
import org.welnovel.messenger.MediaLoadState;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.ChatObject;
import org.welnovel.messenger.VideoEditedInfo;
import org.welnovel.messenger.query.MediaDataController2;
import org.welnovel.messenger.browser.BrowserUtils;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Adapters.MediaFilesAdapter;
import org.welnovel.ui.Adapters.PhotoGridAdapter;
import org.welnovel.ui.Adapters.SharedDocumentsAdapter;
import org.welnovel.ui.Adapters.SharedLinksAdapter;
import org.welnovel.ui.Adapters.SharedPhotoVideoAdapter;
import org.welnovel.ui.Cells.MediaPhotoCell;
import org.welnovel.ui.Cells.SharedAudioCell;
import org.welnovel.ui.Cells.SharedDocumentCell;
import org.welnovel.ui.Cells.SharedLinkCell;
import org.welnovel.ui.components.AlertUtils;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.EmbedLauncher;
import org.welnovel.ui.components.FragmentContextView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.myviews.TabStrip;

/**
 * Registers itself for load, change and reset notifications in onFragmentCreate and removes the
 * same set in onFragmentDestroy, so both lists have to be kept in step.
 */
public class SharedMediaFragment
		extends BaseFragment
		implements NotificationCenter.NotificationCenterDelegate {

	/**
	 * Tab indices shared by both MediaTabs rows. MediaTabs reports a tapped tab's position as its
	 * id, so these values follow the order in which initTabs adds the tabs. Index 4 shows other
	 * local files on page 0 and shared links on page 1.
	 */
	private static final int TAB_PHOTOS = 0;
	private static final int TAB_VIDEOS = TAB_PHOTOS + 1;
	private static final int TAB_DOCUMENTS = TAB_VIDEOS + 1;
	private static final int TAB_MUSIC = TAB_DOCUMENTS + 1;
	private static final int TAB_LINKS = TAB_MUSIC + 1;

	private TabStrip tabStrip;
	private ActionBarMenuItem menuItem;

	/**
	 * Titles for the two action-bar tabs. The tab index is also the ViewPager page index that
	 * onTopPageChanged switches to.
	 */
	private String tabTitles[] = {
			LocaleController.getString("LocalDevice", R.string.LocalDevice),
			LocaleController.getString("CloudDisk", R.string.CloudDisk)
	};

	/**
	 * Index of the selected tab on page 0. It decides which local source, layout manager and
	 * adapter mediaList uses.
	 */
	private int mainTab = 0;
	/**
	 * Index of the selected tab on page 1. It also indexes tabMediaTypes, which in turn indexes
	 * pageStates.
	 */
	private int subTab = 0;
	private MediaTabs topTabs;
	private RecyclerView mediaList;
	private GridLayoutManager photoGridLayoutManager;
	private LinearLayoutManager linearLayoutManager;
	/**
	 * Grid adapter for gallery photos. Its selection is keyed by file path.
	 */
	private PhotoGridAdapter pictureGridAdapter;
	/**
	 * One list adapter shared by the video, document, music and other-files tabs. Its mode and
	 * items are reset on each tab change.
	 */
	private MediaFilesAdapter mediaFilesAdapter;
	private ImageView sendButton;
	private FrameLayout bottomBar;
	private TextView selectedCountView;
	private SharedPhotoVideoAdapter photosAdapter;
	private SharedPhotoVideoAdapter videosAdapter;
	private SharedDocumentsAdapter documentsAdapter;
	private SharedDocumentsAdapter musicAdapter;
	private SharedLinksAdapter linksAdapter;
	private LoadingView loadingView;
	private EmptyView emptyView;
	/**
	 * Height animator of the bottom bar. It is kept in a field so that a new show or hide can
	 * cancel the one still running.
	 */
	private ValueAnimator bottomBarAnimator;
	/**
	 * Receives the picked files or messages when the user sends them. While it is null, nothing is
	 * delivered.
	 */
	private SelectionDelegate delegate;
	/**
	 * 数据加载状态
	 */
	private MediaLoadState[] pageStates = new MediaLoadState[MediaDataController2.MEDIA_TYPES_COUNT];
	private RecyclerView contentList;
	private LinearLayoutManager contentLayoutManager;
	/**
	 * Maps a page-1 tab index to its MediaDataController2 media type. That type is the index into
	 * pageStates (sized MEDIA_TYPES_COUNT), into loadMedia calls and into the adapter chosen for
	 * the tab.
	 */
	private int tabMediaTypes[] = {
			MediaDataController2.MEDIA_PHOTO,
			MediaDataController2.MEDIA_VIDEO,
			MediaDataController2.MEDIA_FILE,
			MediaDataController2.MEDIA_MUSIC,
			MediaDataController2.MEDIA_URL
	};
	/**
	 * Page-1 selection. Key 0 holds messages whose dialog id equals dialogId and key 1 holds all
	 * others (the migrated chat). Each inner array is keyed by message id. Both keys are created
	 * in the constructor, and selectedCount, toggleSelection and sendSelectedMessages read them
	 * without null checks.
	 */
	private SparseArray<SparseArray<MessageObject>> selectedMessages = new SparseArray<>(2);
	/**
	 * Page-0 selection. The photo grid and the photo viewer add String paths for photos and video
	 * entry objects for videos, and MediaFilesAdapter adds its item objects. sendSelectedFiles
	 * turns each entry into a path with toString().
	 */
	private ArrayList<Object> selectedItems = new ArrayList<>();
	/**
	 * Music entries copied from the audioDidChange payload and shown on the page-0 music tab. An
	 * empty list makes that tab show the loading view.
	 */
	public ArrayList<MediaController.AudioEntry> musicFiles = new ArrayList<>();
	private ChatActivity parentChat;

	/**
	 * Set to the current user's id in onFragmentCreate, so page 1 lists media from the user's own
	 * dialog.
	 */
	private long dialogId;
	/**
	 * Negated migrated_from_chat_id from setChatInfo. Zero means there is no migrated chat, which
	 * turns off every second-side load.
	 */
	private long migratedChatId;
	private boolean isPrivate;
	private TLRPC.ChatFull chatFull;
	private ViewPager viewPager;
	private List<View> pages;
	private MediaTabs bottomTabs;

	/**
	 * Creates both selection buckets up front, so the index 0/1 lookups elsewhere always find an
	 * array.
	 */
	public SharedMediaFragment() {
		selectedMessages.append(0, new SparseArray<MessageObject>());
		selectedMessages.append(1, new SparseArray<MessageObject>());
	}

	/**
	 * PhotoViewer callbacks used when a page-1 photo or video is opened. The index is a position
	 * in the loaded messages of the current subTab's media type.
	 */
	private PhotoViewer.PhotoViewerProvider photoViewerMessages = new PhotoViewer.BasePhotoViewerProvider() {
		// Returns null rather than throwing when the viewer asks for an index outside the loaded
		// messages.
		private MessageObject getMessageAt(int index) {
			if (index < 0 || index >= pageStates[tabMediaTypes[subTab]].messages.size()) {
				return null;
			}
			return pageStates[tabMediaTypes[subTab]].messages.get(index);
		}

		@Override
		public boolean isPhotoChecked(int index) {
			MessageObject message = getMessageAt(index);
			if (message != null && message.messageOwner != null) {
				// Uses the same side rule as toggleSelection: side 0 for this dialog's messages,
				// side 1 for the migrated chat.
				int side = message.getDialogId() == dialogId ? 0 : 1;
				SparseArray<MessageObject> array = selectedMessages.get(side);
				if (array != null && array.get(message.messageOwner.id) != null) {
					return true;
				}
			}
			return false;
		}

		@Override
		public int getSelectedCount() {
			return selectedCount();
		}

		@Override
		public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {
			sendSelectedMessages();
		}

		@Override
		public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
			MessageObject message = getMessageAt(index);
			if (message == null) {
				return -1;
			}
			toggleSelection(message);
			if (contentList.getAdapter() != null) {
				contentList.getAdapter().notifyDataSetChanged();
			}
			return selectedCount();
		}

		@Override
		public PhotoViewer.PlaceInfo getPlaceForPhoto(MessageObject messageObject,
		                                              TLRPC.FileLocation fileLocation,
		                                              int index) {
			// Only the photo and video tabs give the viewer an on-screen origin. Other tabs return
			// null.
			if (messageObject == null || contentList == null ||
					    (tabMediaTypes[subTab] != MediaDataController2.MEDIA_PHOTO && tabMediaTypes[subTab] != MediaDataController2.MEDIA_VIDEO)) {
				return null;
			}
			int count = contentList.getChildCount();

			// Walks the visible rows. Each SharedAudioCell holds up to six messages, and the inner
			// loop stops at the first empty slot. The place of the thumbnail that matches by
			// message id is returned.
			for (int a = 0; a < count; a++) {
				View view = contentList.getChildAt(a);
				if (view instanceof SharedAudioCell) {
					SharedAudioCell cell = (SharedAudioCell) view;
					for (int b = 0; b < 6; b++) {
						MessageObject message = cell.getMessageObject(b);
						if (message == null) {
							break;
						}
						BackupImageView imageView = cell.getImageView(b);
						if (message.getId() == messageObject.getId()) {
							int coords[] = new int[2];
							imageView.getLocationInWindow(coords);
							PhotoViewer.PlaceInfo object = new PhotoViewer.PlaceInfo();
							object.viewX = coords[0];
							object.viewY = coords[1];
							object.parentView = contentList;
							object.imageReceiver = imageView.getImageReceiver();
							object.thumb = object.imageReceiver.getBitmap();
							object.parentView.getLocationInWindow(coords);
							object.offset = AndroidUtilities.dp(40);
							return object;
						}
					}
				}
			}
			return null;
		}

		@Override
		public boolean isVideoFileReady(MessageObject messageObject,
		                                TLRPC.FileLocation fileLocation,
		                                int index) {
			if (messageObject == null) {
				return false;
			}
			// A video counts as ready only when it has no attached media, its file exists on disk
			// and FileLoader is not still loading a file of that name.
			File file = FileLoader.getPathToMessage(messageObject.messageOwner, true);
			if (MessageObject.isVideo(messageObject) &&
					    MessageObject.getAttachedMedia(messageObject.messageOwner) == null &&
					    file != null && file.exists() && !getFileLoader().isLoadingFile(file.getName())) {
				return true;
			}
			return false;
		}
	};

	/**
	 * PhotoViewer callbacks for page-0 local media. The index is a position in
	 * MediaController.photoAlbum or videoAlbum entries, chosen by mainTab.
	 */
	private PhotoViewer.PhotoViewerProvider photoViewerFiles = new PhotoViewer.BasePhotoViewerProvider() {
		// Videos sit in the linear list and photos in the grid, so the matching layout manager is
		// asked. It returns null for other tabs or when the row is scrolled off screen.
		private View getViewAt(int index) {
			View view = null;
			if (mainTab == TAB_VIDEOS) {
				view = linearLayoutManager.findViewByPosition(index);
			}
			else if (mainTab == TAB_PHOTOS) {
				view = photoGridLayoutManager.findViewByPosition(index);
			}
			return view;
		}

		@Override
		public boolean isPhotoChecked(int index) {
			if (mainTab == TAB_VIDEOS) {
				// Videos are selected by entry object and photos by path, matching what the
				// adapters put into selectedItems.
				return selectedItems.contains(MediaController.videoAlbum.entries.get(index));
			}
			else if (mainTab == TAB_PHOTOS) {
				return selectedItems.contains(MediaController.photoAlbum.entries.get(index).path);
			}
			return false;
		}

		@Override
		public boolean allowEditing() {
			return false;
		}

		@Override
		public int getSelectedCount() {
			return selectedItems.size();
		}

		@Override
		public void sendButtonPressed(int index, VideoEditedInfo videoEditedInfo) {
			sendSelectedFiles();
		}

		@Override
		public int setPhotoChecked(int index, VideoEditedInfo videoEditedInfo) {
			// Reads the current state first and flips it everywhere. For example, an unchecked
			// photo gets its visible cell checked without animation, its path added, the count
			// updated with added=true, and the new selection size returned.
			boolean selected = isPhotoChecked(index);
			View view = getViewAt(index);
			if (view instanceof MediaPhotoCell) {
				((MediaPhotoCell) view).setChecked(!selected, false);
			}
			else if (view instanceof SharedDocumentCell) {
				((SharedDocumentCell) view).setChecked(!selected, false);
			}

			MediaController.MediaEntry entry = null;
			if (mainTab == TAB_VIDEOS) {
				entry = MediaController.videoAlbum.entries.get(index);
			}
			else if (mainTab == TAB_PHOTOS) {
				entry = MediaController.photoAlbum.entries.get(index);
			}
			if (entry != null) {
				// The key has to match the one the adapters use, or contains and remove would miss
				// the entry.
				Object key = mainTab == TAB_VIDEOS ? entry : entry.path;
				if (selected) {
					selectedItems.remove(key);
				}
				else {
					selectedItems.add(key);
				}
				updateSelectedCount(!selected);

			}
			return selectedItems.size();
		}

		@Override
		public PhotoViewer.PlaceInfo getPlaceForPhoto(MessageObject messageObject,
		                                              TLRPC.FileLocation fileLocation,
		                                              int index) {

			// The place is built from whichever cell type holds the row. The scale is copied so
			// the viewer's open animation starts from the thumbnail's current scale.
			View view = getViewAt(index);
			if (view instanceof MediaPhotoCell) {
				MediaPhotoCell cell = (MediaPhotoCell) view;
				int coords[] = new int[2];
				cell.thumbImage.getLocationInWindow(coords);
				PhotoViewer.PlaceInfo object = new PhotoViewer.PlaceInfo();
				object.viewX = coords[0];
				object.viewY = coords[1];
				object.parentView = mediaList;
				object.imageReceiver = cell.thumbImage.getImageReceiver();
				object.thumb = object.imageReceiver.getBitmap();
				object.scale = cell.thumbImage.getScaleX();
				return object;
			}
			else if (view instanceof SharedDocumentCell) {
				SharedDocumentCell cell = (SharedDocumentCell) view;
				int coords[] = new int[2];
				cell.thumbImageView.getLocationInWindow(coords);
				PhotoViewer.PlaceInfo object = new PhotoViewer.PlaceInfo();
				object.viewX = coords[0];
				object.viewY = coords[1];
				object.parentView = mediaList;
				object.imageReceiver = cell.thumbImageView.getImageReceiver();
				object.thumb = object.imageReceiver.getBitmap();
				object.scale = cell.thumbImageView.getScaleX();
				return object;
			}

			return null;
		}

		@Override
		public Bitmap getThumbForPhoto(MessageObject messageObject,
		                               TLRPC.FileLocation fileLocation,
		                               int index) {

			// Reads the bitmap from the visible cell's image receiver.
			Bitmap bitmap = null;

			View view = getViewAt(index);
			if (view instanceof MediaPhotoCell) {
				bitmap = ((MediaPhotoCell) view).thumbImage.getImageReceiver().getBitmap();
			}
			else if (view instanceof SharedDocumentCell) {
				bitmap = ((SharedDocumentCell) view).thumbImageView.getImageReceiver().getBitmap();
			}

			// A recycled bitmap can no longer be drawn, so null is returned instead.
			if (bitmap != null && bitmap.isRecycled()) {
				bitmap = null;
			}

			return bitmap;
		}
	};

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {

	}

	@Override
	public boolean onFragmentCreate() {
		// getBoolean is called directly on the arguments, so the fragment expects a non-null
		// arguments bundle.
		BaseBundle bundle = getArguments();
		dialogId = getUserConfig().getClientUserId();
		isPrivate = bundle.getBoolean("isPrivateChat", false);

		getNotificationCenter().addObserver(this, NotificationCenter.mediaDidLoad);
		getNotificationCenter().addObserver(this, NotificationCenter.chatInfoDidChange);
		getNotificationCenter().addObserver(this, NotificationCenter.newMessagesReceived);
		getNotificationCenter().addObserver(this, NotificationCenter.mediaCountDidChange);

		// photosDidChange and mediaLoaderReset are on the global center and the others on the
		// per-account center. Removal in onFragmentDestroy uses the same center for each.
		getGlobalNotificationCenter().addObserver(this, NotificationCenter.photosDidChange);
		getNotificationCenter().addObserver(this, NotificationCenter.audioDidChange);
		getNotificationCenter().addObserver(this, NotificationCenter.documentsDidChange);

		getGlobalNotificationCenter().addObserver(this, NotificationCenter.mediaLoaderReset);
		// Each media type gets a fresh load state for this dialog. The (int) cast keeps only the
		// low 32 bits of dialogId: when those are zero the first side starts from
		// Integer.MIN_VALUE, otherwise from Integer.MAX_VALUE.
		for (int i = 0; i < pageStates.length; i++) {
			pageStates[i] = new MediaLoadState(dialogId);
			pageStates[i].maxId[0] = (int) dialogId == 0 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
			// The migrated side is seeded with the chat's migrated_from_max_id and marked as not
			// ended only if setChatInfo already supplied chat info with a migrated chat.
			if (migratedChatId != 0 && chatFull != null) {
				pageStates[i].maxId[1] = chatFull.migrated_from_max_id;
				pageStates[i].endReached[1] = false;
			}
		}
		return true;
	}

	@Override
	public void onFragmentDestroy() {
		getNotificationCenter().removeObserver(this, NotificationCenter.mediaDidLoad);
		getNotificationCenter().removeObserver(this, NotificationCenter.newMessagesReceived);
		getNotificationCenter().removeObserver(this, NotificationCenter.chatInfoDidChange);
		getNotificationCenter().removeObserver(this, NotificationCenter.mediaCountDidChange);

		getGlobalNotificationCenter().removeObserver(this, NotificationCenter.photosDidChange);
		getNotificationCenter().removeObserver(this, NotificationCenter.audioDidChange);
		getNotificationCenter().removeObserver(this, NotificationCenter.documentsDidChange);

		getGlobalNotificationCenter().removeObserver(this, NotificationCenter.mediaLoaderReset);
		super.onFragmentDestroy();
	}

	/**
	 * A migrated chat id is stored negated, the form in which it is passed to loadMedia. A null
	 * info or a zero id leaves migratedChatId unchanged.
	 */
	public void setChatInfo(TLRPC.ChatFull info) {
		chatFull = info;
		if (chatFull != null && chatFull.migrated_from_chat_id != 0) {
			migratedChatId = -chatFull.migrated_from_chat_id;
		}
	}

	@Override
	public View createView(Context context) {

		actionBar.setBackButtonImage(R.drawable.ic_ab_back);
		actionBar.setAllowOverlayTitle(true);
		ActionBarMenu menu = actionBar.createMenu();

		// After measuring, sets a bottom margin so the strip sits centred in the action bar. For
		// example, a 56px bar and a 30px strip give a 13px margin.
		tabStrip = new TabStrip(context, true) {
			@Override
			protected void onMeasure(final int widthMeasureSpec,
			                         final int heightMeasureSpec) {
				super.onMeasure(widthMeasureSpec, heightMeasureSpec);
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
				params.bottomMargin = (ActionBar.getCurrentActionBarHeight() - getMeasuredHeight()) / 2;
				setLayoutParams(params);
			}
		};
		tabStrip.setScrollable(false);
		tabStrip.setTextColors(Theme2.getColor("key_allfile_main_tab_normal_text_color"),
				Theme2.getColor("key_allfile_main_tab_checked_text_color"));
		tabStrip.setTabBackgroundColors(Theme2.getColor("key_allfile_main_tab_normal_bg_color"),
				Theme2.getColor("key_allfile_main_tab_checked_bg_color"));
		tabStrip.setBorderColor(Theme2.getColor("key_allfile_main_tab_border_color"));
		tabStrip.setTextSize(13.f);
		tabStrip.setBorderWidth(AndroidUtilities.dp(0.25f));
		tabStrip.setCornerRadius(AndroidUtilities.dp(7));

		// Measures the widest title plus 20dp. The strip is then made that width times the tab
		// count, so both segments are equal: 80px for the widest gives a 160px strip.
		float tabWidth = 0;
		for (String tabText : tabTitles) {
			tabWidth = Math.max(tabWidth,
					tabStrip.addTab(tabText).getPaint().measureText(tabText) + AndroidUtilities.dp(20));
		}
		tabStrip.setSelectedTab(0);

		actionBar.addView(tabStrip,
				LayoutHelper.createFrame(AndroidUtilities.ceil(tabWidth * tabTitles.length),
						ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));

		// Menu id 1 opens DocumentSelectActivity, as handled in setupListeners. It is hidden while
		// page 1 is shown.
		menuItem = menu.addItem(1, R.drawable.btn_file_fileentrance);

		ViewGroup page1ContentView = new FrameLayout(context);
		topTabs = new MediaTabs(context);

		topTabs.setSelectedTab(0);
		page1ContentView.addView(topTabs,
				LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 45, Gravity.TOP));

		// mediaList and contentList share one emptyView. Each list shows or hides it on layout
		// only while its own page is current, so the list on the other page cannot override it.
		mediaList = new RecyclerView(context) {
			@Override
			protected void onLayout(final boolean changed,
			                        final int l,
			                        final int t,
			                        final int r,
			                        final int b) {
				super.onLayout(changed, l, t, r, b);
				if (isFirstPage()) {
					if (getAdapter() == null || getAdapter().getItemCount() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}
					else {
						emptyView.setVisibility(View.GONE);
					}
				}
			}
		};
		mediaList.setPadding(AndroidUtilities.dp(1.5f), 0, AndroidUtilities.dp(1.5f), 0);
		page1ContentView.addView(mediaList,
				LayoutHelper.createFrameMargins(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT,
						Gravity.TOP,
						0,
						45,
						0,
						0));
		// The four-column grid is used only for gallery photos. Every other page-0 tab swaps in
		// the linear manager in onTopTabSelected.
		photoGridLayoutManager = new GridLayoutManager(context, 4);
		linearLayoutManager = new LinearLayoutManager(context);
		mediaList.setLayoutManager(photoGridLayoutManager);

		ViewGroup page2ContentView = new FrameLayout(context);
		bottomTabs = new MediaTabs(context);
		bottomTabs.setSelectedTab(0);
		page2ContentView.addView(bottomTabs,
				LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, 45, Gravity.TOP));
		contentList = new RecyclerView(context) {
			@Override
			protected void onLayout(final boolean changed,
			                        final int l,
			                        final int t,
			                        final int r,
			                        final int b) {
				super.onLayout(changed, l, t, r, b);
				if (isSecondPage()) {
					if (getAdapter() == null || getAdapter().getItemCount() == 0) {
						emptyView.setVisibility(View.VISIBLE);
					}
					else {
						emptyView.setVisibility(View.GONE);
					}
				}
			}
		};
		contentLayoutManager = new LinearLayoutManager(context);
		contentList.setLayoutManager(contentLayoutManager);
		page2ContentView.addView(contentList,
				LayoutHelper.createFrameMargins(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT,
						Gravity.TOP,
						0,
						45,
						0,
						0));
		pages = new ArrayList<>();
		pages.add(page1ContentView);
		pages.add(page2ContentView);
		FrameLayout rootView = new FrameLayout(context);
		fragmentView = rootView;
		ViewGroup content = androidx.appcompat.widget.e1_2.a(context, LinearLayout.VERTICAL);
		rootView.addView(content, LayoutHelper.create(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Never intercepts touches from its children, so drags go to the lists. Pages change
		// through onTopPageChanged.
		viewPager = new ViewPager(context) {
			@Override
			public boolean onInterceptTouchEvent(final MotionEvent ev) {
				return false;
			}
		};
		// The two pages are fixed views kept in pages rather than created per position.
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public boolean isViewFromObject(@NonNull final View view,
			                                @NonNull final Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public void destroyItem(@NonNull final ViewGroup container,
			                        final int position,
			                        @NonNull final Object object) {
				View view = (View) object;
				// Removes the page only if it is still attached to this container.
				if (view.getParent() == container) {
					container.removeView(view);
				}
			}

			@NonNull
			@Override
			public Object instantiateItem(@NonNull final ViewGroup container,
			                              final int position) {
				// A view can have only one parent, so the page is detached from any earlier parent
				// before being added again.
				View view = pages.get(position);
				if (view.getParent() != null) {
					((ViewGroup) (view.getParent())).removeView(view);
				}
				container.addView(view);
				return view;
			}
		});
		content.addView(viewPager, LayoutHelper.createLinearWeight(ViewGroup.LayoutParams.MATCH_PARENT,
				0,
				1));

		// The loading view and the empty view overlay the content with a 40dp top margin. Tab
		// handlers and load notifications toggle them.
		loadingView = new LoadingView(context, 1);
		loadingView.setVisibility(View.GONE);
		rootView.addView(loadingView,
				LayoutHelper.createFrameMargins(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT,
						Gravity.TOP,
						0,
						40,
						0,
						0));

		emptyView = new EmptyView(context);
		emptyView.setVisibility(View.GONE);
		rootView.addView(emptyView,
				LayoutHelper.createFrameMargins(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT,
						Gravity.TOP,
						0,
						40,
						0,
						0));

		// Starts hidden with zero height below the pager in the vertical container.
		// animateBottomBar grows it to 40dp, which shrinks the pager.
		bottomBar = new FrameLayout(context);
		bottomBar.setVisibility(View.GONE);
		content.addView(bottomBar, LayoutHelper.create(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		View divider = new View(context);
		divider.setBackgroundColor(Theme2.getColor("key_global_divider"));
		bottomBar.addView(divider,
				LayoutHelper.create(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		LinearLayout bottomContainer = new LinearLayout(context);
		bottomBar.addView(bottomContainer,
				LayoutHelper.create(ViewGroup.LayoutParams.MATCH_PARENT, 40));
		bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
		bottomContainer.setGravity(Gravity.END);
		bottomContainer.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);

		sendButton = new ImageView(context);
		if (Theme2.isDarkTheme()) {
			sendButton.setImageResource(R.drawable.btn_send_black);
		}
		else {
			sendButton.setImageResource(R.drawable.btn_a_send_58x58);
		}
		bottomContainer.addView(sendButton,
				LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.CENTER_VERTICAL));
		selectedCountView = new TextView(context);
		selectedCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// Inserted at index 0, so the count text sits to the left of the send button in the
		// end-aligned row.
		bottomContainer.addView(selectedCountView,
				0,
				LayoutHelper.createLinearMargins(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT,
						Gravity.CENTER_VERTICAL,
						0,
						0,
						7,
						0));

		// The FragmentContextView is added only on non-tablets, with a negative top margin.
		if (!AndroidUtilities.isTablet()) {
			rootView.addView(new FragmentContextView(context, this, false),
					LayoutHelper.createFrameMargins(ViewGroup.LayoutParams.MATCH_PARENT,
							39,
							Gravity.TOP | Gravity.START,
							0,
							-36,
							0,
							0));
		}

		// setupListeners has to run before initViews: initViews selects a tab by a simulated
		// click, which only reaches onTopTabSelected once the listener is attached.
		setupListeners();
		initViews(context);

		return fragmentView;
	}

	public void setDelegate(SelectionDelegate delegate) {
		this.delegate = delegate;
	}

	public void setParentChat(final ChatActivity parentChat) {
		this.parentChat = parentChat;
	}

	/**
	 * Returns false without a message for a missing or empty file. Limits are in megabytes; for
	 * example, a limit of 2000 allows up to 2,097,152,000 bytes. A non-premium user over the limit
	 * sees an alert with both limits, and a premium user over the premium limit sees the premium
	 * alert.
	 */
	private boolean checkFileSize(final String path) {
		File file = new File(path);
		if (!file.exists() || file.length() == 0) {
			return false;
		}
		if (!getUserConfig().isPremium() && file.length() > getMessagesController().fileSizeLimit * 1024 * 1024L) {
			AlertUtils.showFileLimitAlert(this,
					LocaleController.formatStringRes(R.string.PremiumFileLimit,
							AndroidUtilities.formatFileSize(getMessagesController().fileSizeLimit),
							AndroidUtilities.formatFileSize(getMessagesController().premiumFileSizeLimit)));
			return false;
		}
		else if (getUserConfig().isPremium() && file.length() > getMessagesController().premiumFileSizeLimit * 1024 * 1024L) {
			AlertUtils.showPremiumFileLimitAlert(currentAccount,
					this,
					LocaleController.getStringRes(R.string.PremiumFileLimitPremium));
			return false;
		}
		return true;
	}

	/**
	 * Acts by the current subTab's media type. Photos and videos open PhotoViewer over the full
	 * loaded list. Files and music are opened when downloaded and otherwise downloaded or
	 * cancelled. Links open an embed or a browser.
	 */
	private void openMessageItem(int index, View view, MessageObject message) {
		int tabIndex = tabMediaTypes[subTab];
		if (tabIndex == MediaDataController2.MEDIA_PHOTO || tabIndex == MediaDataController2.MEDIA_VIDEO) {
			// The viewer is a shared instance, so the activity, media type and private flag are
			// set on each open before openPhoto.
			PhotoViewer.getInstance().setParentActivity(getParentActivity());
			PhotoViewer.getInstance().setMediaType(tabMediaTypes[subTab]);
			PhotoViewer.getInstance().setPrivateChat(isPrivate);
			PhotoViewer.getInstance().openPhoto(pageStates[tabMediaTypes[subTab]].messages,
					index,
					0,
					dialogId,
					migratedChatId,
					photoViewerMessages);
		}
		else if (tabIndex == MediaDataController2.MEDIA_FILE || tabIndex == MediaDataController2.MEDIA_MUSIC) {
			if (view instanceof SharedDocumentCell) {
				SharedDocumentCell cell = (SharedDocumentCell) view;
				if (cell.isLoaded()) {
					// When setPlaylist accepts a music message, playback takes over and nothing
					// else is opened.
					if (message.isMusic() &&
							    MediaController.getInstance().setPlaylist(
									    pageStates[tabMediaTypes[subTab]].messages,
									    message)) {
						return;
					}

					// Used by openFile to pick a MIME type from the extension. It stays empty when
					// the message has no media.
					String fileName = "";
					if (message.messageOwner.media != null) {
						fileName = FileLoader.getDocumentFileName(message.getDocument());
					}
					File file = null;
					// The local attach path is tried first, then the path FileLoader gives for the
					// message.
					if (message.messageOwner.attachPath != null &&
							    message.messageOwner.attachPath.length() != 0) {
						file = new File(message.messageOwner.attachPath);
					}
					if (file == null || !file.exists()) {
						file = FileLoader.getMessageFile(message.messageOwner);
					}
					if (file != null && file.exists()) {
						// Names ending in attheme are applied as a theme, and a preview screen
						// opens. When the apply returns null, an error dialog is shown instead.
						if (file.getName().endsWith("attheme")) {
							Theme2.ThemeInfo themeInfo =
									Theme2.applyThemeFile(file,
											message.getDocumentName(),
											true);
							if (themeInfo != null) {
								presentFragment(new ThemeImport(file, themeInfo));
							}
							else {
								AlertDialog2.AlertDialogBuilder builder =
										new AlertDialog2.AlertDialogBuilder(
												getParentActivity());
								builder.setTitle(LocaleController.getString("AppName",
										R.string.AppName));
								builder.setMessage(LocaleController.getString("IncorrectTheme",
										R.string.IncorrectTheme));
								builder.setPositiveButton(LocaleController.getString("OK", R.string.OK),
										null);
								showDialog(builder.create());
							}
						}
						else {
							if (message.messageOwner.media != null &&
									    message.messageOwner.media.document != null) {
								openFile(message.messageOwner.media.document.mime_type, file, fileName);
							}
						}
					}
				}
				else {

					// A tap on a file that is not yet loaded starts its download, and a tap during
					// the download cancels it. The cell's state is refreshed in both cases.
					if (!cell.isLoading()) {
						getFileLoader().loadFile(cell.getMessage().getDocument(), true, 0);
						cell.updateLoadingState();
						cell.updateFileState();
					}
					else {
						getFileLoader().cancelLoadFile(cell.getMessage().getDocument());
						cell.updateFileState();
					}

				}
			}
		}
		else if (tabIndex == MediaDataController2.MEDIA_URL) {
			try {
				TLRPC.WebPage webPage = message.messageOwner.media.webpage;
				String link = null;
				// A page with an embed URL opens in the embed player. Otherwise its plain URL is
				// used.
				if (webPage != null && !(webPage instanceof TLRPC.TL_webPageEmpty)) {
					if (webPage.embed_url != null && webPage.embed_url.length() != 0) {
						openWebPage(webPage);
						return;
					}
					else {
						link = webPage.url;
					}
				}
				// Without a usable webpage, the first link shown in the cell is used. Any
				// exception here, including from the cast, is only logged.
				if (link == null) {
					link = ((SharedLinkCell) view).getLink(0);
				}
				if (link != null) {
					BrowserUtils.openUrl(getParentActivity(), link);
				}
			}
			catch (Exception e) {
				FileLog.e(e);
			}
		}

	}

	/**
	 * Total of page-1 picks from both sides.
	 */
	private int selectedCount() {
		return selectedMessages.get(0).size() + selectedMessages.get(1).size();
	}

	/**
	 * Picks the MIME type from the lowercased extension of name and falls back to mimeType. For
	 * example, Report.PDF looks up pdf. A name with no dot skips both lookups and uses text/plain.
	 */
	private void openFile(String mimeType, File file, String name) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			MimeTypeMap myMime = MimeTypeMap.getSingleton();
			String type = null;
			int dotIndex = name.lastIndexOf('.');
			if (dotIndex != -1) {
				type = myMime.getMimeTypeFromExtension(name.substring(dotIndex + 1).toLowerCase());
				if (type == null) {
					if (mimeType != null && mimeType.length() != 0) {
						type = mimeType;
					}
				}
			}
			// The file is shared through a FileProvider URI, and FLAG_GRANT_READ_URI_PERMISSION
			// lets the receiving app read it.
			intent.setDataAndType(FileProvider.getUriForFile(getParentActivity(),
					"hppz.izmzo.tezssysh.provider",
					file),
					type != null ? type : "text/plain");
			// When a typed intent finds no handler, it is retried once as text/plain. The start
			// uses request code 500.
			if (type != null) {
				try {
					((ComponentActivity) getParentActivity()).startActivityForResult(intent, 500);
				}
				catch (Exception e) {
					intent.setDataAndType(FileProvider.getUriForFile(getParentActivity(),
							"hppz.izmzo.tezssysh.provider",
							file),
							"text/plain");
					((ComponentActivity) getParentActivity()).startActivityForResult(intent, 500);
				}
			}
			else {
				((ComponentActivity) getParentActivity()).startActivityForResult(intent, 500);
			}
		}
		catch (Exception e) {
			// Any failure ends in a no-handler dialog naming mimeType, unless the fragment has
			// already lost its activity.
			if (getParentActivity() == null) {
				return;
			}
			AlertDialog2.AlertDialogBuilder builder =
					new AlertDialog2.AlertDialogBuilder(getParentActivity());
			builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
			builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), null);
			builder.setMessage(LocaleController.formatString("NoHandleAppInstalled",
					R.string.NoHandleAppInstalled,
					mimeType));
			showDialog(builder.create());
		}
	}

	private void openWebPage(TLRPC.WebPage webPage) {
		EmbedLauncher.open(getParentActivity(),
				webPage.site_name,
				webPage.description,
				webPage.url,
				webPage.embed_url,
				webPage.embed_width,
				webPage.embed_height);
	}

	/**
	 * Side 0 holds this dialog's messages and side 1 the migrated chat's. FileLoader is told of
	 * every select and deselect. Returns the new checked state, which the adapters pass straight
	 * to their cells.
	 */
	private boolean toggleSelection(MessageObject msg) {
		if (msg == null) {
			return false;
		}
		boolean selected = false;
		int loadIndex = msg.getDialogId() == dialogId ? 0 : 1;
		if (selectedMessages.get(loadIndex).get(msg.getId()) != null) {
			selectedMessages.get(loadIndex).remove(msg.getId());
			getFileLoader().onMessageDeselected(msg.messageOwner);
		}
		else {
			getFileLoader().onMessageSelected(msg.messageOwner);
			selectedMessages.get(loadIndex).put(msg.getId(), msg);
			selected = true;
		}
		updateSelectedCount(selected);
		return selected;
	}

	/**
	 * Checks every non-null entry's size. The first failure stops the send and nothing is
	 * delivered. The fragment closes before the callback only when the delegate says selection is
	 * enabled.
	 */
	private void sendSelectedFiles() {
		if (delegate == null) {
			return;
		}
		boolean sending = true;
		ArrayList<String> selectedFiles = new ArrayList<>();
		for (Object file : selectedItems) {
			if (file == null) {
				continue;
			}
			if (!checkFileSize(file.toString())) {
				sending = false;
				break;
			}
			selectedFiles.add(file.toString());
		}
		if (sending) {
			if (delegate.isSelectionEnabled()) {
				finishFragment();
			}
			delegate.onFilesSelected(selectedFiles);
		}
	}

	/**
	 * Collects side 1 before side 0, each in ascending id order. For example, side 1 {7,3} and
	 * side 0 {12,5} give 3,7,5,12. Both maps are cleared even when there is no delegate.
	 */
	private void sendSelectedMessages() {
		ArrayList<MessageObject> messages = new ArrayList<>();
		for (int loadIndex = 1; loadIndex >= 0; loadIndex--) {
			SparseArray<MessageObject> messageObjectSparseArray = selectedMessages.get(loadIndex);
			ArrayList<Integer> keys = new ArrayList<>();
			for (int i = 0; i < messageObjectSparseArray.size(); i++) {
				keys.add(messageObjectSparseArray.keyAt(i));
			}
			Collections.sort(keys);
			for (int i = 0; i < keys.size(); i++) {
				messages.add(messageObjectSparseArray.get(keys.get(i)));
			}
			messageObjectSparseArray.clear();
		}

		if (delegate != null) {
			if (delegate.isSelectionEnabled()) {
				finishFragment();
			}
			delegate.onMessagesSelected(messages);
		}
	}

	/**
	 * needReload makes the first tab selection run even though mainTab already equals 0, so the
	 * photo load and adapter setup actually happen.
	 */
	private void initViews(final Context context) {
		createMediaAdapters();
		createAdapters(context);
		needReload = true;
		topTabs.selectTab(mainTab);
	}

	/**
	 * Each page-1 adapter is bound to the load state of its media type and shares selectedMessages
	 * and dialogId. A check tap sets the cell to the state toggleSelection returns, and an item
	 * tap goes to openMessageItem.
	 */
	private void createAdapters(final Context context) {
		int loadType;
		(documentsAdapter = new SharedDocumentsAdapter(context,
				loadType = MediaDataController2.MEDIA_FILE) {
			@Override
			public void onCheckClick(int position,
			                         SharedDocumentCell sharedDocumentCell,
			                         MessageObject messageObject,
			                         int duration) {
				sharedDocumentCell.setChecked(toggleSelection(messageObject), true);
			}

			@Override
			public void onItemClick(int i,
			                        SharedDocumentCell view,
			                        MessageObject message,
			                        int duration) {
				openMessageItem(i, view, message);
			}
		}).setLoadState(pageStates[loadType]);
		documentsAdapter.setSelectedMessages(selectedMessages);
		documentsAdapter.setSelectMode(true);
		documentsAdapter.setDialogId(dialogId);

		(videosAdapter = new SharedPhotoVideoAdapter(context, loadType = MediaDataController2.MEDIA_VIDEO) {
			@Override
			public void onCheckClick(int i,
			                         SharedAudioCell sharedAudioCell,
			                         MessageObject messageObject,
			                         int duration) {
				sharedAudioCell.setChecked(true, duration, toggleSelection(messageObject), true);
			}

			@Override
			public void onItemClick(int i,
			                        SharedAudioCell view,
			                        MessageObject message,
			                        int duration) {
				openMessageItem(i, view, message);
			}
		}).setLoadState(pageStates[loadType]);
		videosAdapter.setSelectMode(true);
		videosAdapter.setSelectedMessages(selectedMessages);
		videosAdapter.setDialogId(dialogId);

		(photosAdapter = new SharedPhotoVideoAdapter(context, loadType = MediaDataController2.MEDIA_PHOTO) {
			@Override
			public void onCheckClick(int i,
			                         SharedAudioCell sharedAudioCell,
			                         MessageObject messageObject,
			                         int duration) {
				sharedAudioCell.setChecked(true, duration, toggleSelection(messageObject), true);
			}

			@Override
			public void onItemClick(int i,
			                        SharedAudioCell view,
			                        MessageObject message,
			                        int duration) {
				openMessageItem(i, view, message);
			}
		}).setLoadState(pageStates[loadType]);
		photosAdapter.setSelectMode(true);
		photosAdapter.setSelectedMessages(selectedMessages);
		photosAdapter.setDialogId(dialogId);

		(musicAdapter = new SharedDocumentsAdapter(context, loadType = MediaDataController2.MEDIA_MUSIC) {
			@Override
			public void onCheckClick(int position,
			                         SharedDocumentCell sharedDocumentCell,
			                         MessageObject messageObject,
			                         int duration) {
				sharedDocumentCell.setChecked(toggleSelection(messageObject), true);
			}

			@Override
			public void onItemClick(int i,
			                        SharedDocumentCell view,
			                        MessageObject message,
			                        int duration) {
				openMessageItem(i, view, message);
			}
		}).setLoadState(pageStates[loadType]);
		musicAdapter.setSelectMode(true);
		musicAdapter.setSelectedMessages(selectedMessages);
		musicAdapter.setDialogId(dialogId);

		(linksAdapter = new SharedLinksAdapter(context) {
			@Override
			public void onCheckClick(int position,
			                         SharedLinkCell sharedLinkCell,
			                         MessageObject messageObject,
			                         int duration) {
				sharedLinkCell.setChecked(toggleSelection(messageObject), true);
			}

			@Override
			public void onItemClick(int i,
			                        SharedLinkCell view,
			                        MessageObject message,
			                        int duration) {
				openMessageItem(i, view, message);
			}
		}).setLoadState(pageStates[MediaDataController2.MEDIA_URL]);
		linksAdapter.setSelectMode(true);
		linksAdapter.setSelectedMessages(selectedMessages);
		linksAdapter.setDialogId(dialogId);
	}

	private void setupListeners() {
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
			@Override
			public void onItemClick(final int id) {
				// Id -1 is the back button.
				if (id == -1) {
					finishFragment();
				}
				else if (id == 1) {
					// Opens the document picker. Its delegate either starts the system file
					// chooser or receives the files picked.
					DocumentSelectActivity fragment = new DocumentSelectActivity();
					fragment.setDelegate(
							new DocumentSelectActivity.DocumentSelectActivityDelegate() {
								@Override
								public void startDocumentSelectActivity() {
									try {
										// Asks the system for any type of content, allowing
										// several items, with request code 21. Failures are only
										// logged.
										Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
										intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE,
												true);
										intent.setType("*/*");
										startActivityForResult(intent, 21);
									}
									catch (Exception e) {
										FileLog.e(e);
									}
								}

								@Override
								public void didSelectFiles(final DocumentSelectActivity activity,
								                           final ArrayList<String> files) {
									// Stops at the first file over the size limit and leaves both
									// screens open. Otherwise it closes the picker, plus this
									// screen when selection is enabled, then delivers the list.
									if (delegate != null) {
										for (Object file : files) {
											if (file == null) {
												continue;
											}
											if (!checkFileSize(file.toString())) {
												return;
											}
										}
										// close the picker, and this screen too when the delegate asks for it
										if (delegate.isSelectionEnabled()) {
											parentLayout.closeLastFragments(2);
										}
										else {
											parentLayout.closeLastFragments(1);
										}
										delegate.onFilesSelected(files);
									}
								}
							});
					presentFragment(fragment);

				}
			}
		});

		tabStrip.setOnTabSelectedListener(position -> onTopPageChanged(position));

		topTabs.setOnTabClickListener(
				(parent, view, position, id) -> onTopTabSelected(parent, view, position, id));

		// Page-0 paging applies only while the linear manager is active, so the photo grid never
		// triggers it. It fires when the last visible row passes itemCount minus 2: with 30 items,
		// at row 29.
		mediaList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(@NonNull final RecyclerView recyclerView,
			                                 final int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (newState != RecyclerView.SCROLL_STATE_IDLE ||
						    mediaList.getLayoutManager() != linearLayoutManager ||
						    mediaList.getAdapter() == null) {
					return;
				}
				if (linearLayoutManager.findLastVisibleItemPosition() >
						    mediaList.getAdapter().getItemCount() - 2) {
					// loadMoreFiles only does work on the documents and other-files tabs.
					loadMoreFiles();
				}
			}

			@Override
			public void onScrolled(@NonNull final RecyclerView recyclerView,
			                       final int dx,
			                       final int dy) {
				super.onScrolled(recyclerView, dx, dy);
				if (mediaList.getLayoutManager() != linearLayoutManager ||
						    mediaList.getAdapter() == null) {
					return;
				}
				if (linearLayoutManager.findLastVisibleItemPosition() >
						    mediaList.getAdapter().getItemCount() - 2) {
					loadMoreFiles();
				}
			}
		});

		bottomTabs.setOnTabClickListener(
				(parent, view, position, id) -> onSubTabSelected(parent, view, position, id));

		contentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NotNull final RecyclerView recyclerView,
			                       final int dx,
			                       final int dy) {
				// Page-1 paging. For example, first 40, 9 visible and 50 items gives 49 > 48, so
				// the next 50 are requested. The loading flag blocks repeat requests until
				// mediaDidLoad clears it.
				int first = contentLayoutManager.findFirstVisibleItemPosition();
				int visible =
						first == -1 ? 0 : Math.abs(contentLayoutManager.findLastVisibleItemPosition() - first) + 1;
				int items = recyclerView.getAdapter() != null ? recyclerView.getAdapter().getItemCount() : 0;
				if (visible != 0 &&
						    (first + visible) > items - 2 &&
						    !pageStates[tabMediaTypes[subTab]].loading) {
					// This dialog is paged first from maxId[0]. Once it is exhausted, the migrated
					// chat is paged from maxId[1], and only if one exists.
					if (!pageStates[tabMediaTypes[subTab]].endReached[0]) {
						pageStates[tabMediaTypes[subTab]].loading = true;
						MediaDataController2.getInstance(currentAccount).loadMedia(
								dialogId,
								50,
								pageStates[tabMediaTypes[subTab]].maxId[0],
								tabMediaTypes[subTab],
								true,
								classGuid);
					}
					else if (migratedChatId != 0 &&
							         !pageStates[tabMediaTypes[subTab]].endReached[1]) {
						pageStates[tabMediaTypes[subTab]].loading = true;
						MediaDataController2.getInstance(currentAccount).loadMedia(
								migratedChatId,
								50,
								pageStates[tabMediaTypes[subTab]].maxId[1],
								tabMediaTypes[subTab],
								true,
								classGuid);
					}

				}
			}
		});

		sendButton.setOnClickListener(view -> onSendClicked(view));
	}

	/**
	 * Both page-0 adapters share selectedItems. The grid keys selections by path, and the list
	 * adapter by the item object.
	 */
	private void createMediaAdapters() {
		(pictureGridAdapter = new PhotoGridAdapter() {
			@Override
			public void onCheckClick(final MediaPhotoCell cell,
			                         final MediaController.MediaEntry entry) {
				if (cell == null || entry == null) {
					return;
				}
				// Toggles the path and the cell's check together, then updates the count so the
				// bottom bar can appear or hide.
				if (selectedItems.contains(entry.path)) {
					selectedItems.remove(entry.path);
					cell.setChecked(false, true);
					updateSelectedCount(false);
				}
				else {
					selectedItems.add(entry.path);
					cell.setChecked(true, true);
					updateSelectedCount(true);
				}
			}

			@Override
			public void onItemClick(final int i,
			                        final MediaController.MediaEntry obj) {

				ArrayList<MediaController.MediaEntry> media;

				// The viewer gets the album list that matches the current tab, in local-file
				// select mode with photoViewerFiles as its provider. Any other tab ignores the
				// tap.
				if (mainTab == TAB_VIDEOS) {
					media = MediaController.videoAlbum.entries;
				}
				else if (mainTab == TAB_PHOTOS) {
					media = MediaController.photoAlbum.entries;
				}
				else {
					return;
				}

				PhotoViewer.getInstance().setParentActivity(getParentActivity());
				PhotoViewer.getInstance().setLocalFileMode(true);
				PhotoViewer.getInstance().openPhotoForSelect(media, i, 0, photoViewerFiles, parentChat);
			}
		}).setSelectedItems(selectedItems);

		(mediaFilesAdapter = new MediaFilesAdapter() {
			@Override
			public void onCheckClick(final SharedDocumentCell cell, final Object item) {
				boolean selected = selectedItems.contains(item);
				if (selected) {
					selectedItems.remove(item);
					cell.setChecked(false, true);
					updateSelectedCount(false);
				}
				else {
					selectedItems.add(item);
					cell.setChecked(true, true);
					updateSelectedCount(true);
				}
			}

			@Override
			public void onItemClick(final SharedDocumentCell cell,
			                        final Object item,
			                        final int position) {
				// File and audio entries open in an external app. Audio takes its MIME type from
				// the entry's message document. Media entries open in the viewer only on the video
				// tab.
				if (item instanceof MediaController.FileEntry) {
					MediaController.FileEntry entry = (MediaController.FileEntry) item;
					openFile(entry.mimeType, new File(entry.path), entry.getName());
				}
				else if (item instanceof MediaController.AudioEntry) {
					MediaController.AudioEntry entry = (MediaController.AudioEntry) item;
					File file = new File(entry.path);
					openFile(entry.messageObject.messageOwner.media.document.mime_type, file, file.getName());
				}
				else if (item instanceof MediaController.MediaEntry) {
					ArrayList<MediaController.MediaEntry> media;
					if (mainTab == TAB_VIDEOS) {
						media = MediaController.videoAlbum.entries;
					}
					else {
						return;
					}

					PhotoViewer.getInstance().setParentActivity(getParentActivity());
					PhotoViewer.getInstance().setLocalFileMode(true);
					PhotoViewer.getInstance().openPhotoForSelect(media, position, 0, photoViewerFiles, parentChat);
				}
			}
		}).setSelectedItems(selectedItems);

		// The grid is the adapter shown first, matching the photo tab that initViews selects.
		mediaList.setAdapter(pictureGridAdapter);
	}

	private boolean isFirstPage() {
		return viewPager.getCurrentItem() == 0;
	}

	private boolean isSecondPage() {
		return viewPager.getCurrentItem() == 1;
	}

	/**
	 * Ignores a tap on the page already shown. Switching clears the other page's selection,
	 * because the send button only sends from the current page.
	 */
	private void onTopPageChanged(final int position) {
		if (position == viewPager.getCurrentItem()) {
			return;
		}
		// Forces the tab handler to run again when the tab is reselected, so the page reloads and
		// refreshes even if its tab index did not change.
		needReload = true;
		viewPager.setCurrentItem(position, false);
		if (position == 0) {
			topTabs.selectTab(mainTab);
			selectedMessages.get(0).clear();
			selectedMessages.get(1).clear();
			menuItem.setVisibility(View.VISIBLE);
		}
		else if (position == 1) {
			bottomTabs.selectTab(subTab);
			selectedItems.clear();
			menuItem.setVisibility(View.GONE);
		}

		// Recounts for the new page. With nothing selected, the bar hides.
		updateSelectedCount(false);
	}

	private void onTopTabSelected(final AdapterView parent,
	                              final View view,
	                              final int position,
	                              final long id) {
		// A repeat tap on the same tab does nothing unless a reload is pending.
		if (mainTab == id && !needReload) {
			return;
		}
		needReload = false;
		mainTab = (int) id;
		emptyView.setVisibility(View.GONE);
		loadingView.setVisibility(View.GONE);
		// Clears the shared list adapter before it is given a new mode and items.
		mediaFilesAdapter.clear();
		// For each tab: show the loading view while its source is empty, start or continue the
		// load, set the empty text, then swap in the layout manager and adapter. mediaFilesAdapter
		// gets mode 1 for videos and music, 0 for documents and 2 for other files.
		switch (mainTab) {
			case TAB_PHOTOS:
				if (MediaController.photoAlbum == null ||
						    MediaController.photoAlbum.entries.size() == 0) {
					loadingView.setVisibility(View.VISIBLE);
				}
				// Photos and videos both come from loadGalleryMedia, which photosDidChange reports
				// back on.
				MediaController.loadGalleryMedia(classGuid);
				emptyView.setText(LocaleController.getString("NoPicture", R.string.NoPicture));
				mediaList.setLayoutManager(photoGridLayoutManager);
				mediaList.setAdapter(pictureGridAdapter);
				break;
			case TAB_VIDEOS:
				if (MediaController.videoAlbum == null ||
						    MediaController.videoAlbum.entries.size() == 0) {
					loadingView.setVisibility(View.VISIBLE);
				}
				MediaController.loadGalleryMedia(classGuid);
				emptyView.setText(LocaleController.getString("NoVideo", R.string.NoVideo));
				mediaFilesAdapter.setMode(1);
				mediaList.setLayoutManager(linearLayoutManager);
				mediaList.setAdapter(mediaFilesAdapter);
				break;
			case TAB_DOCUMENTS:
				if (MediaController.documents == null || MediaController.documents.size() == 0) {
					loadingView.setVisibility(View.VISIBLE);
				}
				else {
					loadingView.setVisibility(View.GONE);
				}
				// Documents and other files are loaded from scratch only when nothing is cached.
				// Later pages come from loadMoreFiles.
				if (MediaController.documents == null || MediaController.documents.isEmpty()) {
					MediaController.loadDocuments(false);
				}
				emptyView.setText(LocaleController.getString("NoDocument", R.string.NoDocument));
				mediaFilesAdapter.setMode(0);
				mediaList.setLayoutManager(linearLayoutManager);
				mediaList.setAdapter(mediaFilesAdapter);
				break;
			case TAB_MUSIC:
				if (musicFiles.size() == 0) {
					loadingView.setVisibility(View.VISIBLE);
				}
				else {
					loadingView.setVisibility(View.GONE);
				}
				MediaController.loadMusic();
				emptyView.setText(LocaleController.getString("NoMusic", R.string.NoMusic));
				mediaFilesAdapter.setMode(1);
				mediaList.setLayoutManager(linearLayoutManager);
				mediaList.setAdapter(mediaFilesAdapter);
				break;
			case TAB_LINKS:
				if (MediaController.otherFiles == null ||
						    MediaController.otherFiles.size() == 0) {
					loadingView.setVisibility(View.VISIBLE);
				}
				else {
					loadingView.setVisibility(View.GONE);
				}
				if (MediaController.otherFiles == null || MediaController.otherFiles.isEmpty()) {
					MediaController.loadOtherFiles(false);
				}
				emptyView.setText(LocaleController.getString("NoFile", R.string.NoFile));
				mediaFilesAdapter.setMode(2);
				mediaList.setLayoutManager(linearLayoutManager);
				mediaList.setAdapter(mediaFilesAdapter);
				break;
		}
		// The actual items are filled by the posted refresh, not here.
		scheduleAdapterRefresh();
	}

	private void onSubTabSelected(final AdapterView parent,
	                              final View view,
	                              final int position,
	                              final long id) {
		if (subTab == id && !needReload) {
			return;
		}
		needReload = false;
		subTab = (int) id;
		// An id outside the five tabs keeps whatever adapter the list already has.
		RecyclerView.Adapter adapter = contentList.getAdapter();
		if (id == TAB_DOCUMENTS) {
			adapter = documentsAdapter;
			emptyView.setText(LocaleController.getString("NoFilesYet", R.string.NoFilesYet));
		}
		else if (id == TAB_VIDEOS) {
			adapter = videosAdapter;
			emptyView.setText(LocaleController.getString("NoVideoYet", R.string.NoVideoYet));
		}
		else if (id == TAB_PHOTOS) {
			adapter = photosAdapter;
			emptyView.setText(LocaleController.getString("NoPhotosYet", R.string.NoPhotosYet));
		}
		else if (id == TAB_MUSIC) {
			adapter = musicAdapter;
			emptyView.setText(LocaleController.getString("NoMusicYet", R.string.NoMusicYet));
		}
		else if (id == TAB_LINKS) {
			adapter = linksAdapter;
			emptyView.setText(LocaleController.getString("NoLinksYet", R.string.NoLinksYet));
		}
		contentList.setAdapter(adapter);

		MediaLoadState state = pageStates[tabMediaTypes[subTab]];
		// The first visit to a type starts a load from max id 0. A type that is already loading,
		// ended or has messages just refreshes.
		if (!state.loading && !state.endReached[0] && state.messages.isEmpty()) {
			pageStates[tabMediaTypes[subTab]].loading = true;
			MediaDataController2.getInstance(currentAccount).loadMedia(
					dialogId,
					50,
					0,
					tabMediaTypes[subTab],
					true,
					classGuid);
		}
		else {
			scheduleAdapterRefresh();
		}
		state = pageStates[tabMediaTypes[subTab]];
		// The loading view shows only while a load is running and nothing has arrived yet.
		if (state.loading && state.messages.isEmpty()) {
			loadingView.setVisibility(View.VISIBLE);
		}
		else {
			loadingView.setVisibility(View.GONE);
		}
	}

	private void onSendClicked(final View view) {
		if (isFirstPage()) {
			sendSelectedFiles();
		}
		else if (isSecondPage()) {
			sendSelectedMessages();
		}
	}

	/**
	 * Applies each animated height to the bar's layout params, which triggers a relayout.
	 */
	private void onBottomBarAnimated(ValueAnimator valueAnimator) {
		final ViewGroup.LayoutParams layoutParams = bottomBar.getLayoutParams();
		layoutParams.height = (int) valueAnimator.getAnimatedValue();
		bottomBar.setLayoutParams(layoutParams);
	}

	/**
	 * Only the visible page is refreshed. Posting to the list runs the refresh after the current
	 * work on its queue. The hidden page catches up through needReload when it is shown.
	 */
	private void scheduleAdapterRefresh() {
		if (isFirstPage()) {
			mediaList.post(() -> refreshPictureList());
		}
		else if (isSecondPage()) {
			contentList.post(() -> refreshSubAdapter());
		}
	}

	private void refreshPictureList() {

		switch (mainTab) {
			case TAB_PHOTOS:
				pictureGridAdapter.setAlbum(MediaController.photoAlbum);
				break;
			case TAB_VIDEOS:
				// A null video album gives an empty list. The other sources are passed as they
				// are.
				mediaFilesAdapter.setItems(MediaController.videoAlbum != null ? MediaController.videoAlbum.entries : new ArrayList<>());
				break;
			case TAB_DOCUMENTS:
				mediaFilesAdapter.setItems(MediaController.documents);
				break;
			case TAB_MUSIC:
				mediaFilesAdapter.setItems(musicFiles);
				break;
			case TAB_LINKS:
				mediaFilesAdapter.setItems(MediaController.otherFiles);
				break;
		}

	}

	/**
	 * Asks the adapter for the current subTab to update from its load state.
	 */
	private void refreshSubAdapter() {
		switch (subTab) {
			case TAB_PHOTOS:
				photosAdapter.update();
				break;
			case TAB_VIDEOS:
				videosAdapter.update();
				break;
			case TAB_DOCUMENTS:
				documentsAdapter.update();
				break;
			case TAB_MUSIC:
				musicAdapter.update();
				break;
			case TAB_LINKS:
				linksAdapter.update();
				break;
		}
	}

	/**
	 * Only documents and other files load more on scroll. Other tabs ignore the call.
	 */
	private void loadMoreFiles() {
		if (mainTab == TAB_DOCUMENTS) {
			MediaController.loadDocuments(true);
		}
		else if (mainTab == TAB_LINKS) {
			MediaController.loadOtherFiles(true);
		}
	}

	private void animateBottomBar(boolean show) {
		// Cancelling first matters: cancel fires the old animation's end listener, which for a
		// hide sets GONE. A show then sets VISIBLE after that.
		if (bottomBarAnimator != null && bottomBarAnimator.isRunning()) {
			bottomBarAnimator.cancel();
		}

		// Showing grows 0 to 40dp after making the bar visible. Hiding shrinks 40dp to 0 and sets
		// GONE only when the animation ends.
		if (show) {
			bottomBarAnimator = ValueAnimator.ofInt(0, AndroidUtilities.dp(40));
			bottomBar.setVisibility(View.VISIBLE);
		}
		else {
			bottomBarAnimator = ValueAnimator.ofInt(AndroidUtilities.dp(40), 0);
		}
		bottomBarAnimator.addUpdateListener(animator -> onBottomBarAnimated(animator));
		bottomBarAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(final Animator animation) {
				super.onAnimationEnd(animation);
				if (!show) {
					bottomBar.setVisibility(View.GONE);
				}
			}
		});
		bottomBarAnimator.start();
	}

	/**
	 * Counts the current page's selection. The plural string is used above 1, the singular for 0
	 * and 1.
	 */
	private void updateSelectedCount(final boolean added) {
		int count = 0;
		if (isFirstPage()) {
			count = selectedItems.size();
		}
		else if (isSecondPage()) {
			count = selectedMessages.get(0).size() + selectedMessages.get(1).size();
		}
		String d = String.valueOf(count);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		if (count > 1) {
			builder.append(LocaleController.formatString("CountForFile",
					R.string.CountForFile,
					d));
		}
		else {
			builder.append(LocaleController.formatString("CountForOneFile",
					R.string.CountForOneFile,
					d));
		}

		// Colours the first d.length() characters in the accent colour and the rest grey, so both
		// format strings are expected to start with the number. For example, count 12 colours two
		// characters.
		builder.setSpan(new ForegroundColorSpan(Theme2.getColor("key_global_light_color")),
				0,
				d.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setSpan(new ForegroundColorSpan(0xffb2b2b2),
				d.length(),
				builder.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		selectedCountView.setText(builder);

		// The bar appears only when the first pick is added and hides when the count drops to 0.
		// Changes in between leave it as it is.
		if (added && count == 1) {
			animateBottomBar(true);
		}
		else if (count == 0) {
			animateBottomBar(false);
		}

	}

	/**
	 * Set on page switches and at start-up, and cleared by the tab handlers. It makes a
	 * reselection of the current tab run in full.
	 */
	private boolean needReload = false;

	@Override
	public void didReceivedNotification(int id, int account, Object... args) {
		// The arguments are dialog id, total count, messages, class guid, media type and end flag.
		// Results meant for another screen's guid are ignored.
		if (id == NotificationCenter.mediaDidLoad) {
			long did = (Long) args[0];
			if ((Integer) args[3] != classGuid) {
				return;
			}
			int loadType = (Integer) args[4];
			pageStates[loadType].loading = false;
			pageStates[loadType].totalCount = (Integer) args[1];
			ArrayList<MessageObject> arr = (ArrayList<MessageObject>) args[2];
			boolean topReached = (int) dialogId == 0;

			// Messages from this dialog go to side 0 and the migrated chat's to side 1. The end
			// flag is stored per side.
			int loadIndex = did == dialogId ? 0 : 1;
			for (int a = 0; a < arr.size(); a++) {
				MessageObject message = arr.get(a);
				pageStates[loadType].addMessage(message, false, topReached);
			}
			pageStates[loadType].endReached[loadIndex] = (boolean) args[5];

			// When this dialog is exhausted and a migrated chat exists, loading continues there
			// straight away and loading stays true. The spinner therefore stays until the migrated
			// batch arrives.
			if (loadIndex == 0 &&
					    pageStates[loadType].endReached[loadIndex] &&
					    migratedChatId != 0) {
				pageStates[loadType].loading = true;
				MediaDataController2.getInstance(currentAccount).loadMedia(
						migratedChatId,
						50,
						pageStates[loadType].maxId[1],
						loadType,
						true,
						classGuid);
			}

			if (!pageStates[loadType].loading && loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
			scheduleAdapterRefresh();
		}
		else if (id == NotificationCenter.chatInfoDidChange) {
			TLRPC.Chat currentChat = null;
			if ((int) dialogId < 0) {
				currentChat = getMessagesController().getChat(-(int) dialogId);
			}
			int loadIndex;
			if (ChatObject.isChannel(currentChat)) {
				if ((Integer) args[1] != 0 || migratedChatId == 0) {
					if ((Integer) args[1] != currentChat.id) {
						return;
					}
					loadIndex = 0;
				}
				else {
					loadIndex = 1;
				}
			}
			else if ((Integer) args[1] == 0) {
				loadIndex = 0;
			}
			else {
				return;
			}
			// Every load state is asked to delete for each value in args[0] on that side. A
			// refresh is posted only if any state reports a change.
			boolean changed = false;
			ArrayList<Integer> loadTypes = (ArrayList<Integer>) args[0];
			for (Integer loadType : loadTypes) {
				for (MediaLoadState state : pageStates) {
					if (state.deleteMessage(loadType, loadIndex)) {
						changed = true;
					}
				}
			}
			if (changed) {
				scheduleAdapterRefresh();
			}
		}
		else if (id == NotificationCenter.newMessagesReceived) {
			long did = (Long) args[0];
			// Only media messages of this dialog that are not secret media are added, each to the
			// state for its media type. A type of -1 stops processing of the rest of the batch.
			if (did == dialogId) {
				ArrayList<MessageObject> arr = (ArrayList<MessageObject>) args[1];
				boolean topReached = (int) dialogId == 0;
				boolean added = false;
				for (int a = 0; a < arr.size(); a++) {
					MessageObject message = arr.get(a);
					if (message.messageOwner.media != null && !message.isSecretMedia()) {
						int loadType = MediaDataController2.getMediaType(message.messageOwner);
						if (loadType == -1) {
							return;
						}
						if (pageStates[loadType].addMessage(message, true, topReached)) {
							added = true;
						}
					}
				}

				if (added) {
					scheduleAdapterRefresh();
				}
			}
		}
		else if (id == NotificationCenter.mediaCountDidChange) {
			Integer loadTypeCount = (Integer) args[0];
			Integer media = (Integer) args[1];
			// Passes both values to every load state's replaceMessage. No refresh is posted here.
			for (MediaLoadState state : pageStates) {
				state.replaceMessage(loadTypeCount, media);
			}
		}
		else if (id == NotificationCenter.photosDidChange || id ==
				         NotificationCenter.audioDidChange ||
				         id ==
						         NotificationCenter.documentsDidChange) {
			// While page 0 is shown, hides the loading view only when the change is for the
			// current tab. Music changes also replace musicFiles with the new list. For
			// documentsDidChange, args[0] 0 means documents and 1 means other files.
			if (tabStrip.getSelectedTab() == 0) {
				boolean isLoading = false;
				if (id == NotificationCenter.photosDidChange && mainTab == TAB_PHOTOS) {
					isLoading = true;
				}
				else if (id == NotificationCenter.photosDidChange && mainTab == TAB_VIDEOS) {
					isLoading = true;
				}
				else if (id == NotificationCenter.audioDidChange && mainTab == TAB_MUSIC) {
					isLoading = true;
					musicFiles.clear();
					musicFiles.addAll((Collection<? extends MediaController.AudioEntry>) args[0]);
				}
				else if (id ==
						         NotificationCenter.documentsDidChange &&
						         args != null &&
						         args.length > 0) {
					int tab = (int) args[0];
					if (tab == 0 && mainTab == TAB_DOCUMENTS ||
							tab == 1 && mainTab == TAB_LINKS) {
						isLoading = true;
					}
				}
				if (isLoading) {
					loadingView.setVisibility(View.GONE);
				}
			}
			// A refresh is posted for any of these changes, whichever page is showing.
			scheduleAdapterRefresh();
		}
		else if (id == NotificationCenter.mediaLoaderReset) {
			// Forwards the reset to MediaController.
			MediaController.resetMediaLoader();
		}

	}

	/**
	 * When isSelectionEnabled returns true, this fragment closes before the files or messages are
	 * delivered.
	 */
	public interface SelectionDelegate {
		void onMessagesSelected(ArrayList<MessageObject> messages);

		void onFilesSelected(ArrayList<String> files);

		boolean isSelectionEnabled();
	}

	/**
	 * Segmented row of five text tabs with an outline. A tap highlights the tab and reports its
	 * index as both position and id. The height can be animated between 0 and 45dp.
	 */
	private class MediaTabs
			extends FrameLayout {
		private ValueAnimator.AnimatorUpdateListener updateListener;
		private ValueAnimator hideAnimator;
		private ValueAnimator showAnimator;
		private LinearLayout tabsContainer;
		private int tabCornerRadius = AndroidUtilities.dp(8);
		private int innerCornerRadius = AndroidUtilities.dp(8);
		int strokeWidth = AndroidUtilities.dp(0.25f);
		private int selectedIndex = 0;
		private AdapterView.OnItemClickListener onItemClickListener;

		public MediaTabs(final Context context) {
			super(context);
			initTabs();
		}

		/**
		 * The outer stroke is twice the tab stroke, and the container is padded by one stroke so
		 * the tabs sit inside it. Corner radii are set only after all tabs exist.
		 */
		private void initTabs() {
			setWillNotDraw(false);
			setBackgroundColor(Theme2.getColor("actionBarDefault"));
			addView(tabsContainer = new LinearLayout(getContext()),
					LayoutHelper.createFrame(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT,
							Gravity.CENTER));
			tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
			GradientDrawable background = new GradientDrawable();
			background.setStroke(strokeWidth + strokeWidth,
					Theme2.getColor("key_share_media_tab_color_1"));
			background.setCornerRadii(new float[]{
					tabCornerRadius,
					tabCornerRadius,
					tabCornerRadius,
					tabCornerRadius,
					tabCornerRadius,
					tabCornerRadius,
					tabCornerRadius,
					tabCornerRadius,
					tabCornerRadius
			});
			tabsContainer.setPadding(strokeWidth, strokeWidth, strokeWidth, strokeWidth);
			tabsContainer.setBackground(background);
			addTab(LocaleController.getString("Gallery", R.string.Gallery));
			addTab(LocaleController.getString("MediaVideo", R.string.MediaVideo));
			addTab(LocaleController.getString("Documents", R.string.Documents));
			addTab(LocaleController.getString("MediaMusic", R.string.MediaMusic));
			addTab(LocaleController.getString("Other", R.string.Other));
			updateCornerRadii();
			updateListener = animator -> onHeightChanged(animator);
		}

		private void addTab(String title) {
			TextView tab = new TextView(getContext());
			// The tag is the child count before adding, which is the tab's index. onTabClicked
			// reads it back as the position.
			tab.setTag(tabsContainer.getChildCount());
			tab.setTextColor(Theme2.getColor("key_share_media_tab_color_1"));
			tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.f);
			tab.setGravity(Gravity.CENTER);
			// Each tab is a fixed 67 by 30dp cell with its own drawable, so selection colours can
			// change per tab.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(AndroidUtilities.dp(67),
					AndroidUtilities.dp(30));
			GradientDrawable bg = new GradientDrawable();
			bg.setStroke(strokeWidth, Theme2.getColor("key_share_media_tab_color_1"));
			bg.setColor(Theme2.getColor("key_share_media_tab_color_2"));
			tab.setBackground(bg);
			tab.setText(title);
			tabsContainer.addView(tab, lp);
			tab.setOnClickListener(view -> onTabClicked(view));

		}

		/**
		 * Radius pairs run top-left, top-right, bottom-right, bottom-left. The first tab gets the
		 * left corners and the last the right ones. At least one tab has to exist.
		 */
		private void updateCornerRadii() {
			View first = tabsContainer.getChildAt(0);
			GradientDrawable bg = (GradientDrawable) first.getBackground();
			bg.setCornerRadii(new float[]{
					innerCornerRadius,
					innerCornerRadius,
					0,
					0,
					0,
					0,
					innerCornerRadius,
					innerCornerRadius
			});
			first.setBackground(bg);
			View last = tabsContainer.getChildAt(tabsContainer.getChildCount() - 1);
			bg = (GradientDrawable) last.getBackground();
			bg.setCornerRadii(new float[]{
					0,
					0,
					innerCornerRadius,
					innerCornerRadius,
					innerCornerRadius,
					innerCornerRadius,
					0,
					0
			});
			last.setBackground(bg);
		}

		/**
		 * Highlights before notifying, so the listener sees the new tab already selected.
		 */
		private void onTabClicked(View view) {
			int position = (int) view.getTag();
			setSelectedTab(position);
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(null, view, position, position);
			}
		}

		/**
		 * Creates layout params if the view has none yet, then applies the animated height.
		 */
		private void onHeightChanged(ValueAnimator animator) {
			int height = (int) animator.getAnimatedValue();
			ViewGroup.LayoutParams layoutParams = getLayoutParams();
			if (layoutParams == null) {
				layoutParams =
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT);
			}
			layoutParams.height = height;
			setLayoutParams(layoutParams);
		}

		/**
		 * Stops any running height animation so two never run at once.
		 */
		private void cancelAnimations() {
			if (showAnimator != null) {
				showAnimator.cancel();
			}
			if (hideAnimator != null) {
				hideAnimator.cancel();
			}
		}

		/**
		 * Animated hiding goes from 45dp to 0 over 200ms. Otherwise the height is set to 0 at
		 * once.
		 */
		public void hideTabs(boolean animated) {
			if (animated) {
				cancelAnimations();
				hideAnimator =
						ValueAnimator.ofInt(AndroidUtilities.dp(45), 0).setDuration(200);
				hideAnimator.addUpdateListener(updateListener);
				hideAnimator.start();
			}
			else {
				cancelAnimations();
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				if (layoutParams == null) {
					layoutParams =
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				layoutParams.height = 0;
				setLayoutParams(layoutParams);
			}
		}

		/**
		 * Animated showing goes from 0 to 45dp over 200ms. Otherwise the height is set to 45dp at
		 * once.
		 */
		public void showTabs(boolean animated) {
			if (animated) {
				cancelAnimations();
				showAnimator =
						ValueAnimator.ofInt(0, AndroidUtilities.dp(45)).setDuration(200);
				showAnimator.addUpdateListener(updateListener);
				showAnimator.start();
			}
			else {
				cancelAnimations();
				ViewGroup.LayoutParams layoutParams = getLayoutParams();
				if (layoutParams == null) {
					layoutParams =
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				layoutParams.height = AndroidUtilities.dp(45);
				setLayoutParams(layoutParams);
			}
		}

		/**
		 * Selects by simulating a tap, so the click listener fires as if the user had tapped.
		 * Indices out of range are ignored.
		 */
		public void selectTab(int i) {
			if (i >= 0 && i < tabsContainer.getChildCount()) {
				View tab = tabsContainer.getChildAt(i);
				tab.performClick();
			}
		}

		/**
		 * Swaps colours: the old tab gets colour 1 text on a colour 2 fill and the new tab the
		 * reverse. It does not notify the listener. Selecting the same index again leaves it
		 * highlighted.
		 */
		public void setSelectedTab(int index) {
			TextView last = (TextView) tabsContainer.getChildAt(selectedIndex);
			TextView current = (TextView) tabsContainer.getChildAt(index);
			selectedIndex = index;
			int lastColor = Theme2.getColor("key_share_media_tab_color_1");
			int color = Theme2.getColor("key_share_media_tab_color_2");
			last.setTextColor(lastColor);
			((GradientDrawable) last.getBackground()).setColor(color);
			current.setTextColor(color);
			((GradientDrawable) current.getBackground()).setColor(lastColor);
		}

		public void setOnTabClickListener(AdapterView.OnItemClickListener listener) {
			this.onItemClickListener = listener;
		}

		/**
		 * Draws hairlines at the top and bottom edges, offset by half a pixel so each one-pixel
		 * line falls inside the view.
		 */
		@Override
		protected void onDraw(final Canvas canvas) {
			super.onDraw(canvas);
			canvas.drawLine(0,
					0.5f,
					getMeasuredWidth(),
					0.5f,
					Theme2.getLinePaint(1.0f));
			canvas.drawLine(0,
					getMeasuredHeight() - 0.5f,
					getMeasuredWidth(),
					getMeasuredHeight() - 0.5f,
					Theme2.getLinePaint(1.0f));
		}
	}


}
