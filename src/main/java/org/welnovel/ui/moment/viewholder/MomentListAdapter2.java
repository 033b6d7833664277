/*
 * Backs a RecyclerView that shows a moments timeline: row 0 is the current user's header with a
 * cover image, row 1 is an unread-messages row, the rows from 2 map to moments.get(position - 2),
 * and the last row is a footer. getItemViewType picks a view type from each moment's text type,
 * its ad flag and its first file's type, and onCreateViewHolder builds the matching holder. All
 * binding goes through the payloads overload of onBindViewHolder into bindItem. bindItem wires
 * click delegates for media playback, links, profile and message screens, and ad events. Likes and
 * dislikes are throttled through the static MomentsFragment.lastActionTime, and the owning
 * fragment pushes state in through the setters.
 */
package org.welnovel.ui.moment.viewholder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.e1_2;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;
import org.welnovel.app.R;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.BuildVars2;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.MediaController2;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.ad.AdDetailInfo;
import org.welnovel.messenger.ad.AdManager;
import org.welnovel.messenger.ad.AdManager.AdType;
import org.welnovel.messenger.browser.BrowserUtils;
import org.welnovel.messenger.config.AppConfig2;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ChatRequestCallback;
import org.welnovel.ui.GameWebView;
import org.welnovel.ui.MomentMediaViewer;
import org.welnovel.ui.ActionBar.ActionBarMenu;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.miniProgram.MiniProgramApi;
import org.welnovel.ui.miniProgram.MiniProgramObject;
import org.welnovel.ui.miniProgram.MiniProgramUtils;
import org.welnovel.ui.moment.view.AudioPlayView_V2;
import org.welnovel.ui.moment.cells.MomentHeaderCell;
import org.welnovel.ui.moment.cells.MomentItemView;
import org.welnovel.ui.moment.cells.UnreadMessagesView;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;
import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.model.CommentConfig;
import org.welnovel.ui.moment.ui.DefaultErrorCallback;
import org.welnovel.ui.moment.ui.MomentMessageListFragment;
import org.welnovel.ui.moment.ui.MomentsFragment;
import org.welnovel.ui.moment.ui.PersonAlbumActivity;
import org.welnovel.ui.ptactivities.InnerBrowseActivity;
import report.AdEvent;

/**
 * Row layout for n moments is header, unread row, n moment rows, then footer, so there are n + 3
 * rows. With 5 moments there are 8 rows and the footer sits at position 7. With no moments there
 * are 3 rows, and position 2 becomes the empty-state row instead of a footer.
 */
public class MomentListAdapter2 extends RecyclerView.Adapter {

	/**
	 * Public so callers can assign it; within this class only dismissPopup reads it.
	 */
	public PopupWindow popupWindow;
	/**
	 * Set by casting the BaseFragment passed to the constructor, so any other fragment type throws
	 * ClassCastException there.
	 */
	MomentsFragment fragment;

	/**
	 * The adapter's own list. The constructor and setMoments fill it with addAll, so later changes
	 * to the caller's list do not show up here until setMoments is called again.
	 */
	private ArrayList<MomentDM> moments = new ArrayList<>();
	private String url;
	MomentActionListener listener;
	Context context;

	/**
	 * Both are set together in setCount and read when the unread-messages row is bound.
	 */
	private boolean hasItems;
	private int momentCount;
	/**
	 * Created lazily by createFooterView. The footer container is built once and the same instance
	 * serves setFooter and every footer view holder.
	 */
	private TextView footerText;
	private View footerContainer;
	public static final int PAGE_SIZE = 8;

	long lastId = 0;
	/**
	 * Captured once from UserConfig.selectedAccount when the adapter is built, so every controller
	 * lookup below uses that account even after the selection changes.
	 */
	int currentAccount = UserConfig.selectedAccount;


	/**
	 * Menu entries with ids 1 (like) and 3 (comment). Their labels are resolved through
	 * LocaleController once, at construction time.
	 */
	MomentHelper.MenuItem2[] likeMenuItems = new MomentHelper.MenuItem2[]{
			new MomentHelper.MenuItem2(1, LocaleController.getString("momentLike", R.string.momentLike)),//点赞
			new MomentHelper.MenuItem2(3, LocaleController.getString("comment", R.string.comment))};
	/**
	 * Entries for an already-liked moment: id 2 cancels the like and id 3 comments.
	 */
	MomentHelper.MenuItem2[] unlikeMenuItems = new MomentHelper.MenuItem2[]{
			new MomentHelper.MenuItem2(2, LocaleController.getString("Cancel", R.string.Cancel)),//取消点赞
			new MomentHelper.MenuItem2(3, LocaleController.getString("comment", R.string.comment))};

