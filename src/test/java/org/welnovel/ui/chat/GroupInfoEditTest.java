package org.welnovel.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.welnovel.ui.UiTestSupport.clickRow;
import static org.welnovel.ui.UiTestSupport.clickText;
import static org.welnovel.ui.UiTestSupport.find;
import static org.welnovel.ui.UiTestSupport.openOnlyChat;
import static org.welnovel.ui.UiTestSupport.signIn;
import static org.welnovel.ui.UiTestSupport.withText;
import static org.welnovel.ui.ptactivities.NewGroupFromMenuTest.waitFor;

import java.util.Arrays;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.welnovel.localserver.ContactHandlers;
import org.welnovel.localserver.LocalServer;
import org.welnovel.localserver.ServerState;
import org.welnovel.messenger.MessagesController2;
import org.welnovel.messenger.UserConfig;
import org.welnovel.tgnet.ConnectionsManager;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.Cells.TextCheckCell;
import org.welnovel.ui.LaunchActivity;
import org.welnovel.ui.UiTestSupport;
import org.welnovel.ui.Contact.AddContactActivity;
import org.welnovel.ui.Contact.LocationGroupTest;
import org.welnovel.ui.moment.ui.MomentLocationActivity;
import org.welnovel.ui.nearby.ui.GreetingActivity;

