package org.welnovel.ui.Stories;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.welnovel.messenger.ImageReceiver;

/**
 * The chat list's avatars that could open their dialog's stories (StoryAvatarHelper's, under the chat list's
 * names). The app keeps no stories for others, so an avatar draws as a plain one and leaves every touch to its row.
 */
public class StoriesUtils {

    /**
     * How a row's avatar reacts: onAvatarClick for a tap on it, openStory to show the dialog's stories (then
     * onDone). originalAvatarRect is the avatar's bounds in the row, set by the row as it lays out.
     */
    public static class AvatarStoryParams extends StoryAvatarHelper.AvatarSwipeHelper {

        public final RectF originalAvatarRect = avatarRect;

        public AvatarStoryParams(boolean isDialogCell, View parent) {
            super(isDialogCell, parent);
        }

        public void onAvatarClick() {
        }

        public void openStory(long dialogId, Runnable onDone) {
        }

        /** Whether the touch was taken by the avatar (to open stories); with no stories it never is. */
        public boolean checkOnTouchEvent(MotionEvent event, View view) {
            return checkTouch(event, view);
        }
    }

    /** Draws the dialog's avatar (as the receiver holds it, at its coordinates) with no story ring, as there are none. */
    public static void drawAvatarWithStory(long dialogId, Canvas canvas, ImageReceiver imageReceiver, AvatarStoryParams params) {
        imageReceiver.draw(canvas);
    }
}