	/**
	 * A null or empty list leaves the internal list empty. avatarUrl becomes the header cover
	 * until setUrl replaces it.
	 */
	public MomentListAdapter2(Context context, ArrayList<MomentDM> moments, BaseFragment fragment, String avatarUrl) {
		this.context = context;
		this.fragment = (MomentsFragment) fragment;
		url = avatarUrl;
		if (moments != null && moments.size() > 0) {
			this.moments.clear();
			this.moments.addAll(moments);
		}
	}

	/**
	 * Navigation always goes through the owning MomentsFragment.
	 */
	final void presentFragment(BaseFragment fragment) {
		this.fragment.presentFragment(fragment);
	}

	/**
	 * Ignores the call when less than 500 ms have passed since the last action. The timestamp is
	 * static and shared with processLike, so a like followed by a dislike within 500 ms drops the
	 * dislike. When undo is set, the user's own downvote is taken from the moment. If there is
	 * none, nothing happens; otherwise the cell is refreshed first and then retryTask is sent with
	 * task type 3. A new downvote is published as comment type 2. Its first callback updates the
	 * moment and the cell, while the second updates only the moment.
	 */
	final void processDislike(MomentDM moment, boolean undo, MomentItemView circleCell) {
		if (System.currentTimeMillis() - MomentsFragment.lastActionTime < 500) {
			return;
		} else {
			MomentsFragment.lastActionTime = System.currentTimeMillis();
		}
		if (undo) {//取消点踩
			CommentDM cc = MomentsProtoController.Companion.getInstance2(currentAccount).takeOwnDeleteComment(moment);
			if (cc != null) {
				if (BuildVars2.DEBUG) {
					FileLog.debug("processDislike cancledown ");
				}
				circleCell.onDownvoteChanged(true);
				MomentsProtoController.Companion.getInstance2(currentAccount).retryTask(cc.getMid(), cc.getAid(), cc.getMUid(), 3, cc.getTaskId(), new Function0<Unit>() {
					@Override
					public Unit invoke() {
						return null;
					}
				}, new DefaultErrorCallback());
			}
		} else {
			MomentsProtoController.Companion.getInstance2(currentAccount).publishComment(moment, 2, new Function1<CommentDM, Unit>() {
				@Override
				public Unit invoke(CommentDM cc) {
					if (BuildVars2.DEBUG) {
						FileLog.debug("processDislike down 1");
					}
					MomentsProtoController.Companion.getInstance2(currentAccount).updateComment(moment, cc);
					circleCell.onDownvoteChanged(true);
					return null;
				}
			}, cc -> {
				if (BuildVars2.DEBUG) {
					FileLog.debug("processDislike down 2");
				}
				MomentsProtoController.Companion.getInstance2(currentAccount).updateComment(moment, cc);
				return null;
			}, new DefaultErrorCallback(), false);
		}
	}

	/**
	 * Follows the same 500 ms throttle and the same two paths as processDislike, using retryTask
	 * type 2 to undo and comment type 1 to publish. Here the cell's support list and vote counts
	 * are redrawn as well as its upvote state.
	 */
	final void processLike(MomentDM moment, boolean undo, MomentItemView circleCell) {
		if (System.currentTimeMillis() - MomentsFragment.lastActionTime < 500) {
			return;
		} else {
			MomentsFragment.lastActionTime = System.currentTimeMillis();
		}
		if (undo) {
			CommentDM cc = MomentsProtoController.Companion.getInstance2(currentAccount).takeOwnLikeComment(moment);
			if (cc != null) {
				// The cell is refreshed before the retry request is sent, so the UI changes at
				// once whatever the request's outcome.
				circleCell.onUpvoteChanged(true);
				circleCell.updateSupportList();
				circleCell.refreshVotes();
				MomentsProtoController.Companion.getInstance2(currentAccount).retryTask(cc.getMid(), cc.getAid(), cc.getMUid(), 2, cc.getTaskId(), new ChatRequestCallback(), new DefaultErrorCallback());
			}
		} else {
			MomentsProtoController.Companion.getInstance2(currentAccount).publishComment(moment, 1, cc -> {
				MomentsProtoController.Companion.getInstance2(currentAccount).applyComment(moment, cc);
				circleCell.onUpvoteChanged(true);
				circleCell.updateSupportList();
				circleCell.refreshVotes();
				return null;
			}, cc -> {
				if (BuildVars2.DEBUG) {
					FileLog.debug("processDislike like 2 ");
				}
				MomentsProtoController.Companion.getInstance2(currentAccount).applyComment(moment, cc);
				return null;
			}, new DefaultErrorCallback(), false);
		}
	}

