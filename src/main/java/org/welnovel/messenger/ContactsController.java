/*
 * Keeps one account's contacts, friend requests, remarks, starred and muted users, and privacy
 * rules, in memory, and talks to the server through the messages controller. Server replies come
 * back through callbacks that fill contacts and contactsMap, then sortContacts builds the letter
 * sections on a background queue and swaps them in on the UI thread. Friend requests and privacy
 * rules follow the same pattern: a call goes out, the reply is stored, and a NotificationCenter
 * event tells the screens. Lists such as sections, titles, lettersMap and letters are cleared and
 * refilled in place, so screens holding a reference see the new contents.
 */
package org.welnovel.messenger;

import android.text.TextUtils;

import org.welnovel.tgnet.TLRPC;

import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.ActionBar.BaseFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-account contacts: the list from the server, sections by first letter, friend requests,
 * remarks (the names the own user gave contacts) and the privacy settings.
 */
public class ContactsController extends BaseController {


    /**
     * The contact list and its index by user id; putContacts, addUsers, addContact and
     * deleteContacts change both together so they hold the same contacts.
     */
    public ArrayList<TLRPC.Contact> contacts = new ArrayList<>();
    /**
     * Initial capacity 20, load factor 1.0 and a concurrency level of 2, keyed by the contact's
     * user_id.
     */
    public ConcurrentHashMap<Integer, TLRPC.Contact> contactsMap = new ConcurrentHashMap<>(20, 1.0f, 2);
    /**
     * Holds only non-empty remarks; nameOf prefers a remark over the user's name when sorting, but
     * changing a remark does not re-sort until the next sortContacts.
     */
    private final ConcurrentHashMap<Integer, String> remarks = new ConcurrentHashMap<>();

    /**
     * One controller per account slot, created lazily; the index must be below
     * UserConfig.MAX_ACCOUNT_COUNT or the array access throws.
     */
    private static volatile ContactsController[] Instance = new ContactsController[UserConfig.MAX_ACCOUNT_COUNT];

    public static ContactsController getInstance(int num) {
        // The first read skips the lock once the slot is filled; the second read inside the lock
        // stops two threads from each creating an instance for the same slot.
        ContactsController localInstance = Instance[num];
        if (localInstance == null) {
            synchronized (ContactsController.class) {
                localInstance = Instance[num];
                if (localInstance == null) {
                    Instance[num] = localInstance = new ContactsController(num);
                }
            }
        }
        return localInstance;
    }

    public ContactsController(int instance) {
        super(instance);
    }

    /** "First Last", trimmed; either part may be missing. */
    public static String formatName(String firstName, String lastName) {
        // Trims both parts first, so whitespace-only parts count as empty below: (" Ann ", "  ")
        // gives "Ann".
        if (firstName != null) {
            firstName = firstName.trim();
        }
        if (lastName != null) {
            lastName = lastName.trim();
        }
        // The capacity is both lengths plus one for the separating space.
        StringBuilder result = new StringBuilder((firstName != null ? firstName.length() : 0) + (lastName != null ? lastName.length() : 0) + 1);
        // Joins with a space only when both parts are non-empty: ("Ann", "Lee") gives "Ann Lee",
        // (null, "Lee") gives "Lee", and (null, null) gives "".
        if (!TextUtils.isEmpty(firstName)) {
            result.append(firstName);
            if (!TextUtils.isEmpty(lastName)) {
                result.append(" ");
                result.append(lastName);
            }
        } else if (!TextUtils.isEmpty(lastName)) {
            result.append(lastName);
        }
        return result.toString();
    }

    /** With {@code singleLine} the name is kept on one line. */
    public static String formatName(String firstName, String lastName, boolean singleLine) {
        String name = formatName(firstName, lastName);
        // Newlines become spaces: "Ann\nMarie" becomes "Ann Marie".
        return singleLine ? name.replace('\n', ' ') : name;
    }

    public static String getFullName(String firstName, String lastName) {
        return formatName(firstName, lastName);
    }

    /** The name as shown in lists: with {@code trim} the parts are trimmed and joined by a space. */
    public static String getDisplayName(String first, String second, boolean trim) {
        if (!trim) {
            // Without trimming the parts are joined with no space: ("Ann", "Lee") gives "AnnLee",
            // and a null part counts as "".
            return (first != null ? first : "") + (second != null ? second : "");
        }
        return formatName(first, second);
    }

    /** The name without spaces, for sorting and for matching a search. */
    public static String getSortName(String first, String second) {
        // Every space is removed, inner ones too: ("Mary Ann", " Lee") gives "MaryAnnLee".
        return ((first != null ? first.trim() : "") + (second != null ? second.trim() : "")).replace(" ", "");
    }

