package org.welnovel.messenger;

import android.text.TextUtils;

import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-account contacts: the list from the server, sections by first letter, friend requests,
 * remarks (the names the own user gave contacts) and the privacy settings.
 */
public class ContactsController extends BaseController {


    public ArrayList<TLRPC.Contact> contacts = new ArrayList<>();
    public ConcurrentHashMap<Integer, TLRPC.Contact> contactsMap = new ConcurrentHashMap<>(20, 1.0f, 2);
    private final ConcurrentHashMap<Integer, String> remarks = new ConcurrentHashMap<>();

    private static volatile ContactsController[] Instance = new ContactsController[UserConfig.MAX_ACCOUNT_COUNT];

    public static ContactsController getInstance(int num) {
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
        if (firstName != null) {
            firstName = firstName.trim();
        }
        if (lastName != null) {
            lastName = lastName.trim();
        }
        StringBuilder result = new StringBuilder((firstName != null ? firstName.length() : 0) + (lastName != null ? lastName.length() : 0) + 1);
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
        return singleLine ? name.replace('\n', ' ') : name;
    }

    public static String getFullName(String firstName, String lastName) {
        return formatName(firstName, lastName);
    }

    /** The name as shown in lists: with {@code trim} the parts are trimmed and joined by a space. */
    public static String getDisplayName(String first, String second, boolean trim) {
        if (!trim) {
            return (first != null ? first : "") + (second != null ? second : "");
        }
        return formatName(first, second);
    }

    /** The name without spaces, for sorting and for matching a search. */
    public static String getSortName(String first, String second) {
        return ((first != null ? first.trim() : "") + (second != null ? second.trim() : "")).replace(" ", "");
    }

    public String getRemark(int userId) {
        return remarks.get(userId);
    }

    public void setRemark(int userId, String remark) {
        if (TextUtils.isEmpty(remark)) {
            remarks.remove(userId);
        } else {
            remarks.put(userId, remark);
        }
    }
}