	/**
	 * These static callbacks and the private ones further down all return null. Java code uses
	 * that null as Kotlin's Unit result, so each one acts as a no-op callback.
	 */
	public static Unit onErrorEmpty(Exception ex) {
		return null;
	}

	public static Unit emptyResult() {
		return null;
	}

	public static Unit onFailEmpty(Exception cause) {
		return null;
	}

	public static Unit onErrorSkipped(Exception ex) {
		return null;
	}

	public static Unit onExceptionEmpty(Exception cause) {
		return null;
	}

	/**
	 * Ad carousel rows also map to moments.get(i - 2). If the moment has no cycle ad list or no
	 * AdManager exists for the account, the method returns before setting a listener or binding.
	 * The main click reports event code 3 and posts MOMENT_AD_CLICK with both the moment and the
	 * clicked ad. Title, image and button clicks open the ad link.
	 */
	private void bindAdViewHolder(AdCycleViewHolder cycleViewHolder, int i) {
		final MomentDM dm = moments.get(i - 2);
		final List<AdDetailInfo> adDetailInfoList = dm.getAdCycleDetailInfo();
		final AdManager adManager = AdManager.INSTANCE.getInstance(currentAccount);
		if (adDetailInfoList == null || adManager == null) {
			return;
		}
		cycleViewHolder.setAdClickListener(new AdCycleViewHolder.AdClickListener() {
			@Override
			public void onAdClick(AdDetailInfo adDetailInfo) {
				NotificationCenter.getInstance(currentAccount).postNotification(NotificationCenter.MOMENT_AD_CLICK, dm, adDetailInfo);
				adManager.onAdClicked( ConnectionsManager.getInstance(currentAccount).getCurrentTime(),  AdType.MOMENT_AD,  adDetailInfo.getId());
				adManager.reportEvent(new AdEvent(adManager.getRequestId(),  adDetailInfo.getId(),  3, ConnectionsManager.getInstance(currentAccount).getCurrentTime(), AdEvent.Companion.getPlatform(), AdType.MOMENT_AD.ordinal()));
			}

			@Override
			public void onAdTitleClick(AdDetailInfo adDetailInfo) {
				openAdHref(adDetailInfo);
			}

			@Override
			public void onAdImageClick(AdDetailInfo adDetailInfo) {
				openAdHref(adDetailInfo);
			}

			@Override
			public void onAdButtonClick(AdDetailInfo adDetailInfo) {
				openAdHref(adDetailInfo);
			}
		});
		cycleViewHolder.bind(dm, i);
		// Reports event code 1 for each ad in the list on every bind, so scrolling a row back into
		// view reports it again.
		for (AdDetailInfo adDetailInfo : adDetailInfoList) {
			adManager.reportEvent(new AdEvent(adManager.getRequestId(),  adDetailInfo.getId(),  1, ConnectionsManager.getInstance(currentAccount).getCurrentTime(), AdEvent.Companion.getPlatform(), AdType.MOMENT_AD.ordinal()));
		}

	}

	/**
	 * Binds a single-ad moment into an ordinary MomentItemView. It hides the vote and comment
	 * views, shows the ad view and rounds the avatar with a radius of dp(50). As with the
	 * carousel, each bind reports event code 1, and a missing ad or AdManager makes it return
	 * before any of this.
	 */
	private void bindAdItem(MomentViewHolder viewHolder2, int i) {
		final MomentDM dm = moments.get(i - 2);
		final AdDetailInfo adDetailInfo = dm.getAdDetailInfo();
		final AdManager adManager = AdManager.INSTANCE.getInstance(currentAccount);
		if (adDetailInfo == null || adManager == null) {
			return;
		}
		final MomentItemView circleCell = (MomentItemView) viewHolder2.itemView;
		circleCell.hideInteractionViews();
		circleCell.getAdView().setVisibility(View.VISIBLE);
		circleCell.getAvatarView().setRoundRadius(AndroidUtilities.dp(50));
		viewHolder2.bind(dm);
		adManager.reportEvent(new AdEvent(adManager.getRequestId(),  adDetailInfo.getId(),  1, ConnectionsManager.getInstance(currentAccount).getCurrentTime(), AdEvent.Companion.getPlatform(), AdType.MOMENT_AD.ordinal()));
		// The ad view's own click reports the click, while taps on the cell, its content and its
		// avatar all go through openAdHref.
		circleCell.getAdView().setOnAdClick(() -> reportAdClick(dm, adManager, adDetailInfo));
		circleCell.setOnClickListener(view -> {
			onAdTitleClick(adDetailInfo, view);
		});
		circleCell.getContentView().setOnContentClickListener(view -> {
			onAdImageClick(adDetailInfo, view);
		});
		circleCell.getAvatarView().setOnClickListener(view -> {
			onAdButtonClick(adDetailInfo, view);
		});
	}

