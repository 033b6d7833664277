/*
 * Runs a network diagnosis screen and offers connection tools: an activation-code screen, an
 * external proxy-tool link and a network check row that opens the network health screen. Tapping
 * the check label starts a DiagnosisTask, which asks for backup addresses. Each getBackupIpResult
 * notification is fed into the task, which adds 20 to the shared progress and either schedules a
 * server check or, once failures reach 100, shows the failure screen. Server-check, connected and
 * activation notifications switch to the success screen, while failure and timeout notifications
 * switch to the failure screen; both cancel the task. A static DiagnosisState is shared by the
 * fragment and the task: createView replaces it and unregisterNotifications clears it.
 */
package org.welnovel.ui.networkDetect;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.tencent.shadow.core.runtime.UriConverter;

import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.potato.messenger.R;
import org.welnovel.messenger.ApplicationLoader;
import org.welnovel.messenger.AppConfig;
import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.FileLog;
import org.welnovel.messenger.ObtainAddress;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.components.Switch;
import org.welnovel.ui.components.RequestDelegate;
import org.welnovel.ui.networkDetect.DiagnosisState;
import org.welnovel.ui.networkDetect.ActivationCodeFragment;
import agent.PathBuilder;
import org.welnovel.networkHealth.NetworkStatus;
import org.welnovel.networkHealth.NetworkTestResult;
import org.welnovel.networkHealth.NetworkTestType;
import org.welnovel.networkHealth.NetworkHealthController;
import org.welnovel.networkHealth.ui.NetworkHealthControllersKt;
import org.welnovel.networkHealth.ui.NetworkHealthFragment;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.Cells.NetworkStatusView;
import org.welnovel.ui.components.LayoutHelper;

public class NetworkDiagnosisFragment extends BaseFragment implements View.OnClickListener, NotificationCenter.NotificationCenterDelegate {

    /**
     * Prefix passed to every FileLog.log call in this class, the task's calls included.
     */
    private static String TAG = "NetworkDiagnosisActivity ";
    /**
     * Values stored in DiagnosisState.state; the task and the show*State methods both write them,
     * and the task reads them to choose between a server check and the failure screen.
     */
    private static final int IDLE_STATE = 0;
    private static final int DIAGNOSIS_STATE_SUCCESS = 2;
    private static final int DIAGNOSIS_STATE_FAILURE = 1;
    /**
     * Static, so the task and the fragment read and write one object; createView gives each new
     * view a fresh one and unregisterNotifications sets it to null.
     */
    private static DiagnosisState diagnosisState = new DiagnosisState();
    /**
     * Minimum gap between accepted taps on the check label; lastClickTime is static, so the
     * throttle is shared by every instance of this screen.
     */
    private static final int CLICK_INTERVAL_MS = 300;
    private static long lastClickTime;
    /**
     * Static pool shared by all instances; only the executeOnExecutor call in onClick uses it, to
     * run the task's doInBackground.
     */
    private static ExecutorService executorService = Executors.newCachedThreadPool();
    private RelativeLayout layoutSwitchConnect;

    private TextView tvInviteCode, tvProxyTool, tvSwitchConnect;
    private ImageView ivInviteCode, ivProxyTool, ivSwitchConnect;

    private RelativeLayout layoutInviteCode;
    private RelativeLayout layoutProxyTool;

    public TextView tvStatus, tvProgress, tvCheck;
    private Switch switchConnect;

    public ProgressBar progressBar;

    /**
     * The current run, or null when there is none; cancelDiagnosisTask nulls it, and
     * backup-address results that arrive while it is null are dropped in didReceivedNotification.
     */
    private DiagnosisTask diagnosisTask;
    private LottieAnimationView animDiagnosis;
    /**
     * Saved in createView so showFailureState can load the red animation asset.
     */
    private Context context;
    /** The "Network check" row under the connection rows: its dot tells how the server answers; a tap opens the network health check. */
    private NetworkStatusView networkStatusView;
    /**
     * Obtained once per fragment; measureNetworkStatus starts its datacenter check, and
     * unregisterNotifications destroys it.
     */
    private final NetworkHealthController statusController = NetworkHealthControllersKt.getNetworkHealthController();

