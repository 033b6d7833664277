/*
 * Shows a single moment with its comments in a one-row RecyclerView, with a comment input pinned
 * to the bottom and an image viewer for its pictures. onFragmentCreate asks the moments controller
 * for the moment; onMomentLoaded puts it into the list that the adapter shares. A tap on comment
 * or reply, or focus on the input, fills commentConfig and calls showCommentPanel, which opens the
 * keyboard. A global layout listener then measures the keyboard and scrolls the row so the target
 * sits just above the input. Sent comments come back through momentCommentAdded notifications,
 * which didReceivedNotification merges into the moment's comment list.
 */
package org.welnovel.ui.moment.ui;

import static org.welnovel.ui.moment.model.CommentConfig.CommentReplyType.PUBLIC;
import static org.welnovel.ui.moment.model.CommentConfig.CommentReplyType.REPLY;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.potato.messenger.R;

import com.gen.mh.webapp_extensions.fragments.ChatInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController2;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.ScrollableContentLayout;
import org.welnovel.ui.moment.componets.CommentInputView;
import org.welnovel.ui.moment.componets.CommentListView;
import org.welnovel.ui.moment.cells.MomentItemView;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;
import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.messenger.imagewatcher.ImageWatcherHelper;
import org.welnovel.ui.moment.messenger.video.VideoOverlayManager;
import org.welnovel.ui.moment.model.CommentConfig;
import org.welnovel.ui.moment.viewholder.MomentListAdapter;

public class MomentDetailActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {
	
	
	private static final String TAG = "MomsDetailActivity";
	
	/**
	 * Set from the loaded moment's getUid() in onMomentLoaded.
	 */
	private long momentUid;
	/**
	 * Root view height from the last keyboard measurement; calcScrollOffset reuses it rather than
	 * measuring again.
	 */
	private int screenHeight;
	
	/**
	 * Height of the row at commentConfig.position, taken by updateCommentPosition; subtracting it
	 * from the scroll offset puts the row's bottom edge above the input.
	 */
	private int itemHeight;
	/**
	 * For replies, the distance from the bottom of the replied comment's view down to the bottom
	 * of the row, summed across nested parents; adding it lets the row scroll lower so the replied
	 * comment, not the row's end, meets the input.
	 */
	private int replyOffset;
	
	private CommentInputView commentView;
	
	/**
	 * Last keyboard height seen; onGlobalLayoutChanged returns early when a new measurement equals
	 * it, so a layout pass without a keyboard change triggers no scroll.
	 */
	private int keyboardHeight;
	
	private int commentViewHeight;
	
	/**
	 * Current comment target; null means no target, and showCommentPanel(View.GONE, null) resets
	 * it to that state.
	 */
	private CommentConfig commentConfig;
	
	/**
	 * Shared by reference with MomentListAdapter; onMomentLoaded clears it before adding, so it
	 * holds at most one moment, and the notification handlers read index 0.
	 */
	private ArrayList<MomentDM> moments = new ArrayList<>();;
	
	private MomentListAdapter adapter;
	
	private RecyclerView recyclerView;
	
	private ImageWatcherHelper imageWatcher;
	