	/**
	 * Dispatches on the holder's view type. Positions 0 and 1 and the footer use no moment; every
	 * other type reads moments.get(position - 2).
	 */
	private void bindItem(final RecyclerView.ViewHolder viewHolder, int position) {
		if (viewHolder.getItemViewType() == 0) {
			MomentHeaderCell cell = (MomentHeaderCell) viewHolder.itemView;
			TLRPC.User user = MessagesController2.getInstance(currentAccount).getUser(UserConfig.getInstance(currentAccount).getClientUserId());
			cell.bindHead(user, "50_50");
			// Spaces are stripped from the display name, so a name like "Ann Lee" shows as
			// "AnnLee".
			cell.setTitle(MomentHelper.getInstance().getUserName(user).replace(" ", ""));
			cell.setCoverHeight(AndroidUtilities.dpScaled(340));
			// With a null url the cover is left as it was from any earlier bind.
			if (url != null) {
				cell.setCover(url);
			}

			cell.getHeadImage().setOnClickListener(view -> {
				openProfile(view);
			});

			cell.getCoverImage().setOnClickListener(v -> {
				onMoreClick(v);
			});
		} else if (viewHolder.getItemViewType() == 1) {
			UnreadMessagesView umView = (UnreadMessagesView) viewHolder.itemView;
			umView.setNewCount(momentCount);
			umView.setContainerVisible(hasItems);
			SharedPreferences preferences = AppConfig2.Companion.getInstance().getPrefs();
			// The uid comes from the "momentLastUid" preference and defaults to 0 when it was
			// never stored.
			int uid = preferences.getInt("momentLastUid", 0);

			umView.setUser(MessagesController2.getInstance(currentAccount).getUser(uid));
			umView.setDelegate(new UnreadMessagesView.UnreadMessagesDelegate() {
				@Override
				public void onClick4() {
					Bundle args = new Bundle();
					// Message list type 2 is the value this unread row uses.
					args.putInt("type", 2);
					presentFragment(new MomentMessageListFragment(args));
				}
			});
		} else if (viewHolder.getItemViewType() == -1) {//empty
			LinearLayout view = (LinearLayout) viewHolder.itemView;
			TextView textView = (TextView) view.findViewById(R.id.tv_empty);
			textView.setText(LocaleController.getString("momentemptytext", R.string.momentemptytext));
			// emptyHidden starts as true, so the empty-state text stays GONE until
			// setEmptyHidden(false) is called.
			if (emptyHidden) {
				view.setVisibility(View.GONE);
			} else {
				view.setVisibility(View.VISIBLE);
			}
		} else if (viewHolder.getItemViewType() == -2) {//footer
			// INVISIBLE rather than GONE, so the footer keeps its 50 dp height.
			viewHolder.itemView.setVisibility(moments.size() > 0 ? View.VISIBLE : View.INVISIBLE);
		} else if (viewHolder.getItemViewType() == 8) {
			bindAdViewHolder((AdCycleViewHolder) viewHolder, position);
		} else {
			// View types 2 to 7 all land here. This relies on every holder that onCreateViewHolder
			// makes for them being a MomentViewHolder; otherwise the cast throws.
			MomentViewHolder viewHolder2 = (MomentViewHolder) viewHolder;
			final MomentItemView circleCell = (MomentItemView) viewHolder2.itemView;
			final MomentDM moment = moments.get(position - 2);
			viewHolder2.bind(moment);

			viewHolder2.setActionListener(new MomentViewHolder.MomentActionListener() {
				@Override
				public void onImagesClicked(ArrayList<BackupImageView> imageViews, ArrayList<MomentFileDM> mediaUrls, int index) {
					if (listener != null) {
						listener.onImagesClicked(imageViews, mediaUrls, index);
					}
				}

				@Override
				public void onFileClick(File file) {
					MomentHelper.getInstance().saveOrDownloadFile(context, fragment, file);
				}

				@Override
				public void onVideoClick(boolean downloaded, MomentFileDM fileDM, BackupImageView imageView) {
					// Any playing audio is stopped before the video viewer opens.
					MediaController2.getInstance().stopAudio();
					showMediaViewer(downloaded, fileDM, imageView);
				}

				@Override
				public void onAudioClick(boolean isSended, MomentFileDM mediaFileDM, AudioPlayView_V2 playView, int position, boolean isNext) {
					// When a sent file is already on disk and is the current, unpaused track,
					// isNext only turns autoplay on; otherwise the track is resumed. Any other
					// file starts playing, with autoplay set to isNext. A sent file that is not on
					// disk is downloaded first and played from the success callback, while
					// download errors and progress are ignored.
					if (isSended) {
						File file = mediaFileDM.getFileIfExist();
						if (file != null) {
							if (BuildVars2.DEBUG) {
								FileLog.debug("play audio : ");
							}
							File old = MediaController2.getInstance().getCurrentAudioFile();
							boolean c = MediaController2.getInstance().isAudioPaused();
							if (old != null && old.getAbsolutePath().equals(file.getAbsolutePath()) && !c) {
								if (isNext) {
									MediaController2.getInstance().setAutoPlay(true);
								} else {
									MediaController2.getInstance().resumeAudio(file);
								}
								return;
							}
							MediaController2.getInstance().playAudio(currentAccount, file, playView, position);
							MediaController2.getInstance().setAutoPlay(isNext);
						} else {
							if (BuildVars2.DEBUG) {
								FileLog.debug("load audio : ");
							}
							MomentsProtoController.Companion.getInstance2(currentAccount).downloadFile(mediaFileDM,
									new Function1<File, Unit>() {
										@Override
										public Unit invoke(File file) {
											MediaController2.getInstance().playAudio(currentAccount, file, playView, position);
											MediaController2.getInstance().setAutoPlay(isNext);
											return null;
										}
									}, new Function1<Throwable, Unit>() {
										@Override
										public Unit invoke(Throwable throwable) {
											return null;
										}
									}, new Function1<Float, Unit>() {
										@Override
										public Unit invoke(Float progress) {
											return null;
										}
									}, 1);
						}

					} else {
						// Unsent audio is read from the local path in getFileName. If that file
						// does not exist, nothing happens.
						File file = new File(mediaFileDM.getFileName());
						if (file.exists()) {
							File old = MediaController2.getInstance().getCurrentAudioFile();
							boolean c = MediaController2.getInstance().isAudioPaused();
							if (old != null && old.getAbsolutePath().equals(file.getAbsolutePath()) && !c) {
								MediaController2.getInstance().resumeAudio(file);
								return;
							}
							MediaController2.getInstance().playAudio(currentAccount, file, playView, position);
						}
					}
				}

				@Override
				public void onUrlClick(boolean isGame, final String url, String messageText) {
					if (isGame) {//小游戏
						UserConfig userConfig = UserConfig.getInstance(currentAccount);
						TLRPC.User user = userConfig.getCurrentUser();
						// The mini-program handler always gets the first chance, with source code
						// 4. When it declines on a phone whose device the share helper supports,
						// the game opens in a GameWebView. On tablets or unsupported devices the
						// score share flow runs instead.
						if (!AndroidUtilities.isTablet() && GameWebView.shareHelper.isSupportedDevice()) {
							boolean result = MiniProgramUtils.handleMiniProgramUrl(fragment.getParentActivity(), url, 4);
							if (!result) {
								String userName = "";
								if (user != null) {
									userName = TextUtils.isEmpty(user.username) ? "" : user.username;
								}
								fragment.presentFragment(new GameWebView(url, userName, messageText, messageText, null));
							}
						} else {
							boolean result = MiniProgramUtils.handleMiniProgramUrl(fragment.getParentActivity(), url, 4);
							if (!result) {
								String userName = "";
								if (user != null) {
									userName = user.username == null ? "" : user.username;
								}
								GameWebView.shareHelper.shareScore(UserConfig.selectedAccount, url, null, fragment.getParentActivity(), messageText, userName);
							}
						}
					} else {
						Bundle bundle = new Bundle();
						if (!url.startsWith("http://") && !url.startsWith("ftp://") && !url.startsWith("https://")) {
							String url1 = "http://" + url;
							bundle.putString("url", url1);
						} else {
							bundle.putString("url", url);
						}
						fragment.presentFragment(new InnerBrowseActivity(bundle));
					}
				}
			});
			// The moment's long uid is narrowed to int for the user lookup.
			circleCell.bind(moment, MessagesController2.getInstance(currentAccount).getUser((int) moment.getUid()));
			// Called here with false, whereas the like and dislike paths call these with true
			// after a change.
			circleCell.onUpvoteChanged(false);
			circleCell.onDownvoteChanged(false);

			// A new delegate is made on each bind, so it always holds this row's moment, cell and
			// position.
			circleCell.setDelegate(new CellActionListener(this, moment, circleCell, position));
		}
	}


