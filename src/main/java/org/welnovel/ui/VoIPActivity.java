/*
 * Builds a plain view tree over the shared VoIPService instance and registers itself as its state
 * listener. The buttons act on whatever instance is current at the time of the click. Each state
 * change redraws the buttons and state text on the UI thread and joins the room at most once. It
 * closes the screen for an ending state or a vanished service. The listener is dropped again in
 * onDestroy.
 */
package org.welnovel.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.welnovel.messenger.ContactsController;
import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.voip.VoIPBaseService;
import org.welnovel.messenger.voip.VoIPService;
import org.welnovel.ui.components.voip.FloatWindowManager;

import hppz.izmzo.tezssysh.R;

/**
 * The call screen: the other user's name and the call's state, accept and decline for a call that
 * rings here, hang-up otherwise. The call joins its room once the server gave it an id (the caller
 * when the call waits, the callee when he accepts). Leaving the screen while the call goes on shows
 * the floating call view; the screen closes when the call ends.
 */
public class VoIPActivity extends Activity implements VoIPBaseService.VoIPStateListener {

    private TextView stateText;
    private Button acceptButton;
    private Button endButton;
    private boolean joinedRoom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VoIPService service = VoIPService.getSharedInstance();
        // With no call running there is nothing to show; returning here also skips registering the
        // listener.
        if (service == null) {
            finish();
            return;
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(0xff1c2733);
        TextView nameText = new TextView(this);
        nameText.setTextColor(Color.WHITE);
        nameText.setTextSize(24);
        nameText.setText(ContactsController.formatName(service.getCallUser().first_name, service.getCallUser().last_name));
        layout.addView(nameText);
        stateText = new TextView(this);
        stateText.setTextColor(0xffb0bec5);
        layout.addView(stateText);
        acceptButton = new Button(this);
        acceptButton.setText(LocaleController.getString("Accept", R.string.Accept));
        acceptButton.setBackgroundColor(0xff4cd964);
        acceptButton.setOnClickListener(v -> {
            // The instance is fetched again on click, since the one seen in onCreate may be gone
            // by then.
            VoIPService s = VoIPService.getSharedInstance();
            if (s != null) {
                s.acceptIncomingCall();
                joinRoom(s);
            }
        });
        layout.addView(acceptButton);
        endButton = new Button(this);
        endButton.setBackgroundColor(0xfff44336);
        endButton.setTextColor(Color.WHITE);
        endButton.setOnClickListener(v -> {
            VoIPService s = VoIPService.getSharedInstance();
            if (s == null) {
                finish();
            } else if (s.getCallState() == VoIPService.STATE_WAITING_INCOMING) {
                s.declineIncomingCall();
            } else {
                s.hangUp();
            }
        });
        layout.addView(endButton);
        setContentView(layout);
        // Registered last, once every view the callback touches exists; until the first callback
        // the accept button keeps its default visibility and the end button has no text.
        service.registerStateListener(this);
    }

    private void joinRoom(VoIPService service) {
        // Both the accept click and an outgoing call's waiting state come here; the flag makes
        // initAndConnectToRoom run once per screen even if waiting is reported again.
        if (!joinedRoom) {
            joinedRoom = true;
            service.initAndConnectToRoom();
        }
    }

    @Override
    public void onCallStateChanged(int state) {
        // Views are touched only on the UI thread, whatever thread reports the state.
        runOnUiThread(() -> {
            VoIPService service = VoIPService.getSharedInstance();
            if (state == VoIPBaseService.STATE_ENDED || state == VoIPBaseService.STATE_FAILED
                    || state == VoIPService.STATE_BUSY || service == null) {
                finish();
                return;
            }
            // Only the caller joins on waiting; the callee joins from the accept button.
            if (state == VoIPService.STATE_WAITING && service.isOutgoing()) {
                joinRoom(service);
            }
            boolean ringing = state == VoIPService.STATE_WAITING_INCOMING;
            // Accept shows only while the call rings here, and the end button reads decline then
            // and end call otherwise, matching the click handler's choice.
            acceptButton.setVisibility(ringing ? TextView.VISIBLE : TextView.GONE);
            endButton.setText(ringing ? LocaleController.getString("VoipDeclineCall", R.string.VoipDeclineCall)
                    : LocaleController.getString("VoipEndCall", R.string.VoipEndCall));
            stateText.setText(stateName(state));
        });
    }

    private static String stateName(int state) {
        switch (state) {
            case VoIPService.STATE_WAITING_INCOMING:
                return LocaleController.getString("VoIPCallIncoming", R.string.VoIPCallIncoming);
            case VoIPService.STATE_RINGING:
                return LocaleController.getString("VoipRinging", R.string.VoipRinging);
            case VoIPService.STATE_EXCHANGING_KEYS:
                return LocaleController.getString("Connecting", R.string.Connecting);
            case VoIPBaseService.STATE_ESTABLISHED:
                return LocaleController.getString("VoipInCall", R.string.VoipInCall);
            // Any state not listed above shows the waiting text.
            default:
                return LocaleController.getString("CallWaiting", R.string.CallWaiting);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back on screen, the floating call view is hidden.
        FloatWindowManager.getInstance().hide();
    }

    /** The user left the screen while the call goes on: the floating call view takes its place. */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Not while finishing, so closing the screen at the call's end does not leave a floating
        // view behind.
        if (VoIPService.getSharedInstance() != null && !isFinishing()) {
            FloatWindowManager.getInstance().show(this);
        }
    }

    @Override
    protected void onDestroy() {
        VoIPService service = VoIPService.getSharedInstance();
        if (service != null) {
            // Only the listener is removed; nothing here ends the call.
            service.unregisterStateListener(this);
        }
        super.onDestroy();
    }

    /**
     * Part of the listener contract; this screen shows neither participant counts nor these
     * updates.
     */
    @Override
    public void onParticipantsChanged(int count) {
    }

    @Override
    public void onUpdate() {
    }
}
