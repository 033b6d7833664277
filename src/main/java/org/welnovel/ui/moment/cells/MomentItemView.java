/*
 * Builds and binds one moment row: an avatar column beside a content column holding the name,
 * text, a media placeholder, location and a bottom row with date, permission icon, delete label
 * and a three-dot button, plus an upvote and comment area whose form depends on the layout type.
 * The constructor fixes the layout type and URL mode before initViews builds the hierarchy, so
 * which optional views exist (arrowImage, divider, actionPopup for TYPE_NORMAL; upvoteLayout,
 * commentLayout for TYPE_ICON) is decided once per instance. bind stores a MomentDM and runs a
 * fixed chain of update methods that all read it, so the public update, is* and has* methods need
 * bind to have run first. User actions leave the view through the MomentActionDelegate given to
 * setDelegate, and the click handlers null-check it before calling. Video files are downloaded
 * asynchronously and shown only if the view still holds the same moment when the download
 * finishes.
 */
package org.welnovel.ui.moment.cells;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import kotlin.Unit;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.EmojiUtils;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.UserObject;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.config.AppConfig;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.AD.AdMarkView;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.components.AvatarDrawable;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.moment.componets.CommentListView;
import org.welnovel.ui.moment.componets.MomentContentView;
import org.welnovel.ui.moment.componets.MomentImageList;
import org.welnovel.ui.moment.componets.spannable.ClickableTextSpan;
import org.welnovel.ui.moment.componets.spannable.GravityHighlightMovementMethod;
import org.welnovel.ui.moment.db.dbmodel.CommentDM;
import org.welnovel.ui.moment.db.dbmodel.CoordinateDM;
import org.welnovel.ui.moment.db.dbmodel.MomentDM;
import org.welnovel.ui.moment.db.dbmodel.MomentFileDM;
import org.welnovel.ui.moment.messenger.MomentHelper;
import org.welnovel.ui.moment.messenger.MomentTextParser;
import org.welnovel.ui.moment.view.MomentActionPopup;
import org.welnovel.ui.moment.view.NumberTextView;

/**
 * Views are created once in the constructor; bind can be called again with another moment to reuse
 * the same row, and most update methods reset the visibility they control instead of assuming a
 * fresh view.
 */
public class MomentItemView extends LinearLayout {
    /**
     * Layout types for the constructor: TYPE_NORMAL puts upvotes and comments in one box under an
     * arrow and confirms deletes through actionPopup, TYPE_ICON shows them in two separate panels
     * each led by an icon.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_ICON = 1;
    /**
     * Created in both TYPE_NORMAL and TYPE_ICON; for any other type value it stays null.
     */
    public CommentListView commentList;
    public boolean expanded;
    /**
     * Expansion state of the content text; updateContent pushes it into contentView and the expand
     * listener writes it back, so it carries over when the row is rebound.
     */
    private boolean isExpandedState = false;
    private Context context;
    private MomentDM moment;
    /**
     * Only changes the right margin of imageStub: 0 dp when true, 50 dp otherwise.
     */
    private boolean urlMode = false;
    private NameClickListener nameClickListener;
    private boolean nightMode;
    /**
     * The -1 start value is always replaced in the constructor before initViews reads it.
     */
    private int layoutType = -1;
    /**
     * Ids 4 and 5 are the values the avatar long-press popup matches to hide this user's moments
     * or report the user.
     */
    private MomentHelper.MenuItem2[] menuItems = new MomentHelper.MenuItem2[]{
            new MomentHelper.MenuItem2(4, LocaleController.getString("dontLookHisMoment", R.string
                    .dontLookHisMoment)),
            new MomentHelper.MenuItem2(5, LocaleController.getString("Report", R.string.Report))};
    /**
     * Built on the first qualifying avatar long press and reused afterwards, so menuItems and the
     * listener are fixed from then on.
     */
    private PopupWindow optionsPopup;
    private MomentActionDelegate actionDelegate;
    private long lastTapTime = 0;
    private Resources resources;
    private FrameLayout rootContainer;
    private FrameLayout extraLayer;
    private FrameLayout commentLayout;
    private FrameLayout upvoteLayout;
    private BackupImageView avatarView;
    private ImageView adCycleImage;
    private LinearLayout contentLayout;
    private TextView nameText;
    private LinearLayout bottomRow;
    private TextView dateText;
    private TextView stateButton;
    private TextView deleteText;
    private TextView locationText;
    private MomentContentView contentView;
    private ViewStub imageStub;
    private LinearLayout contentContainer;
    private MomentImageList supportList;
    /**
     * Line between upvotes and comments in TYPE_NORMAL; shown only when both are present.
     */
    private DividerCell divider;
    private PopupWindow commentPopup;
    private ImageView arrowImage;
    private DividerCell bottomDivider;
    private FrameLayout moreButton;
    private LinearLayout locationLayout;
    /**
     * Added hidden at the top end of rootContainer and handed out through getAdView.
     */
    private AdMarkView adView;
    /**
     * Full-size overlay used for delete confirmation; exists only in TYPE_NORMAL, which is why
     * hideInteractionViews null-checks it.
     */
    private MomentActionPopup actionPopup;
    private NumberTextView upvoteCountText;
    private NumberTextView commentCountText;
    /**
     * Read once at construction; every "is this my moment" check compares against this account's
     * client user id, so an existing row keeps using the account it was created under.
     */
    private int currentAccount = UserConfig.selectedAccount;

