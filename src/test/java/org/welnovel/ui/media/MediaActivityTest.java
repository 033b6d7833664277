package org.welnovel.ui.media;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.UserConfig;
import org.welnovel.messenger.app.R;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.tgnet.TLRPC;
import org.welnovel.ui.ActionBar.AlertDialog2;
import org.welnovel.ui.Cells.CheckBoxCell;
import org.welnovel.ui.Cells.SharedPhotoCell;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.MediaActivity;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MediaActivityTest {

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private static TLRPC.MessageMedia photo() {
        TLRPC.MessageMedia media = new TLRPC.MessageMedia();
        media.photo = new TLRPC.Photo();
        return media;
    }

    private static TLRPC.MessageMedia file(String mime) {
        TLRPC.MessageMedia media = new TLRPC.MessageMedia();
        media.document = new TLRPC.Document();
        media.document.mime_type = mime;
        media.document.size = 4096;
        return media;
    }

    private static TLRPC.MessageMedia link(String url, String site) {
        TLRPC.MessageMedia media = new TLRPC.MessageMedia();
        media.webpage = new TLRPC.WebPage();
        media.webpage.url = url;
        media.webpage.site_name = site;
        return media;
    }

    private static void texts(View view, ArrayList<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The selection bar's delete button (it shows the delete image). */
    private static View deleteButton(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                && Shadows.shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() == R.drawable.btn_chatfiles_dele) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = deleteButton(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Selects a tab and returns the texts of the pages the pager holds, once the server's replies are in. */
    private static String pages(MediaActivity media, int tab) throws InterruptedException {
        find(media.getFragmentView(), TabLayout.class).getTabAt(tab).select();
        ViewPager pager = find(media.getFragmentView(), ViewPager.class);
        ArrayList<String> shown = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        pager.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1600);
        texts(pager, shown);
        return shown.toString();
    }

    @Test
    public void showsTheChatsPhotosFilesAndLinksFromTheServerAndDeletesAPhotoForBoth() throws InterruptedException {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550701", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550702", "Bob", "");
        ServerState.UserRecord carol = state.addUser("15550703", "Carol", "");
        ServerState.MessageRecord own = state.addMessage(alice.id, bob.id, 0, "", 1);
        own.media = photo();
        state.addMessage(bob.id, alice.id, 0, "", 2).media = photo();
        state.addMessage(bob.id, alice.id, 0, "", 3).media = file("application/pdf");
        state.addMessage(alice.id, bob.id, 0, "see http://example.org/news", 4).media = link("http://example.org/news", "Example News");
        state.addMessage(carol.id, alice.id, 0, "", 5).media = link("http://carol.example/", "Carol's Site");
        int account = UserConfig.selectedAccount;
        state.session(account).userId = alice.id;
        UserConfig.getInstance(account).setCurrentUser(state.toUser(alice, alice.id));
        UserConfig.getInstance(account).setClientActivated(true);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Bundle args = new Bundle();
        args.putLong("dialog_id", bob.id);
        MediaActivity media = new MediaActivity(args);
        assertTrue(activity.getActionBarLayout().getLastFragment().presentFragment(media));

        String shown = pages(media, 1);
        assertTrue(shown, shown.contains("Count photos: 2"));
        shown = pages(media, 2);
        assertTrue(shown, shown.contains("Count document: 1"));
        // the chat holds no music
        assertTrue(shown, shown.contains("No music yet"));
        shown = pages(media, 5);
        assertTrue(shown, shown.contains("Example News"));
        assertFalse(shown, shown.contains("Carol's Site"));

        // Alice long-presses her own photo, deletes it and ticks "delete for Bob too"
        pages(media, 1);
        SharedPhotoCell cell = find(find(media.getFragmentView(), ViewPager.class), SharedPhotoCell.class);
        int slot = cell.getMessageObject(0).isOut() ? 0 : 1;
        ((View) cell.getImageView(slot).getParent()).performLongClick();
        deleteButton(media.getFragmentView()).performClick();
        AlertDialog2 dialog = (AlertDialog2) ShadowDialog.getLatestDialog();
        find(dialog.getCustomView(), CheckBoxCell.class).performClick();
        dialog.getPositiveButton().performClick();
        shown = pages(media, 1);
        assertTrue(shown, shown.contains("Count photo: 1"));
        assertFalse(state.messages.contains(own));
    }
}
