/*
 * Tests that a third sign-in code request in a row is held behind a slider puzzle until the piece
 * is dropped into its hole. Sent codes are counted from log lines under the SMS tag. Those counts
 * show that the second number got a text and the third none. drag turns a hole position on the
 * 960-wide puzzle background into a distance for the bar's thumb. It then replays a press, ten
 * moves and a release on the root view. A drop 150 units beside the hole must bring a new puzzle
 * and no text; a drop on the hole sends the text and leaves the check.
 */
package org.welnovel.ui.verification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.LoginCaptcha;
import org.welnovel.messenger.R;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.LaunchActivity;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SliderVerifyFragmentTest {

    @After
    public void tearDown() {
        // Clears the shared server so a later test does not keep using this one.
        ConnectionsManager.setServer(null);
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The slider reloads its puzzle after a delay: the main looper's clock moves on with each pass.
        UiTestSupport.waitFor(250, 20, 20, condition);
    }

    /**
     * Depth-first search that returns the first SliderView found in pre-order, or null when the
     * tree holds none.
     */
    private static SliderVerifyFragment.SliderView slider(View view) {
        if (view instanceof SliderVerifyFragment.SliderView) {
            return (SliderVerifyFragment.SliderView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SliderVerifyFragment.SliderView found = slider(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static long texts(String to) {
        // The ": " after the number keeps a longer number that starts with it from being counted.
        return ShadowLog.getLogsForTag("SMS").stream().filter(l -> l.msg.contains(to + ": ")).count();
    }

    /** Drags the piece to the left edge x (on the 960-wide background) and lets go. */
    private static void drag(SliderVerifyFragment.SliderView view, float x) throws InterruptedException {
        // Until the piece is drawn and laid out its width is 0, which would make every distance
        // below wrong.
        waitFor(() -> view.getFgImage().getDrawable() != null && view.getFgImage().getWidth() > 0);
        float travel = view.getBgImage().getMeasuredWidth() - view.getFgImage().getWidth();
        // p is the share of the piece's travel: with a background 480 wide and a piece 80 wide,
        // travel is 400, and x = 480 on the 960 scale is 240 px, so p = 0.6.
        float p = x / 960f * view.getBgImage().getMeasuredWidth() / travel;
        View bar = view.getSlideBar();
        float thumb = view.getSlideBar().getThumb().getIntrinsicWidth();
        // The same share of the thumb's own travel: a bar 600 wide with a 100-wide thumb gives 0.6
        // × 500 = 300 px.
        float by = p * (bar.getMeasuredWidth() - thumb);
        // A finger on the bar's thumb, moved by that much, then lifted.
        UiTestSupport.settleBeforePress();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // Presses the thumb's centre, taken at the bar's left edge, halfway down the bar.
        float x0 = at[0] + thumb / 2f;
        float y = at[1] + bar.getHeight() / 2f;
        View root = bar.getRootView();
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten even steps, each followed by 16 ms of looper time, so the slider sees a gradual
            // drag within one gesture sharing the down time.
            root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x0 + by * i / 10f, y, 0));
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x0 + by, y, 0));
        // Lets the release and whatever it posts run before the caller checks the outcome.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void aThirdCodeNeedsThePieceDroppedIntoItsHole() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        // With the client not activated, the launch shows the sign-in screen whose fields are used
        // below.
        UserConfig.getInstance(UserConfig.selectedAccount).setClientActivated(false);
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        View root = activity.getActionBarLayout().getLastFragment().getFragmentView();
        EditText countryCode = root.findViewById(R.id.etCountryCode);
        // The country code is filled in asynchronously and is overwritten only once it has
        // appeared.
        waitFor(() -> countryCode.length() > 0);
        countryCode.setText("1");
        for (String number : new String[]{"5550601", "5550602", "5550603"}) {
            ((EditText) root.findViewById(R.id.etAccount)).setText(number);
            UiTestSupport.press(root.findViewById(R.id.tvVerifyTimer));
            // the code's countdown shows (or, for the third, the slider check opens) before the next number is typed
            waitFor(() -> !root.findViewById(R.id.tvVerifyTimer).isEnabled() || activity.getActionBarLayout().getLastFragment() instanceof SliderVerifyFragment);
        }
        waitFor(() -> activity.getActionBarLayout().getLastFragment() instanceof SliderVerifyFragment);
        SliderVerifyFragment check = (SliderVerifyFragment) activity.getActionBarLayout().getLastFragment();
        // The second number got exactly one text, and the third got none because the slider check
        // stands in its way.
        assertEquals(1, texts("15550602"));
        assertEquals(0, texts("15550603"));

        // Dropped beside the hole: refused, and a new puzzle takes its place.
        LoginCaptcha.Puzzle first = LoginCaptcha.lastPuzzle(server);
        // Dropped 150 units left of the hole, measured on the 960-wide scale.
        drag(slider(check.getFragmentView()), first.x - 150);
        SliderVerifyFragment.SliderView view = slider(check.getFragmentView());
        // The refusal is done once the server has issued a different puzzle and the slider is back
        // in its idle state.
        waitFor(() -> LoginCaptcha.lastPuzzle(server) != null && LoginCaptcha.lastPuzzle(server) != first
                && view.getState() == SliderVerifyFragment.LoadingView2.Companion.getStateNone());
        assertEquals(0, texts("15550603"));
        // The refusal keeps the check on top; it does not close it.
        assertTrue(activity.getActionBarLayout().getLastFragment() == check);

        LoginCaptcha.Puzzle second = LoginCaptcha.lastPuzzle(server);
        assertNotSame(first, second);
        drag(view, second.x);
        // The text for the third number is logged first; only then does the check leave the top of
        // the stack.
        waitFor(() -> texts("15550603") == 1);
        waitFor(() -> activity.getActionBarLayout().getLastFragment() != check);
    }
}