    /**
     * Defaults to non-URL mode and TYPE_NORMAL.
     */
    public MomentItemView(Context context) {
        this(context, false, 0);
    }

    public MomentItemView(Context context, boolean isUrl) {
        this(context, isUrl, 0);
    }

    public MomentItemView(Context context, int type) {
        this(context, false, type);
    }

    /**
     * layoutType, urlMode, context and resources must be assigned before initViews, because its
     * branches and sizes read them; Theme2.createCommonResources runs first since initViews reads
     * Theme2 colours and drawables.
     */
    public MomentItemView(Context context, boolean isUrl, int type) {
        super(context);
        setOrientation(VERTICAL);
        layoutType = type;
        urlMode = isUrl;
        Theme2.createCommonResources();
        this.context = context;
        resources = context.getResources();
        nightMode = Theme2.isNightMode();
        initViews(context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(Context context) {
        // rootContainer stacks the avatar column (64 dp wide) and the content column (65 dp left
        // margin) in one FrameLayout, so they appear side by side while dividers, the popup
        // overlay and the ad mark can overlap them.
        addView(rootContainer = new FrameLayout(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        FrameLayout avatarContainer = new FrameLayout(context);
        rootContainer.addView(avatarContainer, LayoutHelper.createFrame(64, LayoutHelper.MATCH_PARENT, 3, 0, 22, 0, 0));
        // avatar
        avatarContainer.addView(avatarView = new BackupImageView(context), LayoutHelper.createFrame(44, 44, Gravity.TOP, 10, 0, 0, 0));
        // A 21 dp radius on the 44 dp square makes the avatar nearly circular.
        avatarView.setRoundRadius(AndroidUtilities.dp(21));
        avatarView.setId(R.id.avatarIamge);
        // Reads moment.getUid(), so this handler relies on bind having set a moment.
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionDelegate != null) {
                    actionDelegate.onAvatarClick(moment.getUid());
                }
            }
        });
        // Ads and unbound rows consume the press with no menu (true); the icon layout and the
        // user's own moments return false so the press is reported as not handled; only other
        // users' moments in TYPE_NORMAL reach the menu.
        avatarView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (moment == null
                        || moment.getAdDetailInfo() != null) {
                    return true;
                }
                if (layoutType != MomentItemView.TYPE_NORMAL || moment.getUid() == UserConfig.getInstance
                        (currentAccount).getClientUserId())
                    return false;
                // The listener reads the moment field when an item is chosen, so it acts on
                // whichever moment is bound at that time, not the one present when the popup was
                // created.
                if (optionsPopup == null) {
                    optionsPopup = MomentHelper.getInstance().createMenuPopup(getContext(), menuItems,
                            new MomentHelper.ItemClickListener() {
                                @Override
                                public void onItemSelected(int id) {
                                    if (actionDelegate != null) {
                                        if (id == 4) {
                                            actionDelegate.onHideUserMoments(moment.getUid());
                                        } else if (id == 5) {
                                            actionDelegate.onReportUser(moment.getUid());
                                        }
                                    }
                                }

                                @Override
                                public void onDismiss() {

                                }
                            }, 1);
                }
                int[] location = new int[2];
                v.getLocationOnScreen(location);
                // The menu opens 72 dp above the avatar when the avatar is more than 130 dp down
                // the screen, otherwise 32 dp below it, always 35 dp to the right; e.g. at density
                // 2 an avatar at y=400 px (limit 260 px) puts the menu at y=400-144=256.
                if (location[1] > AndroidUtilities.dp(130)) {
                    optionsPopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0] +
                            AndroidUtilities.dp(35), location[1] - AndroidUtilities.dp(72));
                } else {
                    optionsPopup.showAtLocation(v, Gravity.TOP | Gravity.LEFT, location[0] +
                            AndroidUtilities.dp(35), location[1] + AndroidUtilities.dp(32));
                }
                return true;
            }
        });

        // main content
        contentLayout = new LinearLayout(context);
        contentLayout.setPadding(0, 0, 0, AndroidUtilities.dp(10));
        // Content column margins: 65 dp left to clear the avatar column, 22 dp top to line up with
        // it, 11 dp right.
        rootContainer.addView(contentLayout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 65, 22, 11, 0));
        contentLayout.setOrientation(VERTICAL);
        // nick name
        contentLayout.addView(nameText = new TextView(context), LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.LEFT, 0, 0, 50, 0));
        nameText.setTextColor(Theme2.getColor("location_momentLocationCancle"));
        nameText.setId(R.id.name);
        nameText.setSingleLine();
        nameText.setEllipsize(TextUtils.TruncateAt.END);
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

        // content
        contentLayout.addView(contentView = new MomentContentView(context), LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 10f, 0f, 0f));
        contentView.setId(org.litepal.R.id.content);
        contentView.setContentTextColor(Theme2.getColor("moment_itemContentText"));

        //image or audio
        contentLayout.addView(imageStub = new ViewStub(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 0.0f, 12, urlMode ? 0f : 50f, 0f));
        imageStub.setId(R.id.viewStub);

        // Hidden by default; callers reach it through getAdCycleImage.
        contentLayout.addView(adCycleImage = new ImageView(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 0f, 12, 60f, 0f));
        adCycleImage.setId(R.id.adCycleImage);
        adCycleImage.setVisibility(GONE);

        // location info
        contentLayout.addView(locationLayout = new LinearLayout(context), LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0f, 10f, 0f, 0f));
        locationLayout.setOrientation(HORIZONTAL);

        locationLayout.addView(locationText = new TextView(context), LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, 0, 0, 20,
                0));
        locationText.setTextSize(12);
        locationText.setSingleLine();
        locationText.setEllipsize(TextUtils.TruncateAt.END);
        locationText.setTextColor(Theme2.getColor(Theme2.KEY_LOCATION_TEXT));
        locationText.setId(R.id.locationText);

        // bottom
        contentLayout.addView(bottomRow = new LinearLayout(context) {
            @Override
            protected void onLayout(boolean changed, int l, int t, int r, int b) {
                super.onLayout(changed, l, t, r, b);
                if (moreButton != null) {
                    int left = getMeasuredWidth() - AndroidUtilities.dp(11) - moreButton
                            .getMeasuredWidth();
                    int right = getMeasuredWidth() - AndroidUtilities.dp(11);
                    moreButton.layout(left, 0, right, moreButton.getMeasuredHeight());
                }

            }
        }, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 0, 10, 0, 0));
        bottomRow.setOrientation(HORIZONTAL);

        // Fixed 20 dp height with vertical centring keeps the date aligned with the other
        // bottom-row controls.
        bottomRow.addView(dateText = new TextView(context), LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, 20));
        dateText.setGravity(Gravity.CENTER_VERTICAL);
        dateText.setTextColor(Theme2.getColor("moment_dateTextColor"));
        dateText.setId(R.id.date);
        dateText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);

        // The text is one space covered by an ImageSpan, so the button shows only the icon; it
        // starts hidden and updateStateButton decides visibility per moment.
        stateButton = new TextView(context);
        SpannableString stateIcon = new SpannableString(" ");
        stateIcon.setSpan(new ImageSpan(context, R.drawable.icon_quanxian), 0, stateIcon.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        StateListDrawable selectorDrawable = MomentHelper.getInstance()
                .createPressableBackground(0, 0);
        stateButton.setBackgroundDrawable(selectorDrawable);
        stateButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionDelegate != null) {
                    // Hands the bound moment's state and stateList strings to the delegate.
                    actionDelegate.onStateClick(moment.getState(), moment.getStateList());
                }
            }
        });
        stateButton.setText(stateIcon);
        bottomRow.addView(stateButton, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_VERTICAL, 15, 0, 0,
                0));
        stateButton.setVisibility(GONE);


        // The label is a clickable span instead of an OnClickListener, so the movement method set
        // below is needed for touches to reach the span.
        deleteText = new TextView(context);
        deleteText.setGravity(Gravity.CENTER);
        bottomRow.addView(deleteText, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.MATCH_PARENT, 15, 0, 0, 0));
        SpannableString unread = new SpannableString(LocaleController.getString("Delete",
                R.string.MomentDelete));
        unread.setSpan(new ClickableTextSpan(Theme2.getColor("location_momentLocationCancle")) {

            @Override
            public void onClick(View widget) {
                // TYPE_NORMAL confirms through actionPopup before deleting; other types call
                // onDelete straight away. For audio moments the first file's getFileIfExist result
                // is passed along, otherwise null.
                if (layoutType == TYPE_NORMAL) {
                    showActionPopup(() -> {
                        if (actionDelegate != null) {
                            actionDelegate.onDelete(moment.getMid(), moment.isAudioMoment() ? moment
                                    .getFiles().get(0).getFileIfExist() : null);
                        }
                    });
                } else {
                    if (actionDelegate != null) {
                        actionDelegate.onDelete(moment.getMid(), moment.isAudioMoment() ? moment
                                .getFiles().get(0).getFileIfExist() : null);
                    }
                }
            }
        }, 0, unread.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deleteText.setText(unread);
        deleteText.setMovementMethod(new GravityHighlightMovementMethod(0xffd6d6d6));
        deleteText.setTextColor(Theme2.getColor("moment_deleteTextColor"));
        deleteText.setId(R.id.deleteText);
        deleteText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AndroidUtilities.scaleTextSize(22));

        // Must run after bottomRow is created because it adds moreButton to that row.
        initDotsLayout();

        if (layoutType == TYPE_NORMAL) {

            // Tinted with the same colour key as the comment box background and placed directly
            // above contentContainer.
            contentLayout.addView(arrowImage = new ImageView(context), LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                    10, 0, 0, 0));
            arrowImage.setImageDrawable(Theme2.createTintedDrawable(context, R.drawable.bg_arrow, Theme2.getColor
                    ("moment_commentBackgroundColor")));

            // Holds upvotes, divider and comments; updateCommentVisibility hides it along with the
            // arrow when the moment has neither upvotes nor comments.
            contentLayout.addView(contentContainer = new LinearLayout(context),
                    LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 0, 11, 10));
            contentContainer.setOrientation(VERTICAL);
            contentContainer.setBackgroundDrawable(Theme2.commentBackgroundDrawable);
            contentContainer.setPadding(AndroidUtilities.dp(0), AndroidUtilities.dp(5),
                    AndroidUtilities.dp(0), AndroidUtilities.dp(5));

            // support
            contentContainer.addView(supportList = new MomentImageList(context),
                    LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 5, 5, 5, 5));
            supportList.setTextColor(Theme2.getColor("moment_itemContentText"));
            supportList.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            supportList.setId(R.id.supportList);
            supportList.setInlineStyle(true);
            supportList.setBreakStrategy(Layout.BREAK_STRATEGY_HIGH_QUALITY);
            supportList.setLineSpacing(0, 1.1f);

            // position is looked up in the currently bound moment's upvoteList, so the list shown
            // must match that order.
            supportList.setOnItemClickListener(new MomentImageList
                    .OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (actionDelegate != null) {
                        actionDelegate.onUpvoteUserClick(moment.upvoteList().get(position).getUid());
                    }
                }
            });

            contentContainer.addView(divider = new DividerCell(context), LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 1, 5,
                    5,
                    5, 5));
            divider.setLineColor(Theme2.getColor("divider"));

            // comments
            contentContainer.addView(commentList = new CommentListView(context),
                    LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                            5f, 0, 5f, 0f));
            commentList.setOrientation(VERTICAL);
            commentList.setId(R.id.commentListView);

            commentList.setOnUserNameClickListener(new CommentListView.OnUserNameClickListener() {
                @Override
                public void onUserNameClick(int uid) {
                    if (actionDelegate != null) {
                        actionDelegate.onCommentUserClick(uid);
                    }
                }
            });

            // posstion indexes moment.getTextComments(), the same list updateCommentList gives to
            // commentList.
            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int posstion) {
                    if (actionDelegate != null) {
                        actionDelegate.onCommentClick(posstion, moment
                                .getTextComments().get(posstion), moment.getMid());
                    }
                }
            });

            // Pinned to the bottom of rootContainer so it spans the full row width under both
            // columns.
            rootContainer.addView(bottomDivider = new DividerCell(context), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                    1, Gravity.BOTTOM));
            bottomDivider.setLineColor(Theme2.getColor("divider"));

            // Added after the content so it draws above it; showActionPopup positions its content
            // within this overlay.
            rootContainer.addView(actionPopup = new MomentActionPopup(context), LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                    LayoutHelper.MATCH_PARENT));
        } else if (layoutType == TYPE_ICON) {
            addView(contentContainer = new LinearLayout(context),
                    LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 11, 10, 11, 10));
            contentContainer.setOrientation(VERTICAL);
            contentContainer.setPadding(AndroidUtilities.dp(0), AndroidUtilities.dp(5),
                    AndroidUtilities.dp(0), AndroidUtilities.dp(5));

            // support
            contentContainer.addView(upvoteLayout = new FrameLayout(context),
                    LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            upvoteLayout.setBackgroundDrawable(Theme2.commentBackgroundDrawable);
            ImageView supportImage = new ImageView(context);//赞的图标
            supportImage.setImageResource(R.drawable.btn_zan_unselect);
            upvoteLayout.addView(supportImage, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT,
                    10.0f, 10.0f, 0, 0));
            // The 40 dp left margin leaves room for the upvote icon placed at 10 dp in the same
            // FrameLayout.
            upvoteLayout.addView(supportList = new MomentImageList(context),
                    LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 40f, 10f, 10, 5));
            supportList.setTextColor(Theme2.getColor("moment_supportTextColor"));
            supportList.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen
                    .px26));
            supportList.setId(R.id.supportList);
            supportList.setLineSpacing(0, 1.1f);
            supportList.setIconStyle(true);
            // Caps each line at the screen width minus 72 dp of combined margins and icon space.
            supportList.setMaxLineWidth(AndroidUtilities.displayMetrics.widthPixels - AndroidUtilities.dpToPx(72));

            supportList.setOnItemClickListener(new MomentImageList
                    .OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (actionDelegate != null) {
                        actionDelegate.onUpvoteUserClick(moment.upvoteList().get(position).getUid());
                    }
                }
            });

            // comments
            contentContainer.addView(commentLayout = new FrameLayout(context),
                    LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 0, 5, 0, 0));
            commentLayout.setBackgroundDrawable(Theme2.commentBackgroundDrawable);
            ImageView commentImage = new ImageView(context);//评论的图标
            commentImage.setImageResource(R.drawable.btn_pinglun);
            commentLayout.addView(commentImage, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT,
                    10.0f, 10.0f, 0, 10));
            // The 37 dp left margin keeps comments clear of the comment icon at 10 dp.
            commentLayout.addView(commentList = new CommentListView(context),
                    LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 37f, 5f, 10f, 5f));
            commentList.setOrientation(VERTICAL);
            commentList.setId(R.id.commentThumbListView);

            commentList.setOnUserNameClickListener(new CommentListView.OnUserNameClickListener() {
                @Override
                public void onUserNameClick(int uid) {
                    if (actionDelegate != null) {
                        actionDelegate.onCommentUserClick(uid);
                    }
                }
            });

            commentList.setOnItemClickListener(new CommentListView.OnItemClickListener() {
                @Override
                public void onItemClick(int posstion) {
                    if (actionDelegate != null) {
                        actionDelegate.onCommentClick(posstion, moment
                                .getTextComments().get(posstion), moment.getMid());
                    }
                }
            });
        }

        // Runs last for every layout type, so the ad mark is the topmost child of rootContainer.
        initAdView(this.context);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initDotsLayout() {
        // Draws three dots of 2 dp radius, 8 dp apart centre to centre, around the view's middle;
        // e.g. width 60 px at density 2 gives radius 4 px and centres at x=14, 30 and 46.
        moreButton = new FrameLayout(context) {
            private boolean initialized;
            private Paint paint = new Paint();
            private int radius = AndroidUtilities.dp(2);

            @Override
            protected void onDraw(Canvas canvas) {
                super.onDraw(canvas);
                // The paint colour is resolved on the first draw and cached, so theme changes
                // after that are not picked up by this instance.
                if (!initialized) {
                    initialized = true;
                    paint.setStyle(Paint.Style.FILL);
                    paint.setAntiAlias(true);
                    paint.setColor(Theme2.getColor("location_momentLocationCancle"));
                }
                int cx = getMeasuredWidth() / 2;
                float cy = getMeasuredHeight() / 2;
                canvas.drawCircle(cx, cy, radius, paint);
                canvas.drawCircle(cx - radius * 4, cy, radius, paint);
                canvas.drawCircle(cx + radius * 4, cy, radius, paint);
            }
        };
        // ViewGroups skip onDraw by default; without this the dots would not be drawn.
        moreButton.setWillNotDraw(false);

        moreButton.setBackground(MomentHelper.createPressableBackground(AndroidUtilities.dp(5), Theme2.getColor(Theme2.KEY_MORE_BUTTON_BACKGROUND)));
        bottomRow.addView(moreButton, LayoutHelper.createLinear(30, 20));
        // Reads moment.getMid(), so it relies on a bound moment.
        moreButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionDelegate != null) {
                    actionDelegate.onMoreClick(v, moment.getMid());
                }
            }
        });
    }

    // Shows the delete confirmation popup centred on the delete text
    public void showActionPopup(MomentActionPopup.OnDeleteListener listener) {
        // Replaces any earlier listener. x is the delete label's horizontal centre in window
        // coordinates; y is rootContainer's top in this view plus bottomRow's top in contentLayout
        // plus half of bottomRow's height.
        actionPopup.setOnDeleteListener(listener);
        int[] location = new int[2];
        deleteText.getLocationInWindow(location);
        actionPopup.showAt(location[0] + deleteText.getWidth() / 2, ((View) contentLayout.getParent())
                .getTop() + bottomRow.getTop() + bottomRow.getHeight() / 2);
    }

    public boolean isExpanded() {
        return isExpandedState;
    }

    /**
     * Reads the bound moment directly; there is no cached vote state in this view.
     */
    public boolean isUpvoted() {
        return moment.isUpvote();
    }

    public boolean isDownvoted() {
        return moment.isDownvote();
    }

    /**
     * Delete label and three-dot button are disabled while isPublish() is false and enabled again
     * when it turns true.
     */
    public void updatePublishState() {
        deleteText.setEnabled(moment.isPublish());
        moreButton.setEnabled(moment.isPublish());
    }

    /**
     * TYPE_NORMAL hides the shared box and its arrow when there are neither upvotes nor comments,
     * and shows the divider only when there are both; the other branch toggles each panel
     * independently.
     */
    public void updateCommentVisibility() {
        if (layoutType == TYPE_NORMAL) {
            boolean visible = hasUpvotes() || hasComments();
            contentContainer.setVisibility(visible ? VISIBLE : GONE);
            arrowImage.setVisibility(visible ? VISIBLE : GONE);
            divider.setVisibility(hasUpvotes() && hasComments() ? VISIBLE : GONE);
        } else {
            upvoteLayout.setVisibility(hasUpvotes() ? VISIBLE : GONE);
            commentLayout.setVisibility(hasComments() ? VISIBLE : GONE);
        }
    }

    public void updateDate() {
        long postTime = moment.getPostTime();
        setDate(postTime);
    }

    public void setDate(long postTime) {
        // Non-positive times leave the previous text in place, so a reused row can keep the last
        // moment's date.
        if (postTime <= 0) {
            return;
        }
        dateText.setText(MomentHelper.getInstance().formatPostTime(postTime));
    }

    public void setDelegate(MomentActionDelegate delegate) {
        actionDelegate = delegate;
    }

    public void updateDivider() {
        // Same divider rule as in updateCommentVisibility; other layouts have no divider.
        if (layoutType == TYPE_NORMAL) {
            boolean isShow = hasUpvotes() && hasComments();
            divider.setVisibility(isShow ? VISIBLE : GONE);
        }
    }

    public void updateExtras() {

    }

    public void setExpanded(boolean isExpand) {
        isExpandedState = isExpand;
    }

    public void onUpvoteChanged(boolean withAnimate) {
        animateUpvote(withAnimate, !moment.isUpvote());
    }

    public void animateUpvote(boolean withAnimate, boolean isScrrowDown) {

    }

    /**
     * Each step reads the newly stored moment; updateContent reads isExpandedState, and
     * updateCommentVisibility runs last so it can hide the whole box after updateSupportList and
     * updateCommentList have set the inner lists.
     */
    public void bind(MomentDM momentDM, TLRPC.User user) {
        moment = momentDM;
        setUser(user);
        // extraLayer is shown only for other users' moments; setExtraLayerVisible ignores the call
        // while it is null.
        setExtraLayerVisible(momentDM.getUid() != UserConfig.getInstance(currentAccount).getClientUserId());
        updateDate();
        updateLocation();
        updateDeleteVisibility();
        updateStateButton();
        updateContent();
        updateMedia();
        updatePublishState();
        updateDivider();
        updateSupportList();
        updateExtras();
        updateCommentList();
        updateCommentVisibility();
    }

    public void setNameText(String string) {
        // Alternative label setter: clicks go to nameClickListener instead of the delegate, and
        // whichever of this or setUser runs last owns nameText.
        SpannableString managerSpan = new SpannableString(string);
        managerSpan.setSpan(new ClickableTextSpan(Theme2.getColor("location_momentLocationCancle")) {
            @Override
            public void onClick(View widget) {
                if (nameClickListener != null) {
                    nameClickListener.onNameClick();
                }
            }
        }, 0, managerSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameText.setText(managerSpan);
        nameText.setMovementMethod(new GravityHighlightMovementMethod(0xffd6d6d6));
    }

    /**
     * Spaces are stripped from the display name; a null user hides the avatar with INVISIBLE,
     * keeping its space, and shows a fixed placeholder name whose click still passes null to
     * onUserNameClick.
     */
    public void setUser(TLRPC.User user) {
        String nameString;
        if (user != null) {
            nameString = MomentHelper.getInstance().getUserName(user).replace(" ", "");
            TLRPC.FileLocation profilePhoto = UserObject.getProfilePhoto(user, false);
            avatarView.setVisibility(View.VISIBLE);
            AvatarDrawable avatarDrawable = new AvatarDrawable(user, false);
            avatarView.setImage(profilePhoto, "50_50", avatarDrawable);
        } else {
            avatarView.setVisibility(View.INVISIBLE);
            nameString = "Unknow";
        }
        SpannableString managerSpan = new SpannableString(nameString);
        managerSpan.setSpan(new ClickableTextSpan(Theme2.getColor("location_momentLocationCancle")) {
            @Override
            public void onClick(View widget) {
                if (actionDelegate != null) {
                    actionDelegate.onUserNameClick(user);
                }
            }
        }, 0, managerSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        nameText.setText(managerSpan);
        // Without a movement method the clickable span would not receive touches.
        nameText.setMovementMethod(new GravityHighlightMovementMethod(0xffd6d6d6));
    }

    public void setExtraLayerVisible(boolean vis) {
        if (extraLayer != null) {
            extraLayer.setVisibility(vis ? VISIBLE : GONE);
        }

    }

    /**
     * In TYPE_ICON the whole panel is toggled because it also holds the icon; in TYPE_NORMAL only
     * the list is. Visibility depends on the upvote count alone, while setVotes receives both
     * upvote and downvote lists.
     */
    public void updateSupportList() {
        if (hasUpvotes()) {
            if (layoutType == TYPE_NORMAL) {
                supportList.setVisibility(VISIBLE);
            } else {
                upvoteLayout.setVisibility(VISIBLE);
            }
            supportList.setVotes(moment.upvoteList(), moment.downvoteList());
        } else {
            if (layoutType == TYPE_NORMAL) {
                supportList.setVisibility(GONE);
            } else {
                upvoteLayout.setVisibility(GONE);
            }
        }
    }

    public void updateCommentList() {
        if (hasComments()) {
            commentList.setVisibility(VISIBLE);
            // The list is cleared before it is filled from the bound moment, so a rebound row
            // starts from an empty comment view.
            commentList.clearComments();
            commentList.setComments(moment.getTextComments());
        } else {
            commentList.setVisibility(GONE);
        }
    }

    public void onDownvoteChanged(boolean withAnimate) {
        animateDownvote(withAnimate, !moment.isDownvote());
    }

    public void animateDownvote(boolean withAnimate, boolean isScrrowDown) {

    }

    /**
     * Runs updateCommentVisibility first, then, while anything remains visible, toggles the two
     * inner lists separately.
     */
    public void refreshVotes() {
        updateCommentVisibility();
        if (hasUpvotes() || hasComments()) {
            supportList.setVisibility(hasUpvotes() ? VISIBLE : GONE);
            commentList.setVisibility(hasComments() ? VISIBLE : GONE);
        }
    }

    public void setMomentClickListener(View.OnClickListener listener) {
        setOnClickListener(listener);
    }

    public ImageView getAdCycleImage() {
        return adCycleImage;
    }

    public AdMarkView getAdView() {
        return adView;
    }

    public BackupImageView getAvatarView() {
        return avatarView;
    }

    public MomentContentView getContentView() {
        return contentView;
    }

    public TextView getNameText() {
        return nameText;
    }

    public boolean hasDownvotes() {
        return moment.getDownvoteCount() > 0;
    }

    /**
     * Uses the stored count, whereas hasComments measures the actual comment list.
     */
    public boolean hasUpvotes() {
        return moment.getUpvoteCount() > 0;
    }

    public boolean hasComments() {
        return moment.getTextComments().size() > 0;
    }

    /**
     * Every view is null-checked because arrowImage and actionPopup exist only in TYPE_NORMAL.
     */
    public void hideInteractionViews() {
        if (actionPopup != null) {
            actionPopup.setVisibility(GONE);
        }
        if (contentContainer != null) {
            contentContainer.setVisibility(GONE);
        }
        if (stateButton != null) {
            stateButton.setVisibility(GONE);
        }
        if (moreButton != null) {
            moreButton.setVisibility(GONE);
        }
        if (deleteText != null) {
            deleteText.setVisibility(GONE);
        }
        if (arrowImage != null) {
            arrowImage.setVisibility(GONE);
        }
        if (bottomRow != null) {
            bottomRow.setVisibility(GONE);
        }
        if (locationText != null) {
            locationText.setVisibility(GONE);
        }
    }

    /**
     * The loop setting picks image mode 1 or 3 before the file path is loaded; null is returned to
     * meet the Kotlin Unit return type of the download callback.
     */
    private Unit playFile(File file) {
        if (AppConfig.INSTANCE.isLoopEnabled()) {
            contentView.getImageView().getImageReceiver().setImageMode(1);
        } else {
            contentView.getImageView().getImageReceiver().setImageMode(3);
        }
        contentView.getImageView().setImage(file.getPath(), "", null);
        contentView.getImageView().setVisibility(VISIBLE);
        return null;
    }

    /**
     * No-op error and progress callbacks for downloadFile; failures and progress are not shown.
     */
    private static Unit ignoreError(Throwable e) {
        return null;
    }

    private static Unit ignoreProgress(Float progress) {
        return null;
    }

    private void loadVideo(MomentFileDM photoInfo) {
        // target holds the moment at request time; if the row has been rebound before the download
        // finishes, the result is dropped so the row does not show another moment's video.
        MomentDM target = moment;
        MomentsProtoController.Companion.getInstance(currentAccount).downloadFile(photoInfo,
                file -> target == moment ? playFile(file) : null,
                MomentItemView::ignoreError, MomentItemView::ignoreProgress, 1);
    }

    private void updateDeleteVisibility() {
        // Delete is offered only on moments posted by the current account's user.
        boolean visible = moment.getUid() == UserConfig.getInstance(currentAccount).getClientUserId();
        deleteText.setVisibility(visible ? VISIBLE : GONE);
    }

    private SpannableString createUnlikeSign() {
        // The image span covers only the first of two spaces, leaving a space after the icon; flag
        // 1 is ImageSpan's baseline alignment.
        SpannableString unlike = new SpannableString("  ");//好友圈角标占位空格
        unlike.setSpan(new ImageSpan(ApplicationLoader.applicationContext, R.drawable.moments_unlike_sign, 1), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return unlike;
    }

    private void updateLocation() {
        // A latitude of exactly 0 is treated as no location and hides the text; otherwise name and
        // address are joined, e.g. name N and address A give "N • A", and an empty name shows only
        // the address.
        if (moment.getCoordinate().getLat() != 0) {
            locationText.setVisibility(View.VISIBLE);
            CoordinateDM coordinate = moment.getCoordinate();
            String displayName = "";
            if (TextUtils.isEmpty(coordinate.getName())) {
                displayName = coordinate.getAddress();
            } else {
                displayName = coordinate.getName() + " • " + coordinate.getAddress();
            }
            locationText.setText(displayName);
        } else {
            locationText.setVisibility(View.GONE);
        }
    }

    private void updateMedia() {
        // The image is cleared and hidden first so a reused row never keeps the previous moment's
        // emoji or video.
        contentView.getImageView().setVisibility(View.GONE);
        contentView.getImageView().setImageDrawable(null);
        // For flag 4 the trimmed text is parsed into one big emoji drawable; the callback lets the
        // drawable invalidate the image view, and if no drawable is found the image stays hidden.
        if (moment.getFlags() == 4
                && moment.getFlags() != 8) {
            String emojiText = moment.getText().trim();
            Drawable drawable = EmojiUtils.getBigEmojiDrawable(EmojiUtils.parseEmoji(emojiText));
            if (drawable != null) {
                contentView.getImageView().setVisibility(View.VISIBLE);
                drawable.setCallback(contentView.getImageView());
                contentView.getImageView().setImageDrawable(drawable);
            } else {
                contentView.getImageView().setVisibility(View.GONE);
            }
        }
        // For flag 8 only the first file is downloaded; an empty or null first entry keeps the
        // image hidden.
        if (moment.getFlags() == 8
                && moment.getFlags() != 4) {
            if (moment.getFiles().size() > 0 && moment.getFiles().get(0) != null) {
                MomentFileDM photoInfo = moment.getFiles().get(0);
                loadVideo(photoInfo);
            } else {
                contentView.getImageView().setVisibility(View.GONE);
            }
        }
    }

    private void updateStateButton() {
        // Shown only on the user's own moments whose state is not "1".
        boolean visible = !moment.getState().equals("1") && moment.getUid() == UserConfig.getInstance
                (currentAccount).getClientUserId();
        stateButton.setVisibility(visible ? VISIBLE : GONE);
    }

    private void updateContent() {
        String content = moment.getText().trim();
        if (!TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }

        // Empty text after trimming leaves contentView hidden and skips parsing.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        String extra = "";
        // For flags 4 and 8, text with a colon sets the localized postStatu label as update
        // status; flag 4 then keeps only the text after the last space and flag 8 only the text
        // after the first colon, e.g. flag 8 with "x:y" shows label and "y".
        if (moment.getFlags() == 4
                || moment.getFlags() == 8) {
            int index = content.indexOf(":");
            if (content.contains(":")) {
                extra = content.substring(0, index + 1);
                extra = LocaleController.getString("postStatu", R.string.postStatu);
                contentView.setUpdateStatus(extra);
            } else {
                contentView.setUpdateStatus("");
            }

            if (content.contains(" ")
                    && moment.getFlags() == 4) {
                content = content.substring(content.lastIndexOf(" ") + 1);
            }
            if (moment.getFlags() == 8
                    && content.contains(":")) {
                content = content.substring(content.indexOf(":") + 1);
            }
        } else {
            contentView.setUpdateStatus("");
        }

        // For flag 2 the literal prefix is replaced with the localized postSignatures string.
        if (moment.getFlags() == 2
                && content.contains("更新签名:")) {
            content = content.replace("更新签名:", LocaleController.getString("postSignatures", R
                    .string.postSignatures));
        }

        // Emoji are replaced at 20 dp using the moment text paint's font metrics so they line up
        // with the text.
        SpannableStringBuilder spanbuider = MomentTextParser.parse(content, null);
        EmojiUtils.replaceEmoji(spanbuider, Theme2.momentTextPaint.getFontMetricsInt(),
                AndroidUtilities.dp(20), false);

        boolean lauayoutLastLineGravityRight = EmojiUtils.isLayoutLastLineGravityRight();
        if (!TextUtils.isEmpty(spanbuider)) {
            contentView.setExpanded(isExpanded());
            // onContentCollapsed fires only when the text collapses; the new state is stored
            // either way for the next bind.
            contentView.setOnExpandListener(new MomentContentView
                    .OnExpandListener() {
                @Override
                public void onExpandChanged(boolean isExpand) {
                    if (actionDelegate != null && !isExpand) {
                        actionDelegate.onContentCollapsed();
                    }
                    setExpanded(isExpand);
                }
            });
            contentView.setContentText(spanbuider);
            contentView.setLastLineGravityRight(lauayoutLastLineGravityRight);
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    /**
     * 0 becomes a single space, 1 to 9999 are printed as is, and 10000 or more use integer
     * division then a float step with a w suffix: 12345/1000=12, 12.0/10=1.2, giving "1.2w".
     */
    private String formatCount(int count) {
        String text = "" + count;
        if (count == 0) {
            text = " ";
        } else if (count >= 10000) {
            text = count / 1000 * 1.0f / 10f + "w";
        }
        return text;
    }

    /**
     * Hidden ad mark at the top end of rootContainer with 20 dp top and 10 dp end margins.
     */
    private void initAdView(Context ctx) {
        adView = new AdMarkView(ctx, null);
        adView.setVisibility(GONE);
        rootContainer.addView(adView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity
                .END, 0, 20, 10, 0));
    }

    /**
     * Receiver for name clicks made through setNameText.
     */
    public interface NameClickListener {
        void onNameClick();
    }

    /**
     * Callbacks the row uses to report user actions; it stores no result from them.
     */
    public interface MomentActionDelegate {
        /**
         * file is the first file's local copy for audio moments, otherwise null.
         */
        void onDelete(long mId, File file);

        void onUpvoteUserClick(int uid);

        void onMomentSelected(long mid);

        void onCommentUserClick(int uid);

        void onUpvoteClick(MomentDM moment, boolean checked, MomentItemView topicItemView);

        void onAvatarClick(int uid);

        void onUserNameClick(TLRPC.User user);

        void onReportUser(int uid);

        void onDownvoteClick(MomentDM moment, boolean checked, MomentItemView topicItemView);

        void onActionFinished();

        void onMoreClick(View view, long mId);

        /**
         * Receives the bound moment's state and stateList strings as stored.
         */
        void onStateClick(String state, String stateList);

        /**
         * position indexes the bound moment's text comment list, which comment is.
         */
        void onCommentClick(int position, CommentDM comment, long mId);

        /**
         * Called only when the content text goes from expanded to collapsed.
         */
        void onContentCollapsed();

        void onHideUserMoments(int uid);
    }
}