	private static Unit onErrorNull(Exception ex) {
		return null;
	}

	private static Unit nullResult() {
		return null;
	}

	private static Unit onFailNull(Exception cause) {
		return null;
	}

	private static Unit onErrorIgnored(Exception ex) {
		return null;
	}

	private static Unit onExceptionNull(Exception cause) {
		return null;
	}

	/**
	 * Acts only when the ad has an id and a non-empty href. It first reports a mini-program launch
	 * if the href is one, then opens the href in the browser, and then reports event code 2.
	 */
	private void openAdHref(AdDetailInfo adDetailInfo) {
		AdManager adManager = AdManager.INSTANCE.getInstance(currentAccount);
		if (adDetailInfo.getId() != null && adDetailInfo.getHref() != null && !adDetailInfo.getHref().isEmpty()) {
			openMiniProgram(adDetailInfo.getHref());
			BrowserUtils.openInBrowser(context, adDetailInfo.getHref());
			adManager.reportEvent(new AdEvent(adManager.getRequestId(),  adDetailInfo.getId(),  2, ConnectionsManager.getInstance(currentAccount).getCurrentTime(), AdEvent.Companion.getPlatform(), AdType.MOMENT_AD.ordinal()));
		}
	}

	/**
	 * Replaces the footerText field on each call, so the field always points at the TextView
	 * inside the newest footer container. The text fills the layout, centered and light gray.
	 */
	private View createFooterView(Context context) {
		ViewGroup footerLayout = e1_2.a(context, LinearLayout.VERTICAL);
		footerText = new TextView(context);
		footerText.setId(R.id.momentfootertext);
		footerText.setTextColor(Color.LTGRAY);
		footerText.setGravity(Gravity.CENTER);
		footerLayout.addView(footerText, LayoutHelper.createFrame(-1, -1, Gravity.CENTER));
		return footerLayout;
	}

