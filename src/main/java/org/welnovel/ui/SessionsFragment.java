/*
 * Implements the device-management screen, which lists the account's signed-in sessions and lets
 * the user end them or set an inactivity timeout. A GetAuthorizations request fills
 * `currentSession` and the sorted `sessions` list, and `updateRows` then turns these into row
 * indices that the inner adapter reads to pick cell types and bind data. Ending one or all
 * sessions sends an `AuthorizationRequest` without verification. If the server answers
 * VERIFY_NEED, the screen shows either a phone/email code input or the two-step password fragment,
 * then resends the request carrying that proof. Every network callback is posted to the UI thread
 * through a dispatch method before any field or view is touched.
 */
package org.welnovel.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import app.client.android.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.AppConfig;
import org.welnovel.messenger.DialogTexts;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.ActionBar.ThemeDescription;
import org.welnovel.ui.Cells.CellFactory;
import org.welnovel.ui.Cells.HeaderCell2;
import org.welnovel.ui.Cells.SessionCell;
import org.welnovel.ui.Cells.ShadowCell;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.Cells.TtlCell;
import org.welnovel.ui.components.LayoutHelper;
import org.welnovel.ui.myviews.LoadingView;
import org.welnovel.ui.components.common.RecyclerListView;
import org.welnovel.ui.components.dialog.PeriodSheetDialog;
import org.welnovel.ui.myviews.EmptyView;
import org.welnovel.ui.settings.VerifyCodeView;
import org.welnovel.ui.TowStep.TwoStepPasswordFragment;

/**
 * Fragment that also receives NotificationCenter events, used here for session changes and for
 * account bind info (which contact methods are verified).
 */
