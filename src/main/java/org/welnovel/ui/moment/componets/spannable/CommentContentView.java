package org.welnovel.ui.moment.componets.spannable;

import android.content.Context;
import android.text.method.LinkMovementMethod;

import org.welnovel.ui.moment.componets.EmojiTextView;

/**
 * The text of one comment: emoji drawn as images, and the clickable spans in it (names, links)
 * answering taps.
 */
public class CommentContentView extends EmojiTextView {

    public CommentContentView(Context context) {
        super(context);
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