	private boolean emptyHidden = true;

	public void setEmptyHidden(boolean emptyHidden) {
		this.emptyHidden = emptyHidden;
	}

	/**
	 * Builds the footer on first use, so its text can be set before the footer row has ever been
	 * created. The TextView is updated directly, without notifying the adapter.
	 */
	public void setFooter(String footer) {
		if (footerContainer == null) {
			footerContainer = createFooterView(context);
		}
		footerText.setText(footer);
	}

	/**
	 * Takes effect the next time the header row is bound.
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * For example, a count of 3 stores 3 and sets hasItems to true, while 0 hides the unread
	 * container on the next bind.
	 */
	public void setCount(int count) {
		momentCount = count;
		hasItems = count > 0;
	}

	public void setListener(MomentActionListener listener) {
		this.listener = listener;
	}

	/**
	 * A null or empty list leaves the current moments in place. Nothing is notified, so the caller
	 * must refresh the adapter afterwards.
	 */
	public void setMoments(ArrayList<MomentDM> moments) {
		if (moments != null && moments.size() > 0) {
			this.moments.clear();
			this.moments.addAll(moments);
		}
	}

	// header row, unread-messages row and footer row around the moments
	@Override
	public int getItemCount() {
		// With 0 moments this returns 3: header, unread row and the empty-state row.
		return moments.size() + 3;
	}


	@Override
	public long getItemId(int i) {
		// Ids are offset like the list index, so the header is -2, the unread row is -1, moments
		// run from 0, and the footer equals moments.size().
		return i - 2;
	}

	@Override
	public int getItemViewType(int position) {
		// Text types 6 and 7 are checked before the ad flag, and ads (type 8) before the files.
		// Only the first file decides the rest. File type 1 gives view type 2 when flags equal
		// exactly 8, and 3 otherwise; file type 2 gives 4 and file type 3 gives 5. A moment with
		// no files gives 2, and any other first-file type falls through to -1. For example, flags
		// 8 with an image-type first file give 2.
		if (position == 0) {
			return 0;
		} else if (position == 1) {
			return 1;
		} else {

			// With an empty list, position 2 is the only row past the unread row, and it gets the
			// empty-state type rather than the footer.
			if (moments.size() == 0) {
				return -1;
			} else if (position == getItemCount() - 1) {
				return -2;
			}
			if (moments.get(position - 2).getTextTp() == 6) {
				return 6;
			} else if (moments.get(position - 2).getTextTp() == 7) {
				return 7;
			}
			MomentDM moment = moments.get(position - 2);
			if (moment.isAd()){
				return 8;
			}
			List<MomentFileDM> mediaUrls = moment.getFiles();
			int size = mediaUrls.size();
			if (size > 0) {
				if (mediaUrls.get(0).getType() == 1) {
					if (moment.getFlags() == 8) {
						return 2;
					} else {
						return 3;
					}
				} else if (mediaUrls.get(0).getType() == 2) {
					return 4;
				} else if (mediaUrls.get(0).getType() == 3) {
					return 5;
				}

			} else {
				return 2;
			}
		}

		return -1;
	}