    /**
     * One diagnosis run; the account selects the NotificationCenter instance and the
     * backup-address request, and every UI call goes through the activity field.
     */
    private static class DiagnosisTask extends AsyncTask<DiagnosisState, Integer, DiagnosisState> {

        /**
         * activity is read from the weak reference once, at construction; each UI callback returns
         * early when it is null.
         */
        private WeakReference<NetworkDiagnosisFragment> activityRef;
        private NetworkDiagnosisFragment activity;
        private int account;

        public DiagnosisTask(int account, NetworkDiagnosisFragment activity) {

            this.activityRef = new WeakReference(activity);
            this.activity = activityRef.get();
            this.account = account;

        }

        /**
         * Posts serverIpAndPortChecked on this account's center; the fragment observes it and
         * answers with showSuccessState.
         */
        private void sendServerCheck() {
            NotificationCenter.getInstance(account).postNotificationName(NotificationCenter.serverIpAndPortChecked);
        }

        /**
         * Loads the red composition synchronously from assets; if loading yields nothing, the
         * current animation stays.
         */
        private void playRedAnimation() {

            LottieComposition networkDiagnosisAnim = LottieCompositionFactory
                    .fromAssetSync(activity.getParentActivity(), "json/anim/network_diagnosis_red.json").getValue();
            if (networkDiagnosisAnim != null) {
                activity.animDiagnosis.setComposition(networkDiagnosisAnim);
            }
        }

        /**
         * Only writes a log line; onCancelled and cancelDiagnosisTask both call it.
         */
        public void logCancelled() {
            FileLog.log(new StringBuilder(), TAG, "getIpTask onCancelled");
        }

        // Never reports a status, so callers treat the task as having none.
        public AsyncTask.Status currentStatus() {
            return null;
        }

        /**
         * AsyncTask calls this after cancel(true) in place of onPostExecute, so a cancelled run
         * changes no UI here.
         */
        @Override
        protected void onCancelled(DiagnosisState diagnosisObject) {
            FileLog.log(new StringBuilder(), TAG, "DiagnosisTask onCancelled");
            logCancelled();
        }