    public String getRemark(int userId) {
        return remarks.get(userId);
    }

    public void setRemark(int userId, String remark) {
        // A null or empty remark deletes the entry instead of storing it, so getRemark returns
        // null rather than "".
        if (TextUtils.isEmpty(remark)) {
            remarks.remove(userId);
        } else {
            remarks.put(userId, remark);
        }
    }

    // ---------------------------------------------------------------- contacts of the account

    /** A contact of the device's phone book. */
    public static class ContactEntry {
        /**
         * Phone-book contact id; readPhoneBook uses it to merge the rows of one contact.
         */
        public int id;
        public String key;
        public String firstName;
        public String lastName;
        public ArrayList<String> phones = new ArrayList<>();
        /**
         * For each entry in phones, the last seven digits of that number, at the same index.
         */
        public ArrayList<String> shortPhones = new ArrayList<>();
        public TLRPC.User user;
        public TLRPC.Contact contact;
    }

    /** Contacts grouped by the first letter of the name: letter -> contacts, letters in order. */
    public HashMap<String, ArrayList<TLRPC.Contact>> sections = new HashMap<>();
    public ArrayList<String> titles = new ArrayList<>();
    /**
     * Same map and list objects as sections and titles; sortContacts refills those objects in
     * place, so both names always show the same data.
     */
    public HashMap<String, ArrayList<TLRPC.Contact>> sectionContacts = sections;
    public ArrayList<String> sectionNames = titles;

    /** The device's phone book, by first letter. */
    public ArrayList<ContactEntry> allContacts = new ArrayList<>();
    /**
     * Replaced and refilled only by reloadContacts, on the UI thread.
     */
    public HashMap<String, ArrayList<ContactEntry>> lettersMap = new HashMap<>();
    public ArrayList<String> letters = new ArrayList<>();
    /** Phone-book entries the own user chose not to invite. */
    public HashSet<Integer> inviteIgnoredIds = new HashSet<>();

    /** Friend requests by id, oldest first. */
    public TreeMap<Integer, TLRPC2.TlContactRequest> contactRequests = new TreeMap<>();
    /**
     * Set to the number of stored requests when they load, accepted or declined, and set to 0 by
     * markFriendRequestsRead.
     */
    public int pendingRequestCount;

    /**
     * True while a contact request or a phone-book read is in progress; cleared by whichever
     * finishes.
     */
    private boolean loadingContacts;
    /** The server has answered a request for the contacts; adds, deletes and updates keep the stored list current since. */
    private boolean contactsAnswered;
    /**
     * A standing listener that gets each sortContacts result, in addition to the callback passed
     * to that call.
     */
    private MessagesController2.ArgsCallback onContactsChanged;
    /**
     * Held only in memory; nothing here sends starring to the server.
     */
    private final HashSet<Integer> starredUsers = new HashSet<>();
    private final HashSet<Long> mutedPeers = new HashSet<>();

    /**
     * Call ids passed to sendApiCall to pick the server call.
     */
    public static final long API_CONTACTS = 301;
    public static final long API_FRIEND_REQUESTS = 302;
    public static final long API_ACCEPT_REQUEST = 303;
    public static final long API_DECLINE_REQUEST = 304;
    public static final long API_INVITE = 306;

    /**
     * Shorthand for the account's messages controller, used for every request and user lookup
     * here.
     */
    private MessagesController2 controller() {
        return getMessagesController();
    }

    public boolean isLoadingContacts() {
        return loadingContacts;
    }

    public void setOnContactsChanged(MessagesController2.ArgsCallback callback) {
        onContactsChanged = callback;
    }

    /** The section key of a name: its first letter in upper case, or "#". */
    public static String getSectionKey(String name) {
        // Null and empty names go to "#".
        if (TextUtils.isEmpty(name)) {
            return "#";
        }
        // A whitespace-only name also becomes '#'. Otherwise the first trimmed character is
        // upper-cased: "  émile" gives "É", and "42" gives "#" because a digit is not a letter.
        char c = Character.toUpperCase(name.trim().isEmpty() ? '#' : name.trim().charAt(0));
        return Character.isLetter(c) ? String.valueOf(c) : "#";
    }

    private String nameOf(TLRPC.Contact contact) {
        // Prefers the remark, then the user's name; for a user the controller does not know, it
        // uses the contact's phone, or "" when that is null too.
        TLRPC.User user = controller().getUser(contact.user_id);
        if (user != null) {
            String remark = getRemark(user.id);
            return !TextUtils.isEmpty(remark) ? remark : UserObject.getUserName(user);
        }
        return contact.phone != null ? contact.phone : "";
    }