	/**
	 * Does nothing when there is no popup or it is not showing.
	 */
	public void dismissPopup() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	public int getMomentCount() {
		return momentCount;
	}

	// binding is done in the payloads overload
	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		
	}

	
	/**
	 * Header, unread, footer and empty rows all share the plain HeaderViewHolder. Types 6 and 7
	 * share a UrlViewHolder whose MomentItemView is built with true instead of false. Unknown
	 * types fall to default and return null.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		RecyclerView.ViewHolder viewHolder = null;
		switch (i) {
			case 0:
				MomentHeaderCell headerCell = new MomentHeaderCell(context, null, null, null);
				viewHolder = new HeaderViewHolder(headerCell);
				break;
			case 1:
				UnreadMessagesView umView = new UnreadMessagesView(context);
				umView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				viewHolder = new HeaderViewHolder(umView);
				break;
			case 6:
			case 7:
				MomentItemView momentItemView5 = new MomentItemView(context, true, 0);
				momentItemView5.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				viewHolder = new UrlViewHolder(momentItemView5);
				break;
			case 2:
				MomentItemView momentItemView = new MomentItemView(context, false, 0);
				momentItemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				viewHolder = new MomentTextViewHolder(momentItemView);
				break;
			case 3:
				MomentItemView momentItemView2 = new MomentItemView(context, false, 0);
				momentItemView2.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				viewHolder = new ImageViewHolder(momentItemView2);
				break;
			case 4:
				MomentItemView momentItemView3 = new MomentItemView(context, false, 0);
				momentItemView3.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				viewHolder = new MomentVideoViewHolder(momentItemView3);
				break;
			case 5:
				MomentItemView momentItemView4 = new MomentItemView(context, false, 0);
				momentItemView4.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
				viewHolder = new AudioMomentViewHolder(momentItemView4);
				break;
			case -2:
				// Every footer holder wraps the same footerContainer instance, which is given a
				// height of dp(50).
				if (footerContainer == null) {
					footerContainer = createFooterView(context);
				}
				View footerView = footerContainer;
				footerView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(50)));
				return new HeaderViewHolder(footerView);
			case -1://empty
				View view = LayoutInflater.from(context).inflate(R.layout.layout_moment_empty, viewGroup, false);
				viewHolder = new HeaderViewHolder(view);
				break;
			case 8:
				View adView = LayoutInflater.from(context).inflate(R.layout.layout_moment_ad_cycle, viewGroup, false);
				viewHolder = new AdCycleViewHolder(context, adView, fragment);
				break;
			default:
				break;
		}
		return viewHolder;
	}

	/**
	 * Ad carousel holders get their own recycle() call after the base class runs.
	 */
	@Override
	public void onViewRecycled(@NonNull @NotNull RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);
		if (holder instanceof AdCycleViewHolder){
			((AdCycleViewHolder) holder).recycle();
		}
	}

	/**
	 * The title, image and button handlers all do the same thing; the view argument is not read.
	 */
	private void onAdTitleClick(final AdDetailInfo adDetailInfo, View v) {
		openAdHref(adDetailInfo);
	}

	private void onAdImageClick(final AdDetailInfo adDetailInfo, View v) {
		openAdHref(adDetailInfo);
	}

	private void onAdButtonClick(final AdDetailInfo adDetailInfo, View v) {
		openAdHref(adDetailInfo);
	}

	/**
	 * Unlike the carousel path, this posts MOMENT_AD_CLICK with only the moment. It returns null
	 * so it can serve as a Kotlin callback returning Unit.
	 */
	private Unit reportAdClick(final MomentDM moment, final AdManager adManager, final AdDetailInfo adDetailInfo) {
		NotificationCenter.getInstance(currentAccount).postNotification(NotificationCenter.MOMENT_AD_CLICK, moment);
		adManager.onAdClicked( ConnectionsManager.getInstance(currentAccount).getCurrentTime(),  AdType.MOMENT_AD,  adDetailInfo.getId());
		adManager.reportEvent(new AdEvent(adManager.getRequestId(),  adDetailInfo.getId(),  3, ConnectionsManager.getInstance(currentAccount).getCurrentTime(), AdEvent.Companion.getPlatform(), AdType.MOMENT_AD.ordinal()));
		return null;
	}

	/**
	 * Always opens the album of the signed-in user, whatever the view that was tapped.
	 */
	private void openProfile(View view) {
		Bundle args = new Bundle();
		args.putInt("uid", UserConfig.getInstance(currentAccount).getClientUserId());
		presentFragment(new PersonAlbumActivity(args));

	}

	private void onMoreClick(View v) {
		if (listener != null) {
			listener.onMoreClicked();
		}
	}

	/**
	 * Only reports a launch with source code 5 when the url parses as a mini program. Opening the
	 * link is left to the caller.
	 */
	private void openMiniProgram(String url) {
		if (url == null || url.equals("")) {
			return;
		}
		if (MiniProgramUtils.isMiniProgramUrl(url)) {
			MiniProgramObject miniProgramObject = MiniProgramUtils.parseMiniProgramUrl(url);
			if (miniProgramObject != null) {
				MiniProgramApi.reportAppLaunch(miniProgramObject.getAppId(), 5);
			}
		}
	}

	/**
	 * Opens a single-item viewer for the file with saving and sharing turned on. Before opening,
	 * it hides the viewer's current holder view and closes its menu.
	 */
	private void showMediaViewer(boolean isSlient, final MomentFileDM file, BackupImageView imageView) {
		ArrayList<MomentFileDM> arr = new ArrayList<>();
		arr.add(file);

		MomentMediaViewer.getInstance().setSaveEnabled(true);
		MomentMediaViewer.getInstance().setShareEnabled(true);

		MomentMediaViewer.getInstance().setSilent(isSlient);
		MomentMediaViewer.getInstance().setParentActivity(fragment.getParentActivity());

		View current = MomentMediaViewer.getInstance().getCurrentHolder().getView();
		if (current != null) {
			current.setVisibility(View.GONE);
		}
		ActionBarMenu menu = MomentMediaViewer.getInstance().getActionBarMenu();
		if(menu!=null){
			menu.close();
		}
		MomentMediaViewer.getInstance().openMedia(arr, 0, new MomentMediaViewer.MediaViewerListener() {
			@Override
			public MomentMediaViewer.ThumbInfo getThumbInfo(int index) {
				// The thumb's window position, radius, scale and bitmap come from the tapped image
				// view; the viewer uses them for its opening and closing transition.
				int[] coords = new int[2];
				imageView.getLocationInWindow(coords);
				MomentMediaViewer.ThumbInfo object = new MomentMediaViewer.ThumbInfo();
				object.left = coords[0];
				object.top = coords[1] - 0;
				object.parentView = imageView;
				object.imageReceiver = imageView.getImageReceiver();
				object.bitmap = object.imageReceiver.getBitmap();
				object.index = -1;
				int radius = imageView.getRoundRadius();
				object.radius = radius;
				object.scale = imageView.getScaleX();
				return object;
			}

			@Override
			public Bitmap getThumbBitmap(int index) {
				return imageView.getImageReceiver().getBitmap();
			}

			@Override
			public void onPageSelected(int currentUrl) {
				// Reports the same file for any page, since the viewer holds only that one file.
				if (listener != null) {
					listener.onMediaClick(file);
				}
			}
		});
	}

	/**
	 * Callbacks the hosting screen sets through setListener. Within this class only
	 * onImagesClicked, onMoreClicked and onMediaClick are called, and each call is skipped when no
	 * listener is set.
	 */
	public interface MomentActionListener {
		void onLikeClicked(int type);

		void onCommentClicked(int type);

		void onMoreClicked();

		void onMediaClick(MomentFileDM file);

		void onItemRemoved(int index);

		void onMomentAction(int type, CommentConfig option, long momentId);

		void onImagesClicked(final List<BackupImageView> backupImageViews, ArrayList<MomentFileDM> mediaUrls, int index);
	}

	/**
	 * A holder with no extra state, used for the rows that have no moment-specific holder.
	 */
	private class HeaderViewHolder extends RecyclerView.ViewHolder {
		public HeaderViewHolder(View itemView) {
			super(itemView);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List payloads) {
		bindItem(viewHolder, position);
	}
}
