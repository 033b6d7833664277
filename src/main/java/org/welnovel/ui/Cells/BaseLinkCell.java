package org.welnovel.ui.Cells;

import android.content.Context;
import android.widget.FrameLayout;

import org.welnovel.tgnet.TLRPC;

import java.util.ArrayList;

/**
 * The base of the cells that show a message's links: the links found in it, and the delegate that
 * opens a link's web page.
 */
public class BaseLinkCell extends FrameLayout {

    public interface Delegate {
        /** False while the list is selecting, so a tap selects instead of opening. */
        boolean canPerformActions();

        void onLinkPress(TLRPC.WebPage page);
    }

    protected Delegate delegate;
    protected final ArrayList<String> links = new ArrayList<>();

    public BaseLinkCell(Context context) {
        super(context);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /** The {@code index}th link of the message, or null. */
    public String getLink(int index) {
        return index >= 0 && index < links.size() ? links.get(index) : null;
    }
}