    /** Puts the contacts into letter sections (sections, titles) and tells the listener. */
    public void sortContacts(ArrayList<TLRPC.Contact> list, MessagesController2.ArgsCallback callback) {
        // Copies on the calling thread, so the background sort does not see later changes to
        // contacts; a null list sorts the stored contacts.
        final ArrayList<TLRPC.Contact> copy = list != null ? new ArrayList<>(list) : new ArrayList<>(contacts);
        Utilities.globalQueue.postRunnable(() -> {
            // A case-insensitive sort by display name; sections are filled in this order, so each
            // section's contacts stay sorted.
            Collections.sort(copy, (c1, c2) -> nameOf(c1).compareToIgnoreCase(nameOf(c2)));
            HashMap<String, ArrayList<TLRPC.Contact>> newSections = new HashMap<>();
            ArrayList<String> newTitles = new ArrayList<>();
            for (int a = 0; a < copy.size(); a++) {
                TLRPC.Contact contact = copy.get(a);
                String key = getSectionKey(nameOf(contact));
                // Each key gets one section and is added to newTitles once, so titles holds no
                // duplicates.
                ArrayList<TLRPC.Contact> section = newSections.get(key);
                if (section == null) {
                    section = new ArrayList<>();
                    newSections.put(key, section);
                    newTitles.add(key);
                }
                section.add(contact);
            }
            // Sorts letters in order with "#" last: ["#", "B", "A"] becomes ["A", "B", "#"].
            Collections.sort(newTitles, (t1, t2) -> "#".equals(t1) ? 1 : "#".equals(t2) ? -1 : t1.compareTo(t2));
            AndroidUtilities.runOnUIThread(() -> {
                // Swaps the results in on the UI thread, where screens read these lists, so a
                // screen never sees a half-built section map.
                sections.clear();
                sections.putAll(newSections);
                titles.clear();
                titles.addAll(newTitles);
                Object[] args = new Object[]{sections, titles};
                if (callback != null) {
                    callback.run(args);
                }
                // Skips the standing listener when it is the same object as the callback, so it
                // does not run twice.
                if (onContactsChanged != null && onContactsChanged != callback) {
                    onContactsChanged.run(args);
                }
                // A sort a list asked for answers through its callback; telling every list again would
                // make the lists that re-sort on contactsDidLoad (the main screen's contacts page) loop.
                if (callback == null) {
                    getNotificationCenter().postNotificationName(NotificationCenter.contactsDidLoad);
                }
            });
        });
    }

    /** Sorts the stored contacts into sections. */
    public void loadContactsAsync(MessagesController2.ArgsCallback callback) {
        sortContacts(contacts, callback);
    }

    /** Stores contacts from a server reply (with their users) and sorts them. */
    public void putContacts(ArrayList<TLRPC.Contact> list, ArrayList<TLRPC.User> users) {
        // Stores the users first, so nameOf can look up names during the sort.
        controller().putUsers(users, false);
        // Replaces the list: a null list leaves no contacts. A user_id listed twice appears twice
        // in contacts but once in contactsMap, where the later entry wins.
        contacts.clear();
        contactsMap.clear();
        if (list != null) {
            for (int a = 0; a < list.size(); a++) {
                TLRPC.Contact contact = list.get(a);
                contacts.add(contact);
                contactsMap.put(contact.user_id, contact);
            }
        }
        sortContacts(contacts, null);
    }

    /** Asks the server for the contact list; {@code callback} gets it once stored. */
    public void requestContacts(ArrayList<TLRPC.Contact> target, MessagesController2.ArgsCallback callback) {
        // The flag clears when any reply arrives, error or not.
        loadingContacts = true;
        controller().sendApiCall(API_CONTACTS, null, args -> {
            loadingContacts = false;
            // Set on any reply, so refreshContacts stops asking even after an error reply.
            contactsAnswered = true;
            // Only a reply of this shape replaces the stored contacts; on any other reply the old
            // contacts stay and are still copied to target and passed to the callback.
            if (args[0] instanceof TLRPC.UsersAndChats) {
                // The reply lists the contacts' users.
                ArrayList<TLRPC.User> users = ((TLRPC.UsersAndChats) args[0]).users;
                ArrayList<TLRPC.Contact> list = new ArrayList<>();
                for (int a = 0; a < users.size(); a++) {
                    TLRPC.User user = users.get(a);
                    // Marks each returned user as a contact and builds a Contact with the user's
                    // phone and mutual flag.
                    user.contact = true;
                    TLRPC.Contact contact = new TLRPC.Contact();
                    contact.user_id = user.id;
                    contact.phone = user.phone;
                    contact.mutual = user.mutual_contact;
                    list.add(contact);
                }
                putContacts(list, users);
            }
            if (target != null) {
                target.clear();
                target.addAll(contacts);
            }
            if (callback != null) {
                // The callback gets the live contacts list itself, not a copy.
                callback.run(new Object[]{contacts});
            }
        });
    }