/**
 * A group's title opens its info; editing the name, the tags, the place and a place-bound group's type there saves
 * them on the server and the editor shows them again; the permission page's ban and slow mode are kept and enforced by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupInfoEditTest {

    private LaunchActivity activity;
    private LocalServer server;
    private ServerState state;
    private ServerState.ChatRecord group;
    /** The user whose device opens the group (Alice, its creator, unless a test says otherwise). */
    private ServerState.UserRecord me;

    @After
    public void tearDown() {
        ConnectionsManager.setServer(null);
    }

    private BaseFragment top() {
        return activity.getActionBarLayout().getLastFragment();
    }

    /** The server replacement: Alice's group Hiking with Bob, and the tags it offers. */
    private void serve() {
        server = new LocalServer();
        ConnectionsManager.setServer(server);
        state = server.state();
        ServerState.UserRecord alice = state.addUser("15550501", "Alice", "");
        ServerState.UserRecord bob = state.addUser("15550502", "Bob", "");
        LinkedHashMap<Integer, String> outdoors = new LinkedHashMap<>();
        outdoors.put(11, "Walking");
        outdoors.put(12, "Cycling");
        state.tags.put("Outdoors", outdoors);
        group = state.addChat(alice.id, "Hiking", Arrays.asList(bob.id));
        group.megagroup = true;
        state.addMessage(bob.id, 0, group.id, "Hi all", 0);
        me = alice;
    }

    /** Opens the group's info as a user would: the chat list, the chat, its title. */
    private ChatInfoEditFragment openInfo() throws InterruptedException {
        if (server == null) {
            serve();
        }
        int account = signIn(state, me);
        MessagesController2.getInstance(account).clearDialogCaches(); // an earlier test's account may have loaded its own

        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        openOnlyChat(activity);

        UiTestSupport.pressWhereDrawn(top().getActionBar().getTitleTextView());
        waitFor(() -> top() instanceof ChatInfoEditFragment);
        return (ChatInfoEditFragment) top();
    }

    private GroupInfoEditActivity openEditor() throws InterruptedException {
        clickRow(openInfo(), 0);
        waitFor(() -> top() instanceof GroupInfoEditActivity);
        return (GroupInfoEditActivity) top();
    }

    /** Back from the editor to the group's info, and Edit group info again: the chat read again from the server. */
    private GroupInfoEditActivity reopen(GroupInfoEditActivity editor) throws InterruptedException {
        UiTestSupport.settleBeforePress();
        activity.onBackPressed();
        waitFor(() -> top() instanceof ChatInfoEditFragment);
        clickRow(top(), 0);
        waitFor(() -> top() instanceof GroupInfoEditActivity && top() != editor);
        return (GroupInfoEditActivity) top();
    }

    /** The editor's type row ("Set game type") once it shows the value, scrolled into view. */
    private static android.view.View typeRow(GroupInfoEditActivity editor, String value) throws InterruptedException {
        java.util.function.Supplier<android.view.View> row = () -> UiTestSupport.find(editor.getFragmentView(), v -> v instanceof org.welnovel.ui.Cells.GroupActionCell
                && v.isShown() && UiTestSupport.text(v, "Set game type") != null && UiTestSupport.text(v, value) != null);
        waitFor(() -> row.get() != null);
        row.get().requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.get().getWidth(), row.get().getHeight()), true);
        UiTestSupport.settleBeforePress();
        return row.get();
    }

    /** The device placed, with the one place its geocoder names around it: Cafe Lune, 1 Rue de Rivoli. */
    private static void nearTheCafe() {
        UiTestSupport.placeDevice();
        LocationGroupTest.CAFE.setFeatureName("Cafe Lune");
        LocationGroupTest.CAFE.setAddressLine(0, "1 Rue de Rivoli");
        LocationGroupTest.CAFE.setLatitude(48.8570);
        LocationGroupTest.CAFE.setLongitude(2.3530);
    }

    @Test
    public void nameAndTagsAreSavedAndShownAgain() throws InterruptedException {
        GroupInfoEditActivity editor = openEditor();

        clickRow(editor, "Groups name");
        waitFor(() -> top() instanceof GreetingActivity);
        GreetingActivity input = (GreetingActivity) top();
        input.getInputEdit().setText("Trail club");
        clickText(input.getActionBar(), "Done");
        waitFor(() -> "Trail club".equals(group.title));
        waitFor(() -> withText(editor.getFragmentView(), "Trail club") != null);
        // The group profile's row: its name at a row's size, apart from its value.
        UiTestSupport.assertReadable(UiTestSupport.text(editor.getFragmentView(), "Groups name"));
        UiTestSupport.assertApart(UiTestSupport.text(editor.getFragmentView(), "Groups name"), UiTestSupport.text(editor.getFragmentView(), "Trail club"));

        // The label and location rows: each title at a row's size, apart from its value.
        android.view.View label = GroupMembersFragmentTest.row(editor, "Group label");
        UiTestSupport.assertReadable(UiTestSupport.text(label, "Group label"));
        UiTestSupport.assertApart(UiTestSupport.text(label, "Group label"), UiTestSupport.text(label, "Group none"));
        UiTestSupport.assertReadable(UiTestSupport.text(GroupMembersFragmentTest.row(editor, "Group location"), "Group location"));

        clickRow(editor, "Group label");
        waitFor(() -> top() instanceof TagSelectActivity);
        TagSelectActivity tags = (TagSelectActivity) top();
        waitFor(() -> UiTestSupport.text(tags.getFragmentView(), "Cycling") != null);
        clickText(tags.getFragmentView(), "Cycling");
        clickText(tags.getActionBar(), "Done");
        waitFor(() -> group.tagCodes.equals(Arrays.asList(12)));
        waitFor(() -> top() == editor && withText(editor.getFragmentView(), "Cycling") != null);
    }

    @Test
    @org.robolectric.annotation.Config(shadows = LocationGroupTest.Places.class)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theCreatorMovesTheGroupToAPickedPlaceWhereOthersFindItNearby() throws Exception {
        nearTheCafe();
        GroupInfoEditActivity editor = openEditor();
        ContactHandlers.Position lyon = new ContactHandlers.Position();
        lyon.latitude = 45.7640;
        lyon.longitude = 4.8357;
        ContactHandlers.of(state).groupPlaces.put(group.id, lyon);

        // Alice, the creator: the location row, the picker's place; the row shows it, the server keeps it (no longer Lyon)
        GroupMembersFragmentTest.row(editor, "Group location");
        clickRow(editor, "Group location");
        waitFor(() -> top() instanceof MomentLocationActivity);
        org.welnovel.ui.components.common.RecyclerListView places = find(top().getFragmentView(), org.welnovel.ui.components.common.RecyclerListView.class);
        UiTestSupport.waitFor(50, 100, 20, () -> UiTestSupport.shows(places, "Cafe Lune"));
        clickRow(places, 1);
        waitFor(() -> top() == editor && UiTestSupport.text(editor.getFragmentView(), "1 Rue de Rivoli") != null);
        assertEquals(48.8570, ContactHandlers.of(state).groupPlaces.get(group.id).latitude, 1e-9);
        assertEquals("1 Rue de Rivoli", ContactHandlers.of(state).groupPlaces.get(group.id).address);
        android.view.View row = GroupMembersFragmentTest.row(editor, "Group location");
        UiTestSupport.assertApart(UiTestSupport.text(row, "Group location"), UiTestSupport.text(row, "1 Rue de Rivoli"));

        // read again (Back, Edit group info): a group bound to a place, so its type row, not yet set, in place of the location row
        GroupInfoEditActivity again = reopen(editor);
        android.view.View type = typeRow(again, "Unbound");
        UiTestSupport.assertApart(UiTestSupport.text(type, "Set game type"), UiTestSupport.text(type, "Unbound"));
        assertNull(withText(again.getFragmentView(), "Group location"));
        org.welnovel.ui.LoginActivityTest.snap(activity.getWindow().getDecorView(), "groupinfo-placed-read-again");

        // Bob, on his own device near it: Add contact, Add group, Nearby lists it
        UserConfig.selectedAccount = UserConfig.selectedAccount == 1 ? 2 : 1;
        ServerState.UserRecord bob = state.users.get(group.members.keySet().stream().filter(id -> id != group.creatorId).findFirst().get());
        AddContactActivity add = LocationGroupTest.openGroups(org.welnovel.ui.main.ContactsViewTest.openContacts(server, bob));
        clickText(add.getFragmentView(), "Nearby");
        waitFor(() -> UiTestSupport.shows(add.getFragmentView(), "Hiking"));
    }

    @Test
    @org.robolectric.annotation.Config(shadows = LocationGroupTest.Places.class)
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theCreatorOfAGroupMadeAtAPlaceFromNearbyPicksItsType() throws Exception {
        nearTheCafe();
        serve();
        ServerState.UserRecord bob = state.users.get(group.members.keySet().stream().filter(id -> id != group.creatorId).findFirst().get());
        state.contactsOf(me.id).add(bob.id);

        // Alice: Add contact, Add group, Nearby's Create location group, the cafe, Bob, Done: the new group's chat
        org.welnovel.ui.ptactivities.MainActivity_V2 main = org.welnovel.ui.main.ContactsViewTest.openContacts(server, me);
        activity = (LaunchActivity) main.getParentActivity();
        AddContactActivity add = LocationGroupTest.openGroups(main);
        waitFor(() -> UiTestSupport.shows(add.getFragmentView(), "Create location group"));
        clickText(add.getFragmentView(), "Create location group");
        waitFor(() -> top() instanceof MomentLocationActivity);
        org.welnovel.ui.components.common.RecyclerListView places = find(top().getFragmentView(), org.welnovel.ui.components.common.RecyclerListView.class);
        UiTestSupport.waitFor(50, 100, 20, () -> UiTestSupport.shows(places, "Cafe Lune"));
        clickRow(places, 1);
        waitFor(() -> top() instanceof org.welnovel.ui.GroupCreateActivity);
        BaseFragment members = top();
        clickRow(members, 0);
        clickText(members.getActionBar(), "Done");
        waitFor(() -> top() instanceof org.welnovel.ui.ChatActivity);
        ServerState.ChatRecord made = state.chats.values().stream().filter(c -> c != group).findFirst().get();
        assertEquals("Cafe Lune", ContactHandlers.of(state).groupPlaces.get(made.id).name);

        // its title, Edit group info: the type row, not yet set; a press on it, Cycling: the row shows it, the server keeps its code
        UiTestSupport.pressWhereDrawn(top().getActionBar().getTitleTextView());
        waitFor(() -> top() instanceof ChatInfoEditFragment);
        clickRow(top(), 0);
        waitFor(() -> top() instanceof GroupInfoEditActivity);
        GroupInfoEditActivity editor = (GroupInfoEditActivity) top();
        typeRow(editor, "Unbound");
        assertNull(withText(editor.getFragmentView(), "Group location"));
        clickRow(editor, "Set game type");
        waitFor(() -> top() instanceof org.welnovel.ui.EditGroupActivity);
        waitFor(() -> UiTestSupport.shows(top().getFragmentView(), "Cycling"));
        clickText(top().getFragmentView(), "Cycling");
        waitFor(() -> top() == editor && made.tagCodes.equals(Arrays.asList(12)));
        typeRow(editor, "Cycling");
        org.welnovel.ui.LoginActivityTest.snap(activity.getWindow().getDecorView(), "groupinfo-type-picked");

        // Edit group info again: still Cycling
        GroupInfoEditActivity again = reopen(editor);
        typeRow(again, "Cycling");
        org.welnovel.ui.LoginActivityTest.snap(activity.getWindow().getDecorView(), "groupinfo-type-read-again");
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void anAdminWhoIsNotTheCreatorHasNoTypeRow() throws Exception {
        serve();
        ContactHandlers.Position cafe = new ContactHandlers.Position();
        cafe.latitude = 48.8570;
        cafe.longitude = 2.3530;
        cafe.name = "Cafe Lune";
        cafe.address = "1 Rue de Rivoli";
        ContactHandlers.of(state).groupPlaces.put(group.id, cafe);
        me = state.users.get(group.members.keySet().stream().filter(id -> id != group.creatorId).findFirst().get());
        group.members.get(me.id).adminRights = new org.welnovel.tgnet.TLRPC.ChatAdminRights();

        // Bob, an admin: his editor has the name row, and neither a type row nor a location row
        GroupInfoEditActivity editor = openEditor();
        GroupMembersFragmentTest.row(editor, "Groups name");
        GroupMembersFragmentTest.row(editor, "Sound"); // the list's end
        UiTestSupport.poll(10, 20, 20, () -> false);
        assertNull(withText(editor.getFragmentView(), "Set game type"));
        assertNull(withText(editor.getFragmentView(), "Group location"));
        org.welnovel.ui.LoginActivityTest.snap(activity.getWindow().getDecorView(), "groupinfo-admin");
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aFreshlyStartedAppNamesTheLabelAndTypeTheServerKeeps() throws Exception {
        // on the server before the app starts, as picked in an earlier run: Hiking's label Chess; Go club, at the cafe, of type Go
        serve();
        LinkedHashMap<Integer, String> games = new LinkedHashMap<>();
        games.put(21, "Chess");
        games.put(22, "Go");
        state.tags.put("Games", games);
        group.tagCodes.add(21);
        int bob = group.members.keySet().stream().filter(id -> id != group.creatorId).findFirst().get();
        ServerState.ChatRecord club = state.addChat(me.id, "Go club", Arrays.asList(bob));
        club.megagroup = true;
        club.tagCodes.add(22);
        state.addMessage(bob, 0, club.id, "Who plays?", 0);
        ContactHandlers.Position cafe = new ContactHandlers.Position();
        cafe.latitude = 48.8570;
        cafe.longitude = 2.3530;
        ContactHandlers.of(state).groupPlaces.put(club.id, cafe);
        int account = signIn(state, me);
        MessagesController2.getInstance(account).clearDialogCaches();
        MessagesController2.getInstance(account).getTagItems().clear(); // a fresh start: an earlier test may have opened a picker

        // the app starts; Hiking, its title, Edit group info: the label's name, with no tag page opened first
        activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        GroupInfoEditActivity editor = openEditorOf(group);
        waitFor(() -> UiTestSupport.text(editor.getFragmentView(), "Chess") != null);
        android.view.View label = GroupMembersFragmentTest.row(editor, "Group label");
        UiTestSupport.assertApart(UiTestSupport.text(label, "Group label"), UiTestSupport.text(label, "Chess"));
        org.welnovel.ui.LoginActivityTest.snap(activity.getWindow().getDecorView(), "groupinfo-fresh-label");

        // Back to the chat list; Go club, its title, Edit group info: the type's name
        for (int back = 0; back < 3; back++) {
            UiTestSupport.settleBeforePress();
            activity.onBackPressed();
        }
        GroupInfoEditActivity clubEditor = openEditorOf(club);
        android.view.View type = typeRow(clubEditor, "Go");
        UiTestSupport.assertApart(UiTestSupport.text(type, "Set game type"), UiTestSupport.text(type, "Go"));
        org.welnovel.ui.LoginActivityTest.snap(activity.getWindow().getDecorView(), "groupinfo-fresh-type");
    }

    /** On the main screen: the group's row in the chat list, the chat's title, Edit group info. */
    private GroupInfoEditActivity openEditorOf(ServerState.ChatRecord chat) throws InterruptedException {
        java.util.function.Supplier<android.view.View> row = () -> find(top().getFragmentView(), v -> v instanceof org.welnovel.ui.Cells.DialogCell
                && v.isShown() && ((org.welnovel.ui.Cells.DialogCell) v).getDialogId() == -chat.id);
        waitFor(() -> row.get() != null);
        UiTestSupport.press(row.get());
        waitFor(() -> top() instanceof org.welnovel.ui.ChatActivity);
        UiTestSupport.pressWhereDrawn(top().getActionBar().getTitleTextView());
        waitFor(() -> top() instanceof ChatInfoEditFragment);
        clickRow(top(), 0);
        waitFor(() -> top() instanceof GroupInfoEditActivity);
        return (GroupInfoEditActivity) top();
    }

    @Test
    public void theNotificationsSwitchMutesTheGroupAndUnmutesItAgain() throws InterruptedException {
        GroupInfoEditActivity editor = openEditor();
        assertTrue(((TextCheckCell) GroupMembersFragmentTest.row(editor, "Profile message notifications")).isChecked());
        clickRow(editor, "Profile message notifications");
        // Opened again, the editor shows the group muted; a second press turns its notifications on again.
        GroupInfoEditActivity again = reopen(editor);
        assertFalse(((TextCheckCell) GroupMembersFragmentTest.row(again, "Profile message notifications")).isChecked());
        clickRow(again, "Profile message notifications");
        assertTrue(((TextCheckCell) GroupMembersFragmentTest.row(reopen(again), "Profile message notifications")).isChecked());
    }

    @Test
    public void anEmptyNameIsRefused() throws InterruptedException {
        GroupInfoEditActivity editor = openEditor();
        clickRow(editor, "Groups name");
        waitFor(() -> top() instanceof GreetingActivity);
        GreetingActivity input = (GreetingActivity) top();
        input.getInputEdit().setText("");
        clickText(input.getActionBar(), "Done");
        UiTestSupport.poll(10, 20, 20, () -> false);
        assertEquals("Hiking", group.title);
        assertNotNull(withText(editor.getFragmentView(), "Hiking"));

    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void aPictureFromTheCameraBecomesTheGroupsPhoto() throws Exception {
        GroupInfoEditActivity editor = openEditor();
        clickRow(editor, "Avatar");
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "From camera");
        // The camera app, another app, is given the picture's file as a content address it may write to (a plain
        // file address leaving the app is refused from Android 7 on); it writes its picture there and answers OK.
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        android.net.Uri out = camera.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals("content", out.getScheme());
        assertTrue((camera.intent.getFlags() & android.content.Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        android.graphics.Bitmap picture = android.graphics.Bitmap.createBitmap(320, 240, android.graphics.Bitmap.Config.ARGB_8888);
        picture.eraseColor(android.graphics.Color.rgb(30, 120, 200));
        try (java.io.OutputStream file = activity.getContentResolver().openOutputStream(out)) {
            assertTrue(picture.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, file));
        }
        org.robolectric.Shadows.shadowOf(activity).receiveResult(camera.intent, android.app.Activity.RESULT_OK, new android.content.Intent());
        waitFor(() -> group.photoId != 0);
        // Read again, the group has a photo: its options offer to delete it.
        GroupInfoEditActivity again = reopen(editor);
        clickRow(again, "Avatar");
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing()
                && UiTestSupport.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete head") != null);
    }

    @Test
    public void membersMayNotWriteOnceTheCreatorForbidsIt() throws InterruptedException {
        ChatInfoEditFragment info = openInfo();
        clickRow(info, "Group permission");
        waitFor(() -> top() instanceof ChatPermissionsFragment);
        ChatPermissionsFragment permissions = (ChatPermissionsFragment) top();
        // Each right's name reads at a row's size, apart from its switch.
        android.widget.TextView right = UiTestSupport.text(permissions.getFragmentView(), "Banned send message");
        UiTestSupport.assertReadable(right);
        UiTestSupport.assertApart(right, find((android.view.View) right.getParent().getParent(), v -> v instanceof org.welnovel.ui.components.Switch));
        clickRow(permissions, "Banned send message");
        // a slow mode picked after it keeps the unsaved ban
        pickSlowMode(permissions, 3);
        assertTrue(!((org.welnovel.ui.components.Switch) find((android.view.View) right.getParent().getParent(), v -> v instanceof org.welnovel.ui.components.Switch)).isChecked());
        UiTestSupport.pressWhereDrawn(find(permissions.getActionBar(), v -> Integer.valueOf(1).equals(v.getTag())));
        waitFor(() -> group.defaultRights.send_messages && group.slowModeSeconds == 60);

        // Bob, a plain member, is refused; Alice, the creator, still writes
        ServerState.UserRecord bob = state.users.get(group.members.keySet().stream().filter(id -> id != group.creatorId).findFirst().get());
        assertTrue(send(bob.id) instanceof org.welnovel.tgnet.TLRPC.RpcError);
        assertTrue(send(group.creatorId) instanceof org.welnovel.tgnet.TLRPC.Updates);
    }

    @Test
    public void aMemberWaitsTheSlowModeBetweenHisMessages() throws InterruptedException {
        ChatInfoEditFragment info = openInfo();
        clickRow(info, "Group permission");
        waitFor(() -> top() instanceof ChatPermissionsFragment);
        pickSlowMode((ChatPermissionsFragment) top(), 3);
        UiTestSupport.pressWhereDrawn(find(top().getActionBar(), v -> Integer.valueOf(1).equals(v.getTag())));
        waitFor(() -> group.slowModeSeconds == 60 && top() == info);

        // Bob wrote "Hi all" just now: he waits; a minute after it he writes, once; Alice, the creator, as often as she likes
        int bob = group.members.keySet().stream().filter(id -> id != group.creatorId).findFirst().get();
        assertTrue(waits(send(bob)));
        state.messages.forEach(m -> m.date -= 61);
        assertTrue(send(bob) instanceof org.welnovel.tgnet.TLRPC.Updates);
        assertTrue(waits(send(bob)));
        assertTrue(send(group.creatorId) instanceof org.welnovel.tgnet.TLRPC.Updates);
        assertTrue(send(group.creatorId) instanceof org.welnovel.tgnet.TLRPC.Updates);

        // the page, opened again, shows it
        clickRow(info, "Group permission");
        waitFor(() -> top() instanceof ChatPermissionsFragment);
        GroupMembersFragmentTest.row(top(), "Time interval: 1m");
    }

    private static boolean waits(org.welnovel.tgnet.TLObject reply) {
        return reply instanceof org.welnovel.tgnet.TLRPC.RpcError && ((org.welnovel.tgnet.TLRPC.RpcError) reply).text.startsWith("SLOWMODE_WAIT_");
    }

    /** Presses the permission page's slow mode bar on its option (0: off ... 6: an hour), where the option's point is drawn. */
    private static void pickSlowMode(ChatPermissionsFragment permissions, int option) throws InterruptedException {
        org.welnovel.ui.components.OptBar bar = find(permissions.getFragmentView(), org.welnovel.ui.components.OptBar.class);
        bar.requestRectangleOnScreen(new android.graphics.Rect(0, 0, bar.getWidth(), bar.getHeight()), true);
        UiTestSupport.settleBeforePress();
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        float dp = bar.getResources().getDisplayMetrics().density;
        float x = at[0] + 24 * dp + (bar.getWidth() - 48 * dp) * option / 6;
        UiTestSupport.pressAt(bar.getRootView(), x, at[1] + 18 * dp, bar, 50);
        waitFor(() -> bar.getSelectedIndex() == option);
    }

    private org.welnovel.tgnet.TLObject send(int fromId) {
        int account = UserConfig.selectedAccount + 1;
        server.state().session(account).userId = fromId;
        org.welnovel.tgnet.TLRPC.TL_messages_sendMessage req = new org.welnovel.tgnet.TLRPC.TL_messages_sendMessage();
        req.peer = new org.welnovel.tgnet.TLRPC.InputPeer();
        req.peer.chat_id = group.id;
        req.message = "Anyone there?";
        return server.invoke(account, req);
    }
}