	private LinearLayoutManager layoutManager;
	
	
	public MomentDetailActivity(Bundle args) {
		super(args);
	}
	
	
	/**
	 * Measures the keyboard now, stores the values for calcScrollOffset, and returns the offset
	 * from the list top for scrollToPositionWithOffset. Example: root 2000, visible frame
	 * 60..1200, so keyboard 2000 - 1140 = 860; with row 400, emoji padding 0, input 120, action
	 * bar 150 and dp(10) = 30, the offset is 2000-400-860-0-120-150-30 = 440.
	 */
	private int calcScrollOffsetWithKeyboard(CommentConfig config) {
		if (config == null) return 0;

		Rect rect = new Rect();
		fragmentView.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = AndroidUtilities.statusBarHeight;
		int screenHeight = fragmentView.getRootView().getHeight();

		// Normalises the frame top to the status bar height, so the keyboard figure comes out the
		// same whether or not the window draws under the status bar.
		if (rect.top != statusBarHeight) {
			rect.top = statusBarHeight;
		}
		keyboardHeight = screenHeight - (rect.bottom - rect.top);
		this.screenHeight = screenHeight;
		commentViewHeight = commentView.getHeight();
		int offset = screenHeight - itemHeight - keyboardHeight - commentView.getEmojiPadding() - commentViewHeight - ActionBar.getCurrentActionBarHeight() - AndroidUtilities.dp(10);
		// PUBLIC comments align the row's bottom; REPLY adds replyOffset so the specific comment
		// lines up instead.
		if (config.commentType != REPLY) {
			return offset;
		} else {
			return offset + replyOffset;
		}
	}
	
	
	/**
	 * Same formula as calcScrollOffsetWithKeyboard, but from the cached fields and without emoji
	 * padding; onGlobalLayoutChanged refreshes those fields just before calling it.
	 */
	private int calcScrollOffset(CommentConfig config) {
		if (config == null) return 0;

		int offset = screenHeight - itemHeight - keyboardHeight - commentViewHeight - ActionBar.getCurrentActionBarHeight() - AndroidUtilities.dp(10);
		if (config.commentType != REPLY) {
			return offset;
		} else {
			return offset + replyOffset;
		}
	}


	/**
	 * The watcher's uri is a JSON-serialised MomentFileDM; it is parsed with Gson and downloaded
	 * through the moments controller, and success and failure go to the watcher callback while
	 * progress reports are dropped.
	 */
	private void loadImageForWatcher(Context context, final String uri, final ImageWatcherHelper.LoadCallback callback) {
		callback.onLoadStarted(null);
		MomentFileDM file = new Gson().fromJson(uri, MomentFileDM.class);
		getMomentsController().downloadFile(file, result -> callback.onLoadSuccess(result), error -> callback.onLoadFail(error), progress -> {
			return null;
		}, 0);
	}
	
	/**
	 * Closes the image watcher.
	 */
	private void closeImageWatcher() {
		imageWatcher.close();
	}
	/**
	 * Long-press handler for the image watcher: it parses the JSON string into a MomentFileDM and
	 * shows the moment action sheet, closing the watcher on any chosen action.
	 */
	private void showImageDetail(Context context, ImageView imageView, String urls, int position) {
		MomentFileDM file = ChatInfo.fromJson(urls, MomentFileDM.class);
		
		MomentHelper.getInstance().showMomentActionSheet(file, context, this, (view, action) -> {
			closeImageWatcher();
		}, false);
	}
	
	/**
	 * Opens the comment panel for the moment when the input field gains focus.
	 */
	private void onCommentFocusChanged(View v, boolean hasFocus) {
		// Only acts when no target exists yet, so focus gained after a reply tap keeps the reply
		// target; position 0 is the single loaded moment.
		if (hasFocus && commentConfig == null) {
			commentConfig = new CommentConfig();
			commentConfig.position = 0;
			commentConfig.commentType = PUBLIC;
			showCommentPanel(View.VISIBLE, commentConfig);
		}
	}
	