    /**
     * Asks the server for the contacts until it has answered once: the invite page refreshes on each contactsDidLoad,
     * which the answer itself posts, so asking again on every refresh would never end.
     */
    public void refreshContacts(boolean force) {
        // Once answered, this never requests again, even with force set; force only matters before
        // the first answer, when contacts are not empty.
        if ((force || contacts.isEmpty()) && !contactsAnswered) {
            requestContacts(null, null);
        }
    }

    /** Reads the device's phone book into allContacts and the letter sections, and asks the server for the contact list. */
    public void reloadContacts(boolean force, int delay) {
        // Asks the server every time, whatever force is; the phone-book read runs after delay on
        // the background queue.
        requestContacts(null, null);
        loadingContacts = true;
        Utilities.globalQueue.postRunnable(() -> {
            ArrayList<ContactEntry> entries = readPhoneBook();
            AndroidUtilities.runOnUIThread(() -> {
                // allContacts becomes the new list, but lettersMap and letters are cleared and
                // refilled so existing references to them stay valid.
                allContacts = entries;
                lettersMap.clear();
                letters.clear();
                // The entries are already sorted by name, so each letter's list keeps that order.
                for (int a = 0; a < entries.size(); a++) {
                    ContactEntry entry = entries.get(a);
                    String key = getSectionKey(formatName(entry.firstName, entry.lastName));
                    ArrayList<ContactEntry> list = lettersMap.get(key);
                    if (list == null) {
                        list = new ArrayList<>();
                        lettersMap.put(key, list);
                        letters.add(key);
                    }
                    list.add(entry);
                }
                // Sorted the same way as the contact titles, with "#" last.
                Collections.sort(letters, (t1, t2) -> "#".equals(t1) ? 1 : "#".equals(t2) ? -1 : t1.compareTo(t2));
                loadingContacts = false;
                getNotificationCenter().postNotificationName(NotificationCenter.contactsDidLoad);
            });
        }, delay);
    }

