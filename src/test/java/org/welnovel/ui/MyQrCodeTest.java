/*
 * Checks where the signed-in user's QR code is shown: the dialog from the Me page's Share, the QR
 * card at the end of the profile editor's list (a tap opens the same dialog), and the layout of
 * the About page's download-code page. Each test makes a new LocalServer with Ann, signs her in
 * and opens the Me page through openMeScreen. shownDialog is the shared check that the latest
 * dialog is a showing QrCodeDialog with a drawn code and Ann's full name.
 */
package org.welnovel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.R;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.ActionBarMenuItem;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.Cells.QrCodeCell;
import org.welnovel.ui.components.dialog.qrcodeDialog.QrCodeDialog;

/** The user's own QR code: the Me page's share and the profile editor's card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class MyQrCodeTest extends UiTestSupport {

    /**
     * Set by openMeScreen; the tests read the top fragment from its action bar layout.
     */
    private LaunchActivity activity;

    private BaseFragment openMeScreen() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState.UserRecord ann;
        synchronized (server.state()) {
            ann = server.state().addUser("15550190", "Ann", "Lee");
        }
        signIn(server.state(), ann);
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        BaseFragment main = activity.getActionBarLayout().getLastFragment();
        // The Me page is opened by clicking the first shown ActionBarMenuItem in the main screen's
        // action bar. idleMainLooper runs the queued transition, so the top fragment read next is
        // the Me page.
        find(main.getActionBar(), v -> v instanceof ActionBarMenuItem && v.isShown()).performClick();
        ShadowLooper.idleMainLooper();
        BaseFragment me = activity.getActionBarLayout().getLastFragment();
        waitFor(() -> text(me.getFragmentView(), "Share") != null);
        return me;
    }

    private static QrCodeDialog shownDialog() throws InterruptedException {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The message is the dialog's string form, so a failure names what was showing instead.
        assertTrue(String.valueOf(dialog), dialog instanceof QrCodeDialog && dialog.isShowing());
        ImageView code = dialog.findViewById(R.id.ivQrCode);
        // The code picture is set after the dialog shows, so the test polls for a drawable.
        waitFor(() -> code.getDrawable() != null);
        // The name joins the first and last names given to addUser.
        assertEquals("Ann Lee", ((TextView) dialog.findViewById(R.id.tvName)).getText().toString());
        return (QrCodeDialog) dialog;
    }

    @Test
    public void theMePagesShareShowsMyCodeInTheDialog() throws InterruptedException {
        BaseFragment me = openMeScreen();
        press(text(me.getFragmentView(), "Share"));
        QrCodeDialog dialog = shownDialog();
        LoginActivityTest.snap(dialog.getWindow().getDecorView(), "qr-dialog");
    }

    @Test
    public void theProfileCardShowsMyCodeAndATapShowsTheDialog() throws InterruptedException {
        BaseFragment me = openMeScreen();
        clickText(me.getFragmentView(), "User bio");
        BaseFragment editor = activity.getActionBarLayout().getLastFragment();
        assertTrue(editor instanceof ProfileEditFragment);
        RecyclerView list = (RecyclerView) find(editor.getFragmentView(), v -> v instanceof RecyclerView);
        // Scrolls to the last item so the recycler binds the QR card, which is then polled for.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        waitFor(() -> find(list, v -> v instanceof QrCodeCell) != null);
        QrCodeCell card = (QrCodeCell) find(list, v -> v instanceof QrCodeCell);
        // Picks the ImageView in the card that is wider than 100 px.
        ImageView code = find(card, ImageView.class, v -> v.getWidth() > 100);
        waitFor(() -> code.getDrawable() != null);
        LoginActivityTest.snap(activity.getWindow().getDecorView(), "qr-profile-card");
        // The tap goes to where the code is drawn, and it must open the same dialog the Share row
        // opens.
        pressWhereDrawn(code);
        shownDialog();
    }

    @Test
    public void theAboutPagesShareRowShowsTheDownloadPage() throws InterruptedException {
        BaseFragment me = openMeScreen();
        press(aboutRow(me));
        BaseFragment about = activity.getActionBarLayout().getLastFragment();
        press(text(about.getFragmentView(), "Web share friend"));
        BaseFragment page = activity.getActionBarLayout().getLastFragment();
        assertTrue(page instanceof org.welnovel.ui.settings.DownloadQrCodeActivity);
        // The labels stand under the code's place, not piled at the top-left.
        int[] code = new int[2];
        int[] hint = new int[2];
        // Window coordinates of both views; index 1 is the top edge.
        page.getFragmentView().findViewById(R.id.ivQrCode).getLocationInWindow(code);
        text(page.getFragmentView(), "Download qr code hint").getLocationInWindow(hint);
        // The hint's top must not be above the code's bottom. With the code's top at 300 and
        // height 600, the hint's top must be at least 900.
        assertTrue(hint[1] > code[1] + page.getFragmentView().findViewById(R.id.ivQrCode).getHeight() - 1);
        // A nonzero width shows the copy-link view was laid out, not collapsed.
        assertTrue(page.getFragmentView().findViewById(R.id.ivCopyLink).getWidth() > 0);
        LoginActivityTest.snap(activity.getWindow().getDecorView(), "download-qr");
    }
}
