/*
 * Builds a scrolling list of four report reasons and sends one report request for the
 * LaunchRequest's target when a reason is tapped. The sending flag links sendReport and
 * onReportResult: it is set before the request goes out and cleared when the answer is handled on
 * the UI thread. On failure that handler shows an error toast and the screen stays; on success it
 * shows a sent toast and the screen closes.
 */
package org.welnovel.ui;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.AndroidUtilities;
import org.welnovel.messenger.LaunchRequest;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.ToastHelper;
import org.welnovel.tgnet.TLObject;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.components.LayoutHelper;

/**
 * The report screen: lists the reasons a user, chat or messages (what the LaunchRequest names)
 * can be reported for. Choosing one sends the report; once the server takes it, the screen says
 * so and closes.
 */
public class ReportFragment extends BaseFragment {

    public static final int REASON_SPAM = 0;
    public static final int REASON_VIOLENCE = 1;
    public static final int REASON_PORNOGRAPHY = 2;
    public static final int REASON_OTHER = 3;

    /**
     * Target of the report; when it is null, every tap is ignored.
     */
    private final LaunchRequest request;
    /** Set while a report is on its way, so a second tap sends nothing. */
    private boolean sending;

    public ReportFragment(LaunchRequest request) {
        this.request = request;
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setAllowOverlayTitle(true);
        actionBar.setTitle(LocaleController.getString("Report", R.string.Report));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                if (id == -1) {
                    finishFragment();
                }
            }
        });

        fragmentView = new FrameLayout(context);
        // The gray colour goes on the outer frame, and each row lays its own white background over
        // it.
        fragmentView.setBackgroundColor(Theme2.getColor("windowBackgroundGray"));
        ScrollView scrollView = new ScrollView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(layout, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        ((FrameLayout) fragmentView).addView(scrollView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT));

        addReason(context, layout, REASON_SPAM, LocaleController.getString("ReportReasonSpam", R.string.ReportReasonSpam), true);
        addReason(context, layout, REASON_VIOLENCE, LocaleController.getString("ReportReasonViolence", R.string.ReportReasonViolence), true);
        addReason(context, layout, REASON_PORNOGRAPHY, LocaleController.getString("ReportReasonPornography", R.string.ReportReasonPornography), true);
        // Only the last row, other, is drawn without a divider.
        addReason(context, layout, REASON_OTHER, LocaleController.getString("ReportReasonOther", R.string.ReportReasonOther), false);
        return fragmentView;
    }

    private void addReason(Context context, LinearLayout layout, int reason, String text, boolean divider) {
        TextSettingsCell cell = new TextSettingsCell(context);
        cell.setText(text, divider);
        cell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
        // The reason is captured per row, so each row always reports its own constant.
        cell.setOnClickListener(v -> sendReport(reason));
        layout.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }

    private void sendReport(int reason) {
        // With no request the tap returns before sending is set, so nothing changes.
        if (sending || request == null) {
            return;
        }
        sending = true;
        TLRPC2.ReportRequest req = new TLRPC2.ReportRequest();
        req.peer_id = request.getId();
        req.type = request.getType();
        req.megaType = request.getMegaType();
        // The ids are copied into the request's own list; the other fields come straight from the
        // LaunchRequest.
        req.ids.addAll(request.getIds());
        req.reason = reason;
        // The result is posted to the UI thread before onReportResult touches the flag or any
        // view.
        getConnectionsManager().sendRequest(req, (response, error) -> AndroidUtilities.runOnUIThread(() -> onReportResult(response, error)));
    }

    private void onReportResult(TLObject response, TLRPC.RpcError error) {
        // Cleared first on every outcome, so after an error the user can tap a reason again.
        sending = false;
        Context context = getParentActivity();
        // A missing response counts as a failure even without an error; the server's error text is
        // shown when present, otherwise a generic message.
        if (error != null || response == null) {
            if (context != null) {
                ToastHelper.show(error != null && error.text != null ? error.text : LocaleController.getString("occurredError", R.string.occurredError), context, 1);
            }
            return;
        }
        // Without an attached activity the toast is skipped, but the fragment still closes.
        if (context != null) {
            ToastHelper.show("ReportSent", R.string.ReportSent, context, 1);
        }
        finishFragment();
    }
}