    private ArrayList<ContactEntry> readPhoneBook() {
        ArrayList<ContactEntry> result = new ArrayList<>();
        // The query returns one row per phone number; grouping by contact id merges a contact's
        // numbers into one entry.
        android.util.SparseArray<ContactEntry> byId = new android.util.SparseArray<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};
        // Column indexes 0 to 3 below follow the order of the projection; try-with-resources
        // closes the cursor even when reading fails.
        try (Cursor cursor = ApplicationLoader.applicationContext.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, null)) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    int id = cursor.getInt(0);
                    String number = cursor.getString(2);
                    // Rows without a number are skipped, so a contact with no numbers gets no
                    // entry.
                    if (TextUtils.isEmpty(number)) {
                        continue;
                    }
                    ContactEntry entry = byId.get(id);
                    if (entry == null) {
                        entry = new ContactEntry();
                        entry.id = id;
                        entry.key = cursor.getString(1);
                        String name = cursor.getString(3);
                        // Splits at the first space: "Ann Marie Lee" gives first "Ann" and last
                        // "Marie Lee". With no space, or a space at index 0, the whole name
                        // becomes the first name and the last name is "". A null name leaves both
                        // null, which sorts as "" and goes under "#".
                        if (name != null) {
                            int space = name.indexOf(' ');
                            entry.firstName = space > 0 ? name.substring(0, space) : name;
                            entry.lastName = space > 0 ? name.substring(space + 1) : "";
                        }
                        byId.put(id, entry);
                        result.add(entry);
                    }
                    entry.phones.add(number);
                    // Keeps only digits, then the last seven: "+1 (555) 123-4567" gives
                    // "15551234567" and then "1234567"; shorter numbers are kept whole.
                    String digits = number.replaceAll("[^0-9]", "");
                    entry.shortPhones.add(digits.length() > 7 ? digits.substring(digits.length() - 7) : digits);
                }
            }
        } catch (Exception e) {
            // A failure is logged, and the entries read up to that point are still sorted and
            // returned.
            FileLog.e(e);
        }
        Collections.sort(result, (e1, e2) -> formatName(e1.firstName, e1.lastName).compareToIgnoreCase(formatName(e2.firstName, e2.lastName)));
        return result;
    }

    /** The text of an invitation to the app. */
    public String getInviteText(int userId) {
        String link = "https://" + MessagesController2.linkPrefix;
        TLRPC.User self = getUserConfig().getCurrentUser();
        if (self != null && !TextUtils.isEmpty(self.username)) {
            link += "/" + self.username;
        }
        return LocaleController.getString("InviteToPotato", R.string.InviteToPotato) + " " + link;
    }

    /** Invites a registered user to become a contact; the callback tells whether it went out. */
    public void inviteUser(TLRPC.User user, MessagesController2.BooleanCallback callback) {
        // A null user fails at once, without a request.
        if (user == null) {
            if (callback != null) {
                callback.run(false);
            }
            return;
        }
        controller().sendApiCall(API_INVITE, jsonOf("user_id", user.id), args -> {
            if (callback != null) {
                // Any reply other than an RPC error counts as sent.
                callback.run(!(args[0] instanceof TLRPC.RpcError));
            }
        });
    }

    private static JsonObject jsonOf(String key, Number value) {
        // Builds a one-property body such as {"user_id": 5}.
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    public void deleteContacts(ArrayList<TLRPC.User> users) {
        // A null or empty list does nothing and sends no request.
        if (users == null || users.isEmpty()) {
            return;
        }
        // Updates local state before the request and does not wait for the reply, so the contacts
        // are removed locally whatever the server answers; their remarks are dropped too.
        for (int a = 0; a < users.size(); a++) {
            TLRPC.User user = users.get(a);
            TLRPC.Contact contact = contactsMap.remove(user.id);
            if (contact != null) {
                contacts.remove(contact);
            }
            user.contact = false;
            remarks.remove(user.id);
        }
        TLRPC.TL_contacts_deleteContacts req = new TLRPC.TL_contacts_deleteContacts();
        // One request carries the input users of every given user.
        for (int a = 0; a < users.size(); a++) {
            req.id.add(controller().getInputUser(users.get(a)));
        }
        controller().sendRequest(req, (MessagesController2.ArgsCallback) null);
        sortContacts(contacts, null);
        // Posted now for the shortened list; sortContacts posts contactsDidLoad again once the
        // sections are rebuilt.
        getNotificationCenter().postNotificationName(NotificationCenter.contactsDidLoad);
        getNotificationCenter().postNotificationName(NotificationCenter.updateInterfaces, MessagesController2.UPDATE_MASK_NAME);
    }

    /** Adds the users (by id, already known to the controller) as contacts. */
    public void addUsers(ArrayList<Integer> userIds) {
        if (userIds == null) {
            return;
        }
        for (int a = 0; a < userIds.size(); a++) {
            int userId = userIds.get(a);
            // Ids already in contactsMap are not added twice locally. An unknown user still gets a
            // Contact, with no phone.
            if (!contactsMap.containsKey(userId)) {
                TLRPC.Contact contact = new TLRPC.Contact();
                contact.user_id = userId;
                TLRPC.User user = controller().getUser(userId);
                if (user != null) {
                    user.contact = true;
                    contact.phone = user.phone;
                }
                contacts.add(contact);
                contactsMap.put(userId, contact);
            }
        }
        // Every id in the list gets its own add request, including ids that were already contacts;
        // replies are not awaited.
        for (int a = 0; a < userIds.size(); a++) {
            TLRPC.TL_contacts_addContact req = new TLRPC.TL_contacts_addContact();
            req.id = controller().getInputUser(userIds.get(a));
            TLRPC.User user = controller().getUser(userIds.get(a));
            if (user != null) {
                req.first_name = user.first_name;
                req.last_name = user.last_name;
                req.phone = user.phone;
            }
            controller().sendRequest(req, (MessagesController2.ArgsCallback) null);
        }
        sortContacts(contacts, null);
        // The notification carries the whole id list.
        getNotificationCenter().postNotificationName(NotificationCenter.contactAdded, userIds);
    }

    /** Adds the user as a contact; {@code callback} gets {true} once the server took it, else {false}. */
    public void addContact(TLRPC.User user, org.welnovel.ui.components.ResultCallback<Boolean> callback) {
        if (user == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        // Stores the user with the controller before the request is built and sent.
        controller().putUser(user, false);
        TLRPC.TL_contacts_addContact req = new TLRPC.TL_contacts_addContact();
        req.id = controller().getInputUser(user);
        req.first_name = user.first_name;
        req.last_name = user.last_name;
        req.phone = user.phone;
        controller().sendRequest(req, args -> {
            boolean ok = !(args[0] instanceof TLRPC.RpcError);
            // Adds locally only after a reply that is not an RPC error, and only if the user is
            // not already a contact; the callback still gets true for a user who already was.
            if (ok && !contactsMap.containsKey(user.id)) {
                user.contact = true;
                TLRPC.Contact contact = new TLRPC.Contact();
                contact.user_id = user.id;
                contact.phone = user.phone;
                contacts.add(contact);
                contactsMap.put(user.id, contact);
                sortContacts(contacts, null);
                getNotificationCenter().postNotificationName(NotificationCenter.contactAdded, user.id);
            }
            if (callback != null) {
                callback.onResult(ok);
            }
        });
    }

    public void setStarred(boolean starred, TLRPC.InputUser user) {
        if (user == null) {
            return;
        }
        if (starred) {
            // Keyed by the input user's user_id; contactsUpdated is posted on every call, even
            // when nothing changed.
            starredUsers.add(user.user_id);
        } else {
            starredUsers.remove(user.user_id);
        }
        getNotificationCenter().postNotificationName(NotificationCenter.contactsUpdated);
    }

    public boolean isStarred(int userId) {
        return starredUsers.contains(userId);
    }

    /** Mutes or unmutes the notifications of a user's chat. */
    public void setUserMuted(boolean muted, TLRPC.InputPeer peer) {
        if (peer == null) {
            return;
        }
        // The dialog id is the peer's user_id widened to long, so this handles user chats only.
        long dialogId = peer.user_id;
        if (muted) {
            mutedPeers.add(dialogId);
            controller().muteDialog(dialogId);
        } else {
            mutedPeers.remove(dialogId);
            controller().unmuteDialog(dialogId);
        }
    }

    /** Looks a user up by username; the callback gets {the users found (or null), request}. */
    public void searchUser(String username, MessagesController2.ArgsCallback callback) {
        TLRPC.TL_contacts_search req = new TLRPC.TL_contacts_search();
        req.q = username;
        // At most 20 results are asked for.
        req.limit = 20;
        controller().sendRequest(req, result -> {
            ArrayList<TLRPC.User> users = null;
            // Two reply shapes are accepted; only TL_contacts_found also carries chats to store.
            // With any other reply, users stays null and the callback gets null.
            if (result[0] instanceof TLRPC.TL_contacts_found) {
                users = ((TLRPC.TL_contacts_found) result[0]).users;
                controller().putUsers(users, false);
                controller().putChats(((TLRPC.TL_contacts_found) result[0]).chats, false);
            } else if (result[0] instanceof TLRPC.UsersAndChats) {
                users = ((TLRPC.UsersAndChats) result[0]).users;
                controller().putUsers(users, false);
            }
            if (callback != null) {
                callback.run(new Object[]{users, result[1]});
            }
        });
    }

    // ---------------------------------------------------------------- friend requests

    public void loadFriendRequests() {
        // Replaces all stored requests with the server's list on each reply of the expected shape.
        controller().sendApiCall(API_FRIEND_REQUESTS, null, args -> {
            if (args[0] instanceof TLRPC.UsersAndChats) {
                // The reply lists the users who asked to become contacts.
                ArrayList<TLRPC.User> users = ((TLRPC.UsersAndChats) args[0]).users;
                controller().putUsers(users, false);
                // Remembers the senders before the reload, to tell afterwards whether the set
                // changed.
                HashSet<Integer> before = new HashSet<>(contactRequests.keySet());
                contactRequests.clear();
                if (args[0] instanceof TLRPC2.TlContactRequests) {
                    // Each request as the server keeps it: who asked and when.
                    for (TLRPC2.TlContactRequest request : ((TLRPC2.TlContactRequests) args[0]).requests) {
                        // Keyed by the sender's id, so a sender has at most one entry and a later
                        // request replaces an earlier one.
                        contactRequests.put(request.from_id, request);
                    }
                }
                // Reloading restores the count, even after markFriendRequestsRead set it to 0.
                pendingRequestCount = contactRequests.size();
                // The new friends page loads again on this notification: tell it only of a change.
                if (!before.equals(contactRequests.keySet())) {
                    getNotificationCenter().postNotificationName(NotificationCenter.friendRequestsChanged);
                }
            }
        });
    }

    public void markFriendRequestsRead(boolean notify) {
        // Only the count is reset; the requests stay in contactRequests.
        pendingRequestCount = 0;
        if (notify) {
            getNotificationCenter().postNotificationName(NotificationCenter.friendRequestsChanged);
        }
    }

    /** Accepts the request of {@code userId}: the user becomes a contact. */
    public void acceptFriendRequest(Integer userId, BaseFragment fragment, org.welnovel.ui.components.RequestDelegate delegate) {
        // A null id returns without calling the delegate.
        if (userId == null) {
            return;
        }
        controller().sendApiCall(API_ACCEPT_REQUEST, jsonOf("user_id", userId), args -> {
            // On success the request is dropped and the user added through addUsers, which also
            // sends an add request and posts contactAdded.
            if (!(args[0] instanceof TLRPC.RpcError)) {
                contactRequests.remove(userId);
                pendingRequestCount = contactRequests.size();
                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(userId);
                addUsers(ids);
            }
            if (delegate != null) {
                delegate.run(!(args[0] instanceof TLRPC.RpcError));
            }
            // Posted after every reply, success or not, so the requests page reloads either way.
            getNotificationCenter().postNotificationName(NotificationCenter.friendRequestsChanged);
        });
    }

    /** Declines the request of {@code userId}: it leaves the list, and the user does not become a contact. */
    public void declineFriendRequest(int userId) {
        // No callback: the caller learns the outcome only from friendRequestsChanged, which is
        // posted after any reply.
        controller().sendApiCall(API_DECLINE_REQUEST, jsonOf("user_id", userId), args -> {
            // On an error reply the request stays in the list.
            if (!(args[0] instanceof TLRPC.RpcError)) {
                contactRequests.remove(userId);
                pendingRequestCount = contactRequests.size();
            }
            getNotificationCenter().postNotificationName(NotificationCenter.friendRequestsChanged);
        });
    }

    // ---------------------------------------------------------------- privacy

    public static final int PRIVACY_RULES_TYPE_LASTSEEN = 0;
    public static final int PRIVACY_RULES_TYPE_INVITE = 1;
    public static final int PRIVACY_RULES_TYPE_CALLS = 2;
    public static final int PRIVACY_RULES_TYPE_PHONE = 3;
    public static final int PRIVACY_RULES_TYPE_STATUS = 4;
    public static final int PRIVACY_RULES_TYPE_MESSAGE = 5;
    public static final int PRIVACY_RULES_TYPE_AVATAR = 6;

    /**
     * One flag for each privacy type, 0 through 6.
     */
    private final boolean[] loadingPrivacy = new boolean[7];

    /**
     * Each getter reads the flag of one type; all flags are set and cleared together by
     * loadPrivacySettings.
     */
    public boolean isLoadingLastSeenPrivacy() {
        return loadingPrivacy[PRIVACY_RULES_TYPE_LASTSEEN];
    }

    public boolean isLoadingGroupsPrivacy() {
        return loadingPrivacy[PRIVACY_RULES_TYPE_INVITE];
    }

    public boolean isLoadingCallsPrivacy() {
        return loadingPrivacy[PRIVACY_RULES_TYPE_CALLS];
    }

    public boolean isLoadingPhoneNumberPrivacy() {
        return loadingPrivacy[PRIVACY_RULES_TYPE_PHONE];
    }

    public boolean isLoadingStatusPrivacy() {
        return loadingPrivacy[PRIVACY_RULES_TYPE_STATUS];
    }

    public boolean isLoadingMessagePrivacy() {
        return loadingPrivacy[PRIVACY_RULES_TYPE_MESSAGE];
    }

    public boolean isLoadingAvatarPrivacy() {
        return loadingPrivacy[PRIVACY_RULES_TYPE_AVATAR];
    }

    /**
     * Rules are stored and read by the controller, by privacy type.
     */
    public ArrayList<TLRPC.PrivacyRule> getPrivacyRules(int type) {
        return controller().getPrivacyRules(type);
    }

    public void setPrivacyRules(int type, ArrayList<TLRPC.PrivacyRule> rules) {
        controller().setPrivacyRules(type, rules);
    }

    /** The server's calls for the privacy rules: all of them, and one kept (key, kind, allow, disallow). */
    public static final long API_PRIVACY_RULES = 167;
    public static final long API_PRIVACY_SET = 168;
    /** The server's kinds of rule: who may, before the exceptions. */
    public static final int PRIVACY_EVERYBODY = 0;
    public static final int PRIVACY_NOBODY = 1;
    public static final int PRIVACY_CONTACTS = 2;

    /**
     * Reads the privacy rules of each kind from the server; each "loading" flag is set until they are in.
     * The rules are kept under the privacy screen's numbers (0 last seen ... 6 avatar) as the rule of
     * the kind, then the users always let through (TL_privacyValueAllowContacts) and never
     * (TL_privacyValueDisallowContacts).
     */
    public void loadPrivacySettings() {
        // Sets every flag before either load starts.
        for (int a = 0; a < loadingPrivacy.length; a++) {
            loadingPrivacy[a] = true;
        }
        // Starts the controller's own privacy load as well as the call below.
        controller().loadPrivacySettings();
        controller().sendApiCall(API_PRIVACY_RULES, null, args -> {
            if (args[0] instanceof TLRPC.CaptchaParams) {
                // The reply's data is a JSON string shaped like
                // {"rules":[{"key":0,"kind":2,"allow":[7],"disallow":[]}]}; that example stores,
                // for type 0, a contacts rule followed by an allow rule listing user 7.
                JsonObject res = com.google.gson.JsonParser.parseString(((TLRPC.CaptchaParams) args[0]).data).getAsJsonObject();
                for (com.google.gson.JsonElement e : res.getAsJsonArray("rules")) {
                    JsonObject rule = e.getAsJsonObject();
                    controller().setPrivacyRules(rule.get("key").getAsInt(), privacyRules(rule.get("kind").getAsInt(),
                            ids(rule.getAsJsonArray("allow")), ids(rule.getAsJsonArray("disallow"))));
                }
            }
            // Flags are cleared and privacyRulesUpdated is posted after any reply, even one that
            // carried no rules.
            for (int a = 0; a < loadingPrivacy.length; a++) {
                loadingPrivacy[a] = false;
            }
            getNotificationCenter().postNotificationName(NotificationCenter.privacyRulesUpdated);
        });
    }

    private static ArrayList<Integer> ids(JsonArray array) {
        ArrayList<Integer> ids = new ArrayList<>();
        // Each element is read as an int; the array must be present.
        for (com.google.gson.JsonElement e : array) {
            ids.add(e.getAsInt());
        }
        return ids;
    }

    private static ArrayList<TLRPC.PrivacyRule> privacyRules(int kind, ArrayList<Integer> allow, ArrayList<Integer> disallow) {
        ArrayList<TLRPC.PrivacyRule> rules = new ArrayList<>();
        // Kind 0 gives TL_privacyValueAllowAll, kind 1 gives TL_privacyValueAllowUsers, and any
        // other value gives TL_privacyValueContacts.
        rules.add(kind == PRIVACY_EVERYBODY ? new TLRPC.TL_privacyValueAllowAll()
                : kind == PRIVACY_NOBODY ? new TLRPC.TL_privacyValueAllowUsers() : new TLRPC.TL_privacyValueContacts());
        // Empty lists add no rule, so the result has one to three rules: the kind, then the always
        // list, then the never list.
        if (!allow.isEmpty()) {
            TLRPC.PrivacyRule always = new TLRPC.TL_privacyValueAllowContacts();
            always.users.addAll(allow);
            rules.add(always);
        }
        if (!disallow.isEmpty()) {
            TLRPC.PrivacyRule never = new TLRPC.TL_privacyValueDisallowContacts();
            never.users.addAll(disallow);
            rules.add(never);
        }
        return rules;
    }

    /** Keeps one rule on the server (key: the privacy screen's number), then as the rules read back. */
    public void savePrivacyRule(int key, int kind, ArrayList<Integer> allow, ArrayList<Integer> disallow, MessagesController2.ArgsCallback callback) {
        // The body is {"key", "kind", "allow", "disallow"}, with the lists as JSON arrays of ids;
        // allow and disallow must not be null.
        JsonObject req = new JsonObject();
        req.addProperty("key", key);
        req.addProperty("kind", kind);
        JsonArray always = new JsonArray();
        allow.forEach(always::add);
        JsonArray never = new JsonArray();
        disallow.forEach(never::add);
        req.add("allow", always);
        req.add("disallow", never);
        controller().sendApiCall(API_PRIVACY_SET, req, args -> {
            // The local copy changes only on success, through the same conversion
            // loadPrivacySettings uses, so it matches a later reload.
            if (!(args[0] instanceof TLRPC.RpcError)) {
                controller().setPrivacyRules(key, privacyRules(kind, allow, disallow));
            }
            // The callback runs on every reply, error or not, with the raw reply; it must not be
            // null.
            callback.run(args);
        });
    }

    /** A page that listened to contact changes (setOnContactsChanged) lets go of its callback. */
    public void release() {
        // Only the standing listener is cleared; a callback passed directly to sortContacts still
        // runs when its sort finishes.
        onContactsChanged = null;
    }
}
