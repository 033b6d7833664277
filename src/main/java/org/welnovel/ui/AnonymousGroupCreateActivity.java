package org.welnovel.ui;

import android.os.Bundle;

/**
 * Creates an anonymous group (CreateGroupFragment's anonymous card, argument "isAnonymousGroup"):
 * the members are picked from the contacts and the group is made and opened as GroupCreateActivity
 * does; the in-process server keeps no separate kind for anonymous groups.
 */
public class AnonymousGroupCreateActivity extends GroupCreateActivity {

    public AnonymousGroupCreateActivity(Bundle args) {
        super(args);
    }
}
