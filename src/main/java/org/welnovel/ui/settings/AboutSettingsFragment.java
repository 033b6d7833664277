/*
 * Builds the About settings page. It is a RecyclerListView of fixed rows (logo, introduction,
 * suggestion, support, an optional update check, share, developer center and a spacer), plus
 * agreement and website links. Those links are pinned to the bottom of the frame in portrait and
 * become the last list row in landscape. The position fields are the shared state: updatePositions
 * assigns them, ListAdapter maps them to view types and cells, and onItemClick dispatches taps by
 * comparing against them, so updatePositions must run before the adapter is notified.
 * onFragmentCreate registers updateChecked for update results and onFragmentDestroy removes it,
 * while repeated taps on the spacer row lead to the debug log page.
 */
package org.welnovel.ui.settings;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.a_2;
import android.support.v4.media.session.b_2;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.e1_2;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.shadow.core.runtime.PackageManagerInvokeRedirect;

import org.welnovel.app.R;

import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.DeveloperCenterConfig;
import org.welnovel.messenger.AppConfig;
import org.welnovel.messenger.BuildVars2;
import org.welnovel.messenger.UpdateController;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.LocaleController;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.Cells.EmptyCell;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.ActivityHelper;
import org.welnovel.ui.moment.UrlConfig;
import org.welnovel.ui.ptactivities.DebugFragment;
import org.welnovel.ui.ptactivities.InnerBrowseActivity;
import org.welnovel.ui.ptactivities.WebPageActivity;

public class AboutSettingsFragment extends BaseFragment {
    private ListAdapter listAdapter;
    private RecyclerListView listView;
    private int pinnedPosition = -1;
    /**
     * Each row index starts at -1, which matches no adapter position, so a row left unassigned by
     * updatePositions is neither drawn nor clickable.
     */
    private int logoPosition = -1;
    private int introductionPosition = -1;
    private int suggestionPosition = -1;
    private int checkUpdatePosition = -1;
    private int sharePosition = -1;
    private int developerPosition = -1;
    private int supportPosition = -1;

    /**
     * Shown as the support row's value text; onItemClick opens the same account by name without
     * the leading @.
     */
    private final String supportBotName = "@Support_Bot";
    private int topSpacerPosition = -1;
    private int agreementPosition = -1;
    /**
     * Total row count returned by getItemCount; it must be recomputed together with the positions
     * or the adapter would report rows that have no meaning.
     */
    private int itemCount = -1;

    private Context context;
    /**
     * The one agreement view used as the portrait bottom overlay. It is built in createView even
     * in landscape, so onConfigurationChanged always has a view to attach or detach.
     */
    private View agreementView;
    private boolean isPortrait;

