/*
 * Shows one sticker set: a header with cover, title, count and add button, a four-column sticker
 * grid closed by a rounded footer row, and a preview overlay placed on the window's decor view.
 * onFragmentCreate resolves the covered set and set info from argument ids through the media data
 * controller. createView builds the views, then loadStickerSet fills stickerSetInfo from the cache
 * by name or id, or requests it and hands the reply to AddStickerSetRunnable on the UI thread.
 * stickersDidLoad notifications refresh the set info and the add buttons. Tapping a sticker opens
 * the preview, which can send it to the current dialog or to picked chats; the menu forwards or
 * shares an addstickers link.
 */
package org.welnovel.ui.sticker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.shadow.core.runtime.ShadowActivity;

import org.welnovel.messenger.R;

import java.util.ArrayList;

import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.MessageObject;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.SendMessagesHelper;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.StickerCell;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.components.dialog.LoadingDialog;
import org.welnovel.ui.ChatFragment;
import org.welnovel.ui.ChatActivity;
import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.myviews.RadialProgressButton;

public class StickerDetailFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

	/**
	 * Created in createView; the grid's span lookup reads view types from it, so it must exist
	 * before the grid lays out.
	 */
	StickerAdapter adapter;
	/**
	 * Source of the action bar title; taken from coveredSet.set, else from stickerSetInfo.set, or
	 * filled by a later stickersDidLoad if still null.
	 */
	private TLRPC.StickerSet2 stickerSet;
	/**
	 * Holds the documents shown in the grid; null until found in the cache or loaded, and install,
	 * forward and share return early while it is null.
	 */
	TLRPC.StickerSetInfo stickerSetInfo = null;
	LoadingView loadingView;
	/**
	 * Target chat from the "did" argument; 0, which is also what a missing argument gives, makes
	 * sendSticker open a chat picker instead.
	 */
	private long dialogId;
	/**
	 * Set by installStickerSet; while true and the pack is not installed yet, the header button
	 * shows its progress state.
	 */
	private boolean installing;

	private RecyclerView recyclerView;
	private GridLayoutManager layoutManager;
	/**
	 * Cover data for the header; its set's id or short name keys the lookup in loadStickerSet.
	 */
	private TLRPC.CoveredStickerSet coveredSet;
	private StickerSetHeaderView header;
	private LoadingDialog progressDialog;
	/**
	 * Lives on the window's decor view rather than the fragment layout, so it also covers the
	 * action bar and has to be detached in onFragmentDestroy.
	 */
	private StickerPreviewView previewView;

	/**
	 * The panel drawn in onDraw starts 55dp down, so the lower 30dp of the 85dp cover circle
	 * overlaps its top edge.
	 */
	private class StickerSetHeaderView extends LinearLayout{
		private final TextView titleView;
		private final Paint paint;
		private final BackupImageView imageView;
		private final TextView countView;
		private final RadialProgressButton addButton;

		public StickerSetHeaderView(@NonNull Context context) {
			super(context);
			// LinearLayout skips onDraw by default; without this the rounded panel behind the
			// texts would never be painted.
			setWillNotDraw(false);
			paint = new Paint();
			paint.setAntiAlias(true);
			setOrientation(LinearLayout.VERTICAL);
			setGravity(Gravity.CENTER_HORIZONTAL);

			imageView = new BackupImageView(context);
			// A 75dp image centered in an 85dp oval leaves a 5dp ring in the list background color
			// around the cover.
			FrameLayout.LayoutParams layoutParams = LayoutHelper.createFrameGravity(75, 75, Gravity.CENTER);
			FrameLayout frameLayout = new FrameLayout(context);
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			shape.setColor(Theme2.getColor("key_sticker_list_bg_color"));
			frameLayout.setBackground(shape);
			frameLayout.addView(imageView, layoutParams);
			LayoutParams params = LayoutHelper.createLinearMargins(85, 85, 0, 0, 0, 0);
			addView(frameLayout, params);

			titleView = new TextView(context);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			titleView.setEllipsize(TextUtils.TruncateAt.END);
			titleView.setTextColor(Theme2.getColor("key_global_general_text_color"));
			params = LayoutHelper.createLinearMargins(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10, 10, 10, 0);
			addView(titleView, params);

			countView = new TextView(context);
			countView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			countView.setTextColor(0xff787878);
			countView.setEllipsize(TextUtils.TruncateAt.END);
			params = LayoutHelper.createLinearMargins(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 10, 0, 10, 0);
			addView(countView, params);

			addButton = new RadialProgressButton(context);
			addButton.setTextColors(Theme2.getColor("key_sticker_addbtn_active_text_color"),Theme2.getColor("key_sticker_addbtn_unactive_text_color"));
			addButton.setBackgroundColors(Theme2.getColor("key_global_light_color"),Theme2.getColor("key_sticker_addbtn_unactive_bg_color"));
			addButton.setTexts(LocaleController.getString("Add",R.string.Add),LocaleController.getString("Added",R.string.Added));
			addButton.setProgressColor(Theme2.getColor("key_global_light_color"));
			addButton.setProgressBackgroundColor(Theme2.getColor("key_sticker_add_progress_bg_color"));
			addButton.setOnClickListener(this::onAddClick);
			params = LayoutHelper.createLinearMargins(57, 24, 0, 5, 0, 20);
			addView(addButton, params);
		}

		private void onAddClick(View v) {
			// The button is active only in the not-installed, not-installing state set by
			// updateButtonState, so taps while installed or installing do nothing.
			if(addButton.isActive()){
				installStickerSet();
			}
		}

		public void updateInfo(){

			// This local shadows the field; it decides only the title and whether
			// updateButtonState runs, while updateButtonState reads the field.
			TLRPC.StickerSet2 stickerSet = null;
			if (coveredSet != null) {
				// An animated cover plays only when animated stickers are enabled in AppConfig;
				// otherwise its webp thumbnail is shown.
				if (MessageObject.isAnimatedSticker(coveredSet.cover)) {
					if(AppConfig.instance.isAnimatedStickerEnabled())
						imageView.setAnimatedSticker(coveredSet.cover, null, MessageObject.getDocumentThumb(coveredSet.cover), coveredSet.cover.size);
					else
						imageView.setImage(coveredSet.cover.thumb.location, null, "webp", null);
				} else if (coveredSet.cover != null && coveredSet.cover.thumb != null && coveredSet.cover.thumb.location != null) {
					imageView.setImage(coveredSet.cover.thumb.location, null, "webp", null);
				} else if (!coveredSet.covers.isEmpty()) {
					imageView.setImage(coveredSet.covers.get(0).thumb.location, null, "webp", null);
				}
				stickerSet = coveredSet.set;
			} else if (stickerSetInfo != null) {
				// Without a covered set, the first document of the set serves as the cover image.
				if (stickerSetInfo.documents != null && stickerSetInfo.documents.size() > 0) {
					TLRPC.Document document = stickerSetInfo.documents.get(0);
					if (MessageObject.isAnimatedSticker(document)) {
						if (AppConfig.instance.isAnimatedStickerEnabled())
							imageView.setAnimatedSticker(document, null, MessageObject.getDocumentThumb(document), document.size);
						else
							imageView.setImage(document.thumb.location, null, "webp", null);
					} else if (document.thumb != null) {
						imageView.setImage(document.thumb.location, null, "webp", null);
					}
				}
				stickerSet = stickerSetInfo.set;
			}
			if (stickerSet != null) {
				if (stickerSet.title != null) {
					titleView.setText(stickerSet.title);
				} else if (stickerSet.short_name != null) {
					titleView.setText(stickerSet.short_name);
				}

				updateButtonState();
			}

			// The count comes only from stickerSetInfo, so with a covered set alone it stays empty
			// until adapter.update writes it.
			if (stickerSetInfo != null && stickerSetInfo.documents != null) {
				countView.setText(LocaleController.formatPluralString("Stickers", stickerSetInfo.documents.size()));
			}
		}

		public void updateButtonState() {

			// Installed is checked first, so a finished install shows the inactive state even if
			// installing is still true.
			if (stickerSet != null && getMediaDataController().isStickerPackInstalled(stickerSet.id)) {
				addButton.setState(0, false);
				addButton.setActive(false);
			} else if (installing) {
				addButton.setState(1, false);
				addButton.setActive(false);
				// A fixed half-filled ring is shown, not real download progress.
				addButton.setProgress(0.5F);
			} else {
				addButton.setState(0, false);
				addButton.setActive(true);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			// The path runs from the bottom corners up to 61dp, with 12dp-wide corner arcs meeting
			// the top edge at 55dp; it is drawn before super so the children appear above it.
			paint.setColor(Theme2.getColor("key_sticker_list_bg_color"));
			Path path = new Path();
			path.moveTo(0,getMeasuredHeight());
			path.lineTo(getMeasuredWidth(),getMeasuredHeight());
			path.lineTo(getMeasuredWidth(),AndroidUtilities.dp(61));
			path.arcTo(new RectF(getMeasuredWidth() - AndroidUtilities.dp(12),AndroidUtilities.dp(55),getMeasuredWidth(),AndroidUtilities.dp(55 + 12)),0,-90);
			path.lineTo(AndroidUtilities.dp(6),AndroidUtilities.dp(55));
			path.arcTo(new RectF(0,AndroidUtilities.dp(55),AndroidUtilities.dp(12),AndroidUtilities.dp(55 + 12)),-90,-90);
			path.lineTo(0,getMeasuredHeight());
			canvas.drawPath(path,paint);
			super.onDraw(canvas);
		}
	}

	class StickerAdapter extends RecyclerView.Adapter {

		/**
		 * Sticker documents in grid order; the adapter always reports one extra row after them for
		 * the footer.
		 */
		private ArrayList<TLRPC.Document> items = new ArrayList<>();

		private StickerAdapter() {}

		private void onItemClick(View v) {
			showPreview(((StickerCell)v).getSticker());
		}

		@Override
		public int getItemCount() {
			// Ten stickers give 11 rows, the last being the footer; an empty list gives 0 rows and
			// no footer.
			return items == null || items.isEmpty() ? 0 : items.size() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			// The last row is type 2, the footer, which the span lookup stretches over all four
			// columns; every other row is a single-column sticker.
			return position == getItemCount() - 1 ? 2 : 1;
		}

		@Override
		public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
			try {
				int itemViewType = getItemViewType(position);
				if (itemViewType == 1) {
					// A position outside items is skipped instead of throwing.
					if (position < 0 || position >= items.size()) {
						return;
					}
					((StickerCell)holder.itemView).setSticker(items.get(position),false);
				}
			} catch (Exception e) {
				// Any failure in binding a sticker is logged so one bad document leaves only its
				// cell empty.
				FileLog.error("StickerDetail", e);
			}
		}

		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
			ViewGroup.MarginLayoutParams params;
			View view;
			if (viewType == 2) {
				// rounded footer closing the sticker grid
				view = new View(parent.getContext()) {

					private Paint paint = new Paint();

					{
						paint.setAntiAlias(true);
					}

					@Override
					protected void onDraw(Canvas canvas) {
						paint.setColor(Theme2.getColor("key_sticker_window_bg_color"));
						Path path = new Path();
						path.moveTo(0,AndroidUtilities.dp(14));
						path.arcTo(new RectF(0,AndroidUtilities.dp(8),AndroidUtilities.dp(12),AndroidUtilities.dp(20)),-180,-90);
						path.lineTo(getMeasuredWidth() - AndroidUtilities.dp(6),AndroidUtilities.dp(20));
						path.arcTo(new RectF(getMeasuredWidth() - AndroidUtilities.dp(12),AndroidUtilities.dp(8),getMeasuredWidth(),AndroidUtilities.dp(20)),-270,-90);
						path.lineTo(getMeasuredWidth(),getMeasuredHeight());
						path.lineTo(0,getMeasuredHeight());
						path.lineTo(0,AndroidUtilities.dp(14));
						canvas.drawPath(path,paint);
					}
				};
				// Fixed 30dp height; the curves use only the top 20dp.
				params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AndroidUtilities.dp(30));
			} else{
				view = new StickerCell(parent.getContext());
				// The cell's sticker goes to the preview overlay.
				view.setOnClickListener(this::onItemClick);
				params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
			}

			view.setLayoutParams(params);

			return new RecyclerView.ViewHolder(view) {
			};
		}

		public void update() {
			// With no set info the grid is emptied and its footer disappears.
			ArrayList<TLRPC.Document> documents = (stickerSetInfo != null ? stickerSetInfo.documents : new ArrayList<TLRPC.Document>());
			int oldCount = getItemCount();
			this.items.clear();
			// All old rows, footer included, are removed before the new ones are inserted; going
			// from 10 to 12 stickers removes rows 0 to 10 and inserts rows 0 to 12.
			notifyItemRangeRemoved(0, oldCount);
			this.items.addAll(documents);
			notifyItemRangeInserted(0, getItemCount());

			if (header != null) {
				// Also covers the covered-set case, where updateInfo leaves the count blank.
				header.countView.setText(LocaleController.formatPluralString("Stickers", this.items.size()));
			}
		}
	}

	/**
	 * A full-screen translucent scrim with a 270dp card in the middle; it fades in with show and
	 * fades out with hide.
	 */
	private class StickerPreviewView extends FrameLayout {

		private ObjectAnimator animator;
		private BackupImageView imageView;
		private ImageView closeButton;
		private View divider;
		private TextView addToStickerButton;
		private TextView sendButton;

		private TLRPC.Document document;

		public StickerPreviewView(@NonNull Context context) {
			super(context);
			setBackgroundColor(0x72323232);
			// Starts transparent so show can fade it in.
			setAlpha(0);

			GradientDrawable drawable = new GradientDrawable();
			drawable.setCornerRadius(Theme2.applyDrawableColor("key_sticker_list_bg_color",drawable,10));
			FrameLayout layout = new FrameLayout(context);
			// Keeps taps on the card from reaching the scrim, whose click listener hides the
			// preview.
			layout.setClickable(true);
			layout.setBackground(drawable);
			LayoutParams params = LayoutHelper.createFrameGravity(270, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
			addView(layout, params);

			imageView = new BackupImageView(context);
			// The 80dp image with 44dp above and below puts the horizontal divider at 168dp and
			// the 44dp button row at 169dp.
			params = LayoutHelper.createFrameMargins(80, 80, Gravity.CENTER_HORIZONTAL | Gravity.TOP,
					0, 44, 0, 44);
			imageView.setSize(AndroidUtilities.dp(80), AndroidUtilities.dp(80));
			imageView.setPreviewMode(true);
			layout.addView(imageView, params);

			// This local is the horizontal line above the buttons; the field assigned below is the
			// vertical line between them, which updateAddButton toggles.
			View divider = new View(context);
			divider.setBackgroundColor(Theme2.getColor("key_sticker_preview_divider"));
			params = LayoutHelper.createFrameMargins(LayoutParams.MATCH_PARENT, 1, Gravity.TOP,
					0, 168, 0, 0);
			layout.addView(divider, params);

			LinearLayout bottomLayout = new LinearLayout(context);
			bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
			params = LayoutHelper.createFrameMargins(LayoutParams.MATCH_PARENT, 44, Gravity.TOP,
					0, 169, 0, 0);
			layout.addView(bottomLayout, params);

			addToStickerButton = new TextView(context);
			addToStickerButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			addToStickerButton.setGravity(Gravity.CENTER);
			addToStickerButton.setBackground(Theme2.getSelectorDrawable(false));
			addToStickerButton.setTextColor(Theme2.getColor("key_global_general_text_color"));
			bottomLayout.addView(addToStickerButton, LayoutHelper.createLinearWeight(0, LayoutParams.MATCH_PARENT, 1));

			this.divider = new View(context);
			this.divider.setBackgroundColor(Theme2.getColor("key_sticker_preview_divider"));
			bottomLayout.addView(this.divider, LayoutHelper.createLinear(1, LayoutParams.MATCH_PARENT));

			sendButton = new TextView(context);
			sendButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			sendButton.setBackground(Theme2.getSelectorDrawable(false));
			sendButton.setGravity(Gravity.CENTER);
			sendButton.setTextColor(Theme2.getColor("key_global_general_text_color"));
			sendButton.setText(LocaleController.getString("Send", R.string.Send));
			bottomLayout.addView(sendButton, LayoutHelper.createLinearWeight(0, LayoutParams.MATCH_PARENT, 1));

			closeButton = new ImageView(context);
			closeButton.setImageResource(R.drawable.ic_close_white);
			closeButton.setColorFilter(Theme2.getColor("key_sticker_preview_close_btn_color"));
			params = LayoutHelper.createFrameMargins(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP, 7, 7, 0, 0);
			layout.addView(closeButton, params);

			// Any tap on the scrim outside the card closes the preview.
			setOnClickListener(this::onDividerClick);
			closeButton.setOnClickListener(this::onCloseClick);
			sendButton.setOnClickListener(this::onSendClick);
			// Sets the initial visibility of the add button, before any document is shown.
			updateAddButton();
		}

		private void onDividerClick(View v) {
			hide();
		}

		private void onCloseClick(View view) {
			hide();
		}

		private void onSendClick(View view) {
			// The document stored by the last show call is sent.
			hide();
			sendSticker(document);
		}

		private void onAddToStickerClick(View view) {
			hide();
			installStickerSet();
		}

		public void hide() {
			// A running fade is cancelled first, so a fade-in and a fade-out never animate alpha
			// at the same time.
			if (animator != null && animator.isRunning()) {
				animator.cancel();
			}
			animator = ObjectAnimator.ofFloat(this, "alpha", 1.0F, 0.0F).setDuration(200);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// The view becomes GONE only when the fade-out ends, so it keeps counting as
					// showing during the 200ms fade.
					setVisibility(View.GONE);
				}
			});
			animator.start();
		}

		public boolean isShowing() {
			return getVisibility() == VISIBLE;
		}

		public void show(TLRPC.Document document) {
			// Kept for onSendClick.
			this.document = document;
			// Re-checked on every show, since the pack may have been installed since the overlay
			// was built.
			updateAddButton();

			TLRPC.FileLocation location = MessageObject.getDocumentThumb(document);
			if(AppConfig.instance.isAnimatedStickerEnabled())
				imageView.setAnimatedSticker(document,null, location,imageView.getMeasuredWidth());
			else
				imageView.setImage(document.thumb.location, null, "webp", null);

			setVisibility(VISIBLE);
			// Stops a fade-out still in progress before starting the fade-in.
			if (animator != null && animator.isRunning()) {
				animator.cancel();
			}
			animator = ObjectAnimator.ofFloat(this, "alpha", 0.0F,1.0F).setDuration(200);
			animator.start();
		}


		public void updateAddButton() {
			// Once the set is installed, the add button and its divider are hidden and the
			// weighted send button fills the whole row.
			if (stickerSetInfo != null && stickerSetInfo.set != null && getMediaDataController().isStickerPackInstalled(stickerSetInfo.set.id)) {
				addToStickerButton.setVisibility(GONE);
				divider.setVisibility(GONE);
			} else {
				addToStickerButton.setVisibility(VISIBLE);
				divider.setVisibility(VISIBLE);
				addToStickerButton.setText(LocaleController.getString("AddToSticker", R.string.AddToSticker));
				addToStickerButton.setBackground(Theme2.getSelectorDrawable(false));
				addToStickerButton.setOnClickListener(this::onAddToStickerClick);
			}
		}
	}


	@Override
	public boolean onBackPressed() {
		// Returning false consumes the back press, so only the overlay closes and the fragment
		// stays open.
		if (previewView != null && previewView.isShowing()) {
			previewView.hide();
			return false;
		}
		return super.onBackPressed();
	}

	@Override
	public boolean onFragmentCreate() {
		getNotificationCenter().addObserver(this, NotificationCenter.stickersDidLoad);
		Bundle bundle = getArguments();
		// A missing argument reads as 0, and each lookup can then return null; the screen copes
		// with both being null.
		long coveredId = bundle.getLong("coveredId");
		this.coveredSet = getMediaDataController().getCoveredStickerSet(coveredId);
		long stickerSetId = bundle.getLong("stickerSetId");
		this.stickerSetInfo = getMediaDataController().getStickerSetById(stickerSetId);
		this.dialogId = bundle.getLong("did");
		// The covered set's own set is preferred as the title source over the set info.
		if (this.coveredSet != null) {
			this.stickerSet = this.coveredSet.set;
		} else if (this.stickerSet == null && stickerSetInfo!=null){
			this.stickerSet = this.stickerSetInfo.set;
		}
		return true;
	}

	@Override
	public void onFragmentDestroy() {
		super.onFragmentDestroy();
		getNotificationCenter().removeObserver(this, NotificationCenter.stickersDidLoad);
		// The overlay was added to the activity's decor view, so it would stay on the window after
		// the fragment is gone unless removed here.
		if (previewView != null && previewView.getParent() != null) {
			((ViewGroup) previewView.getParent()).removeView(previewView);
		}
	}

	@Override
	public View createView(Context context) {
		actionBar.setBackButtonImage(R.drawable.ic_ab_back);
		actionBar.setBackButtonEnabled(true);

		if (stickerSet != null) {
			if(stickerSet.title != null){
				actionBar.setTitle(stickerSet.title);
			} else if (stickerSet.short_name != null) {
				actionBar.setTitle(stickerSet.short_name);
			}
		}

		// Menu ids 1 and 2 map to forward and share in the listener below; -1 is the back button.
		ActionBarMenuItem item = actionBar.createMenu().addItem(0, R.drawable.ic_ab_other);
		item.addSubItem(1, R.drawable.icon_sticker_more_transpond, LocaleController.getString("Forward", R.string.Forward), Theme2.getColor("key_global_light_color"));
		item.addSubItem(2, R.drawable.icon_sticker_more_share, LocaleController.getString("ShareFile", R.string.ShareFile), Theme2.getColor("key_global_light_color"));
		actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener(){
			@Override
			public void onItemClick(int i) {
				if (i == -1) {
					finishFragment();
				}else if(i == 1){
					forwardStickerSet();
				}else if(i == 2){
					shareStickerSet();
				}
			}
		});

		FrameLayout layout = new FrameLayout(context);
		layout.setBackgroundColor(Theme2.getColor("key_sticker_window_bg_color"));

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setClickable(true);
		layout.addView(linearLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

		header = new StickerSetHeaderView(context);
		linearLayout.addView(header,LayoutHelper.createLinearMargins(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,15,0,15,0));

		recyclerView = new RecyclerView(context);
		recyclerView.setWillNotDraw(false);
		// Four columns; the span lookup below gives each sticker one column and the footer all
		// four.
		layoutManager = new GridLayoutManager(context,4);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

			@Override
			public int getSpanSize(int position) {
				if (adapter.getItemViewType(position) == 1) {
					return 1;
				}
				return 4;
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		adapter = new StickerAdapter();
		recyclerView.setAdapter(adapter);
		recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		recyclerView.setBackgroundColor(Theme2.getColor("key_sticker_list_bg_color"));
		linearLayout.addView(recyclerView, LayoutHelper.createLinearGravity(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 15, 0, 15, 0));

		previewView = new StickerPreviewView(context);
		previewView.setVisibility(View.GONE);
		previewView.setAlpha(0);
		// Attached above the whole activity window, not inside fragmentView.
		ViewGroup group = (ViewGroup)getParentActivity().getWindow().getDecorView();
		group.addView(previewView,LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

		loadingView = new LoadingView(context);
		loadingView.setVisibility(View.GONE);
		layout.addView(loadingView,LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));
		// The spinner stays up until set info is known; loadStickerSet hides it if the cache
		// already has the set.
		if (stickerSetInfo == null) {
			loadingView.setVisibility(View.VISIBLE);
		}

		progressDialog = new LoadingDialog(context);

		fragmentView = layout;

		// Shows whatever is already cached before loadStickerSet may start a request.
		adapter.update();
		loadStickerSet();
		return fragmentView;
	}

	@Override
	public void didReceivedNotification(int id, int account, Object... args) {
		if (id == NotificationCenter.stickersDidLoad) {
			long setId = 0;
			if (args.length > 0) {
				int type = (Integer) args[0];
				// Only type 0 updates are handled; the set id comes from the set info, else from
				// the covered set, and stays 0 when neither has one.
				if (type == 0) {
					if (stickerSetInfo != null && stickerSetInfo.set != null) {
						setId = stickerSetInfo.set.id;
					} else if (coveredSet != null && coveredSet.set != null) {
						setId = coveredSet.set.id;
					}
					if (setId > 0) {
						// Fresh cache contents replace the set info; only the buttons and title
						// refresh here, the grid is not rebuilt.
						stickerSetInfo = getMediaDataController().getStickerSetById(setId);
						if (header != null) {
							header.updateButtonState();
						}
						if (previewView != null) {
							previewView.updateAddButton();
						}

						if (stickerSet == null) {
							stickerSet = stickerSetInfo.set;
							if (stickerSet != null) {
								if (stickerSet.title != null) {
									actionBar.setTitle(stickerSet.title);
								} else if (stickerSet.short_name != null) {
									actionBar.setTitle(stickerSet.short_name);
								}
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (header != null) {
			header.updateInfo();
		}
	}

	private void installStickerSet() {
		if (stickerSetInfo == null) {
			return;
		}
		// Set before the request so later updateButtonState calls show the progress state.
		installing = true;
		getMediaDataController().toggleStickerSet(stickerSetInfo.set, 2, this, false);
		if(header!=null){
			header.addButton.setState(1,true);
		}
	}

	private void forwardStickerSet() {
		if (stickerSetInfo == null) {
			return;
		}

		MessagesController2.getInstance(UserConfig.selectedAccount);
		final String messageText = "https://" + MessagesController2.linkPrefix + "/addstickers/" + stickerSetInfo.set.short_name;
		Bundle args = new Bundle();
		args.putBoolean("onlySelect", true);
		args.putInt("dialogsType", 0);
		ChatFragment fragment = new ChatFragment(args);
		// The picker's delegate passes the chosen dialog ids on to sendLinkToDialogs.
		fragment.setDelegate((chat, list, sequence, flag) -> sendLinkToDialogs(messageText,chat,list,sequence,flag));
		presentFragment(fragment);
	}

	private void sendLinkToDialogs(String messageText, ChatFragment chatFragment, ArrayList list, CharSequence sequence, boolean flag) {
		// The dialog is shown and hidden in the same call, around queuing the messages.
		progressDialog.show();
		chatFragment.finishFragment();
		// Each list entry is cast to a Long dialog id.
		for (int i = 0; i < list.size(); i++) {
			if (messageText.length() != 0) {
				// the text is sent in parts of at most 4096 characters
				int count = (int) Math.ceil(messageText.length() / 4096.0f);
				for (int a = 0; a < count; a++) {
					// A 40-character link gives one part; a 5000-character text would give two,
					// covering 0 to 4096 and 4096 to 5000.
					CharSequence message = messageText.subSequence(a * 4096, Math.min((a + 1) * 4096, messageText.length()));
					SendMessagesHelper.getInstance(currentAccount).sendMessage(message.toString(), (Long) list.get(i), null, null, true, null, null, null);
				}
			}
		}
		progressDialog.hideLoading();
	}

	private void shareStickerSet(){
		if (stickerSetInfo == null) {
			return;
		}
		MessagesController2.getInstance(UserConfig.selectedAccount);
		final String messageText = "https://" + MessagesController2.linkPrefix + "/addstickers/" + stickerSetInfo.set.short_name;

		// Hands the link to other apps through the system chooser.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, messageText);
		// Starts the chooser as a new task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		getParentActivity().startActivity(Intent.createChooser(intent, LocaleController.getString("ShareFile",R.string.ShareFile)));
	}

	private void loadStickerSet() {
		// Only a covered set starts a lookup; without one nothing is requested and the spinner
		// stays while the set info is null.
		if (coveredSet != null) {
			TLRPC.InputStickerSet inputStickerSet;
			// A nonzero id is sent as an id-based input; otherwise the short name identifies the
			// set.
			if (coveredSet.set.id != 0) {
				inputStickerSet = new TLRPC.InputStickerSetID();
				inputStickerSet.id = coveredSet.set.id;
			} else {
				inputStickerSet = new TLRPC.InputStickerSetShortName();
				inputStickerSet.short_name = coveredSet.set.short_name;
			}
			inputStickerSet.access_hash = coveredSet.set.access_hash;

			// The name lookup runs only when the input carries a short name; the id lookup follows
			// if that finds nothing.
			if (stickerSetInfo == null && inputStickerSet.short_name != null) {
				stickerSetInfo = getMediaDataController().getStickerSetByName(inputStickerSet.short_name);
			}
			if (stickerSetInfo == null) {
				stickerSetInfo = getMediaDataController().getStickerSetById(inputStickerSet.id);
			}

			if (stickerSetInfo == null) {
				TLRPC.GetStickerSet request = new TLRPC.GetStickerSet();
				request.stickerset = inputStickerSet;
				// The reply arrives off the UI thread and is passed through onStickerSetLoaded.
				getConnectionsManager().sendRequest(request, (response, error) -> onStickerSetLoaded(response, error));
			} else if (adapter != null) {
				adapter.update();
			}
			if (stickerSetInfo != null) {
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	private void onStickerSetLoaded(final TLObject response,final TLRPC.RpcError error) {
		// Moves the reply and error onto the UI thread inside AddStickerSetRunnable, which
		// receives this fragment.
		AndroidUtilities.runOnUIThread(new AddStickerSetRunnable(this,error,response));
	}

	private void showPreview(TLRPC.Document document) {
		previewView.show(document);
	}

	private void sendSticker(TLRPC.Document sticker) {
		// With no target chat the user picks one or more chats; otherwise the sticker goes
		// straight to dialogId and the stack returns to the ChatActivity.
		if(dialogId == 0){
			Bundle args = new Bundle();
			args.putBoolean("onlySelect", true);
			args.putInt("dialogsType", 0);
			ChatFragment fragment = new ChatFragment(args);
			fragment.setDelegate((chat, list, sequence, flag) -> sendDocumentToDialogs(sticker,chat,list,sequence,flag));
			presentFragment(fragment);
		}else{
			getSendMessagesHelper().sendSticker(sticker, dialogId,null);
			parentLayout.returnToFragment(ChatActivity.class);
		}
	}

	/**
	 * Closes the picker and sends the same sticker to each chosen dialog id in list order.
	 */
	private void sendDocumentToDialogs(TLRPC.Document sticker,ChatFragment chatFragment, ArrayList list, CharSequence sequence, boolean flag){
		progressDialog.show();
		chatFragment.finishFragment();
		for (int i = 0; i < list.size(); i++) {
			getSendMessagesHelper().sendSticker(sticker, (Long) list.get(i),null);
		}
		progressDialog.hideLoading();
	}
}
