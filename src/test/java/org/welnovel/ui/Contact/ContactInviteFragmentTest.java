/*
 * Checks the invite flow from the contacts page: New friends, then Invite your contacts, then a
 * phone-book row's Invite button, and finally the page's share action. The device's contacts come
 * from PhoneBook, registered under ContactsContract.AUTHORITY with READ_CONTACTS granted, so the
 * invite page lists that single person. Intents the activity starts are read back from its shadow
 * one at a time, in order. Intents the platform starts for permission requests therefore have to
 * be skipped or drained before the SMS and share intents can be checked.
 */
package org.welnovel.ui.Contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.welnovel.ui.main.ContactsViewTest.openContacts;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.Cells.ContactCell;
import org.welnovel.ui.ptactivities.MainActivity_V2;
import org.welnovel.ui.UiTestSupport;

@RunWith(RobolectricTestRunner.class)
public class ContactInviteFragmentTest extends UiTestSupport {

    /** The device's phone book (the stand-in for its contacts provider): one person with a number. */
    public static class PhoneBook extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Selection, arguments and sort order are ignored, and the same row is returned for
            // every query. MatrixCursor.addRow throws IllegalArgumentException unless the
            // projection has exactly four columns, and the four values fill them in the order
            // written here.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{7, "dan", "+1 555 0999", "Dan Fox"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are not supported: insert answers null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aPhoneBookPersonIsInvitedBySmsAndTheAppIsShared() throws Exception {
        // Registered before openContacts starts the app, so the invite page's contacts query
        // reaches PhoneBook; the permission grant lets that read go ahead.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        LocalServer server = new LocalServer();
        ConnectionsManager.setServer(server);
        ServerState.UserRecord alice = server.state().addUser("15550201", "Alice", "");

        MainActivity_V2 main = openContacts(server, alice);
        waitFor(() -> text(main.getFragmentView(), "New friends") != null);
        clickText(main.getFragmentView(), "New friends");
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof NewFriendsFragment);
        View friends = main.getParentLayout().getLastFragment().getFragmentView();
        waitFor(() -> text(friends, "Invite your contacts") != null);
        // The empty list's "No new friends" view lies over the row, drawn clear and taking no touch: the tap reaches the row.
        press(text(friends, "Invite your contacts"));
        waitFor(() -> main.getParentLayout().getLastFragment() instanceof ContactInviteFragment);
        View page = main.getParentLayout().getLastFragment().getFragmentView();
        waitFor(() -> shows(page, "Dan Fox"));

        // Picking the cell by its text ties the Invite press to this person's row, whatever else
        // the list holds.
        ContactCell dan = find(page, ContactCell.class, v -> shows(v, "Dan Fox"));
        clickText(dan, "Invite");
        Intent sms = shadowOf(main.getParentActivity()).getNextStartedActivity();
        // Skips any number of permission-request intents queued ahead of the SMS one.
        while (sms != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(sms.getAction())) {
            sms = shadowOf(main.getParentActivity()).getNextStartedActivity(); // the start's permission request
        }
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // The number reaches the smsto URI as PhoneBook returned it, with its spaces and plus sign
        // kept.
        assertEquals("smsto:+1 555 0999", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body").startsWith("Invite to potato https://"));

        // Drains every queued intent, so the next getNextStartedActivity returns the one that
        // Share starts.
        while (shadowOf(main.getParentActivity()).getNextStartedActivity() != null) {
            // the system's permission request, if any
        }
        clickText(page, "Share potato");
        Intent chooser = shadowOf(main.getParentActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent in EXTRA_INTENT; this typed
        // getParcelableExtra overload is the API 33 form.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Invite to potato https://"));
    }
}
