/*
 * Checks that a moment Bob posts from his own account appears in his profile's moments row as
 * Alice sees it, and that tapping the row opens his album showing that moment. Two accounts share
 * one LocalServer: Alice signs in through signIn, while Bob's session on a second account index
 * gets his user id directly in ServerState. His moment is posted through MomentsProtoController
 * for that index and the test waits for it before the UI is built, so the profile loads with the
 * moment already on the server.
 */
package org.welnovel.ui.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MomentsProtoController;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.Cells.AlbumPreviewCell;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.chat.UserProfileActivity;
import org.welnovel.ui.components.BackupImageView;
import org.welnovel.ui.moment.ui.PersonAlbumActivity;

import hppz.izmzo.tezssysh.R;
import srv.schema.MomentProto;
import kotlin.Unit;

/**
 * Bob has posted a photo moment; Alice opens his profile from their chat's title: the profile's moments
 * row (AlbumPreviewCell) shows the picture, and a tap opens his album.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileAlbumTest extends UiTestSupport {

    /**
     * The account index whose ServerState session is given Bob's user id and whose
     * MomentsProtoController posts for him.
     */
    private static final int BOB_ACCOUNT = 2;

    @Test
    public void theProfilesMomentsRowShowsHisPicturesAndOpensHisAlbum() throws Exception {
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState state = server.state();
        ServerState.UserRecord alice = state.addUser("15550701", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550702", "Bob", "Stone");
        // Each is added to the other's contacts.
        state.contactsOf(alice.id).add(bob.id);
        state.contactsOf(bob.id).add(alice.id);
        state.addMessage(bob.id, alice.id, 0, "Look at my moments", 0);
        signIn(state, alice);
        state.session(BOB_ACCOUNT).userId = bob.id;

        // Bob posts a picture from his device.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "lake.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 40 by 30 JPEG written at quality 90 to the app's cache directory, the picture the
            // moment uploads.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AtomicInteger posted = new AtomicInteger();
        // The callbacks are Kotlin functions and so must return Unit.INSTANCE; only the first one
        // counts, incrementing posted.
        MomentsProtoController.getInstance(BOB_ACCOUNT).sendImageMoment(
                MomentProto.SendMomentRequest.newBuilder().setContent("At the lake").setType(0).setPrivacy("1"),
                Collections.singletonList(picture), m -> {
                    posted.incrementAndGet();
                    return Unit.INSTANCE;
                }, m -> Unit.INSTANCE, e -> Unit.INSTANCE, false);
        // Posting runs asynchronously; the count reaching 1 shows the success callback ran once.
        waitFor(() -> posted.get() == 1);

        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        openOnlyChat(activity);
        pressWhereDrawn(activity.getActionBarLayout().getLastFragment().getActionBar().getTitleTextView());
        waitFor(() -> top(activity.getActionBarLayout()) instanceof UserProfileActivity);
        View profile = top(activity.getActionBarLayout()).getFragmentView();
        AlbumPreviewCell row = find(profile, AlbumPreviewCell.class);
        assertTrue(shows(row, "Moments"));
        BackupImageView first = row.findViewById(R.id.iv_photo1);
        // The row's album area must be shown and its first image must hold a decoded bitmap.
        waitFor(() -> row.findViewById(R.id.llay_album).isShown() && first.getBitmap() != null);
        // Only one picture was posted, so the second image slot stays empty.
        assertEquals(null, ((BackupImageView) row.findViewById(R.id.iv_photo2)).getBitmap());

        pressWhereDrawn(row);
        waitFor(() -> top(activity.getActionBarLayout()) instanceof PersonAlbumActivity);
        View album = top(activity.getActionBarLayout()).getFragmentView();
        // The album lists the moment by its text once it has loaded.
        waitFor(() -> shows(album, "At the lake"));
    }
}
