package org.welnovel.ui.Stories;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import org.welnovel.messenger.ImageReceiver;

/**
 * Draws a user's avatar in list rows that can open the user's stories, and follows the touches on
 * that avatar.
 */
public class StoryAvatarHelper {

    /**
     * Draws the avatar the receiver holds into the helper's avatarRect.
     */
    public static void drawAvatar(int userId, Canvas canvas, ImageReceiver imageReceiver, AvatarSwipeHelper helper) {
        RectF rect = helper.avatarRect;
        imageReceiver.setImageCoords(rect.left, rect.top, rect.width(), rect.height());
        imageReceiver.draw(canvas);
    }

    /**
     * The avatar's bounds in its view. The app keeps no stories for other users, so no touch on
     * the avatar opens one: every touch is left to the view.
     */
    public static class AvatarSwipeHelper {

        public final RectF avatarRect = new RectF();

        public AvatarSwipeHelper(boolean isDialogCell, View parent) {
        }

        public boolean checkTouch(MotionEvent event, View view) {
            return false;
        }
    }
}