	/**
	 * Returns Unit because the controller takes a Kotlin function. The adapter can be null if
	 * loading finishes before onCreateView; since it shares the moments list, it shows the moment
	 * once created.
	 */
	private Unit onMomentLoaded(MomentDM moment) {
		momentUid = moment.getUid();
		moments.clear();
		moments.add(moment);
		// A moment whose getMid() is 0 gets the comment input hidden.
		if (moment.getMid() == 0) {
			if (commentView != null) {
				commentView.setVisibility(View.INVISIBLE);
			}
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		return null;
	}

	/**
	 * Failure callback that swallows the error and returns no value to the Kotlin caller.
	 */
	public static Unit ignoreFailure(Throwable t) {
		return null;
	}
	
	private static Unit ignoreThrowable(Throwable t) {
		return null;
	}
	

	
	/**
	 * Runs on every global layout pass of the root view. It reads the keyboard height the same way
	 * as calcScrollOffsetWithKeyboard and ignores passes that change nothing or that come from a
	 * fixed panel or an open popup panel. It then either drops the target or scrolls to it.
	 */
	private void onGlobalLayoutChanged() {
		Rect rect = new Rect();
		View rootLayout = fragmentView;
		if (rootLayout == null) return;
		rootLayout.getWindowVisibleDisplayFrame(rect);
		int statusBarHeight = AndroidUtilities.statusBarHeight;
		int screenHeight = rootLayout.getRootView().getHeight();
		
		if (rect.top != statusBarHeight) {
			rect.top = statusBarHeight;
		}
		int keyboardHeight = screenHeight - (rect.bottom - rect.top);
		// Comparing before any assignment means the cached fields change only when the keyboard
		// height does.
		if (keyboardHeight == this.keyboardHeight) return;
		if(commentView.getPanelType() == CommentInputView.PANEL_TYPE_FIXED)return;
		// While the popup panel of popup type is open, its height changes are not taken as
		// keyboard moves, so the cached keyboard height stays as it was.
		if(commentView.isPopupShowing() && commentView.getPanelType() == CommentInputView.PANEL_TYPE_POPUP)return;
		this.keyboardHeight = keyboardHeight;
		this.screenHeight = screenHeight;
		commentViewHeight = commentView.getHeight();
		
		// Below dp(20) (60 px at density 3) the keyboard counts as hidden; passing null to
		// showCommentPanel clears commentConfig.
		if (keyboardHeight < AndroidUtilities.dp(20F)) {
			// keyboard hidden
			showCommentPanel(View.GONE, null);
		} else {
			if (layoutManager != null && commentConfig != null) {
				layoutManager.scrollToPositionWithOffset(commentConfig.position, calcScrollOffset(commentConfig));
			}
		}
	}
	
	
	/**
	 * Refreshes itemHeight and, for replies, replyOffset from the views on screen. The adapter
	 * position becomes a child index by subtracting the first visible position: position 0 with
	 * first visible 0 gives child 0. If that row is off screen, the child is null and the old
	 * values stay.
	 */
	private void updateCommentPosition(CommentConfig config) {
		
		if (config == null) return;
		
		int first = layoutManager.findFirstVisibleItemPosition();
		View firstView = layoutManager.getChildAt(config.position - first);
		
		if (firstView != null) {
			itemHeight = firstView.getHeight();
		}
		if (config.commentType == REPLY && firstView != null) {
			// The row exposes its comment list through the "commentListView" tag, and
			// commentPosition indexes that list's children.
			CommentListView commentListView = (CommentListView) firstView.findViewWithTag("commentListView");
			if (commentListView != null) {
				View view = commentListView.getChildAt(config.commentPosition);
				if (view != null) {
					replyOffset = 0;
					View parent;
					// Walks up from the comment view, adding each parent's height minus the
					// child's bottom, and stops after adding the row itself. Example: comment
					// bottom 300 in a 500-high list gives 200; list bottom 700 in a 900-high row
					// gives 200; replyOffset is 400.
					do {
						int bottom = view.getBottom();
						parent = (View) view.getParent();
						if (parent != null) {
							replyOffset += parent.getHeight() - bottom;
						}
						
						if (parent == null || parent == firstView) {
							break;
						}
						view = parent;
					} while (true);
				}
			}
		}
	}

	/**
	 * Adds the layout listener only while the root is attached and removes it on detach; the same
	 * listener instance must be used for both, which is why it is captured once in a final local.
	 */
	private void registerLayoutListener() {
		final ViewTreeObserver.OnGlobalLayoutListener listener = this::onGlobalLayoutChanged;
		fragmentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				v.getViewTreeObserver().addOnGlobalLayoutListener(listener);
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				v.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
			}
		});
	}

	/**
	 * The adapter popup is dismissed on every back press. Then the image watcher, the input popup
	 * and the video overlay are tried in that order; false means one of them consumed the press,
	 * and true is returned when none of them was open.
	 */
	@Override
	public boolean onBackPressed() {
		if (adapter != null) {
			adapter.dismissPopup();
		}
		
		if (!imageWatcher.handleBackPressed()) {
			if (commentView != null && commentView.isPopupShowing()) {
				commentView.hidePopup(true);
				return false;
			} else if (VideoOverlayManager.getInstance().isShowing()) {
				VideoOverlayManager.getInstance().hide();
				return false;
			}
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void onResumeFragment() {
		super.onResumeFragment();
		if (adapter != null)
			adapter.dismissPopup();
	}
	
	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
	}
	
	/**
	 * Registers six notification observers, which must match the removals in onFragmentDestroy.
	 * Arguments supply "mid" as a long and "uid" as an int, and the detail load runs
	 * asynchronously with failures ignored.
	 */
	@Override
	public boolean onFragmentCreate() {
		getNotificationCenter().addObserver(this, NotificationCenter.momentCommentDeleted);
		getNotificationCenter().addObserver(this, NotificationCenter.momentCommentAdded);
		getNotificationCenter().addObserver(this, NotificationCenter.momentDeleted);
		getNotificationCenter().addObserver(this, NotificationCenter.momentsUpdated);
		getNotificationCenter().addObserver(this, NotificationCenter.stopMediaPlayback);
		getNotificationCenter().addObserver(this, NotificationCenter.closeMomentDetail);
		AndroidUtilities.requestAdjustResize(getParentActivity(), classGuid);
		if (arguments != null) {
			long mid = arguments.getLong("mid");
			int uid = arguments.getInt("uid");
			
			getMomentsController().loadMomentDetail(uid, mid, t -> onMomentLoaded(t), t -> ignoreThrowable(t));
		}
		
		
		return true;
	}

	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
		getNotificationCenter().removeObserver(this, NotificationCenter.momentCommentDeleted);
		getNotificationCenter().removeObserver(this, NotificationCenter.momentCommentAdded);
		getNotificationCenter().removeObserver(this, NotificationCenter.momentDeleted);
		getNotificationCenter().removeObserver(this, NotificationCenter.momentsUpdated);
		getNotificationCenter().removeObserver(this, NotificationCenter.stopMediaPlayback);
		getNotificationCenter().removeObserver(this, NotificationCenter.closeMomentDetail);
		// Stops media so playback started from this screen does not continue after it is
		// destroyed.
		MediaController2.getInstance().stopPlayback();
		imageWatcher=null;
	}
	
	@Override
	@SuppressLint("WrongConstant")
	public View onCreateView(final Context context) {
		actionBar.setAllowOverlayTitle(true);
		actionBar.setAddToContainer(false);
		actionBar.setTitle(LocaleController.getString("MomentDetail", R.string.MomentDetail));
		actionBar.setBackButtonImage(R.drawable.ic_ab_back);
		actionBar.setBackgroundColor(Theme2.getColor(Theme2.key_actionBarBackground));
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
			@Override
			public void onItemClick(final int i) {
				// The back button reports item id -1.
				if (i == -1) {
					finishFragment();
				}
			}
		});
		
		// FrameLayout-style container whose measure and layout keep the list between the action
		// bar and the input, and place the emoji popup next to the input.
		fragmentView = new ScrollableContentLayout(context) {
			int commentHeight = 0;

			@Override
			protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
				return super.drawChild(canvas, child, drawingTime);
			}

			@Override
			protected void onLayout(boolean changed, int l, int t, int r, int b) {

				final int count = getChildCount();

				// With the keyboard hidden and not in multi-window, the emoji panel takes the
				// bottom, so its padding is reserved and bottom-gravity children sit above it.
				int paddingBottom = getKeyboardHeight() <= AndroidUtilities.dp(20) && !AndroidUtilities.isInMultiwindow ? commentView.getEmojiPadding() : 0;
				setBottomClip(paddingBottom);
				for (int i = 0; i < count; i++) {
					final View child = getChildAt(i);
					if (child.getVisibility() != GONE) {
						final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();

						final int width = child.getMeasuredWidth();
						final int height = child.getMeasuredHeight();
						int childLeft;
						int childTop;

						int gravity = lp.gravity;
						if (gravity == -1) {
							gravity = Gravity.TOP | Gravity.LEFT;
						}

						final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
						final int horizontalGravity = gravity & Gravity.HORIZONTAL_GRAVITY_MASK & 7;

						switch (horizontalGravity) {
							case Gravity.CENTER_HORIZONTAL:
								childLeft = (r - l - width) / 2 + lp.leftMargin - lp.rightMargin;
								break;
							case Gravity.RIGHT:
								childLeft = r - width - lp.rightMargin;
								break;
							case Gravity.LEFT:
							default:
								childLeft = lp.leftMargin;
						}

						switch (verticalGravity) {
							case Gravity.TOP:
								childTop = getPaddingTop() + lp.topMargin;
								// Top-gravity children other than the action bar are pushed below
								// a visible action bar.
								if (child != actionBar && actionBar.getVisibility() == View.VISIBLE) {
									childTop += actionBar.getMeasuredHeight();
								}
								break;
							case Gravity.CENTER_VERTICAL:
								childTop = (b - paddingBottom - t - height) / 2 + lp.topMargin - lp.bottomMargin;
								break;
							case Gravity.BOTTOM:
								childTop = b - paddingBottom - t - height - lp.bottomMargin;
								break;
							default:
								childTop = lp.topMargin;
						}

						// The input's popup panel is laid out just below the input, or in
						// multi-window just above it with a 1 dp overlap, regardless of its
						// gravity.
						if (commentView.isPopupView(child)) {
							if (AndroidUtilities.isInMultiwindow) {
								childTop = commentView.getTop() - child.getMeasuredHeight() + AndroidUtilities.dp(1);
							} else {
								childTop = commentView.getBottom();
							}
						} else if (child == recyclerView) {

						} else if (child == actionBar) {
							// The action bar is drawn from the very top, ignoring the top padding.
							childTop -= getPaddingTop();
						}
						child.layout(childLeft, childTop, childLeft + width, childTop + height);
					}
				}

				notifyHeightChanged();
			}

			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				final int width = View.MeasureSpec.getSize(widthMeasureSpec);
				final int height = View.MeasureSpec.getSize(heightMeasureSpec);
				setMeasuredDimension(width, height);


				int inputFiledHeight = 0;

				// Height left for content after top padding, the visible action bar and any
				// reserved emoji padding.
				int sizeHeight = height - getPaddingTop();
				measureChildWithMargins(actionBar, widthMeasureSpec, 0, heightMeasureSpec, 0);
				int actioBarHeight = actionBar.getMeasuredHeight();

				if (actionBar.getVisibility() == View.VISIBLE) {
					sizeHeight -= actioBarHeight;
				}

				if (getKeyboardHeight() <= AndroidUtilities.dp(20) && !AndroidUtilities.isInMultiwindow) {
					sizeHeight -= commentView.getEmojiPadding();
				}

				final int count = getChildCount();

				// The input is measured first because the list height depends on its measured
				// height.
				measureChildWithMargins(commentView, widthMeasureSpec, 0, heightMeasureSpec, 0);
				inputFiledHeight = commentView.getMeasuredHeight();
				this.commentHeight = inputFiledHeight;


				for (int i = 0; i < count; i++) {
					final View child = getChildAt(i);
					if (child != null && child.getVisibility() != GONE) {
						if (child == commentView) {
							// already measured above
						} else if (child == actionBar) {
							// already measured above
						} else if (child == recyclerView) {
							int width1 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
							// List height is the remaining height minus the input, plus dp(48)
							// when the input's top view shows, plus dp(2), and never below dp(10).
							// Example: 2000 high, action bar 150, no padding, input 120, top view
							// hidden, dp(2)=6: 2000-150-120+6 = 1736.
							int height2 = View.MeasureSpec.makeMeasureSpec(Math.max(AndroidUtilities.dp(10), sizeHeight - inputFiledHeight + AndroidUtilities.dp((commentView.isTopViewVisible() ? 48 : 0) + 2)), View.MeasureSpec.EXACTLY);
							child.measure(width1, height2);
						} else if (commentView.isPopupView(child)) {
							if (AndroidUtilities.isInMultiwindow) {
								if (AndroidUtilities.isTablet()) {
									int width1 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
									// On tablets in multi-window the popup is capped at dp(320);
									// on phones it takes all the space above the input.
									int imageMaxHeight = Math.min(AndroidUtilities.dp(320), sizeHeight - inputFiledHeight + actioBarHeight - AndroidUtilities.statusBarHeight + getPaddingTop());
									int height2 = View.MeasureSpec.makeMeasureSpec(imageMaxHeight, View.MeasureSpec.EXACTLY);
									child.measure(width1, height2);
								} else {
									int width1 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
									int imageMaxHeight = sizeHeight - inputFiledHeight + actioBarHeight - AndroidUtilities.statusBarHeight + getPaddingTop();
									int height2 = View.MeasureSpec.makeMeasureSpec(imageMaxHeight, View.MeasureSpec.EXACTLY);
									child.measure(width1, height2);
								}
							} else {
								int width1 = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
								// Outside multi-window the popup uses its own layout-params height
								// exactly.
								int height2 = View.MeasureSpec.makeMeasureSpec(child.getLayoutParams().height, View.MeasureSpec.EXACTLY);
								child.measure(width1, height2);
							}
						} else {
							measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
						}
					}
				}
			}
		};
		
		recyclerView = new RecyclerView(context);
		((ScrollableContentLayout) fragmentView).addView(recyclerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		recyclerView.setVerticalScrollBarEnabled(true);
		
		layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
		recyclerView.setLayoutManager(layoutManager);

		// The adapter gets the same moments list, so onMomentLoaded only needs
		// notifyDataSetChanged.
		adapter = new MomentListAdapter(context, moments, this);
		recyclerView.setAdapter(adapter);
		
		adapter.setDelegate(new MomentListAdapter.Delegate() {
			@Override
			public void onPictureClick(View view, ArrayList<String> uris, int position) {
				// The uri strings are the JSON file descriptors that loadImageForWatcher parses.
				imageWatcher.show(view, uris, position);
			}

			@Override
			public void onItemClick(int which, View target, MomentDM momentNew) {

			}
		
			@Override
			public void onCommentClick(View v, int position, int currentLocation) {
				// Reuses an existing config; commentPosition -1 marks a comment on the moment
				// itself rather than a reply.
				if (commentConfig == null) {
					commentConfig = new CommentConfig();
				}
				commentConfig.position = position;
				commentConfig.commentPosition = -1;
				commentConfig.commentType = PUBLIC;
				showCommentPanel(View.VISIBLE, commentConfig);
			}
		
			@Override
			public void onDeleteClick(MomentDM moment) {
				MomentListAdapter.Delegate.super.onDeleteClick(moment);
			}
		
			@Override
			public void onFollow(MomentDM moment) {
			}
		
			@Override
			public void onTranslate(int position, MomentDM moment, View itemView) {
			}
		
			@Override
			public void onCancelHoldViewCalled(int position, MomentDM moment, int id) {
			}
		
			@Override
			public void onDeleteCommentOrMoment(int typeId, long momentId, long commentId) {
			}
		
			@Override
			public void onReportCommentOrMoment(int typeId, long momentId, long commentId) {
			}
		
			@Override
			public void onUserClick(int userId, MomentDM moment) {
			
			
			}
		
			@Override
			public void onReplyMessage(MomentDM moment, CommentDM commentDM) {
				if (commentConfig == null) {
					commentConfig = new CommentConfig();
				}
				// commentPosition is the replied comment's index in getTextComments(), the same
				// list onSendPressed reads back; indexOf gives -1 when the comment is not in that
				// list.
				commentConfig.position = 0;
				commentConfig.commentPosition = moment.getTextComments().indexOf(commentDM);
				commentConfig.replyName = commentDM.getFromName();
				commentConfig.commentType = REPLY;
				showCommentPanel(View.VISIBLE, commentConfig);
			
			}
		
			@Override
			public void onCopyMessage(MomentDM moment, CommentDM commentDM) {
			
			}
		
		});
		

		// The input accepts at most 250 characters and no attachments. It is inserted at index
		// getChildCount() - 1, which at that moment puts it before the recycler view; the action
		// bar is added afterwards, so it is the last child.
		commentView = new CommentInputView(getParentActivity(), ((ScrollableContentLayout) fragmentView), null, false, null, null);
		commentView.setMaxLength(250);
		commentView.setAllowAttachments(false);
		commentView.setHintText(LocaleController.getString("Comment", R.string.Comment));
		((ScrollableContentLayout) fragmentView).addView(commentView, ((ScrollableContentLayout) fragmentView).getChildCount() - 1, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.LEFT));
		commentView.setDelegate(new CommentInputView.Delegate() {
			@Override
			public void onInputHeightChanged(int height) {

			}

			@Override
			public void onInputFocused() {
				// Row geometry is refreshed first, because calcScrollOffsetWithKeyboard subtracts
				// itemHeight and adds replyOffset.
				if (layoutManager != null && commentConfig != null) {
					updateCommentPosition(commentConfig);
					layoutManager.scrollToPositionWithOffset(commentConfig.position, calcScrollOffsetWithKeyboard(commentConfig));
				} else if (layoutManager != null && commentConfig == null) {
					commentConfig = new CommentConfig();
					commentConfig.position = 0;
					commentConfig.commentType = PUBLIC;
					updateCommentPosition(commentConfig);
					layoutManager.scrollToPositionWithOffset(commentConfig.position, calcScrollOffsetWithKeyboard(commentConfig));
				}
			}
			
			@Override
			public void onSendPressed(CharSequence message, int count, int rst) {
				// Empty text, or no moment loaded yet, sends nothing and leaves the panel as it
				// is.
				if (TextUtils.isEmpty(message)) return;
				if (moments.size() == 0) return;

				if (commentConfig == null) {
					commentConfig = new CommentConfig();
					commentConfig.position = 0;
					commentConfig.commentType = PUBLIC;
				}
				// Both success callbacks post momentCommentAdded with the comment.
				// didReceivedNotification replaces any entry with the same task id, so a second
				// post for one comment replaces it instead of adding a duplicate.
				if (commentConfig.commentType == PUBLIC) {
					MomentDM moment = moments.get(commentConfig.position);
					
					getMomentsController().postComment(moment, message.toString(), 0, comment -> {
						getNotificationCenter().postNotificationName(NotificationCenter.momentCommentAdded, moment.getMid(), comment);
						return null;
					}, comment -> {
						getNotificationCenter().postNotificationName(NotificationCenter.momentCommentAdded, moment.getMid(), comment);
						return null;
					}, t -> ignoreFailure(t), false);
				} else if (commentConfig.commentType == REPLY) {
					MomentDM moment = moments.get(commentConfig.position);
					// commentPosition is an index into getTextComments(), the same list the
					// reply target is taken from.
					CommentDM replyto = moment.getTextComments().get(commentConfig.commentPosition);
					
					// The reply is posted with the target comment's getUid() in the slot where a
					// public comment passes 0.
					getMomentsController().postComment(moment, message.toString(), replyto.getUid(), comment -> {
						getNotificationCenter().postNotificationName(NotificationCenter.momentCommentAdded, moment.getMid(), comment);
						return null;
					}, comment -> {
						getNotificationCenter().postNotificationName(NotificationCenter.momentCommentAdded, moment.getMid(), comment);
						return null;
					}, t -> {
						t.printStackTrace();
						return null;
					}, false);
				}
				// Closes the keyboard but keeps the target; commentConfig is cleared later, once
				// onGlobalLayoutChanged sees the keyboard height drop below dp(20).
				showCommentPanel(View.GONE, commentConfig);
			}

			@Override
			public void onTextChanged(CharSequence text, boolean down) {

			}
		});


		((ScrollableContentLayout) fragmentView).addView(actionBar);

		registerLayoutListener();
		
		
		// The loader delegates to loadImageForWatcher, so every picture is fetched through the
		// moments controller.
		imageWatcher = ImageWatcherHelper.Builder.with(getParentActivity())
				.setTranslucentStatus(0)
				.setErrorImageRes(R.drawable.nophotos)
				.setLoader((loaderContext, uri, callback)->{
					loadImageForWatcher(loaderContext, uri, callback);
				})
				.create();

		imageWatcher.setOnPictureLongPressListener((imageView, urls, position) -> {
			showImageDetail(context, imageView, urls, position);
		});
		
		// Focusing the field with no target creates a public comment target for the moment.
		commentView.getEditField().setOnFocusChangeListener((v, hasFocus) -> {
			onCommentFocusChanged(v, hasFocus);
		});
		
		return fragmentView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MediaController2.getInstance().pausePlayback();
		if (commentView != null) {
			commentView.onPause();
			commentView.setFieldFocused(false);
		}
		if (adapter != null) {
			PopupWindow popupWindow = adapter.popupWindow;
			if (popupWindow != null) {
				
				popupWindow.dismiss();
			}
		}
	}
	
	@Override
	public void didReceivedNotification(int id, int account, Object... args) {
		if (id == NotificationCenter.momentCommentAdded) {
			// Only the first moment is updated. An existing comment with the new comment's task id
			// is removed (first match only) before the new one is appended, so a comment reported
			// twice appears once and moves to the end.
			List<CommentDM> commentList = moments.get(0).getComments();
			CommentDM newComment = (CommentDM) args[1];
			for(CommentDM comment:commentList) {
				if(newComment.getTaskId().equals(comment.getTaskId())){
					commentList.remove(comment);
					break;
				}
			}
			commentList.add(newComment);
			if (layoutManager != null) {
				// Position 0 is the single moment row; if it is off screen, only the model changes
				// and the row picks it up when rebound.
				final MomentItemView view = (MomentItemView) layoutManager.findViewByPosition(0);
				if (view != null) {
					view.updateCommentList();
					view.requestLayout();
					
				}
			}
		} else if (id == NotificationCenter.momentCommentDeleted) {
			// args[1] is the deleted comment's aid and args[2] its task id. A comment matches on a
			// non-zero equal aid, or on an equal task id; the && binds before the ||.
			long commentAid = (long) args[1];
			String newCommentTaskId = (String) args[2];
			final MomentDM moment = moments.get(0);
			int index = -1;
			// The model is changed only when the row view at position 0 is found. The index from
			// getTextComments() drives the removal animation.
			if (layoutManager != null) {
				final MomentItemView view = (MomentItemView) layoutManager.findViewByPosition(0);
				if (view != null) {
					List<CommentDM> commentList = moment.getTextComments();
					for (int i = 0; i < commentList.size(); i++) {
						CommentDM comment = commentList.get(i);
						if (comment.getAid() == commentAid && commentAid !=0 || comment.getTaskId().equals(newCommentTaskId)) {
							moment.getComments().remove(comment);
							index = i;
							break;
						}
					}
					if (index != -1) {
						view.commentList.removeCommentWithAnimation(moment.getTextComments(), index);
						view.updateCommentList();
						view.requestLayout();
					}
				}
			}
		}else if (id == NotificationCenter.momentDeleted){
			finishFragment();
		}else if (id == NotificationCenter.stopMediaPlayback) {
			VideoOverlayManager.getInstance().hide();
			MediaController2.getInstance().stopPlayback();
		}else if(id == NotificationCenter.closeMomentDetail){
			finishFragment();
		}
	}

	@Override
	public void onResumeView() {
		super.onResumeView();
		if (commentView != null) {
			commentView.onResume();
		}
		// Restores the window's resize mode on return so keyboard height keeps showing in the
		// visible frame used by the layout listener.
		AndroidUtilities.restoreAdjustResize(getParentActivity(), parentLayout);
		AndroidUtilities.updateStatusBar(getParentActivity());
		
	}
	
	@Override
	protected void onTransitionAnimationEnd(boolean isOpen, boolean backward) {
		if(isOpen) {
			// Once the opening animation ends, the app's bottom bar is told to hide.
			getNotificationCenter().postNotificationName(NotificationCenter.bottomBarVisibilityChanged, Boolean.FALSE);
		}
	}
	
	/**
	 * Shows the comment input panel.
	 *
	 * @param visibility    visibility for commentPanelView
	 * @param config        comment config
	 */
	public void showCommentPanel(final int visibility, CommentConfig config) {
		// Stores config, where null clears the target. It then hides any open popup without
		// animation and makes the input visible, including after onMomentLoaded hid it. The hint
		// reads "Reply <name>:" only for REPLY targets, and updateCommentPosition refreshes the
		// row geometry before the keyboard opens.
		commentConfig = config;
		
		if (commentView.isPopupShowing())
			commentView.hidePopup(false);
		commentView.setVisibility(View.VISIBLE);
		updateCommentPosition(commentConfig);

		if (config != null && config.commentType == REPLY) {
			commentView.setHintText(String.format(LocaleController.getString("Reply %s:", R.string.ReplayWho), config.replyName));
		} else {
			commentView.setHintText(LocaleController.getString("Comment", R.string.Comment));
		}
		
		// VISIBLE opens the keyboard and panel and GONE closes the keyboard; any other value only
		// updates the target and hint.
		if (View.VISIBLE == visibility) {
			commentView.openKeyboard();
			commentView.showPanel();
		} else if (View.GONE == visibility) {
			commentView.closeKeyboard();
		}
		
	}
	
	
}