    /**
     * Builds a fresh view on every call: the agreement link opens the agreement page URL and the
     * website link opens the notice URL, both in InnerBrowseActivity with the title hidden. It is
     * used both for the portrait overlay and for the landscape list row.
     */
    private View createAgreementView(Context context) {
        ViewGroup agreementView = e1_2.a(context, 1);
        TextView agreementText = new TextView(context);
        agreementText.setText(LocaleController.getString("UserRegistrationAgreement", R.string.UserRegistrationAgreement));
        agreementText.setTextSize(12);
        agreementText.setTextColor(context.getResources().getColor(R.color.color7fbef2));
        agreementText.setGravity(Gravity.CENTER_HORIZONTAL);
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Bundle is seeded by b_2.a with hideTitle set to true, then the target URL is
                // added under the key url.
                Bundle args = b_2.a("hideTitle", true);
                args.putString("url", UrlConfig.getInstance().getAgreementPageUrl());
                presentFragment(new InnerBrowseActivity(args));
            }
        });
        agreementView.addView(agreementText);
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView moreDetailsText = new TextView(context);
        moreDetailsText.setText(LocaleController.getString("ForMoreDetails", R.string.ForMoreDetails));
        moreDetailsText.setTextSize(12);
        moreDetailsText.setTextColor(Theme2.getColor("key_item_right_text_gray_color"));
        moreDetailsText.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.addView(moreDetailsText);
        TextView potatoWebText = new TextView(context);
        potatoWebText.setText("www.messenger.example");
        potatoWebText.setTextSize(12);
        potatoWebText.setTextColor(context.getResources().getColor(R.color.color7fbef2));
        potatoWebText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = b_2.a("hideTitle", true);
                args.putString("url", UrlConfig.getInstance().getNoticeUrl());
                presentFragment(new InnerBrowseActivity(args));
            }
        });
        potatoWebText.setGravity(Gravity.CENTER_HORIZONTAL);
        linearLayout.addView(potatoWebText);
        agreementView.addView(linearLayout);
        return agreementView;
    }

    /**
     * Stacks the round launcher icon at 60 by 60, the bold app name, and the installed version
     * name beneath it. This content fills the 200 dp logo row.
     */
    private View createLogoView(Context context) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        ImageView logoImageView = new ImageView(context);
        logoImageView.setImageResource(R.mipmap.ic_launcher_round_ab);
        linearLayout.addView(logoImageView, LayoutHelper.createFrame(60, 60, Gravity.CENTER_HORIZONTAL, 0, 20, 0, 0));
        TextView nameText = new TextView(context);
        nameText.setTextSize(15);
        nameText.setTextColor(Theme2.getColor("key_day323232_nightffffff"));
        nameText.setTypeface(Typeface.DEFAULT_BOLD);
        nameText.setText("Potato  Chat");
        linearLayout.addView(nameText, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 15, 0, 0));
        TextView versionText = new TextView(context);
        versionText.setTextSize(12);
        versionText.setTextColor(Theme2.getColor("key_dayb2b2b2_night979799"));
        try {
            // The version comes from getPackageInfo, which goes through the plugin runtime rather
            // than the package manager passed in. If the package is not found, the stack trace is
            // printed and the version text stays empty.
            PackageInfo packageInfo = getPackageInfo(ApplicationLoader.applicationContext.getPackageManager(), ApplicationLoader.applicationContext.getPackageName(), 0);
            versionText.setText(packageInfo.versionName + "");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        linearLayout.addView(versionText, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL, 0, 5, 0, 0));
        return linearLayout;
    }

    // Resolved through the plugin runtime; the passed manager is not used.
    public static PackageInfo getPackageInfo(PackageManager manager, String packageName, int flags) throws PackageManager.NameNotFoundException {
        return PackageManagerInvokeRedirect.getPackageInfo(AboutSettingsFragment.class.getClassLoader(), packageName, flags);
    }

    /**
     * Rebuilds the row indices in display order and sets itemCount to the total. In portrait there
     * are 8 rows (0 to 7); in landscape the agreement row is added as row 8, for 9 in all.
     * The check-update row follows the support row where the build may check for updates;
     * pinnedPosition is never assigned here, so it stays -1 and matches no row.
     */
    private void updatePositions() {
        agreementPosition = -1;

        itemCount = 0;
        logoPosition = itemCount++;
        introductionPosition = itemCount++;
        suggestionPosition = itemCount++;
        supportPosition = itemCount++;
        // When the build cannot check for updates, the rows after support shift up by one. For
        // example, share becomes 4, developer 5, spacer 6, and in landscape the agreement row
        // becomes 7, giving 8 rows in all.
        if (BuildVars2.isCheckUpdateAvailable()) {
            checkUpdatePosition = itemCount++;
        }
        sharePosition = itemCount++;
        developerPosition = itemCount++;
        topSpacerPosition = itemCount++;
        if (!isPortrait) {
            agreementPosition = itemCount++;
        }
    }

    @Override
    public View createView(Context context) {
        this.context = context;
        // Orientation must be known before updatePositions, because it decides whether the
        // agreement is a list row or a bottom overlay.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }
        updatePositions();

        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("SettingAboutPt", R.string.SettingAboutPt));
        actionBar.setAllowOverlayTitle(true);
        actionBar.setDefaultStyle();
        actionBar.setMenuListener(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onMenuItemClick(int id) {
                // Id -1 is the back button set just above; it closes this page.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        listAdapter = new ListAdapter(context);
        fragmentView = new FrameLayout(context);
        fragmentView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        FrameLayout frameLayout = (FrameLayout) fragmentView;

        listView = new RecyclerListView(context, null, null);
        listView.setVerticalScrollBarEnabled(false);
        ActivityHelper.setupLinearLayoutManager(context, 1, false, listView);
        frameLayout.addView(listView, LayoutHelper.createGravityFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, Gravity.TOP | Gravity.LEFT));
        listView.setAdapter(listAdapter);
        // Taps are routed to onItemClick, which matches the position against the fields set by
        // updatePositions.
        listView.setOnItemClickListener((view1, position) -> AboutSettingsFragment.this.onItemClick(view1, position));
        agreementView = createAgreementView(this.context);
        // Only in portrait is the overlay attached to the frame, 20 dp above the bottom edge; in
        // landscape the adapter's type 3 row shows its own copy instead.
        if (isPortrait) {
            frameLayout.addView(agreementView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0, 0, 20));
        }
        return fragmentView;
    }

    /**
     * Dispatches a row tap by comparing the position against each row index. An absent row keeps
     * -1, which no tap position equals, so its branch is never reached; the logo, spacer and
     * agreement rows fall through without action.
     */
    private void onItemClick(View view, int position) {
        if (position == suggestionPosition) {
            // Opens WebPageActivity with from set to 2 and the current user's phone number in the
            // bundle.
            Bundle bundle = a_2.a("from", 2);
            String phone = getUserConfig().getCurrentUser().phone;
            bundle.putString("phone", phone);
            presentFragment(new WebPageActivity(bundle));
        } else if (position == introductionPosition) {
            presentFragment(new IntroFragment());
        } else if (position == checkUpdatePosition) {
            // Posts checkNewVersion and then starts the protocol update check. The row refresh and
            // the already-latest toast happen in updateChecked once updateInfoChanged is posted
            // with an UpdateInfo.
            getNotificationCenter().postNotificationName(NotificationCenter.checkNewVersion);
            UpdateController.Companion.getInstance4().checkProtocolUpdate();
        } else if (position == sharePosition) {
            presentFragment(new DownloadQrCodeActivity());
        } else if (position == developerPosition) {
            Bundle extras = b_2.a("hideTitle", false);
            DeveloperCenterConfig page = AppConfig.INSTANCE.getDeveloperCenter();
            // If no developer center config is present, the page opens with an empty URL instead
            // of failing on null.
            extras.putString("url", page != null ? page.getUrl() : "");
            presentFragment(new InnerBrowseActivity(extras));
        } else if (position == supportPosition) {
            getMessagesController().openByUserName("Support_Bot", this, 0);
        }
    }

    /**
     * Builds the feedback URL by appending the query and fragment to the suggestion URL. The
     * language code zh_cn or zh_tw selects lang=zh; any other code uses lang=en. For version V,
     * language zh_tw and phone P, the result is the suggestion URL +
     * "?lang=zh&os=a&v=V&entry=feedback#phone=P".
     */
    public String buildFeedbackUrl() {
        String language = LocaleController.getInstance().getCurrentLocaleInfo().languageCode;
        String appVersion = BuildVars2.getVersionName();
        String prefix = "?lang=en&os=a&v=";
        if (language.equals("zh_cn") || language.equals("zh_tw")) {
            prefix = "?lang=zh&os=a&v=";
        }
        String phone = getUserConfig().getCurrentUser().phone;
        return UrlConfig.getInstance().getSuggestionUrl() + prefix + appVersion + "&entry=feedback#phone=" + phone;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        final FrameLayout frameLayout = (FrameLayout) fragmentView;
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isPortrait = true;
            // A View can have only one parent, and addView on a view that is still attached
            // throws, so the overlay is detached from wherever it is before being added again.
            ViewParent parent = agreementView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(agreementView);
            }
            updatePositions();
            listAdapter.notifyDataSetChanged();
            frameLayout.addView(agreementView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0, 0, 20));
        } else {
            isPortrait = false;
            updatePositions();
            listAdapter.notifyDataSetChanged();
            // In landscape the agreement is shown as the new last list row, so the overlay copy is
            // taken out of the frame.
            frameLayout.removeView(agreementView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // listAdapter is null until createView has run, so a resume before the view exists is
        // skipped.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // Pairs with the registration in onFragmentCreate, so the global center stops delivering
        // update results to this page once it is destroyed.
        NotificationCenter.getGlobalInstance().removeObserver(updateChecked, NotificationCenter.updateInfoChanged);
    }

    @Override
    public boolean onFragmentCreate() {
        NotificationCenter.getGlobalInstance().addObserver(updateChecked, NotificationCenter.updateInfoChanged);
        return true;
    }

    /** The update check's result: a newer version shows the check row's dot; with none the page says so. */
    private final NotificationCenter.NotificationCenterDelegate updateChecked = (id, account, args) -> {
        // Other payloads on updateInfoChanged are ignored. The row refresh is skipped before the
        // view exists or when the build has no update row.
        if (args.length > 0 && args[0] instanceof UpdateController.UpdateInfo) {
            if (listAdapter != null && checkUpdatePosition >= 0) {
                listAdapter.notifyItemChanged(checkUpdatePosition);
            }
            if (!((UpdateController.UpdateInfo) args[0]).isUpdate()) {
                AndroidUtilities.showToast(LocaleController.getString("AlreadyLatestVersion", R.string.AlreadyLatestVersion));
            }
        }
    };

    /**
     * Handles link touches like LinkMovementMethod, but catches any exception thrown while doing
     * so, logs it through FileLog and reports the event as not handled.
     */
    private static class SafeLinkMovementMethod extends LinkMovementMethod {
        @Override
        public boolean onTouchEvent(@NonNull TextView widget, @NonNull Spannable buffer, @NonNull MotionEvent event) {
            try {
                return super.onTouchEvent(widget, buffer, event);
            } catch (Exception e) {
                FileLog.error(e);
            }
            return false;
        }
    }

    class ListAdapter extends RecyclerListView.SelectionAdapter {

        private Context mContext;

        public ListAdapter(Context context) {
            mContext = context;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            int position = holder.getAdapterPosition();
            // Logo and agreement rows cannot be selected. pinnedPosition stays -1, which equals
            // RecyclerView.NO_POSITION, so a holder that is not yet positioned is also treated as
            // disabled.
            return position != pinnedPosition
                    && position != logoPosition
                    && position != agreementPosition;
        }

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @Override
        public int getItemViewType(int i) {
            // Type 1 covers every tappable text row, 2 is the logo, 3 is the landscape agreement
            // row, and anything else, here only the spacer, is type 0.
            if (i == introductionPosition
                    || i == suggestionPosition
                    || i == checkUpdatePosition
                    || i == sharePosition
                    || i == developerPosition
                    || i == supportPosition) {
                return 1;
            } else if (i == logoPosition) {
                return 2;
            } else if (i == agreementPosition) {
                return 3;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            switch (holder.getItemViewType()) {
                case 0:
                    EmptyCell cell = (EmptyCell) holder.itemView;
                    // Only the spacer is expected as a type 0 row; any other type 0 cell is hidden
                    // with GONE rather than shown empty. Each bind installs a fresh
                    // LogClickListener, so the tap count restarts whenever the spacer is rebound,
                    // for example by notifyDataSetChanged in onResume.
                    if (position == topSpacerPosition) {
                        cell.setHeight(AndroidUtilities.dp(60));
                        cell.setOnClickListener(new LogClickListener(this));
                    } else {
                        cell.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    // Rows are reused across positions, so the cell is reset on every bind before
                    // its text, badge and value text are set for this position.
                    TextSettingsCell textCell = (TextSettingsCell) holder.itemView;
                    textCell.setArrowVisible(true);
                    textCell.reset();

                    if (position == introductionPosition) {
                        textCell.setText(LocaleController.getString("Introduction", R.string.Introduction), true);
                    } else if (position == suggestionPosition) {
                        textCell.setText(LocaleController.getString("Suggestion", R.string.Suggestion), true);
                    } else if (position == checkUpdatePosition) {
                        textCell.showNewVersionBadge();
                        textCell.setText(LocaleController.getString("checkNewVersion", R.string.checkNewVersion), true);
                    } else if (position == sharePosition) {
                        textCell.setText(LocaleController.getString("webShareFriend", R.string.webShareFriend), true);
                    } else if (position == developerPosition) {
                        textCell.setText(LocaleController.getString("webDeveloperCenter", R.string.webDeveloperCenter), true);
                    } else if (position == supportPosition) {
                        textCell.setText(LocaleController.getString("ConnectCustomerService", R.string.ConnectCustomerService), true);
                        // Places the support account name at the right, 31 dp from the edge, in
                        // the gray value color.
                        textCell.setValueText(supportBotName,
                                mContext.getResources().getColor(R.color.color979799),
                                LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.RIGHT | Gravity.CENTER_VERTICAL, 0, 0, 31, 0));
                    }
                    break;
                case 2:
                    EmptyCell logo = (EmptyCell) holder.itemView;
                    logo.setHeight(AndroidUtilities.dp(200));
                    break;
                case 3:
                    EmptyCell agreement = (EmptyCell) holder.itemView;
                    agreement.setHeight(AndroidUtilities.dp(50));
                    break;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // Unknown view types fall back to a plain EmptyCell. Types 2 and 3 wrap freshly built
            // logo and agreement views inside an EmptyCell.
            switch (viewType) {
                case 0:
                default:
                    view = new EmptyCell(mContext);
                    break;
                case 1:
                    view = new TextSettingsCell(mContext);
                    view.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                    break;
                case 2:
                    view = new EmptyCell(mContext);
                    ((EmptyCell) view).addView(createLogoView(mContext));
                    break;
                case 3:
                    view = new EmptyCell(mContext);
                    ((EmptyCell) view).addView(createAgreementView(mContext));
                    break;
            }
            return new RecyclerListView.Holder(view);
        }

        // Opens the log page after five quick taps.
        class LogClickListener implements View.OnClickListener {
            static final int CLICK_THRESHOLD = 5;
            static final long DELAY_MS = 500L;
            final ListAdapter adapter;
            Handler handler;
            int clickCount;

            /**
             * The adapter is stored but not read by the code here; tap counting starts at zero and
             * a ClickHandler is created for the delayed message.
             */
            LogClickListener(final ListAdapter adapter) {
                this.adapter = adapter;
                clickCount = 0;
                handler = new ClickHandler(this);
            }

            private void openLogPage() {
                presentFragment(new DebugFragment());
            }

            @Override
            public void onClick(View v) {
                // Each tap cancels the pending message 0 and schedules a new one 500 ms later, so
                // that message is only delivered after taps pause for at least 500 ms.
                handler.removeMessages(0);
                clickCount++;
                handler.sendEmptyMessageDelayed(0, DELAY_MS);
                // On the fifth counted tap, the count is reset to 0, a 140 by 140 px tip is shown
                // as a toast view, and the debug log page opens 1000 ms later on the UI thread.
                if (clickCount >= CLICK_THRESHOLD) {
                    clickCount = 0;
                    TextView tipView = new TextView(ApplicationLoader.applicationContext);
                    tipView.setBackgroundResource(R.drawable.shape_toast_bg);
                    tipView.setText(LocaleController.getString("EnterLogPageMention", R.string.EnterLogPageMention));
                    tipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AndroidUtilities.dip2px(8));
                    // -1 is the ARGB int for opaque white.
                    tipView.setTextColor(-1);
                    tipView.setGravity(Gravity.CENTER);
                    tipView.setWidth(AndroidUtilities.dip2px(140));
                    tipView.setHeight(AndroidUtilities.dip2px(140));
                    AndroidUtilities.showToastView(tipView);
                    AndroidUtilities.runOnUIThread(() -> {
                        openLogPage();
                    }, 1000);
                }
            }
        }
    }
}
