package org.welnovel.messenger;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.LruCache;

import org.welnovel.tgnet.TLRPC;
import org.welnovel.tgnet.TLRPC2;
import org.welnovel.ui.components.AvatarDrawable;

import java.io.File;
import java.util.List;

/**
 * The avatar of a group without a photo of its own: a square composed of up to nine of its members'
 * avatars in a grid (one, two or three per row), each the member's small photo when the file is on
 * this device, else the member's initials on the member's avatar colour.
 */
public final class ChatAvatarUtils {

    public static final int MAX_MEMBERS = 9;

    private static final int BACKGROUND_COLOR = 0xffdddee0;

    /** Composed avatars by members and size, so that list rows do not draw them again on each bind. */
    private static final LruCache<String, Bitmap> cache = new LruCache<>(64);

    private ChatAvatarUtils() {
    }

    /** The composed avatar of a group from its members, width x height pixels (cached). */
    public static Bitmap createGroupAvatar(List<TLRPC2.ChatPhotoUser> users, int width, int height) {
        String key = cacheKey(users, width, height);
        Bitmap bitmap = cache.get(key);
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = createBitmap(users, width, height);
            cache.put(key, bitmap);
        }
        return bitmap;
    }

    /** Same as {@link #createGroupAvatar}. */
    public static Bitmap createAvatar(List<TLRPC2.ChatPhotoUser> users, int width, int height) {
        return createGroupAvatar(users, width, height);
    }

    /** Same as {@link #createGroupAvatar}. */
    public static Bitmap createAvatarBitmap(List<TLRPC2.ChatPhotoUser> users, int width, int height) {
        return createGroupAvatar(users, width, height);
    }

    /** Draws a new composed avatar (not cached). */
    public static Bitmap createBitmap(List<TLRPC2.ChatPhotoUser> users, int width, int height) {
        width = Math.max(width, 1);
        height = Math.max(height, 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(BACKGROUND_COLOR);
        int count = users == null ? 0 : Math.min(users.size(), MAX_MEMBERS);
        if (count == 0) {
            return bitmap;
        }
        int columns = count == 1 ? 1 : count <= 4 ? 2 : 3;
        int rows = (count + columns - 1) / columns;
        int size = Math.min(width, height);
        float gap = Math.max(1f, size / 30f);
        float cell = (size - gap * (columns + 1)) / columns;
        float top = (height - (rows * cell + (rows - 1) * gap)) / 2f;
        float left0 = (width - size) / 2f;
        // The first row holds the remainder and is centred, as the rows below are full.
        int firstRow = count - (rows - 1) * columns;
        int index = 0;
        for (int row = 0; row < rows; row++) {
            int inRow = row == 0 ? firstRow : columns;
            float rowWidth = inRow * cell + (inRow - 1) * gap;
            float left = left0 + (size - rowWidth) / 2f;
            float y = top + row * (cell + gap);
            for (int c = 0; c < inRow; c++, index++) {
                float x = left + c * (cell + gap);
                drawMember(canvas, users.get(index), new RectF(x, y, x + cell, y + cell));
            }
        }
        return bitmap;
    }

    private static void drawMember(Canvas canvas, TLRPC2.ChatPhotoUser member, RectF rect) {
        Bitmap photo = loadPhoto(member);
        if (photo != null) {
            int side = Math.min(photo.getWidth(), photo.getHeight());
            int sx = (photo.getWidth() - side) / 2;
            int sy = (photo.getHeight() - side) / 2;
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
            canvas.drawBitmap(photo, new Rect(sx, sy, sx + side, sy + side), rect, paint);
            return;
        }
        int id = member != null ? member.user_id : 0;
        Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
        background.setShader(new LinearGradient(rect.left, rect.top, rect.left, rect.bottom,
                AvatarDrawable.getAvatarColorFrom(id), AvatarDrawable.getAvatarColorTo(id), Shader.TileMode.CLAMP));
        canvas.drawRect(rect, background);
        String letters = initials(member);
        if (!TextUtils.isEmpty(letters)) {
            Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
            text.setColor(Color.WHITE);
            text.setTextAlign(Paint.Align.CENTER);
            text.setTextSize(rect.height() * (letters.length() > 1 ? 0.38f : 0.45f));
            Paint.FontMetrics fm = text.getFontMetrics();
            float baseline = rect.centerY() - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(letters, rect.centerX(), baseline, text);
        }
    }

    /** The member's small photo when its file is on this device (the member's, else the user's). */
    private static Bitmap loadPhoto(TLRPC2.ChatPhotoUser member) {
        File file = photoFile(member);
        return file != null ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
    }

    /** The member's small photo file (the member's, else the user's) when it is on this device, else null. */
    private static File photoFile(TLRPC2.ChatPhotoUser member) {
        if (member == null) {
            return null;
        }
        TLRPC.FileLocation location = member.photo_small;
        if (location == null && member.user_id != 0) {
            TLRPC.User user = MessagesController2.getInstance(UserConfig.selectedAccount).getUser(member.user_id);
            if (user != null && user.photo != null) {
                location = user.photo.photo_small;
            }
        }
        if (location == null) {
            return null;
        }
        try {
            File file = FileLoader.getPathToAttach(location, true);
            if (file != null && file.exists()) {
                return file;
            }
        } catch (Throwable e) {
            FileLog.e(e);
        }
        return null;
    }

    /** The first letters of the member's first and last name (from the user when the member has none). */
    private static String initials(TLRPC2.ChatPhotoUser member) {
        if (member == null) {
            return "";
        }
        String first = member.first_name;
        String last = member.last_name;
        if (TextUtils.isEmpty(first) && TextUtils.isEmpty(last) && member.user_id != 0) {
            TLRPC.User user = MessagesController2.getInstance(UserConfig.selectedAccount).getUser(member.user_id);
            if (user != null) {
                first = user.first_name;
                last = user.last_name;
            }
        }
        StringBuilder sb = new StringBuilder();
        appendFirst(sb, first);
        appendFirst(sb, last);
        return sb.toString().toUpperCase();
    }

    private static void appendFirst(StringBuilder sb, String name) {
        if (name == null) {
            return;
        }
        name = name.trim();
        if (!name.isEmpty()) {
            sb.appendCodePoint(name.codePointAt(0));
        }
    }

    private static String cacheKey(List<TLRPC2.ChatPhotoUser> users, int width, int height) {
        StringBuilder sb = new StringBuilder().append(width).append('x').append(height);
        if (users != null) {
            for (int i = 0; i < Math.min(users.size(), MAX_MEMBERS); i++) {
                TLRPC2.ChatPhotoUser u = users.get(i);
                if (u == null) {
                    sb.append(":-");
                    continue;
                }
                sb.append(':').append(u.user_id).append('/').append(u.first_name).append('/').append(u.last_name);
                if (u.photo_small != null) {
                    sb.append('/').append(u.photo_small.volume_id).append('_').append(u.photo_small.local_id);
                }
                sb.append(photoFile(u) != null ? "/+" : "/-");
            }
        }
        return sb.toString();
    }
}