public class SessionsFragment extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    /**
     * Values stored in `verifyType`. ZERO sends a phone or email code, with the kind chosen by
     * `codeType`, and ONE_A sends a password hash.
     */
    private static final int ZERO = 0;
    private static final int ONE_A = 1;
    private static final int ONE_B = 1;
    private TextView nextButton;
    private VerifyCodeView codeInputView;
    private EditText primaryEdit;
    private EditText secondaryEdit;
    private TextWatcher primaryWatcher;
    private TextWatcher secondaryWatcher;

    /**
     * Hash returned by the two-step password fragment. `onPasswordEntered` switches `verifyType`
     * to the code path when this is null.
     */
    private byte[] passwordHash;
    /**
     * Last text from whichever code input changed most recently. Both watchers write here, so the
     * later edit wins.
     */
    private String code;
    /**
     * True while a non-silent session load is pending. `getItemCount` reports zero rows meanwhile,
     * so the list's empty view (`loadingView`) shows instead.
     */
    private boolean loading;

    private int verifyType;
    /**
     * Set by `onCodeSent`: 0 means a phone code was sent, and any other value is treated as an
     * email code by `submitVerification`.
     */
    private int codeType;
    /**
     * Hash that pairs with the sent code. It is cleared on every list click, so
     * `submitVerification` refuses the code path until `onCodeSent` supplies a fresh one.
     */
    private String codeHash;
    /**
     * Holds the method asked for in `onRequestType` until bind info confirms it, then becomes -1.
     */
    private int pendingTypeChange;//切换验证方式

    /**
     * Last bound auto-terminate cell, so `updateTtlText` can refresh it after a TTL change. It
     * stays null until that row is first bound.
     */
    private TtlCell ttlCell;
    private View rootView;
    private AlertDialog2 alertDialog;
    private LoadingView loadingView;
    private LinearLayout emptyLayout;
    private RecyclerListView listView;
    private EmptyView emptyView;
    private TextView noSessionsInfo;
    private TextView noSessionsTitle;
    private ImageView devicesImage;

    private SessionsAdapter adapter;
    /**
     * All authorizations except the one flagged as current, sorted after each successful load.
     */
    private ArrayList<TLRPC.Authorization> sessions = new ArrayList<>();
    private TLRPC.Authorization currentSession = null;
    /**
     * Last password settings response, whose concrete type decides `passwordRequired`.
     */
    private TLRPC.AccountPassword passwordAlgo;
    /**
     * Inactivity timeout in days from the server. Zero leaves the TTL cell text unchanged.
     */
    private int authorizationTtlDays;

    /**
     * Both flags come from the accountBindInfoLoaded notification. While both are false, the
     * terminate rows do nothing when tapped.
     */
    private boolean isPhoneVerified = false;
    private boolean isEmailVerified = false;
    /**
     * Set from the password settings type in `handleNewSaltResponse`. When true, or when verify
     * mode is 1, `showVerification` opens the password fragment instead of the code input.
     */
    private boolean passwordRequired;// true 已经设置两步验证密码
    private TLRPC2.UserFullInfo passwordInfo;

    /**
     * Row indices are recomputed by `updateRows`, and -1 marks an absent row. `firstSessionRow` is
     * inclusive and `sessionsEndRow` is exclusive.
     */
    private int currentDeviceRow;
    private int terminateAllRow;
    private int clearHelpRow;
    private int activeSessionRow;
    private int otherSessionsHeaderRow;
    private int autoTerminateHeaderRow;
    private int sessionsEndRow;
    private int firstSessionRow;
    private int authorizationTtlRow;
    private int autoTerminateHelpRow;
    private int spacerRow;
    /**
     * Total rows produced by `updateRows`, which is the adapter's count when not loading.
     */
    private int itemCount;

    @Override
    public boolean onFragmentCreate() {
        // `updateRows` runs before any data arrives, so every row index starts valid (all -1,
        // count 0). The observers are registered before `loadAccountBindInfo`, so its notification
        // is not missed.
        updateRows();
        loadSessions(false);
        getNotificationCenter().addObserver(this, NotificationCenter.sessionsChanged);
        getNotificationCenter().addObserver(this, NotificationCenter.accountBindInfoLoaded);
        getMessagesController().loadAccountBindInfo();
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        updateRows();
        // Removes exactly the two observers added in `onFragmentCreate`.
        getNotificationCenter().removeObserver(this, NotificationCenter.sessionsChanged);
        getNotificationCenter().removeObserver(this, NotificationCenter.accountBindInfoLoaded);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("DevideManagement", R.string.DevideManagement));
        actionBar.applyDefaultStyle();
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // -1 is the action bar's back button. `showVerification` later replaces this
                // handler with one that backs out of the code input first.
                if (id == -1) {
                    SessionsFragment.this.finishFragment();
                }
            }
        });

        // The adapter is built first because `listView.setAdapter` and `adapter.setEmptyView`
        // below need it.
        adapter = new SessionsAdapter(context);
        rootView = new FrameLayout(context);
        FrameLayout frameLayout = (FrameLayout) rootView;
        frameLayout.setBackgroundColor(Theme2.getColor("windowBackgroundGray1"));


        // This layout is not added to the frame. It becomes the view of the spacer row (type 3),
        // and its height starts at screen height minus the action bar.
        emptyLayout = new LinearLayout(context);
        LinearLayout linearLayout = emptyLayout;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidUtilities.displaySize.y - ActionBar.getCurrentActionBarHeight()));

        devicesImage = new ImageView(context);
        devicesImage.setImageResource(R.drawable.devices);
        devicesImage.setColorFilter(new PorterDuffColorFilter(Theme2.getColor("sessions_devicesImage"), PorterDuff.Mode.MULTIPLY));
        linearLayout.addView(devicesImage, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        noSessionsTitle = new TextView(context);
        noSessionsTitle.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText2"));
        noSessionsTitle.setGravity(Gravity.CENTER);
        noSessionsTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        noSessionsTitle.setTypeface(AndroidUtilities.getTypeface("fonts/rmedium.ttf"));
        noSessionsTitle.setText(LocaleController.getString("NoOtherSessions", R.string.NoOtherSessions));
        noSessionsInfo = CellFactory.createTextBelow(linearLayout, noSessionsTitle, LayoutHelper.createLinearMargins(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 16, 0, 0), context);

        noSessionsInfo.setTextColor(Theme2.getColor("windowBackgroundWhiteGrayText2"));
        noSessionsInfo.setGravity(Gravity.CENTER);
        noSessionsInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        noSessionsInfo.setPadding(AndroidUtilities.dp(20), 0, AndroidUtilities.dp(20), 0);
        noSessionsInfo.setText(LocaleController.getString("NoOtherSessionsInfo", R.string.NoOtherSessionsInfo));
        linearLayout.addView(noSessionsInfo, LayoutHelper.createLinearMargins(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, 0, 14, 0, 0));

        // Serves as the list's empty view, so it covers the screen whenever the adapter reports
        // zero rows, including the whole loading period.
        loadingView = new LoadingView(context);
        frameLayout.addView(loadingView, LayoutHelper.createFrameGravity(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        listView = new RecyclerListView(context, null, null);
        ActivityHelper.setupLinearLayout(context, LinearLayoutManager.VERTICAL, false, listView);
        listView.setVerticalScrollBarEnabled(false);
        listView.setEmptyView(loadingView);
        loadingView.setText(LocaleController.getString("SessionsEmpty", R.string.SessionsEmpty));
        // The list is inset 16dp on each side, and rounded cell backgrounds supply the card look.
        frameLayout.addView(listView, LayoutHelper.createFrameMargins(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER, 16, 0, 16, 0));
        listView.setAdapter(adapter);
        // `frameLayout` and `context` are passed through so the verification UI can later be
        // attached to this same frame.
        listView.setOnItemClickListener((view, position) -> onSessionItemClick(frameLayout, context, view, position));

        // Hidden at first. The adapter toggles it through `setEmptyVisible` each time the item
        // count is queried.
        emptyView = new EmptyView(context);
        emptyView.setVisibility(View.GONE);
        emptyView.setText(LocaleController.getString("SessionsEmpty", R.string.SessionsEmpty));
        frameLayout.addView(emptyView, LayoutHelper.createFrameMargins(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.TOP, 0, 0, 0, 0));

        adapter.setEmptyView(emptyView);
        return rootView;
    }

    /**
     * Dispatches taps on the three clickable row kinds (terminate all, a single other session,
     * auto-terminate). The two terminate paths need a verified phone or email and a live activity,
     * while the TTL path needs neither.
     */
    private void onSessionItemClick(FrameLayout frameLayout, Context context, View view, int position) {
        // A code hash from any earlier verification attempt is dropped, so a new code must be
        // requested.
        codeHash = null;

        if (position == terminateAllRow) {
            if (!isPhoneVerified && !isEmailVerified) {
                return;
            }
            if (getParentActivity() == null) {
                return;
            }
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
            // The positive button runs the terminate-all flow, and the negative button only closes
            // the dialog.
            builder.setPositiveButton(DialogTexts.setup("AreYouSureSessions", R.string.AreYouSureSessions, builder, "AppName", R.string.AppName, "OK", R.string.OK), (dialogInterface, i) -> onTerminateAllConfirmed(frameLayout, context, dialogInterface, i));
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
            AlertDialog2 dialog = builder.create();
            showDialog(dialog);
        } else if (position >= firstSessionRow && position < sessionsEndRow) {
            if (!isPhoneVerified && !isEmailVerified) {
                return;
            }
            if (getParentActivity() == null) {
                return;
            }
            AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
            // The tapped row position is captured and converted into a `sessions` index only when
            // the user confirms.
            builder.setPositiveButton(DialogTexts.setup("TerminateSessionQuestion", R.string.TerminateSessionQuestion, builder, "TerminateSessionTitle", R.string.TerminateSessionTitle, "OK", R.string.OK), (dialogInterface, i) -> onTerminateSessionConfirmed(position, frameLayout, context, dialogInterface, i));
            builder.setNegativeButton(LocaleController.getString("Cancel", R.string.Cancel), null);
            AlertDialog2 dialog = builder.create();
            showDialog(dialog);
        } else if (position == authorizationTtlRow) {
            // The sheet's delegate hands back a TTL in days, which goes straight to the server
            // through `showTtlPicker`.
            PeriodSheetDialog bottomDialog = new PeriodSheetDialog(context, R.style.BottomDialogStyle);
            bottomDialog.setDelegate(ttl -> {
                showTtlPicker(ttl);
            });
            bottomDialog.show();
        }
    }

    private void showTtlPicker(int value) {
        setAuthorizationTtl(value);
    }

    /**
     * Orders by descending last activity. For example, o1.date_active=100 and o2.date_active=200
     * give 100 (positive), so o2 sorts first.
     */
    public static int compareByActivity(TLRPC.Authorization o1, TLRPC.Authorization o2) {
        return o2.date_active - o1.date_active;
    }

    /**
     * Resets the verification UI (hides Next, hides the code view, restores the title) before
     * loading, which makes this the exit route from verification too. A pending load blocks a
     * second one. With silent true the current rows stay visible during the request.
     */
    private void loadSessions(boolean silent) {
        if (nextButton != null) {
            nextButton.setVisibility(View.GONE);
        }
        if (codeInputView != null) {
            codeInputView.hide(true);
            actionBar.setTitle(LocaleController.getString("DevideManagement", R.string.DevideManagement));
        }

        if (loading) {
            return;
        }
        if (!silent) {
            loading = true;
        }

        TLRPC.GetAuthorizations req = new TLRPC.GetAuthorizations();
        // The response is posted to the UI thread, and the request id is bound to this fragment's
        // classGuid.
        int reqId = getConnectionsManager().sendRequest(req, (response, error) -> dispatchSessionsResponse(response, error));

        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * Clears `loading` even on error, so the list shows its rows again. A response whose flags has
     * bit 1 set becomes `currentSession`, and every other response joins `sessions`.
     */
    private void handleSessionsResponse(TLRPC.RpcError error, TLObject response) {
        loading = false;
        if (error == null) {
            sessions.clear();
            authorizationTtlDays = 0;

            TLRPC.Authorizations res = (TLRPC.Authorizations) response;
            authorizationTtlDays = res.authorization_ttl_days;
            for (TLRPC.Authorization authorization : res.authorizations) {
                if ((authorization.flags & 1) != 0) {
                    currentSession = authorization;
                } else {
                    sessions.add(authorization);
                }
            }
            // The sort comes before `updateRows`, so the row range matches the new list size
            // before the adapter is told to redraw.
            Collections.sort(sessions, new ActivityComparator());
            updateRows();
        }
        // Responses can arrive before `createView` has built the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same descending-by-activity rule as `compareByActivity`, kept private.
     */
    private static int compareByActivityDesc(TLRPC.Authorization o1, TLRPC.Authorization o2) {
        return o2.date_active - o1.date_active;
    }

    /**
     * Issued at the start of every `terminateSession`. The reply is cast to `AccountPassword` in
     * `handleNewSaltResponse`, which refreshes `passwordRequired`.
     */
    private void requestPasswordSettings() {
        TLRPC.ChatTransferRequest request = new TLRPC.ChatTransferRequest();
        getConnectionsManager().sendRequestWithFlags(request, (response, error) -> dispatchPasswordResult(response, error), 10);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Persists session state whenever the screen leaves the foreground.
        getMessagesController().saveSessionState();
    }

    /**
     * Shows a progress dialog that cannot be cancelled and sends the new TTL.
     * `authorizationTtlDays` and the cell change only when `onTtlUpdated` sees a `TLRPC.Updates`
     * reply.
     */
    private void setAuthorizationTtl(final int ttl) {
        AlertDialog2 progressDialog = new AlertDialog2(getParentActivity(), 1);
        progressDialog.setMessage(LocaleController.getString("Loading", R.string.Loading));
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();

        TLRPC.SetAuthorizationTtl request = new TLRPC.SetAuthorizationTtl();
        request.authorization_ttl_days = ttl;
        getConnectionsManager().sendRequest(request, (response, error) -> dispatchTtlUpdate(progressDialog, ttl, response, error));
    }

    /**
     * Assigns consecutive indices in display order. Example with a current session and 3 others:
     * current-device header 0, active session 1, terminate all 2, help 3, other-sessions header 4,
     * sessions 5 to 7 (end 8), auto header 8, TTL 9, help 10, itemCount 11.
     */
    private void updateRows() {
        itemCount = 0;
        if (currentSession != null) {
            currentDeviceRow = itemCount++;
            activeSessionRow = itemCount++;
        } else {
            activeSessionRow = -1;
            currentDeviceRow = -1;
        }
        if (!sessions.isEmpty()) {
            // The spacer row exists only when there are no other sessions, to fill the space below
            // the auto-terminate block.
            spacerRow = -1;
            terminateAllRow = itemCount++;
            clearHelpRow = itemCount++;

            otherSessionsHeaderRow = itemCount++;
            firstSessionRow = itemCount;
            itemCount += sessions.size();
            // `sessionsEndRow` equals the next header's index because it is exclusive.
            sessionsEndRow = itemCount;

            autoTerminateHeaderRow = itemCount++;
            authorizationTtlRow = itemCount++;
            autoTerminateHelpRow = itemCount++;
        } else {
            // Only the current session: rows 0 and 1, auto header 2, TTL 3, help 4, spacer 5,
            // count 6. With no sessions at all, every index is -1 and the count stays 0.
            if (currentSession != null) {
                autoTerminateHeaderRow = itemCount++;
                authorizationTtlRow = itemCount++;
                autoTerminateHelpRow = itemCount++;
                spacerRow = itemCount++;
            } else {
                autoTerminateHeaderRow = -1;
                authorizationTtlRow = -1;
                autoTerminateHelpRow = -1;
                spacerRow = -1;
            }
            terminateAllRow = -1;
            clearHelpRow = -1;
            otherSessionsHeaderRow = -1;
            firstSessionRow = -1;
            sessionsEndRow = -1;
        }
    }

    /**
     * Two routes. Without a required password and with verify mode other than 1, an in-place code
     * input replaces the list. Otherwise the two-step password fragment is pushed. Both routes end
     * in `submitVerification` with this call's session hash.
     */
    private void showVerification(FrameLayout frameLayout, Context context, long hash) {
        if (!passwordRequired && getSettings().getVerifyMode() != 1) {
            listView.setVisibility(View.GONE);
            // While verifying, back returns from the code input to the list through
            // `loadSessions`, and menu id 1 (Next) submits the code.
            actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
                @Override
                public void onItemClick(int id) {
                    if (id == -1) {
                        if (codeInputView != null && codeInputView.getVisibility() == View.VISIBLE) {
                            loadSessions(false);
                        } else {
                            SessionsFragment.this.finishFragment();
                        }
                    } else if (id == 1) {
                        submitVerification(hash);
                    }
                }
            });

            if (nextButton == null) {
                // The Next text item is created once with id 1 and reused on later verifications.
                // It starts disabled until a code is typed.
                nextButton = actionBar.createMenu().addTextItem(1, LocaleController.getString("Next", R.string.Next));
            }
            nextButton.setVisibility(View.VISIBLE);
            nextButton.setTextColor(Theme2.getColor("actionBarDefaultIcon"));
            setNextButtonEnabled(false);

            // The code view is created once and reused. Each call replaces the text watchers on
            // the same inputs.
            if (codeInputView == null) {
                codeInputView = new VerifyCodeView(context, isPhoneVerified, isEmailVerified);
                codeInputView.setVisibility(View.VISIBLE);
                codeInputView.setAccountBindInfo(passwordInfo);
                primaryEdit = codeInputView.getCodeInput();
                secondaryEdit = codeInputView.getEmailCodeInput();
                frameLayout.addView(codeInputView, LayoutHelper.createFrame(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            } else {
                codeInputView.show();
            }

            // Each watcher captures this call's `hash`. Removing the previous watcher means typing
            // submits only for the session now being terminated.
            primaryEdit.removeTextChangedListener(primaryWatcher);
            primaryEdit.addTextChangedListener(primaryWatcher = new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Enables Next for any non-empty text and submits on its own once the text
                    // reaches 5 characters. For example, "1234" only enables Next and "12345"
                    // submits, and every later keystroke submits again.
                    String text = s.toString();
                    if (text.length() > 0) {
                        setNextButtonEnabled(true);
                    } else {
                        setNextButtonEnabled(false);
                    }
                    code = text;
                    if (text.length() >= 5) {
                        submitVerification(hash);
                    }
                }
            });

            secondaryEdit.removeTextChangedListener(secondaryWatcher);
            secondaryEdit.addTextChangedListener(secondaryWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Unlike the primary input, this one never toggles Next, because
                    // `onTypeChanged` hides Next for the email type.
                    String text = s.toString();
                    code = text;
                    if (text.length() >= 5) {
                        submitVerification(hash);
                    }
                }
            });

            codeInputView.setDelegate(new VerifyCodeView.VerifyCallback() {
                @Override
                public void onCodeSent(int type, String codeHash) {
                    // Keeps the type and hash of the sent code for `submitVerification` to send
                    // with the typed code.
                    codeType = type;
                    SessionsFragment.this.codeHash = codeHash;
                }

                @Override
                public void onTypeChanged(int type) {
                    // Type 0 is phone, with a visible Next. Any other type is email, where Next is
                    // hidden and submission relies on the watcher or `onVerify`.
                    if (type == 0) {
                        actionBar.setTitle(LocaleController.getString("PhoneVerify", R.string.PhoneVerify));
                        nextButton.setVisibility(View.VISIBLE);
                    } else {
                        actionBar.setTitle(LocaleController.getString("EmailVerify", R.string.EmailVerify));
                        nextButton.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onVerify() {
                    submitVerification(hash);
                }

                @Override
                public void onRequestType(int type) {
                    // The switch is deferred: the type waits in `pendingTypeChange` while the bind
                    // alert runs, and `didReceivedNotification` applies it once bind info confirms
                    // that method.
                    pendingTypeChange = type;
                    AndroidUtilities.showBindAccountAlert(SessionsFragment.this, type == 0, type == 0, type == 1, type == 1, false, true, null);
                }
            });

        } else {
            // The password fragment returns a hash (or null) through the callback, which routes to
            // `onPasswordEntered` with the same session hash.
            TwoStepPasswordFragment fragment = new TwoStepPasswordFragment(0);
            fragment.setPasswordCallback((byte[] passwordHash) -> onPasswordEntered(hash, passwordHash));
            presentFragment(fragment);
        }
    }

    /**
     * Toggles both clickability and colour. It assumes `nextButton` already exists and a parent
     * activity is attached.
     */
    private void setNextButtonEnabled(boolean value) {
        nextButton.setClickable(value);
        nextButton.setTextColor(value ? Theme2.getColor("actionBarDefaultIcon") : getParentActivity().getResources().getColor(R.color.colorb2b2b2));
    }


    /**
     * A non-null hash selects password verification. A null one falls back to the code path, which
     * then needs a typed code and a code hash.
     */
    private void onPasswordEntered(long hash, byte[] password) {
        passwordHash = password;
        if (passwordHash != null) {
            verifyType = SessionsFragment.ONE_A;
        } else {
            verifyType = SessionsFragment.ZERO;
        }
        submitVerification(hash);
    }

    /**
     * Builds the verified termination request. On the code path it first requires both a typed
     * code and a code hash, and either failure shows a toast, clears `loading` and returns without
     * sending. The password path sends at once.
     */
    private void submitVerification(long hash) {
        if (verifyType == SessionsFragment.ZERO) {
            if (TextUtils.isEmpty(code)) {
                showToast(LocaleController.getString("InvalidCode", R.string.InvalidCode));
                loading = false;
                return;
            }
            if (codeHash == null) {
                showToast(LocaleController.getString("SentCodeFirst", R.string.SentCodeFirst));
                loading = false;
                return;
            }
            // The progress indicator appears only on the code path. `onErrorDialogOk` hides it
            // again for that same type.
            loadingView.showProgress();
        }

        TLRPC2.AuthorizationRequest request = new TLRPC2.AuthorizationRequest();
        request.hash = hash;
        // flags 1 goes with a verify method. `terminateSession` sends the same request type with
        // flags 0 and no verify.
        request.flags = 1;
        TLRPC2.VerifyMethod verifyMethod;
        if (verifyType == SessionsFragment.ONE_A) {
            //密码验证
            verifyMethod = new TLRPC2.VerifyPassword();
            ((TLRPC2.VerifyPassword) verifyMethod).password_hash = passwordHash;
        } else {
            // The email variant reads `passwordInfo.email`, so it depends on bind info already
            // delivered by the accountBindInfoLoaded notification.
            if (codeType == 0) {
                //手机验证
                verifyMethod = new TLRPC2.VerifyPhone();
                ((TLRPC2.VerifyPhone) verifyMethod).phone_code = code;
                ((TLRPC2.VerifyPhone) verifyMethod).phone_code_hash = codeHash;
            } else {
                //邮箱验证
                verifyMethod = new TLRPC2.VerifyEmail();
                ((TLRPC2.VerifyEmail) verifyMethod).email = passwordInfo.email;
                ((TLRPC2.VerifyEmail) verifyMethod).emailCodeHahs = codeHash;
                ((TLRPC2.VerifyEmail) verifyMethod).emailCode = code;
            }
        }
        request.verify = verifyMethod;
        // The result is posted to the UI thread through `dispatchVerifyResult`, and the request is
        // bound to the fragment's classGuid.
        int reqId = getConnectionsManager().sendRequest(request, (response, error) -> {
            dispatchVerifyResult(response, error);
        });
        getConnectionsManager().bindRequestToGuid(reqId, classGuid);
    }

    /**
     * On success it reloads sessions, which also hides the code input and restores the title. On
     * failure it shows a message keyed by the verify type.
     */
    private void onVerifyResponse(TLRPC.RpcError error) {
        loading = false;
        if (error != null) {
            showVerifyError(verifyType, error);
        } else {
            loadSessions(false);
        }
    }

    /**
     * Maps the server error text to a message, checking in order so the first match wins, with a
     * generic message as fallback. Any earlier error dialog is dismissed first so only one shows.
     * The dialog cannot be cancelled, so OK, routed to `onErrorDialogOk`, is its only exit.
     */
    private void showVerifyError(int type, TLRPC.RpcError error) {
        AlertDialog2.AlertDialogBuilder builder = new AlertDialog2.AlertDialogBuilder(getParentActivity());
        builder.setTitle(LocaleController.getString("AppName", R.string.AppName));
        builder.setPositiveButton(LocaleController.getString("OK", R.string.OK), (dialogInterface, i) -> onErrorDialogOk(type, dialogInterface, i));

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        if (error.text.contains("PHONE_CODE_EMPTY") || error.text.contains("PHONE_CODE_INVALID") || error.text.contains("EMAIL_CODE_INVALID") || error.text.contains("VERIFY_INVALID")) {
            builder.setMessage(LocaleController.getString("InvalidCode", R.string.InvalidCode));
        } else if (error.text.contains("PASSWORD_HASH_INVALID")) {
            builder.setMessage(LocaleController.getString("PasswordHashInvalid", R.string.PasswordHashInvalid));
        } else if (error.text.contains("PHONE_CODE_EXPIRED")) {
            builder.setMessage(LocaleController.getString("CodeExpired", R.string.CodeExpired));
        } else if (error.text.startsWith("FLOOD_WAIT")) {
            builder.setMessage(LocaleController.getString("FloodWait", R.string.FloodWait));
        } else if (error.text.startsWith("PHONE_NUMBER_OCCUPIED")) {
            builder.setMessage(LocaleController.getStringCompat("ChangePhoneNumberOccupied", R.string.ChangePhoneNumberOccupied));
        } else if (error.text.startsWith("CHECK_FLOOD")) {
            builder.setMessage(LocaleController.getString("CheckFlood", R.string.CheckFlood));
        } else {
            builder.setMessage(LocaleController.getString("ErrorOccurred", R.string.ErrorOccurred));
        }

        AlertDialog2 dialog = builder.create();
        dialog.setCancelable(false);
        alertDialog = dialog;

        alertDialog.show();
    }

    /**
     * Renders the rows laid out by `updateRows`, reading the fragment's indices, lists and
     * `loading` flag directly.
     */
    private class SessionsAdapter extends RecyclerListView.SelectionAdapter {

        private Context context;
        private View emptyView;

        public SessionsAdapter(Context paramContext) {
            this.context = paramContext;
        }

        @Override
        public boolean isEnabled(RecyclerView.ViewHolder holder) {
            // Only the rows `onSessionItemClick` handles are selectable. With no other sessions
            // both range bounds are -1, so `position >= -1 && position < -1` matches nothing.
            int position = holder.getAdapterPosition();
            return position == terminateAllRow || position >= firstSessionRow && position < sessionsEndRow || position == authorizationTtlRow;
        }

        /**
         * Posted to the UI thread. Visibility value 0 shows the empty view and any other value
         * hides it.
         */
        private void setEmptyVisible(final int visible) {
            AndroidUtilities.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    if (emptyView != null) {
                        if (visible == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                }
            });

        }

        public void setEmptyView(View emptyView) {
            this.emptyView = emptyView;
        }

        @Override
        public int getItemCount() {
            // The empty view follows the real row count, while the returned count is forced to 0
            // during loading so `loadingView` shows instead.
            setEmptyVisible(itemCount);
            return loading ? 0 : itemCount;
        }

        @Override
        public int getItemViewType(int i) {
            if (i == terminateAllRow) {
                return 0;
            } else if (i == clearHelpRow || i == autoTerminateHelpRow) {
                return 1;
            } else if (i == currentDeviceRow || i == otherSessionsHeaderRow || i == autoTerminateHeaderRow) {
                return 2;
            } else if (i == spacerRow) {
                return 3;
            } else if (i == activeSessionRow || i >= firstSessionRow && i < sessionsEndRow) {
                return 4;
            } else if (i == authorizationTtlRow) {
                return 5;
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            switch (holder.getItemViewType()) {
                case 0:
                    TextSettingsCell textCell = (TextSettingsCell) holder.itemView;
                    // Type 0 is also the fallback type, so the text is set only when this really
                    // is the terminate-all row.
                    if (i == terminateAllRow) {
                        textCell.setTextColor(Theme2.getColor("key_windowBackgroundRedText"));
                        textCell.setText(LocaleController.getString("TerminateAllOtherSessions", R.string.TerminateAllOtherSessions), false);
                    }
                    break;
                case 1: {
                    ShadowCell cellShadow = (ShadowCell) holder.itemView;
                    cellShadow.getTextView().setTextColor(Theme2.getColor(Theme2.key_sectionText));
                    if (i == clearHelpRow) {
                        cellShadow.setText(LocaleController.getString("ClearOtherSessionsHelp", R.string.ClearOtherSessionsHelp));
                    } else if (i == autoTerminateHelpRow) {
                        cellShadow.setText(LocaleController.getString("ifInactiveForTips", R.string.ifInactiveForTips));
                    }
                    break;
                }
                case 2: {
                    HeaderCell2 headerCell = (HeaderCell2) holder.itemView;
                    headerCell.setTopMargin(AndroidUtilities.dp(4));
                    headerCell.setCellHeight(44);
                    headerCell.getTextView().setTextColor(Theme2.getColor(Theme2.key_sectionText));
                    headerCell.getTextView().setTypeface(null);
                    if (i == currentDeviceRow) {
                        headerCell.setText(LocaleController.getString("currentDevice", R.string.currentDevice));
                    } else if (i == otherSessionsHeaderRow) {
                        headerCell.setText(LocaleController.getString("OtherSessions", R.string.OtherSessions));
                    } else if (i == autoTerminateHeaderRow) {
                        headerCell.setText(LocaleController.getString("AUTOMATICALLY", R.string.AUTOMATICALLY));
                    }
                    break;
                }
                case 4: {

                    SessionCell sessionCell = (SessionCell) holder.itemView;
                    // The current session gets a fully rounded card when it is alone and a
                    // top-rounded one when other sessions exist. Its second `setSession` argument
                    // is true only if other sessions exist.
                    if (i == activeSessionRow) {
                        if (sessions.size() == 0) {
                            sessionCell.setBackgroundResource(!Theme2.isDarkTheme() ? R.drawable.round_color_white : R.drawable.round_color_dark);
                        } else {
                            sessionCell.setBackgroundResource(!Theme2.isDarkTheme() ? R.drawable.round_20dp_top_color_white : R.drawable.round_20dp_top_color_dark);
                        }
                        sessionCell.setSession(currentSession, !sessions.isEmpty());
                    } else {
                        // A single other session is fully rounded. Otherwise the first is
                        // top-rounded, the last bottom-rounded and the middle ones use a flat
                        // colour, so consecutive cells read as one card.
                        if (!sessions.isEmpty() && sessions.size() == 1) {
                            sessionCell.setBackgroundResource(!Theme2.isDarkTheme() ? R.drawable.round_color_white : R.drawable.round_color_dark);
                        } else {
                            if (i == firstSessionRow) {
                                sessionCell.setBackgroundResource(!Theme2.isDarkTheme() ? R.drawable.round_20dp_top_color_white : R.drawable.round_20dp_top_color_dark);
                            } else if (i == sessionsEndRow - 1) {
                                sessionCell.setBackgroundResource(Theme2.isDarkTheme() ? R.drawable.round_20dp_bottom_color_dark : R.drawable.round_20dp_bottom_color_white);
                            } else {
                                sessionCell.setBackgroundColor(Color.parseColor(Theme2.isDarkTheme() ? "#1C1C1E" : "#FFFFFF"));
                            }
                        }
                        // Converts the row to a list index, for example firstSessionRow 5 and row
                        // 7 give sessions[2]. The second argument is true for every row except the
                        // last.
                        sessionCell.setSession(sessions.get(i - firstSessionRow), i != sessionsEndRow - 1);
                    }
                    break;
                }
                case 3: {
                    // The spacer reuses the single `emptyLayout` and sizes it to the screen height
                    // minus the action bar, 128dp and the status bar, but never below 220dp.
                    ViewGroup.LayoutParams params = emptyLayout.getLayoutParams();
                    if (params != null) {
                        params.height = Math.max(AndroidUtilities.dp(220), AndroidUtilities.displaySize.y - ActionBar.getCurrentActionBarHeight() - AndroidUtilities.dp(128) - AndroidUtilities.statusBarHeight);
                        emptyLayout.setLayoutParams(params);
                    }
                    break;
                }
                case 5: {
                    TtlCell cell = (TtlCell) holder.itemView;
                    // Keeps the bound cell so TTL changes can update it later without rebinding.
                    ttlCell = cell;
                    updateTtlText(authorizationTtlDays);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int viewType) {
            View view;

            // The default case shares the session cell. Type 3 returns the same `emptyLayout`
            // instance every time, which suits the single spacer row.
            switch (viewType) {
                default:
                case 4:
                    view = new SessionCell(context);
                    break;
                case 5:
                    view = new TtlCell(context);
                    break;
                case 3:
                    view = emptyLayout;
                    break;
                case 2:
                    view = new HeaderCell2(context);
                    break;
                case 1:
                    view = new ShadowCell(context);
                    break;
                case 0:
                    view = new TextSettingsCell(context);
                    // The terminate button sits under the current-session card, so it gets the
                    // bottom-rounded background.
                    view.setBackgroundResource(Theme2.isDarkTheme() ? R.drawable.round_20dp_bottom_color_dark : R.drawable.round_20dp_bottom_color_white);
                    break;
            }
            return new RecyclerListView.Holder(view);
        }
    }

    @Override
    public ThemeDescription[] getThemeDescriptions() {
        return new ThemeDescription[]{
                new ThemeDescription(listView, ThemeDescription.FLAG_CELLBACKGROUNDCOLOR, new Class[]{TextSettingsCell.class, HeaderCell2.class, SessionCell.class}, null, null, null, "windowBackgroundWhite"),
                new ThemeDescription(rootView, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "windowBackgroundGray"),

                new ThemeDescription(actionBar, ThemeDescription.FLAG_BACKGROUND, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(listView, ThemeDescription.FLAG_LISTGLOWCOLOR, null, null, null, null, "actionBarDefault"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_ITEMSCOLOR, null, null, null, null, "actionBarDefaultIcon"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_TITLECOLOR, null, null, null, null, "actionBarDefaultTitle"),
                new ThemeDescription(actionBar, ThemeDescription.FLAG_AB_SELECTORCOLOR, null, null, null, null, "actionBarDefaultSelector"),

                new ThemeDescription(listView, ThemeDescription.FLAG_SELECTOR, null, null, null, null, "listSelectorSDK21"),

                new ThemeDescription(listView, 0, new Class[]{View.class}, Theme2.dividerPaint, null, null, "divider"),

                new ThemeDescription(devicesImage, ThemeDescription.FLAG_IMAGECOLOR, null, null, null, null, "sessions_devicesImage"),
                new ThemeDescription(noSessionsTitle, ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null, "windowBackgroundWhiteGrayText2"),
                new ThemeDescription(noSessionsInfo, ThemeDescription.FLAG_TEXTCOLOR, null, null, null, null, "windowBackgroundWhiteGrayText2"),
                new ThemeDescription(loadingView, ThemeDescription.FLAG_PROGRESSBAR, null, null, null, null, "progressCircle"),

                new ThemeDescription(listView, 0, new Class[]{TextSettingsCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteRedText2"),

                new ThemeDescription(listView, ThemeDescription.FLAG_BACKGROUNDFILTER, new Class[]{ShadowCell.class}, null, null, null, "windowBackgroundGrayShadow"),
                new ThemeDescription(listView, 0, new Class[]{ShadowCell.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteGrayText4"),

                new ThemeDescription(listView, 0, new Class[]{HeaderCell2.class}, new String[]{"textView"}, null, null, null, "windowBackgroundWhiteBlueHeader"),

                new ThemeDescription(listView, 0, new Class[]{SessionCell.class}, new String[]{"nameTextView"}, null, null, null, "windowBackgroundWhiteBlackText"),
                new ThemeDescription(listView, ThemeDescription.FLAG_CHECKTAG, new Class[]{SessionCell.class}, new String[]{"onlineTextView"}, null, null, null, "windowBackgroundWhiteValueText"),
                new ThemeDescription(listView, ThemeDescription.FLAG_CHECKTAG, new Class[]{SessionCell.class}, new String[]{"onlineTextView"}, null, null, null, "windowBackgroundWhiteGrayText3"),
                new ThemeDescription(listView, 0, new Class[]{SessionCell.class}, new String[]{"detailTextView"}, null, null, null, "windowBackgroundWhiteBlackText"),
                new ThemeDescription(listView, 0, new Class[]{SessionCell.class}, new String[]{"detailExTextView"}, null, null, null, "windowBackgroundWhiteGrayText3"),
        };
    }

    /**
     * Stores the password settings and replaces `new_salt` with a copy that has 8 extra bytes at
     * the end. NoRecovery clears `passwordRequired` and WithRecovery sets it, while other types
     * leave it unchanged. Any exception, such as a failed cast, is printed and the earlier state
     * kept.
     */
    private void handleNewSaltResponse(TLRPC.RpcError error, TLObject response) {
        if (error == null) {
            try {
                passwordAlgo = ((TLRPC.AccountPassword) response);
                // extend the salt by 8 bytes
                byte[] salt = new byte[8 + passwordAlgo.new_salt.length];
                System.arraycopy(passwordAlgo.new_salt, 0, salt, 0, passwordAlgo.new_salt.length);
                passwordAlgo.new_salt = salt;
                if (passwordAlgo instanceof TLRPC.AccountPasswordNoRecovery) {
                    passwordRequired = false;
                } else if (passwordAlgo instanceof TLRPC.AccountPasswordWithRecovery) {
                    passwordRequired = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing for 0 days or before the TTL cell is bound. Only 7, 30, 90 and 180 days get
     * text, for example 90 gives the Months_two pattern with 3, and any other value shows blank.
     */
    private void updateTtlText(int days) {
        if (days == 0 || ttlCell == null) {
            return;
        }
        String ttlAutoTerminate;
        switch (days) {
            case 7:
                ttlAutoTerminate = String.format(LocaleController.getString("Weeks_one", R.string.Weeks_one), 1);
                break;
            case 30:
                ttlAutoTerminate = String.format(LocaleController.getString("Months_one", R.string.Months_one), 1);
                break;
            case 90:
                ttlAutoTerminate = String.format(LocaleController.getString("Months_two", R.string.Months_two), 3);
                break;
            case 180:
                ttlAutoTerminate = String.format(LocaleController.getString("Months_two", R.string.Months_two), 6);
                break;
            default:
                ttlAutoTerminate = "";
                break;
        }
        ttlCell.setValue(ttlAutoTerminate);
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.accountBindInfoLoaded) {
            isPhoneVerified = (boolean) args[0];
            isEmailVerified = (boolean) args[1];
            passwordInfo = (TLRPC2.UserFullInfo) args[2];
            if (!isPhoneVerified && !isEmailVerified) {
                AndroidUtilities.showBindAccountAlert(SessionsFragment.this, isPhoneVerified, false, isEmailVerified, !AppConfig.bindPromptFlag, true, true, new ConfirmCallback(SessionsFragment.this));
            } else {
                if (codeInputView != null) {
                    if (pendingTypeChange == 0 && isPhoneVerified || pendingTypeChange == 1 && isEmailVerified) {
                        codeInputView.setAccountBindInfo(passwordInfo);
                        codeInputView.setVerifyType(pendingTypeChange);
                        pendingTypeChange = -1;
                    }
                }
            }
        }
    }

    //查询PASSWORD
    private void dispatchPasswordResult(TLObject response, TLRPC.RpcError error) {
        // Password settings results are handled on the UI thread, where `passwordRequired` is
        // read.
        AndroidUtilities.runOnUIThread(() -> handleNewSaltResponse(error, response));
    }

    //会话连接结果
    private void dispatchSessionsResponse(TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> handleSessionsResponse(error, response));
    }

    //授权结果
    private void dispatchVerifyResult(TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> onVerifyResponse(error));
    }

    private void dispatchTtlUpdate(AlertDialog2 progressDialog, int ttl, TLObject response, TLRPC.RpcError error) {
        // The progress dialog and the requested TTL travel with the reply. The error is not passed
        // on, since success is judged by the response type alone.
        AndroidUtilities.runOnUIThread(() -> onTtlUpdated(progressDialog, response, ttl));
    }

    /**
     * The id lives in an array so the dismiss listener can read it even though it is assigned
     * after the listener is created. Dismissing the dialog after the reply also runs this cancel.
     */
    private void onLoadingDismissed(int[] requestId, DialogInterface paramDialogInterface) {
        getConnectionsManager().cancelRequest(requestId[0], false);
        try {
            paramDialogInterface.dismiss();
        } catch (Exception e) {
            FileLog.e(e);
        }
    }

    private void onTerminateResponse(Dialog progressDialog, FrameLayout frameLayout, Context context, long hash, TLObject response, TLRPC.RpcError error) {
        AndroidUtilities.runOnUIThread(() -> handleTerminateResult(progressDialog, error, frameLayout, context, hash));
    }

    /**
     * Closes the progress dialog in all cases. Success rebuilds rows and reloads. VERIFY_NEED
     * starts verification with the same hash so the proof targets the same session, and other
     * errors only close the dialog.
     */
    private void handleTerminateResult(Dialog progressDialog, TLRPC.RpcError error, FrameLayout frameLayout, Context context, long hash) {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            FileLog.e(e);
        }
        if (error == null) {
            updateRows();
            loadSessions(false);
        } else {
            if (error.text.contains("VERIFY_NEED")) {
                showVerification(frameLayout, context, hash);
            }
        }
    }

    /**
     * Static adapter for dialog callbacks that just closes the given fragment.
     */
    public static void finishFromDialog(SessionsFragment fragment, DialogInterface paramDialogInterface, int paramInt) {
        fragment.finishFragment();
    }

    /**
     * Only the code path (type 0) showed progress in `submitVerification`, so only that case hides
     * it.
     */
    private void onErrorDialogOk(int passwordOrEmail, DialogInterface dialogInterface, int which) {
        if (passwordOrEmail == 0) {
            loadingView.hideProgress();
        }
    }

    /**
     * The terminate-all row sends hash 0. The config, session-state and user-id steps run right
     * after sending, without waiting for the server's reply.
     */
    private void onTerminateAllConfirmed(FrameLayout frameLayout, Context context, DialogInterface dialogInterface, int i) {
        terminateSession(frameLayout, context, 0);
        getUserConfig().syncedWithServer = false;
        getUserConfig().saveConfig(false);
        getMessagesController().resetSessionState(UserConfig.sessionResetKey, UserConfig.sessionResetValue);
        getConnectionsManager().setUserId(getUserConfig().getClientUserId());
    }

    private void onTerminateSessionConfirmed(int i, FrameLayout frameLayout, Context context, DialogInterface dialogInterface, int which) {
        // Turns the confirmed row into a list index, for example row 6 with firstSessionRow 5
        // gives sessions[1].
        terminateSession(frameLayout, context, sessions.get(i - firstSessionRow).hash);
    }

    private void onDismissClick(DialogInterface dialogInterface, int paramInt) {
        finishFragment();
    }

    /**
     * Any response other than `TLRPC.Updates`, errors included, leaves the stored TTL and cell
     * text as they were.
     */
    private void onTtlUpdated(AlertDialog2 progressDialog, TLObject response, int ttl) {
        try {
            progressDialog.dismiss();
        } catch (Exception e) {
            FileLog.e(e);
        }
        if (response instanceof TLRPC.Updates) {
            authorizationTtlDays = ttl;
            updateTtlText(ttl);
        }
    }

    /**
     * Refreshes password settings first, then shows a progress dialog whose dismissal cancels the
     * request, and sends an unverified termination (flags 0) for `hash`. A VERIFY_NEED reply leads
     * to `showVerification`.
     */
    private void terminateSession(FrameLayout frameLayout, Context context, long hash) {
        requestPasswordSettings();
        if (getParentActivity() == null) {
            return;
        }
        int[] requestId = new int[1];
        AlertDialog2.AlertDialogBuilder progressDialogBuilder1 = new AlertDialog2.AlertDialogBuilder(getParentActivity(), 1);
        progressDialogBuilder1.setMessage(LocaleController.getString("Loading", R.string.Loading));
        AlertDialog2 progressDialog = progressDialogBuilder1.create();
        progressDialog.setOnDismissListener(dialog -> onLoadingDismissed(requestId, dialog));
        progressDialog.show();

        TLRPC2.AuthorizationRequest request = new TLRPC2.AuthorizationRequest();
        request.flags = 0;
        request.hash = hash;
        requestId[0] = getConnectionsManager().sendRequest(request, (response, error) -> onTerminateResponse(progressDialog, frameLayout, context, hash, response, error));
    }

}
