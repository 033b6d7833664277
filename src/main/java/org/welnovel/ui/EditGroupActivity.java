/*
 * Shows the group tags loaded by the messages controller as tappable rows and returns the tapped
 * one. The screen registers for didLoadedTags before asking for the tags. fillRows then runs when
 * the view is built, from whatever tags are held then, and again whenever the tags arrive. Each
 * run rebuilds the rows from scratch. A tap wraps the tag's code and name in a ChannelInviteResult
 * for the delegate and closes the screen.
 */
package org.welnovel.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import hppz.izmzo.tezssysh.R;

import org.welnovel.messenger.LocaleController;
import org.welnovel.messenger.NotificationCenter;
import org.welnovel.tgnet.PTRPC2;
import org.welnovel.ui.ActionBar.ActionBar;
import org.welnovel.ui.ActionBar.BaseFragment;
import org.welnovel.ui.ActionBar.Theme2;
import org.welnovel.ui.Cells.TextSettingsCell;
import org.welnovel.ui.components.LayoutHelper;

/**
 * Picks the type of a group (GroupInfoEditActivity's group type row, "editGroupFlag"): one row
 * per group tag the server offers; a tap hands the tag's code and name to the delegate and closes.
 */
public class EditGroupActivity extends BaseFragment implements NotificationCenter.NotificationCenterDelegate {

    public interface Delegate {
        void didSelectType(PTRPC2.ChannelInviteResult result);
    }

    private Delegate delegate;
    private LinearLayout listLayout;

    public EditGroupActivity(Bundle args) {
        super(args);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean onFragmentCreate() {
        // Observing before loadTagItems means an answer posted during or after the load still
        // reaches fillRows.
        getNotificationCenter().addObserver(this, NotificationCenter.didLoadedTags);
        getMessagesController().loadTagItems(false);
        return super.onFragmentCreate();
    }

    @Override
    public void onFragmentDestroy() {
        super.onFragmentDestroy();
        // The observer is removed on destroy so a later tag load no longer touches this screen's
        // views.
        getNotificationCenter().removeObserver(this, NotificationCenter.didLoadedTags);
    }

    @Override
    public View createView(Context context) {
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitle(LocaleController.getString("editGroupInfo", R.string.editGroupInfo));
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuListener() {
            @Override
            public void onItemClick(int id) {
                // Id -1 is the action bar's back arrow.
                if (id == -1) {
                    finishFragment();
                }
            }
        });
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(Theme2.getColor("windowBackgroundGray"));
        listLayout = new LinearLayout(context);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout);
        fragmentView = scrollView;
        fillRows();
        return fragmentView;
    }

    private void fillRows() {
        // A notification can come before createView; the rows are then built when the view is.
        if (listLayout == null) {
            return;
        }
        // Rows are cleared first so a second load does not duplicate them.
        listLayout.removeAllViews();
        for (PTRPC2.TagItem item : getMessagesController().getTagItems()) {
            // Only subject items give rows; each tag field of each subject becomes one row, in the
            // order the controller holds them.
            if (!(item instanceof PTRPC2.PT_tagSubject)) {
                continue;
            }
            for (PTRPC2.Tag tag : ((PTRPC2.PT_tagSubject) item).tagFields) {
                TextSettingsCell cell = new TextSettingsCell(listLayout.getContext());
                cell.setBackgroundColor(Theme2.getColor("windowBackgroundWhite"));
                cell.setText(tag.name, true);
                cell.setOnClickListener(v -> onTypeClick(tag));
                listLayout.addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
            }
        }
    }

    private void onTypeClick(PTRPC2.Tag tag) {
        // The result carries just the tag's code and name.
        PTRPC2.ChannelInviteResult result = new PTRPC2.ChannelInviteResult();
        result.code = tag.code;
        result.name = tag.name;
        // Without a delegate the tap just closes the screen.
        if (delegate != null) {
            delegate.didSelectType(result);
        }
        finishFragment();
    }

    @Override
    public void didReceivedNotification(int id, int account, Object... args) {
        if (id == NotificationCenter.didLoadedTags) {
            fillRows();
        }
    }
}