        /**
         * Called two ways: by the executor with an empty array, where it only returns the shared
         * state, and directly from didReceivedNotification with one DiagnosisState per
         * backup-address result.
         */
        @Override
        protected DiagnosisState doInBackground(DiagnosisState... diagnosisObjects) {

            if (diagnosisObjects != null && diagnosisObjects.length > 0) {

                DiagnosisState diagnosisObject = diagnosisObjects[0];
                // success comes from the low bit of the result code, set in createDiagnosisState.
                if (diagnosisObject.success) {

                    FileLog.log(new StringBuilder(), TAG, "getBackupIpResult successful");

                    // Each result, good or bad, moves the shared progress 20 points; the success
                    // branch applies no cap.
                    diagnosisState.progress += 20;

                    // publishProgress hands the value to onProgressUpdate on the main thread
                    // unless the task is cancelled.
                    publishProgress(diagnosisState.progress);

                    if (diagnosisState.state == DIAGNOSIS_STATE_SUCCESS) {

                        // Only after a run has already been marked successful does a further good
                        // result repost the server check.
                        AndroidUtilities.runOnUIThread(() -> sendServerCheck());
                    }

                } else {

                    FileLog.log(new StringBuilder(), TAG, "getBackupIpResult failure");

                    // Example: five failed results move progress 0, 20, 40, 60, 80, 100; the cap
                    // keeps it at 100, and only the fifth marks FAILURE and shows the failure
                    // screen.
                    diagnosisState.progress += 20;
                    if (diagnosisState.progress >= 100) {
                        diagnosisState.progress = 100;
                    }
                    publishProgress(diagnosisState.progress);
                    if (diagnosisState.progress == 100) {
                        diagnosisState.state = DIAGNOSIS_STATE_FAILURE;
                        // Posted to the application handler so that onPostExecute, which touches
                        // views, runs on the main thread whichever thread delivered the result.
                        ApplicationLoader.applicationHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DiagnosisTask.this.onPostExecute(diagnosisState);
                            }
                        });
                    }
                }
            }

            return diagnosisState;
        }

        /**
         * Runs on the main thread before doInBackground: resets the screen to 0%, sets the themed
         * animation and colors, then asks for backup addresses.
         */
        @Override
        protected void onPreExecute() {

            if (activity == null) {
                return;
            }

            activity.startAnimation();

            // Clears any SUCCESS or FAILURE left by an earlier run, so the success branch of
            // doInBackground does not repost the server check too early.
            diagnosisState.state = IDLE_STATE;

            activity.progressBar.setProgress(0);

            activity.progressBar.setProgressDrawable(activity.getParentActivity().getResources().getDrawable(
                    Theme2.isDarkTheme() ? R.drawable.white_progressbar_line : R.drawable.blue_progressbar_line));
            activity.tvCheck.setVisibility(View.GONE);
            activity.tvStatus.setText(LocaleController.getString("networkDiagnosing", R.string.networkDiagnosing));
            activity.tvProgress.setText("0%");
            activity.tvProgress.setVisibility(View.VISIBLE);
            activity.animDiagnosis.setAnimation(Theme2.isDarkTheme() ? "json/anim/network_diagnosis_night.json" : "json/anim/network_diagnosis.json");
            activity.updateTextColors();
            // Each answer reaches the fragment as a getBackupIpResult notification and is fed back
            // into doInBackground.
            ObtainAddress.instance.requestBackupIp(account);
            // Guarded because unregisterNotifications can set the shared state to null.
            if (diagnosisState != null) {
                diagnosisState.progress = 0;
            }
        }

        /**
         * Reached after the executor's empty doInBackground call and through the post in the
         * failure branch; only the failure state changes the screen.
         */
        @Override
        protected void onPostExecute(DiagnosisState diagnosisObject) {

            if (activity == null) {
                return;
            }

            if (diagnosisObject != null) {
                int progress = diagnosisObject.progress;
                // With steps of 20 from 0, progress reaches 100 on the fifth failure; the failure
                // screen also requires state FAILURE.
                if (progress == 10 || progress == 100) {
                    if (diagnosisObject.state == DIAGNOSIS_STATE_FAILURE) {
                        activity.tvStatus.setVisibility(View.VISIBLE);
                        activity.tvProgress.setTextColor(activity.getParentActivity().getResources().getColor(R.color.colorff3b30));
                        AndroidUtilities.runOnUIThread(() -> playRedAnimation());
                        activity.progressBar.setProgressDrawable(activity.getParentActivity().getResources().getDrawable(R.drawable.red_progressbar_line));
                        activity.tvStatus.setTextColor(activity.getParentActivity().getResources().getColor(R.color.colorff3b30));
                        activity.tvStatus.setText(LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure));
                        activity.tvCheck.setVisibility(View.VISIBLE);
                        activity.tvCheck.setText(LocaleController.getString("networkDiagnosisAgain", R.string.networkDiagnosisAgain));
                        // Resetting to IDLE and cancelling means a later result starts from a
                        // neutral state; resetAnimationDelayed then stops the looping animation.
                        diagnosisObject.state = IDLE_STATE;
                        cancel(true);
                        logCancelled();
                        activity.resetAnimationDelayed();
                    }
                }
            }
        }

        /**
         * Mirrors the progress as bar value and percent text, e.g. 40 gives "40%".
         */
        @Override
        protected void onProgressUpdate(Integer... values) {
            if (activity == null)
                return;
            activity.startAnimation();
            activity.progressBar.setProgress(values[0]);
            activity.tvProgress.setText(values[0] + "%");
            activity.tvStatus.setVisibility(View.VISIBLE);
            // Restores the theme color, because the failure screen turns tvStatus and tvProgress
            // red.
            activity.updateTextColors();
        }

    }

    /**
     * Undoes onFragmentCreate: the same seven per-account observers and the one global observer,
     * plus the health controller and any running task.
     */
    private void unregisterNotifications() {
        try {
            // Cleared first, so anything reading the shared state after destroy sees null rather
            // than stale progress.
            diagnosisState = null;
            getNotificationCenter().removeObserver(this, NotificationCenter.networkDiagnosisUpdate);
            getNotificationCenter().removeObserver(this, NotificationCenter.didUpdateConnectionState);
            getNotificationCenter().removeObserver(this, NotificationCenter.serverIpAndPortChecked);
            getNotificationCenter().removeObserver(this, NotificationCenter.serverIpAndPortFailure);
            getNotificationCenter().removeObserver(this, NotificationCenter.activeCodeConnectSuccessful);
            getNotificationCenter().removeObserver(this, NotificationCenter.networkHealthResultReceived);
            getNotificationCenter().removeObserver(this, NotificationCenter.didConnectServerTimeout);
            statusController.destroy();

            getGlobalNotificationCenter().removeObserver(this, NotificationCenter.getBackupIpResult);

            // Exceptions are swallowed, so a throw here skips the remaining steps but never
            // escapes destroy.
            cancelDiagnosisTask();
        } catch (Exception e) {

        }
    }

    /**
     * Logs, cancels with interrupt, and drops the reference; later backup-address results are
     * ignored until a new run starts.
     */
    private void cancelDiagnosisTask() {
        if (diagnosisTask != null) {
            diagnosisTask.logCancelled();
            diagnosisTask.cancel(true);
            diagnosisTask = null;
        }
    }

    /**
     * Example: result code 3 gives success (3 & 1 == 1), while code 2 gives failure and schedules
     * nothing.
     */
    private DiagnosisState createDiagnosisState(int resultCode) {
        DiagnosisState diagnosisObject = new DiagnosisState();
        // The lowest bit of the result code marks a successful lookup.
        diagnosisObject.success = ((resultCode & 1) == 1);
        if (diagnosisObject.success) {
            // A success also schedules a server check 100 ms later, which ends in showSuccessState
            // through the serverIpAndPortChecked notification.
            AndroidUtilities.runOnUIThread(() -> requestServerCheck(), 100);
        }
        return diagnosisObject;
    }

    /**
     * lastClickTime is updated even on a rejected tap, so taps at 0, 200 and 400 ms accept only
     * the first: each later gap is 200 ms, under 300.
     */
    private boolean canClick() {
        long currentMs = System.currentTimeMillis();
        boolean result = (currentMs - lastClickTime) >= CLICK_INTERVAL_MS;
        lastClickTime = currentMs;
        return result;
    }

    /**
     * Same notification as the task's sendServerCheck, posted on the fragment's own account.
     */
    private void requestServerCheck() {
        NotificationCenter.getInstance(currentAccount).postNotificationName(NotificationCenter.serverIpAndPortChecked);
    }

    /**
     * Waiting for the network: the server cannot be reached. Else the dot is grey until the test of the server's
     * address (a connection to its port) comes back: under a second fast, slower slow, refused disconnected.
     */
    private void measureNetworkStatus() {
        if (getConnectionsManager().getConnectionState() == ConnectionsManager.ConnectionStateWaitingForNetwork) {
            networkStatusView.setStatus(NetworkStatus.DISCONNECTED);
        } else {
            networkStatusView.setStatus(NetworkStatus.UNKNOWN);
            statusController.checkCurrentDatacenter();
        }
    }

    /**
     * The animation loops without end (repeat count -1 in createView) until resetAnimationDelayed
     * stops it.
     */
    private void startAnimation() {
        animDiagnosis.playAnimation();
    }

    /**
     * Idle screen before any run: the bar is full and themed, the percent and status texts are
     * hidden, and tvCheck offers to start.
     */
    private void showStartState() {
        progressBar.setProgress(100);
        progressBar.setProgressDrawable(getParentActivity().getResources()
                .getDrawable(Theme2.isDarkTheme() ? R.drawable.white_progressbar_line : R.drawable.blue_progressbar_line));
        tvCheck.setVisibility(View.VISIBLE);
        tvCheck.setText(LocaleController.getString("networkDiagnosisStart", R.string.networkDiagnosisStart));
        tvStatus.setVisibility(View.GONE);
        tvProgress.setVisibility(View.GONE);
        updateTextColors();
        if (Theme2.isDarkTheme()) {
            tvCheck.setBackground(getParentActivity().getResources().getDrawable(R.drawable.network_diagnosis_bg_white));
        } else {
            tvCheck.setBackground(getParentActivity().getResources().getDrawable(R.drawable.network_diagnosis_bg));
        }
    }

    /**
     * Shown for server-address failure and connection timeout; it turns the bar and status text
     * red and offers a new run.
     */
    private void showFailureState() {
        tvStatus.setVisibility(View.VISIBLE);
        // The red animation is loaded only in dark theme; asset errors are printed and the current
        // animation stays.
        if (Theme2.isDarkTheme()) {
            try {
                LottieComposition networkDiagnosisAnim = LottieCompositionFactory
                        .fromAssetSync(context, "json/anim/network_diagnosis_red.json").getValue();
                if (networkDiagnosisAnim != null) {
                    animDiagnosis.setComposition(networkDiagnosisAnim);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        progressBar.setProgressDrawable(getParentActivity().getResources().getDrawable(R.drawable.red_progressbar_line));
        tvStatus.setTextColor(getParentActivity().getResources().getColor(R.color.colorff3b30));
        tvStatus.setText(LocaleController.getString("networkConnectFailure", R.string.networkConnectFailure));
        tvCheck.setVisibility(View.VISIBLE);
        tvCheck.setText(LocaleController.getString("networkDiagnosisAgain", R.string.networkDiagnosisAgain));
        // Writes the shared state, then drops the task so that no later backup-address result can
        // change the screen.
        diagnosisState.state = DIAGNOSIS_STATE_FAILURE;
        cancelDiagnosisTask();
        resetAnimationDelayed();
    }

    /**
     * Final screen for a good server check, an activated code, or a connected state after progress
     * was made.
     */
    private void showSuccessState() {
        tvStatus.setText(LocaleController.getString("networkDiagnosisDone", R.string.networkDiagnosisDone));
        progressBar.setProgress(100);
        tvProgress.setText("100%");
        // Setting the themed animation again replaces the red one a failed run may have left.
        animDiagnosis.setAnimation(Theme2.isDarkTheme() ? "json/anim/network_diagnosis_night.json" : "json/anim/network_diagnosis.json");
        tvCheck.setVisibility(View.VISIBLE);
        tvCheck.setText(LocaleController.getString("networkDiagnosisAgain", R.string.networkDiagnosisAgain));
        diagnosisState.state = DIAGNOSIS_STATE_SUCCESS;
        cancelDiagnosisTask();
        resetAnimationDelayed();
    }

    /**
     * Applies the single theme text color to every label and icon; the icons are tinted with
     * MULTIPLY, so the color is multiplied with the icon's pixels.
     */
    private void updateTextColors() {

        tvProgress.setTextColor(Theme2.getColor("key_networkDiagnosis_textColor"));
        tvStatus.setTextColor(Theme2.getColor("key_networkDiagnosis_textColor"));
        tvCheck.setTextColor(Theme2.getColor("key_networkDiagnosis_textColor"));

        ivProxyTool.setColorFilter(Theme2.getColor("key_networkDiagnosis_textColor"), android.graphics.PorterDuff.Mode.MULTIPLY);
        ivInviteCode.setColorFilter(Theme2.getColor("key_networkDiagnosis_textColor"), android.graphics.PorterDuff.Mode.MULTIPLY);
        ivSwitchConnect.setColorFilter(Theme2.getColor("key_networkDiagnosis_textColor"), android.graphics.PorterDuff.Mode.MULTIPLY);

        tvInviteCode.setTextColor(Theme2.getColor("key_networkDiagnosis_textColor"));
        tvProxyTool.setTextColor(Theme2.getColor("key_networkDiagnosis_textColor"));
        tvSwitchConnect.setTextColor(Theme2.getColor("key_networkDiagnosis_textColor"));
        networkStatusView.getTextView().setTextColor(Theme2.getColor("key_networkDiagnosis_textColor"));
    }

    /**
     * Stops the looping animation and rewinds it to frame 0, 10 ms later on the application
     * handler.
     */
    private void resetAnimationDelayed() {

        ApplicationLoader.applicationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animDiagnosis.cancelAnimation();
                animDiagnosis.setProgress(0.0f);
            }
        }, 10);
    }

    /**
     * Accepts any arguments and does nothing.
     */
    class NoopListener implements RequestDelegate {

        @Override
        public void run(Object... args) {
        }
    }

    /**
     * Registers seven per-account observers and one on the global center; unregisterNotifications
     * removes the same set, so the two lists must stay matched. Returning true lets the fragment
     * be created.
     */
    @Override
    public boolean onFragmentCreate() {
        getNotificationCenter().addObserver(this, NotificationCenter.networkDiagnosisUpdate);
        getNotificationCenter().addObserver(this, NotificationCenter.didUpdateConnectionState);
        getNotificationCenter().addObserver(this, NotificationCenter.serverIpAndPortChecked);
        getNotificationCenter().addObserver(this, NotificationCenter.serverIpAndPortFailure);
        getNotificationCenter().addObserver(this, NotificationCenter.activeCodeConnectSuccessful);
        getNotificationCenter().addObserver(this, NotificationCenter.networkHealthResultReceived);
        getNotificationCenter().addObserver(this, NotificationCenter.didConnectServerTimeout);
        getGlobalNotificationCenter().addObserver(this, NotificationCenter.getBackupIpResult);
        return true;
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();

        unregisterNotifications();
    }

    /**
     * Binds the layout, adds the network check row and shows the start state. The row and the icon
     * views must exist before showStartState, because updateTextColors touches them.
     */
    @Override
    public View createView(Context context) {

        this.context = context;

        fragmentView = View.inflate(context, R.layout.activity_network_diagnosis_layout, null);
        fragmentView.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        tvInviteCode = fragmentView.findViewById(R.id.tvInviteCode);
        tvInviteCode.setText(LocaleController.getString("InviteCode", R.string.InviteCode));
        tvProxyTool = fragmentView.findViewById(R.id.tvProxyTool);
        tvProxyTool.setText(LocaleController.getString("ProxyTool", R.string.ProxyTool));
        tvSwitchConnect = fragmentView.findViewById(R.id.tvSwitchConnect);
        tvSwitchConnect.setText(LocaleController.getString("changeConnectType", R.string.changeConnectType));

        ivInviteCode = fragmentView.findViewById(R.id.ivInviteCode);
        ivProxyTool = fragmentView.findViewById(R.id.ivProxyTool);
        ivSwitchConnect = fragmentView.findViewById(R.id.ivSwitchConnect);

        switchConnect = fragmentView.findViewById(R.id.swCheckBox);
        // The switch only mirrors the connection manager's setting when the view is built.
        switchConnect.setChecked(getConnectionsManager().isSwitchConnectEnabled(), false);

        layoutInviteCode = fragmentView.findViewById(R.id.layoutInviteCode);
        layoutProxyTool = fragmentView.findViewById(R.id.layoutProxyTool);
        layoutSwitchConnect = fragmentView.findViewById(R.id.rlSwitchConnect);

        layoutInviteCode.setOnClickListener(this);
        layoutProxyTool.setOnClickListener(this);
        layoutSwitchConnect.setOnClickListener(this);

        // Built in code and appended to the root view rather than inflated with the layout.
        networkStatusView = new NetworkStatusView(context, null);
        ((ViewGroup) fragmentView).addView(networkStatusView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        networkStatusView.setViewHeight(AndroidUtilities.dp(56));
        networkStatusView.setTitle(LocaleController.getString("NetworkCheck", R.string.NetworkCheck));
        networkStatusView.setOnClickListener(v -> presentFragment(new NetworkHealthFragment()));
        // Sets the dot right away; later connection-state changes refresh it through
        // didUpdateConnectionState.
        measureNetworkStatus();

        tvStatus = fragmentView.findViewById(R.id.tvStatus);
        tvProgress = fragmentView.findViewById(R.id.tvProgress);
        tvCheck = fragmentView.findViewById(R.id.tvCheck);
        progressBar = fragmentView.findViewById(R.id.progressBar);
        animDiagnosis = fragmentView.findViewById(R.id.animDiagnosis);
        try {
            animDiagnosis.setAnimation(Theme2.isDarkTheme() ? "json/anim/network_diagnosis_night.json" : "json/anim/network_diagnosis.json");
        } catch (Exception e) {
            e.printStackTrace();
        }
        animDiagnosis.setRepeatCount(-1);
        tvCheck.setOnClickListener(this);

        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("networkDiagnosis", R.string.networkDiagnosis));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Only item id -1 is handled, and it closes the screen.
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        showStartState();

        // Each new view starts with fresh shared state and no running task, whatever an earlier
        // instance left behind.
        diagnosisState = new DiagnosisState();
        cancelDiagnosisTask();

        return fragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Dispatches on notification id; every branch updates the UI directly.
     */
    @Override
    public void didReceivedNotification(int id, int account, Object... args) {

        if (id == NotificationCenter.activeCodeConnectSuccessful) {
            FileLog.log(new StringBuilder(), TAG, "activeCodeConnectSuccessful");
            showSuccessState();
        } else if (id == NotificationCenter.networkHealthResultReceived) {
            NetworkTestResult result = (NetworkTestResult) args[0];
            if (result.getTestType() == NetworkTestType.SERVICE_TEST) {
                // Only the service test sets the dot: failure gives disconnected, and otherwise
                // latency decides, so 999 ms gives fast and 1000 ms slow.
                networkStatusView.setStatus(!result.isSuccess() ? NetworkStatus.DISCONNECTED : result.getLatency() < 1000 ? NetworkStatus.FAST : NetworkStatus.SLOW);
            }
        } else if (id == NotificationCenter.didUpdateConnectionState) {
            measureNetworkStatus();
            // In this connection state, success is shown once a diagnosis run has made progress.
            // With no progress the handler returns without changing the screen.
            if (getConnectionsManager().getConnectionState() == 3) {
                if (diagnosisTask == null || diagnosisTask.currentStatus() == null || diagnosisTask.currentStatus() == AsyncTask.Status.RUNNING) {
                    if (diagnosisState == null || diagnosisState.progress == 0) {
                        return;
                    }
                }
                FileLog.log(new StringBuilder(), TAG, "ConnectionStateConnected");
                showSuccessState();
            }
        } else if (id == NotificationCenter.didConnectServerTimeout) {
            FileLog.log(new StringBuilder(), TAG, "didConnectServerTimeout");
            showFailureState();
        } else if (id == NotificationCenter.serverIpAndPortFailure) {
            FileLog.log(new StringBuilder(), TAG, "ServerIPAndPortIsFailure");
            showFailureState();
        } else if (id == NotificationCenter.serverIpAndPortChecked) {
            FileLog.log(new StringBuilder(), TAG, "checkedServerIPAndPortIsOk");
            showSuccessState();
        } else if (id == NotificationCenter.getBackupIpResult) {
            if (args != null && args.length > 0) {
                // Each result code becomes one DiagnosisState and one step of the task; with no
                // task, the result is dropped.
                int resultCode = (int) args[0];
                if (diagnosisTask != null) {
                    diagnosisTask.doInBackground(createDiagnosisState(resultCode));
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restarts the animation only while the task reports RUNNING through currentStatus.
        if (diagnosisTask != null && diagnosisTask.currentStatus() != null
                && diagnosisTask.currentStatus() == AsyncTask.Status.RUNNING) {
            startAnimation();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutInviteCode:
                presentFragment(new ActivationCodeFragment());
                break;
            case R.id.layoutProxyTool:
                // Builds the proxy-tool link from the configured official host plus a fixed path
                // and opens it with ACTION_VIEW.
                String address = PathBuilder.join(new StringBuilder(), AppConfig.instance.getConfig().official_host, "/p/vpn");
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(UriConverter.parse(address));
                getParentActivity().startActivity(intent);
                break;
            case R.id.tvCheck:
                // Throttled by canClick; an accepted tap starts a new task each time, which
                // replaces the reference to any earlier one.
                if (canClick()) {
                    startAnimation();
                    diagnosisTask = new DiagnosisTask(currentAccount, this);
                    // The empty array makes doInBackground just return the shared state; the real
                    // steps arrive later as getBackupIpResult notifications.
                    diagnosisTask.executeOnExecutor(executorService, new DiagnosisState[]{});
                }
            default:
                break;
        }
    }

}
