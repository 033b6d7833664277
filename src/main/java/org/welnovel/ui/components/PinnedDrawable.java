package org.welnovel.ui.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.welnovel.ui.ActionBar.Theme2;

/**
 * The folder row's avatar as the chat list draws it over the row while it moves the folder (pulling it in or
 * out). The row attaches itself and tells the avatar's place (centre, radius, corner radius); while
 * drawingAvatar is on, the row leaves its avatar to this drawable.
 */
public class PinnedDrawable {

    public float avatarCenterX;
    public float avatarCenterY;
    public float avatarRadius;
    public int avatarRoundRadius;

    protected View cell;
    protected boolean drawingAvatar;
    protected final RectF avatarBounds = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void attachCell(View cell) {
        this.cell = cell;
    }

    public boolean isDrawingAvatar() {
        return drawingAvatar && cell != null;
    }

    public void updateAvatarBounds() {
        avatarBounds.set(avatarCenterX - avatarRadius, avatarCenterY - avatarRadius, avatarCenterX + avatarRadius, avatarCenterY + avatarRadius);
    }

    /** Draws the folder's avatar (the archive picture on its round background) where the row's avatar is. */
    public void drawAvatar(Canvas canvas) {
        if (!isDrawingAvatar()) {
            return;
        }
        paint.setColor(Theme2.getColor("chats_archiveBackground"));
        canvas.drawRoundRect(avatarBounds, avatarRoundRadius, avatarRoundRadius, paint);
        if (Theme2.dialogsArchiveDrawable != null) {
            int w = Theme2.dialogsArchiveDrawable.getIntrinsicWidth();
            int h = Theme2.dialogsArchiveDrawable.getIntrinsicHeight();
            int left = (int) (avatarCenterX - w / 2f);
            int top = (int) (avatarCenterY - h / 2f);
            Theme2.dialogsArchiveDrawable.setBounds(left, top, left + w, top + h);
            Theme2.dialogsArchiveDrawable.draw(canvas);
        }
    }
}
